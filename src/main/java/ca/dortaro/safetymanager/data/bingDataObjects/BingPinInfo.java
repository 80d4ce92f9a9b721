/*
 * Groups three pixel objects and one point from JSON, each a nested object Jackson builds, or null
 * when its key is missing.
 */
package ca.dortaro.safetymanager.data.bingDataObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BingPinInfo {
    @JsonProperty("anchor")
    public BingPixel anchor;

    @JsonProperty("bottomRightOffset")
    public BingPixel bottomRightOffset;

    @JsonProperty("point")
    public BingPoint point;

    @JsonProperty("topLeftOffset")
    public BingPixel topLeftOffset;


    public BingPinInfo() {
    }
}
