/*
 * Top-level JSON envelope carrying status, branding and trace strings, an int status code, a list
 * of error detail strings and the resource sets that hold the results.
 */
package ca.dortaro.safetymanager.data.bingDataObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class BingResponse {
    @JsonProperty("authenticationResultCode")
    public String authenticationResultCode;

    @JsonProperty("brandLogoUri")
    public String brandLogoUri;

    @JsonProperty("copyright")
    public String copyright;

    /**
     * Null rather than empty when the key is absent.
     */
    @JsonProperty("errorDetails")
    public List<String> errorDetails;

    @JsonProperty("resourceSets")
    public List<BingResourceSet> resourceSets;

    @JsonProperty("statusCode")
    public int statusCode;

    @JsonProperty("statusDescription")
    public String statusDescription;

    @JsonProperty("traceId")
    public String traceId;


    public BingResponse() {
    }
}
