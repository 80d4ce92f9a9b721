/*
 * Declares accessors for bookkeeping on an OData record: deleted, modified and pending-save
 * booleans, plus a uniqueId string and an entityTag string.
 */
package io.realm;

public interface ODataMetaRealmProxyInterface {
    public boolean realmGet$isDeleted();
    public void realmSet$isDeleted(boolean value);
    public boolean realmGet$isModified();
    public void realmSet$isModified(boolean value);
    public boolean realmGet$isPendingSave();
    public void realmSet$isPendingSave(boolean value);
    public String realmGet$uniqueId();
    public void realmSet$uniqueId(String value);
    public String realmGet$entityTag();
    public void realmSet$entityTag(String value);
}
