/*
 * Declares getter and setter pairs, named realmGet$ or realmSet$ plus a property name, for an
 * assignment record held in Realm. A Realm proxy class implements them, so reads and writes go
 * through the stored object rather than a plain Java field. Most ids and dates here use boxed
 * types or references, so null is a legal value for them.
 */
package io.realm;

import ca.dortaro.safetymanager.data.ODataMeta;

import java.util.Date;

public interface AssignmentObjectRealmProxyInterface {
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public String realmGet$uniqueID();
    public void realmSet$uniqueID(String value);
    public Date realmGet$dueDate();
    public void realmSet$dueDate(Date value);
    public String realmGet$itemID();
    public void realmSet$itemID(String value);
    public String realmGet$FormName();
    public void realmSet$FormName(String value);
    public Integer realmGet$assignedToTeamId();
    public void realmSet$assignedToTeamId(Integer value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public Integer realmGet$assignedByUserId();
    public void realmSet$assignedByUserId(Integer value);
    public Integer realmGet$completedByUserId();
    public void realmSet$completedByUserId(Integer value);
    public Date realmGet$assignedOn();
    public void realmSet$assignedOn(Date value);
    public Integer realmGet$AssignedToUserId();
    public void realmSet$AssignedToUserId(Integer value);
    public Integer realmGet$FormID();
    public void realmSet$FormID(Integer value);
    public Date realmGet$completedOn();
    public void realmSet$completedOn(Date value);
    /**
     * Typed as an ODataMeta object rather than a scalar, so it is fetched and replaced as a whole.
     */
    public ODataMeta realmGet$odataMeta();
    public void realmSet$odataMeta(ODataMeta value);
    public Integer realmGet$CompanyFormId();
    public void realmSet$CompanyFormId(Integer value);
    /**
     * A primitive boolean, unlike the boxed fields above, so it can never be null and reads false
     * until set.
     */
    public boolean realmGet$locallyModifiedFlag();
    public void realmSet$locallyModifiedFlag(boolean value);
}
