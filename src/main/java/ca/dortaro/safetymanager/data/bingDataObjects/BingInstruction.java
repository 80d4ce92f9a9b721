/*
 * Two strings from JSON; an itinerary item holds one of these under instruction.
 */
package ca.dortaro.safetymanager.data.bingDataObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BingInstruction {
    @JsonProperty("maneuverType")
    public String maneuverType;

    @JsonProperty("text")
    public String text;


    public BingInstruction() {
    }
}
