/*
 * Top-level JSON envelope: Jackson fills the status fields and a list of resource sets, each
 * holding the actual results. It has the same keys as the general response type except
 * errorDetails.
 */
package ca.dortaro.safetymanager.data.bingDataObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * This class is used for API data.
 */
public class BingFindLocationOrRouteByQueryResponse {
    @JsonProperty("authenticationResultCode")
    public String authenticationResultCode;

    @JsonProperty("brandLogoUri")
    public String brandLogoUri;

    @JsonProperty("copyright")
    public String copyright;

    @JsonProperty("resourceSets")
    public List<BingResourceSet> resourceSets;

    /**
     * Stays 0 if the key is absent.
     */
    @JsonProperty("statusCode")
    public int statusCode;

    @JsonProperty("statusDescription")
    public String statusDescription;

    @JsonProperty("traceId")
    public String traceId;


    public BingFindLocationOrRouteByQueryResponse() {
    }
}
