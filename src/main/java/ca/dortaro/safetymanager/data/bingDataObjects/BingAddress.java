/*
 * Holds an address read from JSON: Jackson binds each public field to the key named in its
 * annotation, using the empty constructor to create the object first.
 */
package ca.dortaro.safetymanager.data.bingDataObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BingAddress {
    @JsonProperty("addressLine")
    public String addressLine;

    @JsonProperty("adminDistrict")
    public String adminDistrict;

    @JsonProperty("adminDistrict2")
    public String adminDistrict2;

    @JsonProperty("countryRegion")
    public String countryRegion;

    @JsonProperty("countryRegionIso2")
    public String countryRegionIso2;

    @JsonProperty("formattedAddress")
    public String formattedAddress;

    @JsonProperty("landmark")
    public String landmark;

    @JsonProperty("locality")
    public String locality;

    @JsonProperty("neighborhood")
    public String neighborhood;

    @JsonProperty("postalCode")
    public String postalCode;


    /**
     * Must stay public and take no arguments for Jackson; every field starts null and stays null
     * if its key is missing.
     */
    public BingAddress() {
    }
}
