/*
 * Same four keys as the point type, but without its inherited boundingBox field; the geocodePoints
 * lists declared in this package hold the point type, not this one.
 */
package ca.dortaro.safetymanager.data.bingDataObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class BingGeocodePoint {
    @JsonProperty("calculationMethod")
    public String calculationMethod;

    @JsonProperty("coordinates")
    public List<Double> coordinates;

    @JsonProperty("type")
    public String type;

    @JsonProperty("usageTypes")
    public List<String> usageTypes;


    public BingGeocodePoint() {
    }
}
