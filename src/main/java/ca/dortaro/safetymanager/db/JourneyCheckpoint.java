package ca.dortaro.safetymanager.db;

import ca.dortaro.safetymanager.data.EntityIDMarker;
import ca.dortaro.safetymanager.data.JourneyItemRelated;
import ca.dortaro.safetymanager.data.NumericEntityID;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.PrimaryKeyMarker;
import ca.dortaro.safetymanager.data.VisiblyCloneable;
import ca.dortaro.safetymanager.data.journey.TravelMethod;
import ca.dortaro.safetymanager.helpers.ListHelper;
import ca.dortaro.safetymanager.helpers.ObjectHelper;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import io.realm.JourneyCheckpointRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.internal.RealmObjectProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Journey checkpoint entity, stored locally in Realm and synchronised through OData.
 */
public class JourneyCheckpoint extends RealmObject implements ODataEntity, JourneyItemRelated, VisiblyCloneable, NumericEntityID,
        JourneyCheckpointRealmProxyInterface {
    /**
     * Each constant's toString() yields the Java field name, so these constants only stay valid
     * while the journeyGuid and journeyId fields keep those exact names.
     */
    public enum FIELDS {
        JourneyGuid("journeyGuid"), JourneyId("journeyId");

        private String name;

        FIELDS(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * These numbers are what is stored in travelMethodId and sent as TravelMethodId, so changing
     * one changes the meaning of existing records and payloads (for example Train is 5). BiMap
     * requires unique values, so a repeated number makes put throw IllegalArgumentException during
     * class initialisation.
     */
    private static final BiMap<TravelMethod, Integer> TravelMethodIDs = HashBiMap.create();

    static {
        TravelMethodIDs.put(TravelMethod.Unknown, 0);
        TravelMethodIDs.put(TravelMethod.Car, 1);
        TravelMethodIDs.put(TravelMethod.CommercialPlane, 2);
        TravelMethodIDs.put(TravelMethod.PrivatePlane, 3);
        TravelMethodIDs.put(TravelMethod.Bus, 4);
        TravelMethodIDs.put(TravelMethod.Train, 5);
        TravelMethodIDs.put(TravelMethod.Motorcycle, 6);
        TravelMethodIDs.put(TravelMethod.Bicycle, 7);
        TravelMethodIDs.put(TravelMethod.Walk, 8);
        TravelMethodIDs.put(TravelMethod.Boat, 9);
    }


    /**
     * <strong>Id</strong>
     * <p>
     * The Journey Checkpoint ID used on the back-end database.
     * </p>
     */
    @EntityIDMarker
    @Index
    private int id;

    /**
     * <strong>JourneyId</strong>
     * <p>
     * The Journey ID the Checkpoint belongs to on the back-end database.
     * </p>
     */
    private int journeyId;

    /**
     * <strong>IsCompleted</strong>
     * <p>
     * Boolean regarding whether or not this checkpoint has been completed.
     * </p>
     */
    private boolean isCompleted;

    /**
     * <strong>CompanyId</strong>
     * <p>
     * Associated company ID.
     * </p>
     */
    private int companyId;

    /**
     * <strong>TravelMethodId</strong>
     * <p>
     * The Travel Method ID the user is traveling in; mapped to TravelMethod.Unknown
     * in the event that the Travel Method is not found (Integer to Enum logic).
     * </p>
     */
    private int travelMethodId;


    /**
     * <strong>JourneyGuid</strong>
     * <p>
     * The unique key of the journey this checkpoint belongs to.
     * </p>
     */
    private String journeyGuid;


    /**
     * <strong>GuidString</strong>
     * <p>
     * GUID String (Realm) unique identifier (Primary Key) of this object.
     * </p>
     */
    @PrimaryKeyMarker
    @PrimaryKey
    @Required
    private String guidString;


    /**
     * <strong>DeletedFlag</strong>
     * <p>
     * Boolean flag to denote if the object has been deleted locally while the record
     * is still kept.
     * </p>
     */
    @JsonIgnore
    private boolean deletedFlag;

    /**
     * <strong>LocallyModifiedFlag</strong>
     * <p>
     * Boolean flag to denote if this object has been modified locally.
     * </p>
     */
    @JsonIgnore
    private boolean locallyModifiedFlag;

    /**
     * <strong>CreationTimestamp</strong>
     * <p>
     * The timestamp of when this object was created locally.
     * </p>
     */
    @JsonIgnore
    private Date creationTimestamp;

    /**
     * <strong>Name</strong>
     * <p>
     * Journey Checkpoint Name.
     * </p>
     */
    private String name;

    /**
     * <strong>Description</strong>
     * <p>
     * Journey Checkpoint Description (Detail Information)
     * </p>
     */
    private String description;

    /**
     * <strong>DepartureLocation</strong>
     * <p>
     * Journey Checkpoint Departure Location.
     * </p>
     */
    private String departureLocation;

    /**
     * <strong>DeparturePointLatitude</strong>
     * <p>
     * Departure Map Pin Latitude.
     * </p>
     */
    private Double departurePointLatitude;

    /**
     * <strong>DeparturePointLongitude</strong>
     * <p>
     * Departure Map Pin Longitude.
     * </p>
     */
    private Double departurePointLongitude;

    /**
     * <strong>EstimatedDepartureOn</strong>
     * <p>
     * The estimated departure date and time.
     * </p>
     */
    private Date estimatedDepartureOn;

    /**
     * <strong>ArrivalLocation</strong>
     * <p>
     * Journey Checkpoint Arrival Location.
     * </p>
     */
    private String arrivalLocation;

    /**
     * <strong>ArrivalPointLatitude</strong>
     * <p>
     * Arrival Map Pin Latitude.
     * </p>
     */
    private Double arrivalPointLatitude;

    /**
     * <strong>ArrivalPointLongitude</strong>
     * <p>
     * Arrival Map Pin Longitude.
     * </p>
     */
    private Double arrivalPointLongitude;

    /**
     * <strong>EstimatedArrivalOn</strong>
     * <p>
     * The estimated arrival date and time.
     * </p>
     */
    private Date estimatedArrivalOn;

    /**
     * <strong>EntityTag</strong>
     * <p>
     * The entity tag of the journey checkpoint on the server.
     * </p>
     */
    private String entityTag;

    /**
     * <strong>Listeners</strong>
     * <p>
     * A list of listeners that have registered themselves for a change notification of this
     * object.
     * </p>
     */
    @JsonIgnore
    @Ignore
    private List<WeakReference<ODataEntity.Listener>> listeners;

    /**
     * Constructor
     */
    public JourneyCheckpoint() {
        // The Realm object context is injected before any realmSet$ call below, so on a proxy
        // instance the defaults are written through the proxy's accessors.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }

        // The listener list is created per instance and is not persisted (@Ignore), so every
        // instance starts with an empty list, including one read back from Realm.
        this.listeners = new ArrayList<WeakReference<ODataEntity.Listener>>();

        // Every new instance gets a fresh random primary key. Use copyUniqueKey or setGuidString
        // to make an instance represent an existing record.
        this.setGuidString(UUID.randomUUID().toString());
        // The entity tag starts as an empty string rather than null.
        this.setEntityTag("");
        this.setDeletedFlag(false);
        this.setLocallyModifiedFlag(false);
        // This is set to the moment of construction. It is not serialised (@JsonIgnore), so it
        // only reflects when this local object was created.
        this.setCreationTimestamp(new Date());
    }


    /**
     * Get Journey Checkpoint ID for back-end database.
     *
     * @return The Journey Checkpoint ID
     */
    @Override
    @JsonProperty(value = "Id")
    public int getId() {
        // Every accessor goes through realmGet$/realmSet$ rather than the field, so a Realm proxy
        // that overrides them reads and writes the database value.
        return this.realmGet$id();
    }


    /**
     * Sets the Journey Checkpoint ID
     *
     * @param id The Journey Checkpoint ID
     */
    @Override
    public void setId(int id) {
        this.realmSet$id(id);
    }


    /**
     * Get the Journey Checkpoint's Company ID
     *
     * @return The Company ID that the Journey Checkpoint belongs to.
     */
    @JsonProperty(value = "CompanyId")
    public int getCompanyId() {
        return this.realmGet$companyId();
    }


    /**
     * Sets the Journey Checkpoint's company ID
     *
     * @param companyId - The Company ID that the Journey Checkpoint belongs to.
     */
    public void setCompanyId(int companyId) {
        this.realmSet$companyId(companyId);
    }

    /**
     * Get the Journey ID of the back-end database that this Journey Checkpoint belongs to
     *
     * @return The Journey ID that the Journey Checkpoint belongs to on the back-end DB.
     */
    @Override
    @JsonProperty(value = "JourneyId")
    public int getJourneyId() {
        return this.realmGet$journeyId();
    }


    /**
     * Sets the Journey ID that this Journey Checkpoint belongs to.
     *
     * @param journeyId - The Journey ID that the Journey Checkpoint belongs to.
     */
    public void setJourneyId(int journeyId) {
        this.realmSet$journeyId(journeyId);
    }


    /**
     * Sets the Journey that this Journey Checkpoint belongs to.
     * <p>
     * If the journey object is null, the checkpoint is untied from any journey.
     *
     * @param journey The journey object to assign the checkpoint to.
     */
    @Override
    @JsonIgnore
    public void setJourney(Journey journey) {
        // Detaching clears both links: the GUID becomes null and the numeric journey id becomes 0.
        if (journey == null) {
            this.realmSet$journeyGuid(null);
            this.realmSet$journeyId(0);
        } else {
            // Both keys are copied as they are at this moment. If the journey's id changes later,
            // journeyId here is not updated by this class.
            this.realmSet$journeyGuid(journey.getUniqueKey());
            this.realmSet$journeyId(journey.getId());
        }
    }


    /**
     * Get the Journey GUID String unique identifier which the Journey Checkpoint belongs to.
     *
     * @return The Journey GUID String unique identifier
     */
    @JsonIgnore
    public String getJourneyGuid() {
        return this.realmGet$journeyGuid();
    }


    /**
     * Get the Journey Checkpoint name
     *
     * @return The Journey Checkpoint name
     */
    @JsonProperty(value = "Name")
    public String getName() {
        return this.realmGet$name();
    }


    /**
     * Sets the Journey Checkpoint name.
     *
     * @param name The Journey Checkpoint name
     */
    public void setName(String name) {
        this.realmSet$name(name);
    }


    /**
     * Get the Journey Checkpoint's Departure Location
     *
     * @return The Journey Checkpoint's Departure Location
     */
    @JsonProperty(value = "DepartureLocation")
    public String getDepartureLocation() {
        return this.realmGet$departureLocation();
    }


    /**
     * Sets the Journey Checkpoint's Departure Location
     *
     * @param departureLocation The Journey Checkpoint's Departure Location
     */
    public void setDepartureLocation(String departureLocation) {
        this.realmSet$departureLocation(departureLocation);
    }


    /**
     * Gets the Journey Checkpoint's Departure Date & Time
     *
     * @return The Journey Checkpoint's Departure Date & Time
     */
    @JsonProperty(value = "EstimatedDepartureOn")
    public Date getEstimatedDepartureOn() {
        return this.realmGet$estimatedDepartureOn();
    }


    /**
     * Sets the Journey Checkpoint's Departure Date & Time
     *
     * @param estimatedDepartureOn The Journey Checkpoint's Departure Date & Time
     */
    public void setEstimatedDepartureOn(Date estimatedDepartureOn) {
        this.realmSet$estimatedDepartureOn(estimatedDepartureOn);
    }


    /**
     * Get the Journey Checkpoint's Arrival Location
     *
     * @return The Journey Checkpoint's Arrival Location
     */
    @JsonProperty(value = "ArrivalLocation")
    public String getArrivalLocation() {
        return this.realmGet$arrivalLocation();
    }


    /**
     * Sets the Journey Checkpoint's Arrival Location
     *
     * @param arrivalLocation The Journey Checkpoint's Arrival Location
     */
    public void setArrivalLocation(String arrivalLocation) {
        this.realmSet$arrivalLocation(arrivalLocation);
    }


    /**
     * Get the Journey Checkpoint's Arrival Date & Time
     *
     * @return The Journey Checkpoint's Arrival Date & Time
     */
    @JsonProperty(value = "EstimatedArrivalOn")
    public Date getEstimatedArrivalOn() {
        return this.realmGet$estimatedArrivalOn();
    }


    /**
     * Sets the Journey Checkpoint's Arrival Date & Time
     *
     * @param estimatedArrivalOn The Journey Checkpoint's Arrival Date & Time
     */
    public void setEstimatedArrivalOn(Date estimatedArrivalOn) {
        this.realmSet$estimatedArrivalOn(estimatedArrivalOn);
    }


    /**
     * Get the Travel Method Id which corresponds to the Travel Method Enum.
     *
     * @return the travel method id
     */
    @JsonProperty(value = "TravelMethodId")
    protected int getTravelMethodId() {
        // This is protected but annotated, so Jackson can read and write the raw number while
        // other callers use the TravelMethod enum accessors.
        return this.realmGet$travelMethodId();
    }


    /**
     * Set the travel method identifier
     *
     * @param travelMethodId the travel method identifier
     */
    @JsonProperty(value = "TravelMethodId")
    protected void setTravelMethodId(int travelMethodId) {
        this.realmSet$travelMethodId(travelMethodId);
    }


    /**
     * Get the Journey Checkpoint Travel Method Enum converted from int value (Easier to use).
     *
     * @return The Travel Method associated with the checkpoint. Unknown if the id is not mapped.
     */
    @JsonIgnore
    public TravelMethod getTravelMethod() {
        // Look up the enum for the stored id through the inverse BiMap; fall back to Unknown.
        return ObjectHelper.defaultIfNull(TravelMethodIDs.inverse().get(this.realmGet$travelMethodId()), TravelMethod.Unknown);
    }


    /**
     * Sets the Journey Checkpoint Travel Method Enum (Converts Enum to int automatically)
     *
     * @param travelMethodId the travel method
     */
    public void setTravelMethod(TravelMethod travelMethodId) {
        // The Integer from the map is unboxed to int. A null argument, or a constant missing from
        // TravelMethodIDs, gives null and throws NullPointerException here.
        this.realmSet$travelMethodId(TravelMethodIDs.get(travelMethodId));
    }


    /**
     * Gets the Journey Checkpoint's Description
     *
     * @return The Journey Checkpoint's Description
     */
    @JsonProperty(value = "Description")
    public String getDescription() {
        return this.realmGet$description();
    }


    /**
     * Sets the Journey Checkpoint's Description
     *
     * @param description The Journey Checkpoint's Description
     */
    public void setDescription(String description) {
        this.realmSet$description(description);
    }

    /**
     * Gets the arrival point latitude.
     *
     * @return The arrival point latitude
     */
    @JsonProperty(value = "ArrivalPointLatitude")
    public Double getArrivalPointLatitude() {
        return this.realmGet$arrivalPointLatitude();
    }


    /**
     * Sets the arrival point latitude.
     *
     * @param arrivalPointLatitude The arrival point latitude
     */
    public void setArrivalPointLatitude(Double arrivalPointLatitude) {
        this.realmSet$arrivalPointLatitude(arrivalPointLatitude);
    }


    /**
     * Gets the arrival point longitude.
     *
     * @return The arrival point longitude
     */
    @JsonProperty(value = "ArrivalPointLongitude")
    public Double getArrivalPointLongitude() {
        return this.realmGet$arrivalPointLongitude();
    }


    /**
     * Sets the arrival point longitude.
     *
     * @param arrivalPointLongitude The arrival point longitude
     */
    public void setArrivalPointLongitude(Double arrivalPointLongitude) {
        this.realmSet$arrivalPointLongitude(arrivalPointLongitude);
    }

    /**
     * Gets the departure point latitude.
     *
     * @return The departure point latitude
     */
    @JsonProperty(value = "DeparturePointLatitude")
    public Double getDeparturePointLatitude() {
        return this.realmGet$departurePointLatitude();
    }


    /**
     * Sets the departure point latitude.
     *
     * @param departurePointLatitude The departure point latitude
     */
    public void setDeparturePointLatitude(Double departurePointLatitude) {
        this.realmSet$departurePointLatitude(departurePointLatitude);
    }

    /**
     * Gets the departure point longitude.
     *
     * @return The departure point longitude
     */
    @JsonProperty(value = "DeparturePointLongitude")
    public Double getDeparturePointLongitude() {
        return this.realmGet$departurePointLongitude();
    }


    /**
     * Sets the departure point longitude.
     *
     * @param departurePointLongitude The departure point longitude
     */
    public void setDeparturePointLongitude(Double departurePointLongitude) {
        this.realmSet$departurePointLongitude(departurePointLongitude);
    }

    /**
     * Gets if the Journey Checkpoint is completed.
     *
     * @return true if completed, false otherwise.
     */
    @JsonProperty(value = "IsCompleted")
    public boolean isCompleted() {
        return this.realmGet$isCompleted();
    }


    /**
     * Sets the completion flag (setCompleted = true, then completed)
     *
     * @param completed the completion flag
     */
    public void setCompleted(boolean completed) {
        this.realmSet$isCompleted(completed);
    }


    /**
     * Add a listener to this journey checkpoint instance. A listener is only registered once.
     *
     * @param listener The listener function delegate
     */
    @Override
    public void addListener(Listener listener) {
        // check to see if the listener has been registered already or not.
        WeakReference<Listener> insertedListener = ListHelper.findFirstEntry(listener, this.listeners);
        // A listener that is already registered is not added again. Listeners are held weakly, so
        // this list does not keep them alive.
        if (insertedListener == null) {
            this.listeners.add(new WeakReference<Listener>(listener));
        }
    }


    /**
     * Remove a specific listener from this journey checkpoint instance.
     *
     * @param listener The listener function delegate
     */
    @Override
    public void removeListener(Listener listener) {
        // check to see if the listener has been registered already or not.
        WeakReference<Listener> insertedListener = ListHelper.findFirstEntry(listener, this.listeners);
        // Removing a listener that was never registered does nothing.
        if (insertedListener != null) {
            this.listeners.remove(insertedListener);
        }
    }


    /**
     * Sets the Entity tag
     *
     * @param entityTag The entity tag
     */
    @JsonProperty(value = "@odata.etag")
    private void setEntityTag(String entityTag) {
        // This is private but annotated with @odata.etag, so Jackson can fill it from a server
        // payload while application code can only read it.
        this.realmSet$entityTag(entityTag);
    }


    /**
     * Gets the entity tag
     *
     * @return entity tag
     */
    @Override
    @JsonProperty(value = "@odata.etag")
    public String getEntityTag() {
        return this.realmGet$entityTag();
    }


    /**
     * Checks to see if the object was deleted locally.
     *
     * @return true if deleted locally, false otherwise.
     */
    @Override
    public Boolean isLocallyDeleted() {
        // This reads the same field as isDeletedFlag(). It is boxed from a primitive, so it is
        // never null.
        return this.realmGet$deletedFlag();
    }


    /**
     * Set the object as being locally deleted while it is kept in the database.
     */
    @Override
    public void setLocallyDeleted() {
        // This only sets the flag; the record stays in the database.
        this.realmSet$deletedFlag(true);
    }


    /**
     * Clears the deleted flag from this object.
     */
    @Override
    public void clearLocallyDeleted() {
        this.realmSet$deletedFlag(false);
    }


    /**
     * Gets if the object has been modified locally.
     *
     * @return true if the object has been modified locally, false otherwise
     */
    @Override
    public boolean isLocallyModified() {
        return this.realmGet$locallyModifiedFlag();
    }


    /**
     * Gets if the object has been modified locally. This entity has no sub-objects, so the
     * result is the same as {@link #isLocallyModified()}.
     *
     * @param recursive Indicates whether to check for modification in the subobjects of this object
     *                  as well
     * @return true if the object has been modified locally, false otherwise
     */
    @Override
    public boolean isLocallyModified(boolean recursive) {
        // The recursive argument is ignored because this entity has no sub-objects.
        return this.isLocallyModified();
    }


    /**
     * Sets the object as being modified locally.
     */
    @Override
    public void setLocallyModified() {
        this.realmSet$locallyModifiedFlag(true);
    }


    /**
     * Clears the locally modified flag of this object.
     */
    @Override
    public void clearLocallyModified() {
        this.realmSet$locallyModifiedFlag(false);
    }


    /**
     * Gets the entity Id used to find it in the database
     *
     * @return entity id or null if the id is not set
     */
    @Override
    public String getEntityId() {
        // An id of 0 or less counts as "no back-end id yet" and yields null. For example, id 42
        // yields "42".
        if (getId() <= 0) {
            return null;
        }

        return Integer.toString(getId());
    }


    @Override
    public String toString() {
        // A null description becomes "", and trim() then drops the trailing "\r\n". For example,
        // name "Leg 1" with no description gives "Leg 1". A null name prints as "null".
        return (this.getName() + "\r\n" + ((this.getDescription() == null) ? "" : this.getDescription())).trim();
    }


    /**
     * Gets the unique key of this object that identifies it in the database.
     *
     * @return The unique key of the object
     */
    @Override
    public String getUniqueKey() {
        return this.realmGet$guidString();
    }


    /**
     * Copies the unique key from a source item to this current object.
     *
     * @param source The source to copy the key from
     */
    @Override
    public void copyUniqueKey(ODataEntity source) {
        if (source != null) {
            // A null source leaves the current key unchanged. Otherwise this replaces the primary
            // key, including the random one set in the constructor.
            this.realmSet$guidString(source.getUniqueKey());
        }
    }

    /**
     * Getter, returns the registered listeners list.
     *
     * @return The list of listeners
     */
    public List<WeakReference<Listener>> getListeners() {
        // This returns the live list rather than a copy, so changes made by the caller change the
        // registrations.
        return listeners;
    }

    /**
     * Setter, list of registered listeners
     *
     * @param listeners The list of listeners
     */
    public void setListeners(List<WeakReference<Listener>> listeners) {
        // This replaces the list that addListener and removeListener work on.
        this.listeners = listeners;
    }

    // <editor-fold defaultstate="collapsed" desc="Getters|Setters">

    /**
     * Gets the GUID String unique identifier (Realm)
     *
     * @return The GUID String unique identifier
     */
    public String getGuidString() {
        return this.realmGet$guidString();
    }


    /**
     * Sets the GUID String unique identifier (Realm)
     *
     * @param guidString The GUID String unique identifier
     */
    public void setGuidString(String guidString) {
        this.realmSet$guidString(guidString);
    }


    /**
     * Checks to see if the object has been deleted.
     *
     * @return The deleted flag
     */
    public boolean isDeletedFlag() {
        // This is the same field as isLocallyDeleted(), returned as a primitive.
        return this.realmGet$deletedFlag();
    }


    /**
     * Sets the deleted flag for the object
     *
     * @param deletedFlag The deleted flag
     */
    public void setDeletedFlag(boolean deletedFlag) {
        // This writes the same field as setLocallyDeleted() and clearLocallyDeleted().
        this.realmSet$deletedFlag(deletedFlag);
    }


    /**
     * Checks to see if the object has been locally modified
     *
     * @return The locally modified flag
     */
    public boolean isLocallyModifiedFlag() {
        return this.realmGet$locallyModifiedFlag();
    }


    /**
     * Sets the locally modified flag.
     *
     * @param locallyModifiedFlag The locally modified flag
     */
    public void setLocallyModifiedFlag(boolean locallyModifiedFlag) {
        // This writes the same field as setLocallyModified() and clearLocallyModified().
        this.realmSet$locallyModifiedFlag(locallyModifiedFlag);
    }


    /**
     * Gets the object creation timestamp
     *
     * @return The object creation timestamp
     */
    public Date getCreationTimestamp() {
        return this.realmGet$creationTimestamp();
    }


    /**
     * Sets the creation timestamp
     *
     * @param creationTimestamp The creation timestamp
     */
    public void setCreationTimestamp(Date creationTimestamp) {
        this.realmSet$creationTimestamp(creationTimestamp);
    }

    // </editor-fold>


    // <editor-fold defaultstate="collapsed" desc="Realm Fields">

    /**
     * @return A shallow clone of this object
     */
    @Override
    public Object getClone() throws CloneNotSupportedException {
        // When it succeeds, this is Object.clone(): the copy shares this object's listener list
        // and Date instances and keeps the same guidString.
        return super.clone();
    }


    /**
     * The realmGet$/realmSet$ methods below are plain field accessors for unmanaged instances. A
     * Realm proxy overrides them to go through the database, which is why every public accessor
     * above calls them.
     */
    @Override
    public String realmGet$arrivalLocation() {
        return this.arrivalLocation;
    }


    @Override
    public Double realmGet$arrivalPointLatitude() {
        return this.arrivalPointLatitude;
    }


    @Override
    public Double realmGet$arrivalPointLongitude() {
        return this.arrivalPointLongitude;
    }


    @Override
    public int realmGet$companyId() {
        return this.companyId;
    }


    @Override
    public Date realmGet$creationTimestamp() {
        return this.creationTimestamp;
    }


    @Override
    public boolean realmGet$deletedFlag() {
        return this.deletedFlag;
    }


    @Override
    public String realmGet$departureLocation() {
        return this.departureLocation;
    }


    @Override
    public Double realmGet$departurePointLatitude() {
        return this.departurePointLatitude;
    }


    @Override
    public Double realmGet$departurePointLongitude() {
        return this.departurePointLongitude;
    }


    @Override
    public String realmGet$description() {
        return this.description;
    }


    @Override
    public String realmGet$entityTag() {
        return this.entityTag;
    }


    @Override
    public Date realmGet$estimatedArrivalOn() {
        return this.estimatedArrivalOn;
    }


    @Override
    public Date realmGet$estimatedDepartureOn() {
        return this.estimatedDepartureOn;
    }


    @Override
    public String realmGet$guidString() {
        return this.guidString;
    }

    @Override
    public int realmGet$id() {
        return this.id;
    }


    @Override
    public boolean realmGet$isCompleted() {
        return this.isCompleted;
    }


    @Override
    public String realmGet$journeyGuid() {
        return this.journeyGuid;
    }


    @Override
    public int realmGet$journeyId() {
        return this.journeyId;
    }


    @Override
    public boolean realmGet$locallyModifiedFlag() {
        return this.locallyModifiedFlag;
    }


    @Override
    public String realmGet$name() {
        return this.name;
    }


    @Override
    public int realmGet$travelMethodId() {
        return this.travelMethodId;
    }


    @Override
    public void realmSet$arrivalLocation(String arrivalLocation) {
        this.arrivalLocation = arrivalLocation;
    }


    @Override
    public void realmSet$arrivalPointLatitude(Double arrivalPointLatitude) {
        this.arrivalPointLatitude = arrivalPointLatitude;
    }


    @Override
    public void realmSet$arrivalPointLongitude(Double arrivalPointLongitude) {
        this.arrivalPointLongitude = arrivalPointLongitude;
    }


    @Override
    public void realmSet$companyId(int companyId) {
        this.companyId = companyId;
    }


    @Override
    public void realmSet$creationTimestamp(Date creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }


    @Override
    public void realmSet$deletedFlag(boolean deletedFlag) {
        this.deletedFlag = deletedFlag;
    }


    @Override
    public void realmSet$departureLocation(String departureLocation) {
        this.departureLocation = departureLocation;
    }


    @Override
    public void realmSet$departurePointLatitude(Double departurePointLatitude) {
        this.departurePointLatitude = departurePointLatitude;
    }


    @Override
    public void realmSet$departurePointLongitude(Double departurePointLongitude) {
        this.departurePointLongitude = departurePointLongitude;
    }


    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }


    @Override
    public void realmSet$entityTag(String entityTag) {
        this.entityTag = entityTag;
    }


    @Override
    public void realmSet$estimatedArrivalOn(Date estimatedArrivalOn) {
        this.estimatedArrivalOn = estimatedArrivalOn;
    }


    @Override
    public void realmSet$estimatedDepartureOn(Date estimatedDepartureOn) {
        this.estimatedDepartureOn = estimatedDepartureOn;
    }


    @Override
    public void realmSet$guidString(String guidString) {
        this.guidString = guidString;
    }


    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }


    @Override
    public void realmSet$isCompleted(boolean isCompleted) {
        this.isCompleted = isCompleted;
    }


    @Override
    public void realmSet$journeyGuid(String journeyGuid) {
        this.journeyGuid = journeyGuid;
    }


    @Override
    public void realmSet$journeyId(int journeyId) {
        this.journeyId = journeyId;
    }


    @Override
    public void realmSet$locallyModifiedFlag(boolean locallyModifiedFlag) {
        this.locallyModifiedFlag = locallyModifiedFlag;
    }


    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }


    @Override
    public void realmSet$travelMethodId(int travelMethodId) {
        this.travelMethodId = travelMethodId;
    }
    // </editor-fold>
}
