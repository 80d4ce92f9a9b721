/*
 * Declares Realm accessor pairs for a completed form submission. It covers the submitted data, its
 * URL and size, which company, form and request it belongs to, and the organisational unit ids. It
 * also carries GPS position and accuracy, uploader, ownership and timestamps, grouping and tag
 * identifiers, a priority, a subject, a form version, and key phrase and sentiment score fields.
 * The company form and the completing and uploading users appear twice: as boxed Integer ids and
 * as linked CompanyForm and User objects. Each of these is a separate accessor pair. Besides the
 * shared entity tag and deleted and locally modified flags, there is also a string row version.
 */
package io.realm;

import ca.dortaro.safetymanager.db.CompanyForm;
import ca.dortaro.safetymanager.db.User;

import java.util.Date;

public interface FormCompletionRealmProxyInterface {
    /**
     * The id is a boxed Integer, so a submission can exist with a null Id, for example before the
     * server has assigned one.
     */
    public Integer realmGet$Id();
    public void realmSet$Id(Integer value);
    public Date realmGet$date();
    public void realmSet$date(Date value);
    public String realmGet$URL();
    public void realmSet$URL(String value);
    public String realmGet$formData();
    public void realmSet$formData(String value);
    /**
     * A primitive int, unlike the long size used for attachments, so values are limited to
     * 2147483647.
     */
    public int realmGet$filesize();
    public void realmSet$filesize(int value);
    public String realmGet$serverUniqueKey();
    public void realmSet$serverUniqueKey(String value);
    public Integer realmGet$CompanyId();
    public void realmSet$CompanyId(Integer value);
    public Integer realmGet$CompletedByUserId();
    public void realmSet$CompletedByUserId(Integer value);
    public Integer realmGet$CompanyFormId();
    public void realmSet$CompanyFormId(Integer value);
    public Integer realmGet$FormRequestId();
    public void realmSet$FormRequestId(Integer value);
    public String realmGet$rowVersion();
    public void realmSet$rowVersion(String value);
    public Integer realmGet$clientId();
    public void realmSet$clientId(Integer value);
    public Integer realmGet$departmentId();
    public void realmSet$departmentId(Integer value);
    public Integer realmGet$divisionId();
    public void realmSet$divisionId(Integer value);
    public Integer realmGet$locationId();
    public void realmSet$locationId(Integer value);
    /**
     * Coordinates and accuracies are boxed Doubles, so a missing position is null rather than 0.0,
     * which would be a real point at latitude 0 and longitude 0.
     */
    public Double realmGet$latitude();
    public void realmSet$latitude(Double value);
    public Double realmGet$longitude();
    public void realmSet$longitude(Double value);
    public Double realmGet$horizontalAccuracy();
    public void realmSet$horizontalAccuracy(Double value);
    public Integer realmGet$uploadedByUserId();
    public void realmSet$uploadedByUserId(Integer value);
    public Date realmGet$uploadedOn();
    public void realmSet$uploadedOn(Date value);
    /**
     * A boxed Boolean rather than a boolean, so it has three states: true, false and null.
     */
    public Boolean realmGet$visibleInGeospatial();
    public void realmSet$visibleInGeospatial(Boolean value);
    public Integer realmGet$formSubmissionSource();
    public void realmSet$formSubmissionSource(Integer value);
    public Integer realmGet$jobClassificationId();
    public void realmSet$jobClassificationId(Integer value);
    public Double realmGet$verticalAccuracy();
    public void realmSet$verticalAccuracy(Double value);
    public String realmGet$groupingIdentifier();
    public void realmSet$groupingIdentifier(String value);
    public String realmGet$tagIdentifier();
    public void realmSet$tagIdentifier(String value);
    public String realmGet$associatedAssetSerial();
    public void realmSet$associatedAssetSerial(String value);
    public Integer realmGet$priorityId();
    public void realmSet$priorityId(Integer value);
    public String realmGet$guidString();
    public void realmSet$guidString(String value);
    public String realmGet$subject();
    public void realmSet$subject(String value);
    public Integer realmGet$subContractorId();
    public void realmSet$subContractorId(Integer value);
    public Date realmGet$lastModifiedDate();
    public void realmSet$lastModifiedDate(Date value);
    public Date realmGet$createdOnDate();
    public void realmSet$createdOnDate(Date value);
    public Integer realmGet$ownedByUserId();
    public void realmSet$ownedByUserId(Integer value);
    public String realmGet$formVersion();
    public void realmSet$formVersion(String value);
    public String realmGet$cognitiveKeyPhrases();
    public void realmSet$cognitiveKeyPhrases(String value);
    public Double realmGet$cognitiveSentimentScore();
    public void realmSet$cognitiveSentimentScore(Double value);
    public String realmGet$entityTag();
    public void realmSet$entityTag(String value);
    public Date realmGet$creationTimestamp();
    public void realmSet$creationTimestamp(Date value);
    public boolean realmGet$deletedFlag();
    public void realmSet$deletedFlag(boolean value);
    public boolean realmGet$locallyModifiedFlag();
    public void realmSet$locallyModifiedFlag(boolean value);
    /**
     * These accessors return linked objects, while CompanyFormId, CompletedByUserId and
     * uploadedByUserId above hold the matching ids as separate properties.
     */
    public CompanyForm realmGet$companyForm();
    public void realmSet$companyForm(CompanyForm value);
    public User realmGet$mCompletedByUser();
    public void realmSet$mCompletedByUser(User value);
    public User realmGet$mUploadedByUser();
    public void realmSet$mUploadedByUser(User value);
}
