package ca.dortaro.safetymanager.helpers;

import ca.dortaro.safetymanager.data.journey.TravelMethod;

import java.util.List;

/**
 * Looks up addresses and routes. A query can match several results, so each call returns a list.
 */
public interface LocationService {

    interface Address {
        String getAddress();
        Double getLongitude();
        Double getLatitude();
    }

    interface Route {
        double getEstimatedDuration();
    }

    //Get an address from Latitude and Longitude
    List<Address> getAddress(Double latitude, Double longitude);

    //Get an address or suggestions from an Address
    List<Address> getAddress(String originAddress);

    //Get Journey Routes
    List<Route> getRoutes(String originAddress, String destinationAddress, TravelMethod method);
}
