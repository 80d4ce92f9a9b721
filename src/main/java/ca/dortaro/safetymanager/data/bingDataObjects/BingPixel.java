/*
 * Pixel x and y are kept as strings; parse them before doing any arithmetic.
 */
package ca.dortaro.safetymanager.data.bingDataObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BingPixel {
    @JsonProperty("x")
    public String x;

    @JsonProperty("y")
    public String y;


    public BingPixel() {
    }
}
