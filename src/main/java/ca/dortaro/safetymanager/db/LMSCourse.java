package ca.dortaro.safetymanager.db;

import ca.dortaro.safetymanager.data.EntityIDMarker;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.PrimaryKeyMarker;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * This contains the information related to a specific LMS course.
 */
public class LMSCourse extends RealmObject implements ODataEntity {

    /**
     * The primary key value for the object.
     */
    @PrimaryKeyMarker
    @PrimaryKey
    private int lmscourseId;

    /**
     * [JSON Field]
     * The ID that is returned from the server.
     */
    @EntityIDMarker
    @Index
    private int id;

    /**
     * [JSON Field]
     * The name of the course.
     */
    private String name;

    /**
     * [JSON Field]
     * The description of the course.
     */
    private String description;

    /**
     * [JSON Field]
     * The identifier of the company this course belongs to.
     */
    private Integer restrictedToCompanyId;

    /**
     * [JSON Field]
     * Course creation datetime
     */
    private Date creationDate;

    /**
     * [JSON Field]
     * The price of the course.
     */
    private String price;

    /**
     * [JSON Field]
     * The time limit of the course, given in minutes.
     */
    private Integer timeLimitMinutes;

    /**
     * [JSON Field]
     * The URL of the avatar (or thumbnail image) identifying the course.
     */
    private String avatarUrl;

    /**
     * [JSON Field]
     * The URL of the big avatar (or thumbnail image) identifying the course.
     */
    private String bigAvatarUrl;

    /**
     * [JSON Field]
     * The duration of time that the certification is valid. Must be in ISO 8601 Duration time.
     */
    private String certificationDuration;

    /**
     * The time stamp that marks when the course was created in the local database.
     * NB: This is a local only field and will not be provided from the server.
     */
    @JsonIgnore
    private Date creationTimestamp;

    /**
     * The entity etag that is created from the server.
     */
    private String entityTag;

    /**
     * The local deleted flag.
     */
    private boolean deletedFlag;

    /**
     * The flag that indicates whether or not the object has been modified since the last
     * sync with the source.
     */
    private boolean locallyModifiedFlag;

    /**
     * Default constructor.
     */
    @SuppressWarnings("unused")
    public LMSCourse() {
        super();

        // The etag starts empty and both sync flags start false until the server or local edits
        // change them.
        this.entityTag = "";
        this.deletedFlag = false;
        this.locallyModifiedFlag = false;
        // The local creation time is stamped when the object is built; because of @JsonIgnore it
        // is never read from or written to JSON.
        this.creationTimestamp = new Date();
    }

    /**
     * Listeners are not supported here: adding and removing them do nothing.
     */
    @Override
    public void addListener(Listener listener) {

    }

    /**
     * This does nothing because the unique key is always derived from the server id and cannot be
     * copied from another entity.
     */
    @Override
    public void copyUniqueKey(ODataEntity source) {

    }

    @Override
    public String getUniqueKey() {
        // Two courses with the same server id share a unique key; an unset id gives "0".
        return getEntityId();
    }

    @JsonProperty("@odata.etag")
    private void setEntityTag(String entityTag) {
        this.entityTag = entityTag;
    }

    @Override
    @JsonProperty("@odata.etag")
    public String getEntityTag() {
        return entityTag;
    }

    @Override
    public Boolean isLocallyDeleted() {
        return deletedFlag;
    }

    @Override
    public void setLocallyDeleted() {
        deletedFlag = true;
    }

    @Override
    public void clearLocallyDeleted() {
        deletedFlag = false;
    }

    @Override
    public boolean isLocallyModified() {
        return locallyModifiedFlag;
    }

    @Override
    public boolean isLocallyModified(boolean shallow) {
        // The shallow argument is ignored; the result is always this object's own modified flag.
        return this.isLocallyModified();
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
    public void removeListener(Listener listener) {

    }

    /**
     * Return the identifier value for this LMSCourse.
     *
     * @return A string representation of the ID for this course.
     */
    @Override
    public String getEntityId() {
        // This never returns null, even when there is no server id; for example, id 0 gives "0"
        // and 17 gives "17".
        return Integer.toString(getId());
    }

    /**
     * Return a string representation of the string identifying the course.
     *
     * @return Name and Description string. The description follows on a new line when it is set.
     */
    @Override
    public String toString() {
        // Examples: name "Safety" with description "Intro" gives "Safety\nIntro". A null name with
        // "Intro" gives "\nIntro". Both null or empty give "".
        String string = "";
        if (getName() != null && !getName().isEmpty()) {
            string = getName();
        }

        if (getDescription() != null && !getDescription().isEmpty()) {
            // The char is joined to the String, so the result is a line break followed by the
            // description.
            string += '\n' + getDescription();
        }

        return string;
    }

    /**
     * @return The ID assigned to this course.
     */
    @JsonProperty("Id")
    public int getId() {
        return id;
    }

    /**
     * @param id The ID to associate with this course.
     */
    @JsonProperty("Id")
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return The name (title) of the course.
     */
    @JsonProperty("Name")
    public String getName() {
        return name;
    }

    /**
     * @param name The name (title) of the course.
     */
    @JsonProperty("Name")
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return The description of the course.
     */
    @JsonProperty("Description")
    public String getDescription() {
        return description;
    }

    /**
     * @param description The description of the course.
     */
    @JsonProperty("Description")
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return The LMS course identifier.
     */
    @JsonProperty("LMSCourseId")
    public int getLMSCourseId() {
        return lmscourseId;
    }

    /**
     * @param lmscourseId The LMS course identifier.
     */
    @JsonProperty("LMSCourseId")
    public void getLMSCourseId(int lmscourseId) {
        // Because of @JsonProperty, Jackson writes the "LMSCourseId" value through this
        // one-argument method even though its name starts with get. This value is the Realm
        // primary key, which Realm does not allow to change on an object it already manages.
        this.lmscourseId = lmscourseId;
    }

    /**
     * @return The ID assigned to the corresponding company which this course belongs to. Can be set to null.
     */
    @JsonProperty("RestrictedToCompanyId")
    public Integer getRestrictedToCompanyId() {
        // May be null, unlike the int ids.
        return restrictedToCompanyId;
    }

    /**
     * @param restrictedToCompanyId The identifier of the company this course belongs to. Can be set to null.
     */
    @JsonProperty("RestrictedToCompanyId")
    public void setRestrictedToCompanyId(Integer restrictedToCompanyId) {
        this.restrictedToCompanyId = restrictedToCompanyId;
    }

    /**
     * @return The datetime the course was created.
     */
    @JsonProperty("CreationDate")
    public Date getCreationDate() {
        return creationDate;
    }

    /**
     * @param creationDate The datetime the course was created.
     */
    @JsonProperty("CreationDate")
    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * @return The price of the course.
     */
    @JsonProperty("Price")
    public String getPrice() {
        return price;
    }

    /**
     * @param price The price of the course.
     */
    @JsonProperty("Price")
    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * @return The time limit of the course. This is stored in minutes and can be set to null.
     */
    @JsonProperty("TimeLimitMinutes")
    public Integer getTimeLimitMinutes() {
        // May be null; when set, the value is in minutes.
        return timeLimitMinutes;
    }

    /**
     * @param timeLimitMinutes The time limit of the course. This is stored in minutes and can be set to null.
     */
    @JsonProperty("TimeLimitMinutes")
    public void setTimeLimitMinutes(Integer timeLimitMinutes) {
        this.timeLimitMinutes = timeLimitMinutes;
    }

    /**
     * @return The URL of the avatar (or thumbnail image) identifying the course.
     */
    @JsonProperty("AvatarUrl")
    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * @param avatarUrl The URL of the avatar (or thumbnail image) identifying the course.
     */
    @JsonProperty("AvatarUrl")
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * @return The URL of the big avatar (or thumbnail image) identifying the course.
     */
    @JsonProperty("BigAvatarUrl")
    public String getBigAvatarUrl() {
        return bigAvatarUrl;
    }

    /**
     * @param bigAvatarUrl The URL of the big avatar (or thumbnail image) identifying the course.
     */
    @JsonProperty("BigAvatarUrl")
    public void setBigAvatarUrl(String bigAvatarUrl) {
        this.bigAvatarUrl = bigAvatarUrl;
    }

    /**
     * @return The duration of time that the certification is valid. Must be in ISO 8601 Duration time.
     */
    @JsonProperty("CertificationDuration")
    public String getCertificationDuration() {
        return certificationDuration;
    }

    /**
     * @param certificationDuration The duration of time that the certification is valid. Must be in ISO 8601 Duration time.
     */
    @JsonProperty("CertificationDuration")
    public void setCertificationDuration(String certificationDuration) {
        this.certificationDuration = certificationDuration;
    }

    /**
     * This enumeration contains the fields that are accessible via settings in this class.
     */
    public enum FIELDS
    {
        /**
         * These strings must match the Java field names exactly; renaming id or lmscourseId means
         * updating them here too.
         */
        Id("id"),
        LMSCourseId("lmscourseId");

        private final String fieldName;

        FIELDS(String fieldName) {
            this.fieldName = fieldName;
        }

        public String fieldName() {
            return fieldName;
        }
    }
}
