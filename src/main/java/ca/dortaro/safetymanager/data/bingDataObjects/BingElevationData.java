/*
 * A resource that adds an integer list and an int zoom level, both read by Jackson under the keys
 * shown.
 */
package ca.dortaro.safetymanager.data.bingDataObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class BingElevationData extends BingResource {
    @JsonProperty("elevations")
    public List<Integer> elevations;

    @JsonProperty("zoomLevel")
    public int zoomLevel;


    public BingElevationData() {
    }
}
