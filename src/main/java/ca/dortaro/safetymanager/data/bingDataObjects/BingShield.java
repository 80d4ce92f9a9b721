/*
 * A list of label strings and an int roadShieldType, which stays 0 when absent.
 */
package ca.dortaro.safetymanager.data.bingDataObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class BingShield {
    @JsonProperty("labels")
    public List<String> labels;

    @JsonProperty("roadShieldType")
    public int roadShieldType;


    public BingShield() {
    }
}
