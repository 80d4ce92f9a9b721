/*
 * Defines a stored camera recording event, which the Realm database persists and Jackson maps to
 * OData JSON, tied to a Camera and a creating User by both an id column and an object link. All
 * access runs through realmGet$/realmSet$ pairs, so a managed proxy can redirect reads and writes
 * to the database. Only the id columns travel in JSON, while the linked objects are ignored by
 * Jackson. toString builds a localized summary from string resources, and FIELDS maps a symbolic
 * name to the stored creation-time field.
 */
package ca.dortaro.safetymanager.db;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.ForeignKeyFor;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.PrimaryKeyMarker;
import ca.dortaro.safetymanager.helpers.ObjectHelper;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.CameraEventRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraEvent
    extends RealmObject
    implements ODataEntity, CameraEventRealmProxyInterface
{
    /**
     * The integer id is both the Realm primary key and the source of getEntityId and getUniqueKey;
     * it starts at 0 and has no public setter here.
     */
    @PrimaryKey
    @PrimaryKeyMarker
    private int id;

    @JsonProperty("Id")
    public int getId() { return realmGet$id(); }

    private String entityTag;

    /**
     * Jackson can use this private setter only because of its annotation, so the OData etag is
     * filled in by deserialization.
     */
    @JsonProperty("@odata.etag")
    private void setEntityTag(String entityTag) { realmSet$entityTag(entityTag); }

    @JsonProperty("@odata.etag")
    public String getEntityTag() { return realmGet$entityTag(); }

    private boolean deletedFlag;

    /**
     * Boxing the primitive flag means the result is never null.
     */
    public Boolean isLocallyDeleted() { return realmGet$deletedFlag(); }

    public void setLocallyDeleted() { realmSet$deletedFlag(true); }

    public void clearLocallyDeleted() { realmSet$deletedFlag(false); }

    private boolean locallyModifiedFlag;

    public boolean isLocallyModified() { return realmGet$locallyModifiedFlag(); }

    /**
     * recurse is ignored; linked Camera and User objects are not consulted.
     */
    public boolean isLocallyModified(boolean recurse) { return isLocallyModified(); }

    public void setLocallyModified() { realmSet$locallyModifiedFlag(true); }

    public void clearLocallyModified() { realmSet$locallyModifiedFlag(false); }

    public String getEntityId() { return Integer.toString( getId() ); }
    /**
     * Same decimal string as getEntityId, e.g. id 7 gives "7" for both.
     */
    public String getUniqueKey() { return getEntityId(); }
    public void copyUniqueKey( ODataEntity copyFrom ) { }

    @Override
    public void addListener( Listener listener ) { }

    @Override
    public void removeListener( Listener listener ) { }

    /**
     * The context must be injected first, since on a proxy every realmSet$ call below writes to
     * the stored row.
     */
    public CameraEvent()
    {
        // Managed proxies need their Realm context before any field access
        if ( this instanceof RealmObjectProxy )
            ((RealmObjectProxy) this).realm$injectObjectContext();

        realmSet$entityTag("");
        realmSet$deletedFlag(false);
        realmSet$locallyModifiedFlag(false);
        // Every field is reset explicitly: the flags are false, the tag is empty, the numbers are
        // zero and every reference, including both links, is null.
        realmSet$id(0);
        realmSet$companyId(null);
        realmSet$cameraId(null);
        realmSet$camera(null);
        realmSet$description(null);
        realmSet$createdByUser(null);
        realmSet$createdByUserId(null);
        realmSet$uploadedOn(null);
        realmSet$createdOn(null);
        realmSet$filename(null);
        realmSet$fileSize(0L);
        realmSet$durationInSeconds(0);
    }

    /**
     * Each missing piece is replaced so the summary never fails on null data: a generic
     * description, a generic camera name, or an empty date.
     */
    public String toString()
    {
        // The creation time uses medium date and time styles for the default locale.
        DateFormat dateFormatter = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

        CharSequence string = ObjectHelper.getStringResource(R.string.cameraEventToString,
            (this.getDescription() == null? ObjectHelper.getStringResource(R.string.cameraEventGenericDescription): this.getDescription()),
            (this.getCamera() == null || this.getCamera().getName() == null? ObjectHelper.getStringResource(R.string.cameraGenericName): this.getCamera().getName()),
            (this.getCreatedOn() == null? "": dateFormatter.format(this.getCreatedOn())),
            Math.round(this.getDurationInSeconds() / 60),
            this.getDurationInSeconds() % 60);

        // The resource lookup may return null, in which case an empty string is returned instead.
        return (string == null? "": string.toString());
    }

    private String filename;

    @JsonProperty("Filename")
    public String getFilename() { return realmGet$filename(); }

    @JsonProperty("Filename")
    public void setFilename( String val ) { realmSet$filename(val); }

    private long fileSize;

    /**
     * The JSON name is "Filesize" with a lowercase s, unlike the Java property name.
     */
    @JsonProperty("Filesize")
    public long getFileSize() { return realmGet$fileSize(); }

    @JsonProperty("Filesize")
    public void setFileSize( long val ) { realmSet$fileSize(val); }

    private int durationInSeconds;

    @JsonProperty("DurationInSeconds")
    public int getDurationInSeconds() { return realmGet$durationInSeconds(); }

    @JsonProperty("DurationInSeconds")
    public void setDurationInSeconds( int val ) { realmSet$durationInSeconds(val); }

    private Integer companyId;

    @JsonProperty("CompanyId")
    public Integer getCompanyId() { return realmGet$companyId(); }

    @JsonProperty("CompanyId")
    public void setCompanyId( Integer val ) { realmSet$companyId(val); }

    private String cameraId;

    /**
     * The annotation names getCamera as the linked object this id column belongs to.
     */
    @ForeignKeyFor("getCamera")
    @JsonProperty("CameraId")
    public String getCameraId() { return realmGet$cameraId(); }

    @JsonProperty("CameraId")
    public void setCameraId( String val ) { realmSet$cameraId(val); }

    /**
     * The linked Camera is excluded from JSON, and setCamera changes only the link, so cameraId
     * must be set on its own to match.
     */
    private Camera camera;

    @JsonIgnore
    public Camera getCamera() { return realmGet$camera(); }

    @JsonIgnore
    public void setCamera( Camera val ) { realmSet$camera(val); }

    private String description;

    @JsonProperty("Description")
    public String getDescription() { return realmGet$description(); }

    @JsonProperty("Description")
    public void setDescription( String val ) { realmSet$description(val); }

    /**
     * Excluded from JSON; only createdByUserId is exchanged.
     */
    private User createdByUser;

    @JsonIgnore
    public User getCreatedByUser() { return realmGet$createdByUser(); }

    /**
     * Keeps the id column in step with the link: a user stores its getId(), and null clears both.
     */
    @JsonIgnore
    protected void setCreatedByUser( User val )
    {
        realmSet$createdByUser(val);

        if ( val != null )
            realmSet$createdByUserId(val.getId());
        else
            realmSet$createdByUserId(null);
    }

    /**
     * createdDate maps to "createdOn", the stored field name of the indexed creation time below.
     */
    public enum FIELDS
    {
        createdDate("createdOn");

        private String name;

        FIELDS( String name ) { this.name = name; }

        public String getName() { return this.name; }
    }

    private Integer createdByUserId;

    @ForeignKeyFor("getCreatedByUser")
    @JsonProperty("CreatedByUserId")
    public Integer getCreatedByUserId() { return realmGet$createdByUserId(); }

    @JsonProperty("CreatedByUserId")
    public void setCreatedByUserId( Integer val ) { realmSet$createdByUserId(val); }

    private Date uploadedOn;

    @JsonProperty("UploadedOn")
    public Date getUploadedOn() { return realmGet$uploadedOn(); }

    @JsonProperty("UploadedOn")
    public void setUploadedOn( Date val ) { realmSet$uploadedOn(val); }

    /**
     * Indexed so that lookups and sorts by creation time can use the Realm index.
     */
    @Index
    private Date createdOn;

    @JsonProperty("CreatedOn")
    public Date getCreatedOn() { return realmGet$createdOn(); }

    @JsonProperty("CreatedOn")
    public void setCreatedOn( Date val ) { realmSet$createdOn(val); }

    /**
     * These accessors are the only code that reads or writes the plain fields, and a proxy
     * subclass can override them to reach the stored row.
     */
    @Override
    public Camera realmGet$camera() { return camera; }

    @Override
    public String realmGet$cameraId() { return cameraId; }

    @Override
    public Integer realmGet$companyId() { return companyId; }

    @Override
    public User realmGet$createdByUser() { return createdByUser; }

    @Override
    public Integer realmGet$createdByUserId() { return createdByUserId; }

    @Override
    public Date realmGet$createdOn() { return createdOn; }

    @Override
    public boolean realmGet$deletedFlag() { return deletedFlag; }

    @Override
    public String realmGet$description() { return description; }

    @Override
    public int realmGet$durationInSeconds() { return durationInSeconds; }

    @Override
    public String realmGet$entityTag() { return entityTag; }

    @Override
    public long realmGet$fileSize() { return fileSize; }

    @Override
    public String realmGet$filename() { return filename; }

    @Override
    public int realmGet$id() { return id; }

    @Override
    public boolean realmGet$locallyModifiedFlag() { return locallyModifiedFlag; }

    @Override
    public Date realmGet$uploadedOn() { return uploadedOn; }

    @Override
    public void realmSet$camera( Camera val ) { camera = val; }

    @Override
    public void realmSet$cameraId( String val ) { cameraId = val; }

    @Override
    public void realmSet$companyId( Integer val ) { companyId = val; }

    @Override
    public void realmSet$createdByUser( User val ) { createdByUser = val; }

    @Override
    public void realmSet$createdByUserId( Integer val ) { createdByUserId = val; }

    @Override
    public void realmSet$createdOn( Date val ) { createdOn = val; }

    @Override
    public void realmSet$deletedFlag( boolean val ) { deletedFlag = val; }

    @Override
    public void realmSet$description( String val ) { description = val; }

    @Override
    public void realmSet$durationInSeconds( int val ) { durationInSeconds = val; }

    @Override
    public void realmSet$entityTag( String val ) { entityTag = val; }

    @Override
    public void realmSet$fileSize( long val ) { fileSize = val; }

    @Override
    public void realmSet$filename( String val ) { filename = val; }

    @Override
    public void realmSet$id( int val ) { id = val; }

    @Override
    public void realmSet$locallyModifiedFlag( boolean val ) { locallyModifiedFlag = val; }

    @Override
    public void realmSet$uploadedOn( Date val ) { uploadedOn = val; }
}
