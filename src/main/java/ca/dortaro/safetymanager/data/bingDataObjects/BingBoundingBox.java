/*
 * Maps four JSON edge values to doubles; a key absent from the input leaves its field at 0.0,
 * which cannot be told apart from a real zero.
 */
package ca.dortaro.safetymanager.data.bingDataObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BingBoundingBox {
    @JsonProperty("eastLongitude")
    public double eastLongitude;

    @JsonProperty("northLatitude")
    public double northLatitude;

    @JsonProperty("southLatitude")
    public double southLatitude;

    @JsonProperty("westLongitude")
    public double westLongitude;


    public BingBoundingBox() {
    }
}
