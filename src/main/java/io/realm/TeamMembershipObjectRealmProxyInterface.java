/*
 * Declares getter and setter pairs for a string id plus integer user and team ids of a membership.
 */
package io.realm;

public interface TeamMembershipObjectRealmProxyInterface {
    public String realmGet$id();
    public int realmGet$userId();
    public int realmGet$teamId();
    public void realmSet$id(String value);
    public void realmSet$userId(int value);
    public void realmSet$teamId(int value);
}
