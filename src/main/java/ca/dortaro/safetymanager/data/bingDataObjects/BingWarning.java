/*
 * Three strings from JSON; an itinerary item may hold a list of these under warning.
 */
package ca.dortaro.safetymanager.data.bingDataObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BingWarning {
    @JsonProperty("severity")
    public String severity;

    @JsonProperty("text")
    public String text;

    @JsonProperty("warningType")
    public String warningType;


    public BingWarning() {
    }
}
