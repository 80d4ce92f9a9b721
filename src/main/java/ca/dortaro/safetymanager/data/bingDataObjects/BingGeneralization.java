/*
 * Pairs a double tolerance with an integer index list; the tolerance stays 0.0 when its key is
 * missing.
 */
package ca.dortaro.safetymanager.data.bingDataObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class BingGeneralization {
    @JsonProperty("latLongTolerance")
    public double latLongTolerance;

    @JsonProperty("pathIndices")
    public List<Integer> pathIndices;


    public BingGeneralization() {
    }
}
