/*
 * Location resource; it redeclares fields its parent already has under the same keys, so in Java
 * these hide the parent's fields and the value read depends on the reference type used.
 */
package ca.dortaro.safetymanager.data.bingDataObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class BingLocation extends BingResource {
    @JsonProperty("QueryParseValues")
    public List<BingQueryParseValue> QueryParseValues;

    @JsonProperty("address")
    public BingAddress address;

    @JsonProperty("confidence")
    public String confidence;

    @JsonProperty("entityType")
    public String entityType;

    @JsonProperty("geocodePoints")
    public List<BingPoint> geocodePoints;

    @JsonProperty("matchCodes")
    public List<String> matchCodes;

    @JsonProperty("name")
    public String name;

    @JsonProperty("point")
    public BingPoint point;


    public BingLocation() {
    }
}
