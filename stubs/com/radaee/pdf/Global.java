// Stand-in for the Radaee PDF SDK's Global (a native library that cannot be had here), written from the app's calls.
// The work is handed on to Apache PDFBox (org.apache.pdfbox:pdfbox), which is pure Java and needs no set-up.
package com.radaee.pdf;

import android.app.Activity;
import android.util.Log;

public class Global {
    /** When set, the stand-in writes the errors it catches to the log. */
    public static boolean debug_mode;
    /** Standard font that documents opened afterwards use for form text when the form names none. */
    static String annotFontName;

    /**
     * Nothing to load: PDFBox needs no native library. The licence values are not read and nothing is decided
     * from them; the callers check no result.
     */
    public static void Init(Activity act, int licenseType, String company, String mail, String serial) {
    }

    public static void setAnnotFontName(String name) {
        annotFontName = name;
    }

    static void trace(Exception e) {
        if (debug_mode)
            Log.w("PDF", e);
    }
}
