/*
 * Signs in through SignInHarness, then reads every activity the package manager declares for the
 * app. Each one in the ui package other than LoginActivity is checked for one of the app's themes
 * and started with Robolectric. The start passes if the activity is finishing, its content view
 * has children, or a dialog is showing. Each failure is recorded with the activity's name and all
 * are reported together at the end, so one broken activity does not hide the others.
 */
package ca.dortaro.safetymanager.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.SignInHarness;
import ca.dortaro.safetymanager.helpers.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Every activity of the app that the manifest declares starts, behind the sign-in, with its layout
 * under the app's theme.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesStartTest
{
    @After
    public void signOut()
    { DataSource.Logout(); }

    @Test
    public void everyDeclaredActivityStartsWithItsLayout() throws Exception
    {
        SignInHarness.setUp();
        SignInHarness.signIn("dana");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo[] declared = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                PackageManager.GET_ACTIVITIES).activities;
        List<String> failures = new ArrayList<>();
        // signing out comes last; the launcher only hands on, to the sign-in or the main menu
        Arrays.sort(declared, Comparator.comparing(info -> info.name.equals(LoggingOutActivity.class.getName())));
        for (ActivityInfo info : declared)
        {
            if (!info.name.startsWith("ca.dortaro.safetymanager.ui.") || info.name.equals(LoginActivity.class.getName()))
            { continue; }
            try
            {
                // Cleared so that getLatestDialog below reports only a dialog opened by this
                // activity, not one left by an earlier one.
                ShadowDialog.reset();
                assertTrue(info.name + " has no theme of the app", info.getThemeResource() == R.style.AppTheme
                        || info.getThemeResource() == R.style.AppTheme_NoActionBar);
                // setup() takes the activity through create, start, postCreate, resume and
                // visible. A class that is not an Activity fails asSubclass and is recorded like
                // any other failure.
                Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class)).setup().get();
                ViewGroup content = activity.findViewById(android.R.id.content);
                assertNotNull(info.name, content);
                // one started without the item it edits says so in a dialog instead
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertTrue(info.name + " shows no layout", activity.isFinishing() || content.getChildCount() > 0
                        || (dialog != null && dialog.isShowing()));
            }
            catch (Throwable t)
            {
                // Throwable is caught, so both failed assertions and crashes while starting become
                // failure lines.
                failures.add(info.name + ": " + t);
            }
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }
}
