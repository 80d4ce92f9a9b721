/*
 * Declares Realm accessor pairs for a journey: its name, description, status, priority, how it was
 * created, check-in and escalation timing, notification settings, company, creator, creation time
 * and GUID, plus the shared entity tag and deleted and locally modified flags. Every numeric field
 * is a primitive int, so none of them can be null and each reads 0 when unset.
 */
package io.realm;

import java.util.Date;

public interface JourneyRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public int realmGet$statusId();
    public void realmSet$statusId(int value);
    public boolean realmGet$isActive();
    public void realmSet$isActive(boolean value);
    public int realmGet$priorityId();
    public void realmSet$priorityId(int value);
    public int realmGet$creationSourceId();
    public void realmSet$creationSourceId(int value);
    /**
     * Both timing fields are counts of minutes; for example, a check-in interval of 60 means one
     * hour between check-ins.
     */
    public int realmGet$checkinIntervalMinutes();
    public void realmSet$checkinIntervalMinutes(int value);
    public int realmGet$notificationLevel();
    public void realmSet$notificationLevel(int value);
    /**
     * Held as a String rather than a Date, so its format is whatever callers write into it.
     */
    public String realmGet$incidentNotificationLastSentOn();
    public void realmSet$incidentNotificationLastSentOn(String value);
    public int realmGet$escalationMinutes();
    public void realmSet$escalationMinutes(int value);
    public boolean realmGet$notifySafetyManagers();
    public void realmSet$notifySafetyManagers(boolean value);
    public int realmGet$companyId();
    public void realmSet$companyId(int value);
    public int realmGet$createdByUserId();
    public void realmSet$createdByUserId(int value);
    public Date realmGet$createdOn();
    public void realmSet$createdOn(Date value);
    public String realmGet$guidString();
    public void realmSet$guidString(String value);
    public String realmGet$entityTag();
    public void realmSet$entityTag(String value);
    public boolean realmGet$deletedFlag();
    public void realmSet$deletedFlag(boolean value);
    public boolean realmGet$locallyModifiedFlag();
    public void realmSet$locallyModifiedFlag(boolean value);
}
