package ca.dortaro.safetymanager.db;

import ca.dortaro.safetymanager.data.EntityIDMarker;
import ca.dortaro.safetymanager.data.LibraryFolder;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.PrimaryKeyMarker;
import ca.dortaro.safetymanager.helpers.ListHelper;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Realm-stored library document. The primary key is a locally generated GUID, and the server id
 * stays null until one is assigned.
 */
public class LibraryEntry extends RealmObject implements ODataEntity {

    /**
     * Every new instance gets a fresh random GUID and an empty listener list.
     */
    public LibraryEntry() {
        listeners = new ArrayList<>();
        guidString = UUID.randomUUID().toString();
        entityTag = "";
        deletedFlag = false;
        locallyModifiedFlag = false;
        creationTimestamp = new Date();
    }

    /** The Listeners that are currently listening for a change from this object */
    @Ignore
    @JsonIgnore
    private List<WeakReference<ODataEntity.Listener>> listeners;

    /** Adds a listener to the array list if it does not already exist */
    @Override
    public void addListener(ODataEntity.Listener listener) {
        // Listeners are held weakly, so registering one does not keep it alive. A collected
        // listener stays in the list but is skipped on notify. A listener already present is not
        // added twice.
        WeakReference<ODataEntity.Listener> found = ListHelper.findFirstEntry(listener, listeners);
        if (found == null) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    /** Removes the listener from the listeners array list */
    @Override
    public void removeListener(ODataEntity.Listener listener) {
        // At most one entry can match, because addListener skips duplicates.
        WeakReference<ODataEntity.Listener> found = ListHelper.findFirstEntry(listener, listeners);
        if (found != null) {
            listeners.remove(found);
        }
    }

    /** The local ID of the record */
    protected String getGuidString() {
        return this.guidString;
    }
    @PrimaryKeyMarker
    @PrimaryKey
    private String guidString;

    /** Returns the local ID of the record */
    public String getUniqueKey() {
        return getGuidString();
    }

    /** Copies the unique key of the source entity to this entry */
    public void copyUniqueKey(ODataEntity src) {
        // Replaces this entry's primary key with the source's, so both share one key afterwards.
        // Realm rejects primary-key changes on objects it already manages.
        guidString = src.getUniqueKey();
    }

    /** Server ID of the record */
    @JsonProperty("Id")
    public Integer getId() {
        return this.id;
    }
    @JsonProperty("Id")
    public void setId(int id) {
        this.id = id;
    }
    /**
     * The entity id comes from the server id, while the primary key is the local GUID.
     */
    @EntityIDMarker
    private Integer id;

    /** The Library folder that the entry belongs to */
    @JsonIgnore
    public LibraryFolder getFolder() {
        return this.folder;
    }
    @JsonIgnore
    public void setFolder(LibraryFolder value) {
        // A null folder is ignored, leaving the previous folder and name unchanged. Otherwise the
        // name always follows the folder's path.
        if (value != null) {
            setFolderName(value.getPath());
            this.folder = value;
        }
    }
    private LibraryFolder folder;

    /** The path of the folder that the entry resides in */
    @JsonProperty("Folder")
    public String getFolderName() {
        return this.folderName;
    }
    @JsonProperty("Folder")
    protected void setFolderName(String value) {
        // Jackson fills this from "Folder" without setting the folder link.
        this.folderName = value;
    }
    /**
     * Indexed to speed up Realm equality queries on folder path.
     */
    @Index
    private String folderName;

    /** The filename of this entry */
    @JsonProperty("Filename")
    public String getFilename() {
        return this.filename;
    }
    @JsonProperty("Filename")
    public void setFilename(String value) {
        this.filename = value;
    }
    @Index
    private String filename;

    /** The filesize of this file */
    @JsonProperty("Filesize")
    public int getFilesize() {
        return this.filesize;
    }
    @JsonProperty("Filesize")
    public void setFilesize(int value) {
        this.filesize = value;
    }
    private int filesize;

    /** The server ID of the User record which corresponds to the User who uploaded the document */
    @JsonProperty("UploadedByUserId")
    public int getUploadedByUserId() {
        return this.uploadedByUserId;
    }
    @JsonProperty("UploadedByUserId")
    public void setUploadedByUserId(int value) {
        this.uploadedByUserId = value;
    }
    private int uploadedByUserId;

    /** The server ID of the Company record which corresponds to the Company who the document belongs to */
    @JsonProperty("CompanyId")
    public int getCompanyId() {
        return this.companyId;
    }
    @JsonProperty("CompanyId")
    public void setCompanyId(int value) {
        this.companyId = value;
    }
    private int companyId;

    /** The Date the document was created */
    @JsonProperty("CreatedOn")
    public Date getCreatedOn() {
        return this.createdOn;
    }
    @JsonProperty("CreatedOn")
    public void setCreatedOn(Date value) {
        this.createdOn = value;
    }
    private Date createdOn;

    /** The description of the document */
    @JsonProperty("Description")
    public String getDescription() {
        return this.description;
    }
    @JsonProperty("Description")
    public void setDescription(String value) {
        this.description = value;
    }
    private String description;

    /** The date and time that the entry was created (equal to current time when instantiated) */
    @JsonIgnore
    private java.util.Date creationTimestamp;

    /** Tracks if the record object locally deleted */
    private boolean deletedFlag;

    /** Tracks if the record object is locally modified */
    private boolean locallyModifiedFlag;

    /** Tracks the entityTag from the service */
    private String entityTag;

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

    public boolean isLocallyModified(boolean alsoCheckSubEntities) {
        return isLocallyModified();
    }

    /** Marks the entry as modified */
    public void setLocallyModified() {
        // The flag is set before notifying, so listeners already see the modified state.
        locallyModifiedFlag = true;
        // Notify all listeners that are still alive of the change
        ListHelper.applyToAll(listeners, new ListHelper.ApplyFunction<WeakReference<ODataEntity.Listener>>() {
            @Override
            public void call(WeakReference<ODataEntity.Listener> i) {
                if (i.get() != null) {
                    i.get().onChanged(LibraryEntry.this, null);
                }
            }
        });
    }

    public void clearLocallyModified() {
        this.locallyModifiedFlag = false;
    }

    public String getEntityId() {
        // Null until a server id has been assigned.
        if (getId() == null) return null;
        return getId().toString();
    }

    @Override
    public java.lang.String toString()
    {
        // The filename, or "Unnamed" when there is none, followed by the description on a second
        // line only when it is non-empty. For example, "a.pdf\nSafety manual".
        String result = "";

        if (getFilename() != null) {
            result += getFilename();
        } else {
            result += "Unnamed";
        }
        if (getDescription() != null && !getDescription().isEmpty()) {
            result += "\n";
            result += getDescription();
        }
        return result;
    }
}
