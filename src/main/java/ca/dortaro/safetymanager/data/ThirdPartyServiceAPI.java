/*
 * Fetches Bing Maps location and route results, each from a caller-built URL that @Url substitutes
 * for the annotation path.
 */
package ca.dortaro.safetymanager.data;

import ca.dortaro.safetymanager.data.bingDataObjects.BingFindLocationOrRouteByQueryResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ThirdPartyServiceAPI {

	@GET
	Call<BingFindLocationOrRouteByQueryResponse> getLocationByQueryBingMap(@Url String url);

	@GET
	Call<BingFindLocationOrRouteByQueryResponse> getRouteByQueryBingMap(@Url String url);
}
