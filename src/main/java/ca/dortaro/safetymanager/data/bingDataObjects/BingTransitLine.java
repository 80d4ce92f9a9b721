/*
 * Transit line data: names, phone, provider and uri as strings, and the agency id and the two
 * colors as longs, each long left at 0 when its key is missing.
 */
package ca.dortaro.safetymanager.data.bingDataObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BingTransitLine {
    @JsonProperty("abbreviatedName")
    public String abbreviatedName;

    @JsonProperty("agencyId")
    public long agencyId;

    @JsonProperty("agencyName")
    public String agencyName;

    @JsonProperty("lineColor")
    public long lineColor;

    @JsonProperty("lineTextColor")
    public long lineTextColor;

    @JsonProperty("phoneNumber")
    public String phoneNumber;

    @JsonProperty("providerInfo")
    public String providerInfo;

    @JsonProperty("uri")
    public String uri;

    @JsonProperty("verboseName")
    public String verboseName;


    public BingTransitLine() {
    }
}
