/*
 * Declares accessors for the signed-in session: the User object, a mobile authentication token
 * string, and an int Id.
 */
package io.realm;

import ca.dortaro.safetymanager.db.User;

public interface LoggedInUserRealmProxyInterface {
    public User realmGet$mUser();
    public void realmSet$mUser(User value);
    public String realmGet$mobileAuthenticationToken();
    public void realmSet$mobileAuthenticationToken(String value);
    public int realmGet$Id();
    public void realmSet$Id(int value);
}
