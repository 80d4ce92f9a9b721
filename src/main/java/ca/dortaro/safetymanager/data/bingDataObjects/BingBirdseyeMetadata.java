/*
 * Adds three keys to the imagery metadata it extends, so one object carries the inherited image
 * fields plus these.
 */
package ca.dortaro.safetymanager.data.bingDataObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BingBirdseyeMetadata extends BingImageryMetadata {
    @JsonProperty("orientation")
    public double orientation;

    @JsonProperty("tilesX")
    public int tilesX;

    @JsonProperty("tilesY")
    public int tilesY;


    public BingBirdseyeMetadata() {
    }
}
