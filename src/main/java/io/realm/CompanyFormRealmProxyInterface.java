/*
 * Declares Realm accessor pairs for a company form: its name, file, URL, upload date, size, type,
 * notification settings, where it is offered and display order, plus the shared entity tag and
 * deleted and locally modified flags. Primitive ints and booleans always hold a value, defaulting
 * to 0 or false. The boxed Integer fields, such as type, notificationLevel, displayOrder and
 * groupNamePicklistId, may be null when no value is set.
 */
package io.realm;

import java.util.Date;

public interface CompanyFormRealmProxyInterface {
    public int realmGet$Id();
    public void realmSet$Id(int value);
    public int realmGet$CompanyId();
    public void realmSet$CompanyId(int value);
    public String realmGet$Name();
    public void realmSet$Name(String value);
    public String realmGet$Filename();
    public void realmSet$Filename(String value);
    public String realmGet$Description();
    public void realmSet$Description(String value);
    public String realmGet$URL();
    public void realmSet$URL(String value);
    public Date realmGet$DateUploaded();
    public void realmSet$DateUploaded(Date value);
    /**
     * Color here and color further down differ only in case, so they are two distinct accessor
     * pairs and two separate properties; a value written through one is not read back through the
     * other.
     */
    public String realmGet$Color();
    public void realmSet$Color(String value);
    public int realmGet$Size();
    public void realmSet$Size(int value);
    public Integer realmGet$type();
    public void realmSet$type(Integer value);
    public boolean realmGet$isActive();
    public void realmSet$isActive(boolean value);
    public Integer realmGet$notificationLevel();
    public void realmSet$notificationLevel(Integer value);
    public String realmGet$entityTag();
    public void realmSet$entityTag(String value);
    public Date realmGet$creationTimestamp();
    public void realmSet$creationTimestamp(Date value);
    public boolean realmGet$deletedFlag();
    public void realmSet$deletedFlag(boolean value);
    /**
     * Unlike type above, which is a boxed Integer, mobileFormType is a primitive int, so it can
     * never be null and reads 0 when unset.
     */
    public int realmGet$mobileFormType();
    public void realmSet$mobileFormType(int value);
    public boolean realmGet$notifySafetyManagers();
    public void realmSet$notifySafetyManagers(boolean value);
    public Integer realmGet$displayOrder();
    public void realmSet$displayOrder(Integer value);
    public boolean realmGet$notifyTeamMembers();
    public void realmSet$notifyTeamMembers(boolean value);
    public Integer realmGet$groupNamePicklistId();
    public void realmSet$groupNamePicklistId(Integer value);
    public boolean realmGet$isAvailableOnDesktop();
    public void realmSet$isAvailableOnDesktop(boolean value);
    public boolean realmGet$isAvailableOnMobile();
    public void realmSet$isAvailableOnMobile(boolean value);
    public boolean realmGet$bypassEmailQueue();
    public void realmSet$bypassEmailQueue(boolean value);
    public String realmGet$color();
    public void realmSet$color(String value);
    public boolean realmGet$isArchiveOnly();
    public void realmSet$isArchiveOnly(boolean value);
    public boolean realmGet$locallyModifiedFlag();
    public void realmSet$locallyModifiedFlag(boolean value);
}
