/*
 * Holds one user's enrollment in an LMS course as a Realm-stored record that Jackson maps to and
 * from OData JSON, with the server id serving as both entity id and Realm primary key. The bean
 * properties carry server ids, role, dates, timestamps and completion data. Local sync state
 * (deleted and modified flags, entity tag) is set only through its own methods and is never sent
 * in the JSON. toString combines the linked LMSCourse, the dates and the percentage into a
 * localized display line from string resources. Listener registration is accepted but does
 * nothing.
 */
package ca.dortaro.safetymanager.db;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.EntityIDMarker;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.PrimaryKeyMarker;
import ca.dortaro.safetymanager.helpers.ObjectHelper;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

public class LMSCourseUser extends RealmObject implements ODataEntity {

    /**
     * Each constant carries the Java member name of a field, read back through fieldName(); only
     * userId has a constant.
     */
    public enum FIELDS {
        UserId ("userId");

        private final String fieldName;
        FIELDS(String memberName) {
            fieldName = memberName;
        }
        public String fieldName() { return fieldName; }
    }


    /** Server ID of the record */
    @JsonProperty("Id")
    public int getId() {
        return this.id;
    }

    @JsonProperty("Id")
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Because the server id is the Realm primary key, two records with the same server id map to
     * one stored object; a new record keeps 0 until setId or copyUniqueKey runs.
     */
    @EntityIDMarker
    @PrimaryKeyMarker
    @PrimaryKey
    private int id;

    /**
     * The unique key is the server id as text, so copyUniqueKey between two of these records
     * round-trips it, for example "42" back to 42.
     */
    public String getUniqueKey() {
        return getEntityId();
    }

    /**
     * A new record starts with an empty entity tag, not deleted, not modified, and stamped with
     * the current time; the id is left at its default.
     */
    public LMSCourseUser() {
        entityTag = "";
        deletedFlag = false;
        locallyModifiedFlag = false;
        creationTimestamp = new Date();
    }

    /** Sets the entity tag */
    @JsonProperty("@odata.etag")
    private void setEntityTag(String value) {
        entityTag = value;
    }

    @JsonProperty("@odata.etag")
    public String getEntityTag() {
        return this.entityTag;
    }

    public Boolean isLocallyDeleted() {
        return this.deletedFlag;
    }

    public void setLocallyDeleted() {
        this.deletedFlag = true;
    }

    public void clearLocallyDeleted() {
        this.deletedFlag = false;
    }

    public boolean isLocallyModified() {
        return this.locallyModifiedFlag;
    }

    /**
     * The argument is ignored; the linked course is not inspected, so only this record's own flag
     * counts.
     */
    public boolean isLocallyModified(boolean alsoCheckSubEntities) {
        return isLocallyModified();
    }

    /**
     * Unlike entities that keep listeners, this only sets the flag and notifies no one.
     */
    public void setLocallyModified() {
        this.locallyModifiedFlag = true;
    }

    public void clearLocallyModified() {
        this.locallyModifiedFlag = false;
    }

    public String getEntityId() {
        return Integer.toString(getId());
    }

    /** Takes the source's unique key as the server id; a key that is not a number is ignored. */
    public void copyUniqueKey(ODataEntity src) {
        // A null source leaves the id unchanged, and so does a key such as "abc" or "3000000000",
        // since both make parseInt throw.
        if (src != null) {
            try {
                setId(Integer.parseInt(src.getUniqueKey()));
            } catch (NumberFormatException e) {
                // Don't apply the source ID
            }
        }
    }

    /**
     * Listeners are discarded, so a caller registering here never hears of changes.
     */
    public void addListener(Listener listener) {
        // no listeners
    }

    public void removeListener(Listener listener) {
        // no listeners
    }

    /** Returns the course name with the enrollment date and the completion date or percentage */
    @Override
    public java.lang.String toString()
    {
        String courseTitle;
        // The course name is used only when a course is linked and its name is non-empty;
        // otherwise a resource label stands in.
        if (getLMSCourse() != null && getLMSCourse().getName() != null && getLMSCourse().getName().length() > 0) {
            courseTitle = getLMSCourse().getName();
        } else {
            CharSequence missingCourseLabel = ObjectHelper.getStringResource(R.string.labelMissingCourse);
            courseTitle = missingCourseLabel.toString();
        }

        DateFormat localDateFormat = java.text.DateFormat.getDateInstance();
        // Starts as the not-set label and is replaced only when an enrollment date exists.
        CharSequence enrolledOnLabel = ObjectHelper.getStringResource(R.string.labelDateNotSet);
        if (getEnrolledOnDate() != null) {
            enrolledOnLabel = localDateFormat.format(getEnrolledOnDate());
        }

        double completionPercentage = 0.0;
        if (getCompletionPercentage() != null) {
            // The stored whole number is scaled to a fraction for the percent formatter, so 75
            // becomes 0.75 and prints as 75% in an English locale; a null value formats as 0%.
            completionPercentage = getCompletionPercentage().intValue() / 100.0;
        }
        NumberFormat percentFormat = NumberFormat.getPercentInstance(Locale.getDefault());
        CharSequence completePercentageText = percentFormat.format(completionPercentage);

        // A completion date takes precedence, so a record with both a date and a percentage shows
        // the completed wording with the formatted date in the third slot.
        if (getCompletedOnDate() != null) {
            CharSequence result = ObjectHelper.getStringResource(R.string.labelLMSCourseCompleted, courseTitle, enrolledOnLabel, localDateFormat.format(getCompletedOnDate()));
            return result.toString();
        } else {
            // The in-progress wording receives title, enrollment label and percentage text in that
            // order, matching the three format arguments of the resource.
            CharSequence result = ObjectHelper.getStringResource(R.string.labelLMSCourseInProgress, courseTitle, enrolledOnLabel, completePercentageText);
            return result.toString();
        }
    }

    /** Local link to the course */
    private LMSCourse course;
    /**
     * The course object is a local link only; its getter is excluded from JSON, and setting it
     * does not change lmscourseId, which carries the server link.
     */
    public void setLMSCourse(LMSCourse courseRef) { this.course = courseRef; }
    @JsonIgnore
    public LMSCourse getLMSCourse() { return this.course; }

    /** The server ID of the Course */
    @JsonProperty("LMSCourseId")
    public int getLMSCourseId() {
        return this.lmscourseId;
    }
    @JsonProperty("LMSCourseId")
    public void setLMSCourseId(int value) {
        this.lmscourseId = value;
    }
    /**
     * Server id of the course, kept separately from the local course link and not updated by it.
     */
    private int lmscourseId;

    /** The server ID of the User record */
    @JsonProperty("UserId")
    public int getUserId() {
        return this.userId;
    }
    @JsonProperty("UserId")
    public void setUserId(int value) {
        this.userId = value;
    }
    private int userId;

    /** The server ID of the LMS User record */
    @JsonProperty("LMSUserId")
    public int getLMSUserId() {
        return this.lmsuserId;
    }
    @JsonProperty("LMSUserId")
    public void setLMSUserId(int value) {
        this.lmsuserId = value;
    }
    private int lmsuserId;

    /** The description of the role as a string */
    @JsonProperty("Role")
    public String getRole() {
        return this.role;
    }
    @JsonProperty("Role")
    public void setRole(String value) {
        this.role = value;
    }
    private String role;

    /** The Enrollment Date */
    @JsonProperty("EnrolledOnDate")
    public java.util.Date getEnrolledOnDate() {
        return this.enrolledOnDate;
    }
    @JsonProperty("EnrolledOnDate")
    public void setEnrolledOnDate(java.util.Date value) {
        this.enrolledOnDate = value;
    }
    private java.util.Date enrolledOnDate;

    /** Enrollment timestamp; may be null */
    @JsonProperty("EnrolledOnTimestamp")
    public Integer getEnrolledOnTimestamp() {
        // The timestamp and the date for enrollment are independent properties; setting one leaves
        // the other unchanged.
        return this.enrolledOnTimestamp;
    }
    @JsonProperty("EnrolledOnTimestamp")
    public void setEnrolledOnTimestamp(Integer value) {
        this.enrolledOnTimestamp = value;
    }
    private Integer enrolledOnTimestamp;

    @JsonProperty("CompletionStatus")
    public String getCompletionStatus() {
        return this.completionStatus;
    }
    @JsonProperty("CompletionStatus")
    public void setCompletionStatus(String value) {
        this.completionStatus = value;
    }
    private String completionStatus;

    /** Completion percentage as an integer between 0 and 100 */
    @JsonProperty("CompletionPercentage")
    public Integer getCompletionPercentage() {
        // Nullable, so a missing percentage stays null instead of becoming 0; toString treats null
        // as 0.
        return this.completionPercentage;
    }
    @JsonProperty("CompletionPercentage")
    public void setCompletionPercentage(Integer value) {
        this.completionPercentage = value;
    }
    private Integer completionPercentage;

    /** The Date of the Completion */
    @JsonProperty("CompletedOnDate")
    public java.util.Date getCompletedOnDate() {
        return this.completedOnDate;
    }
    @JsonProperty("CompletedOnDate")
    public void setCompletedOnDate(java.util.Date value) {
        this.completedOnDate = value;
    }
    private java.util.Date completedOnDate;

    /** Completion timestamp; may be null */
    @JsonProperty("CompletedOnTimestamp")
    public Integer getCompletedOnTimestamp() {
        // Completion timestamp, stored independently of completedOnDate; only the date decides the
        // wording in toString.
        return this.completedOnTimestamp;
    }
    @JsonProperty("CompletedOnTimestamp")
    public void setCompletedOnTimestamp(Integer value) {
        this.completedOnTimestamp = value;
    }
    private Integer completedOnTimestamp;

    /** The Date of Expiry */
    @JsonProperty("ExpiredOnDate")
    public java.util.Date getExpiredOnDate() {
        return this.expiredOnDate;
    }
    @JsonProperty("ExpiredOnDate")
    public void setExpiredOnDate(java.util.Date value) {
        this.expiredOnDate = value;
    }
    private java.util.Date expiredOnDate;

    /** Expiry timestamp; may be null */
    @JsonProperty("ExpiredOnTimestamp")
    public Integer getExpiredOnTimestamp() {
        // Expiry timestamp, independent of expiredOnDate; neither expiry value appears in
        // toString.
        return this.expiredOnTimestamp;
    }
    @JsonProperty("ExpiredOnTimestamp")
    public void setExpiredOnTimestamp(Integer value) {
        this.expiredOnTimestamp = value;
    }
    private Integer expiredOnTimestamp;

    /** Server ID of the company record */
    @JsonProperty("CompanyId")
    public int getCompanyId() {
        // Server id of the owning company; a plain int, so an absent value reads as 0.
        return this.companyId;
    }
    @JsonProperty("CompanyId")
    public void setCompanyId(int value) {
        this.companyId = value;
    }
    private int companyId;

    /** The date and time that the entry was created (equal to current time when instantiated) */
    @JsonIgnore
    private java.util.Date creationTimestamp;

    /** Tracks if the record object locally deleted */
    private boolean deletedFlag;

    /** Tracks if the record object is locally modified */
    private boolean locallyModifiedFlag;

    /** Tracks the entityTag from the service */
    private String entityTag;
}
