package ca.dortaro.safetymanager.data.bingDataObjects.callbacks;

import ca.dortaro.safetymanager.data.bingDataObjects.BingFindLocationOrRouteByQueryResponse;

/**
 * Interface to be used for the Bing request object
 */
public interface BingMapsCallback {

    /**
     * Only a success path is declared; implementers receive the parsed response.
     */
    public void onSuccess(BingFindLocationOrRouteByQueryResponse response);

}
