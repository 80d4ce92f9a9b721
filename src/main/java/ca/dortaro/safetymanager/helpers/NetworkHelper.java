/*
 * Keeps one shared, observable picture of network state: whether the app's server can be reached,
 * whether cellular or Wi-Fi links exist, and whether user preferences allow data use on the
 * current network. The first getInstance call runs the constructor, which records the networks
 * present, starts a background thread that probes the server over TCP every 30 seconds, and
 * registers a connectivity broadcast receiver and a preference listener. Probe results,
 * connectivity broadcasts and changes to the two data preferences all post
 * setChanged/notifyObservers to the UI thread, so observers are updated on the main thread.
 * Observers then call the query methods, which read the live active network and preferences each
 * time.
 */
package ca.dortaro.safetymanager.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.SAFETYmanagerApp;
import ca.dortaro.safetymanager.services.NetworkStatusService;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Observable;

public class NetworkHelper extends Observable implements NetworkStatusService {

    /**
     * Pause in milliseconds (30 s) after each probe; the timeout below adds to it, so one
     * probe-and-wait cycle can take up to 45 s.
     */
    private static final long SERVER_CHECK_INTERVAL = 30000;
    /**
     * Connect timeout in milliseconds (15 s) for one probe.
     */
    private static final int SERVER_CHECK_TIMEOUT = 15000;

    private static NetworkHelper mInstance;


    /**
     * Counts the server as reachable only if a plain TCP connect to the host and port of
     * DataSource.ROOT_URL completes within the timeout; no data is sent. Every exception (bad URL,
     * unknown host, refusal, timeout) is swallowed and leaves the result false. The result is
     * passed on after every probe, so observers are notified even when the value has not changed.
     */
    private Runnable serverCheckBlock = new Runnable() {
        @Override
        public void run() {
            boolean result = false;
            try {
                URL url = new URL(DataSource.ROOT_URL);
                // getPort is -1 when the URL names no port, so the scheme's default is used, for
                // example 443 for https or 80 for http.
                int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();

                InetSocketAddress endpoint = new InetSocketAddress(url.getHost(), port);
                Socket socket = new Socket();
                socket.connect(endpoint, SERVER_CHECK_TIMEOUT);
                result = true;
                socket.close();
            } catch (Exception ex) {}
            setServerAccessible(result);
        }
    };

    /**
     * Body of the monitor thread: a probe, then a sleep, repeated. The probe catches its own
     * exceptions, so the loop ends only when something else, such as an InterruptedException from
     * sleep, reaches this catch, which logs it and lets the thread end.
     */
    private Runnable monitorBlock = new Runnable() {
        @Override
        public void run() {
            try {
                while (true) {
                    serverCheckBlock.run();
                    Thread.sleep(SERVER_CHECK_INTERVAL);
                }
            }catch (Exception ex)
            {
                InsightHelper.trackException("NetworkHelper: monitorThread failed: ", ex);
            }
        }
    };
    /**
     * Result of the most recent probe; false until the first probe finishes.
     */
    private boolean isServerAccessible = false;
    /**
     * Created and started only when a ConnectivityManager is available.
     */
    Thread monitorThread = null;

    /**
     * Set from every network seen at construction. recordNetworkType only ever ORs true into these
     * flags, so once true they stay true for the life of the singleton.
     */
    private boolean _isCellularAvailable = false;
    private boolean _isWifiAvailable = false;

    /**
     * Synchronized on the instance so probes from the monitor thread and from background tasks
     * store their results one at a time. setChanged must come before notifyObservers, because
     * Observable skips notification while its changed flag is clear.
     */
    private synchronized void setServerAccessible(boolean value)
    {
        isServerAccessible = value;
        AsyncHelper.postToUIThread(new Runnable() {
            @Override
            public void run() {
                setChanged();
                notifyObservers();
            }
        });
    }

    /**
     * Null info is ignored, and network types other than mobile and Wi-Fi leave both flags
     * unchanged.
     */
    private void recordNetworkType(NetworkInfo networkInfo)
    {
        if (networkInfo == null)
            return;

        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            // The OR keeps an earlier true: with two mobile entries, the first connected and the
            // second not, the flag stays true.
            _isCellularAvailable = (networkInfo.isConnectedOrConnecting()) || _isCellularAvailable;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            _isWifiAvailable = (networkInfo.isConnectedOrConnecting()) || _isWifiAvailable;
        }
    }

    //
    // This class is a Singleton
    //
    public static NetworkHelper getInstance()
    {
        // Created lazily on first use, which also starts the monitor thread and registers both
        // listeners.
        if (mInstance == null)
        {
            mInstance = new NetworkHelper();
        }

        return mInstance;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    private static SharedPreferences getPreferences()
    {
        return PreferenceManager.getDefaultSharedPreferences(SAFETYmanagerApp.getInstance().getApplicationContext());
    }

    /**
     * Returns null when the system service is missing or is not a ConnectivityManager, because
     * instanceof is false for null.
     */
    private static ConnectivityManager getConnectivityManager()
    {
        Object connMgr = SAFETYmanagerApp.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr instanceof ConnectivityManager)
            return (ConnectivityManager)connMgr;
        return null;
    }

    /**
     * Null when there is no ConnectivityManager or no active network; callers treat null as "no
     * network".
     */
    private static NetworkInfo getNetwork()
    {
        ConnectivityManager connMgr = getConnectivityManager();
        if (connMgr != null) {
            return connMgr.getActiveNetworkInfo();
        }
        return null;
    }

    protected NetworkHelper()
    {
        // Record the currently available connections at start-up
        ConnectivityManager connMgr = getConnectivityManager();
        if (connMgr != null) {
            // Before API 21 the NetworkInfo list is read directly. From API 21 each Network is
            // looked up, and any null info it returns is skipped by recordNetworkType.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                NetworkInfo[] networks = connMgr.getAllNetworkInfo();
                for (NetworkInfo networkInfo : networks) {
                    recordNetworkType(networkInfo);
                }
            }
            else
            {
                Network[] networks = connMgr.getAllNetworks();
                for (Network network : networks) {
                    recordNetworkType(connMgr.getNetworkInfo(network));
                }
            }

            // Started before the listeners are registered, so the first probe runs at once instead
            // of waiting for a broadcast.
            monitorThread = new Thread(monitorBlock);
            monitorThread.start();

            // For each CONNECTIVITY_ACTION broadcast, observers are told at once on the main
            // looper. A new probe is then queued in the background, so a second notification
            // follows with the refreshed server flag.
            mNetworkListener = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    // Notify observers on the UI thread
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setChanged();
                            notifyObservers();
                        }
                    });
                    // Anytime there is a change to the network, spin off
                    // the connectivity check
                    AsyncHelper.postToBackground(serverCheckBlock);
                }
            };

            // Compares against the key fields assigned at the end of the constructor; changes to
            // any other preference are ignored.
            mPrefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    if (key.equals(DATA_ALLOWED_KEY) || key.equals(LARGE_DATA_ALLOWED_KEY))
                    {
                        Handler uiHandler = new Handler(Looper.getMainLooper());
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setChanged();
                                notifyObservers();
                            }
                        });
                    }
                }
            };

            // Registered on the application context, not on an activity.
            SAFETYmanagerApp.getInstance().getApplicationContext().registerReceiver(mNetworkListener,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

            getPreferences().registerOnSharedPreferenceChangeListener(mPrefsListener);
        }
        else
        {
            // The listener fields are final, so this branch must assign them too.
            mNetworkListener = null;
            mPrefsListener = null;
        }

        // The preference keys come from string resources, so they match the keys used by the
        // settings screens.
        DATA_ALLOWED_KEY = SAFETYmanagerApp.getInstance().getString(R.string.pref_data_allowed);
        LARGE_DATA_ALLOWED_KEY = SAFETYmanagerApp.getInstance().getString(R.string.pref_large_data_allowed);
    }

    private final String DATA_ALLOWED_KEY;
    private final String LARGE_DATA_ALLOWED_KEY;

    private final BroadcastReceiver mNetworkListener;
    private final SharedPreferences.OnSharedPreferenceChangeListener mPrefsListener;

    /**
     * A successful probe counts only while the active network is allowed; on a disallowed or
     * missing network this is false even if the last probe succeeded.
     */
    public boolean isServerAccessible()
    {
        if (isNetworkAllowed()) {
            return isServerAccessible;
        }
        return false;
    }

    public boolean isCellularAvailable()
    {
        return _isCellularAvailable;
    }

    public boolean isWifiAvailable()
    {
        return _isWifiAvailable;
    }

    /**
     * True while the active network is connected or still connecting.
     */
    public boolean isNetworkAccessible()
    {
        NetworkInfo activeNetwork = getNetwork();
        if (activeNetwork == null)
            return false;
        return activeNetwork.isConnectedOrConnecting();
    }

    public boolean isCurrentNetworkMobile()
    {
        NetworkInfo activeNetwork = getNetwork();
        if (activeNetwork == null)
            return false;
        return activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Wi-Fi and Ethernet are always allowed. Any other type, such as mobile, depends on the
     * data-allowed preference, which defaults to true: on mobile with the preference never set,
     * the result is true.
     */
    public boolean isNetworkAllowed()
    {
        if (!isNetworkAccessible())
            return false;

        NetworkInfo activeNetwork = getNetwork();
        if (activeNetwork == null)
            return false;

        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ||
                activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return true;
        }
        else
        {
            return getPreferences().getBoolean(DATA_ALLOWED_KEY, true);
        }

    }

    /**
     * Requires isNetworkAllowed first. Wi-Fi and Ethernet always allow large transfers; other
     * networks need the large-data preference, which defaults to false: on mobile with data
     * allowed and the large-data preference unset, the result is false.
     */
    public boolean isLargeDataAllowed()
    {
        if (!isNetworkAllowed())
            return false;

        if (getNetwork().getType() == ConnectivityManager.TYPE_WIFI ||
                getNetwork().getType() == ConnectivityManager.TYPE_ETHERNET) {
            return true;
        }
        else
        {
            return getPreferences().getBoolean(LARGE_DATA_ALLOWED_KEY, false);
        }
    }
}
