/*
 * Fetches current weather for a coordinate pair from a Norrador endpoint and returns the decoded
 * report as WeatherData. The constructor builds a typed NorradorWeatherAPI proxy through
 * OAuthAPIBuilder from the base URL, the OAuth client and the caller's Jackson mapper.
 * getCurrentConditions then makes one blocking call on that proxy per request. Any failure is
 * passed to InsightHelper and reaches the caller only as a null result.
 */
package ca.dortaro.safetymanager.helpers.weatherserviceproviders;

import ca.dortaro.safetymanager.helpers.InsightHelper;
import ca.dortaro.safetymanager.helpers.WeatherData;
import ca.dortaro.safetymanager.helpers.WeatherService;
import ca.dortaro.safetymanager.helpers.oauth.OAuthAPIBuilder;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.norrador.oauthclient.OAuthClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Retrieve weather data from Norrador.
 **/
public class NorradorAPI implements WeatherService {

    /**
     * Built once in the constructor and reused by every call, so the base URL, OAuth client and
     * mapper are fixed for the life of the object.
     */
    private final NorradorWeatherAPI weatherAPI;

    public NorradorAPI(String baseUrl, final OAuthClient oAuthClient, ObjectMapper jsonMapper) throws IllegalArgumentException {
        weatherAPI = (new OAuthAPIBuilder(oAuthClient, baseUrl))
                .setObjectMapper(jsonMapper)
                .build(NorradorWeatherAPI.class);
    }

    @Override
    public WeatherData getCurrentConditions(double latitude, double longitude) {
        // Every Exception raised in this block ends in the catch below, including the two thrown
        // for bad responses, so no Exception escapes this method.
        try {
            // Execute the call
            Response<NorradorAPI.WeatherReport> response = weatherAPI.getConditions(latitude, longitude)
                    .execute();

            // Make sure the response is not null
            if (response != null) {
                if (response.isSuccessful())
                    return response.body();
                else {
                    // A non-success status such as 404 becomes an exception that carries the code,
                    // so it is tracked the same way as a transport failure.
                    throw new Exception("Response failed, result code is " + Integer.toString(response.code()));
                }
            } else {
                throw new Exception("Null response returned");
            }

        } catch (Exception e) {
            // The exception is tracked rather than rethrown, so the caller sees only the null
            // returned below and cannot tell one failure from another.
            InsightHelper.trackException("Error getting weather conditions", e);
        }

        return null;
    }

    private interface NorradorWeatherAPI {
        /**
         * Both coordinates are substituted into the OData-style key segment of this relative path,
         * which resolves against the base URL given to the constructor.
         */
        @GET("odata/GetCurrentWeather(Latitude={latitude},Longitude={longitude})")
        Call<WeatherReport> getConditions(@Path("latitude") double latitude, @Path("longitude") double longitude);
    }

    /**
     * Jackson fills each field from the JSON property of the same name. The getters return these
     * strings as delivered, so units and wording come from the service, and a property missing
     * from the reply reads as null.
     */
    public static class WeatherReport implements WeatherData {
        @JsonProperty("Summary")
        public String Summary;
        @JsonProperty("Temperature")
        public String Temperature;
        @JsonProperty("Wind")
        public String Wind;
        @JsonProperty("RelativeHumidity")
        public String RelativeHumidity;
        @JsonProperty("Visibility")
        public String Visibility;
        @JsonProperty("Precipitation")
        public String Precipitation;
        @JsonProperty("CloudCover")
        public String CloudCover;
        @JsonProperty("AirPressure")
        public String AirPressure;
        @JsonProperty("FullReport")
        public String FullReport;

        @Override
        public String getDescription() {
            // The interface's description is the service's Summary field.
            return this.Summary;
        }

        @Override
        public String getTemperature() {
            return this.Temperature;
        }

        @Override
        public String getWind() {
            return this.Wind;
        }

        @Override
        public String getHumidity() {
            return this.RelativeHumidity;
        }

        @Override
        public String getVisibility() {
            return this.Visibility;
        }

        @Override
        public String getPrecipitation() {
            return this.Precipitation;
        }

        @Override
        public String getCloudCover() {
            return this.CloudCover;
        }

        @Override
        public String getAirPressure() {
            return this.AirPressure;
        }

        @Override
        public String getFullReport() {
            return this.FullReport;
        }
    }
}
