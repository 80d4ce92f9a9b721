/*
 * Declares accessor pairs, a realmGet$ getter and a realmSet$ setter, for every field of a
 * location tracking record: position and motion readings, identifiers, deleted and
 * locally-modified flags, entity tag, and message and battery details. Each setter takes exactly
 * the type its getter returns, and the setters follow the getters in the same order, so adding or
 * retyping a field means changing both declarations.
 */
package io.realm;

import java.util.Date;

public interface TrackingDataRealmProxyInterface {
    public int realmGet$id();
    public int realmGet$trackingId();
    public String realmGet$trackerId();
    public String realmGet$trackerName();
    public int realmGet$companyId();
    /**
     * Coordinates and the accuracy, heading, speed and altitude readings are primitive doubles, so
     * none of them can be stored as missing.
     */
    public double realmGet$latitude();
    public double realmGet$longitude();
    public double realmGet$locationAccuracy();
    public double realmGet$locationHeading();
    public double realmGet$locationSpeed();
    public double realmGet$locationAltitude();
    public double realmGet$locationAltitudeAccuracy();
    public String realmGet$guidString();
    public boolean realmGet$deletedFlag();
    public boolean realmGet$locallyModifiedFlag();
    public String realmGet$entityTag();
    public String realmGet$modelId();
    /**
     * type, userId, messageId, hidden and showCustomMessage use boxed types, so unlike the
     * primitive ids and flags above they can hold null.
     */
    public Integer realmGet$type();
    public Integer realmGet$userId();
    public Date realmGet$dateTime();
    public String realmGet$messageType();
    public Integer realmGet$messageId();
    public String realmGet$messageContent();
    public Boolean realmGet$hidden();
    public String realmGet$batteryState();
    public Boolean realmGet$showCustomMessage();
    public void realmSet$id(int value);
    public void realmSet$trackingId(int value);
    public void realmSet$trackerId(String value);
    public void realmSet$trackerName(String value);
    public void realmSet$companyId(int value);
    public void realmSet$latitude(double value);
    public void realmSet$longitude(double value);
    public void realmSet$locationAccuracy(double value);
    public void realmSet$locationHeading(double value);
    public void realmSet$locationSpeed(double value);
    public void realmSet$locationAltitude(double value);
    public void realmSet$locationAltitudeAccuracy(double value);
    public void realmSet$guidString(String value);
    public void realmSet$deletedFlag(boolean value);
    public void realmSet$locallyModifiedFlag(boolean value);
    public void realmSet$entityTag(String value);
    public void realmSet$modelId(String value);
    public void realmSet$type(Integer value);
    public void realmSet$userId(Integer value);
    public void realmSet$dateTime(Date value);
    public void realmSet$messageType(String value);
    public void realmSet$messageId(Integer value);
    public void realmSet$messageContent(String value);
    public void realmSet$hidden(Boolean value);
    public void realmSet$batteryState(String value);
    public void realmSet$showCustomMessage(Boolean value);
}
