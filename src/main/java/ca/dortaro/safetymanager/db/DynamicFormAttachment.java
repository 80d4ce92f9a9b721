/*
 * Describes one file attached to a dynamic form, stored in Realm and written as JSON with only its
 * non-null properties, in the order Id, Extension, Name, Mimetype, UploadedOn, Size. Each new
 * instance gets two independent random UUIDs: one serves as the Realm primary key and the JSON Id,
 * and the other is the unique key used by the ODataEntity methods. Local fields, kept out of JSON,
 * record the stored file name, the owning form and whether the attachment was created or deleted
 * locally. The entity id and etag are always null, and isLocallyModified always returns false.
 */
package ca.dortaro.safetymanager.db;

import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.PrimaryKeyMarker;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.UUID;

/**
 * NON_NULL drops null strings on write, but size is a primitive long and so is always written, as
 * 0 when it was never set.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "Id",
    "Extension",
    "Name",
    "Mimetype",
    "UploadedOn",
    "Size"
})
public class DynamicFormAttachment extends RealmObject implements ODataEntity {
    // Required makes Realm reject a null id. The constructor fills it, so a new attachment has a
    // key from the start, and setId can replace it with the Id read from JSON.
    @PrimaryKey
    @PrimaryKeyMarker
    @Required
    @JsonProperty("Id")
    private String id;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("Mimetype")
    private String mimetype;

    @JsonProperty("Extension")
    private String extension;

    // Kept as the raw text from JSON, and nothing here parses it as a date.
    @JsonProperty("UploadedOn")
    private String uploadedOn;

    @JsonProperty("Size")
    private long size;

    @JsonIgnore
    private boolean isLocallyCreated;

    @JsonIgnore
    private String storedFileName;

    // Returned by getUniqueKey and kept apart from id, so copyUniqueKey can carry this key between
    // copies without touching the primary key.
    private String guidString;

    @JsonIgnore
    private String formId;

    @JsonIgnore
    private boolean isLocallyDeleted;

    @JsonIgnore
    private String FormGuidString;

    public DynamicFormAttachment() {
        // Two separate UUID calls, so guidString and id differ on a new object.
        this.guidString = UUID.randomUUID().toString();
        this.id = UUID.randomUUID().toString();
    }

    public String getFormGuidString() {
        return FormGuidString;
    }

    public void setFormGuidString(String FormGuidString) {
        this.FormGuidString = FormGuidString;
    }

    @JsonProperty("Id")
    public String getId() {
        return id;
    }

    @JsonProperty("Id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("Extension")
    public String getExtension() {
        return extension;
    }

    @JsonProperty("Extension")
    public void setExtension(String extension) {
        this.extension = extension;
    }

    @JsonProperty("Name")
    public String getName() {
        return name;
    }

    @JsonProperty("Name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("Mimetype")
    public String getMimetype() {
        return mimetype;
    }

    @JsonProperty("Mimetype")
    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    @JsonProperty("UploadedOn")
    public String getUploadedOn() {
        return uploadedOn;
    }

    @JsonProperty("UploadedOn")
    public void setUploadedOn(String uploadedOn) {
        this.uploadedOn = uploadedOn;
    }

    @JsonProperty("Size")
    public long getSize() {
        return size;
    }

    @JsonProperty("Size")
    public void setSize(long size) {
        this.size = size;
    }

    public boolean isLocallyCreated() {
        return isLocallyCreated;
    }

    public void setLocallyCreated(boolean locallyCreated) {
        isLocallyCreated = locallyCreated;
    }

    public String getStoredFileName() {
        return storedFileName;
    }

    public void setStoredFileName(String storedFileName) {
        this.storedFileName = storedFileName;
    }

    public String getGuidString() {
        return guidString;
    }

    public void setGuidString(String guidString) {
        this.guidString = guidString;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    @Override
    public String getEntityId() {
        // No entity id or etag is kept for attachments, so both of these methods always return
        // null.
        return null;
    }

    @Override
    public String getEntityTag() {
        return null;
    }

    @Override
    public Boolean isLocallyDeleted() {
        return this.isLocallyDeleted;
    }

    @Override
    public void setLocallyDeleted() {
        this.isLocallyDeleted = true;
    }

    @Override
    public void clearLocallyDeleted() {
        this.isLocallyDeleted = false;
    }

    @Override
    public boolean isLocallyModified() {
        // Modification is never reported: both overloads return false, and setLocallyModified
        // stores nothing.
        return false;
    }

    @Override
    public boolean isLocallyModified(boolean includeSubobjects) {
        return false;
    }

    @Override
    public void setLocallyModified() {

    }

    @Override
    public void clearLocallyModified() {

    }

    @Override
    public String getUniqueKey() {
        return this.guidString;
    }

    @Override
    public void copyUniqueKey(ODataEntity src) {
        // A null source leaves the current key. Otherwise this object takes the source's unique
        // key, so both objects then return the same getUniqueKey.
        if (src != null) {
            this.guidString = src.getUniqueKey();
        }
    }

    @Override
    public void addListener(Listener listener) {

    }

    @Override
    public void removeListener(Listener listener) {

    }
}
