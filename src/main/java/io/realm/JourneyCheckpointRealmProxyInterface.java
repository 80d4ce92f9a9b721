/*
 * Declares Realm accessor pairs for one checkpoint of a journey. It covers the departure and
 * arrival places with their coordinates, estimated departure and arrival times, the travel method
 * and whether the checkpoint is completed, along with the shared entity tag and deleted and
 * locally modified flags. The parent journey is referred to by both a string GUID and an int id,
 * and the checkpoint has its own GUID as well as its int id.
 */
package io.realm;

import java.util.Date;

public interface JourneyCheckpointRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$journeyGuid();
    public void realmSet$journeyGuid(String value);
    /**
     * journeyId is a primitive int, so a checkpoint whose journey has no server id yet still reads
     * 0 here; journeyGuid is the other reference to the journey.
     */
    public int realmGet$journeyId();
    public void realmSet$journeyId(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$arrivalLocation();
    public void realmSet$arrivalLocation(String value);
    /**
     * Each point is stored as separate boxed latitude and longitude values, and either may be null
     * on its own.
     */
    public Double realmGet$arrivalPointLatitude();
    public void realmSet$arrivalPointLatitude(Double value);
    public Double realmGet$arrivalPointLongitude();
    public void realmSet$arrivalPointLongitude(Double value);
    public int realmGet$travelMethodId();
    public void realmSet$travelMethodId(int value);
    public String realmGet$departureLocation();
    public void realmSet$departureLocation(String value);
    public Double realmGet$departurePointLatitude();
    public void realmSet$departurePointLatitude(Double value);
    public Double realmGet$departurePointLongitude();
    public void realmSet$departurePointLongitude(Double value);
    public Date realmGet$estimatedDepartureOn();
    public void realmSet$estimatedDepartureOn(Date value);
    public Date realmGet$estimatedArrivalOn();
    public void realmSet$estimatedArrivalOn(Date value);
    public int realmGet$companyId();
    public void realmSet$companyId(int value);
    public String realmGet$guidString();
    public void realmSet$guidString(String value);
    public Date realmGet$creationTimestamp();
    public void realmSet$creationTimestamp(Date value);
    public boolean realmGet$isCompleted();
    public void realmSet$isCompleted(boolean value);
    public String realmGet$entityTag();
    public void realmSet$entityTag(String value);
    public boolean realmGet$deletedFlag();
    public void realmSet$deletedFlag(boolean value);
    public boolean realmGet$locallyModifiedFlag();
    public void realmSet$locallyModifiedFlag(boolean value);
}
