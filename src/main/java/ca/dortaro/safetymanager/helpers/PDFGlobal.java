/*
 * Initializes the PDF library for an activity with its license details, turns off its debug mode
 * and sets Courier as the annotation font.
 */
package ca.dortaro.safetymanager.helpers;

import android.app.Activity;

import com.radaee.pdf.Global;

public class PDFGlobal {

    public static void Init(Activity act) {
        Global.Init(act, 2, "Example Corp.", "licensee@mail.example", "YOUR-PDF-LICENSE-KEY");
        Global.debug_mode = false;

        Global.setAnnotFontName("Courier");
    }

}
