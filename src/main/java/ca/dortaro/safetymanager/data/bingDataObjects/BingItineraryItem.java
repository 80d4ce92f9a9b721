/*
 * Holds one step of an itinerary as the JSON gives it: scalars, nested instruction, point and
 * transit objects, and lists of details, hints and warnings, all built by Jackson as it reads the
 * object.
 */
package ca.dortaro.safetymanager.data.bingDataObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class BingItineraryItem {
    /**
     * The same type nested inside itself, so items form a tree whose depth is set only by the
     * input; code that walks it must recurse or use a stack.
     */
    @JsonProperty("childItineraryItems")
    public List<BingItineraryItem> childItineraryItems;

    @JsonProperty("compassDirection")
    public String compassDirection;

    @JsonProperty("details")
    public List<BingDetail> details;

    @JsonProperty("exit")
    public String exit;

    @JsonProperty("hints")
    public List<BingHint> hints;

    @JsonProperty("iconType")
    public String iconType;

    @JsonProperty("instruction")
    public BingInstruction instruction;

    @JsonProperty("maneuverPoint")
    public BingPoint maneuverPoint;

    @JsonProperty("sideOfStreet")
    public String sideOfStreet;

    @JsonProperty("signs")
    public List<String> signs;

    @JsonProperty("time")
    public String time;

    @JsonProperty("tollZone")
    public String tollZone;

    @JsonProperty("towardsRoadName")
    public String towardsRoadName;

    @JsonProperty("transitLine")
    public BingTransitLine transitLine;

    /**
     * An int that reads as 0 when the key is absent.
     */
    @JsonProperty("transitStopId")
    public int transitStopId;

    @JsonProperty("transitTerminus")
    public String transitTerminus;

    @JsonProperty("travelDistance")
    public double travelDistance;

    @JsonProperty("travelDuration")
    public double travelDuration;

    @JsonProperty("travelMode")
    public String travelMode;

    @JsonProperty("warning")
    public List<BingWarning> warning;


    public BingItineraryItem() {
    }
}
