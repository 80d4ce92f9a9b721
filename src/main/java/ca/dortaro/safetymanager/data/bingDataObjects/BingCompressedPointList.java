/*
 * A resource whose only own field is one string, read from the key value.
 */
package ca.dortaro.safetymanager.data.bingDataObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BingCompressedPointList extends BingResource {
    @JsonProperty("value")
    public String value;


    public BingCompressedPointList() {
    }
}
