// Stand-in for the Radaee PDF SDK's adv.Obj (a native library that cannot be had here), written from the app's calls:
// a PDF object as Apache PDFBox (org.apache.pdfbox:pdfbox) holds it; an indirect reference stays a reference.
package com.radaee.pdf.adv;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSBoolean;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.cos.COSObjectKey;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.cos.COSString;

public class Obj {
    private final COSBase base;

    public Obj(COSBase base) {
        this.base = base;
    }

    /**
     * 0 null, 1 boolean, 2 integer, 3 real, 4 string, 5 name, 6 array, 7 dictionary, 8 indirect reference, 9 stream:
     * the PDF object kinds in the order the PDF specification lists them, with the callers' 6 (array) and 8
     * (reference).
     */
    public int GetType() {
        if (base instanceof COSObject) return 8;
        if (base instanceof COSStream) return 9;
        if (base instanceof COSDictionary) return 7;
        if (base instanceof COSArray) return 6;
        if (base instanceof COSName) return 5;
        if (base instanceof COSString) return 4;
        if (base instanceof COSFloat) return 3;
        if (base instanceof COSInteger) return 2;
        if (base instanceof COSBoolean) return 1;
        return 0;
    }

    /** The entry of a dictionary, or null. */
    public Obj DictGetItem(String name) {
        return base instanceof COSDictionary ? wrap(((COSDictionary) base).getItem(name)) : null;
    }

    public int ArrayGetItemCount() {
        return base instanceof COSArray ? ((COSArray) base).size() : 0;
    }

    public Obj ArrayGetItem(int index) {
        return index >= 0 && index < ArrayGetItemCount() ? wrap(((COSArray) base).get(index)) : null;
    }

    /** The reference this object is, or null when it is not a reference. */
    public Ref GetReference() {
        if (!(base instanceof COSObject))
            return null;
        COSObject ref = (COSObject) base;
        return new Ref(new COSObjectKey(ref.getObjectNumber(), ref.getGenerationNumber()));
    }

    private static Obj wrap(COSBase base) {
        return base == null ? null : new Obj(base);
    }
}
