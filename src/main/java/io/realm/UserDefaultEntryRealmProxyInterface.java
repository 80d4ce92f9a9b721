/*
 * Declares accessor pairs for a per-user default value of a named field; the Integer teamId can be
 * null, unlike the int userId.
 */
package io.realm;

public interface UserDefaultEntryRealmProxyInterface {
    public String realmGet$id();
    public String realmGet$fieldName();
    public String realmGet$defaultValue();
    public int realmGet$userId();
    public Integer realmGet$teamId();
    public void realmSet$id(String value);
    public void realmSet$fieldName(String value);
    public void realmSet$defaultValue(String value);
    public void realmSet$userId(int value);
    public void realmSet$teamId(Integer value);
}
