/*
 * Declares the accessor contract for a scheduled item stored in Realm: each stored field has a
 * realmGet$ and realmSet$ pair of matching type. Scalar fields use boxed Integer, String and Date,
 * so their getters may return null. The flags use primitive boolean, so they are always true or
 * false. To-many links to users, org teams, days and comments are RealmList values, and
 * requiredCompanyForm is a single object link.
 */
package io.realm;

import ca.dortaro.safetymanager.db.CompanyForm;
import ca.dortaro.safetymanager.db.ScheduledItemComment;
import ca.dortaro.safetymanager.db.ScheduledItemDay;
import ca.dortaro.safetymanager.db.SecurityItem;

import java.util.Date;

/**
 * Implementers must supply all 33 getter and setter pairs below; the $ is a legal Java identifier
 * character, so these names stay distinct from plain getId-style accessors.
 */
public interface ScheduledItemRealmProxyInterface {
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public Integer realmGet$companyId();
    public void realmSet$companyId(Integer value);
    public Integer realmGet$createdByUserId();
    public void realmSet$createdByUserId(Integer value);
    public String realmGet$subject();
    public void realmSet$subject(String value);
    public Date realmGet$createdOn();
    public void realmSet$createdOn(Date value);
    public Date realmGet$endDate();
    public void realmSet$endDate(Date value);
    public Date realmGet$startDate();
    public void realmSet$startDate(Date value);
    public Integer realmGet$tagId();
    public void realmSet$tagId(Integer value);
    public Integer realmGet$priorityId();
    public void realmSet$priorityId(Integer value);
    public Integer realmGet$statusId();
    public void realmSet$statusId(Integer value);
    public Integer realmGet$assignedToType();
    public void realmSet$assignedToType(Integer value);
    /**
     * users and orgteams both hold SecurityItem entries, so the two lists share one element type
     * and differ only in the field they are stored under.
     */
    public RealmList<SecurityItem> realmGet$users();
    public void realmSet$users(RealmList<SecurityItem> value);
    public RealmList<SecurityItem> realmGet$orgteams();
    public void realmSet$orgteams(RealmList<SecurityItem> value);
    /**
     * nextDueDate and lastReminderEmailSentOn are Date references and may be null, unlike the
     * primitive notify flags that follow the days list.
     */
    public Date realmGet$nextDueDate();
    public void realmSet$nextDueDate(Date value);
    public Date realmGet$lastReminderEmailSentOn();
    public void realmSet$lastReminderEmailSentOn(Date value);
    public RealmList<ScheduledItemDay> realmGet$days();
    public void realmSet$days(RealmList<ScheduledItemDay> value);
    public boolean realmGet$onOverdueNotifyManager();
    public void realmSet$onOverdueNotifyManager(boolean value);
    public boolean realmGet$onOverdueNotifySafetyAdmins();
    public void realmSet$onOverdueNotifySafetyAdmins(boolean value);
    public RealmList<ScheduledItemComment> realmGet$comments();
    public void realmSet$comments(RealmList<ScheduledItemComment> value);
    public boolean realmGet$isActive();
    public void realmSet$isActive(boolean value);
    /**
     * The daily, weekly and monthly intervals are separate boxed Integers, so each may be null
     * independently of the others.
     */
    public Integer realmGet$dailyInterval();
    public void realmSet$dailyInterval(Integer value);
    public Integer realmGet$weeklyInterval();
    public void realmSet$weeklyInterval(Integer value);
    public Integer realmGet$monthlyInterval();
    public void realmSet$monthlyInterval(Integer value);
    public Integer realmGet$requiredCompanyFormId();
    public void realmSet$requiredCompanyFormId(Integer value);
    public Integer realmGet$reminderDateType();
    public void realmSet$reminderDateType(Integer value);
    public Integer realmGet$requiredOnType();
    public void realmSet$requiredOnType(Integer value);
    /**
     * requiredCompanyForm links the CompanyForm object itself, while requiredCompanyFormId above
     * holds a number; nothing here ties the two together, so code that changes one must decide
     * what happens to the other.
     */
    public CompanyForm realmGet$requiredCompanyForm();
    public void realmSet$requiredCompanyForm(CompanyForm value);
    public Integer realmGet$weeklyDays();
    public void realmSet$weeklyDays(Integer value);
    /**
     * The last five pairs, guidString through locallyModifiedFlag, appear with the same names and
     * types in the SecurityItem interface, and entityTag plus the two flags also appear in the
     * Shapefile one.
     */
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
