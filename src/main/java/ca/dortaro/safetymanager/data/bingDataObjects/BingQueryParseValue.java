/*
 * One property and value pair, both strings, as listed under QueryParseValues in a location.
 */
package ca.dortaro.safetymanager.data.bingDataObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BingQueryParseValue {
    @JsonProperty("property")
    public String property;

    @JsonProperty("value")
    public String value;


    public BingQueryParseValue() {
    }
}
