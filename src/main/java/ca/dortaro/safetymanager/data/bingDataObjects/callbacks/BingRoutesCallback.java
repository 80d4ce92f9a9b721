package ca.dortaro.safetymanager.data.bingDataObjects.callbacks;

import ca.dortaro.safetymanager.data.bingDataObjects.BingFindLocationOrRouteByQueryResponse;

/**
 * Interface to be used for the Bing request object
 */
public interface BingRoutesCallback {

    /**
     * Same signature as BingMapsCallback, but a separate type, so neither can stand in for the
     * other.
     */
    public void onSuccess(BingFindLocationOrRouteByQueryResponse response);

}
