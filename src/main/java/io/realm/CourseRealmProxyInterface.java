/*
 * Declares Realm accessor pairs for a training course. It covers the course description, URL, name
 * and instructor, whether it is required, notification settings, retraining and default expiry
 * periods, price, duration, preferred vendor and creator. A course is also linked to one
 * UserCompletedCertificates object and one UserExemptedCertificates object. Primitive fields
 * always hold a value. The boxed Integer and Double fields may be null, which lets an unset
 * period, price or duration be told apart from zero.
 */
package io.realm;

import ca.dortaro.safetymanager.db.UserCompletedCertificates;
import ca.dortaro.safetymanager.db.UserExemptedCertificates;

import java.util.Date;

public interface CourseRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public boolean realmGet$isRequired();
    public void realmSet$isRequired(boolean value);
    public int realmGet$notificationLevel();
    public void realmSet$notificationLevel(int value);
    public int realmGet$companyId();
    public void realmSet$companyId(int value);
    public String realmGet$instructor();
    public void realmSet$instructor(String value);
    public int realmGet$notifyDaysInAdvance();
    public void realmSet$notifyDaysInAdvance(int value);
    public boolean realmGet$sendSafetyManagersSummary();
    public void realmSet$sendSafetyManagersSummary(boolean value);
    /**
     * Each period is split into an Integer amount and a separate Integer unit code, so a value
     * such as 12 means nothing without its matching units field. Both must be read and written as
     * a pair.
     */
    public Integer realmGet$retrainingInterval();
    public void realmSet$retrainingInterval(Integer value);
    public Integer realmGet$retrainingIntervalUnits();
    public void realmSet$retrainingIntervalUnits(Integer value);
    public Integer realmGet$defaultExpiry();
    public void realmSet$defaultExpiry(Integer value);
    public Integer realmGet$defaultExpiryUnits();
    public void realmSet$defaultExpiryUnits(Integer value);
    /**
     * A boxed Double, so a missing price is null rather than 0.0.
     */
    public Double realmGet$price();
    public void realmSet$price(Double value);
    public Integer realmGet$durationInMinutes();
    public void realmSet$durationInMinutes(Integer value);
    public String realmGet$preferredVendor();
    public void realmSet$preferredVendor(String value);
    public String realmGet$entityTag();
    public void realmSet$entityTag(String value);
    public Integer realmGet$createdByUserId();
    public void realmSet$createdByUserId(Integer value);
    public Date realmGet$creationTimestamp();
    public void realmSet$creationTimestamp(Date value);
    public Date realmGet$createdOn();
    public void realmSet$createdOn(Date value);
    public boolean realmGet$deletedFlag();
    public void realmSet$deletedFlag(boolean value);
    public boolean realmGet$locallyModifiedFlag();
    public void realmSet$locallyModifiedFlag(boolean value);
    /**
     * These accessors return whole linked objects rather than ids, so each holds at most one
     * completion and one exemption record per course.
     */
    public UserCompletedCertificates realmGet$completion();
    public void realmSet$completion(UserCompletedCertificates value);
    public UserExemptedCertificates realmGet$exemption();
    public void realmSet$exemption(UserExemptedCertificates value);
}
