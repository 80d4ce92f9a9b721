/*
 * Declares accessors for one node of a team hierarchy. Each node stores its parent's id in
 * parentOrganizationTeamHierarchyId rather than as an object link, so walking up the tree means
 * looking up a node by that id.
 */
package io.realm;

import java.util.Date;

public interface OrganizationTeamHierarchyRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$branch();
    public void realmSet$branch(String value);
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public Date realmGet$creationTimestamp();
    public void realmSet$creationTimestamp(Date value);
    public String realmGet$entityTag();
    public void realmSet$entityTag(String value);
    /**
     * This is a boxed Integer, so it can be null where there is no parent id.
     */
    public Integer realmGet$parentOrganizationTeamHierarchyId();
    public void realmSet$parentOrganizationTeamHierarchyId(Integer value);
    public String realmGet$color();
    public void realmSet$color(String value);
    public boolean realmGet$deletedFlag();
    public void realmSet$deletedFlag(boolean value);
    public Integer realmGet$companyId();
    public void realmSet$companyId(Integer value);
    public boolean realmGet$locallyModifiedFlag();
    public void realmSet$locallyModifiedFlag(boolean value);
}
