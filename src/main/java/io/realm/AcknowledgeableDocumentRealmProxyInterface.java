/*
 * Defines the Realm accessor contract for an acknowledgeable document record, with one
 * realmGet$/realmSet$ pair per persisted field. Primitive types such as int and boolean cannot
 * hold null, so those fields always have a value. The acknowledgement accessor links to a
 * UserAcknowledgedDocument object instead of holding a plain value.
 */
package io.realm;

import ca.dortaro.safetymanager.db.UserAcknowledgedDocument;

import java.util.Date;

public interface AcknowledgeableDocumentRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public Date realmGet$createdOn();
    public void realmSet$createdOn(Date value);
    public Date realmGet$creationTimestamp();
    public void realmSet$creationTimestamp(Date value);
    public String realmGet$entityTag();
    public void realmSet$entityTag(String value);
    /**
     * createdByUserId is a primitive int, so an unset user reads as zero, not null.
     */
    public int realmGet$createdByUserId();
    public void realmSet$createdByUserId(int value);
    /**
     * The local-modification and deletion flags are booleans that default to false.
     */
    public boolean realmGet$locallyModifiedFlag();
    public void realmSet$locallyModifiedFlag(boolean value);
    public boolean realmGet$deletedFlag();
    public void realmSet$deletedFlag(boolean value);
    public int realmGet$companyId();
    public void realmSet$companyId(int value);
    public String realmGet$absoluteFilename();
    public void realmSet$absoluteFilename(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public int realmGet$typeId();
    public void realmSet$typeId(int value);
    public int realmGet$fileId();
    public void realmSet$fileId(int value);
    public boolean realmGet$isActive();
    public void realmSet$isActive(boolean value);
    /**
     * This accessor pair holds a reference to another Realm object, so reads and writes go through
     * the related record.
     */
    public UserAcknowledgedDocument realmGet$acknowledgement();
    public void realmSet$acknowledgement(UserAcknowledgedDocument value);
}
