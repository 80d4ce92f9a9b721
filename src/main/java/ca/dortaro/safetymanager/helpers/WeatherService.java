/*
 * Looks up current weather for a latitude and longitude.
 */
package ca.dortaro.safetymanager.helpers;

public interface WeatherService {

  WeatherData getCurrentConditions(double latitude, double longitude);
}
