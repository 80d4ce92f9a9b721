package ca.dortaro.safetymanager.helpers.locationserviceproviders;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.bingDataObjects.BingFindLocationOrRouteByQueryResponse;
import ca.dortaro.safetymanager.data.bingDataObjects.BingResource;
import ca.dortaro.safetymanager.data.journey.TravelMethod;
import ca.dortaro.safetymanager.helpers.ConfigHelper;
import ca.dortaro.safetymanager.helpers.FunctionCompat;
import ca.dortaro.safetymanager.helpers.InsightHelper;
import ca.dortaro.safetymanager.helpers.LocationService;

import java.util.LinkedList;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class BingServiceProvider implements LocationService {

	public static final String BingAPIKey = "YOUR_BING_MAPS_KEY";

	private BingAPI api; // variable to hold BING api to use.

	private String getBingName(TravelMethod travelMethod) {
		if (travelMethod == null)
		{
			travelMethod = TravelMethod.Unknown;
		}

		switch (travelMethod) {
			case Unknown: return "";
			case Walk:
			case Bicycle: return "Walking";
			case Car:
			case Motorcycle: return "Driving";
			case Bus: return "Transit";
		}

		// Default just return empty string as we don't have a valid identifier name.
		return "";
	}

	public BingServiceProvider(final OkHttpClient httpClient, final Converter.Factory converterFactory)
	{

		// Point Retrofit at the Bing Maps REST service using the given converter and http client.
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(ConfigHelper.getStringPreference(R.string.pref_bing_address, "http://dev.virtualearth.net"))
				.addConverterFactory(converterFactory)
				.client(httpClient)
				.build();

		api = retrofit.create(BingAPI.class);

	}

	private interface BingAPI {

		@GET ("REST/V1/Routes/{travelMethod}?o=json&key=" + BingAPIKey)
		Call<BingFindLocationOrRouteByQueryResponse> getRoute(
				@Path("travelMethod") String travelMethod, @Query("wp.0") String departureLocation,
				@Query("wp.1") String arrivalLocation
		);

		@GET ("REST/v1/Locations?o=json&key=" + BingAPIKey)
		Call<BingFindLocationOrRouteByQueryResponse> getLocation(@Query("q") String address);

		@GET ("REST/v1/Locations/{latitude},{longitude}?o=json&key=" + BingAPIKey)
		Call<BingFindLocationOrRouteByQueryResponse> getAddress(@Path("latitude") double latitude, @Path("longitude") double longitude);

	}

	/**
	 * This executes an HTTP Call and processes all basic Bing responses and error handling. Each response resource is sent to the callback.
	 * @param withCall The call to make to Bing.
	 * @param callback The callback to receive resources from the Bing response.
	 * @return True, when we were able to process all the resources, false when we could not.
	 */
	private boolean doCall(Call<BingFindLocationOrRouteByQueryResponse> withCall, FunctionCompat<BingResource, Void> callback) {
		BingFindLocationOrRouteByQueryResponse response;
		try {
			final Response<BingFindLocationOrRouteByQueryResponse> httpResponse = withCall.execute();
			if (httpResponse.body() == null || !httpResponse.isSuccessful()) {
				throw new Exception("Response not valid: " + httpResponse);
			}

			response = httpResponse.body();
		}
		catch (Exception ex) {
			InsightHelper.trackException("BingServiceProvider.getRoutes()", ex);
			return false;
		}

		if (response.resourceSets != null && response.resourceSets.size() > 0 && response.resourceSets.get(0).resources != null) {
			for (BingResource resource : response.resourceSets.get(0).resources)
				callback.apply(resource);
		}

		return true;
	}

	/**
	 * This executes an HTTP Call, processes all standard responses and error handling, and returns list of addresses returned by Bing.
	 * @param withCall The call to Bing API to make.
	 * @return Null, if failed to process, and list of addresses found (otherwise).
	 */
	private List<Address> doAddressCall(Call<BingFindLocationOrRouteByQueryResponse> withCall) {
		final List<Address> listofAddresses = new LinkedList<>();
		if (!doCall(withCall, new FunctionCompat<BingResource, Void>() {

			/**
			 * Transform the a Bing type object into a safety manager type object
			 * @param bingResource The bing object to transform.
			 */
			@Override
			public Void apply(final BingResource bingResource) {

				if (bingResource == null) {
					return null;
				}

				listofAddresses.add(new Address() {

					@Override
					public String getAddress() {
						if (bingResource.address != null && bingResource.address.formattedAddress != null) {
							return bingResource.address.formattedAddress;
						}
						return "";
					}

					@Override
					public Double getLatitude() {
						// The first coordinate is the latitude.
						if(bingResource.point != null && bingResource.point.coordinates != null && bingResource.point.coordinates.size() >= 1) {
							return bingResource.point.coordinates.get(0);
						}
						return null;
					}

					@Override
					public Double getLongitude() {
						// The second coordinate is the longitude.
						if(bingResource.point != null && bingResource.point.coordinates != null && bingResource.point.coordinates.size() >= 2) {
							return bingResource.point.coordinates.get(1);
						}
						return null;
					}
				});
				return null;
			}
		})) {
			return null;
		}

		// Return the list of addresses found.
		return listofAddresses;
	}

	@Override
	public List<Route> getRoutes(String departureLocation, String arrivalLocation, TravelMethod travelMethod) {
		// Make the call to Bing and process the resources.
		final List<Route> listOfRoutes= new LinkedList<>();
		if (!doCall(api.getRoute(getBingName(travelMethod), departureLocation, arrivalLocation), new FunctionCompat<BingResource, Void>() {

			@Override
			public Void apply(final BingResource bingResource) {
				listOfRoutes.add(new Route() {
					@Override
					public double getEstimatedDuration() {
						return bingResource.travelDuration;
					}

				});

				return null;
			}
		})) {
			// Failed to process the resources.
			return null;
		}

		// Return the list of routes found.
		return listOfRoutes;
	}


	@Override
	public List<Address> getAddress(String address) {
		return doAddressCall(api.getLocation(address));
	}

	@Override
	public List<Address> getAddress(Double latitude, Double longitude) {
		return doAddressCall(api.getAddress(latitude, longitude));
	}

}
