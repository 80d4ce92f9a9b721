/*
 * Realm-stored asset record mapped to JSON, keyed by a string id and carrying identification,
 * location, assigned operator and usage readings: odometer with a unit code, and machine hours. It
 * keeps the ODataEntity sync state of an entity tag plus deleted and modified flags, but listener
 * registration does nothing, so changes notify nobody. getOdometerUnits turns the unit code into a
 * localized label from string resources. The id serves as Realm primary key, entity ID and unique
 * key.
 */
package ca.dortaro.safetymanager.db;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.EntityIDMarker;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.ODataMeta;
import ca.dortaro.safetymanager.data.PrimaryKeyMarker;
import ca.dortaro.safetymanager.helpers.ObjectHelper;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

public class Asset extends RealmObject implements ODataEntity {

	/**
	 * Null until set; getEntityId and getUniqueKey then return null.
	 */
	@EntityIDMarker
	@PrimaryKeyMarker
	@PrimaryKey
	private String id;

	private String assignedOperator;

	/**
	 * Numbers are boxed, so a value absent from JSON stays null rather than reading as 0.
	 */
	private Integer companyId;

	private String location;

	/**
	 * Only read by getOdometerUnits; no getter exposes the raw code.
	 */
	private Integer odometerUnitId;

	private Integer odometer;

	private Integer machineHours;

	/**
	 * Indexed by Realm to speed queries filtering on serial number.
	 */
	@Index
	private String serialNumber;

	private String model;

	private String make;

	private String description;

	private String name;

	private String code;

	/**
	 * Not persisted by Realm.
	 */
	@Ignore
	private ODataMeta odata;

	private boolean locallyModifiedFlag;
	private boolean deletedFlag;
	private String entityTag;

	/**
	 * Starts with an empty entity tag and both flags cleared, so a new asset is neither modified
	 * nor deleted; id stays null until set.
	 */
	public Asset() {
		 this.setEntityTag("");
		 this.deletedFlag = false;
		 this.locallyModifiedFlag = false;
	}

	/**
	 * getName gives the stored field name, e.g. FIELDS.serialNumber.getName() is "serialNumber".
	 */
	public enum FIELDS {
		code("code"),
		serialNumber("serialNumber");
		private String name;
		FIELDS(String name){
			this.name = name;
		}
		public String getName() {
			return name;
		}
	}

	/**
	 * @return the entity ID, used as the unique key
	 */
	@Override
	public String getUniqueKey() {
		return this.getEntityId();
	}

	@Override
	public void copyUniqueKey(ODataEntity src) {
		// Adopts src's entity ID as this asset's id so both share a unique key; a null src throws
		// NullPointerException.
		this.setId(src.getEntityId());
	}

	@SuppressWarnings({"unused", "NullableProblems"})
	@JsonProperty("@odata.etag")
	private void setEntityTag(String entityTag) {
		this.entityTag = entityTag;
	}

	@Override
	@JsonProperty("@odata.etag")
	public String getEntityTag() {
		return this.entityTag;
	}

	@Override
	public Boolean isLocallyDeleted() {
		return this.deletedFlag;
	}

	@Override
	public void setLocallyDeleted() {
		this.deletedFlag = true;
	}

	@Override
	public void clearLocallyDeleted() {
		this.deletedFlag = false;
	}

	@Override
	public boolean isLocallyModified() {
		return this.locallyModifiedFlag;
	}

	@Override
	public boolean isLocallyModified(boolean includeLinkedObjects) {
		// includeLinkedObjects makes no difference; only this asset's own flag is checked.
		return isLocallyModified();
	}

	@Override
	public void setLocallyModified() {
		// Sets the flag only; no listener is called.
		this.locallyModifiedFlag = true;
	}

	@Override
	public void clearLocallyModified() {
		this.locallyModifiedFlag = false;
	}

	/**
	 * Registration is a no-op, and removeListener below likewise, so no listener list exists.
	 */
	@Override
	public void addListener(Listener listener) {
	}

	@Override
	public void removeListener(Listener listener) {
	}

	/**
	 * @return The entity ID.
	 */
	@Override
	public String getEntityId() {
		// Null when no id has been set, otherwise the id string itself.
		if(getId() == null){
			return null;
		}
		return getId();
	}

	/**
	 * @return The id
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * @param id The id
	 */
	@JsonProperty("Id")
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return The company Id
	 */
	@JsonProperty("CompanyId")
	public Integer getCompanyId() {
		return this.companyId;
	}

	/**
	 * @param val The CompanyId
	 */
	@JsonProperty("CompanyId")
	public void setCompanyId(Integer val) {
		this.companyId = val;
	}

	/**
	 * @return The Assigned Operator
	 */
	@JsonProperty("AssignedOperator")
	public String getAssignedOperator() {
		return this.assignedOperator;
	}

	/**
	 * @param assignedOperator The Assigned Operator
	 */
	@JsonProperty("AssignedOperator")
	public void setAssignedOperator(String assignedOperator) {
		this.assignedOperator = assignedOperator;
	}

	/**
	 * @return The Asset Location
	 */
	@JsonProperty("Location")
	public String getLocation() {
		return this.location;
	}

	/**
	 * @param location The Location
	 */
	@JsonProperty("Location")
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Odometer units. 1 for kilometres, 2 for miles.
	 * @param odometerUnitId The OdometerUnitId
	 */
	@JsonProperty("OdometerUnitId")
	public void setOdometerUnitId(Integer odometerUnitId) {
		this.odometerUnitId = odometerUnitId;
	}

	/**
	 * Maps the unit code to a label: 1 gives the kilometre label, 2 the mile label, and null or
	 * any other code gives an empty string, so the result is never null.
	 */
	public String getOdometerUnits() {
		if(odometerUnitId == null){
			return "";
		}
		// The null check above must stay first, since switching on a null Integer throws
		// NullPointerException.
		switch(odometerUnitId){
			case 1:
				return ObjectHelper.getStringResource(R.string.labelUnitKM).toString();
			case 2:
				return ObjectHelper.getStringResource(R.string.labelUnitMI).toString();
			default:
				return "";
		}
	}

	/**
	 * @return The Odometer
	 */
	@JsonProperty("Odometer")
	public Integer getOdometer() {
		return this.odometer;
	}

	/**
	 * @param odometer The Odometer
	 */
	@JsonProperty("Odometer")
	public void setOdometer(Integer odometer) {
		this.odometer = odometer;
	}

	/**
	 * @return The MachineHours
	 */
	@JsonProperty("MachineHours")
	public Integer getMachineHours() {
		return this.machineHours;
	}

	/**
	 * @param machineHours The MachineHours
	 */
	@JsonProperty("MachineHours")
	public void setMachineHours(Integer machineHours) {
		this.machineHours = machineHours;
	}

	/**
	 * @return The SerialNumber
	 */
	@JsonProperty("SerialNumber")
	public String getSerialNumber() {
		return this.serialNumber;
	}

	/**
	 * @param serialNumber The SerialNumber
	 */
	@JsonProperty("SerialNumber")
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * @return The Model
	 */
	@JsonProperty("Model")
	public String getModel() {
		return this.model;
	}

	/**
	 * @param model The Model
	 */
	@JsonProperty("Model")
	public void setModel(String model) {
		this.model = model;
	}

	/**
	 * @return The Make
	 */
	@JsonProperty("Make")
	public String getMake() {
		return this.make;
	}

	/**
	 * @param make The Make
	 */
	@JsonProperty("Make")
	public void setMake(String make) {
		this.make = make;
	}

	/**
	 * @return The Description
	 */
	@JsonProperty("Description")
	public String getDescription() {
		return this.description;
	}

	/**
	 * @param description The Description
	 */
	@JsonProperty("Description")
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return The Name
	 */
	@JsonProperty("Name")
	public String getName() {
		return this.name;
	}

	/**
	 * @param name The Name
	 */
	@JsonProperty("Name")
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param code The Code
	 */
	@JsonProperty("Code")
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @return The Code
	 */
	@JsonProperty("Code")
	public String getCode() {
		return this.code;
	}
}
