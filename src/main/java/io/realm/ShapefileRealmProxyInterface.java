/*
 * Declares Realm accessor pairs for a shapefile entry: its filename, URL, name, description and
 * display order, plus an entity tag and deleted and locally modified flags.
 */
package io.realm;

public interface ShapefileRealmProxyInterface {
    /**
     * id is a primitive int here and can never be null, while displayOrder is a boxed Integer that
     * may be null.
     */
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$filename();
    public void realmSet$filename(String value);
    public String realmGet$URL();
    public void realmSet$URL(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public Integer realmGet$displayOrder();
    public void realmSet$displayOrder(Integer value);
    public String realmGet$entityTag();
    public void realmSet$entityTag(String value);
    public boolean realmGet$deletedFlag();
    public void realmSet$deletedFlag(boolean value);
    public boolean realmGet$locallyModifiedFlag();
    public void realmSet$locallyModifiedFlag(boolean value);
}
