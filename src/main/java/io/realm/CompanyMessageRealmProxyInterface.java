/*
 * Declares Realm accessor pairs for a company message: its text, author name, priority, interval
 * type, whether it is always shown, when it was acknowledged, and the shared entity tag and
 * deleted and locally modified flags. Unlike most records here, the id is a String rather than an
 * int.
 */
package io.realm;

import java.util.Date;

public interface CompanyMessageRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public int realmGet$companyId();
    public void realmSet$companyId(int value);
    public Date realmGet$createdOn();
    public void realmSet$createdOn(Date value);
    public String realmGet$createdByUserName();
    public void realmSet$createdByUserName(String value);
    public Date realmGet$lastModifiedOn();
    public void realmSet$lastModifiedOn(Date value);
    public String realmGet$message();
    public void realmSet$message(String value);
    public boolean realmGet$isAlwaysShown();
    public void realmSet$isAlwaysShown(boolean value);
    public int realmGet$priority();
    public void realmSet$priority(int value);
    public int realmGet$messageIntervalTypeId();
    public void realmSet$messageIntervalTypeId(int value);
    /**
     * A Date reference, so it can be null, for example when no acknowledgement has been recorded.
     */
    public Date realmGet$dateAcknowledged();
    public void realmSet$dateAcknowledged(Date value);
    public String realmGet$entityTag();
    public void realmSet$entityTag(String value);
    public Date realmGet$creationTimestamp();
    public void realmSet$creationTimestamp(Date value);
    public boolean realmGet$deletedFlag();
    public void realmSet$deletedFlag(boolean value);
    public boolean realmGet$locallyModifiedFlag();
    public void realmSet$locallyModifiedFlag(boolean value);
}
