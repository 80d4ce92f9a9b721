/*
 * Declares Realm accessor pairs for a person who can be added to a journey: an int Id, a name, a
 * phone number for SMS and an active state.
 */
package io.realm;

public interface JourneyEmployeeRealmProxyInterface {
    public int realmGet$Id();
    public void realmSet$Id(int value);
    public String realmGet$Name();
    public void realmSet$Name(String value);
    public String realmGet$SMSPhoneNumber();
    public void realmSet$SMSPhoneNumber(String value);
    public boolean realmGet$IsActive();
    public void realmSet$IsActive(boolean value);
}
