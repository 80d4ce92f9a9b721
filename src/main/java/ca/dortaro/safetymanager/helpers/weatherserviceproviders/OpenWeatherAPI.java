/*
 * Fetches current conditions from OpenWeatherMap's 2.5 weather endpoint and turns the raw numeric
 * JSON into readable text. The constructor sets up a Retrofit service with the shared Jackson
 * mapper. getCurrentConditions makes one blocking request, decodes the reply into the nested
 * result classes and wraps it in an anonymous WeatherData. Each getter of that wrapper reads the
 * captured result, converts units, formats a string, and returns null when the parts it needs are
 * absent. getFullReport joins whatever the other getters produce, and WindDirectionName turns a
 * bearing into a compass name.
 */
package ca.dortaro.safetymanager.helpers.weatherserviceproviders;

import android.text.TextUtils;

import ca.dortaro.safetymanager.helpers.JsonHelper;
import ca.dortaro.safetymanager.helpers.WeatherData;
import ca.dortaro.safetymanager.helpers.WeatherService;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * A Web API for OpenWeatherMap.
 **/
public class OpenWeatherAPI implements WeatherService {

    final OpenWeatherWebAPI api;

    public OpenWeatherAPI() {
        // Create the Retrofit service and seed it with a Jackson Converter.
        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl("http://api.openweathermap.org")
                .addConverterFactory(JacksonConverterFactory.create(JsonHelper.getDefaultMapper()))
                .client(new OkHttpClient.Builder().build())
                .build();

        api = restAdapter.create(OpenWeatherWebAPI.class);
    }

    private interface OpenWeatherWebAPI {
        /**
         * Retrofit keeps the query string written in this path and appends lat and lon to it.
         */
        @GET("data/2.5/weather?appid=YOUR_OPENWEATHERMAP_APP_ID")
        Call<OpenWeatherResult> getConditions(
                @Query("lat") double latitude,
                @Query("lon") double longitude);
    }

    /**
     * Numeric fields use Double rather than double, so a value missing from the reply stays null
     * instead of becoming 0, and the getters test for that before use.
     */
    public static class OpenWeatherResult {
        /**
         * Only the first entry of this list is read, by getDescription.
         */
        @JsonProperty("weather") List<WeatherDetail> mainDetails;
        @JsonProperty("main") public MainDetail Main;
        @JsonProperty("wind") public WindDetail windDetail;
        @JsonProperty("visibility") public Double visibility;
        @JsonProperty("snow") public SnowDetail snowDetail;
        @JsonProperty("rain") public RainDetail rainDetail;
        @JsonProperty("clouds") public CloudDetail cloudDetail;
    }

    public static class WeatherDetail {
        @JsonProperty("id") public int id;
        @JsonProperty("main") public String briefDetail;
    }

    public static class MainDetail {
        @JsonProperty("temp") public Double temperature;
        @JsonProperty("pressure") public Double airPressure;
        @JsonProperty("humidity") public Double humidity;
    }

    public static class WindDetail {
        @JsonProperty("deg") public Double direction;
        @JsonProperty("speed") public Double speed;
    }

    public static class SnowDetail {
        @JsonProperty("1h") public Double lastHour;
    }

    public static class RainDetail {
        @JsonProperty("1h") public Double lastHour;
    }

    public static class CloudDetail {
        @JsonProperty("all") public Double cloudCover;
    }

    @Override
    public WeatherData getCurrentConditions(double latitude, double longitude) {

        try {
            // This is a blocking network call, so on Android it must not run on the main thread.
            // An IOException from the transport is caught at the end and turned into null.
            Response<OpenWeatherResult> response = api.getConditions(latitude, longitude).execute();

            // Retrofit leaves the body null for an unsuccessful HTTP status, so error replies also
            // end here as null.
            if (response.body() == null) {
                return null;
            }

            final OpenWeatherResult details = response.body();

            // The anonymous class captures details, so each getter rebuilds its string from the
            // same decoded result every time it is called.
            return new WeatherData() {
                @Override
                public String getDescription() {
                    // Guards against a missing or empty weather list, or a null first entry,
                    // before reading the short condition text.
                    if (details.mainDetails != null && details.mainDetails.size() >= 1 && details.mainDetails.get(0) != null) {
                        return details.mainDetails.get(0).briefDetail;
                    }

                    return null;
                }

                @Override
                public String getTemperature() {
                    if (details.Main == null || details.Main.temperature == null) {
                        return null;
                    }

                    // The value is taken as Kelvin. For example, 293.15 gives "20.00 °C".
                    // String.format uses the default locale, so the decimal separator can vary.
                    return String.format("%.2f \u00b0C", (details.Main.temperature - 273.15));
                }

                @Override
                public String getWind() {
                    // All three wind values are required, so a reply with a speed but no direction
                    // gives no wind text at all.
                    if (details.windDetail == null || details.windDetail.direction == null || details.windDetail.speed == null) {
                        return null;
                    }

                    // Multiplying by 3.6 converts metres per second to km/h. For example, speed 5
                    // and direction 200 give "Wind SSW 18.00 km/h".
                    return String.format("Wind %s %.2f km/h", WindDirectionName(details.windDetail.direction), (details.windDetail.speed * 3.6));
                }

                @Override
                public String getHumidity() {
                    if (details.Main == null || details.Main.humidity == null) {
                        return null;
                    }

                    // %% prints a literal percent sign, so a humidity of 64.4 gives "Relative
                    // humidity 64 %".
                    return String.format("Relative humidity %.0f %%", details.Main.humidity);
                }

                @Override
                public String getVisibility() {
                    if (details.visibility == null) {
                        return null;
                    }

                    // The value is divided by 1000, so 10000 is shown as 10.00 km.
                    return String.format("Visbility %.2f km", (details.visibility / 1000));
                }

                @Override
                public String getPrecipitation() {
                    // This returns early only when both parts are missing. A part that is present
                    // but has no 1h value is handled by the second null check below.
                    if (details.snowDetail == null && details.rainDetail == null) {
                        return null;
                    }

                    Double snow = null;
                    Double rain = null;

                    if (details.snowDetail != null && details.snowDetail.lastHour != null) {
                        // Snow is divided by 10 before it is added to rain. For example, snow 5
                        // and rain 2 give 0.5 + 2 = 2.5 mm.
                        snow = details.snowDetail.lastHour / 10;
                    }

                    if (details.rainDetail != null && details.rainDetail.lastHour != null) {
                        rain = details.rainDetail.lastHour;
                    }

                    if (snow == null && rain == null) {
                        return null;
                    }

                    // A missing side counts as 0.0, so rain 0.8 with no snow gives "Precipitation
                    // in the last hour 0.8 mm".
                    return String.format("Precipitation in the last hour %.1f mm", ((snow == null ? 0.0 : snow) + (rain == null ? 0.0 : rain)));
                }

                @Override
                public String getCloudCover() {
                    if (details.cloudDetail != null && details.cloudDetail.cloudCover != null) {
                        return String.format("Cloud cover %.0f %%", details.cloudDetail.cloudCover);
                    }

                    return null;
                }

                @Override
                public String getAirPressure() {
                    if (details.Main == null || details.Main.airPressure == null) {
                        return null;
                    }

                    // Dividing by 10 turns hectopascals into kilopascals, so 1013 gives "Air
                    // Pressure 101.30 kPa".
                    return String.format("Air Pressure %.2f kPa", (details.Main.airPressure / 10));
                }

                @Override
                public String getFullReport() {
                    // The order is fixed: description, temperature, wind, humidity, visibility,
                    // air pressure, precipitation, cloud cover. Each getter runs twice, once for
                    // the null check and once for the value.
                    final List<String> desc = new LinkedList<>();

                    if (getDescription() != null) desc.add(getDescription());
                    if (getTemperature() != null) desc.add(getTemperature());
                    if (getWind() != null) desc.add(getWind());
                    if (getHumidity() != null) desc.add(getHumidity());
                    if (getVisibility() != null) desc.add(getVisibility());
                    if (getAirPressure() != null) desc.add(getAirPressure());
                    if (getPrecipitation() != null) desc.add(getPrecipitation());
                    if (getCloudCover() != null) desc.add(getCloudCover());

                    // The result has one line per available item. When nothing is available it is
                    // an empty string, never null.
                    return TextUtils.join("\n", desc);
                }
            };
        }
        catch (IOException e) {
            // Only IOException is caught here, so runtime exceptions raised by the call or by
            // decoding still propagate to the caller.
            return null;
        }
    }

    /**
     * Maps a bearing in degrees to one of 16 compass points, each about 22.5 degrees wide with
     * bounds rounded to whole degrees. Upper bounds are inclusive, so 11 gives N and 11.5 gives
     * NNE.
     */
    private String WindDirectionName(double direction) {
        // N wraps around zero. Any value above 349 or at most 11 lands here, including negative
        // values and values above 360.
        if (direction > 349 || direction <= 11) {
            return "N";
        }
        else if (direction > 11 && direction <= 34) {
            return "NNE";
        }
        else if (direction > 34 && direction <= 56) {
            return "NE";
        }
        else if (direction > 56 && direction <= 79) {
            return "ENE";
        }
        else if (direction > 79 && direction <= 101) {
            return "E";
        }
        else if (direction > 101 && direction <= 124) {
            return "ESE";
        }
        else if (direction > 124 && direction <= 146) {
            return "SE";
        }
        else if (direction > 146 && direction <= 169) {
            return "SSE";
        }
        else if (direction > 169 && direction <= 191) {
            return "S";
        }
        else if (direction > 191 && direction <= 214) {
            return "SSW";
        }
        else if (direction > 214 && direction <= 236) {
            return "SW";
        }
        else if (direction > 236 && direction <= 259) {
            return "WSW";
        }
        else if (direction > 259 && direction <= 281) {
            return "W";
        }
        else if (direction > 281 && direction <= 304) {
            return "WNW";
        }
        else if (direction > 304 && direction <= 326) {
            return "NW";
        }
        else if (direction > 326 && direction <= 349) {
            return "NNW";
        }

        // Reached only when every comparison above is false, which happens only for NaN.
        return "";
    }
}
