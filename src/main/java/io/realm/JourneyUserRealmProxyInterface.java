/*
 * Declares Realm accessor pairs for one user's place on a journey. It records the journey by both
 * GUID and int id, the user id, the user's role and contact method codes, and whether this user is
 * responsible for check-ins, along with the shared entity tag and deleted and locally modified
 * flags. All ids and codes are primitive ints, so they read 0 when unset.
 */
package io.realm;

public interface JourneyUserRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$guidString();
    public void realmSet$guidString(String value);
    public String realmGet$journeyGuid();
    public void realmSet$journeyGuid(String value);
    public int realmGet$journeyId();
    public void realmSet$journeyId(int value);
    public int realmGet$journeyRoleId();
    public void realmSet$journeyRoleId(int value);
    public int realmGet$journeyContactMethodId();
    public void realmSet$journeyContactMethodId(int value);
    public int realmGet$userId();
    public void realmSet$userId(int value);
    public boolean realmGet$isResponsibleForCheckin();
    public void realmSet$isResponsibleForCheckin(boolean value);
    public int realmGet$companyId();
    public void realmSet$companyId(int value);
    public String realmGet$entityTag();
    public void realmSet$entityTag(String value);
    public boolean realmGet$deletedFlag();
    public void realmSet$deletedFlag(boolean value);
    public boolean realmGet$locallyModifiedFlag();
    public void realmSet$locallyModifiedFlag(boolean value);
}
