/*
 * Small shared helpers for loading formatted HTML string resources and choosing a fallback for
 * null values.
 */
package ca.dortaro.safetymanager.helpers;

import ca.dortaro.safetymanager.SAFETYmanagerApp;

public class ObjectHelper {

    /**
     * Formats the resource string with the given arguments and parses the result as HTML. Any
     * failure is logged and an empty string is returned.
     */
    public static CharSequence getStringResource(int resourceCode, Object... formatArgs)
    {
        CharSequence result  = "";
        try {
            String template = SAFETYmanagerApp.getInstance().getString(resourceCode);
            result = HtmlHelper.fromHtml(String.format(template, formatArgs));
        }catch (Exception ex) {
            InsightHelper.trackException("ObjectHelper.getStringResource(" +
                    Integer.toString(resourceCode) + "): ", ex);
        }

        return result;
    }

    public static <T> T defaultIfNull(T src, T defaultValue) {
        return src == null ? defaultValue : src;
    }
}
