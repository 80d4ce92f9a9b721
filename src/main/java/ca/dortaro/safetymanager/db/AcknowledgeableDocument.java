/*
 * Realm-stored document record mapped to JSON, carrying document details, an optional
 * acknowledgement link and local-sync state: an OData entity tag, deleted and modified flags, and
 * weakly held change listeners. Jackson binds capitalised JSON keys and "@odata.etag" through the
 * annotated accessors. Setting the modified flag notifies each live listener, while clearing flags
 * notifies nobody. The integer id, rendered as a string, serves as both entity ID and unique key.
 */
package ca.dortaro.safetymanager.db;

import ca.dortaro.safetymanager.data.EntityIDMarker;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.PrimaryKeyMarker;
import ca.dortaro.safetymanager.helpers.ListHelper;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AcknowledgeableDocument extends RealmObject implements ODataEntity {

	@PrimaryKeyMarker
	@EntityIDMarker
	@PrimaryKey
	private int id;

	private boolean isActive;

	private int companyId;

	private int createdByUserId;

	private Date createdOn;

	private String description;

	private int fileId;

	private int typeId;

	private String absoluteFilename;

	private String name;

	private UserAcknowledgedDocument acknowledgement;  //non-null when the document has been acknowledged

	public enum FIELDS {
		/**
		 * toString returns the member name, so a constant can stand in wherever the field name
		 * string is expected.
		 */
		id("id");
		private String memberName;
		FIELDS(String memberName){
			this.memberName = memberName;
		}
		public String toString() {
			return memberName;
		}
	}

	/**
	 * Decimal form of id, e.g. id 42 gives "42".
	 */
	public String getEntityId() {
		return Integer.toString(getId());
	}

	/**
	 * Excluded from Realm and JSON; weak references let a listener be garbage-collected without
	 * calling removeListener.
	 */
	@Ignore
	@JsonIgnore
	private List<WeakReference<Listener>> listeners;

	private boolean locallyModifiedFlag;
	private boolean deletedFlag;
	/**
	 * Set once to the construction time and kept out of JSON.
	 */
	@JsonIgnore
	private Date creationTimestamp;
	private String entityTag;

	/**
	 * A new record starts with an empty listener list, an empty entity tag and both flags cleared,
	 * so it counts as neither modified nor deleted.
	 */
	public AcknowledgeableDocument() {
		 this.listeners = new ArrayList<WeakReference<Listener>>();
		 setEntityTag("");
		 this.deletedFlag = false;
		 this.locallyModifiedFlag = false;
		 this.creationTimestamp = new Date();
	}

	@Override
	public void addListener(Listener listener) {
		// A listener already in the list is not added a second time.
		WeakReference<Listener> ref = ListHelper.findFirstEntry(listener, listeners);
		if(ref == null)
			listeners.add(new WeakReference<Listener>(listener));
	}

	@Override
	public void removeListener(Listener listener) {
		// Removes only the first matching reference; an unknown listener is ignored.
		WeakReference<Listener> ref = ListHelper.findFirstEntry(listener, listeners);
		if(ref != null)
			listeners.remove(ref);
	}

	@Override
	public String toString() {
		// E.g. name "Fire Plan" gives "Acknowledged: Fire Plan"; without an acknowledgement the
		// bare name is returned, which is null if unset.
		if(this.acknowledgement != null) {
			return "Acknowledged: " + this.getName();
		}
		else {
			return this.getName();
		}
	}

	@Override
	public String getUniqueKey() {
		return getEntityId();
	}

	@Override
	public void copyUniqueKey(ODataEntity src) {
	}

	@SuppressWarnings({"unused", "NullableProblems"})
	@JsonProperty("@odata.etag")
	private void setEntityTag(String entityTag) {
		this.entityTag = entityTag;
	}

	@Override
	@JsonProperty("@odata.etag")
	public String getEntityTag() {
		return entityTag;
	}

	@Override
	public Boolean isLocallyDeleted() {
		return deletedFlag;
	}

	@Override
	public void setLocallyDeleted() {
		deletedFlag = true;
	}

	@Override
	public void clearLocallyDeleted() {
		deletedFlag = false;
	}

	@Override
	public boolean isLocallyModified() {
		return locallyModifiedFlag;
	}

	/**
	 * includeLinkedObjects is ignored: only this record's own flag counts, not the
	 * acknowledgement's.
	 */
	@Override
	public boolean isLocallyModified(boolean includeLinkedObjects) {
		return locallyModifiedFlag;
	}

	@Override
	public void setLocallyModified() {
		locallyModifiedFlag = true;
		// Listeners run after the flag is set, so they observe the modified state; each gets this
		// record and a null second argument, and references whose listener was collected are
		// skipped but left in the list.
		ListHelper.applyToAll(listeners, new ListHelper.ApplyFunction<WeakReference<Listener>>() {
			@Override
			public void call(WeakReference<Listener> entry) {
				if(entry.get() != null)
					entry.get().onChanged(AcknowledgeableDocument.this, null);
			}
		});
	}

	@Override
	public void clearLocallyModified() {
		// Clearing sends no notification.
		locallyModifiedFlag = false;
	}

	@JsonProperty("Id")
	public int getId() {
		return this.id;
	}

	@JsonProperty("Id")
	public void setId(int id) {
		this.id = id;
	}

	@JsonProperty("IsActive")
	public boolean isActive() {
		return this.isActive;
	}

	@JsonProperty("IsActive")
	public void setActive(boolean active) {
		isActive = active;
	}

	@JsonProperty("CompanyId")
	public int getCompanyId() {
		return this.companyId;
	}

	@JsonProperty("CompanyId")
	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	@JsonProperty("CreatedByUserId")
	public int getCreatedByUserId() {
		return this.createdByUserId;
	}

	@JsonProperty("CreatedByUserId")
	public void setCreatedByUserId(int createdByUserId) {
		this.createdByUserId = createdByUserId;
	}

	@JsonProperty("CreatedOn")
	public Date getCreatedOn() {
		return this.createdOn;
	}

	@JsonProperty("CreatedOn")
	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	@JsonProperty("Description")
	public String getDescription() {
		return this.description;
	}

	@JsonProperty("Description")
	public void setDescription(String description) {
		this.description = description;
	}

	@JsonProperty("FileId")
	public int getFileId() {
		return fileId;
	}

	@JsonProperty("FileId")
	public void setFileId(int fileId) {
		this.fileId = fileId;
	}

	@JsonProperty("TypeId")
	public int getTypeId() {
		return typeId;
	}

	@JsonProperty("TypeId")
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	@JsonProperty("AbsoluteFilename")
	public String getAbsoluteFilename() {
		return absoluteFilename;
	}

	@JsonProperty("AbsoluteFilename")
	public void setAbsoluteFilename(String absoluteFilename) {
		this.absoluteFilename = absoluteFilename;
	}

	@JsonProperty("Name")
	public String getName() {
		return name;
	}

	@JsonProperty("Name")
	public void setName(String name) {
		this.name = name;
	}
}
