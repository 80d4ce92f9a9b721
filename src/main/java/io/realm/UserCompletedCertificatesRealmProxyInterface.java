/*
 * Declares matching realmGet$/realmSet$ accessor pairs for a user's completed certificate: name,
 * description, certification and expiry dates, picture and course URLs, course details, creator,
 * company, timestamps, deleted and locally-modified flags and an entity tag. Each setter takes the
 * exact type its getter returns.
 */
package io.realm;

import java.util.Date;

public interface UserCompletedCertificatesRealmProxyInterface {
    public int realmGet$id();
    public String realmGet$name();
    public String realmGet$description();
    public int realmGet$userId();
    public Date realmGet$certifiedOn();
    public Date realmGet$certificateExpiration();
    public String realmGet$certificatePictureUrl();
    /**
     * courseId, durationInMinutes and the Double price are boxed and can be null, while id, userId
     * and companyId are primitive ints that always hold a number.
     */
    public Integer realmGet$courseId();
    public Integer realmGet$durationInMinutes();
    public String realmGet$url();
    public Double realmGet$price();
    public String realmGet$instructor();
    /**
     * Like the other Date fields, this is an object reference and may be null.
     */
    public Date realmGet$lastNotificationSentOn();
    public Integer realmGet$createdByUserId();
    public Date realmGet$createdOn();
    public int realmGet$companyId();
    public Date realmGet$creationTimestamp();
    public boolean realmGet$deletedFlag();
    public boolean realmGet$locallyModifiedFlag();
    public String realmGet$entityTag();
    public void realmSet$id(int value);
    public void realmSet$name(String value);
    public void realmSet$description(String value);
    public void realmSet$userId(int value);
    public void realmSet$certifiedOn(Date value);
    public void realmSet$certificateExpiration(Date value);
    public void realmSet$certificatePictureUrl(String value);
    public void realmSet$courseId(Integer value);
    public void realmSet$durationInMinutes(Integer value);
    public void realmSet$url(String value);
    public void realmSet$price(Double value);
    public void realmSet$instructor(String value);
    public void realmSet$lastNotificationSentOn(Date value);
    public void realmSet$createdByUserId(Integer value);
    public void realmSet$createdOn(Date value);
    public void realmSet$companyId(int value);
    public void realmSet$creationTimestamp(Date value);
    public void realmSet$deletedFlag(boolean value);
    public void realmSet$locallyModifiedFlag(boolean value);
    public void realmSet$entityTag(String value);
}
