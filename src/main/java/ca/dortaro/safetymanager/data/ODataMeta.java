package ca.dortaro.safetymanager.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.UUID;

/**
 * In-database object meta-data.  This includes ETags, modification flag, deletion flag.
 *
 */
@RealmClass
public class ODataMeta implements RealmModel
{
    /** Synchronization information */
    private String                          entityTag;

    /** Flag indicates the object has been modified locally and should be synchronized with the server */
    private boolean                         isModified;

    /**
     * Flag indicates the object has been deleted locally.
     *
     * @note Although this is a server-side concept, for query purpose, it is up to the client to filter
     * out the deleted objects
     */
    private boolean                         isDeleted;

    /** This flag is used to indicate a local object should be saved server-side. */
    private boolean                         isPendingSave;

    /**
     * Unique ID for this object, a random UUID generated on construction.
     */
    @PrimaryKey private String              uniqueId;

    /** List of fields that are stored in this object */
    public static enum FIELDS
    {
        /**
         * Constant names mirror the private field names exactly. Rename both together, or lookups
         * by name stop matching.
         */
        entityTag,
        isModified,
        isDeleted,
        isPendingSave,
        uniqueId
    }

    /** Public constructor for this object */
    public ODataMeta()
    {
        // A fresh UUID on every construction makes each new meta record its own primary key. Two
        // instances never share an id unless one is overwritten.
        this.uniqueId = UUID.randomUUID().toString();
    }

    /**
     * Query the ODATA downloaded ETag
     *
     * @return Etag string
     */
    @JsonProperty(value="@odata.etag")
    public String getEntityTag() { return this.entityTag; }

    /**
     * Set the new entity tag, normally from a current read-delta download.
     *
     * @param tag new tag string that replaces the old one
     */
    @JsonProperty(value="@odata.etag")
    public void setEntityTag(String tag) { this.entityTag = tag; }

    /**
     * Query if the object is marked for synchronization with the server.
     *
     * @return true if the object has been marked as modified
     */
    public boolean isModified() { return this.isModified; }

    /**
     * Mark or unmark the object for synchronization
     *
     * @param flag control to mark or unmark the object for synchronization.
     */
    public void setModified(boolean flag) { this.isModified = flag; }

    /**
     * Query if the object is marked for deletion
     *
     * @return true if the object has been marked for deletion
     */
    public boolean isDeleted() { return this.isDeleted; }

    /**
     * Mark or unmark the object for deletion
     *
     * @param flag control to mark or unmark the object for deletion
     */
    public void setDeleted(boolean flag) { this.isDeleted = flag; }

    /**
     * Queries if the object is pending save.  Pending save are mark to be saved back to the server
     *
     * @return true if the object is pending a save
     */
    public boolean isPendingSave() { return this.isPendingSave; }

    /**
     * Mark the object as a pending save
     *
     * @param flag true mark the object as pending back to the server
     */
    public void setPendingSave(boolean flag) { this.isPendingSave = flag; }
}
