/*
 * Declares Realm accessor pairs for a camera event: the recorded file's name, size and duration,
 * when it was created and uploaded, and sync bookkeeping through an entity tag and deleted and
 * locally modified flags. The camera appears both as a string key and as a Camera object, and the
 * creator both as a boxed user id and as a User object. Each of these is its own accessor pair.
 */
package io.realm;

import ca.dortaro.safetymanager.db.Camera;
import ca.dortaro.safetymanager.db.User;

import java.util.Date;

public interface CameraEventRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$cameraId();
    public void realmSet$cameraId(String value);
    public Camera realmGet$camera();
    public void realmSet$camera(Camera value);
    public Date realmGet$createdOn();
    public void realmSet$createdOn(Date value);
    public String realmGet$filename();
    public void realmSet$filename(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public int realmGet$durationInSeconds();
    public void realmSet$durationInSeconds(int value);
    /**
     * A long rather than an int, so file sizes above the int limit of 2147483647 bytes still fit.
     */
    public long realmGet$fileSize();
    public void realmSet$fileSize(long value);
    public Date realmGet$uploadedOn();
    public void realmSet$uploadedOn(Date value);
    public Integer realmGet$createdByUserId();
    public void realmSet$createdByUserId(Integer value);
    public Integer realmGet$companyId();
    public void realmSet$companyId(Integer value);
    public String realmGet$entityTag();
    public void realmSet$entityTag(String value);
    public boolean realmGet$deletedFlag();
    public void realmSet$deletedFlag(boolean value);
    public boolean realmGet$locallyModifiedFlag();
    public void realmSet$locallyModifiedFlag(boolean value);
    public User realmGet$createdByUser();
    public void realmSet$createdByUser(User value);
}
