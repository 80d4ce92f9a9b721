/*
 * A lazily created singleton that wraps the app's default SharedPreferences. Each getter turns a
 * string resource id into the preference key, then reads the value with the given default. On
 * first use, defaults from pref_general are loaded with readAgain false, so values already stored
 * are not overwritten.
 */
package ca.dortaro.safetymanager.helpers;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.SAFETYmanagerApp;

public class ConfigHelper
{
    private static ConfigHelper mInstance;
    private SharedPreferences preferences;

    private static ConfigHelper getInstance()
    {
        if(mInstance == null)
        { mInstance = new ConfigHelper(); }
        return mInstance;
    }

    /**
     * Requires SAFETYmanagerApp.getInstance() to already return the running application, because
     * the constructor takes its context from it.
     */
    private ConfigHelper()
    {
        // Ensure default (i.e. we have values present)
        PreferenceManager.setDefaultValues(SAFETYmanagerApp.getInstance().getApplicationContext(), R.xml.pref_general, false);

        preferences = PreferenceManager.getDefaultSharedPreferences(SAFETYmanagerApp.getInstance().getApplicationContext());
    }

    /**
     * Like the other getters, it throws ClassCastException if the stored value under that key has
     * a different type.
     */
    public static boolean getBoolPreference(int prefNameResId, boolean defaultValue)
    {
        String prefName = SAFETYmanagerApp.getInstance().getString(prefNameResId);
        return getInstance().preferences.getBoolean(prefName, defaultValue);
    }

    public static int getIntPreference(int prefNameResId, int defaultValue)
    {
        String prefName = SAFETYmanagerApp.getInstance().getString(prefNameResId);
        return getInstance().preferences.getInt(prefName, defaultValue);
    }

    public static long getLongPreference(int prefNameResId, long defaultValue)
    {
        String prefName = SAFETYmanagerApp.getInstance().getString(prefNameResId);
        return getInstance().preferences.getLong(prefName, defaultValue);
    }

    public static String getStringPreference(int prefNameResId, String defaultValue)
    {
        String prefName = SAFETYmanagerApp.getInstance().getString(prefNameResId);
        return getInstance().preferences.getString(prefName, defaultValue);
    }
}
