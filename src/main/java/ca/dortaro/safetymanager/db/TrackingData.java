/*
 * Holds one location report as a Realm record that Jackson maps to and from OData JSON by the
 * property names on its getters and setters. Each new instance gets a random UUID string as its
 * Realm primary key, while the integer Id from JSON is kept apart and supplies the entity ID. The
 * public accessors all go through the realmGet$ and realmSet$ methods, which in this class read
 * and write the fields directly. The constructor starts the deleted and locally modified flags as
 * false and the entity tag as empty, and the listener methods do nothing.
 */
package ca.dortaro.safetymanager.db;

import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.PrimaryKeyMarker;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmObject;
import io.realm.TrackingDataRealmProxyInterface;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;
import java.util.UUID;

/**
 * GPS tracking data model class
 */
@SuppressWarnings("all")
public class TrackingData extends RealmObject implements ODataEntity, TrackingDataRealmProxyInterface {

    /**
     * Field names for date information
     */
    public enum FIELDS {
        /**
         * The string given here matches the name of the dateTime field declared below, so code can
         * name that field through this constant.
         */
        dateField("dateTime");

        private String name;

        FIELDS(String name) {
            if (name == null) {
                this.name = "";
            }

            this.name = name;
        }

        /**
         * Returns the string given to the constructor, for example "dateTime" for dateField.
         */
        public String getName() {
            return this.name;
        }
    }

    /**
     * Fields with boxed types such as Boolean and Integer can hold null when a value is missing,
     * while the primitive ones read as 0, 0.0 or false until set.
     */
    private String batteryState;
    private int companyId;
    /**
     * The index on dateTime lets Realm look up records by date without scanning every row.
     */
    @Index
    private Date dateTime;
    private boolean deletedFlag;

    /**
     * The ETag value of this entity.
     */
    private String entityTag;

    /**
     * Unlike id, this string is the Realm primary key and the value getUniqueKey returns, so
     * records are told apart locally by it rather than by the server Id.
     */
    @PrimaryKeyMarker // Mark this as the PK field w.r.t. the OData standard.
    @PrimaryKey
    private String guidString; // <-- this will serve as our unique identifier

    private double latitude;
    private Boolean hidden;
    /**
     * Set through setId from the JSON "Id" property, and it stays 0 until then; getEntityId turns
     * it into a string.
     */
    private int id;
    private boolean locallyModifiedFlag;
    private double locationAccuracy;
    private double locationAltitude;
    private double locationAltitudeAccuracy;
    private double locationHeading;
    private double locationSpeed;
    private double longitude;
    private String messageContent;
    /**
     * Boxed so that a report with no message can keep messageId as null rather than 0.
     */
    private Integer messageId;
    private String messageType;
    private String modelId;
    private Boolean showCustomMessage;
    private String trackerId;
    private String trackerName;
    private int trackingId;
    private Integer type;
    private Integer userId;

    /**
     * Default Constructor
     */
    public TrackingData() {
        // Only a Realm proxy subclass passes this check, and its object context is injected before
        // any of the setters below run.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Starting with an empty tag rather than null means getEntityTag returns a string even
        // before the server sends an "@odata.etag" value.
        this.realmSet$entityTag("");
        this.realmSet$deletedFlag(false);
        this.realmSet$locallyModifiedFlag(false);
        // Each construction draws a fresh random UUID, so two new records get different primary
        // keys; in this class only copyUniqueKey replaces it afterwards.
        this.realmSet$guidString(UUID.randomUUID().toString());
    }

    /**
     * <b>Used for JSON parsing. Do not call this method explicitly.</b>
     *
     * @param newEntityTag The ETag.
     */
    @JsonProperty("@odata.etag")
    private void setEntityTag(String newEntityTag) {
        // The annotation lets Jackson fill the tag from "@odata.etag" even though this setter is
        // private, so other code can only read the tag.
        this.realmSet$entityTag(newEntityTag);
    }

    @Override
    @JsonProperty("@odata.etag")
    public String getEntityTag() {
        return this.realmGet$entityTag();
    }

    @Override
    public Boolean isLocallyDeleted() {
        // Returns a boxed copy of the primitive flag, so the result is never null.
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

    @Override
    public boolean isLocallyModified() {
        return this.realmGet$locallyModifiedFlag();
    }

    @Override
    public boolean isLocallyModified(boolean subObjects) {
        // The subObjects argument is ignored and the result is always the same as
        // isLocallyModified().
        return this.isLocallyModified();
    }

    @Override
    public void setLocallyModified() {
        // Only this method sets the flag to true, and clearLocallyModified is the only way back,
        // so the flag stays set until that call.
        this.realmSet$locallyModifiedFlag(true);
    }

    @Override
    public void clearLocallyModified() {
        this.realmSet$locallyModifiedFlag(false);
    }

    /**
     * Returns the client side key ({@link #guidString}) of this entity.
     *
     * @return The unique key
     */
    @Override
    public String getUniqueKey() {
        // Keys on the GUID rather than on Id, so two records that share Id 0 before the server
        // assigns one still have different unique keys.
        return this.realmGet$guidString();
    }

    @Override
    public void copyUniqueKey(ODataEntity copyMe) {
        // A null argument leaves the current GUID unchanged; otherwise, after the call, both
        // entities return the same getUniqueKey value.
        if (copyMe != null) {
            this.realmSet$guidString(copyMe.getUniqueKey());
        }
    }

    @Override
    public String getEntityId() {
        // Converts the integer Id to its decimal string, for example Id 42 gives "42" and a record
        // whose Id was never set gives "0".
        return Integer.toString(this.getId());
    }

    @JsonProperty("Id")
    public int getId() {
        return this.realmGet$id();
    }

    @JsonProperty("Id")
    public void setId(int value) {
        this.realmSet$id(value);
    }

    @JsonProperty("CompanyId")
    public int getCompanyId() {
        // A primitive int, so a JSON body without CompanyId leaves it at 0 rather than null.
        return this.realmGet$companyId();
    }

    @JsonProperty("CompanyId")
    public void setCompanyId(int value) {
        this.realmSet$companyId(value);
    }

    @JsonProperty("TrackingId")
    public int getTrackingId() {
        return this.realmGet$trackingId();
    }

    @JsonProperty("TrackingId")
    public void setTrackingId(int value) {
        this.realmSet$trackingId(value);
    }

    @JsonProperty("TrackerId")
    public String getTrackerId() {
        return this.realmGet$trackerId();
    }

    @JsonProperty("TrackerId")
    public void setTrackerId(String value) {
        this.realmSet$trackerId(value);
    }

    @JsonProperty("MessageId")
    public Integer getMessageId() {
        return this.realmGet$messageId();
    }

    @JsonProperty("MessageId")
    public void setMessageId(Integer value) {
        this.realmSet$messageId(value);
    }

    @JsonProperty("TrackerName")
    public String getTrackerName() {
        return this.realmGet$trackerName();
    }

    @JsonProperty("TrackerName")
    public void setTrackerName(String value) {
        this.realmSet$trackerName(value);
    }

    @JsonProperty("DateTime")
    public Date getDateTime() {
        // Returns the stored Date, the same field that the dateField constant names and that
        // carries the index.
        return this.realmGet$dateTime();
    }

    @JsonProperty("DateTime")
    public void setDateTime(Date value) {
        this.realmSet$dateTime(value);
    }

    @JsonProperty("MessageType")
    public String getMessageType() {
        return this.realmGet$messageType();
    }

    @JsonProperty("MessageType")
    public void setMessageType(String value) {
        this.realmSet$messageType(value);
    }

    @JsonProperty("ModelId")
    public String getModelId() {
        return this.realmGet$modelId();
    }

    @JsonProperty("ModelId")
    public void setModelId(String value) {
        this.realmSet$modelId(value);
    }

    @JsonProperty("ShowCustomMessage")
    public Boolean getShowCustomMessage() {
        // Boxed Boolean, so this can return null when the server did not send the value.
        return this.realmGet$showCustomMessage();
    }

    @JsonProperty("ShowCustomMessage")
    public void setShowCustomMessage(Boolean value) {
        this.realmSet$showCustomMessage(value);
    }

    @JsonProperty("Hidden")
    public Boolean getHidden() {
        // May return null as well as true or false, so callers unboxing it must handle null.
        return this.realmGet$hidden();
    }

    @JsonProperty("Hidden")
    public void setHidden(Boolean value) {
        this.realmSet$hidden(value);
    }

    @JsonProperty("MessageContent")
    public String getMessageContent() {
        return this.realmGet$messageContent();
    }

    @JsonProperty("MessageContent")
    public void setMessageContent(String value) {
        this.realmSet$messageContent(value);
    }

    @JsonProperty("Latitude")
    public double getLatitude() {
        // Latitude and longitude are plain doubles, so a record that was never given a position
        // reads as 0.0 for both.
        return this.realmGet$latitude();
    }

    @JsonProperty("Latitude")
    public void setLatitude(double value) {
        this.realmSet$latitude(value);
    }

    @JsonProperty("Longitude")
    public double getLongitude() {
        return this.realmGet$longitude();
    }

    @JsonProperty("Longitude")
    public void setLongitude(double value) {
        this.realmSet$longitude(value);
    }

    @JsonProperty("BatteryState")
    public String getBatteryState() {
        // Battery state is kept as the string the JSON supplied, without parsing.
        return this.realmGet$batteryState();
    }

    @JsonProperty("BatteryState")
    public void setBatteryState(String value) {
        this.realmSet$batteryState(value);
    }

    @JsonProperty("UserId")
    public Integer getUserId() {
        return this.realmGet$userId();
    }

    @JsonProperty("UserId")
    public void setUserId(Integer value) {
        this.realmSet$userId(value);
    }

    /**
     * The accuracy, altitude, heading and speed values are stored as sent and read as 0.0 until
     * set.
     */
    @JsonProperty("LocationAccuracy")
    public double getLocationAccuracy() {
        return this.realmGet$locationAccuracy();
    }

    @JsonProperty("LocationAccuracy")
    public void setLocationAccuracy(double value) {
        this.realmSet$locationAccuracy(value);
    }

    @JsonProperty("LocationAltitude")
    public double getLocationAltitude() {
        return this.realmGet$locationAltitude();
    }

    @JsonProperty("LocationAltitude")
    public void setLocationAltitude(double value) {
        this.realmSet$locationAltitude(value);
    }

    @JsonProperty("LocationAltitudeAccuracy")
    public double getLocationAltitudeAccuracy() {
        return this.realmGet$locationAltitudeAccuracy();
    }

    @JsonProperty("LocationAltitudeAccuracy")
    public void setLocationAltitudeAccuracy(double value) {
        this.realmSet$locationAltitudeAccuracy(value);
    }

    @JsonProperty("LocationHeading")
    public double getLocationHeading() {
        return this.realmGet$locationHeading();
    }

    @JsonProperty("LocationHeading")
    public void setLocationHeading(double value) {
        this.realmSet$locationHeading(value);
    }

    @JsonProperty("LocationSpeed")
    public double getLocationSpeed() {
        return this.realmGet$locationSpeed();
    }

    @JsonProperty("LocationSpeed")
    public void setLocationSpeed(double value) {
        this.realmSet$locationSpeed(value);
    }

    @JsonProperty("Type")
    public Integer getType() {
        // Boxed Integer, so a missing type stays null instead of becoming 0.
        return this.realmGet$type();
    }

    @JsonProperty("Type")
    public void setType(Integer value) {
        this.realmSet$type(value);
    }

    // Listeners are not supported for tracking data
    @Override
    public void addListener(Listener listener) {
    }

    /**
     * Removal also does nothing, because addListener never stores a listener.
     */
    @Override
    public void removeListener(Listener listener) {
    }

    /**
     * The getters from here down return the fields directly, and each public getter above calls
     * one of them for its value.
     */
    @Override
    public String realmGet$batteryState() {
        return batteryState;
    }

    @Override
    public int realmGet$companyId() {
        return companyId;
    }

    @Override
    public Date realmGet$dateTime() {
        return dateTime;
    }

    @Override
    public boolean realmGet$deletedFlag() {
        return deletedFlag;
    }

    @Override
    public String realmGet$entityTag() {
        return entityTag;
    }

    /**
     * This getter is what getUniqueKey returns.
     */
    @Override
    public String realmGet$guidString() {
        return guidString;
    }

    @Override
    public Boolean realmGet$hidden() {
        return hidden;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public double realmGet$latitude() {
        return latitude;
    }

    @Override
    public boolean realmGet$locallyModifiedFlag() {
        return locallyModifiedFlag;
    }

    @Override
    public double realmGet$locationAccuracy() {
        return locationAccuracy;
    }

    @Override
    public double realmGet$locationAltitude() {
        return locationAltitude;
    }

    @Override
    public double realmGet$locationAltitudeAccuracy() {
        return locationAltitudeAccuracy;
    }

    @Override
    public double realmGet$locationHeading() {
        return locationHeading;
    }

    @Override
    public double realmGet$locationSpeed() {
        return locationSpeed;
    }

    @Override
    public double realmGet$longitude() {
        return longitude;
    }

    @Override
    public String realmGet$messageContent() {
        return messageContent;
    }

    @Override
    public Integer realmGet$messageId() {
        return messageId;
    }

    @Override
    public String realmGet$messageType() {
        return messageType;
    }

    @Override
    public String realmGet$modelId() {
        return modelId;
    }

    @Override
    public Boolean realmGet$showCustomMessage() {
        return showCustomMessage;
    }

    @Override
    public String realmGet$trackerId() {
        return trackerId;
    }

    @Override
    public String realmGet$trackerName() {
        return trackerName;
    }

    @Override
    public int realmGet$trackingId() {
        return trackingId;
    }

    @Override
    public Integer realmGet$type() {
        return type;
    }

    @Override
    public Integer realmGet$userId() {
        return userId;
    }

    /**
     * The setters from here down assign the fields directly, and each public setter above passes
     * its value through one of them.
     */
    @Override
    public void realmSet$batteryState(String batteryState) {
        this.batteryState = batteryState;
    }

    @Override
    public void realmSet$companyId(int companyId) {
        this.companyId = companyId;
    }

    @Override
    public void realmSet$dateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    @Override
    public void realmSet$deletedFlag(boolean deletedFlag) {
        this.deletedFlag = deletedFlag;
    }

    @Override
    public void realmSet$entityTag(String entityTag) {
        this.entityTag = entityTag;
    }

    /**
     * Called by the constructor with a random UUID and by copyUniqueKey with another entity's key;
     * changing it changes the record's Realm primary key.
     */
    @Override
    public void realmSet$guidString(String guidString) {
        this.guidString = guidString;
    }

    @Override
    public void realmSet$hidden(Boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Changing id does not touch the Realm primary key, which is guidString.
     */
    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$latitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Both setLocallyModified and clearLocallyModified write the flag through this method, as does
     * the constructor.
     */
    @Override
    public void realmSet$locallyModifiedFlag(boolean locallyModifiedFlag) {
        this.locallyModifiedFlag = locallyModifiedFlag;
    }

    @Override
    public void realmSet$locationAccuracy(double locationAccuracy) {
        this.locationAccuracy = locationAccuracy;
    }

    @Override
    public void realmSet$locationAltitude(double locationAltitude) {
        this.locationAltitude = locationAltitude;
    }

    @Override
    public void realmSet$locationAltitudeAccuracy(double locationAltitudeAccuracy) {
        this.locationAltitudeAccuracy = locationAltitudeAccuracy;
    }

    @Override
    public void realmSet$locationHeading(double locationHeading) {
        this.locationHeading = locationHeading;
    }

    @Override
    public void realmSet$locationSpeed(double locationSpeed) {
        this.locationSpeed = locationSpeed;
    }

    @Override
    public void realmSet$longitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public void realmSet$messageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    @Override
    public void realmSet$messageId(Integer messageId) {
        this.messageId = messageId;
    }

    @Override
    public void realmSet$messageType(String messageType) {
        this.messageType = messageType;
    }

    @Override
    public void realmSet$modelId(String modelId) {
        this.modelId = modelId;
    }

    @Override
    public void realmSet$showCustomMessage(Boolean showCustomMessage) {
        this.showCustomMessage = showCustomMessage;
    }

    @Override
    public void realmSet$trackerId(String trackerId) {
        this.trackerId = trackerId;
    }

    @Override
    public void realmSet$trackerName(String trackerName) {
        this.trackerName = trackerName;
    }

    @Override
    public void realmSet$trackingId(int trackingId) {
        this.trackingId = trackingId;
    }

    @Override
    public void realmSet$type(Integer type) {
        this.type = type;
    }

    /**
     * Passing null clears the user id, which the Integer type allows.
     */
    @Override
    public void realmSet$userId(Integer userId) {
        this.userId = userId;
    }
}
