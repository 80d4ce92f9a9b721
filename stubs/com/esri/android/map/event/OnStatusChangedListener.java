// Stand-in for the ArcGIS map renderer's status listener (not served), written from the app's calls.
package com.esri.android.map.event;

public interface OnStatusChangedListener {
    enum STATUS { INITIALIZED, LAYER_LOADED, LAYER_LOADING_FAILED }

    void onStatusChanged(Object source, STATUS status);
}
