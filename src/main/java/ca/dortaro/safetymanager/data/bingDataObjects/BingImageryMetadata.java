/*
 * Base for the birdseye and static-map metadata types, which inherit these keys; image size
 * arrives as strings, while the zoom limits are ints that default to 0.
 */
package ca.dortaro.safetymanager.data.bingDataObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class BingImageryMetadata {
    @JsonProperty("imageHeight")
    public String imageHeight;

    @JsonProperty("imageUrl")
    public String imageUrl;

    /**
     * Null, not empty, when the key is missing.
     */
    @JsonProperty("imageUrlSubdomains")
    public List<String> imageUrlSubdomains;

    @JsonProperty("imageWidth")
    public String imageWidth;

    @JsonProperty("vintageEnd")
    public String vintageEnd;

    @JsonProperty("vintageStart")
    public String vintageStart;

    @JsonProperty("zoomMax")
    public int zoomMax;

    @JsonProperty("zoomMin")
    public int zoomMin;


    public BingImageryMetadata() {
    }
}
