package ca.dortaro.safetymanager.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Data object used to parse ODATA type responses from the SafetyManager server.
 */
public class ODataGeneric {

    /**
     * Defaults are non-null, so a response that omits a field leaves "", 0 or an empty list.
     */
    @JsonProperty("@odata.context")
    public String context = "";

    @JsonProperty("@odata.count")
    public int count = 0;

    @JsonProperty("@odata.etag")
    public String eTag = "";

    /**
     * Nested entries are parsed as the same generic type, so any depth is accepted untyped.
     */
    @JsonProperty("value")
    public List<ODataGeneric> value = new ArrayList<>();

}
