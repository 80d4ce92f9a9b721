/*
 * An int bucket plus a list of shields, each shield with its own labels and type.
 */
package ca.dortaro.safetymanager.data.bingDataObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class BingRoadShield {
    @JsonProperty("bucket")
    public int bucket;

    @JsonProperty("shields")
    public List<BingShield> shields;


    public BingRoadShield() {
    }
}
