/*
 * Stores one completed form as a Realm object that Jackson also maps to and from OData JSON
 * through the property names on its accessors. Each record has two keys: a local primary key,
 * which is a random UUID in guidString, and the server's integer Id. It also keeps sync state in
 * an entity tag, a deleted flag and a locally-modified flag. Most setters for the mapped fields
 * set the modified flag, and that alerts the weakly held listeners; the setters from Latitude
 * onward do not. Setting the company form or the completing user also copies its id and company id
 * into the foreign-key fields.
 */
package ca.dortaro.safetymanager.db;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.EntityIDMarker;
import ca.dortaro.safetymanager.data.ForeignKeyFor;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.ODataMeta;
import ca.dortaro.safetymanager.data.PrimaryKeyMarker;
import ca.dortaro.safetymanager.helpers.ListHelper;
import ca.dortaro.safetymanager.helpers.ObjectHelper;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.Nulls;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class FormCompletion extends RealmObject implements ODataEntity {

    /**
     * Each constant's string, which toString returns, matches the name of a field declared in this
     * class, not the JSON property name. For example, UniqueID gives "serverUniqueKey" and UUID
     * gives "guidString".
     */
    public enum FIELDS {
        URL("URL"),
        UniqueID("serverUniqueKey"),
        UUID("guidString"),
        id("Id");

        private String name;

        FIELDS(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    //region @odata
    @Ignore
    private ODataMeta odata;
    //endregion

    //region local vars
    @PrimaryKeyMarker
    @PrimaryKey
    private String guidString;

    /**
     * Sync bookkeeping: set by setLocallyModified, cleared by clearLocallyModified, and read
     * through isLocallyModified.
     */
    private boolean locallyModifiedFlag;
    private String entityTag;
    private boolean deletedFlag;
    /**
     * Set once to the construction time; Jackson skips it, so it never travels in JSON.
     */
    @JsonIgnore
    private Date creationTimestamp;
    //endregion

    //region navigation vars
    private User mUploadedByUser;
    /**
     * Navigation objects kept beside their integer ids. setCompletedByUser and setCompanyForm keep
     * the ids in step, while setUploadedByUser sets only the object.
     */
    private User mCompletedByUser;
    private CompanyForm companyForm;
    //endregion

    //region fields
    @Index
    private String URL;
    /**
     * Server-assigned entity id; it stays null until setId runs, and getEntityId returns it as a
     * string.
     */
    @EntityIDMarker
    @Index
    private Integer Id;
    private Integer CompanyId;
    private Integer CompanyFormId;
    private Integer FormRequestId;
    private Integer CompletedByUserId;
    private String formData;
    private Date createdOnDate;
    private Date lastModifiedDate;
    private Integer formSubmissionSource;
    private Integer uploadedByUserId;
    private Date uploadedOn;
    private Date date;
    private Integer jobClassificationId;
    private Integer departmentId;
    private Integer locationId;
    private Integer divisionId;
    private String subject;
    private Integer priorityId;
    private Integer clientId;
    /**
     * A primitive int, so an unset size reads as 0, never null.
     */
    private int filesize;
    private Double latitude;
    private Double longitude;
    /**
     * Indexed and exposed as "UniqueID"; it starts as its own random UUID, apart from guidString.
     */
    @Index
    private String serverUniqueKey;
    private Integer ownedByUserId;
    private String rowVersion;
    private String groupingIdentifier;

    private String associatedAssetSerial;
    private Boolean visibleInGeospatial;
    private Double horizontalAccuracy;
    private Double verticalAccuracy;
    private String cognitiveKeyPhrases;
    private Double cognitiveSentimentScore;
    private String tagIdentifier;
    private String formVersion;
    private Integer subContractorId;
    //endregion

    //region listeners
    @JsonIgnore
    @Ignore
    private List<WeakReference<ODataEntity.Listener>> listeners;
    //endregion

    //region constructors
    public FormCompletion() {
        // Must be created before any setter runs, since setLocallyModified walks this list. It is
        // marked @Ignore, so Realm does not store it.
        this.listeners = new ArrayList<>();
        // The local primary key and the value getUniqueKey returns.
        this.guidString = UUID.randomUUID().toString();
        this.entityTag = "";
        this.deletedFlag = false;
        this.locallyModifiedFlag = false;
        this.creationTimestamp = new Date();
        // Every new record starts with submission source 2 unless a setter or JSON replaces it.
        this.formSubmissionSource = 2;
        this.serverUniqueKey = UUID.randomUUID().toString();
        this.latitude = null;
        this.longitude = null;
    }

    /**
     * Uses the same defaults as the no-argument constructor, then sets the server id and local
     * key. setId calls setLocallyModified, so the new record starts flagged as modified; the
     * listener list is still empty, so no one is told. copyUniqueKey then overwrites the random
     * guidString with uKey.
     */
    public FormCompletion(int newId, String uKey) {
        this.listeners = new ArrayList<>();
        this.guidString = UUID.randomUUID().toString();
        this.entityTag = "";
        this.deletedFlag = false;
        this.locallyModifiedFlag = false;
        this.creationTimestamp = new Date();
        this.formSubmissionSource = 2;
        this.serverUniqueKey = UUID.randomUUID().toString();
        this.latitude = null;
        this.longitude = null;
        this.setId(newId);
        this.copyUniqueKey(uKey);
    }
    //endregion

    //region listener methods
    @Override
    public void addListener(final Listener l) {
        // Adds only when findFirstEntry finds no existing entry for l, so the same listener is not
        // registered twice. The WeakReference does not keep the listener from being
        // garbage-collected.
        if (ListHelper.findFirstEntry(l, this.listeners) == null) {
            this.listeners.add(new WeakReference<>(l));
        }
    }

    @Override
    public void removeListener(final Listener l) {
        // Removes the first matching wrapper if there is one; a listener that was never added is
        // ignored.
        WeakReference<ODataEntity.Listener> e = ListHelper.findFirstEntry(l, this.listeners);
        if (e != null) {
            this.listeners.remove(e);
        }
    }
    //endregion

    /**
     * Returns the string representation of the FormCompletion
     */
    @Override
    public String toString() {

        // Builds the label from left to right. For example, Id 42, form name "Site Audit" and a
        // set last-modified date give "42 Site Audit: " and then the date. With no Id the number
        // and space are left out; with no form, the msgFormUnknown string resource takes the form
        // name's place.
        String retText = "";

        if (this.getId() != null) {
            retText += this.getId().toString() + " ";
        }

        if (this.getCompanyForm() != null) {
            retText += this.getCompanyForm().getName();
        } else {
            retText += ObjectHelper.getStringResource(R.string.msgFormUnknown);
        }

        if (this.getLastModifiedDate() != null) {
            // Uses short date and time styles in the device's default locale; with no
            // last-modified date, the colon is left out as well.
            retText += ": " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(this.getLastModifiedDate());
        }

        return retText;
    }

    //region tracking guid methods
    protected String getGuidString() {
        return this.guidString;
    }
    //endregion

    //region syncing Interface methods
    @Override
    public String getUniqueKey() {
        // Returns the local guidString, not serverUniqueKey, so sync matches records by their
        // local key.
        return this.guidString;
    }

    @Override
    public void copyUniqueKey(final ODataEntity src) {
        // Takes on another entity's key so that both records share one local identity.
        this.guidString = src.getUniqueKey();
    }

    public void copyUniqueKey(String guidString){
        this.guidString = guidString;
    }

    @JsonProperty("@odata.etag")
    public void setEntityTag(String eTag) {
        this.entityTag = eTag;
    }

    @Override
    @JsonProperty("@odata.etag")
    public String getEntityTag() {
        return this.entityTag;
    }

    @Override
    public Boolean isLocallyDeleted() {
        // The primitive flag is autoboxed, so this never returns null.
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
        return (this.locallyModifiedFlag);
    }

    @Override
    public boolean isLocallyModified(boolean ignoreSubObjects){
        // ignoreSubObjects has no effect, because this record tracks only its own flag.
        return isLocallyModified();
    }

    @Override
    public void setLocallyModified() {
        // The flag is set before listeners are told, so a listener that calls isLocallyModified
        // sees true. Each live listener gets onChanged with this record and null. Cleared
        // references are skipped but stay in the list.
        this.locallyModifiedFlag = true;
        ListHelper.applyToAll(listeners, new ListHelper.ApplyFunction<WeakReference<Listener>>() {
            @Override
            public void call(WeakReference<Listener> entry) {
                if (entry.get() != null) {
                    entry.get().onChanged(FormCompletion.this, null);
                }
            }
        });
    }

    @Override
    public void clearLocallyModified() {
        // Clearing the flag does not notify listeners; only setLocallyModified does.
        this.locallyModifiedFlag = false;
    }
    //endregion

    //region OData Interface methods
    @Override
    public String getEntityId() {
        // Returns null, not the string "null", when no server id has been set.
        if (this.getId() == null) {
            return (null);
        }
        return (this.getId().toString());
    }

    public String getFormData() {
        return this.formData;
    }

    public void setFormData(String dataStr) {
        this.formData = dataStr;
    }

    @JsonIgnore
    public void setCompletedByUser(final User usr) {
        // With null, only CompletedByUserId is cleared and CompanyId keeps its old value.
        // Otherwise both ids are copied, and each setter call sets the modified flag and notifies
        // listeners again.
        if (usr == null) {
            this.setCompletedByUserId(null);
        } else {
            this.setCompletedByUserId(usr.getId());
            this.setCompanyId(usr.getCompanyId());
        }
        this.mCompletedByUser = usr;
    }

    @JsonIgnore
    public User getUploadedByUser() {
        return this.mUploadedByUser;
    }

    @JsonIgnore
    public void setUploadedByUser(User uploadedByUser) {
        this.mUploadedByUser = uploadedByUser;
    }

    @JsonIgnore
    public User getCompletedByUser() {
        return this.mCompletedByUser;
    }

    @JsonIgnore
    public void setCompanyForm(CompanyForm form) {
        // Follows the same rules as setCompletedByUser: null clears only CompanyFormId, while a
        // form also overwrites CompanyId with the form's company.
        if (form == null) {
            this.setCompanyFormId(null);
        } else {
            this.setCompanyFormId(form.getId());
            this.setCompanyId(form.getCompanyId());
        }
        this.companyForm = form;
    }

    @JsonIgnore
    public CompanyForm getCompanyForm() {
        return this.companyForm;
    }


    @JsonProperty("Id")
    public Integer getId() {
        return this.Id;
    }

    @JsonProperty("Id")
    public void setId(int newId) {
        this.Id = newId;
        this.setLocallyModified();
    }


    @ForeignKeyFor("getCompany")
    @JsonProperty("CompanyId")
    public Number getCompanyId() {
        return this.CompanyId;
    }

    @JsonProperty("CompanyId")
    public void setCompanyId(int companyId) {
        this.CompanyId = companyId;
        this.setLocallyModified();
    }


    @ForeignKeyFor("getCompanyForm")
    @JsonProperty("CompanyFormId")
    public Integer getCompanyFormId() {
        return CompanyFormId;
    }

    @JsonProperty("CompanyFormId")
    public void setCompanyFormId(Integer companyFormId) {
        CompanyFormId = companyFormId;
        this.setLocallyModified();
    }


    @JsonProperty("FormRequestId")
    public Number getFormRequestId() {
        return this.FormRequestId;
    }

    /**
     * With Nulls.SKIP, a JSON null for FormRequestId leaves the current value alone instead of
     * trying to unbox null into the int parameter.
     */
    @JsonProperty("FormRequestId")
    @JsonSetter(nulls = Nulls.SKIP)
    public void setFormRequestId(int formRequestId) {
        this.FormRequestId = formRequestId;
        this.setLocallyModified();
    }


    @ForeignKeyFor("getCompletedByUser")
    @JsonProperty("CompletedByUserId")
    public Number getCompletedByUserId() {
        return this.CompletedByUserId;
    }

    @JsonProperty("CompletedByUserId")
    public void setCompletedByUserId(Integer completedByUserId) {
        this.CompletedByUserId = completedByUserId;
        this.setLocallyModified();
    }


    @JsonProperty("URL")
    public String getURL() {
        return URL;
    }

    @JsonProperty("URL")
    public void setURL(String URL) {
        this.URL = URL;
        this.setLocallyModified();
    }


    @JsonProperty("CreatedOnDate")
    public Date getCreatedOnDate() {
        return createdOnDate;
    }

    @JsonProperty("CreatedOnDate")
    public void setCreatedOnDate(Date createdOnDate) {
        this.createdOnDate = createdOnDate;
        this.setLocallyModified();
    }


    @JsonProperty("LastModifiedDate")
    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    @JsonProperty("LastModifiedDate")
    public void setLastModifiedDate(Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
        this.setLocallyModified();
    }


    @JsonProperty("FormSubmissionSource")
    public Integer getFormSubmissionSource() {
        return formSubmissionSource;
    }

    @JsonProperty("FormSubmissionSource")
    public void setFormSubmissionSource(Integer formSubmissionSource) {
        this.formSubmissionSource = formSubmissionSource;
        this.setLocallyModified();
    }


    @ForeignKeyFor("getUploadedByUser")
    @JsonProperty("UploadedByUserId")
    public Integer getUploadedByUserId() {
        return uploadedByUserId;
    }

    @JsonProperty("UploadedByUserId")
    public void setUploadedByUserId(Integer uploadedByUserId) {
        this.uploadedByUserId = uploadedByUserId;
        this.setLocallyModified();
    }


    @JsonProperty("UploadedOn")
    public Date getUploadedOn() {
        return uploadedOn;
    }

    @JsonProperty("UploadedOn")
    public void setUploadedOn(Date uploadedOn) {
        this.uploadedOn = uploadedOn;
        this.setLocallyModified();
    }


    @JsonProperty("Date")
    public Date getDate() {
        return date;
    }

    @JsonProperty("Date")
    public void setDate(Date date) {
        this.date = date;
        this.setLocallyModified();
    }


    @JsonProperty("JobClassificationId")
    public Integer getJobClassificationId() {
        return jobClassificationId;
    }

    @JsonProperty("JobClassificationId")
    public void setJobClassificationId(Integer jobClassificationId) {
        this.jobClassificationId = jobClassificationId;
        this.setLocallyModified();
    }


    @JsonProperty("DepartmentId")
    public Integer getDepartmentId() {
        return departmentId;
    }

    @JsonProperty("DepartmentId")
    public void setDepartmentId(Integer departmentId) {
        this.departmentId = departmentId;
        this.setLocallyModified();
    }


    @JsonProperty("LocationId")
    public Integer getLocationId() {
        return locationId;
    }

    @JsonProperty("LocationId")
    public void setLocationId(Integer locationId) {
        this.locationId = locationId;
        this.setLocallyModified();
    }


    @JsonProperty("DivisionId")
    public Integer getDivisionId() {
        return divisionId;
    }

    @JsonProperty("DivisionId")
    public void setDivisionId(Integer divisionId) {
        this.divisionId = divisionId;
        this.setLocallyModified();
    }


    @JsonProperty("Subject")
    public String getSubject() {
        return subject;
    }

    @JsonProperty("Subject")
    public void setSubject(String subject) {
        this.subject = subject;
        this.setLocallyModified();
    }


    @JsonProperty("PriorityId")
    public Integer getPriorityId() {
        return this.priorityId;
    }

    @JsonProperty("PriorityId")
    public void setPriorityId(Integer priorityId) {
        this.priorityId = priorityId;
        this.setLocallyModified();
    }

    @JsonProperty("ClientId")
    public Integer getClientId() {
        return this.clientId;
    }

    @JsonProperty("ClientId")
    public void setClientId(Integer clientId) {
        this.clientId = clientId;
        this.setLocallyModified();
    }


    @JsonProperty("Filesize")
    public int getFilesize() {
        return filesize;
    }

    @JsonProperty("Filesize")
    public void setFilesize(int filesize) {
        this.filesize = filesize;
        this.setLocallyModified();
    }

    @JsonProperty("Latitude")
    public Double getLatitude(){
        return this.latitude;
    }

    @JsonProperty("Latitude")
    @JsonSetter(nulls = Nulls.SKIP)
    public void setLatitude(double latitude){
        this.latitude = latitude;
    }

    @JsonProperty("Longitude")
    public Double getLongitude(){
        return this.longitude;
    }

    @JsonProperty("Longitude")
    @JsonSetter(nulls = Nulls.SKIP)
    public void setLongitude(double longitude){
        this.longitude = longitude;
    }

    @JsonProperty("UniqueID")
    public void setServerUniqueKey(String serverUniqueKey) {
        this.serverUniqueKey = serverUniqueKey;
    }

    @JsonProperty("UniqueID")
    public String getServerUniqueKey() {
        return this.serverUniqueKey;
    }

    @JsonProperty("OwnedByUserId")
    public Integer getOwnedByUserId() {
        return ownedByUserId;
    }

    @JsonProperty("OwnedByUserId")
    public void setOwnedByUserId(Integer ownedByUserId) {
        this.ownedByUserId = ownedByUserId;
    }

    @JsonProperty("RowVersion")
    public String getRowVersion() {
        return rowVersion;
    }

    @JsonProperty("RowVersion")
    public void setRowVersion(String rowVersion) {
        this.rowVersion = rowVersion;
    }

    @JsonProperty("GroupingIdentifier")
    public String getGroupingIdentifier() {
        return groupingIdentifier;
    }

    @JsonProperty("GroupingIdentifier")
    public void setGroupingIdentifier(String groupingIdentifier) {
        this.groupingIdentifier = groupingIdentifier;
    }

    @JsonProperty("AssociatedAssetSerial")
    public String getAssociatedAssetSerial(){
        return this.associatedAssetSerial;
    }

    @JsonProperty("AssociatedAssetSerial")
    public void setAssociatedAssetSerial(String associatedAssetSerial){
        this.associatedAssetSerial = associatedAssetSerial;
    }

    @JsonProperty("VisibleInGeospatial")
    public Boolean getVisibleInGeospatial(){
        return this.visibleInGeospatial;
    }

    @JsonProperty("VisibleInGeospatial")
    public void setVisibleInGeospatial(Boolean visibleInGeospatial){
        this.visibleInGeospatial = visibleInGeospatial;
    }

    @JsonProperty("HorizontalAccuracy")
    public Double getHorizontalAccuracy(){
        return this.horizontalAccuracy;
    }

    @JsonProperty("HorizontalAccuracy")
    public void setHorizontalAccuracy(Double horizontalAccuracy){
        this.horizontalAccuracy = horizontalAccuracy;
    }

    @JsonProperty("VerticalAccuracy")
    public Double getVerticalAccuracy(){
        return this.verticalAccuracy;
    }

    @JsonProperty("VerticalAccuracy")
    public void setVerticalAccuracy(Double verticalAccuracy){
        this.verticalAccuracy = verticalAccuracy;
    }

    @JsonProperty("CognitiveKeyPhrases")
    public String getCognitiveKeyPhrases(){
        return this.cognitiveKeyPhrases;
    }

    @JsonProperty("CognitiveKeyPhrases")
    public void setCognitiveKeyPhrases(String cognitiveKeyPhrases){
        this.cognitiveKeyPhrases = cognitiveKeyPhrases;
    }

    @JsonProperty("CognitiveSentimentScore")
    public Double getCognitiveSentimentScore(){
        return this.cognitiveSentimentScore;
    }

    @JsonProperty("CognitiveSentimentScore")
    public void setCognitiveSentimentScore(Double cognitiveSentimentScore){
        this.cognitiveSentimentScore = cognitiveSentimentScore;
    }

    @JsonProperty("TagIdentifier")
    public String getTagIdentifier(){
        return this.tagIdentifier;
    }

    @JsonProperty("TagIdentifier")
    public void setTagIdentifier(String tagIdentifier){
        this.tagIdentifier = tagIdentifier;
    }

    @JsonProperty("FormVersion")
    public String getFormVersion(){
        return this.formVersion;
    }

    @JsonProperty("FormVersion")
    public void setFormVersion(String formVersion){
        this.formVersion = formVersion;
    }

    @JsonProperty("SubContractorId")
    public Integer getSubContractorId(){
        return this.subContractorId;
    }

    @JsonProperty("SubContractorId")
    public void setSubContractorId(Integer subContractorId){
        this.subContractorId = subContractorId;
    }

    //endregion

}
