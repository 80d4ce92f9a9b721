package ca.dortaro.safetymanager.db;

import ca.dortaro.safetymanager.data.EntityIDMarker;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.PrimaryKeyMarker;
import ca.dortaro.safetymanager.helpers.ListHelper;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.CompanyFormRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Realm model for a company form that is also an OData entity. Persisted fields go through the
 * realmGet$ and realmSet$ accessors, and the listener list and local flags are kept out of the
 * JSON.
 */
public class CompanyForm extends RealmObject implements ODataEntity, CompanyFormRealmProxyInterface {

    /**
     * Each constant carries the name string used for its property, so formName maps to "Name" and
     * group maps to "groupNamePicklistId".
     */
    public enum FIELDS {
        formName("Name"), group("groupNamePicklistId");

        private String name;

        FIELDS(String val) {
            name = val;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * getColor parses this field. It is public and bound directly to the JSON "Color" property.
     */
    @JsonProperty("Color")
    public String Color;
    /**
     * The foreign key that links to the owning company for this form
     */
    private int CompanyId;
    /**
     * The date that the form was uploaded to the server
     */
    private Date DateUploaded;
    /**
     * A long description of what the form is intended for
     */
    private String Description;
    /**
     * The file name that was uploaded for this form
     */
    private String Filename;
    /**
     * The primary key of the table in the database
     */
    @PrimaryKey
    @PrimaryKeyMarker
    @EntityIDMarker
    private int Id;
    /**
     * The name of the form
     */
    private String Name;
    /**
     * The size of the file that was uploaded
     */
    private int Size;
    /**
     * The raw URL for downloading the form file
     */
    private String URL;
    /**
     * If the notifications for this form should bypass the notification
     * grouping or not
     */
    private boolean bypassEmailQueue;
    /**
     * The color to be associated with the form when it is rendered on the UI
     */
    private String color;
    /**
     * The time that this entity was created locally
     */
    @JsonIgnore
    private Date creationTimestamp;
    /**
     * A flag used for locally deleted entities that have not been sent to the
     * server yet
     */
    @JsonIgnore
    private boolean deletedFlag;
    /**
     * The order that this form should be displayed on the UI
     */
    private Integer displayOrder;
    /**
     * The OData entity tag of the entity on the server
     */
    private String entityTag;

    /**
     * Boxed, like displayOrder, notificationLevel and type, so it can hold null; callers must
     * check before unboxing.
     */
    private Integer groupNamePicklistId;
    /**
     * If the form is active and can be assigned or not
     */
    private boolean isActive;

    private boolean isArchiveOnly;

    private boolean isAvailableOnDesktop;

    private boolean isAvailableOnMobile;
    /**
     * A flag used for locally modified entities that have not been sent to the
     * server yet
     */
    @JsonIgnore
    private boolean locallyModifiedFlag;

    private int mobileFormType;

    private Integer notificationLevel;

    private boolean notifySafetyManagers;

    private boolean notifyTeamMembers;

    /**
     * The type number for this form
     */
    private Integer type;

    /**
     * A list of listeners registered on this entity
     */
    @Ignore
    @JsonIgnore
    private List<WeakReference<ODataEntity.Listener>> listeners;

    /**
     * Sets up local defaults: an empty listener list, an empty entity tag, both sync flags cleared
     * and a creation time of now.
     */
    public CompanyForm() {
        super();
        // True only when this runs as a Realm proxy subclass. The object context is injected
        // before the setters below, because on a proxy those setters go through its overridden
        // accessors.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // The listener list is not persisted, so every instance builds its own here.
        this.listeners = new ArrayList<>();
        // The tag starts as an empty string rather than null, until deserialization or a sync sets
        // it.
        this.setEntityTag("");
        this.realmSet$deletedFlag(false);
        this.realmSet$locallyModifiedFlag(false);
        // Jackson ignores this field, so a form deserialized from the server is also stamped with
        // its local construction time.
        this.realmSet$creationTimestamp(new Date());
    }

    /**
     * Adds an {@link Listener}.
     *
     * @param listener
     */
    @Override
    public void addListener(final Listener listener) {
        // Duplicate registration is a no-op. Entries are weak references, so this entity does not
        // keep a listener alive.
        WeakReference<Listener> l = ListHelper.findFirstEntry(listener, listeners);

        // If listener is not present
        if (l == null) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    /**
     * Removes an {@link Listener}.
     *
     * @param listener
     */
    @Override
    public void removeListener(final Listener listener) {
        // addListener keeps at most one entry per listener, so removing the first match removes it
        // completely.
        WeakReference<Listener> l = ListHelper.findFirstEntry(listener, listeners);

        if (l != null) {
            listeners.remove(l);
        }
    }

    @JsonProperty("@odata.etag")
    private void setEntityTag(String tag) {
        this.realmSet$entityTag(tag);
    }

    @Override
    @JsonProperty("@odata.etag")
    public String getEntityTag() {
        return this.realmGet$entityTag();
    }

    @Override
    public Boolean isLocallyDeleted() {
        // Autoboxed from a primitive flag, so this never returns null.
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
    public boolean isLocallyModified(boolean recursive) {
        // The recursive flag is ignored, and the result is always this entity's own flag.
        return isLocallyModified();
    }

    @Override
    public void setLocallyModified() {
        this.realmSet$locallyModifiedFlag(true);
    }

    @Override
    public void clearLocallyModified() {
        this.realmSet$locallyModifiedFlag(false);
    }

    @Override
    public String getEntityId() {
        // The decimal form of the id, e.g. 42 gives "42". getUniqueKey returns the same string.
        return Integer.toString(this.getId());
    }

    @Override
    public String toString() {
        // The name and description are joined by CRLF and trimmed, so a null description leaves
        // just the name, e.g. "Hazard". A null name shows as the text "null".
        return (this.getName() + "\r\n" + (this.getDescription() == null ? "" : this.getDescription())).trim();
    }

    @Override
    public String getUniqueKey() {
        return Integer.toString(this.getId());
    }

    @Override
    public void copyUniqueKey(ODataEntity src) {
        // A null source is ignored.
        if (src != null) {
            try {
                // Accepts a key such as "42". A null, non-numeric or out-of-range key such as
                // "3000000000" throws NumberFormatException, and the current id is kept.
                this.setId(Integer.parseInt(src.getUniqueKey()));
            } catch (NumberFormatException nfe) {
                // Not a numeric key; keep the current id
            }
        }
    }

    /**
     * Get the color that is associated with this form. The color is in ARGB
     * format. Defaults to -1 (color white) if not successful.
     *
     * @return The color in ARGB format. Defaults to -1 (white) if not
     * successful
     */
    public int getColor() {
        // Reads the Color field, not color. "#FF0000" parses to 0xFFFF0000, because a six-digit
        // value gets full alpha.
        try {
            return android.graphics.Color.parseColor(this.realmGet$Color());
        } catch (Exception ex) {
            // A null, empty or unrecognised string ends up here. -1 is 0xFFFFFFFF, opaque white.
            return -1;
        }
    }

    /**
     * Get the id of the form
     *
     * @return The id of the form
     */
    @JsonProperty("Id")
    public int getId() {
        return this.realmGet$Id();
    }

    /**
     * Set the id of the form
     *
     * @param id The id to set
     */
    @JsonProperty("Id")
    public void setId(int id) {
        // Id is the Realm primary key and the key that getEntityId and getUniqueKey expose, so
        // changing it changes the entity's identity.
        this.realmSet$Id(id);
    }

    /**
     * Get the company id that is associated with the form
     *
     * @return The company that the form is associated with
     */
    @JsonProperty("CompanyId")
    public int getCompanyId() {
        return this.realmGet$CompanyId();
    }

    /**
     * Set the company id associated with the form
     *
     * @param companyId The company id to set for this form
     */
    @JsonProperty("CompanyId")
    public void setCompanyId(int companyId) {
        this.realmSet$CompanyId(companyId);
    }

    /**
     * Get the name of the company form
     *
     * @return The name of the form
     */
    @JsonProperty("Name")
    public String getName() {
        return this.realmGet$Name();
    }

    /**
     * Set the name of the form
     *
     * @param name The name of the form
     */
    @JsonProperty("Name")
    public void setName(String name) {
        this.realmSet$Name(name);
    }

    /**
     * Get the description of what the form is to be used for
     *
     * @return A description for the form
     */
    @JsonProperty("Description")
    public String getDescription() {
        return this.realmGet$Description();
    }

    /**
     * Set the description for what the form is intended for
     *
     * @param description A description for the form
     */
    @JsonProperty("Description")
    public void setDescription(String description) {
        this.realmSet$Description(description);
    }

    /**
     * Get the size of the file that was uploaded
     *
     * @return The size of the form file
     */
    @JsonProperty("Size")
    public int getSize() {
        return this.realmGet$Size();
    }

    /**
     * Set the file size of the uploaded file
     *
     * @param size The file size that was uploaded
     */
    @JsonProperty("Size")
    public void setSize(int size) {
        this.realmSet$Size(size);
    }

    /**
     * Get the raw url string for downloading the form content from the server
     *
     * @return The raw URL for the form
     */
    @JsonProperty("URL")
    public String getUrl() {
        return this.realmGet$URL();
    }

    /**
     * Set the raw URL for downloading the form content from the server
     *
     * @param url The raw URL to store for the form
     */
    @JsonProperty("URL")
    public void setUrl(String url) {
        this.realmSet$URL(url);
    }

    /**
     * Get the file name associated with the form
     *
     * @return The file name for the form
     */
    @JsonProperty("Filename")
    public String getFilename() {
        return this.realmGet$Filename();
    }

    /**
     * Set the file name for the form
     *
     * @param filename The filename to set for the form
     */
    @JsonProperty("Filename")
    public void setFilename(String filename) {
        this.realmSet$Filename(filename);
    }

    /**
     * Get the date that the form was uploaded
     *
     * @return The date that the form was uploaded
     */
    @JsonProperty("DateUploaded")
    public Date getDateUploaded() {
        return this.realmGet$DateUploaded();
    }

    /**
     * Set the date that the form was uploaded
     *
     * @param dateUploaded The date that the form was uploaded
     */
    @JsonProperty("DateUploaded")
    public void setDateUploaded(Date dateUploaded) {
        this.realmSet$DateUploaded(dateUploaded);
    }

    public boolean isIsAvailableOnMobile() {
        return this.realmGet$isAvailableOnMobile();
    }

    public void setIsAvailableOnMobile(boolean isAvailableOnMobile) {
        this.realmSet$isAvailableOnMobile(isAvailableOnMobile);
    }

    public boolean isIsAvailableOnDesktop() {
        return this.realmGet$isAvailableOnDesktop();
    }

    public void setIsAvailableOnDesktop(boolean isAvailableOnDesktop) {
        this.realmSet$isAvailableOnDesktop(isAvailableOnDesktop);
    }

    public int getMobileFormType() {
        return this.realmGet$mobileFormType();
    }

    public void setMobileFormType(int mobileFormType) {
        this.realmSet$mobileFormType(mobileFormType);
    }

    public boolean isIsActive() {
        return this.realmGet$isActive();
    }

    public void setIsActive(boolean isActive) {
        this.realmSet$isActive(isActive);
    }

    /**
     * May return null.
     */
    public Integer getType() {
        return this.realmGet$type();
    }

    public void setType(Integer type) {
        this.realmSet$type(type);
    }

    public boolean isIsArchiveOnly() {
        return this.realmGet$isArchiveOnly();
    }

    public void setIsArchiveOnly(boolean isArchiveOnly) {
        this.realmSet$isArchiveOnly(isArchiveOnly);
    }

    /**
     * May return null.
     */
    public Integer getNotificationLevel() {
        return this.realmGet$notificationLevel();
    }

    public void setNotificationLevel(Integer notificationLevel) {
        this.realmSet$notificationLevel(notificationLevel);
    }

    public boolean isNotifySafetyManagers() {
        return this.realmGet$notifySafetyManagers();
    }

    public void setNotifySafetyManagers(boolean notifySafetyManagers) {
        this.realmSet$notifySafetyManagers(notifySafetyManagers);
    }

    /**
     * Bound to the JSON "GroupNamePicklistId" property, and may be null.
     */
    @JsonProperty("GroupNamePicklistId")
    public Integer getGroupNamePicklistId() {
        return this.realmGet$groupNamePicklistId();
    }

    @JsonProperty("GroupNamePicklistId")
    public void setGroupNamePicklistId(Integer value) {
        this.realmSet$groupNamePicklistId(value);
    }

    public boolean isNotifyTeamMembers() {
        return this.realmGet$notifyTeamMembers();
    }

    public void setNotifyTeamMembers(boolean notifyTeamMembers) {
        this.realmSet$notifyTeamMembers(notifyTeamMembers);
    }

    public boolean isBypassEmailQueue() {
        return this.realmGet$bypassEmailQueue();
    }

    public void setBypassEmailQueue(boolean bypassEmailQueue) {
        this.realmSet$bypassEmailQueue(bypassEmailQueue);
    }

    /**
     * May return null.
     */
    public Integer getDisplayOrder() {
        return this.realmGet$displayOrder();
    }

    public void setDisplayOrder(Integer displayOrder) {
        this.realmSet$displayOrder(displayOrder);
    }

    /**
     * These accessors read and write the plain fields. A managed Realm proxy overrides them to use
     * the database, which is why every getter and setter above goes through them instead of
     * touching the fields.
     */
    @Override
    public String realmGet$Color() {
        return this.Color;
    }

    @Override
    public int realmGet$CompanyId() {
        return this.CompanyId;
    }

    @Override
    public Date realmGet$DateUploaded() {
        return this.DateUploaded;
    }

    @Override
    public String realmGet$Description() {
        return this.Description;
    }

    @Override
    public String realmGet$Filename() {
        return this.Filename;
    }

    @Override
    public int realmGet$Id() {
        return this.Id;
    }

    @Override
    public String realmGet$Name() {
        return this.Name;
    }

    @Override
    public int realmGet$Size() {
        return this.Size;
    }

    @Override
    public String realmGet$URL() {
        return this.URL;
    }

    @Override
    public boolean realmGet$bypassEmailQueue() {
        return this.bypassEmailQueue;
    }

    @Override
    public String realmGet$color() {
        return this.color;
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
    public Integer realmGet$displayOrder() {
        return this.displayOrder;
    }

    @Override
    public String realmGet$entityTag() {
        return this.entityTag;
    }

    @Override
    public Integer realmGet$groupNamePicklistId() {
        return this.groupNamePicklistId;
    }

    @Override
    public boolean realmGet$isActive() {
        return this.isActive;
    }

    @Override
    public boolean realmGet$isArchiveOnly() {
        return this.isArchiveOnly;
    }

    @Override
    public boolean realmGet$isAvailableOnDesktop() {
        return this.isAvailableOnDesktop;
    }

    @Override
    public boolean realmGet$isAvailableOnMobile() {
        return this.isAvailableOnMobile;
    }

    @Override
    public boolean realmGet$locallyModifiedFlag() {
        return this.locallyModifiedFlag;
    }

    @Override
    public int realmGet$mobileFormType() {
        return this.mobileFormType;
    }

    @Override
    public Integer realmGet$notificationLevel() {
        return this.notificationLevel;
    }

    @Override
    public boolean realmGet$notifySafetyManagers() {
        return this.notifySafetyManagers;
    }

    @Override
    public boolean realmGet$notifyTeamMembers() {
        return this.notifyTeamMembers;
    }

    @Override
    public Integer realmGet$type() {
        return this.type;
    }

    @Override
    public void realmSet$Color(String Color) {
        this.Color = Color;
    }

    @Override
    public void realmSet$CompanyId(int CompanyId) {
        this.CompanyId = CompanyId;
    }

    @Override
    public void realmSet$DateUploaded(Date DateUploaded) {
        this.DateUploaded = DateUploaded;
    }

    @Override
    public void realmSet$Description(String Description) {
        this.Description = Description;
    }

    @Override
    public void realmSet$Filename(String Filename) {
        this.Filename = Filename;
    }

    @Override
    public void realmSet$Id(int Id) {
        this.Id = Id;
    }

    @Override
    public void realmSet$Name(String Name) {
        this.Name = Name;
    }

    @Override
    public void realmSet$Size(int Size) {
        this.Size = Size;
    }

    @Override
    public void realmSet$URL(String URL) {
        this.URL = URL;
    }

    @Override
    public void realmSet$bypassEmailQueue(boolean bypassEmailQueue) {
        this.bypassEmailQueue = bypassEmailQueue;
    }

    @Override
    public void realmSet$color(String color) {
        this.color = color;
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
    public void realmSet$displayOrder(Integer displayOrder) {
        this.displayOrder = displayOrder;
    }

    @Override
    public void realmSet$entityTag(String entityTag) {
        this.entityTag = entityTag;
    }

    @Override
    public void realmSet$groupNamePicklistId(Integer groupNamePicklistId) {
        this.groupNamePicklistId = groupNamePicklistId;
    }

    @Override
    public void realmSet$isActive(boolean isActive) {
        this.isActive = isActive;
    }

    @Override
    public void realmSet$isArchiveOnly(boolean isArchiveOnly) {
        this.isArchiveOnly = isArchiveOnly;
    }

    @Override
    public void realmSet$isAvailableOnDesktop(boolean isAvailableOnDesktop) {
        this.isAvailableOnDesktop = isAvailableOnDesktop;
    }

    @Override
    public void realmSet$isAvailableOnMobile(boolean isAvailableOnMobile) {
        this.isAvailableOnMobile = isAvailableOnMobile;
    }

    @Override
    public void realmSet$locallyModifiedFlag(boolean locallyModifiedFlag) {
        this.locallyModifiedFlag = locallyModifiedFlag;
    }

    @Override
    public void realmSet$mobileFormType(int mobileFormType) {
        this.mobileFormType = mobileFormType;
    }

    @Override
    public void realmSet$notificationLevel(Integer notificationLevel) {
        this.notificationLevel = notificationLevel;
    }

    @Override
    public void realmSet$notifySafetyManagers(boolean notifySafetyManagers) {
        this.notifySafetyManagers = notifySafetyManagers;
    }

    @Override
    public void realmSet$notifyTeamMembers(boolean notifyTeamMembers) {
        this.notifyTeamMembers = notifyTeamMembers;
    }

    @Override
    public void realmSet$type(Integer type) {
        this.type = type;
    }

}
