/*
 * Two strings, hintType and text, each null when its key is absent.
 */
package ca.dortaro.safetymanager.data.bingDataObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BingHint {
    @JsonProperty("hintType")
    public String hintType;

    @JsonProperty("text")
    public String text;


    public BingHint() {
    }
}
