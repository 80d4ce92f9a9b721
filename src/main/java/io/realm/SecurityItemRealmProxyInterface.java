/*
 * Declares realmGet$/realmSet$ accessor pairs for a security item record stored in Realm. It
 * carries many nullable Integer ids for a user, org team, company, form, reminder, template,
 * course, journey and scheduled item. Beside them are direct links to a User and an
 * OrganizationTeamHierarchy, and a relatedGuid string.
 */
package io.realm;

import ca.dortaro.safetymanager.db.OrganizationTeamHierarchy;
import ca.dortaro.safetymanager.db.User;

import java.util.Date;

public interface SecurityItemRealmProxyInterface {
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public Integer realmGet$userId();
    public void realmSet$userId(Integer value);
    public Integer realmGet$orgTeamId();
    public void realmSet$orgTeamId(Integer value);
    public Integer realmGet$companyId();
    public void realmSet$companyId(Integer value);
    /**
     * type is a primitive int, unlike the boxed ids around it, so it can never be null.
     */
    public int realmGet$type();
    public void realmSet$type(int value);
    /**
     * user and orgTeam are object links separate from the userId and orgTeamId numbers above;
     * nothing here keeps each link and its id in step.
     */
    public User realmGet$user();
    public void realmSet$user(User value);
    public OrganizationTeamHierarchy realmGet$orgTeam();
    public void realmSet$orgTeam(OrganizationTeamHierarchy value);
    public Integer realmGet$companyFormId();
    public void realmSet$companyFormId(Integer value);
    public Integer realmGet$formReminderId();
    public void realmSet$formReminderId(Integer value);
    public Integer realmGet$companyFormTemplateId();
    public void realmSet$companyFormTemplateId(Integer value);
    public Integer realmGet$courseId();
    public void realmSet$courseId(Integer value);
    public Integer realmGet$journeyId();
    public void realmSet$journeyId(Integer value);
    public Integer realmGet$scheduledItemId();
    public void realmSet$scheduledItemId(Integer value);
    public String realmGet$relatedGuid();
    public void realmSet$relatedGuid(String value);
    public String realmGet$guidString();
    public void realmSet$guidString(String value);
    public String realmGet$entityTag();
    public void realmSet$entityTag(String value);
    public Date realmGet$creationTimestamp();
    public void realmSet$creationTimestamp(Date value);
    public boolean realmGet$deletedFlag();
    public void realmSet$deletedFlag(boolean value);
    public boolean realmGet$locallyModifiedFlag();
    public void realmSet$locallyModifiedFlag(boolean value);
}
