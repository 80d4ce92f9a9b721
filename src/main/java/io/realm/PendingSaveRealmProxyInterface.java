/*
 * Declares a getter and setter for one string field, jsonKey.
 */
package io.realm;

public interface PendingSaveRealmProxyInterface {
    public String realmGet$jsonKey();
    public void realmSet$jsonKey(String value);
}
