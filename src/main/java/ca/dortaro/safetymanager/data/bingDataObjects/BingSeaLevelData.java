/*
 * A resource adding an integer offsets list and an int zoomLevel that defaults to 0.
 */
package ca.dortaro.safetymanager.data.bingDataObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class BingSeaLevelData extends BingResource {
    @JsonProperty("offsets")
    public List<Integer> offsets;

    @JsonProperty("zoomLevel")
    public int zoomLevel;


    public BingSeaLevelData() {
    }
}
