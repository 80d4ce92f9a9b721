/*
 * Represents a user's completed certificate as exchanged with the server. Jackson maps each
 * PascalCase JSON property onto a getter/setter pair, and each pair delegates to a
 * realmGet$/realmSet$ accessor that a Realm-generated proxy can override to reach the database.
 * The server's integer id serves as both the Realm primary key and the entity's unique key, so no
 * local GUID is generated. Change tracking consists of the deleted and modified flags plus a local
 * creation timestamp, all given defaults by the constructor.
 */
package ca.dortaro.safetymanager.db;

import ca.dortaro.safetymanager.data.EntityIDMarker;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.PrimaryKeyMarker;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmObject;
import io.realm.UserCompletedCertificatesRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

/**
 * Entity mapping between the OData web service and the
 * local database schema
 */
public class UserCompletedCertificates extends RealmObject implements ODataEntity,
        UserCompletedCertificatesRealmProxyInterface {

    /**
     * Server id and Realm primary key. Being a primitive it has no null state: it is 0 until setId
     * or JSON supplies a value, which makes the unique key "0".
     */
    private @EntityIDMarker @PrimaryKeyMarker @PrimaryKey int id;
    /**
     * userId and companyId are primitives and stay 0 when JSON omits them. The boxed fields
     * (courseId, price, durationInMinutes and createdByUserId) hold null instead.
     */
    private int userId;
    private Integer courseId;
    private String description;
    private String instructor;
    private String url;
    private Double price;
    private Integer durationInMinutes;
    private Date certifiedOn;
    private Date certificateExpiration;
    private String certificatePictureUrl;
    private Date createdOn;
    private Integer createdByUserId;
    private String name;
    private int companyId;
    private Date lastNotificationSentOn;

    //META DATA
    private String entityTag;
    private boolean deletedFlag;
    private boolean locallyModifiedFlag;
    /**
     * Construction time, excluded from JSON so it never goes to the server.
     */
    private @JsonIgnore Date creationTimestamp;

    /**
     * No key is generated here; id keeps its default until set. The proxy check lets a
     * Realm-generated subclass attach its context before the defaults below are written.
     */
    public UserCompletedCertificates() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Goes through the private setter so the tag starts as an empty string rather than null.
        setEntityTag("");
        realmSet$deletedFlag(false);
        realmSet$locallyModifiedFlag(false);
        realmSet$creationTimestamp(new Date());
    }

    @Override
    public void addListener(Listener l) {

    }

    @Override
    public void removeListener(Listener l) {

    }

    @Override
    public String getUniqueKey() {
        // Derived from id, so it always matches getEntityId. For example, an id of 15 gives "15".
        return String.valueOf(getId());
    }

    @Override
    public void copyUniqueKey(ODataEntity e) {

    }

    @JsonProperty("@odata.etag")
    private void setEntityTag(String entityTag) {
        realmSet$entityTag(entityTag);
    }

    @Override
    @JsonProperty("@odata.etag")
    public String getEntityTag() {
        return realmGet$entityTag();
    }

    @Override
    public Boolean isLocallyDeleted() {
        // The primitive flag is boxed on return, so this never yields null.
        return realmGet$deletedFlag();
    }

    @Override
    public void setLocallyDeleted() {
        realmSet$deletedFlag(true);
    }

    @Override
    public void clearLocallyDeleted() {
        realmSet$deletedFlag(false);
    }

    @Override
    public boolean isLocallyModified() {
        return realmGet$locallyModifiedFlag();
    }

    @Override
    public boolean isLocallyModified(boolean recursive) {
        // recursive is not used; only this record's own flag is read.
        return isLocallyModified();
    }

    @Override
    public void setLocallyModified() {
        // Sets the flag only; nothing is notified.
        realmSet$locallyModifiedFlag(true);
    }

    @Override
    public void clearLocallyModified() {
        realmSet$locallyModifiedFlag(false);
    }

    @Override
    public String getEntityId() {
        // Gives the same text as getUniqueKey. A fresh instance with id 0 gives "0", never an
        // empty string.
        return Integer.toString(getId());
    }

    @JsonProperty("Id")
    public int getId() {
        return realmGet$id();
    }

    @JsonProperty("Id")
    public void setId(int id) {
        realmSet$id(id);
    }

    @JsonProperty("UserId")
    public int getUserId() {
        return realmGet$userId();
    }

    @JsonProperty("UserId")
    public void setUserId(int userId) {
        realmSet$userId(userId);
    }

    /**
     * Returns null when no course id was set or the JSON value was null.
     */
    @JsonProperty("CourseId")
    public Integer getCourseId() {
        return realmGet$courseId();
    }

    @JsonProperty("CourseId")
    public void setCourseId(Integer courseId) {
        realmSet$courseId(courseId);
    }

    @JsonProperty("Description")
    public String getDescription() {
        return realmGet$description();
    }

    @JsonProperty("Description")
    public void setDescription(String description) {
        realmSet$description(description);
    }

    @JsonProperty("Instructor")
    public String getInstructor() {
        return realmGet$instructor();
    }

    @JsonProperty("Instructor")
    public void setInstructor(String instructor) {
        realmSet$instructor(instructor);
    }

    @JsonProperty("Url")
    public String getUrl() {
        return realmGet$url();
    }

    @JsonProperty("Url")
    public void setUrl(String url) {
        realmSet$url(url);
    }

    /**
     * Boxed like durationInMinutes, so callers must check for null before unboxing to double.
     */
    @JsonProperty("Price")
    public Double getPrice() {
        return realmGet$price();
    }

    @JsonProperty("Price")
    public void setPrice(Double price) {
        realmSet$price(price);
    }

    @JsonProperty("DurationInMinutes")
    public Integer getDurationInMinutes() {
        return realmGet$durationInMinutes();
    }

    @JsonProperty("DurationInMinutes")
    public void setDurationInMinutes(Integer durationInMinutes) {
        realmSet$durationInMinutes(durationInMinutes);
    }

    @JsonProperty("CertifiedOn")
    public Date getCertifiedOn() {
        return realmGet$certifiedOn();
    }

    @JsonProperty("CertifiedOn")
    public void setCertifiedOn(Date certifiedOn) {
        realmSet$certifiedOn(certifiedOn);
    }

    @JsonProperty("CertificateExpiration")
    public Date getCertificateExpiration() {
        return realmGet$certificateExpiration();
    }

    @JsonProperty("CertificateExpiration")
    public void setCertificateExpiration(Date certificateExpiration) {
        realmSet$certificateExpiration(certificateExpiration);
    }

    @JsonProperty("CertificatePictureUrl")
    public String getCertificatePictureUrl() {
        return realmGet$certificatePictureUrl();
    }

    @JsonProperty("CertificatePictureUrl")
    public void setCertificatePictureUrl(String certificatePictureUrl) {
        realmSet$certificatePictureUrl(certificatePictureUrl);
    }

    @JsonProperty("CreatedOn")
    public Date getCreatedOn() {
        return realmGet$createdOn();
    }

    @JsonProperty("CreatedOn")
    public void setCreatedOn(Date createdOn) {
        realmSet$createdOn(createdOn);
    }

    /**
     * Boxed here, unlike getUserId and getCompanyId, so this can return null.
     */
    @JsonProperty("CreatedByUserId")
    public Integer getCreatedByUserId() {
        return realmGet$createdByUserId();
    }

    @JsonProperty("CreatedByUserId")
    public void setCreatedByUserId(Integer createdByUserId) {
        realmSet$createdByUserId(createdByUserId);
    }

    @JsonProperty("Name")
    public String getName() {
        return realmGet$name();
    }

    @JsonProperty("Name")
    public void setName(String name) {
        realmSet$name(name);
    }

    @JsonProperty("CompanyId")
    public int getCompanyId() {
        return realmGet$companyId();
    }

    @JsonProperty("CompanyId")
    public void setCompanyId(int companyId) {
        realmSet$companyId(companyId);
    }

    @JsonProperty("LastNotificationSentOn")
    public Date getLastNotificationSentOn() {
        return realmGet$lastNotificationSentOn();
    }

    @JsonProperty("LastNotificationSentOn")
    public void setLastNotificationSentOn(Date lastNotificationSentOn) {
        realmSet$lastNotificationSentOn(lastNotificationSentOn);
    }

    /**
     * Accessor pairs that every public getter and setter above goes through. On an unmanaged
     * instance they read and write the fields directly.
     */
    @Override
    public Date realmGet$certificateExpiration() {
        return certificateExpiration;
    }

    @Override
    public void realmSet$certificateExpiration(Date certificateExpiration) {
        this.certificateExpiration = certificateExpiration;
    }

    @Override
    public String realmGet$certificatePictureUrl() {
        return certificatePictureUrl;
    }

    @Override
    public void realmSet$certificatePictureUrl(String certificatePictureUrl) {
        this.certificatePictureUrl = certificatePictureUrl;
    }

    @Override
    public Date realmGet$certifiedOn() {
        return certifiedOn;
    }

    @Override
    public void realmSet$certifiedOn(Date certifiedOn) {
        this.certifiedOn = certifiedOn;
    }

    @Override
    public int realmGet$companyId() {
        return companyId;
    }

    @Override
    public void realmSet$companyId(int companyId) {
        this.companyId = companyId;
    }

    @Override
    public Integer realmGet$courseId() {
        return courseId;
    }

    @Override
    public void realmSet$courseId(Integer courseId) {
        this.courseId = courseId;
    }

    @Override
    public Integer realmGet$createdByUserId() {
        return createdByUserId;
    }

    @Override
    public void realmSet$createdByUserId(Integer createdByUserId) {
        this.createdByUserId = createdByUserId;
    }

    @Override
    public Date realmGet$createdOn() {
        return createdOn;
    }

    @Override
    public void realmSet$createdOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    @Override
    public Date realmGet$creationTimestamp() {
        return creationTimestamp;
    }

    @Override
    public void realmSet$creationTimestamp(Date creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    @Override
    public boolean realmGet$deletedFlag() {
        return deletedFlag;
    }

    @Override
    public void realmSet$deletedFlag(boolean deletedFlag) {
        this.deletedFlag = deletedFlag;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public Integer realmGet$durationInMinutes() {
        return durationInMinutes;
    }

    @Override
    public void realmSet$durationInMinutes(Integer durationInMinutes) {
        this.durationInMinutes = durationInMinutes;
    }

    @Override
    public String realmGet$entityTag() {
        return entityTag;
    }

    @Override
    public void realmSet$entityTag(String entityTag) {
        this.entityTag = entityTag;
    }

    /**
     * Backs the primary key. As an int it can never be null, so getId and getUniqueKey always have
     * a value.
     */
    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public String realmGet$instructor() {
        return instructor;
    }

    @Override
    public void realmSet$instructor(String instructor) {
        this.instructor = instructor;
    }

    @Override
    public Date realmGet$lastNotificationSentOn() {
        return lastNotificationSentOn;
    }

    @Override
    public void realmSet$lastNotificationSentOn(Date lastNotificationSentOn) {
        this.lastNotificationSentOn = lastNotificationSentOn;
    }

    @Override
    public boolean realmGet$locallyModifiedFlag() {
        return locallyModifiedFlag;
    }

    @Override
    public void realmSet$locallyModifiedFlag(boolean locallyModifiedFlag) {
        this.locallyModifiedFlag = locallyModifiedFlag;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public Double realmGet$price() {
        return price;
    }

    @Override
    public void realmSet$price(Double price) {
        this.price = price;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

    /**
     * Used by getUserId and setUserId, and so by the UserId JSON property.
     */
    @Override
    public int realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$userId(int userId) {
        this.userId = userId;
    }
}
