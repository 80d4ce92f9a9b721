/*
 * Extends imagery metadata with a map center point, pushpin info and zoom, the zoom held as a
 * string.
 */
package ca.dortaro.safetymanager.data.bingDataObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BingStaticMapMetadata extends BingImageryMetadata {
    @JsonProperty("mapCenter")
    public BingPoint mapCenter;

    @JsonProperty("pushpins")
    public BingPinInfo pushpins;

    @JsonProperty("zoom")
    public String zoom;


    public BingStaticMapMetadata() {
    }
}
