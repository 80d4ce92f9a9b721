/*
 * Holds one assignment as a Realm-stored record and as a Jackson JSON entity, with every public
 * accessor reading or writing its field through the matching realmGet$ or realmSet$ method. The
 * constructor fills defaults: a random UUID key, zero for the numeric ids, null for dates and
 * text, and a fresh ODataMeta. fromAssignment turns any Assignment into this type, reusing an
 * existing instance or copying into a new one. Local sync state is split in two: the modified flag
 * is a persisted field hidden from JSON, while the deleted state lives inside the odataMeta
 * object. The two User references are kept only on the Java instance and are not stored by Realm.
 */
package ca.dortaro.safetymanager.data.assignment;

import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.ODataMeta;
import ca.dortaro.safetymanager.db.Assignment;
import ca.dortaro.safetymanager.db.User;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonUnwrapped;

import io.realm.AssignmentObjectRealmProxyInterface;
import io.realm.RealmModel;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;
import java.util.UUID;

/**
 * This represents the local and server assignment information that a user has available for them.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@RealmClass
public class AssignmentObject implements RealmModel, Assignment, ODataEntity, AssignmentObjectRealmProxyInterface {

  // Representation of the actual database field within the
  // local datastore.
  @PrimaryKey
  protected String uniqueID;
  /**
   * Numeric id, indexed for lookups; it defaults to 0 and is what getEntityId turns into text.
   */
  @Index
  protected Integer id;
  @JsonProperty("CompletedByUserId")
  protected Integer completedByUserId;
  @JsonProperty("CompletedOn")
  protected Date completedOn;
  @JsonProperty("AssignedByUserId")
  protected Integer assignedByUserId;
  @JsonProperty("FormID")
  protected Integer FormID;
  @JsonProperty("CompanyFormId")
  protected Integer CompanyFormId;
  @JsonProperty("AssignedToUserId")
  protected Integer AssignedToUserId;
  @JsonProperty("AssignedOn")
  protected Date assignedOn;
  @JsonProperty("Description")
  protected String description;
  @JsonProperty("DueDate")
  protected Date dueDate;
  /**
   * The fields of ODataMeta are flattened into the assignment's own JSON object. The constructor
   * sets a default instance, which the entity tag and deletion methods below use.
   */
  @JsonUnwrapped
  protected ODataMeta odataMeta;

  /**
   * The capitalised name is the stored field name; the FIELDS enum uses the same spelling.
   */
  @JsonProperty("FormName")
  protected String FormName;

  /**
   * Ignored by Realm, so this reference exists only on this Java instance; copyFrom carries it
   * across, but a freshly created object starts with null.
   */
  @Ignore
  protected User assignedByUser;

  @Ignore
  protected User assignedToUser;

  /**
   * Persisted locally but never written to or read from JSON, so the server never sees whether the
   * record was changed on the device.
   */
  @JsonIgnore
  private boolean locallyModifiedFlag;

  /**
   * recurseSubobjects is not used; this returns the same stored flag as the no-argument
   * isLocallyModified.
   */
  @Override
  public boolean isLocallyModified(boolean recurseSubobjects) {
    return realmGet$locallyModifiedFlag();
  }

  @Override
  public void setLocallyModified() {
    realmSet$locallyModifiedFlag(true);
  }

  @Override
  public void clearLocallyModified() {
    realmSet$locallyModifiedFlag(false);
  }

  /**
   * Not set by the constructor or by copyFrom, so it stays null unless JSON or realmSet$itemID
   * supplies it.
   */
  @JsonProperty("ItemID")
  private String itemID;

  /**
   * Like itemID, this is neither defaulted nor copied by copyFrom, so it is null on a new object.
   */
  @JsonProperty("AssignedToTeamId")
  private Integer assignedToTeamId;

  /**
   * Create a new instance of the AssignmentObject realm.
   */
  public AssignmentObject() {
    // Only a Realm-generated proxy subclass passes this check; a plain instance made with new
    // skips it.
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }

    // Create the default OData object.
    realmSet$odataMeta(new ODataMeta());

    // Create the default assignment object.
    realmSet$id(0);
    // Each new instance gets a distinct random primary key, so two unsaved assignments never share
    // one; fromAssignment later overwrites it with the source's key.
    realmSet$uniqueID(UUID.randomUUID().toString());
    // The numeric ids start at 0 rather than null; under NON_NULL inclusion a 0 is still written
    // to JSON, while the null dates and text are left out.
    realmSet$completedByUserId(0);
    realmSet$completedOn(null);
    realmSet$assignedByUserId(0);
    realmSet$FormID(0);
    realmSet$CompanyFormId(0);
    realmSet$AssignedToUserId(0);
    realmSet$assignedOn(null);
    realmSet$description(null);
    realmSet$FormName(null);
    realmSet$dueDate(null);

    // Local flag and ignored parameters.
    realmSet$locallyModifiedFlag(false);
    // The non-persisted user references start empty; copyFrom or the setters fill them.
    assignedByUser = null;
    assignedToUser = null;
  }

  /**
   * Create a new instance of the assignment object using an already created object.
   *
   * @param assignment The existing assignment parameters.
   */
  public static AssignmentObject fromAssignment(Assignment assignment) {

    // If the assignment is already a local entity, we return it directly.
    if (assignment instanceof AssignmentObject) {
      // The same object is returned, not a copy, so later changes through the result also change
      // the caller's assignment.
      return (AssignmentObject) assignment;
    } else {

      // Create a new assignment realm and copy its parameters over.
      AssignmentObject result = new AssignmentObject();
      // copyFrom does not touch the unique id, so it is copied here; without the next line a
      // source with key "abc" would come back carrying the constructor's random UUID instead.
      result.copyFrom(assignment);
      result.realmSet$uniqueID(assignment.getUniqueId());
      return result;
    }
  }

  /**
   * Get assignment unique id.
   *
   * @return Real unique id field.
   */
  @Override
  @JsonProperty("UniqueID")
  public String getUniqueId() {
    return realmGet$uniqueID();
  }

  /**
   * Set the uniqueID for the assignment.
   *
   * @param uniqueId The assignment unique id.
   */
  @JsonProperty("UniqueID")
  protected void setUniqueId(String uniqueId) {
    realmSet$uniqueID(uniqueId);
  }

  /**
   * Get assignment id.
   *
   * @return Real assignment id.
   */
  @Override
  @JsonProperty("Id")
  public Integer getId() {
    return realmGet$id();
  }

  /**
   * Set the id of the assignment.
   *
   * @param id The assignment id.
   */
  @JsonProperty("Id")
  public void setId(Integer id) {
    realmSet$id(id);
  }

  /**
   * This will copy all parameters of the assignment.
   *
   * @param other The assignment object to be copied.
   */
  public void copyFrom(Assignment other) {

    // Verify that the other is not null.
    if (other == null) {
      // The check runs before any field is written, so a null source leaves this object unchanged.
      throw new IllegalArgumentException("source cannot be null");
    }

    // Copy over attributes.
    assignedToUser = other.getAssignedToUser();
    assignedByUser = other.getAssignedByUser();
    realmSet$assignedByUserId(other.getAssignedByUserId());
    realmSet$AssignedToUserId(other.getAssignedToUserId());
    realmSet$assignedOn(other.getAssignedOn());
    realmSet$completedByUserId(other.getCompletedByUserId());
    realmSet$completedOn(other.getCompletedOn());
    realmSet$description(other.getDescription());
    realmSet$dueDate(other.getDueDate());
    // The numeric id is copied, but itemID, assignedToTeamId, odataMeta and the modified flag are
    // not, so they keep this object's current values.
    realmSet$id(other.getId());
    realmSet$FormName(other.getFormName());
    realmSet$CompanyFormId(other.getCompanyFormId());
    realmSet$FormID(other.getFormID());
  }

  /**
   * Gets the assignment ID.
   *
   * @return ID of the assignment.
   */
  @Override
  public String getEntityId() {
    // Example: an id of 42 gives "42" and the default gives "0"; a null id throws
    // NullPointerException on intValue.
    return Integer.toString(realmGet$id().intValue());
  }

  /**
   * Listeners are accepted and discarded; this entity never notifies anyone.
   */
  @Override
  public void addListener(ODataEntity.Listener listener) {
  }

  /**
   * Does nothing, matching addListener, which never stores a listener.
   */
  @Override
  public void removeListener(ODataEntity.Listener listener) {
  }

  @Override
  @JsonProperty("AssignedByUserId")
  public Integer getAssignedByUserId() {
    return realmGet$assignedByUserId();
  }

  public void setAssignedByUserId(Integer userId) {
    realmSet$assignedByUserId(userId);
  }

  /**
   * Returns the in-memory reference only; it is not loaded from the store.
   */
  @Override
  public User getAssignedByUser() {
    return this.assignedByUser;
  }

  @Override
  public void setAssignedByUser(User assignedByUser) {
    this.assignedByUser = assignedByUser;
  }

  @Override
  @JsonProperty("AssignedToUserId")
  public Integer getAssignedToUserId() {
    return realmGet$AssignedToUserId();
  }

  @JsonProperty("AssignedToUserId")
  public void setAssignedToUserId(Integer userId) {
    realmSet$AssignedToUserId(userId);
  }

  @Override
  public User getAssignedToUser() {
    return this.assignedToUser;
  }

  @Override
  public void setAssignedToUser(User assignedToUser) {
    this.assignedToUser = assignedToUser;
  }

  @Override
  @JsonProperty("AssignedOn")
  public Date getAssignedOn() {
    return realmGet$assignedOn();
  }

  @JsonProperty("AssignedOn")
  public void setAssignedOn(Date assignedOn) {
    realmSet$assignedOn(assignedOn);
  }

  @Override
  @JsonProperty("CompletedByUserId")
  public Integer getCompletedByUserId() {
    return realmGet$completedByUserId();
  }

  @Override
  @JsonProperty("CompletedByUserId")
  public void setCompletedByUserId(Integer userId) {
    realmSet$completedByUserId(userId);
  }


  @Override
  @JsonProperty("CompletedOn")
  public Date getCompletedOn() {
    return realmGet$completedOn();
  }

  @Override
  @JsonProperty("CompletedOn")
  public void setCompletedOn(Date completedOn) {
    realmSet$completedOn(completedOn);
  }

  @Override
  @JsonProperty("Description")
  public String getDescription() {
    return realmGet$description();
  }

  @Override
  @JsonProperty("Description")
  public void setDescription(String description) {
    realmSet$description(description);
  }

  @Override
  @JsonProperty("DueDate")
  public Date getDueDate() {
    return realmGet$dueDate();
  }

  @Override
  @JsonProperty("DueDate")
  public void setDueDate(Date dueDate) {
    realmSet$dueDate(dueDate);
  }

  @Override
  @JsonProperty("FormID")
  public Integer getFormID() {
    return realmGet$FormID();
  }

  /**
   * Returns the raw itemID, which is null until it has been set.
   */
  @Override
  public String getItemId() {
    return realmGet$itemID();
  }

  @JsonProperty("FormID")
  public void setFormID(Integer formId) {
    realmSet$FormID(formId);
  }

  @Override
  @JsonProperty("CompanyFormId")
  public Integer getCompanyFormId() {
    return realmGet$CompanyFormId();
  }

  @JsonProperty("CompanyFormId")
  public void setCompanyFormId(Integer formId) {
    realmSet$CompanyFormId(formId);
  }

  @Override
  @JsonProperty("FormName")
  public String getFormName() {
    return realmGet$FormName();
  }

  @JsonProperty("FormName")
  public void setFormName(String formName) {
    realmSet$FormName(formName);
  }

  /**
   * The team id has accessors here but copyFrom does not carry it.
   */
  public Integer getAssignedToTeamId() {
    return realmGet$assignedToTeamId();
  }

  public void setAssignedToTeamId(Integer assignedToTeamId) {
    realmSet$assignedToTeamId(assignedToTeamId);
  }

  /**
   * These are the field name for this objects assignment data access.
   */
  public enum FIELDS {
    /**
     * Each constant spells a declared field exactly, including the capitalised FormName, FormID,
     * CompanyFormId and AssignedToUserId, so renaming a field needs the matching constant renamed.
     */
    id,
    uniqueID,
    completedByUserId,
    completedOn,
    assignedByUserId,
    AssignedToUserId,
    assignedOn,
    description,
    dueDate,
    odataMeta,
    FormName,
    CompanyFormId,
    FormID,
    itemID,
    /**
     * The local flag appears here because it is a stored field, even though JSON never carries it.
     */
    locallyModifiedFlag,
    assignedToTeamId
  }

  @Override
  public String getEntityTag() {
    // Throws NullPointerException if odataMeta has been set to null after the
    // constructor.
    return realmGet$odataMeta().getEntityTag();
  }

  /**
   * The unique key and getUniqueId read the same primary key field.
   */
  @Override
  public String getUniqueKey() {
    return realmGet$uniqueID();
  }

  @Override
  public void copyUniqueKey(ODataEntity other) {
    // Replaces this object's primary key with the other entity's key; a null other throws
    // NullPointerException.
    realmSet$uniqueID(other.getUniqueKey());
  }

  @Override
  public Boolean isLocallyDeleted() {
    // The deleted state is read from odataMeta rather than a field of this class, so it depends on
    // the ODataMeta set in the constructor.
    return realmGet$odataMeta().isDeleted();
  }

  @Override
  public void setLocallyDeleted() {
    // Marking deletion only changes the in-memory ODataMeta; nothing here removes the record.
    realmGet$odataMeta().setDeleted(true);
  }

  @Override
  public void clearLocallyDeleted() {
    realmGet$odataMeta().setDeleted(false);
  }

  /**
   * Same stored flag as the overload above; setLocallyModified and clearLocallyModified are the
   * only methods here that change it.
   */
  @Override
  public boolean isLocallyModified() {
    return realmGet$locallyModifiedFlag();
  }

  /**
   * Each realmGet$ and realmSet$ accessor below reads or writes its field directly, and all other
   * accessors in this class go through them.
   */
  @Override
  public Integer realmGet$AssignedToUserId() {
    return AssignedToUserId;
  }

  @Override
  public Integer realmGet$CompanyFormId() {
    return CompanyFormId;
  }

  @Override
  public Integer realmGet$FormID() {
    return FormID;
  }

  @Override
  public String realmGet$FormName() {
    return FormName;
  }

  @Override
  public Integer realmGet$assignedByUserId() {
    return assignedByUserId;
  }

  @Override
  public Date realmGet$assignedOn() {
    return assignedOn;
  }

  @Override
  public Integer realmGet$assignedToTeamId() {
    return assignedToTeamId;
  }

  @Override
  public Integer realmGet$completedByUserId() {
    return completedByUserId;
  }

  @Override
  public Date realmGet$completedOn() {
    return completedOn;
  }

  @Override
  public String realmGet$description() {
    return description;
  }

  @Override
  public Date realmGet$dueDate() {
    return dueDate;
  }

  @Override
  public Integer realmGet$id() {
    return id;
  }

  @Override
  public String realmGet$itemID() {
    return itemID;
  }

  @Override
  public boolean realmGet$locallyModifiedFlag() {
    return locallyModifiedFlag;
  }

  @Override
  public ODataMeta realmGet$odataMeta() {
    return odataMeta;
  }

  @Override
  public String realmGet$uniqueID() {
    return uniqueID;
  }

  @Override
  public void realmSet$AssignedToUserId(Integer AssignedToUserId) {
    this.AssignedToUserId = AssignedToUserId;
  }

  @Override
  public void realmSet$CompanyFormId(Integer CompanyFormId) {
    this.CompanyFormId = CompanyFormId;
  }

  @Override
  public void realmSet$FormID(Integer FormID) {
    this.FormID = FormID;
  }

  @Override
  public void realmSet$FormName(String FormName) {
    this.FormName = FormName;
  }

  @Override
  public void realmSet$assignedByUserId(Integer assignedByUserId) {
    this.assignedByUserId = assignedByUserId;
  }

  @Override
  public void realmSet$assignedOn(Date assignedOn) {
    this.assignedOn = assignedOn;
  }

  @Override
  public void realmSet$assignedToTeamId(Integer assignedToTeamId) {
    this.assignedToTeamId = assignedToTeamId;
  }

  @Override
  public void realmSet$completedByUserId(Integer completedByUserId) {
    this.completedByUserId = completedByUserId;
  }

  @Override
  public void realmSet$completedOn(Date completedOn) {
    this.completedOn = completedOn;
  }

  @Override
  public void realmSet$description(String description) {
    this.description = description;
  }

  @Override
  public void realmSet$dueDate(Date dueDate) {
    this.dueDate = dueDate;
  }

  @Override
  public void realmSet$id(Integer id) {
    this.id = id;
  }

  @Override
  public void realmSet$itemID(String itemID) {
    this.itemID = itemID;
  }

  @Override
  public void realmSet$locallyModifiedFlag(boolean locallyModifiedFlag) {
    this.locallyModifiedFlag = locallyModifiedFlag;
  }

  /**
   * Replacing odataMeta changes the object that the entity tag and deletion methods read.
   */
  @Override
  public void realmSet$odataMeta(ODataMeta odataMeta) {
    this.odataMeta = odataMeta;
  }

  /**
   * Writes the primary key; the constructor, fromAssignment, setUniqueId and copyUniqueKey all end
   * up here.
   */
  @Override
  public void realmSet$uniqueID(String uniqueID) {
    this.uniqueID = uniqueID;
  }
}
