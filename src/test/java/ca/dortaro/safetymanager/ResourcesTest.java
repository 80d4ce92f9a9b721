/*
 * Checks under Robolectric that every layout and menu file in the app's resource folders inflates
 * in an AppCompat activity themed with AppTheme. It also checks that the general settings XML
 * supplies the expected defaults. appResources pairs each file in a resource folder with the R
 * field of the same name, and the two inflation tests walk those fields.
 */
package ca.dortaro.safetymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's layouts and menus (those in src/main/res) inflate under its theme, and the settings
 * screen gives the defaults the code reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest
{
    private AppCompatActivity activity;

    @Before
    public void setUp()
    {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup() runs onCreate, so views inflate under AppTheme rather
        // than the activity's default theme.
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
    }

    private static List<Field> appResources(Class<?> rClass, String folder)
    {
        // The path is relative to the working directory, so the test must run from the module
        // root. File.list() returns null when the folder is absent.
        List<String> files = Arrays.asList(new File("src/main/res/" + folder).list());
        List<Field> fields = new ArrayList<>();
        for (Field f : rClass.getFields())
        {
            if (files.contains(f.getName() + ".xml")) { fields.add(f); }
        }
        // Fails if any file lacks a matching field: a folder of 30 files where only 29 names match
        // an R field compares 30 against 29.
        assertEquals("every " + folder + " file has its R field", files.size(), fields.size());
        return fields;
    }

    @Test
    public void everyLayoutInflatesWithTheAppTheme() throws Exception
    {
        LayoutInflater inflater = activity.getLayoutInflater();
        List<String> failures = new ArrayList<>();
        for (Field f : appResources(R.layout.class, "layout"))
        {
            try
            {
                // Passing a parent with attach set to false lets the root's layout parameters be
                // resolved without attaching the view.
                assertNotNull(f.getName(), inflater.inflate(f.getInt(null), new FrameLayout(activity), false));
            }
            catch (InflateException | ClassCastException | IllegalStateException | IllegalArgumentException ex)
            {
                // Failures are collected rather than thrown, so one run reports every broken
                // layout at once.
                failures.add(f.getName() + ": " + ex);
            }
        }
        assertTrue(failures.toString(), failures.isEmpty());
    }

    @Test
    public void everyMenuInflatesWithItsItems() throws Exception
    {
        for (Field f : appResources(R.menu.class, "menu"))
        {
            PopupMenu popup = new PopupMenu(activity, new FrameLayout(activity));
            popup.inflate(f.getInt(null));
            // A menu that inflates but holds no items fails.
            assertTrue(f.getName(), popup.getMenu().size() > 0);
        }
    }

    @Test
    public void settingsScreenGivesTheDefaultsTheCodeReads()
    {
        SAFETYmanagerApp app = (SAFETYmanagerApp) RuntimeEnvironment.getApplication();
        // With readAgain false, only keys not already stored get the XML defaults.
        PreferenceManager.setDefaultValues(app, R.xml.pref_general, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

        // Each fallback is the opposite of the expected value, so a pass means the XML supplied
        // it: here false is returned, and the check fails, unless the default is true.
        assertTrue(prefs.getBoolean(app.getString(R.string.pref_data_allowed), false));
        assertEquals(false, prefs.getBoolean(app.getString(R.string.pref_large_data_allowed), true));
        // List-style settings store their values as strings, hence the string comparisons.
        assertEquals("15", prefs.getString(app.getString(R.string.pref_data_timeout), null));
        assertEquals("3", prefs.getString(app.getString(R.string.pref_location_accuracy), null));
        assertEquals("https://api.safetyvendor.example", prefs.getString(app.getString(R.string.pref_server_address), null));
        assertEquals("http://dev.virtualearth.net", prefs.getString(app.getString(R.string.pref_bing_address), null));
    }
}
