/*
 * Declares matching realmGet$/realmSet$ accessor pairs for a user's course exemption: primitive
 * int user, course and company ids, a creation timestamp, deleted and locally-modified flags, and
 * an entity tag string.
 */
package io.realm;

import java.util.Date;

public interface UserExemptedCertificatesRealmProxyInterface {
    public int realmGet$id();
    public int realmGet$userId();
    public int realmGet$courseId();
    public int realmGet$companyId();
    public Date realmGet$creationTimestamp();
    public boolean realmGet$deletedFlag();
    public boolean realmGet$locallyModifiedFlag();
    public String realmGet$entityTag();
    public void realmSet$id(int value);
    public void realmSet$userId(int value);
    public void realmSet$courseId(int value);
    public void realmSet$companyId(int value);
    public void realmSet$creationTimestamp(Date value);
    public void realmSet$deletedFlag(boolean value);
    public void realmSet$locallyModifiedFlag(boolean value);
    public void realmSet$entityTag(String value);
}
