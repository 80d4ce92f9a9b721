/*
 * Joins the line geometry with its generalization data; either is null if its key is absent.
 */
package ca.dortaro.safetymanager.data.bingDataObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BingRoutePath {
    @JsonProperty("generalizations")
    public BingGeneralization generalizations;

    @JsonProperty("line")
    public BingLine line;


    public BingRoutePath() {
    }
}
