package ca.dortaro.safetymanager.db;

import ca.dortaro.safetymanager.data.EntityIDMarker;
import ca.dortaro.safetymanager.data.NotificationLevel;
import ca.dortaro.safetymanager.data.NumericEntityID;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.PrimaryKeyMarker;
import ca.dortaro.safetymanager.data.Priority;
import ca.dortaro.safetymanager.data.journey.JourneyStatus;
import ca.dortaro.safetymanager.helpers.ListHelper;
import ca.dortaro.safetymanager.helpers.ObjectHelper;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import io.realm.JourneyRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.internal.RealmObjectProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Journey extends RealmObject implements ODataEntity, Cloneable, NumericEntityID, JourneyRealmProxyInterface {
    public interface FullInformation {
        Journey getJourney();
        Collection<JourneyCheckpoint> getCheckpoints();
        Collection<SecurityItem> getCustomNotificationUsers();
        Collection<JourneyUser> getUsers();
    }

    /**
     * Each constant's string is the Java field name, such as guidString for uniqueId. It must stay
     * equal to the field it names, or lookups by that name stop matching.
     */
    public enum FIELDS {
        uniqueId("guidString"),
        id("id");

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
     * Object.clone is shallow: the copy shares the users, checkpoints, notification and listener
     * lists, and keeps the same guidString primary key.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * HashBiMap.put throws IllegalArgumentException if an id is already bound to another key, so
     * every id in each of these tables must be unique. Duplicates fail during class
     * initialization.
     */
    private static final BiMap<JourneyStatus, Integer> journeyStatusToEntity = HashBiMap.create();
    static {
        // keep these in sync with the enum
        journeyStatusToEntity.put(JourneyStatus.Unknown, 0);
        journeyStatusToEntity.put(JourneyStatus.Pending, 1);
        journeyStatusToEntity.put(JourneyStatus.InProgress, 2);
        journeyStatusToEntity.put(JourneyStatus.Arrived, 3);
        journeyStatusToEntity.put(JourneyStatus.Cancelled, 4);
        journeyStatusToEntity.put(JourneyStatus.Escalated, 5);
    }

    /**
     * These ids are the stored and serialized values, not enum order: Medium is 4 and Low is 3.
     * Changing a number changes how existing rows and server data decode.
     */
    private static final BiMap<Priority, Integer> priorityToEntity = HashBiMap.create();
    static {
        priorityToEntity.put(Priority.High, 1);
        priorityToEntity.put(Priority.Medium, 4);
        priorityToEntity.put(Priority.Low, 3);
        priorityToEntity.put(Priority.Normal, 2);
        priorityToEntity.put(Priority.NotSet, 0);
    }

    /**
     * Ids are not contiguous: 6 is unused and AllManagers is 12. An id missing from this table
     * reads back as NotSet.
     */
    private static final BiMap<NotificationLevel, Integer> notificationLevelToEntity = HashBiMap.create();
    static {
        notificationLevelToEntity.put(NotificationLevel.NotSet, 0);
        notificationLevelToEntity.put(NotificationLevel.AllManagers, 12);
        notificationLevelToEntity.put(NotificationLevel.NoOne, 1);
        notificationLevelToEntity.put(NotificationLevel.Creator, 2);
        notificationLevelToEntity.put(NotificationLevel.ImmediateManager, 3);
        notificationLevelToEntity.put(NotificationLevel.UpToRoot, 4);
        notificationLevelToEntity.put(NotificationLevel.Custom, 5);
        notificationLevelToEntity.put(NotificationLevel.Everyone, 7);
        notificationLevelToEntity.put(NotificationLevel.SameJobClassification, 8);
        notificationLevelToEntity.put(NotificationLevel.SameDepartment, 9);
        notificationLevelToEntity.put(NotificationLevel.SameDivision, 10);
        notificationLevelToEntity.put(NotificationLevel.SameLocation, 11);
    }

    @JsonProperty("Id")
    public int getId() { return realmGet$id(); }
    @JsonProperty("Id")
    public void setId(int value) { realmSet$id(value); }

    @JsonProperty("CompanyId")
    public int getCompanyId() { return realmGet$companyId(); }
    @JsonProperty("CompanyId")
    public void setCompanyId(int value) { realmSet$companyId(value); }

    @JsonProperty("IsActive")
    public boolean getIsActive() { return realmGet$isActive(); }
    @JsonProperty("IsActive")
    public void setIsActive(boolean value) { realmSet$isActive(value); }

    @JsonProperty("Name")
    public String getName() { return realmGet$name(); }
    @JsonProperty("Name")
    public void setName(String value) { realmSet$name(value); }

    @JsonProperty("CreatedByUserId")
    public int getCreatedByUserId() { return realmGet$createdByUserId(); }
    @JsonProperty("CreatedByUserId")
    public void setCreatedByUserId(int value) { realmSet$createdByUserId(value); }

    @JsonProperty("CreatedOn")
    public Date getCreatedOn() { return realmGet$createdOn(); }
    @JsonProperty("CreatedOn")
    public void setCreatedOn(Date value) { realmSet$createdOn(value); }

    @JsonProperty("StatusId")
    protected int getStatusId() { return realmGet$statusId(); }
    @JsonProperty("StatusId")
    protected void setStatusId(int value) { realmSet$statusId(value); }

    @JsonIgnore
    public JourneyStatus getStatus() {
        // The stored id is looked up through the inverse map. Any id without an entry, such as 6
        // here, reads as Unknown rather than throwing.
        return ObjectHelper.defaultIfNull(journeyStatusToEntity.inverse().get(getStatusId()), JourneyStatus.Unknown);
    }

    public void setStatus(JourneyStatus status) {
        // A null or unmapped status makes get return null, and unboxing it into the int parameter
        // throws NullPointerException. setPriority and setNotificationLevel fall back to 0 in that
        // case instead.
        setStatusId(journeyStatusToEntity.get(status));
    }

    @JsonIgnore
    public Priority getPriority() {
        return ObjectHelper.defaultIfNull(priorityToEntity.inverse().get(getPriorityId()), Priority.NotSet);
    }

    public void setPriority(Priority priority) {
        setPriorityId(ObjectHelper.defaultIfNull(priorityToEntity.get(priority), 0));
    }

    @JsonProperty("PriorityId")
    protected int getPriorityId() { return realmGet$priorityId(); }
    @JsonProperty("PriorityId")
    protected void setPriorityId(int value) { realmSet$priorityId(value); }

    @JsonProperty("Description")
    public String getDescription() { return realmGet$description(); }
    @JsonProperty("Description")
    public void setDescription(String value) { realmSet$description(value); }

    @JsonProperty("CheckinIntervalMinutes")
    public int getCheckinIntervalMinutes() { return realmGet$checkinIntervalMinutes(); }
    @JsonProperty("CheckinIntervalMinutes")
    public void setCheckinIntervalMinutes(int value) { realmSet$checkinIntervalMinutes(value); }

    @JsonProperty("EscalationMinutes")
    public int getEscalationMinutes() { return realmGet$escalationMinutes(); }
    @JsonProperty("EscalationMinutes")
    public void setEscalationMinutes(int value) { realmSet$escalationMinutes(value); }

    @JsonProperty("NotifySafetyManagers")
    public boolean getNotifySafetyManagers() { return realmGet$notifySafetyManagers(); }

    @JsonProperty("NotifySafetyManagers")
    public void setNotifySafetyManagers(boolean value) { realmSet$notifySafetyManagers(value); }

    @JsonIgnore
    public NotificationLevel getNotificationLevel() {
        return ObjectHelper.defaultIfNull(notificationLevelToEntity.inverse().get(getNotificationLevelId()), NotificationLevel.NotSet);
    }

    public void setNotificationLevel(NotificationLevel notificationLevel) {
        setNotificationLevelId(ObjectHelper.defaultIfNull(notificationLevelToEntity.get(notificationLevel), 0));
    }
    
    @JsonProperty("NotificationLevel")
    protected int getNotificationLevelId() { return realmGet$notificationLevel(); }
    @JsonProperty("NotificationLevel")
    protected void setNotificationLevelId(int value) { realmSet$notificationLevel(value); }
    
    @PrimaryKeyMarker
    @PrimaryKey
    @Required
    private String guidString;



    @Ignore
    private List<JourneyUser> users = new ArrayList<>();
    @Ignore
    private List<JourneyCheckpoint> checkpoints = new ArrayList<>();
    @Ignore
    private List<SecurityItem> customNotification = new ArrayList<>();

    /**
     * Listeners are held weakly, so registering does not keep a listener alive. Nothing here
     * prunes references whose listener has been collected.
     */
    @JsonIgnore
    @Ignore
    private List<WeakReference<Listener>> listeners = new ArrayList<WeakReference<Listener>>();

    /**
     * The context injection must run before the realmSet$ calls below, so that a proxy instance
     * has its Realm context when those setters run.
     */
    public Journey() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // New journeys notify safety managers unless a caller or deserialized data sets otherwise.
        setNotifySafetyManagers(true);
        // Every new instance, including one Jackson creates before filling fields, gets a fresh
        // random primary key. copyUniqueKey or realmSet$guidString is the only way to keep an
        // existing key.
        realmSet$guidString(UUID.randomUUID().toString());
        realmSet$entityTag("");
        realmSet$deletedFlag(false);
        realmSet$locallyModifiedFlag(false);

    }

    @Override
    public void addListener(Listener listener) {
        // A listener is appended only when findFirstEntry returns no existing entry for it, so
        // repeated calls register it once.
        if (ListHelper.findFirstEntry(listener, listeners) == null) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    @Override
    public void removeListener(Listener listener) {
        WeakReference<Listener> reference = ListHelper.findFirstEntry(listener, listeners);
        if (reference != null) {
            listeners.remove(reference);
        }
    }
   
    @JsonProperty("@odata.etag")
    private void setEntityTag(String value) { realmSet$entityTag(value);}
    @Override
    @JsonProperty("@odata.etag")
    public String getEntityTag() { return realmGet$entityTag(); }

    @Override
    public Boolean isLocallyDeleted() { return realmGet$deletedFlag(); }

    @Override
    public void setLocallyDeleted() { realmSet$deletedFlag(true); }

    @Override
    public void clearLocallyDeleted() { realmSet$deletedFlag(false); }

    @Override
    public boolean isLocallyModified() { return realmGet$locallyModifiedFlag(); }

    /**
     * The recursive flag has no effect. Only this object's own flag is reported.
     */
    @Override
    public boolean isLocallyModified(boolean recursive) {
        return isLocallyModified();
    }

    @Override
    public void setLocallyModified() { realmSet$locallyModifiedFlag(true); }


    @Override
    public void clearLocallyModified() { realmSet$locallyModifiedFlag(false); }

    @Override
    public String getEntityId() {
        // Ids of zero or below are reported as no id. For example, 0 gives null and 42 gives "42".
        if (getId() <= 0) return null;
        return Integer.toString(getId());
    }

    @Override
    public String toString() {
        // With a null description the trailing CR/LF is trimmed away, so name "A" gives "A". A
        // null name is rendered as "null".
        return (getName() + "\r\n" +
                (getDescription() == null ? "" :
                 getDescription())).trim();
    }
   
    @Override
    public String getUniqueKey() {
        return realmGet$guidString();
    }

    @Override
    public void copyUniqueKey(ODataEntity other) {
        // A null source is ignored and the current key is kept.
        if (other != null) {
            realmSet$guidString(other.getUniqueKey());
        }
    }

        /**
         * The numeric id is indexed but is not the primary key, which is guidString. New objects
         * keep id 0 until one is assigned.
         */
        @EntityIDMarker
        @Index
        private int id;
	private int companyId;
	private boolean isActive;
	private String name;
	private int createdByUserId;
	private Date createdOn;
	private int statusId;
	private int priorityId;
	private String description;
	private int checkinIntervalMinutes;
	private int escalationMinutes;
	private boolean notifySafetyManagers;
	private int notificationLevel;
	private int creationSourceId;
	private String incidentNotificationLastSentOn;
	/**
	 * These local tracking flags are excluded from JSON and live only in the local store.
	 */
	@JsonIgnore
	private boolean deletedFlag;
	@JsonIgnore
	private boolean locallyModifiedFlag;
	private String entityTag;

	//region Realm Proxy Getters

	/**
	 * Returns the 'id' property
	 *
	 * @return 'id' value.
	 */
	@Override
	public int realmGet$id() {
		return this.id;
	}

	/**
	 * Returns the 'companyId' property
	 *
	 * @return 'companyId' value.
	 */
	@Override
	public int realmGet$companyId() {
		return this.companyId;
	}

	/**
	 * Returns the 'isActive' property
	 *
	 * @return 'isActive' value.
	 */
	@Override
	public boolean realmGet$isActive() {
		return this.isActive;
	}

	/**
	 * Returns the 'name' property
	 *
	 * @return 'name' value.
	 */
	@Override
	public String realmGet$name() {
		return this.name;
	}

	/**
	 * Returns the 'createdByUserId' property
	 *
	 * @return 'createdByUserId' value.
	 */
	@Override
	public int realmGet$createdByUserId() {
		return this.createdByUserId;
	}

	/**
	 * Returns the 'createdOn' property
	 *
	 * @return 'createdOn' value.
	 */
	@Override
	public Date realmGet$createdOn() {
		return this.createdOn;
	}

	/**
	 * Returns the 'statusId' property
	 *
	 * @return 'statusId' value.
	 */
	@Override
	public int realmGet$statusId() {
		return this.statusId;
	}

	/**
	 * Returns the 'priorityId' property
	 *
	 * @return 'priorityId' value.
	 */
	@Override
	public int realmGet$priorityId() {
		return this.priorityId;
	}

	/**
	 * Returns the 'description' property
	 *
	 * @return 'description' value.
	 */
	@Override
	public String realmGet$description() {
		return this.description;
	}

	/**
	 * Returns the 'checkinIntervalMinutes' property
	 *
	 * @return 'checkinIntervalMinutes' value.
	 */
	@Override
	public int realmGet$checkinIntervalMinutes() {
		return this.checkinIntervalMinutes;
	}

	/**
	 * Returns the 'escalationMinutes' property
	 *
	 * @return 'escalationMinutes' value.
	 */
	@Override
	public int realmGet$escalationMinutes() {
		return this.escalationMinutes;
	}

	/**
	 * Returns the 'notifySafetyManagers' property
	 *
	 * @return 'notifySafetyManagers' value.
	 */
	@Override
	public boolean realmGet$notifySafetyManagers() {
		return this.notifySafetyManagers;
	}

	/**
	 * Returns the 'notificationLevel' property
	 *
	 * @return 'notificationLevel' value.
	 */
	@Override
	public int realmGet$notificationLevel() {
		return this.notificationLevel;
	}

	/**
	 * Returns the 'creationSourceId' property
	 *
	 * @return 'creationSourceId' value.
	 */
	@Override
	public int realmGet$creationSourceId() {
		return this.creationSourceId;
	}

	/**
	 * Returns the 'incidentNotificationLastSentOn' property
	 *
	 * @return 'incidentNotificationLastSentOn' value.
	 */
	@Override
	public String realmGet$incidentNotificationLastSentOn() {
		return this.incidentNotificationLastSentOn;
	}

	/**
	 * Returns the 'deletedFlag' property
	 *
	 * @return 'deletedFlag' value.
	 */
	@Override
	public boolean realmGet$deletedFlag() {
		return this.deletedFlag;
	}

	/**
	 * Returns the 'locallyModifiedFlag' property
	 *
	 * @return 'locallyModifiedFlag' value.
	 */
	@Override
	public boolean realmGet$locallyModifiedFlag() {
		return this.locallyModifiedFlag;
	}

	/**
	 * Returns the 'entityTag' property
	 *
	 * @return 'entityTag' value.
	 */
	@Override
	public String realmGet$entityTag() {
		return this.entityTag;
	}

	/**
	 * Returns the 'guidString' property
	 *
	 * @return 'guidString' value.
	 */
	@Override
	public String realmGet$guidString() {
		return this.guidString;
	}

	//endregion

	//region Realm Proxy Setters

	/**
	 * Sets the 'id' property
	 *
	 * @param value the new value to set
	 */
	@Override
	public void realmSet$id(int value) {
		this.id = value;
	}

	/**
	 * Sets the 'companyId' property
	 *
	 * @param value the new value to set
	 */
	@Override
	public void realmSet$companyId(int value) {
		this.companyId = value;
	}

	/**
	 * Sets the 'isActive' property
	 *
	 * @param value the new value to set
	 */
	@Override
	public void realmSet$isActive(boolean value) {
		this.isActive = value;
	}

	/**
	 * Sets the 'name' property
	 *
	 * @param value the new value to set
	 */
	@Override
	public void realmSet$name(String value) {
		this.name = value;
	}

	/**
	 * Sets the 'createdByUserId' property
	 *
	 * @param value the new value to set
	 */
	@Override
	public void realmSet$createdByUserId(int value) {
		this.createdByUserId = value;
	}

	/**
	 * Sets the 'createdOn' property
	 *
	 * @param value the new value to set
	 */
	@Override
	public void realmSet$createdOn(Date value) {
		this.createdOn = value;
	}

	/**
	 * Sets the 'statusId' property
	 *
	 * @param value the new value to set
	 */
	@Override
	public void realmSet$statusId(int value) {
		this.statusId = value;
	}

	/**
	 * Sets the 'priorityId' property
	 *
	 * @param value the new value to set
	 */
	@Override
	public void realmSet$priorityId(int value) {
		this.priorityId = value;
	}

	/**
	 * Sets the 'description' property
	 *
	 * @param value the new value to set
	 */
	@Override
	public void realmSet$description(String value) {
		this.description = value;
	}

	/**
	 * Sets the 'checkinIntervalMinutes' property
	 *
	 * @param value the new value to set
	 */
	@Override
	public void realmSet$checkinIntervalMinutes(int value) {
		this.checkinIntervalMinutes = value;
	}

	/**
	 * Sets the 'escalationMinutes' property
	 *
	 * @param value the new value to set
	 */
	@Override
	public void realmSet$escalationMinutes(int value) {
		this.escalationMinutes = value;
	}

	/**
	 * Sets the 'notifySafetyManagers' property
	 *
	 * @param value the new value to set
	 */
	@Override
	public void realmSet$notifySafetyManagers(boolean value) {
		this.notifySafetyManagers = value;
	}

	/**
	 * Sets the 'notificationLevel' property
	 *
	 * @param value the new value to set
	 */
	@Override
	public void realmSet$notificationLevel(int value) {
		this.notificationLevel = value;
	}

	/**
	 * Sets the 'creationSourceId' property
	 *
	 * @param value the new value to set
	 */
	@Override
	public void realmSet$creationSourceId(int value) {
		this.creationSourceId = value;
	}

	/**
	 * Sets the 'incidentNotificationLastSentOn' property
	 *
	 * @param value the new value to set
	 */
	@Override
	public void realmSet$incidentNotificationLastSentOn(String value) {
		this.incidentNotificationLastSentOn = value;
	}

	/**
	 * Sets the 'deletedFlag' property
	 *
	 * @param value the new value to set
	 */
	@Override
	public void realmSet$deletedFlag(boolean value) {
		this.deletedFlag = value;
	}

	/**
	 * Sets the 'locallyModifiedFlag' property
	 *
	 * @param value the new value to set
	 */
	@Override
	public void realmSet$locallyModifiedFlag(boolean value) {
		this.locallyModifiedFlag = value;
	}

	/**
	 * Sets the 'entityTag' property
	 *
	 * @param value the new value to set
	 */
	@Override
	public void realmSet$entityTag(String value) {
		this.entityTag = value;
	}

	/**
	 * Sets the 'guidString' property
	 *
	 * @param value the new value to set
	 */
	@Override
	public void realmSet$guidString(String value) {
		this.guidString = value;
	}

	//endregion

}
