/*
 * Route resource that redeclares six of its parent's fields under the same keys, hiding them in
 * Java, and adds the routeLegs list.
 */
package ca.dortaro.safetymanager.data.bingDataObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class BingRoute extends BingResource {
    @JsonProperty("distanceUnit")
    public String distanceUnit;

    @JsonProperty("durationUnit")
    public String durationUnit;

    @JsonProperty("id")
    public String id;

    @JsonProperty("routeLegs")
    public List<BingRouteLeg> routeLegs;

    @JsonProperty("routePath")
    public BingRoutePath routePath;

    @JsonProperty("travelDistance")
    public double travelDistance;

    @JsonProperty("travelDuration")
    public double travelDuration;


    public BingRoute() {
    }
}
