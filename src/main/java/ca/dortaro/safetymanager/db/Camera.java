/*
 * Defines the locally stored camera record, which the Realm database persists and Jackson maps to
 * and from OData JSON through the @JsonProperty names. Every public getter and setter goes through
 * a realmGet$/realmSet$ pair, so the same code works on a detached object and on a managed proxy
 * that keeps its values in the database. The entity tag and the two local flags carry sync state
 * alongside the JSON fields; the constructor resets them to an empty tag and two false flags.
 */
package ca.dortaro.safetymanager.db;

import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.PrimaryKeyMarker;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.CameraRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;

@RealmClass
public class Camera
    extends RealmObject
    implements ODataEntity, CameraRealmProxyInterface
{
    /**
     * The string cameraId is the Realm primary key and the value getUniqueKey returns, so two
     * stored cameras cannot share a cameraId even if their integer ids differ.
     */
    @PrimaryKey
    @PrimaryKeyMarker
    private String cameraId;
    private String entityTag;

    @JsonProperty("@odata.etag")
    private void setEntityTag(String entityTag) { realmSet$entityTag(entityTag); }

    @JsonProperty("@odata.etag")
    public String getEntityTag() { return realmGet$entityTag(); }

    private boolean deletedFlag;

    /**
     * Boxes the primitive flag, so the result is never null.
     */
    public Boolean isLocallyDeleted() { return realmGet$deletedFlag(); }

    public void setLocallyDeleted() { realmSet$deletedFlag(true); }

    public void clearLocallyDeleted() { realmSet$deletedFlag(false); }

    private boolean locallyModifiedFlag;

    public boolean isLocallyModified() { return realmGet$locallyModifiedFlag(); }

    /**
     * A camera holds no related entities here, so recurse is ignored and the answer equals the
     * plain check.
     */
    public boolean isLocallyModified(boolean recurse) { return isLocallyModified(); }

    public void setLocallyModified() { realmSet$locallyModifiedFlag(true); }

    public void clearLocallyModified() { realmSet$locallyModifiedFlag(false); }

    /**
     * Built from the integer Id rather than the primary key, e.g. id 42 gives "42" while
     * getUniqueKey returns the cameraId string.
     */
    public String getEntityId() { return Integer.toString( getId() ); }
    public String getUniqueKey() { return realmGet$cameraId(); }
    public void copyUniqueKey( ODataEntity copyFrom ) { }

    @Override
    public void addListener( Listener listener ) { }

    @Override
    public void removeListener( Listener listener ) { }

    /**
     * The context is injected before the realmSet$ calls below because on a proxy those calls
     * write to the database row instead of the plain fields.
     */
    public Camera()
    {
        // Managed proxies need their Realm context before any field access
        if ( this instanceof RealmObjectProxy )
            ((RealmObjectProxy) this).realm$injectObjectContext();

        // A new camera starts with an empty tag and counts as neither deleted nor modified until
        // one of the setters above marks it.
        realmSet$entityTag("");
        realmSet$deletedFlag(false);
        realmSet$locallyModifiedFlag(false);
    }

    private int id;

    @JsonProperty("Id")
    public int getId() { return realmGet$id(); }
    @JsonProperty("Id")
    public void setId( int val ) { realmSet$id(val); }

    private boolean isActive;

    @JsonProperty("IsActive")
    public boolean isActive() { return realmGet$isActive(); }
    @JsonProperty("IsActive")
    public void setIsActive( boolean val ) { realmSet$isActive(val); }

    private Integer companyId;

    @JsonProperty("CompanyId")
    public Integer getCompanyId() { return realmGet$companyId(); }
    @JsonProperty("CompanyId")
    public void setCompanyId( Integer val ) { realmSet$companyId(val); }

    @JsonProperty("CameraId")
    public String getCameraId() { return realmGet$cameraId(); }
    @JsonProperty("CameraId")
    public void setCameraId( String val ) { realmSet$cameraId(val); }

    /**
     * Realm keeps an index on name to speed up queries and sorts on this field.
     */
    @Index
    private String name;

    @JsonProperty("Name")
    public String getName() { return realmGet$name(); }
    @JsonProperty("Name")
    public void setName( String val ) { realmSet$name(val); }

    private String description;

    @JsonProperty("Description")
    public String getDescription() { return realmGet$description(); }
    @JsonProperty("Description")
    public void setDescription( String val ) { realmSet$description(val); }

    /**
     * The realmGet$/realmSet$ pairs below are the only code that touches the plain fields; a
     * RealmObjectProxy subclass can override them to redirect every public accessor to the stored
     * row.
     */
    @Override
    public String realmGet$cameraId() { return cameraId; }

    @Override
    public Integer realmGet$companyId() { return companyId; }

    @Override
    public boolean realmGet$deletedFlag() { return deletedFlag; }

    @Override
    public String realmGet$description() { return description; }

    @Override
    public String realmGet$entityTag() { return entityTag; }

    @Override
    public int realmGet$id() { return id; }

    @Override
    public boolean realmGet$isActive() { return isActive; }

    @Override
    public boolean realmGet$locallyModifiedFlag() { return locallyModifiedFlag; }

    @Override
    public String realmGet$name() { return name; }

    @Override
    public void realmSet$cameraId( String val ) { cameraId = val; }

    @Override
    public void realmSet$companyId( Integer val ) { companyId = val; }

    @Override
    public void realmSet$deletedFlag( boolean val ) { deletedFlag = val; }

    @Override
    public void realmSet$description( String val ) { description = val; }

    @Override
    public void realmSet$entityTag( String val ) { entityTag = val; }

    @Override
    public void realmSet$id( int val ) { id = val; }

    @Override
    public void realmSet$isActive( boolean val ) { isActive = val; }

    @Override
    public void realmSet$locallyModifiedFlag( boolean val ) { locallyModifiedFlag = val; }

    @Override
    public void realmSet$name( String val ) { name = val; }
}
