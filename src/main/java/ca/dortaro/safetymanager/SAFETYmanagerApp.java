package ca.dortaro.safetymanager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.realm.Realm;

/**
 * The application: kept as a singleton, and tracks the activity in front so that
 * OAuth screens can be started from it.
 */
public class SAFETYmanagerApp extends Application implements Application.ActivityLifecycleCallbacks
{
    private static SAFETYmanagerApp mInstance;
    private Activity mCurrentActivity;

    public static SAFETYmanagerApp getInstance()
    { return mInstance; }

    /**
     * @return the activity in front, or null when none is resumed
     */
    public Activity getCurrentActivity()
    { return mCurrentActivity; }

    @Override
    public void onCreate()
    {
        super.onCreate();
        mInstance = this;
        Realm.init(this);
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityResumed(Activity activity)
    { mCurrentActivity = activity; }

    @Override
    public void onActivityPaused(Activity activity)
    {
        if (mCurrentActivity == activity)
        { mCurrentActivity = null; }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override
    public void onActivityStarted(Activity activity) { }

    @Override
    public void onActivityStopped(Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override
    public void onActivityDestroyed(Activity activity) { }
}
