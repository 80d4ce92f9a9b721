// Stand-in for the ArcGIS map renderer's Bing Maps layer (not served), written from the app's calls: it keeps its key
// and style; no tiles are fetched.
package com.esri.android.map.bing;

import com.esri.android.map.Layer;

public class BingMapsLayer extends Layer {
    public enum MapStyle { AERIAL_WITH_LABELS }

    private final String key;
    private final MapStyle style;

    public BingMapsLayer(String key, MapStyle style) {
        this.key = key;
        this.style = style;
    }
}
