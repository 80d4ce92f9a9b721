/*
 * Shows a tracking LED and a network status line, driven by LocationHelper tracking callbacks and
 * by DataSource and NetworkHelper notifications. Registrations are made in onCreate and undone in
 * onDestroy, but the views exist only after onCreateView. Each setter therefore checks its view
 * for null, and updates that arrive before inflation are dropped. onCreateView then sets the
 * starting state from the current tracking and network status.
 */
package ca.dortaro.safetymanager.ui.mainmenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.LocationHelper;
import ca.dortaro.safetymanager.helpers.NetworkHelper;
import ca.dortaro.safetymanager.helpers.ViewHelper;

import java.util.Observable;
import java.util.Observer;

/**
 * This Fragment shows information about the App state (as well as the time tracking state)
 *
 */
public class StatusBarFragment extends Fragment implements LocationHelper.Listener, Observer {

    /**
     * Remain null until onCreateView finds them in the inflated layout.
     */
    ImageView trackingLed = null;
    TextView  txtNetworkStatus = null;

    // Constructor
    public StatusBarFragment() { }

    /**
     * Use this factory method to create a new Fragment.
     *
     * @param param1 unused.
     * @param param2 unused.
     * @return A new instance of fragment StatusBarFragment.
     */
    public static StatusBarFragment newInstance(String param1, String param2) {
        StatusBarFragment fragment = new StatusBarFragment();
        return fragment;
    }

    /**
     * Green LED while tracking and red when stopped, skipped if the view is not yet inflated.
     */
    public void onTrackingStart() {
        if (null != trackingLed) {
            trackingLed.setImageResource(R.mipmap.ic_greenled);
        }
    }

    public void onTrackingStop() {
        if (null != trackingLed) {
            trackingLed.setImageResource(R.mipmap.ic_redled);
        }
    }

    private void setNetworkStatus(String status) {
        if (null != txtNetworkStatus) {
            txtNetworkStatus.setText(status);
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        // A DataSourceEvent from any observable takes the first branch: SYNC_START and SYNC_DONE
        // set the text directly, and other event types change nothing. Any other notification from
        // NetworkHelper recomputes the status, so "Sync done" stays shown until then.
        if (o instanceof DataSource.DataSourceEvent) {
            switch (((DataSource.DataSourceEvent)o).getType()) {
                case SYNC_START:
                    setNetworkStatus("Syncing...");
                    break;
                case SYNC_DONE:
                    setNetworkStatus("Sync done");
                    break;
            }
        } else if (observable.equals(NetworkHelper.getInstance())) {
            updateNetworkStatus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocationHelper.removeListener(this);
        DataSource.getInstance().deleteObserver(this);
        NetworkHelper.getInstance().deleteObserver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocationHelper.addListener(this);
        DataSource.getInstance().addObserver(this);
        NetworkHelper.getInstance().addObserver(this);
    }

    /**
     * Precedence: network allowed gives Active, accessible but not allowed gives App disabled, and
     * otherwise Disconnected; a sync in progress then overrides any of these with Syncing...
     */
    private void updateNetworkStatus() {
        if (NetworkHelper.getInstance().isNetworkAllowed()) {
            setNetworkStatus("Active");
        } else if (NetworkHelper.getInstance().isNetworkAccessible()) {
            setNetworkStatus("App disabled");
        } else {
            setNetworkStatus("Disconnected");
        }
        if (DataSource.isSyncing()) {
            setNetworkStatus("Syncing...");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, inflate returns the layout's own root without adding it to
        // container, so the views are searched for within that root.
        View result = inflater.inflate(R.layout.status_bar, container, false);
        trackingLed = ViewHelper.safeFindViewOfType(result, R.id.imgTrackingLed, ImageView.class);
        txtNetworkStatus = ViewHelper.safeFindViewOfType(result, R.id.txtNetworkStatus, TextView.class);

        // Reads the current tracking and network state so the bar starts out correct even if no
        // callback arrives after inflation.
        if (LocationHelper.isTracking())
            onTrackingStart();
        else
            onTrackingStop();
        updateNetworkStatus();
        return result;
    }
}
