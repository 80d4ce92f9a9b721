// Stand-in for the ArcGIS map renderer's runtime (not served), written from the app's calls: it keeps the client id
// it is given and checks nothing.
package com.esri.android.runtime;

public final class ArcGISRuntime {
    private static String clientId;

    private ArcGISRuntime() {}

    public static void setClientId(String id) {
        clientId = id;
    }
}
