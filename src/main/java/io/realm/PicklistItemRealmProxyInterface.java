/*
 * Declares get and set pairs for a picklist entry's fields: the integer id, type and company ID,
 * the string value, description and entity tag, and the deleted and locally modified flags.
 */
package io.realm;

public interface PicklistItemRealmProxyInterface {
    public String realmGet$entityTag();
    public void realmSet$entityTag(String value);
    public boolean realmGet$deletedFlag();
    public void realmSet$deletedFlag(boolean value);
    public boolean realmGet$locallyModifiedFlag();
    public void realmSet$locallyModifiedFlag(boolean value);
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$value();
    public void realmSet$value(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public int realmGet$type();
    public void realmSet$type(int value);
    public int realmGet$companyId();
    public void realmSet$companyId(int value);
}
