package ca.dortaro.safetymanager.db;

import ca.dortaro.safetymanager.data.EntityIDMarker;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.PrimaryKeyMarker;
import ca.dortaro.safetymanager.helpers.ListHelper;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmObject;
import io.realm.ShapefileRealmProxyInterface;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Shape file model
 */
@SuppressWarnings("all")
public class Shapefile extends RealmObject implements ODataEntity, ShapefileRealmProxyInterface {

    private String URL;
    private boolean deletedFlag;
    private String description;
    @Index
    private Integer displayOrder;

    /**
     * The ETag value of this entity.
     */
    private String entityTag;

    private String filename;

    @EntityIDMarker // Mark this as the ID field w.r.t. the OData standard.
    @PrimaryKeyMarker // Mark this as the PK field w.r.t. the OData standard.
    @PrimaryKey
    private int id;
    private boolean locallyModifiedFlag;

    /**
     * Shapefile name
     */
    private String name;

    // we must ignore this so the JSON library does not attempt
    // any parsing - in our case, we do NOT want the list populated
    @JsonIgnore
    @Ignore
    private List<WeakReference<Listener>> listeners;

    /**
     * Default constructor for the data model
     */
    public Shapefile() {
        super();
        // Context injection runs before the defaults below, so that on a Realm proxy subclass the
        // realmSet$ calls that follow act on an object whose context is already set.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // The list is excluded from Realm and JSON, so each instance starts with the empty list
        // made here and never a stored or parsed one.
        listeners = new ArrayList<>();

        // New instances start with an empty ETag and both flags cleared; the parser replaces the
        // ETag through setEntityTag when "@odata.etag" is present.
        this.realmSet$entityTag("");
        this.realmSet$deletedFlag(false);
        this.realmSet$locallyModifiedFlag(false);
    }

    @Override
    public void addListener(Listener listener) {
        // A listener already found by ListHelper is not added again, so repeated calls keep a
        // single registration. Only a weak reference is held, so registering does not keep the
        // listener alive.
        if (ListHelper.findFirstEntry(listener, listeners) == null) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    @Override
    public void removeListener(Listener listener) {
        // Only the first matching entry is removed; an unregistered listener leaves the list
        // untouched.
        WeakReference<Listener> entry = ListHelper.findFirstEntry(listener, listeners);
        if (entry != null) {
            listeners.remove(entry);
        }
    }

    /**
     * Returns string representation of the object.
     *
     * @return string representation of the object
     */
    @Override
    public String toString() {
        String nameString = this.getName() != null ? this.getName() : "";

        // Only the name is returned; a null name yields an empty string, never null.
        return nameString;
    }

    /**
     * Returns the unique key used for equality checks in various Collection methods.
     *
     * @return The unique key
     */
    @Override
    public String getUniqueKey() {
        // The key is the id in decimal, e.g. id 42 gives "42"; an id never set gives "0".
        return this.getEntityId();
    }

    /**
     * <b>Used for JSON parsing. Do not call this method explicitly.</b>
     * @param newEntityTag The ETag.
     */
    @JsonProperty("@odata.etag")
    private void setEntityTag(String newEntityTag) {
        // Private, so only the JSON parser sets the ETag through its "@odata.etag" mapping; other
        // code gets only the getter.
        this.realmSet$entityTag(newEntityTag);
    }

    @Override
    @JsonProperty("@odata.etag")
    public String getEntityTag() {
        return this.realmGet$entityTag();
    }

    @Override
    public Boolean isLocallyDeleted() {
        // The primitive flag is boxed on return, so this never returns null.
        return this.realmGet$deletedFlag();
    }

    @Override
    public void setLocallyDeleted() {
        this.realmSet$deletedFlag(true);
    }

    @Override
    public void clearLocallyDeleted() {
        this.realmSet$deletedFlag(false);
    }

    /**
     * The test for whether this entity has been modified locally.
     * @return {@code true} if the locally modified flag is set.
     */
    @Override
    public boolean isLocallyModified() {
        return this.realmGet$locallyModifiedFlag();
    }

    @Override
    public boolean isLocallyModified(boolean recursively) {
        // No field of this class holds another entity, so the recursive check gives the same
        // answer as the plain one.
        return this.isLocallyModified();
    }

    /**
     * Sets the locally modified flag to {@code true}.
     */
    @Override
    public void setLocallyModified() {
        this.realmSet$locallyModifiedFlag(true);
    }

    /**
     * Resets {@link #isLocallyModified()} to {@code false}.
     */
    @Override
    public void clearLocallyModified() {
        this.realmSet$locallyModifiedFlag(false);
    }

    /**
     * Retrieve a key from this entity.
     *
     * @return The unique keys to the entity
     */
    @Override
    public String getEntityId() {
        return String.valueOf(this.getId());
    }

    /**
     * Returns the unique key for this local database.
     *
     * @return The ID key
     */
    @JsonProperty("Id")
    public int getId() {
        return this.realmGet$id();
    }

    /**
     * Sets the ID value; used by the JSON library.
     *
     * @param newId The new ID value
     */
    @JsonProperty("Id")
    public void setId(int newId) {
        this.realmSet$id(newId);
    }

    @JsonProperty("Name")
    public String getName() {
        return this.realmGet$name();
    }

    @JsonProperty("Name")
    public void setName(String name) {
        this.realmSet$name(name);
    }

    @JsonProperty("Description")
    public String getDescription() {
        return this.realmGet$description();
    }

    @JsonProperty("Description")
    public void setDescription(String description) {
        this.realmSet$description(description);
    }

    @JsonProperty("URL")
    public String getURL() {
        return this.realmGet$URL();
    }

    @JsonProperty("URL")
    public void setURL(String URL) {
        this.realmSet$URL(URL);
    }

    @Override
    public void copyUniqueKey(ODataEntity src) {

    }

    /**
     * Every getter and setter above goes through these realmGet$ and realmSet$ methods instead of
     * the fields, so an override in a Realm proxy subclass takes effect for all of them.
     */
    @Override
    public String realmGet$URL() {
        return URL;
    }

    @Override
    public boolean realmGet$deletedFlag() {
        return deletedFlag;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    /**
     * displayOrder and filename have no other accessor in this class.
     */
    @Override
    public Integer realmGet$displayOrder() {
        return displayOrder;
    }

    @Override
    public String realmGet$entityTag() {
        return entityTag;
    }

    @Override
    public String realmGet$filename() {
        return filename;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$locallyModifiedFlag() {
        return locallyModifiedFlag;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$URL(String URL) {
        this.URL = URL;
    }

    @Override
    public void realmSet$deletedFlag(boolean deletedFlag) {
        this.deletedFlag = deletedFlag;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$displayOrder(Integer displayOrder) {
        this.displayOrder = displayOrder;
    }

    @Override
    public void realmSet$entityTag(String entityTag) {
        this.entityTag = entityTag;
    }

    @Override
    public void realmSet$filename(String filename) {
        this.filename = filename;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$locallyModifiedFlag(boolean locallyModifiedFlag) {
        this.locallyModifiedFlag = locallyModifiedFlag;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }
}
