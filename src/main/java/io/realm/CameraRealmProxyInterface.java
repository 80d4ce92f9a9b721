/*
 * Declares Realm accessor pairs for a camera: an int id, a string camera key, a name, a
 * description, an active state, and the entity tag and deleted and locally modified flags that the
 * other synced records here also carry. Among the numeric fields only companyId is boxed, so it
 * alone of those can hold null.
 */
package io.realm;

public interface CameraRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$cameraId();
    public void realmSet$cameraId(String value);
    public boolean realmGet$isActive();
    public void realmSet$isActive(boolean value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public Integer realmGet$companyId();
    public void realmSet$companyId(Integer value);
    public String realmGet$entityTag();
    public void realmSet$entityTag(String value);
    public boolean realmGet$deletedFlag();
    public void realmSet$deletedFlag(boolean value);
    public boolean realmGet$locallyModifiedFlag();
    public void realmSet$locallyModifiedFlag(boolean value);
}
