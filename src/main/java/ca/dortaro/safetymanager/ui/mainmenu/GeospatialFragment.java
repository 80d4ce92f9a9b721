/*
 * Builds a map screen with a MapView whose base layer is an aerial Bing Maps layer with labels,
 * created through the Esri runtime library; map status changes are only logged. Below the map, a
 * bottom navigation bar sits over a lower sheet controlled by BottomSheetBehavior. The sheet
 * starts collapsed, its peek height follows the bar's height after each layout pass, and choosing
 * any navigation item expands it.
 */
package ca.dortaro.safetymanager.ui.mainmenu;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.helpers.ViewHelper;
import ca.dortaro.safetymanager.ui.SAFETYmanagerFragment;

import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.android.map.bing.BingMapsLayer;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.android.runtime.ArcGISRuntime;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * This fragment displays a geospatial map view.
 */
public class GeospatialFragment extends SAFETYmanagerFragment {

    // the map view
    private MapView mapView = null;
    /**
     * Holds the base layer that is added to the map view.
     */
    private Layer baseLayer = null;

    /**
     * Assigned near the end of onCreateView, after the navigation listeners are registered. Those
     * listeners read the field only when they fire, so by then they see the behavior.
     */
    BottomSheetBehavior mBehavior = null;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {      // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_geospatial, container, false);

        // retrieve the MapView from the xml layout
        ArcGISRuntime.setClientId("YOUR_ARCGIS_CLIENT_ID");
        MapView mapView = ViewHelper.safeFindViewOfType(view,R.id.map,MapView.class);
        if (mapView != null) {
            // create a Bing Maps aerial base layer with labels
            baseLayer = new BingMapsLayer("YOUR_BING_MAPS_KEY", BingMapsLayer.MapStyle.AERIAL_WITH_LABELS);
            // add the layer to the map
            mapView.addLayer(baseLayer);

            mapView.setOnStatusChangedListener(new OnStatusChangedListener() {
                @Override
                public void onStatusChanged(Object source, STATUS status) {
                    // INITIALIZED, LAYER_LOADED and LAYER_LOADING_FAILED are logged; every other
                    // status is ignored.
                    if (status == STATUS.INITIALIZED) {
                        Log.d("SAFETYManager", "Initialized");
                    } else if (status == STATUS.LAYER_LOADED) {
                        Log.d("SAFETYManager", "Layer loaded");
                    } else if (status == STATUS.LAYER_LOADING_FAILED) {
                        Log.d("SAFETYManager", "Layer load failed");
                    }
                }
            });
        }

        BottomNavigationView bnv = ViewHelper.safeFindViewOfType(view,R.id.navigation,BottomNavigationView.class);
        final View lowerSheet = ViewHelper.safeFindViewOfType(view,R.id.mapLowerSheet,View.class);
        if (bnv != null) {
            ViewTreeObserver vto = bnv.getViewTreeObserver();
            if (vto != null) {
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mBehavior != null) {
                            // After each layout pass the peek height is set to the bar's measured
                            // height, replacing the initial 60 set below.
                            mBehavior.setPeekHeight(bnv.getHeight());
                        }
                    }
                });
            }

            bnv.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    if (mBehavior != null) {
                        // Selecting any navigation item expands the sheet, whichever item it is.
                        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                    return true;
                }
            });
        }

        if (lowerSheet != null) {
            mBehavior = BottomSheetBehavior.from(lowerSheet);
            if (bnv != null) {
                // The initial peek is 60 pixels until the first layout pass supplies the bar's
                // real height. It is set only when the bar exists.
                mBehavior.setPeekHeight(60);
            }
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        return view;
    }

    /**
     * Called when the fragment becomes active; sets the title.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The title is a fixed literal string, not a string resource.
        this.setTitle("Geospatial Information");
    }
}
