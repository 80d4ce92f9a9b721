/*
 * Declares paired realmGet$/realmSet$ accessors for a record linking a user to a course. The
 * course is reachable both as an LMSCourse object through realmGet$course and as a plain
 * lmscourseId number. Enrolment, completion and expiry are each held twice, once as a Date and
 * once as a boxed Integer timestamp. The interface ties neither copy to the other.
 */
package io.realm;

import ca.dortaro.safetymanager.db.LMSCourse;

import java.util.Date;

public interface LMSCourseUserRealmProxyInterface {
    /**
     * This is the object link to the course; lmscourseId below is a separate int field with its
     * own setter.
     */
    public LMSCourse realmGet$course();
    public void realmSet$course(LMSCourse value);
    public int realmGet$lmscourseId();
    public void realmSet$lmscourseId(int value);
    public int realmGet$lmsuserId();
    public void realmSet$lmsuserId(int value);
    public int realmGet$companyId();
    public void realmSet$companyId(int value);
    public Date realmGet$completedOnDate();
    public void realmSet$completedOnDate(Date value);
    /**
     * This is an Integer rather than int, so it can be null, which is distinct from a timestamp of
     * 0.
     */
    public Integer realmGet$completedOnTimestamp();
    public void realmSet$completedOnTimestamp(Integer value);
    public String realmGet$completionStatus();
    public void realmSet$completionStatus(String value);
    public Date realmGet$creationTimestamp();
    public void realmSet$creationTimestamp(Date value);
    public String realmGet$entityTag();
    public void realmSet$entityTag(String value);
    public Date realmGet$enrolledOnDate();
    public void realmSet$enrolledOnDate(Date value);
    public Integer realmGet$enrolledOnTimestamp();
    public void realmSet$enrolledOnTimestamp(Integer value);
    /**
     * This is a boxed Integer, so it can be null as well as 0 to 100 or any other int.
     */
    public Integer realmGet$completionPercentage();
    public void realmSet$completionPercentage(Integer value);
    public Date realmGet$expiredOnDate();
    public void realmSet$expiredOnDate(Date value);
    public Integer realmGet$expiredOnTimestamp();
    public void realmSet$expiredOnTimestamp(Integer value);
    public String realmGet$role();
    public void realmSet$role(String value);
    public boolean realmGet$deletedFlag();
    public void realmSet$deletedFlag(boolean value);
    public int realmGet$id();
    public void realmSet$id(int value);
    public boolean realmGet$locallyModifiedFlag();
    public void realmSet$locallyModifiedFlag(boolean value);
    public int realmGet$userId();
    public void realmSet$userId(int value);
}
