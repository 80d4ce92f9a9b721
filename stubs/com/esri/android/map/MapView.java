// Stand-in for the ArcGIS map renderer's MapView (not served), written from the app's calls: a plain View that keeps
// its layers and draws nothing. Once attached to a window it reports INITIALIZED, then each layer as failed to load,
// since there is no renderer to load it.
package com.esri.android.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.android.map.event.OnStatusChangedListener.STATUS;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    private final List<Layer> layers = new ArrayList<>();
    private OnStatusChangedListener listener;
    private boolean initialized;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addLayer(Layer layer) {
        layers.add(layer);
        if (initialized) {
            report(layer, STATUS.LAYER_LOADING_FAILED);
        }
    }

    public void setOnStatusChangedListener(OnStatusChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!initialized) {
            initialized = true;
            report(this, STATUS.INITIALIZED);
            for (Layer layer : layers) {
                report(layer, STATUS.LAYER_LOADING_FAILED);
            }
        }
    }

    private void report(Object source, STATUS status) {
        if (listener != null) {
            listener.onStatusChanged(source, status);
        }
    }
}
