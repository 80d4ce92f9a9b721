/*
 * Sends diagnostics to Firebase: exceptions go to Crashlytics, while events, traces and screen
 * views go to Analytics. A lazily created single instance fills a shared bundle with the app
 * version and the OS release. Every report copies that bundle and adds the current user's name and
 * id.
 */
package ca.dortaro.safetymanager.helpers;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;

import ca.dortaro.safetymanager.SAFETYmanagerApp;
import ca.dortaro.safetymanager.db.User;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class InsightHelper {
    private static final String TAG = "norrador";
    private final FirebaseAnalytics mFirebaseAnalytics;
    private static InsightHelper _instance;

    /**
     * Filled by the constructor, so it stays empty until the first report creates the instance;
     * getDefaultParameters copies it and never changes it.
     */
    private static final Bundle applicationParameters = new Bundle();

    /**
     * Created on first use without locking; all callers reach it through the static track methods.
     */
    private static InsightHelper getInstance() {
        if (_instance == null)
            _instance = new InsightHelper();
        return _instance;
    }

    private InsightHelper() {
        SAFETYmanagerApp app = SAFETYmanagerApp.getInstance();
        PackageInfo pi;
        try {
            pi = SAFETYmanagerApp.getInstance().getPackageManager().getPackageInfo(
                    SAFETYmanagerApp.getInstance().getPackageName(), 0);
        } catch (Exception ex) {
            pi = null;
        }

        if (pi != null) {
            // Example: versionName "2.3" with versionCode 41 gives "v2.3.41"; if the package info
            // cannot be read, a fixed error text is stored instead.
            applicationParameters.putString("Version", String.format("v%s.%d", pi.versionName, pi.versionCode));
        }
        else
            applicationParameters.putString("Version", "Error getting version");
        applicationParameters.putString("OperatingSystem", Build.VERSION.RELEASE);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(app.getApplicationContext());
    }

    /**
     * Copies the shared parameters and adds Username and UserId, using "Not logged in" and an
     * empty id when no user is current.
     */
    private Bundle getDefaultParameters() {
        Bundle result = new Bundle(applicationParameters);
        User u = DataSource.getCurrentUser();
        if (u == null) {
            result.putString("Username", "Not logged in");
            result.putString("UserId", "");
        } else {
            result.putString("Username", u.getUsername());
            result.putString("UserId", Integer.toString(u.getId()));
        }
        return result;
    }

    public static void trackException(String tag, Throwable ex) {
        getInstance().logException(tag, ex);
    }

    /**
     * Only String values of the default parameters become Crashlytics custom keys, and the tag is
     * logged as a breadcrumb before the exception is recorded.
     */
    private void logException(String tag, Throwable ex) {
        Bundle params = getDefaultParameters();
        for (String s : params.keySet()) {
            Object o = params.get(s);
            if (o instanceof String) {
                FirebaseCrashlytics.getInstance().setCustomKey(s, (String) o);
            }
        }
        FirebaseCrashlytics.getInstance().log("Exception: " + tag);
        FirebaseCrashlytics.getInstance().recordException(ex);
    }

    public static void trackEvent(String evt) {
        getInstance().logEvent(evt);
    }

    /**
     * A null event is ignored; otherwise the description is added to a copy of the default
     * parameters and sent under a fixed event name, as logTrace and logPageView do with their own
     * keys and names.
     */
    private void logEvent(String evt) {
        if (evt != null) {
            Bundle result = new Bundle(getDefaultParameters());
            result.putString("EventDescription", evt);
            mFirebaseAnalytics.logEvent("norrador_Event", result);
        }
    }
    public static void trackTrace(String evt) {
        getInstance().logTrace(evt);
    }

    private void logTrace(String evt) {
        if (evt != null) {
            Bundle result = new Bundle(getDefaultParameters());
            result.putString("TraceMessage", evt);
            mFirebaseAnalytics.logEvent("norrador_Trace", result);
        }
    }

    public static void trackPageView(String page) {
        getInstance().logPageView(page);
    }

    private void logPageView(String page) {
        if (page != null) {
            Bundle result = new Bundle(getDefaultParameters());
            result.putString("ScreenName", page);
            mFirebaseAnalytics.logEvent("norrador_Screen", result);
        }
    }
}
