/*
 * Declares the accessor contract for a course record held in Realm. Each persisted field has a
 * realmGet$ reader and a realmSet$ writer of the same type, so an implementing object can send
 * every field read and write through the store. The pairs are independent, and no call order
 * between them is required.
 */
package io.realm;

import java.util.Date;

public interface LMSCourseRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$avatarUrl();
    public void realmSet$avatarUrl(String value);
    public String realmGet$bigAvatarUrl();
    public void realmSet$bigAvatarUrl(String value);
    public String realmGet$certificationDuration();
    public void realmSet$certificationDuration(String value);
    public Date realmGet$creationDate();
    public void realmSet$creationDate(Date value);
    public Date realmGet$creationTimestamp();
    public void realmSet$creationTimestamp(Date value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$entityTag();
    public void realmSet$entityTag(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$price();
    public void realmSet$price(String value);
    public boolean realmGet$deletedFlag();
    public void realmSet$deletedFlag(boolean value);
    public boolean realmGet$locallyModifiedFlag();
    public void realmSet$locallyModifiedFlag(boolean value);
    /**
     * lmscourseId is a separate field from id, with its own pair of int accessors.
     */
    public int realmGet$lmscourseId();
    public void realmSet$lmscourseId(int value);
    /**
     * These are boxed Integer values, unlike the int fields, so they can be null as well as zero.
     */
    public Integer realmGet$restrictedToCompanyId();
    public void realmSet$restrictedToCompanyId(Integer value);
    public Integer realmGet$timeLimitMinutes();
    public void realmSet$timeLimitMinutes(Integer value);
}
