/*
 * Point with the geocode-point keys plus the boundingBox list inherited from the shape type, so
 * one JSON point may carry both.
 */
package ca.dortaro.safetymanager.data.bingDataObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class BingPoint extends BingShape {
    @JsonProperty("calculationMethod")
    public String calculationMethod;

    @JsonProperty("coordinates")
    public List<Double> coordinates;

    @JsonProperty("type")
    public String type;

    @JsonProperty("usageTypes")
    public List<String> usageTypes;


    public BingPoint() {
    }
}
