// Stand-in for the ArcGIS map renderer's layer (not served), written from the app's calls: a layer a MapView holds.
package com.esri.android.map;

public abstract class Layer {
}
