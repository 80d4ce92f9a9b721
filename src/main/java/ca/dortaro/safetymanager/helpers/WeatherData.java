/*
 * Current weather readings, each as a display string, plus a full text report.
 */
package ca.dortaro.safetymanager.helpers;

public interface WeatherData {

  public String getTemperature();

  public String getDescription();

  public String getAirPressure();

  public String getWind();

  public String getHumidity();

  public String getVisibility();

  public String getCloudCover();

  public String getPrecipitation();

  public String getFullReport();
}
