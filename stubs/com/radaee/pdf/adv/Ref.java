// Stand-in for the Radaee PDF SDK's adv.Ref (a native library that cannot be had here), written from the app's calls:
// the reference of an indirect PDF object, as Apache PDFBox (org.apache.pdfbox:pdfbox) keys it.
package com.radaee.pdf.adv;

import org.apache.pdfbox.cos.COSObjectKey;

public class Ref {
    private final COSObjectKey key;

    public Ref(COSObjectKey key) {
        this.key = key;
    }

    public COSObjectKey getKey() {
        return key;
    }

    /** Object number and generation in one number: equal for equal references, ordered by object number. */
    public long get_hand() {
        return key.getNumber() << 16 | key.getGeneration();
    }
}
