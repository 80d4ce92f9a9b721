package ca.dortaro.safetymanager.data;

import ca.dortaro.safetymanager.helpers.ListHelper;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Data class specifically used to track external attachments from external PDF files.
 */
public class PDFAttachment extends RealmObject implements ODataEntity {

    /**
     * The random GUID is the Realm primary key and the cross-device unique key. Realm refuses to
     * change a primary key once the object is managed.
     */
    @PrimaryKey
    @PrimaryKeyMarker
    private String guidString;

    /**
     * Listeners are neither stored by Realm nor serialized. They are held weakly, so a listener
     * only keeps receiving callbacks while something else holds it strongly.
     */
    @JsonIgnore
    @Ignore
    private List<WeakReference<ODataEntity.Listener>> listeners;

    /**
     * Description of what is in this attachment -- User input description.
     */
    private String description;

    /**
     * Original filename that was selected by the user.
     */
    private String originalFilename;

    /**
     * Filename that the server stored on disk (Basename of the file).
     */
    private String filename;

    /**
     * Size of the PDF document size.
     */
    private long fileSize;

    /**
     * Marks the ODATA entity to be deleted from the system.
     */
    private boolean deletedFlag;

    /**
     * Indicates the record has been modified and requires upstream synchronization.
     */
    private boolean locallyModifiedFlag;

    /**
     * Entity TAG string that is returned by the server from ODATA query operations.
     */
    private String entityTag;

    /**
     * True if the attachment object has not been uploaded to a server.
     */
    @JsonIgnore
    private boolean localOnly;

    /**
     * Server side path that the PDF attachment is stored on.
     */
    private String StoredFilename;

    /**
     * Parent document this attachment belongs to.
     */
    @JsonIgnore
    private PDFDocument parentDoc;

    /**
     * Flag indicates the attachment is associated with a protected document -- Meaning that this object cannot be deleted nor can any of the data marked as deleted.
     */
    @JsonIgnore
    private boolean isProtected;

    /**
     * Public constructor used to create an attachment.
     */
    public PDFAttachment()
    {
        // A new attachment starts with a random GUID and an empty tag. It counts as not yet
        // uploaded and is unprotected and unmodified.
        super();

        // Initialize the listener storage
        this.listeners          = new ArrayList<>();

        this.guidString         = UUID.randomUUID().toString();
        this.entityTag          = "";
        this.deletedFlag        = false;
        this.locallyModifiedFlag= false;
        this.originalFilename   = "";
        this.fileSize           = 0;
        this.localOnly          = true;
        this.isProtected        = false;
    }

    /**
     * Use this when the user picks a file. Both the original name and the base filename start as
     * the picked name.
     */
    public PDFAttachment(String originalFilename)
    {
        super();

        // Initialize the listener storage
        this.listeners          = new ArrayList<>();

        this.guidString          = UUID.randomUUID().toString();
        this.entityTag           = "";
        this.deletedFlag         = false;
        this.locallyModifiedFlag = false;
        this.originalFilename   = "";
        this.fileSize           = 0;
        this.localOnly          = true;
        this.isProtected        = false;

        // Set the base filename and the original filename to be the same.
        this.originalFilename   = originalFilename;
        // filename may later be replaced by the server's basename, while originalFilename keeps
        // the user's choice.
        this.filename           = originalFilename;
    }

    @Override
    public void addListener(Listener toAdd) {
        // Skips the add when ListHelper.findFirstEntry already reports an entry for this listener,
        // so registering twice does not double the callbacks.
        if(ListHelper.findFirstEntry(toAdd, listeners) == null)
            listeners.add(new WeakReference<Listener>(toAdd));
    }

    @Override
    public void removeListener(Listener toRemove) {
        // Removes only the first entry found; absent listeners are ignored.
        WeakReference<Listener> listener = ListHelper.findFirstEntry(toRemove, listeners);
        if(listener != null) listeners.remove(listener);
    }

    /**
     * Query the guidString representing the unique ID of the attachment across devices.
     *
     * @return Unique GUID string representation
     */
    protected String getGuidString() { return this.guidString; }

    /**
     * Query the unique key string that identifies this entity -- Always returns the GUID as a string.
     *
     * @return String of the Unique ID associated with this object
     */
    @Override
    public String getUniqueKey() { return this.guidString; }

    /**
     * Copy the unique key of the given object into this attachment's GUID string.
     *
     * @param src Source object who's key will be copied to this destination.
     */
    @Override
    public void copyUniqueKey(ODataEntity src) {
        // This replaces the primary key, so it only works on an unmanaged copy.
        this.guidString = src.getUniqueKey();
    }

    @JsonProperty(value="@odata.etag")
    private void setEntityTag(String tag) { this.entityTag = tag; }

    /**
     * Query the ODATA downloaded ETag
     *
     * @return Etag string
     */
    @JsonProperty("@odata.etag")
    public String getEntityTag() { return this.entityTag; }

    /**
     * Checks the deleted flag.
     *
     * @return true if the object has been deleted
     */
    public Boolean isLocallyDeleted() { return this.deletedFlag; }

    /**
     * Mark the object as deleted, will delete the object upon next synchronization.
     */
    public void setLocallyDeleted() { this.deletedFlag = true; }

    /**
     * Clears the deleted flag.  This prevent the object from being deleted upon next synchronization.
     */
    public void clearLocallyDeleted() { this.deletedFlag = false; }

    /**
     * Query if this object has been marked as modified locally.
     *
     * @return TRUE if the object is modified at this time.
     */
    public boolean isLocallyModified() { return this.locallyModifiedFlag; }
    /**
     * Attachments track no sub-objects, so the argument makes no difference.
     */
    public boolean isLocallyModified(boolean subobjects) { return isLocallyModified(); }

    /**
     * Marks the object as modified and notifies all registered listeners.
     */
    public void setLocallyModified() {

        // The flag is set before listeners run, so a callback already sees the object as modified.
        this.locallyModifiedFlag = true;

        // We have been updated, so notify all the listeners
        ListHelper.applyToAll(listeners, new ListHelper.ApplyFunction<WeakReference<Listener>>() {
            @Override
            public void call(WeakReference<Listener> entry) {
                // Entries whose listener has been garbage collected are skipped but stay in the
                // list.
                if(entry.get() != null)
                    entry.get().onChanged(PDFAttachment.this, null);
            }
        });
    }

    /**
     * Clears the modification flag from the object.
     */
    @Override
    public void clearLocallyModified() {
        // Clearing the flag does not notify listeners; only marking does.
        this.locallyModifiedFlag = false;
    }

    /**
     * Query if the attachment object is associated with a protected document meaning this record can never be deleted.
     */
    @JsonIgnore
    public boolean isProtected() {
        return this.isProtected;
    }

    /**
     * Force mark the attachment as being protected meaning it can never be removed from the system
     */
    @JsonIgnore
    public void setProtected() {
        // Only this flag records protection; the delete methods do not check it.
        this.isProtected = true;
    }

    /**
     * Clear the protected mark set on the attachment object which allows deletion.
     */
    @JsonIgnore
    public void clearProtected() {
        this.isProtected = false;
    }

    /**
     * Query state if this attachment object has not yet been uploaded to the server.
     */
    @JsonIgnore
    public boolean isLocalOnly() { return this.localOnly; }

    /**
     * Control state of the local only flag.  Only should be issued by the internal of the data store.
     */
    public void setLocalOnly(boolean flag) {
        // Changing this flag does not mark the record modified or notify listeners.
        this.localOnly = flag;
    }

    /**
     * Return the original filename set in the system.
     */
    public String getOriginalFilename() { return this.originalFilename; }

    /**
     * Query the description of the attachment.
     */
    @JsonProperty("Description")
    public String getDescription() { return this.description; }

    /**
     * Set the description of the attachment.
     */
    @JsonProperty("Description")
    public void setDescription(String desc) {
        this.description = desc;
        // Every setter below marks the record modified, so a description change both queues a sync
        // and fires listeners.
        this.setLocallyModified();
    }

    /**
     * Query the filename that is set on this object.
     */
    @JsonProperty("Filename")
    public String getFilename() { return this.filename; }

    /**
     * Set the filename of the attachment. This will only be the basename of the file name.
     */
    @JsonProperty("Filename")
    public void setFilename(String name) {
        this.filename = name;
        this.setLocallyModified();
    }

    /**
     * Set the filesize mark for this attachment.
     */
    @JsonProperty("Size")
    public void setFileSize(long sz) {
        // Size is serialized and parsed as "Size" through the annotated getter and setter.
        this.fileSize = sz;
        this.setLocallyModified();
    }

    /**
     * Query the file size information.
     */
    @JsonProperty("Size")
    public long getFilesize() { return this.fileSize; }

    /**
     * Query the filename stored on the server.
     */
    @JsonIgnore
    public String getStoredFilename() { return this.StoredFilename; }

    /**
     * Set the filename stored on the server. Note: this should not be synchronized.
     */
    @JsonIgnore
    public void setStoredFilename(String storedFilename) {
        this.StoredFilename = storedFilename;
        // This also marks the record modified and fires listeners, even though the value is
        // excluded from JSON.
        this.setLocallyModified();
    }

    /**
     * Set the document that this attachment belongs to.
     */
    @JsonIgnore
    public void setDocument(PDFDocument doc) {
        this.parentDoc = doc;
        // Re-parenting counts as a modification even though the parent link is not serialized.
        this.setLocallyModified();
    }

    /**
     * Returns the document that this attachment belongs to.
     */
    @JsonIgnore
    public PDFDocument getDocument() {
        return this.parentDoc;
    }

    @Override
    public String getEntityId() {
        // Always returns null; the attachment's identity is the GUID from getUniqueKey().
        return null;
    }
}
