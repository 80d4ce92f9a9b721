/*
 * Holds one training course as both a Realm record and a JSON body for an OData service: Jackson
 * maps service names such as Id, Name and CompanyId onto the properties, and Realm stores the
 * record keyed by the integer id. Beside the service data it keeps local sync state: the etag read
 * from @odata.etag, a deleted flag, a modified flag and a creation time. Callers can attach a
 * completion record or an exemption record at runtime. Those records decide what isCompleted and
 * isExempted return, and whether toString adds an expiry line.
 */
package ca.dortaro.safetymanager.db;

import ca.dortaro.safetymanager.data.EntityIDMarker;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.PrimaryKeyMarker;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.text.DateFormat;
import java.util.Date;

public class Course extends RealmObject implements ODataEntity {
    /**
     * Changed only through setLocallyDeleted and clearLocallyDeleted, so a record can be marked
     * for deletion while it is still stored.
     */
    private boolean deletedFlag;
    private boolean locallyModifiedFlag;
    /**
     * Stamped with the construction time and kept out of JSON by JsonIgnore.
     */
    @JsonIgnore
    private Date creationTimestamp;
    /**
     * Starts as an empty string in the constructor, so getEntityTag gives a string rather than
     * null until a tag is read from JSON.
     */
    private String entityTag;

    // Properties within OData entity

    @PrimaryKey
    @PrimaryKeyMarker
    @EntityIDMarker
    private int id;
    private int companyId;
    private String name;
    private String description;
    private String preferredVendor;
    private String instructor;
    private String url;
    /**
     * DefaultExpiry and RetrainingInterval each have a separate units field, and all four are
     * boxed Integers, so any of them can be null when the service omits it.
     */
    private Integer defaultExpiry;
    private Integer retrainingInterval;
    private Integer defaultExpiryUnits;
    private Integer retrainingIntervalUnits;
    private Integer durationInMinutes;
    private Double price;
    private Date createdOn;
    private Integer createdByUserId;
    /**
     * These three fields are primitives, so a missing JSON value leaves false or 0 rather than
     * null, unlike the boxed fields above.
     */
    private boolean isRequired;
    private int notificationLevel;
    private boolean sendSafetyManagersSummary;
    private int notifyDaysInAdvance;

    /**
     * Realm and Jackson both build instances through this no-argument constructor. Every new copy
     * therefore starts with an empty tag, both flags clear, no completion or exemption, and the
     * current time as its creation stamp.
     */
    public Course() {
        entityTag = "";
        deletedFlag = false;
        locallyModifiedFlag = false;
        creationTimestamp = new Date();
        completion = null;
        exemption = null;
    }

    @Override
    public String getUniqueKey() {
        // Uses the same text as getEntityId, so two Course objects with the same Id share one
        // unique key.
        return getEntityId();
    }

    @Override
    public void copyUniqueKey(ODataEntity entity) {
    }

    @Override
    public void addListener(Listener listener) {

    }

    @Override
    public void removeListener(Listener listener) {

    }

    // OData properties
    @JsonProperty("@odata.etag")
    private void setEntityTag(String tag) {
        // Private, but the JsonProperty annotation lets Jackson call it, so the tag is filled from
        // the @odata.etag member when JSON is read, and code outside this class cannot change it.
        this.entityTag = tag;
    }

    @Override
    @JsonProperty("@odata.etag")
    public String getEntityTag() {
        return this.entityTag;
    }

    @Override
    public Boolean isLocallyDeleted() {
        return this.deletedFlag;
    }

    @Override
    public void setLocallyDeleted() {
        this.deletedFlag = true;
    }

    @Override
    public void clearLocallyDeleted() {
        this.deletedFlag = false;
    }

    @Override
    public boolean isLocallyModified() {
        return this.locallyModifiedFlag;
    }

    @Override
    public boolean isLocallyModified(boolean subObjects) {
        // The subObjects argument is ignored, and the answer is always this record's own flag.
        return isLocallyModified();
    }

    @Override
    public void setLocallyModified() {
        locallyModifiedFlag = true;
    }

    @Override
    public void clearLocallyModified() {
        locallyModifiedFlag = false;
    }

    @Override
    public String getEntityId() {
        // Turns the numeric key into text, so an id of 42 becomes "42".
        return Integer.toString(getId());
    }

    @Override
    public String toString() {
        // Gives the display text. For a course that is not completed it is only the name. For a
        // completed course whose certificate has an expiration, it is the name, a line break,
        // "Expires on" and the date in the default locale's short format.
        String title = getName();
        // Both tests are needed, because getCompletion is null for a course that is not completed
        // and an attached completion may have no expiration.
        if (isCompleted() && getCompletion().getCertificateExpiration() != null) {
            title += "\nExpires on " + DateFormat.getDateInstance(DateFormat.SHORT).format(getCompletion().getCertificateExpiration());
        }
        return title;
    }

    // Special purpose properties, not from OData service
    @JsonIgnore
    public boolean isCompleted() {
        // True only while setCompletion has attached a record, and JsonIgnore keeps it out of the
        // serialized course.
        return getCompletion() != null;
    }

    /**
     * Attached at runtime rather than read from the service, and its certificate expiration feeds
     * toString.
     */
    private UserCompletedCertificates completion;

    @JsonIgnore
    public UserCompletedCertificates getCompletion() {
        return completion;
    }

    @JsonIgnore
    public void setCompletion(UserCompletedCertificates comp) {
        this.completion = comp;
    }

    @JsonIgnore
    public boolean isExempted() {
        // Like isCompleted, this depends only on whether setExempted has attached a non-null
        // record.
        return getExempted() != null;
    }

    private UserExemptedCertificates exemption;

    @JsonIgnore
    public UserExemptedCertificates getExempted() {
        return exemption;
    }

    @JsonIgnore
    public void setExempted(UserExemptedCertificates exemption) {
        this.exemption = exemption;
    }

    // Properties within OData service
    @JsonProperty("Id")
    public int getId() {
        return id;
    }

    @JsonProperty("Id")
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("CompanyId")
    public int getCompanyId() {
        return companyId;
    }

    @JsonProperty("CompanyId")
    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    @JsonProperty("Name")
    public String getName() {
        return name;
    }

    @JsonProperty("Name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("Description")
    public String getDescription() {
        return description;
    }

    @JsonProperty("Description")
    public void setDescription(String description) {
        this.description = description;
    }

    @JsonProperty("PreferredVendor")
    public String getPreferredVendor() {
        return preferredVendor;
    }

    @JsonProperty("PreferredVendor")
    public void setPreferredVendor(String preferredVendor) {
        this.preferredVendor = preferredVendor;
    }

    @JsonProperty("Instructor")
    public String getInstructor() {
        return instructor;
    }

    @JsonProperty("Instructor")
    public void setInstructor(String instructor) {
        this.instructor = instructor;
    }

    @JsonProperty("Url")
    public String getUrl() {
        return url;
    }

    @JsonProperty("Url")
    public void setUrl(String url) {
        this.url = url;
    }

    @JsonProperty("DefaultExpiry")
    public Integer getDefaultExpiry() {
        return defaultExpiry;
    }

    @JsonProperty("DefaultExpiry")
    public void setDefaultExpiry(Integer defaultExpiry) {
        this.defaultExpiry = defaultExpiry;
    }

    @JsonProperty("RetrainingInterval")
    public Integer getRetrainingInterval() {
        return retrainingInterval;
    }

    @JsonProperty("RetrainingInterval")
    public void setRetrainingInterval(Integer retrainingInterval) {
        this.retrainingInterval = retrainingInterval;
    }

    @JsonProperty("DefaultExpiryUnits")
    public Integer getDefaultExpiryUnits() {
        return defaultExpiryUnits;
    }

    @JsonProperty("DefaultExpiryUnits")
    public void setDefaultExpiryUnits(Integer defaultExpiryUnits) {
        this.defaultExpiryUnits = defaultExpiryUnits;
    }

    @JsonProperty("RetrainingIntervalUnits")
    public Integer getRetrainingIntervalUnits() {
        return retrainingIntervalUnits;
    }

    @JsonProperty("RetrainingIntervalUnits")
    public void setRetrainingIntervalUnits(Integer retrainingIntervalUnits) {
        this.retrainingIntervalUnits = retrainingIntervalUnits;
    }

    @JsonProperty("DurationInMinutes")
    public Integer getDurationInMinutes() {
        return durationInMinutes;
    }

    @JsonProperty("DurationInMinutes")
    public void setDurationInMinutes(Integer durationInMinutes) {
        this.durationInMinutes = durationInMinutes;
    }

    @JsonProperty("Price")
    public Double getPrice() {
        return price;
    }

    @JsonProperty("Price")
    public void setPrice(Double price) {
        this.price = price;
    }

    @JsonProperty("CreatedOn")
    public Date getCreatedOn() {
        return createdOn;
    }

    @JsonProperty("CreatedOn")
    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    @JsonProperty("CreatedByUserId")
    public Integer getCreatedByUserId() {
        return createdByUserId;
    }

    @JsonProperty("CreatedByUserId")
    public void setCreatedByUserId(Integer createdByUserId) {
        this.createdByUserId = createdByUserId;
    }

    @JsonProperty("IsRequired")
    public boolean isRequired() {
        return isRequired;
    }

    /**
     * Named setIsRequired while the getter is isRequired, so the JsonProperty annotations on both
     * are what bind them to the same IsRequired name.
     */
    @JsonProperty("IsRequired")
    public void setIsRequired(boolean isRequired) {
        this.isRequired = isRequired;
    }

    @JsonProperty("NotificationLevel")
    public int getNotificationLevel() {
        return notificationLevel;
    }

    @JsonProperty("NotificationLevel")
    public void setNotificationLevel(int notificationLevel) {
        this.notificationLevel = notificationLevel;
    }

    @JsonProperty("SendSafetyManagersSummary")
    public boolean isSendSafetyManagersSummary() {
        return sendSafetyManagersSummary;
    }

    @JsonProperty("SendSafetyManagersSummary")
    public void setSendSafetyManagersSummary(boolean sendSafetyManagersSummary) {
        this.sendSafetyManagersSummary = sendSafetyManagersSummary;
    }

    @JsonProperty("NotifyDaysInAdvance")
    public int getNotifyDaysInAdvance() {
        return notifyDaysInAdvance;
    }

    @JsonProperty("NotifyDaysInAdvance")
    public void setNotifyDaysInAdvance(int notifyDaysInAdvance) {
        this.notifyDaysInAdvance = notifyDaysInAdvance;
    }
}
