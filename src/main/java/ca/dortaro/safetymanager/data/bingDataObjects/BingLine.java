/*
 * Line geometry: each inner list is one position, and nothing here fixes how many numbers it
 * holds.
 */
package ca.dortaro.safetymanager.data.bingDataObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class BingLine {
    @JsonProperty("coordinates")
    public List<List<Double>> coordinates;

    @JsonProperty("type")
    public String type;


    public BingLine() {
    }
}
