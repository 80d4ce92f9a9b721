/*
 * Wraps one list of resources together with the long estimatedTotal; the two are not checked
 * against each other.
 */
package ca.dortaro.safetymanager.data.bingDataObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class BingResourceSet {
    @JsonProperty("estimatedTotal")
    public long estimatedTotal;

    @JsonProperty("resources")
    public List<BingResource> resources;


    public BingResourceSet() {
    }
}
