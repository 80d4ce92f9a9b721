/*
 * One leg: start and end given both as location objects and as actual points, a flat list of
 * itinerary items that may nest further, and double travel distance and duration.
 */
package ca.dortaro.safetymanager.data.bingDataObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class BingRouteLeg {
    @JsonProperty("actualEnd")
    public BingPoint actualEnd;

    @JsonProperty("actualStart")
    public BingPoint actualStart;

    @JsonProperty("endLocation")
    public BingLocation endLocation;

    @JsonProperty("itineraryItems")
    public List<BingItineraryItem> itineraryItems;

    @JsonProperty("startLocation")
    public BingLocation startLocation;

    @JsonProperty("travelDistance")
    public double travelDistance;

    @JsonProperty("travelDuration")
    public double travelDuration;


    public BingRouteLeg() {
    }
}
