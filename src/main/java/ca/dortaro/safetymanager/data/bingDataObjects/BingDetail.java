/*
 * Holds one JSON detail object, mixing scalars, string lists and a nested road-shield object that
 * Jackson builds along with it.
 */
package ca.dortaro.safetymanager.data.bingDataObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class BingDetail {
    @JsonProperty("compassDegrees")
    public int compassDegrees;

    /**
     * Index list that goes with startPathIndices; nothing in the type requires the two lists to
     * have equal length.
     */
    @JsonProperty("endPathIndices")
    public List<Integer> endPathIndices;

    @JsonProperty("locationCodes")
    public List<String> locationCodes;

    @JsonProperty("maneuverType")
    public String maneuverType;

    @JsonProperty("mode")
    public String mode;

    @JsonProperty("names")
    public List<String> names;

    @JsonProperty("roadShieldRequestParameters")
    public BingRoadShield roadShieldRequestParameters;

    @JsonProperty("roadType")
    public String roadType;

    @JsonProperty("startPathIndices")
    public List<Integer> startPathIndices;


    public BingDetail() {
    }
}
