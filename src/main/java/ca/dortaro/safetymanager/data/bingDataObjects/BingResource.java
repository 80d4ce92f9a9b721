/*
 * Common resource type that resource sets list. It declares location keys (address, geocodePoints,
 * point) and route keys (routePath, travel distance and duration) together, so one object can hold
 * either kind of result; subclasses add fields or redeclare these.
 */
package ca.dortaro.safetymanager.data.bingDataObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class BingResource {
    @JsonProperty("QueryParseValues")
    public List<BingQueryParseValue> QueryParseValues;

    /**
     * Kept as a plain string; nothing in this class chooses a subclass from it.
     */
    @JsonProperty("__type")
    public String __type;

    @JsonProperty("address")
    public BingAddress address;

    @JsonProperty("bbox")
    public List<Double> bbox;

    @JsonProperty("confidence")
    public String confidence;

    @JsonProperty("distanceUnit")
    public String distanceUnit;

    @JsonProperty("durationUnit")
    public String durationUnit;

    @JsonProperty("entityType")
    public String entityType;

    @JsonProperty("geocodePoints")
    public List<BingPoint> geocodePoints;

    @JsonProperty("id")
    public String id;

    @JsonProperty("matchCodes")
    public List<String> matchCodes;

    @JsonProperty("name")
    public String name;

    @JsonProperty("point")
    public BingPoint point;

    @JsonProperty("routePath")
    public BingRoutePath routePath;

    @JsonProperty("travelDistance")
    public double travelDistance;

    @JsonProperty("travelDuration")
    public double travelDuration;


    public BingResource() {
    }
}
