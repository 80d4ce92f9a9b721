/*
 * Converts HTML text to a styled CharSequence, loading each image source as one of the app's
 * drawables by resource name.
 */
package ca.dortaro.safetymanager.helpers;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;

import androidx.core.content.ContextCompat;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.SAFETYmanagerApp;

public class HtmlHelper {

    /**
     * An image source such as "ic_media" is looked up by reflection as a field of R.drawable; a
     * name that is not a field, or any failure reading it, falls back to the ic_media drawable.
     */
    private static Html.ImageGetter htmlImageGetter = new Html.ImageGetter () {

        @Override
        public Drawable getDrawable(String source) {
            try {
                int id = R.drawable.class.getDeclaredField(source).getInt(null);
                return ContextCompat.getDrawable(SAFETYmanagerApp.getInstance(), id);
            } catch (Exception e) {
                return ContextCompat.getDrawable(SAFETYmanagerApp.getInstance(), R.drawable.ic_media);
            }
        }
    };

    public static CharSequence fromHtml(String sourceText) {
        // On API 24 and above the legacy mode flag is passed explicitly; earlier versions use the
        // overload without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(sourceText, Html.FROM_HTML_MODE_LEGACY, htmlImageGetter, null);
        } else {
            return Html.fromHtml(sourceText, htmlImageGetter, null);
        }
    }

}
