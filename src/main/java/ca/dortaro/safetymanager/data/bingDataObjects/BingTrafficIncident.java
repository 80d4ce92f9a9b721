/*
 * Traffic incident resource; times such as start, end and lastModified stay raw strings, while
 * severity and type arrive as ints whose meanings are not defined here.
 */
package ca.dortaro.safetymanager.data.bingDataObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class BingTrafficIncident extends BingResource {
    @JsonProperty("congestion")
    public String congestion;

    @JsonProperty("description")
    public String description;

    @JsonProperty("detour")
    public String detour;

    @JsonProperty("end")
    public String end;

    @JsonProperty("incidentId")
    public long incidentId;

    @JsonProperty("lane")
    public String lane;

    @JsonProperty("lastModified")
    public String lastModified;

    @JsonProperty("locationCodes")
    public List<String> locationCodes;

    /**
     * Redeclares point under the parent's key, hiding BingResource.point in Java.
     */
    @JsonProperty("point")
    public BingPoint point;

    /**
     * Booleans read false when the key is absent, the same as an explicit false.
     */
    @JsonProperty("roadClosed")
    public boolean roadClosed;

    @JsonProperty("severity")
    public int severity;

    @JsonProperty("start")
    public String start;

    @JsonProperty("toPoint")
    public BingPoint toPoint;

    @JsonProperty("type")
    public int type;

    @JsonProperty("verified")
    public boolean verified;


    public BingTrafficIncident() {
    }
}
