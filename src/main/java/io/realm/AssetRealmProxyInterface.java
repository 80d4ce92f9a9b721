/*
 * Defines the Realm accessor contract for an asset record, with one realmGet$/realmSet$ pair per
 * persisted field. Here the id is a String, unlike the int ids in the document interface.
 */
package io.realm;

public interface AssetRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$code();
    public void realmSet$code(String value);
    public String realmGet$make();
    public void realmSet$make(String value);
    public String realmGet$model();
    public void realmSet$model(String value);
    public String realmGet$serialNumber();
    public void realmSet$serialNumber(String value);
    public String realmGet$location();
    public void realmSet$location(String value);
    /**
     * The numeric fields use boxed Integer, so each may be null when no reading is recorded. A
     * caller unboxing one into an int must check for null first.
     */
    public Integer realmGet$odometerUnitId();
    public void realmSet$odometerUnitId(Integer value);
    public Integer realmGet$odometer();
    public void realmSet$odometer(Integer value);
    public Integer realmGet$machineHours();
    public void realmSet$machineHours(Integer value);
    public String realmGet$assignedOperator();
    public void realmSet$assignedOperator(String value);
    public String realmGet$entityTag();
    public void realmSet$entityTag(String value);
    /**
     * companyId is also boxed here, while the document interface uses a primitive int for it.
     */
    public Integer realmGet$companyId();
    public void realmSet$companyId(Integer value);
    /**
     * Only the two flags are primitive booleans, so they default to false and never read as null.
     */
    public boolean realmGet$locallyModifiedFlag();
    public void realmSet$locallyModifiedFlag(boolean value);
    public boolean realmGet$deletedFlag();
    public void realmSet$deletedFlag(boolean value);
}
