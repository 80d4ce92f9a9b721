/*
 * Records the device's position as TrackingData while tracking is on, and keeps that on/off state
 * across restarts. A lazily created single instance requests location updates that the system
 * delivers to the LocationTracker service through a PendingIntent. Each update becomes a
 * TrackingData entry saved on the background thread, as do a START point when a session begins and
 * a STOP point when it ends. The flag is persisted under "isTracking" in the "Location"
 * preferences, other changes to those preferences restart tracking, registered listeners hear of
 * starts and stops, and a logout event from DataSource stops tracking.
 */
package ca.dortaro.safetymanager.helpers;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.SAFETYmanagerApp;
import ca.dortaro.safetymanager.db.TrackingData;
import ca.dortaro.safetymanager.db.User;
import ca.dortaro.safetymanager.ui.itemadapters.ItemAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class LocationHelper extends ItemAdapter<TrackingData> implements Observer {
    @Override
    public void update(Observable o, Object arg) {
        // Only DataSource events are handled; any other notification argument is ignored.
        if (arg instanceof DataSource.DataSourceEvent) {
            DataSource.DataSourceEvent dataSourceEvent = (DataSource.DataSourceEvent)arg;

            //When we logout and we are tracking we should stop tracking
            if (dataSourceEvent.getType() == DataSource.DataSourceEvent.EventType.LOGOUT_EVENT) {
                stopTracking();
            }
        }
    }

    public interface Listener {
        void onTrackingStart();
        void onTrackingStop();
    }

    /**
     * Listeners in registration order; addListener keeps out duplicates by equals.
     */
    private List<Listener> mListeners = new ArrayList<>();

    private static LocationHelper smInstance = null;

    private LocationListener smListener = null;

    /**
     * Mirrors the "isTracking" preference: set from it in the constructor and written back
     * together with it by doResumeTracking and doStopTracking.
     */
    private boolean isTracking;

    /**
     * Checks fine location permission against the application context, so it works without an
     * activity.
     */
    private static boolean hasPermission() {
        return ContextCompat.checkSelfPermission(SAFETYmanagerApp.getInstance().getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Static lookup that needs no instance. It tries the passive, GPS and network providers in
     * that order and returns the first non-null last-known location from an enabled one. It
     * returns null without permission or when no provider has a fix.
     */
    public static Location currentLocation() {
        Location ret = null;

        //if we don't have permission then abort
        if (!hasPermission()) {
            return ret;
        }

        try {
            LocationManager locMgr = (LocationManager)SAFETYmanagerApp.getInstance().getSystemService(Context.LOCATION_SERVICE);

            if (locMgr != null) {
                String[] enabledProviderNames = {LocationManager.PASSIVE_PROVIDER, LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
                int curIdx = 0;
                //stop if we found something OR we have no more to process
                while (curIdx < enabledProviderNames.length && ret == null) {
                    if (locMgr.isProviderEnabled(enabledProviderNames[curIdx]))
                        ret = locMgr.getLastKnownLocation(enabledProviderNames[curIdx]);

                    curIdx++;
                }
            }
        }
        catch(SecurityException e) {
            InsightHelper.trackException("LocationHelper.currentLocation: ", e);
        }

        return ret;
    }

    /**
     * Fetched once in the constructor and used for every update request and removal.
     */
    private final LocationManager locationManager;

    private LocationHelper() {
        super(TrackingData.class);

        locationManager = (LocationManager) SAFETYmanagerApp.getInstance().getSystemService(Context.LOCATION_SERVICE);

        //restore the tracking status from the shared preferences
        final SharedPreferences sharedPreferences = SAFETYmanagerApp.getInstance().getSharedPreferences("Location", Context.MODE_PRIVATE);
        sharedPreferences.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                //restart tracking whenever the location preferences change, but for the tracking
                //flag that stopping and starting write themselves (that would restart for ever)
                if (!"isTracking".equals(key)) {
                    // Stopping leaves isTracking false, so the following doStartTracking always
                    // records a START point and requests updates again.
                    doStopTracking();
                    doStartTracking();
                }
            }
        });
        // Only restores the flag; updates are requested again by resumeTracking, not here.
        isTracking = sharedPreferences.getBoolean("isTracking", false);
    }

    /**
     * Adds the listener unless an equal one is already registered, so repeated calls register it
     * once.
     */
    static public void addListener(final Listener listener) {
        if (ListHelper.findFirstEntry(getInstance().mListeners, new Predicate<Listener>() {
            @Override
            public boolean apply(Listener item) {
                return listener.equals(item);
            }
        }) == null)
            getInstance().mListeners.add(listener);
    }

    /**
     * Removes the first registered listener equal to the given one; a listener that was never
     * added is ignored.
     */
    static public void removeListener(final Listener listener) {
        final Listener foundListener = ListHelper.findFirstEntry(getInstance().mListeners, new Predicate<Listener>() {
            @Override
            public boolean apply(Listener item) {
                return listener.equals(item);
            }
        });
        if (foundListener != null)
            getInstance().mListeners.remove(foundListener);
    }

    static LocationHelper getInstance() {
        //lazily create the single instance
        if (smInstance == null)
            smInstance = new LocationHelper();
        return smInstance;
    }

    /**
     * With permission, starts tracking at once. Without it, asks for fine location with request
     * code 0, and when Android says a rationale is due, first shows an explanation dialog whose
     * dismissal makes the request. No tracking starts from this call when permission is missing.
     */
    public static void startTracking(final Activity requestActivity) {
        if (!hasPermission()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(requestActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(requestActivity)
                        .setMessage(R.string.messageExplainLocation)
                        .setTitle(R.string.titlePermissionNeeded)
                        .setNeutralButton(R.string.actionDismiss, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(requestActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                            }
                        })
                        .create().show();
            } else
                ActivityCompat.requestPermissions(requestActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        } else
            getInstance().doStartTracking();
    }

    public static void startTracking() {
        startTracking(null);
    }

    public static void stopTracking() {
        getInstance().doStopTracking();
    }

    public static void resumeTracking() {
        getInstance().doResumeTracking();
    }

    public static boolean isTracking() {
        return getInstance().isTracking;
    }

    /**
     * Message types stored with each point, written as the decimal text of their number, so START
     * is "1" and TRACK is "3".
     */
    private enum TrackingPosition {
        START (1),
        STOP (2),
        TRACK (3),
        ERROR (4);

        private String strCode;

        public String getCode() {
            return strCode;
        }

        TrackingPosition(int code) {
            this.strCode = Integer.toString(code);
        }
    }

    /**
     * Builds one point from the location, the current user's ids if someone is signed in, the
     * battery level and the current time, then hands the save to the background thread. A null
     * location records nothing.
     */
    private static void recordLocation(Location location, TrackingPosition msg) {
        if (location != null) {
            //compose a new DB entry and save it
            final TrackingData curData = new TrackingData();
            curData.setMessageType(msg.getCode());

            //check we're not already signed out
            User curUser = DataSource.getCurrentUser();
            if (curUser != null) {
                curData.setUserId(curUser.getId());
                curData.setCompanyId(curUser.getCompanyId());
            }

            curData.setLatitude(location.getLatitude());
            curData.setLongitude(location.getLongitude());
            curData.setLocationAccuracy(location.getAccuracy());
            curData.setLocationAltitude(location.getAltitude());
            curData.setLocationSpeed(location.getSpeed());
            curData.setLocationHeading(location.getBearing());
            // getBatteryLevel returns a fraction, so level 45 of scale 100 is stored as "0.45%",
            // and an unreadable battery as "-1.0%".
            curData.setBatteryState(Double.toString(getBatteryLevel()) + "%");
            curData.setDateTime(new Date());

            // The save waits while a sync pauses tracking saves, so it runs on the background
            // thread, where the saves keep their order, and never on the calling (UI) thread.
            AsyncHelper.postToBackground(new Runnable() {
                @Override
                public void run() {
                    DataSource.SaveTrackingData(curData);
                }
            });
        }
    }

    /**
     * Reads the sticky battery broadcast by registering a null receiver and returns level divided
     * by scale (45 / 100 = 0.45). It returns -1 when the intent or either extra is missing or
     * invalid.
     */
    private static double getBatteryLevel() {
        Intent batteryIntent = SAFETYmanagerApp.getInstance().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryIntent != null) {
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            //ignore missing or invalid values
            if(level >= 0 && scale > 0)
                return (double)level / (double)scale;
        }
        return -1;
    }

    /**
     * Unlike currentLocation, this takes only the first enabled provider in the order GPS,
     * network, passive, and returns its last-known location even if that is null. Failures are
     * logged and give null.
     */
    private Location getCurrentLocation() {
        Location ret = null;

        try {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                ret = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                ret = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            else if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER))
                ret = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        } catch(SecurityException e) {
            InsightHelper.trackException("LocationHelper.getCurrentLocation: permissions issue: ", e);
        }catch (Exception ex) {
            InsightHelper.trackException("LocationHelper.getCurrentLocation: ", ex);
        }

        return ret;
    }

    /**
     * Holds the instance lock while it saves the flag and registers for updates. Without
     * permission it returns with nothing changed and no listener called.
     */
    private void doResumeTracking() {
        synchronized(this) {
            //if we don't have permission then abort
            if (!hasPermission())
                return;

            isTracking = true;
            SAFETYmanagerApp.getInstance().getSharedPreferences("Location", Context.MODE_PRIVATE).edit().putBoolean("isTracking", true).apply();

            Intent intent = new Intent(SAFETYmanagerApp.getInstance(), LocationTracker.class);
            // The service intent and request code 0 must match those in doStopTracking so that
            // removeUpdates finds this same PendingIntent. The mutable flag lets the location
            // manager add the location extra.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
            PendingIntent pendingIntent = PendingIntent.getService(SAFETYmanagerApp.getInstance(), 0, intent, flags);
            Criteria criteria = new Criteria();
            // The accuracy preference holds a Criteria accuracy constant as text; a missing or
            // unparsable value keeps high accuracy.
            String strLocationAccuracy = ConfigHelper.getStringPreference(R.string.pref_location_accuracy, null);
            int locationAccuracy = Criteria.ACCURACY_HIGH; //by default use high quality location
            if (strLocationAccuracy != null) {
                try {
                    locationAccuracy = Integer.parseInt(strLocationAccuracy);
                }
                catch (Exception ex) {}
            }

            //speed and vertical accuracy only accept low or high, so medium falls back to low
            criteria.setSpeedAccuracy(locationAccuracy == Criteria.ACCURACY_MEDIUM ? Criteria.ACCURACY_LOW : locationAccuracy);
            criteria.setAltitudeRequired(true);
            criteria.setSpeedRequired(true);
            criteria.setCostAllowed(false);
            criteria.setVerticalAccuracy(locationAccuracy == Criteria.ACCURACY_MEDIUM ? Criteria.ACCURACY_LOW : locationAccuracy);
            criteria.setHorizontalAccuracy(locationAccuracy);

            // Minimum time between updates: low accuracy waits 180000 ms, medium 60000 ms, and
            // high or any other value uses 0.
            long interval = 0; //by default don't set any interval
            if (locationAccuracy == Criteria.ACCURACY_LOW)
                interval = 1000 * 60 * 3; //3 minutes
            else if (locationAccuracy == Criteria.ACCURACY_MEDIUM)
                interval = 1000 * 60; //1 minute

            try {
                // Minimum distance 0, so updates are limited only by the interval. Listeners hear
                // of the start on the calling thread, still inside the lock.
                locationManager.requestLocationUpdates(interval, 0, criteria, pendingIntent);

                ListHelper.applyToAll(mListeners, new ListHelper.ApplyFunction<Listener>() {
                    @Override
                    public void call(Listener item) {
                        if (item != null)
                            item.onTrackingStart();
                    }
                });
            } catch(SecurityException e) {
                InsightHelper.trackException("LocationHelper.doResumeTracking: ", e);
            }
        }
    }

    /**
     * Unregisters the PendingIntent, stops the service, clears the flag, records a STOP point and
     * then notifies listeners on the UI thread. It runs whether or not tracking was on, and it
     * checks no permission.
     */
    private void doStopTracking() {
        Intent intentService = new Intent(SAFETYmanagerApp.getInstance(), LocationTracker.class);
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getService(SAFETYmanagerApp.getInstance(), 0, intentService, flags);
        locationManager.removeUpdates(pendingIntent);
        SAFETYmanagerApp.getInstance().stopService(intentService);

        // Saving this key also reaches the preference listener, which skips "isTracking", so
        // stopping does not restart tracking.
        SAFETYmanagerApp.getInstance().getSharedPreferences("Location", Context.MODE_PRIVATE).edit().putBoolean("isTracking", false).apply();

        isTracking = false;

        //record the last location we got before we dropped off the schedule
        recordLocation(getCurrentLocation(), TrackingPosition.STOP);

        AsyncHelper.postToUIThread(new Runnable() {
            @Override
            public void run() {
                ListHelper.applyToAll(mListeners, new ListHelper.ApplyFunction<Listener>() {
                    @Override
                    public void call(Listener item) {
                        if (item != null)
                            item.onTrackingStop();
                    }
                });
            }
        });
    }

    /**
     * Does nothing when tracking is already on, so starting twice records one START point and
     * registers for updates once.
     */
    private void doStartTracking() {
        if (!isTracking) {
            recordLocation(getCurrentLocation(), TrackingPosition.START);
            doResumeTracking();
        }
    }

    /**
     * Receives each location update the system delivers through the PendingIntent and records it
     * as a TRACK point.
     */
    public static class LocationTracker extends Service {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            super.onStartCommand(intent, flags, startId);

            //submit our last known position
            if (intent != null && intent.hasExtra(LocationManager.KEY_LOCATION_CHANGED)) {
                final Object locationExtra = intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
                if (locationExtra instanceof Location) {
                    AsyncHelper.postToBackground(new Runnable() {
                        @Override
                        public void run() {
                            recordLocation((Location)locationExtra, TrackingPosition.TRACK);
                        }
                    });
                }
            }

            // The compatibility form of sticky restart, which does not promise that onStartCommand
            // is called again after the service is killed.
            return Service.START_STICKY_COMPATIBILITY;
        }

        public LocationTracker() {
            InsightHelper.trackTrace( "LocationTracker() constructed" );
        }

        @Override
        public IBinder onBind(Intent intent) {
            InsightHelper.trackTrace( "LocationTracker.onBind()" );

            //binding is not supported, updates arrive through the pending intent
            return null;
        }

        @Override
        public void onDestroy() {
            InsightHelper.trackTrace( "LocationTracker.onDestroy()" );

            // The service is no longer used and is being destroyed
            super.onDestroy();
        }
    }
}
