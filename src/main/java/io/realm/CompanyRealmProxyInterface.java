/*
 * Declares Realm accessor pairs for a company: its name, logo URLs, postal address, contact
 * details and website. It also holds email settings (whether to queue emails, whether to send on
 * weekends, a start and end time, and when the last course notification went out), a theme name,
 * an active state, a time zone offset and the shared entity tag and deleted and locally modified
 * flags. Every field is either a String, a Date, a primitive int or a primitive boolean.
 */
package io.realm;

import java.util.Date;

public interface CompanyRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$logoUrl();
    public void realmSet$logoUrl(String value);
    public String realmGet$partnerLogoUrl();
    public void realmSet$partnerLogoUrl(String value);
    public String realmGet$address();
    public void realmSet$address(String value);
    public String realmGet$city();
    public void realmSet$city(String value);
    public String realmGet$province();
    public void realmSet$province(String value);
    public String realmGet$postalCode();
    public void realmSet$postalCode(String value);
    public String realmGet$country();
    public void realmSet$country(String value);
    public String realmGet$phoneNumber();
    public void realmSet$phoneNumber(String value);
    public String realmGet$mainContact();
    public void realmSet$mainContact(String value);
    public String realmGet$mainContactEmailAddress();
    public void realmSet$mainContactEmailAddress(String value);
    public String realmGet$website();
    public void realmSet$website(String value);
    public boolean realmGet$queueEmails();
    public void realmSet$queueEmails(boolean value);
    public Date realmGet$lastCourseNotificationSentOn();
    public void realmSet$lastCourseNotificationSentOn(Date value);
    public boolean realmGet$sendOnWeekends();
    public void realmSet$sendOnWeekends(boolean value);
    /**
     * The start and end times are full Date values; nothing in this interface limits them to a
     * time of day.
     */
    public Date realmGet$startTime();
    public void realmSet$startTime(Date value);
    public Date realmGet$endTime();
    public void realmSet$endTime(Date value);
    public String realmGet$themeName();
    public void realmSet$themeName(String value);
    public boolean realmGet$isActive();
    public void realmSet$isActive(boolean value);
    /**
     * Stored as whole minutes, so an offset of an hour and a half is held as 90 and a half-hour
     * offset as 30.
     */
    public int realmGet$timeZoneOffsetInMinutes();
    public void realmSet$timeZoneOffsetInMinutes(int value);
    public String realmGet$entityTag();
    public void realmSet$entityTag(String value);
    public Date realmGet$creationTimestamp();
    public void realmSet$creationTimestamp(Date value);
    public boolean realmGet$deletedFlag();
    public void realmSet$deletedFlag(boolean value);
    public boolean realmGet$locallyModifiedFlag();
    public void realmSet$locallyModifiedFlag(boolean value);
}
