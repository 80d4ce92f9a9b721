/*
 * Backs the AssignmentObject model with a row in a Realm table. Each realmGet$ and realmSet$
 * accessor reads or writes one column of the row held by proxyState, using column indices cached
 * in AssignmentObjectColumnInfo. Static helpers build managed objects from an org.json object or
 * an Android JsonReader stream, and copy unmanaged objects into a realm, creating a row or, with
 * update, overwriting the row found by the string primary key uniqueID. Others bulk-insert through
 * native table calls or produce detached unmanaged copies. A proxy works only after
 * realm$injectObjectContext has taken the realm, row and column info from the thread-local
 * BaseRealm.objectContext, which the creators here fill just before construction and clear
 * afterward.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import ca.dortaro.safetymanager.data.ODataMeta;
import ca.dortaro.safetymanager.data.assignment.AssignmentObject;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class AssignmentObjectRealmProxy extends AssignmentObject
    implements RealmObjectProxy, AssignmentObjectRealmProxyInterface {

  /**
   * Maps each persisted field of AssignmentObject to its column index in the table. The indices
   * are resolved by name once, so accessors never look columns up by name at run time. The sixteen
   * index fields mirror the sixteen properties in createExpectedObjectSchemaInfo and FIELD_NAMES.
   * Adding a field means adding it in all of those places and in copy(ColumnInfo, ColumnInfo), or
   * the new column has no index.
   */
  static final class AssignmentObjectColumnInfo extends ColumnInfo {
    long odataMetaIndex;
    long idIndex;
    long uniqueIDIndex;
    long completedByUserIdIndex;
    long completedOnIndex;
    long assignedByUserIdIndex;
    long FormIDIndex;
    long CompanyFormIdIndex;
    long AssignedToUserIdIndex;
    long assignedOnIndex;
    long descriptionIndex;
    long FormNameIndex;
    long dueDateIndex;
    long itemIDIndex;
    long locallyModifiedFlagIndex;
    long assignedToTeamIdIndex;

    /**
     * super(16) sizes the base for sixteen columns. Each addColumnDetails call looks the property
     * up in the AssignmentObject object schema and returns its column index, which is stored in
     * the matching field. The names must match the schema exactly, including case, since FormID
     * and assignedOn differ in style.
     */
    AssignmentObjectColumnInfo(OsSchemaInfo schemaInfo) {
      super(16);
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("AssignmentObject");
      this.odataMetaIndex = addColumnDetails("odataMeta", objectSchemaInfo);
      this.idIndex = addColumnDetails("id", objectSchemaInfo);
      this.uniqueIDIndex = addColumnDetails("uniqueID", objectSchemaInfo);
      this.completedByUserIdIndex = addColumnDetails("completedByUserId", objectSchemaInfo);
      this.completedOnIndex = addColumnDetails("completedOn", objectSchemaInfo);
      this.assignedByUserIdIndex = addColumnDetails("assignedByUserId", objectSchemaInfo);
      this.FormIDIndex = addColumnDetails("FormID", objectSchemaInfo);
      this.CompanyFormIdIndex = addColumnDetails("CompanyFormId", objectSchemaInfo);
      this.AssignedToUserIdIndex = addColumnDetails("AssignedToUserId", objectSchemaInfo);
      this.assignedOnIndex = addColumnDetails("assignedOn", objectSchemaInfo);
      this.descriptionIndex = addColumnDetails("description", objectSchemaInfo);
      this.FormNameIndex = addColumnDetails("FormName", objectSchemaInfo);
      this.dueDateIndex = addColumnDetails("dueDate", objectSchemaInfo);
      this.itemIDIndex = addColumnDetails("itemID", objectSchemaInfo);
      this.locallyModifiedFlagIndex = addColumnDetails("locallyModifiedFlag", objectSchemaInfo);
      this.assignedToTeamIdIndex = addColumnDetails("assignedToTeamId", objectSchemaInfo);
    }

    /**
     * Builds a copy of another column info. super records whether the copy may later be changed,
     * and copy(src, this) then transfers every index, so src must really be an
     * AssignmentObjectColumnInfo or the cast inside copy fails.
     */
    AssignmentObjectColumnInfo(ColumnInfo src, boolean mutable) {
      super(src, mutable);
      copy(src, this);
    }

    /**
     * Lets the base class clone this info with the requested mutability without knowing the
     * concrete subtype.
     */
    @Override
    protected final ColumnInfo copy(boolean mutable) {
      return new AssignmentObjectColumnInfo(this, mutable);
    }

    @Override
    protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
      final AssignmentObjectColumnInfo src = (AssignmentObjectColumnInfo) rawSrc;
      final AssignmentObjectColumnInfo dst = (AssignmentObjectColumnInfo) rawDst;
      dst.odataMetaIndex = src.odataMetaIndex;
      dst.idIndex = src.idIndex;
      dst.uniqueIDIndex = src.uniqueIDIndex;
      dst.completedByUserIdIndex = src.completedByUserIdIndex;
      dst.completedOnIndex = src.completedOnIndex;
      dst.assignedByUserIdIndex = src.assignedByUserIdIndex;
      dst.FormIDIndex = src.FormIDIndex;
      dst.CompanyFormIdIndex = src.CompanyFormIdIndex;
      dst.AssignedToUserIdIndex = src.AssignedToUserIdIndex;
      dst.assignedOnIndex = src.assignedOnIndex;
      dst.descriptionIndex = src.descriptionIndex;
      dst.FormNameIndex = src.FormNameIndex;
      dst.dueDateIndex = src.dueDateIndex;
      dst.itemIDIndex = src.itemIDIndex;
      dst.locallyModifiedFlagIndex = src.locallyModifiedFlagIndex;
      dst.assignedToTeamIdIndex = src.assignedToTeamIdIndex;
    }
  }

  /**
   * Set only by realm$injectObjectContext from the thread-local context; every accessor reads its
   * column indices from here.
   */
  private AssignmentObjectColumnInfo columnInfo;
  /**
   * Holds the realm, row, default-value flag and excluded field names for this proxy. It stays
   * null until realm$injectObjectContext runs, and that method's null check makes injection happen
   * once.
   */
  private ProxyState<AssignmentObject> proxyState;
  /**
   * Persisted field names in the same order as the schema builder, returned by getFieldNames.
   */
  private static final List<String> FIELD_NAMES;
  static {
    List<String> fieldNames = new ArrayList<String>();
    fieldNames.add("odataMeta");
    fieldNames.add("id");
    fieldNames.add("uniqueID");
    fieldNames.add("completedByUserId");
    fieldNames.add("completedOn");
    fieldNames.add("assignedByUserId");
    fieldNames.add("FormID");
    fieldNames.add("CompanyFormId");
    fieldNames.add("AssignedToUserId");
    fieldNames.add("assignedOn");
    fieldNames.add("description");
    fieldNames.add("FormName");
    fieldNames.add("dueDate");
    fieldNames.add("itemID");
    fieldNames.add("locallyModifiedFlag");
    fieldNames.add("assignedToTeamId");
    // Wrapped unmodifiable so callers of getFieldNames share one list that none of them can alter.
    FIELD_NAMES = Collections.unmodifiableList(fieldNames);
  }

  /**
   * Only code in package io.realm can call this. proxyState must already have been set by
   * realm$injectObjectContext before this body runs, or the call throws NullPointerException.
   * Marking construction finished switches every setter from its under-construction branch to the
   * validated branch used for later writes.
   */
  AssignmentObjectRealmProxy() {
    proxyState.setConstructionFinished();
  }

  @Override
  public void realm$injectObjectContext() {
    if (this.proxyState != null) {
      return;
    }
    final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
    this.columnInfo = (AssignmentObjectColumnInfo) context.getColumnInfo();
    this.proxyState = new ProxyState<AssignmentObject>(this);
    proxyState.setRealm$realm(context.getRealm());
    proxyState.setRow$realm(context.getRow());
    proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
    proxyState.setExcludeFields$realm(context.getExcludeFields());
  }

  /**
   * Returns null when the link column is empty. Otherwise the linked row index is resolved to an
   * ODataMeta of the same realm, with no excluded fields.
   */
  @SuppressWarnings("cast")
  public ODataMeta realmGet$odataMeta() {
    proxyState.getRealm$realm().checkIfValid();
    if (proxyState.getRow$realm().isNullLink(columnInfo.odataMetaIndex)) {
      return null;
    }
    return proxyState.getRealm$realm().get(ODataMeta.class, proxyState.getRow$realm().getLink(columnInfo.odataMetaIndex), false, Collections.<String>emptyList());
  }

  /**
   * Has two paths. While the proxy is still under construction the link is written through the
   * table, passing true as the last argument where insert and insertOrUpdate pass false. It is
   * skipped when defaults are not accepted or when odataMeta is excluded;
   * createOrUpdateUsingJsonObject uses that exclusion when the JSON will supply the link itself.
   * After construction the realm is validated and the row link is set or cleared directly.
   */
  public void realmSet$odataMeta(ca.dortaro.safetymanager.data.ODataMeta value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      if (proxyState.getExcludeFields$realm().contains("odataMeta")) {
        return;
      }
      // Table#setLink() is used below which requires to check if the object is managed.
      if (value != null && !RealmObject.isManaged(value)) {
        // An unmanaged value is copied into this realm first so the link can point at a real row
        // index; the managed copy, not the caller's object, is what gets linked.
        Realm realm = (Realm) proxyState.getRealm$realm();
        value = realm.copyToRealm(value);
      }

      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.nullifyLink(columnInfo.odataMetaIndex);
        return;
      }
      proxyState.checkValidObject(value);
      row.getTable().setLink(columnInfo.odataMetaIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
      return;
    }

    // After construction the link is stored by the target's row index, which any managed value
    // exposes through its own proxy state.
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().nullifyLink(columnInfo.odataMetaIndex);
    } else {
      proxyState.checkValidObject(value);
      proxyState.getRow$realm().setLink(columnInfo.odataMetaIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
    }
  }

  /**
   * Integer columns are stored as long. A null cell returns null before getLong is consulted. The
   * cast to int keeps only the low 32 bits, so a stored 4294967297 would read back as 1; values
   * written through realmSet$id always fit.
   */
  public Integer realmGet$id() {
    proxyState.getRealm$realm().checkIfValid();
    if (proxyState.getRow$realm().isNull(columnInfo.idIndex)) {
      return null;
    }
    return (int) proxyState.getRow$realm().getLong(columnInfo.idIndex);
  }

  /**
   * The scalar setters below all follow this pattern. During construction they write through the
   * table with true as the last argument, and return early when default values are not accepted.
   * After construction they validate the realm and write through the row. Unlike
   * realmSet$odataMeta, the excluded-field list is not consulted.
   */
  public void realmSet$id(Integer value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        // The nullable column accepts an explicit null, which leaves an empty cell rather than
        // zero.
        row.getTable().setNull(columnInfo.idIndex, row.getIndex(), true);
        return;
      }
      row.getTable().setLong(columnInfo.idIndex, row.getIndex(), value, true);
      return;
    }

    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.idIndex);
      return;
    }
    proxyState.getRow$realm().setLong(columnInfo.idIndex, value);
  }

  /**
   * The primary key column. The schema declares it not required, so a row keyed by null is
   * possible and this returns null for it.
   */
  public String realmGet$uniqueID() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.uniqueIDIndex);
  }

  /**
   * The key is fixed when the row is created with it, so the under-construction branch ignores the
   * value. Any later call throws RealmException once the realm checks out, even when the value
   * equals the current key. createDetachedCopy and createUsingJsonStream can still set uniqueID
   * because they act on plain AssignmentObject instances, not on this proxy.
   */
  public void realmSet$uniqueID(String value) {
    if (proxyState.isUnderConstruction()) {
      // The primary key is already set when the row is created.
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    throw new RealmException("Primary key field 'uniqueID' cannot be changed after object was created.");
  }

  /**
   * Same nullable Integer read as realmGet$id, against the completedByUserId column.
   */
  public Integer realmGet$completedByUserId() {
    proxyState.getRealm$realm().checkIfValid();
    if (proxyState.getRow$realm().isNull(columnInfo.completedByUserIdIndex)) {
      return null;
    }
    return (int) proxyState.getRow$realm().getLong(columnInfo.completedByUserIdIndex);
  }

  /**
   * Mirrors realmSet$id; null clears the cell, and an Integer unboxes to a long for storage, so 7
   * is stored as 7L.
   */
  public void realmSet$completedByUserId(Integer value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.completedByUserIdIndex, row.getIndex(), true);
        return;
      }
      row.getTable().setLong(columnInfo.completedByUserIdIndex, row.getIndex(), value, true);
      return;
    }

    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.completedByUserIdIndex);
      return;
    }
    proxyState.getRow$realm().setLong(columnInfo.completedByUserIdIndex, value);
  }

  /**
   * Nullable date column: a null cell gives null, otherwise the stored instant comes back as a
   * java.util.Date.
   */
  public Date realmGet$completedOn() {
    proxyState.getRealm$realm().checkIfValid();
    if (proxyState.getRow$realm().isNull(columnInfo.completedOnIndex)) {
      return null;
    }
    return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.completedOnIndex);
  }

  /**
   * Date setters share the scalar pattern but use setDate; null clears the cell.
   */
  public void realmSet$completedOn(Date value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.completedOnIndex, row.getIndex(), true);
        return;
      }
      row.getTable().setDate(columnInfo.completedOnIndex, row.getIndex(), value, true);
      return;
    }

    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.completedOnIndex);
      return;
    }
    proxyState.getRow$realm().setDate(columnInfo.completedOnIndex, value);
  }

  /**
   * Nullable Integer read for assignedByUserId, same truncating int cast as realmGet$id.
   */
  public Integer realmGet$assignedByUserId() {
    proxyState.getRealm$realm().checkIfValid();
    if (proxyState.getRow$realm().isNull(columnInfo.assignedByUserIdIndex)) {
      return null;
    }
    return (int) proxyState.getRow$realm().getLong(columnInfo.assignedByUserIdIndex);
  }

  public void realmSet$assignedByUserId(Integer value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.assignedByUserIdIndex, row.getIndex(), true);
        return;
      }
      row.getTable().setLong(columnInfo.assignedByUserIdIndex, row.getIndex(), value, true);
      return;
    }

    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.assignedByUserIdIndex);
      return;
    }
    proxyState.getRow$realm().setLong(columnInfo.assignedByUserIdIndex, value);
  }

  /**
   * Nullable Integer read for FormID, same as realmGet$id.
   */
  public Integer realmGet$FormID() {
    proxyState.getRealm$realm().checkIfValid();
    if (proxyState.getRow$realm().isNull(columnInfo.FormIDIndex)) {
      return null;
    }
    return (int) proxyState.getRow$realm().getLong(columnInfo.FormIDIndex);
  }

  public void realmSet$FormID(Integer value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.FormIDIndex, row.getIndex(), true);
        return;
      }
      row.getTable().setLong(columnInfo.FormIDIndex, row.getIndex(), value, true);
      return;
    }

    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.FormIDIndex);
      return;
    }
    proxyState.getRow$realm().setLong(columnInfo.FormIDIndex, value);
  }

  /**
   * Nullable Integer read for CompanyFormId, same as realmGet$id.
   */
  public Integer realmGet$CompanyFormId() {
    proxyState.getRealm$realm().checkIfValid();
    if (proxyState.getRow$realm().isNull(columnInfo.CompanyFormIdIndex)) {
      return null;
    }
    return (int) proxyState.getRow$realm().getLong(columnInfo.CompanyFormIdIndex);
  }

  public void realmSet$CompanyFormId(Integer value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.CompanyFormIdIndex, row.getIndex(), true);
        return;
      }
      row.getTable().setLong(columnInfo.CompanyFormIdIndex, row.getIndex(), value, true);
      return;
    }

    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.CompanyFormIdIndex);
      return;
    }
    proxyState.getRow$realm().setLong(columnInfo.CompanyFormIdIndex, value);
  }

  /**
   * Nullable Integer read for AssignedToUserId, same as realmGet$id.
   */
  public Integer realmGet$AssignedToUserId() {
    proxyState.getRealm$realm().checkIfValid();
    if (proxyState.getRow$realm().isNull(columnInfo.AssignedToUserIdIndex)) {
      return null;
    }
    return (int) proxyState.getRow$realm().getLong(columnInfo.AssignedToUserIdIndex);
  }

  public void realmSet$AssignedToUserId(Integer value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.AssignedToUserIdIndex, row.getIndex(), true);
        return;
      }
      row.getTable().setLong(columnInfo.AssignedToUserIdIndex, row.getIndex(), value, true);
      return;
    }

    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.AssignedToUserIdIndex);
      return;
    }
    proxyState.getRow$realm().setLong(columnInfo.AssignedToUserIdIndex, value);
  }

  /**
   * Nullable date read for assignedOn, same as realmGet$completedOn.
   */
  public Date realmGet$assignedOn() {
    proxyState.getRealm$realm().checkIfValid();
    if (proxyState.getRow$realm().isNull(columnInfo.assignedOnIndex)) {
      return null;
    }
    return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.assignedOnIndex);
  }

  public void realmSet$assignedOn(Date value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.assignedOnIndex, row.getIndex(), true);
        return;
      }
      row.getTable().setDate(columnInfo.assignedOnIndex, row.getIndex(), value, true);
      return;
    }

    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.assignedOnIndex);
      return;
    }
    proxyState.getRow$realm().setDate(columnInfo.assignedOnIndex, value);
  }

  /**
   * String getters have no isNull check of their own and rely on getString for empty cells of
   * these nullable columns.
   */
  public String realmGet$description() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.descriptionIndex);
  }

  /**
   * String setters follow the scalar pattern with setString; null clears the cell rather than
   * storing an empty string.
   */
  public void realmSet$description(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.descriptionIndex, row.getIndex(), true);
        return;
      }
      row.getTable().setString(columnInfo.descriptionIndex, row.getIndex(), value, true);
      return;
    }

    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.descriptionIndex);
      return;
    }
    proxyState.getRow$realm().setString(columnInfo.descriptionIndex, value);
  }

  public String realmGet$FormName() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.FormNameIndex);
  }

  public void realmSet$FormName(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.FormNameIndex, row.getIndex(), true);
        return;
      }
      row.getTable().setString(columnInfo.FormNameIndex, row.getIndex(), value, true);
      return;
    }

    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.FormNameIndex);
      return;
    }
    proxyState.getRow$realm().setString(columnInfo.FormNameIndex, value);
  }

  /**
   * Nullable date read for dueDate, same as realmGet$completedOn.
   */
  public Date realmGet$dueDate() {
    proxyState.getRealm$realm().checkIfValid();
    if (proxyState.getRow$realm().isNull(columnInfo.dueDateIndex)) {
      return null;
    }
    return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.dueDateIndex);
  }

  public void realmSet$dueDate(Date value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.dueDateIndex, row.getIndex(), true);
        return;
      }
      row.getTable().setDate(columnInfo.dueDateIndex, row.getIndex(), value, true);
      return;
    }

    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.dueDateIndex);
      return;
    }
    proxyState.getRow$realm().setDate(columnInfo.dueDateIndex, value);
  }

  /**
   * Plain string column with no index; it is not the primary key, which is uniqueID.
   */
  public String realmGet$itemID() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.itemIDIndex);
  }

  public void realmSet$itemID(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.itemIDIndex, row.getIndex(), true);
        return;
      }
      row.getTable().setString(columnInfo.itemIDIndex, row.getIndex(), value, true);
      return;
    }

    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.itemIDIndex);
      return;
    }
    proxyState.getRow$realm().setString(columnInfo.itemIDIndex, value);
  }

  /**
   * The only required column, as the schema passes true as the last argument for it, so it is read
   * as a primitive with no null check. Because a primitive cannot carry null, both JSON readers
   * reject an explicit null for this field.
   */
  public boolean realmGet$locallyModifiedFlag() {
    proxyState.getRealm$realm().checkIfValid();
    return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.locallyModifiedFlagIndex);
  }

  /**
   * No null branch exists since the parameter is primitive; the under-construction branch still
   * honours the accept-default flag.
   */
  public void realmSet$locallyModifiedFlag(boolean value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      row.getTable().setBoolean(columnInfo.locallyModifiedFlagIndex, row.getIndex(), value, true);
      return;
    }

    proxyState.getRealm$realm().checkIfValid();
    proxyState.getRow$realm().setBoolean(columnInfo.locallyModifiedFlagIndex, value);
  }

  /**
   * Nullable Integer read for assignedToTeamId, same as realmGet$id.
   */
  public Integer realmGet$assignedToTeamId() {
    proxyState.getRealm$realm().checkIfValid();
    if (proxyState.getRow$realm().isNull(columnInfo.assignedToTeamIdIndex)) {
      return null;
    }
    return (int) proxyState.getRow$realm().getLong(columnInfo.assignedToTeamIdIndex);
  }

  public void realmSet$assignedToTeamId(Integer value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.assignedToTeamIdIndex, row.getIndex(), true);
        return;
      }
      row.getTable().setLong(columnInfo.assignedToTeamIdIndex, row.getIndex(), value, true);
      return;
    }

    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.assignedToTeamIdIndex);
      return;
    }
    proxyState.getRow$realm().setLong(columnInfo.assignedToTeamIdIndex, value);
  }

  /**
   * Returns the schema description built once when the class initializes; every call gets the same
   * instance.
   */
  public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
    return expectedObjectSchemaInfo;
  }

  private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

  private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
    // The builder is sized for 16 persisted properties and 0 computed ones. For each
    // addPersistedProperty the three booleans are primary key, indexed and required. So uniqueID
    // is the indexed, nullable string primary key, id is indexed but not a key,
    // locallyModifiedFlag is the only required field, and odataMeta is a link to the ODataMeta
    // class. The names here must match those in AssignmentObjectColumnInfo and FIELD_NAMES.
    final OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("AssignmentObject", 16, 0);
    builder.addPersistedLinkProperty("odataMeta", RealmFieldType.OBJECT, "ODataMeta");
    builder.addPersistedProperty("id", RealmFieldType.INTEGER, false, true, false);
    builder.addPersistedProperty("uniqueID", RealmFieldType.STRING, true, true, false);
    builder.addPersistedProperty("completedByUserId", RealmFieldType.INTEGER, false, false, false);
    builder.addPersistedProperty("completedOn", RealmFieldType.DATE, false, false, false);
    builder.addPersistedProperty("assignedByUserId", RealmFieldType.INTEGER, false, false, false);
    builder.addPersistedProperty("FormID", RealmFieldType.INTEGER, false, false, false);
    builder.addPersistedProperty("CompanyFormId", RealmFieldType.INTEGER, false, false, false);
    builder.addPersistedProperty("AssignedToUserId", RealmFieldType.INTEGER, false, false, false);
    builder.addPersistedProperty("assignedOn", RealmFieldType.DATE, false, false, false);
    builder.addPersistedProperty("description", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("FormName", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("dueDate", RealmFieldType.DATE, false, false, false);
    builder.addPersistedProperty("itemID", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("locallyModifiedFlag", RealmFieldType.BOOLEAN, false, false, true);
    builder.addPersistedProperty("assignedToTeamId", RealmFieldType.INTEGER, false, false, false);
    return builder.build();
  }

  /**
   * Resolves column indices against the given schema; the result is what the casts in
   * copyOrUpdate, insert and the JSON readers expect from getColumnInfo.
   */
  public static AssignmentObjectColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
    return new AssignmentObjectColumnInfo(schemaInfo);
  }

  /**
   * Same class name string used by the column info constructor and the schema builder.
   */
  public static String getSimpleClassName() {
    return "AssignmentObject";
  }

  /**
   * Returns the shared unmodifiable list, so callers must not try to add to it.
   */
  public static List<String> getFieldNames() {
    return FIELD_NAMES;
  }

  /**
   * Creates or updates a managed AssignmentObject from an org.json object. With update true it
   * first wraps an existing row whose uniqueID matches the JSON value. Otherwise, or on no match,
   * it creates a row keyed by uniqueID, and throws IllegalArgumentException when that key is
   * absent. Then each field present in the JSON is written through the setters: an absent key
   * leaves the column as it was, an explicit null clears it.
   */
  @SuppressWarnings("cast")
  public static AssignmentObject createOrUpdateUsingJsonObject(Realm realm,
      JSONObject json, boolean update) throws JSONException {
    // Collects the link fields the JSON will supply so the new row gets no default for them; sized
    // for the single link, odataMeta.
    final List<String> excludeFields = new ArrayList<String>(1);
    AssignmentObject obj = null;
    if (update) {
      Table table = realm.getTable(AssignmentObject.class);
      AssignmentObjectColumnInfo columnInfo = (AssignmentObjectColumnInfo) realm.getSchema().getColumnInfo(AssignmentObject.class);
      long pkColumnIndex = columnInfo.uniqueIDIndex;
      long rowIndex = Table.NO_MATCH;
      // org.json's isNull is also true for a missing key, so with update true a JSON object
      // without uniqueID looks for a row keyed by null and, if one exists, updates it instead of
      // throwing.
      if (json.isNull("uniqueID")) {
        rowIndex = table.findFirstNull(pkColumnIndex);
      } else {
        rowIndex = table.findFirstString(pkColumnIndex, json.getString("uniqueID"));
      }
      if (rowIndex != Table.NO_MATCH) {
        // The proxy constructor reads the thread-local context, so the context is filled with the
        // found row just before construction. It is cleared in finally so no stale row is left for
        // the next proxy built on this thread, even when construction throws.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
          // Passing false refuses default values, so the existing row keeps its column values
          // until the JSON fields below overwrite them.
          objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(AssignmentObject.class), false, Collections.<String> emptyList());
          obj = new io.realm.AssignmentObjectRealmProxy();
        } finally {
          objectContext.clear();
        }
      }
    }
    // Reached when update is false or no row matched. A key present but null creates a row with a
    // null primary key. Passing true lets default values be written to the new row, except for the
    // excluded link.
    if (obj == null) {
      if (json.has("odataMeta")) {
        excludeFields.add("odataMeta");
      }
      if (json.has("uniqueID")) {
        if (json.isNull("uniqueID")) {
          obj = (io.realm.AssignmentObjectRealmProxy) realm.createObjectInternal(AssignmentObject.class, null, true, excludeFields);
        } else {
          obj = (io.realm.AssignmentObjectRealmProxy) realm.createObjectInternal(AssignmentObject.class, json.getString("uniqueID"), true, excludeFields);
        }
      } else {
        throw new IllegalArgumentException("JSON object doesn't have the primary key field 'uniqueID'.");
      }
    }

    final AssignmentObjectRealmProxyInterface objProxy = (AssignmentObjectRealmProxyInterface) obj;
    // The nested ODataMeta is created or updated with the same update flag before being linked;
    // obj is already a finished managed proxy, so realmSet$odataMeta takes its validated branch.
    if (json.has("odataMeta")) {
      if (json.isNull("odataMeta")) {
        objProxy.realmSet$odataMeta(null);
      } else {
        ODataMeta odataMetaObj = ODataMetaRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("odataMeta"), update);
        objProxy.realmSet$odataMeta(odataMetaObj);
      }
    }
    if (json.has("id")) {
      if (json.isNull("id")) {
        objProxy.realmSet$id(null);
      } else {
        // getInt also accepts a numeric string such as "42", while a non-numeric value makes
        // org.json throw JSONException, leaving earlier fields already written.
        objProxy.realmSet$id((int) json.getInt("id"));
      }
    }
    if (json.has("completedByUserId")) {
      if (json.isNull("completedByUserId")) {
        objProxy.realmSet$completedByUserId(null);
      } else {
        objProxy.realmSet$completedByUserId((int) json.getInt("completedByUserId"));
      }
    }
    if (json.has("completedOn")) {
      if (json.isNull("completedOn")) {
        objProxy.realmSet$completedOn(null);
      } else {
        // Dates accept two encodings: a string is parsed by JsonUtils.stringToDate, anything else
        // is read as a long count of milliseconds since the epoch, so 86400000 becomes one day
        // after the epoch.
        Object timestamp = json.get("completedOn");
        if (timestamp instanceof String) {
          objProxy.realmSet$completedOn(JsonUtils.stringToDate((String) timestamp));
        } else {
          objProxy.realmSet$completedOn(new Date(json.getLong("completedOn")));
        }
      }
    }
    if (json.has("assignedByUserId")) {
      if (json.isNull("assignedByUserId")) {
        objProxy.realmSet$assignedByUserId(null);
      } else {
        objProxy.realmSet$assignedByUserId((int) json.getInt("assignedByUserId"));
      }
    }
    if (json.has("FormID")) {
      if (json.isNull("FormID")) {
        objProxy.realmSet$FormID(null);
      } else {
        objProxy.realmSet$FormID((int) json.getInt("FormID"));
      }
    }
    if (json.has("CompanyFormId")) {
      if (json.isNull("CompanyFormId")) {
        objProxy.realmSet$CompanyFormId(null);
      } else {
        objProxy.realmSet$CompanyFormId((int) json.getInt("CompanyFormId"));
      }
    }
    if (json.has("AssignedToUserId")) {
      if (json.isNull("AssignedToUserId")) {
        objProxy.realmSet$AssignedToUserId(null);
      } else {
        objProxy.realmSet$AssignedToUserId((int) json.getInt("AssignedToUserId"));
      }
    }
    if (json.has("assignedOn")) {
      if (json.isNull("assignedOn")) {
        objProxy.realmSet$assignedOn(null);
      } else {
        Object timestamp = json.get("assignedOn");
        if (timestamp instanceof String) {
          objProxy.realmSet$assignedOn(JsonUtils.stringToDate((String) timestamp));
        } else {
          objProxy.realmSet$assignedOn(new Date(json.getLong("assignedOn")));
        }
      }
    }
    if (json.has("description")) {
      if (json.isNull("description")) {
        objProxy.realmSet$description(null);
      } else {
        objProxy.realmSet$description((String) json.getString("description"));
      }
    }
    if (json.has("FormName")) {
      if (json.isNull("FormName")) {
        objProxy.realmSet$FormName(null);
      } else {
        objProxy.realmSet$FormName((String) json.getString("FormName"));
      }
    }
    if (json.has("dueDate")) {
      if (json.isNull("dueDate")) {
        objProxy.realmSet$dueDate(null);
      } else {
        Object timestamp = json.get("dueDate");
        if (timestamp instanceof String) {
          objProxy.realmSet$dueDate(JsonUtils.stringToDate((String) timestamp));
        } else {
          objProxy.realmSet$dueDate(new Date(json.getLong("dueDate")));
        }
      }
    }
    if (json.has("itemID")) {
      if (json.isNull("itemID")) {
        objProxy.realmSet$itemID(null);
      } else {
        objProxy.realmSet$itemID((String) json.getString("itemID"));
      }
    }
    // A required field, so an explicit null throws IllegalArgumentException after the earlier
    // fields have already been written to the managed row; a missing key leaves the column
    // unchanged.
    if (json.has("locallyModifiedFlag")) {
      if (json.isNull("locallyModifiedFlag")) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'locallyModifiedFlag' to null.");
      } else {
        objProxy.realmSet$locallyModifiedFlag((boolean) json.getBoolean("locallyModifiedFlag"));
      }
    }
    if (json.has("assignedToTeamId")) {
      if (json.isNull("assignedToTeamId")) {
        objProxy.realmSet$assignedToTeamId(null);
      } else {
        objProxy.realmSet$assignedToTeamId((int) json.getInt("assignedToTeamId"));
      }
    }
    // uniqueID was never set in the field loop because it was fixed when the row was found or
    // created.
    return obj;
  }

  /**
   * Streams one JSON object into a plain unmanaged AssignmentObject and only then copies it into
   * the realm, so unlike createOrUpdateUsingJsonObject it never looks for an existing row. Unknown
   * names are skipped. The uniqueID name must appear, even with a null value, or
   * IllegalArgumentException is thrown after the whole object has been consumed.
   */
  @SuppressWarnings("cast")
  public static AssignmentObject createUsingJsonStream(Realm realm, JsonReader reader)
      throws IOException {
    boolean jsonHasPrimaryKey = false;
    final AssignmentObject obj = new AssignmentObject();
    final AssignmentObjectRealmProxyInterface objProxy = (AssignmentObjectRealmProxyInterface) obj;
    // Fields may come in any order. Each branch consumes exactly one value, including skipValue
    // for nulls, so the reader is positioned at the next name when the loop repeats.
    reader.beginObject();
    while (reader.hasNext()) {
      String name = reader.nextName();
      if (name.equals("odataMeta")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          objProxy.realmSet$odataMeta(null);
        } else {
          // The nested object is read from the same reader by ODataMetaRealmProxy and stored on
          // the unmanaged parent before the parent is copied.
          ODataMeta odataMetaObj = ODataMetaRealmProxy.createUsingJsonStream(realm, reader);
          objProxy.realmSet$odataMeta(odataMetaObj);
        }
      } else if (name.equals("id")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          objProxy.realmSet$id(null);
        } else {
          objProxy.realmSet$id((int) reader.nextInt());
        }
      } else if (name.equals("uniqueID")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          objProxy.realmSet$uniqueID(null);
        } else {
          objProxy.realmSet$uniqueID((String) reader.nextString());
        }
        // Set for both a null and a non-null key, so only a missing uniqueID name fails the check
        // after the loop.
        jsonHasPrimaryKey = true;
      } else if (name.equals("completedByUserId")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          objProxy.realmSet$completedByUserId(null);
        } else {
          objProxy.realmSet$completedByUserId((int) reader.nextInt());
        }
      } else if (name.equals("completedOn")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          objProxy.realmSet$completedOn(null);
        } else if (reader.peek() == JsonToken.NUMBER) {
          long timestamp = reader.nextLong();
          if (timestamp > -1) {
            objProxy.realmSet$completedOn(new Date(timestamp));
          }
        } else {
          objProxy.realmSet$completedOn((Date) JsonUtils.stringToDate(reader.nextString()));
        }
      } else if (name.equals("assignedByUserId")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          objProxy.realmSet$assignedByUserId(null);
        } else {
          objProxy.realmSet$assignedByUserId((int) reader.nextInt());
        }
      } else if (name.equals("FormID")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          objProxy.realmSet$FormID(null);
        } else {
          objProxy.realmSet$FormID((int) reader.nextInt());
        }
      } else if (name.equals("CompanyFormId")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          objProxy.realmSet$CompanyFormId(null);
        } else {
          objProxy.realmSet$CompanyFormId((int) reader.nextInt());
        }
      } else if (name.equals("AssignedToUserId")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          objProxy.realmSet$AssignedToUserId(null);
        } else {
          objProxy.realmSet$AssignedToUserId((int) reader.nextInt());
        }
      } else if (name.equals("assignedOn")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          objProxy.realmSet$assignedOn(null);
        } else if (reader.peek() == JsonToken.NUMBER) {
          long timestamp = reader.nextLong();
          if (timestamp > -1) {
            objProxy.realmSet$assignedOn(new Date(timestamp));
          }
        } else {
          objProxy.realmSet$assignedOn((Date) JsonUtils.stringToDate(reader.nextString()));
        }
      } else if (name.equals("description")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          objProxy.realmSet$description(null);
        } else {
          objProxy.realmSet$description((String) reader.nextString());
        }
      } else if (name.equals("FormName")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          objProxy.realmSet$FormName(null);
        } else {
          objProxy.realmSet$FormName((String) reader.nextString());
        }
      } else if (name.equals("dueDate")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          objProxy.realmSet$dueDate(null);
        } else if (reader.peek() == JsonToken.NUMBER) {
          long timestamp = reader.nextLong();
          if (timestamp > -1) {
            objProxy.realmSet$dueDate(new Date(timestamp));
          }
        } else {
          objProxy.realmSet$dueDate((Date) JsonUtils.stringToDate(reader.nextString()));
        }
      } else if (name.equals("itemID")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          objProxy.realmSet$itemID(null);
        } else {
          objProxy.realmSet$itemID((String) reader.nextString());
        }
      } else if (name.equals("locallyModifiedFlag")) {
        // The null is consumed before throwing, but the exception ends the whole parse, so nothing
        // from this object is copied into the realm.
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field 'locallyModifiedFlag' to null.");
        } else {
          objProxy.realmSet$locallyModifiedFlag((boolean) reader.nextBoolean());
        }
      } else if (name.equals("assignedToTeamId")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          objProxy.realmSet$assignedToTeamId(null);
        } else {
          objProxy.realmSet$assignedToTeamId((int) reader.nextInt());
        }
      } else {
        // Skips the value of any unrecognized name, whether a scalar, an array or a nested object.
        reader.skipValue();
      }
    }
    reader.endObject();
    if (!jsonHasPrimaryKey) {
      throw new IllegalArgumentException("JSON object doesn't have the primary key field 'uniqueID'.");
    }
    // The unmanaged obj is left behind; callers must use the returned managed copy.
    return realm.copyToRealm(obj);
  }

  /**
   * Entry point for copying an object into a realm. An object managed by a realm on another thread
   * is refused; one already in a realm with the same path is returned unchanged. A cache hit
   * returns the proxy made earlier in this run. With update true the uniqueID is looked up and a
   * matching row is overwritten through update; otherwise copy creates a new row.
   */
  public static AssignmentObject copyOrUpdate(Realm realm, AssignmentObject object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null) {
      final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
      // Managed objects are bound to their thread, so a thread mismatch is refused even when the
      // realm path is the same.
      if (otherRealm.threadId != realm.threadId) {
        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
      }
      // Same path means the object already lives in this realm file, so no copy is made and the
      // caller gets the same instance back.
      if (otherRealm.getPath().equals(realm.getPath())) {
        return object;
      }
    }
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
    // The cache maps source objects to the proxies created for them in the current operation, so a
    // second reference to the same source resolves to the same row.
    RealmModel cachedRealmObject = (RealmModel) cache.get(object);
    if (cachedRealmObject != null) {
      return (AssignmentObject) cachedRealmObject;
    }

    AssignmentObject realmObject = null;
    boolean canUpdate = update;
    if (canUpdate) {
      Table table = realm.getTable(AssignmentObject.class);
      AssignmentObjectColumnInfo columnInfo = (AssignmentObjectColumnInfo) realm.getSchema().getColumnInfo(AssignmentObject.class);
      long pkColumnIndex = columnInfo.uniqueIDIndex;
      String value = ((AssignmentObjectRealmProxyInterface) object).realmGet$uniqueID();
      long rowIndex = Table.NO_MATCH;
      if (value == null) {
        rowIndex = table.findFirstNull(pkColumnIndex);
      } else {
        rowIndex = table.findFirstString(pkColumnIndex, value);
      }
      // No row has this key, so the call falls through to copy, which creates it; update is still
      // passed on so the nested link can be updated.
      if (rowIndex == Table.NO_MATCH) {
        canUpdate = false;
      } else {
        try {
          objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(AssignmentObject.class), false, Collections.<String> emptyList());
          realmObject = new io.realm.AssignmentObjectRealmProxy();
          // The proxy is cached before update runs, so a link that leads back to this source
          // during the field copy finds it instead of recursing.
          cache.put(object, (RealmObjectProxy) realmObject);
        } finally {
          objectContext.clear();
        }
      }
    }
    // canUpdate stays true only when update was requested and a matching row was found.
    return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
  }

  public static AssignmentObject copy(Realm realm, AssignmentObject newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
    // copy is also public, so it repeats the cache check for callers that skip copyOrUpdate.
    RealmModel cachedRealmObject = (RealmModel) cache.get(newObject);
    if (cachedRealmObject != null) {
      return (AssignmentObject) cachedRealmObject;
    }

    // Default values are not accepted, so every field is copied from the source object.
    AssignmentObject realmObject = realm.createObjectInternal(AssignmentObject.class, ((AssignmentObjectRealmProxyInterface) newObject).realmGet$uniqueID(), false, Collections.<String>emptyList());
    // Cached as soon as the row exists, so a reference cycle through odataMeta finds this row
    // instead of creating a second one with the same key.
    cache.put(newObject, (RealmObjectProxy) realmObject);
    AssignmentObjectRealmProxyInterface realmObjectSource = (AssignmentObjectRealmProxyInterface) newObject;
    AssignmentObjectRealmProxyInterface realmObjectCopy = (AssignmentObjectRealmProxyInterface) realmObject;

    // The link is taken from the cache when possible; on a miss ODataMetaRealmProxy.copyOrUpdate
    // copies or updates it using the caller's update flag.
    ODataMeta odataMetaObj = realmObjectSource.realmGet$odataMeta();
    if (odataMetaObj == null) {
      realmObjectCopy.realmSet$odataMeta(null);
    } else {
      ODataMeta cacheodataMeta = (ODataMeta) cache.get(odataMetaObj);
      if (cacheodataMeta != null) {
        realmObjectCopy.realmSet$odataMeta(cacheodataMeta);
      } else {
        realmObjectCopy.realmSet$odataMeta(ODataMetaRealmProxy.copyOrUpdate(realm, odataMetaObj, update, cache));
      }
    }
    // createObjectInternal has returned a constructed proxy, so these setters run their validated
    // branch and write every column, nulls included.
    realmObjectCopy.realmSet$id(realmObjectSource.realmGet$id());
    realmObjectCopy.realmSet$completedByUserId(realmObjectSource.realmGet$completedByUserId());
    realmObjectCopy.realmSet$completedOn(realmObjectSource.realmGet$completedOn());
    realmObjectCopy.realmSet$assignedByUserId(realmObjectSource.realmGet$assignedByUserId());
    realmObjectCopy.realmSet$FormID(realmObjectSource.realmGet$FormID());
    realmObjectCopy.realmSet$CompanyFormId(realmObjectSource.realmGet$CompanyFormId());
    realmObjectCopy.realmSet$AssignedToUserId(realmObjectSource.realmGet$AssignedToUserId());
    realmObjectCopy.realmSet$assignedOn(realmObjectSource.realmGet$assignedOn());
    realmObjectCopy.realmSet$description(realmObjectSource.realmGet$description());
    realmObjectCopy.realmSet$FormName(realmObjectSource.realmGet$FormName());
    realmObjectCopy.realmSet$dueDate(realmObjectSource.realmGet$dueDate());
    realmObjectCopy.realmSet$itemID(realmObjectSource.realmGet$itemID());
    realmObjectCopy.realmSet$locallyModifiedFlag(realmObjectSource.realmGet$locallyModifiedFlag());
    realmObjectCopy.realmSet$assignedToTeamId(realmObjectSource.realmGet$assignedToTeamId());
    return realmObject;
  }

  /**
   * Writes one object straight to the table through native calls without building proxies, and
   * returns its row index. An object already managed in this realm just returns its own index. A
   * uniqueID already in the table throws, so insert never changes an existing row. Only non-null
   * values are written; for a null, the new row's column stays as the row was created.
   */
  public static long insert(Realm realm, AssignmentObject object, Map<RealmModel,Long> cache) {
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
      return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
    }
    Table table = realm.getTable(AssignmentObject.class);
    long tableNativePtr = table.getNativePtr();
    AssignmentObjectColumnInfo columnInfo = (AssignmentObjectColumnInfo) realm.getSchema().getColumnInfo(AssignmentObject.class);
    long pkColumnIndex = columnInfo.uniqueIDIndex;
    String primaryKeyValue = ((AssignmentObjectRealmProxyInterface) object).realmGet$uniqueID();
    long rowIndex = Table.NO_MATCH;
    if (primaryKeyValue == null) {
      // Null and non-null keys need different native lookups; NO_MATCH means the key is still
      // free.
      rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
    } else {
      rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
    }
    if (rowIndex == Table.NO_MATCH) {
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
    } else {
      Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
    }
    // The row index is cached before the link is followed, so an ODataMeta that leads back to this
    // object reuses this row.
    cache.put(object, rowIndex);
    ODataMeta odataMetaObj = ((AssignmentObjectRealmProxyInterface)object).realmGet$odataMeta();
    if (odataMetaObj != null) {
      Long cacheodataMeta = cache.get(odataMetaObj);
      if (cacheodataMeta == null) {
        // A linked object not yet written in this call is inserted first so its row index can go
        // into the link column.
        cacheodataMeta = ODataMetaRealmProxy.insert(realm, odataMetaObj, cache);
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.odataMetaIndex, rowIndex, cacheodataMeta, false);
    }
    Integer idValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$id();
    if (idValue != null) {
      Table.nativeSetLong(tableNativePtr, columnInfo.idIndex, rowIndex, idValue, false);
    }
    Integer completedByUserIdValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$completedByUserId();
    if (completedByUserIdValue != null) {
      Table.nativeSetLong(tableNativePtr, columnInfo.completedByUserIdIndex, rowIndex, completedByUserIdValue, false);
    }
    java.util.Date completedOnValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$completedOn();
    if (completedOnValue != null) {
      // Dates are stored as millisecond timestamps taken from getTime.
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.completedOnIndex, rowIndex, completedOnValue.getTime(), false);
    }
    Integer assignedByUserIdValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$assignedByUserId();
    if (assignedByUserIdValue != null) {
      Table.nativeSetLong(tableNativePtr, columnInfo.assignedByUserIdIndex, rowIndex, assignedByUserIdValue, false);
    }
    Integer FormIDValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$FormID();
    if (FormIDValue != null) {
      Table.nativeSetLong(tableNativePtr, columnInfo.FormIDIndex, rowIndex, FormIDValue, false);
    }
    Integer CompanyFormIdValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$CompanyFormId();
    if (CompanyFormIdValue != null) {
      Table.nativeSetLong(tableNativePtr, columnInfo.CompanyFormIdIndex, rowIndex, CompanyFormIdValue, false);
    }
    Integer AssignedToUserIdValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$AssignedToUserId();
    if (AssignedToUserIdValue != null) {
      Table.nativeSetLong(tableNativePtr, columnInfo.AssignedToUserIdIndex, rowIndex, AssignedToUserIdValue, false);
    }
    java.util.Date assignedOnValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$assignedOn();
    if (assignedOnValue != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.assignedOnIndex, rowIndex, assignedOnValue.getTime(), false);
    }
    String descriptionValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$description();
    if (descriptionValue != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.descriptionIndex, rowIndex, descriptionValue, false);
    }
    String FormNameValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$FormName();
    if (FormNameValue != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.FormNameIndex, rowIndex, FormNameValue, false);
    }
    java.util.Date dueDateValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$dueDate();
    if (dueDateValue != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.dueDateIndex, rowIndex, dueDateValue.getTime(), false);
    }
    String itemIDValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$itemID();
    if (itemIDValue != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.itemIDIndex, rowIndex, itemIDValue, false);
    }
    // Written without a null check since a primitive boolean cannot be null.
    Table.nativeSetBoolean(tableNativePtr, columnInfo.locallyModifiedFlagIndex, rowIndex, ((AssignmentObjectRealmProxyInterface)object).realmGet$locallyModifiedFlag(), false);
    Integer assignedToTeamIdValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$assignedToTeamId();
    if (assignedToTeamIdValue != null) {
      Table.nativeSetLong(tableNativePtr, columnInfo.assignedToTeamIdIndex, rowIndex, assignedToTeamIdValue, false);
    }
    return rowIndex;
  }

  /**
   * Bulk form of insert: the table, native pointer and column info are fetched once for the whole
   * iterator. An object already in the cache is skipped, so one that appears twice is written
   * once. Objects already managed in this realm are only recorded in the cache. A key already in
   * the table throws after earlier objects of the iterator have been written.
   */
  public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
    Table table = realm.getTable(AssignmentObject.class);
    long tableNativePtr = table.getNativePtr();
    AssignmentObjectColumnInfo columnInfo = (AssignmentObjectColumnInfo) realm.getSchema().getColumnInfo(AssignmentObject.class);
    long pkColumnIndex = columnInfo.uniqueIDIndex;
    AssignmentObject object = null;
    while (objects.hasNext()) {
      object = (AssignmentObject) objects.next();
      if(!cache.containsKey(object)) {
        // Records the managed object's own row index so later links to it resolve without writing
        // anything.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
          cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
          continue;
        }
        String primaryKeyValue = ((AssignmentObjectRealmProxyInterface) object).realmGet$uniqueID();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
          rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
          rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
          rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
          Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        cache.put(object, rowIndex);
        ODataMeta odataMetaObj = ((AssignmentObjectRealmProxyInterface)object).realmGet$odataMeta();
        if (odataMetaObj != null) {
          Long cacheodataMeta = cache.get(odataMetaObj);
          if (cacheodataMeta == null) {
            cacheodataMeta = ODataMetaRealmProxy.insert(realm, odataMetaObj, cache);
          }
          // Uses the Java Table.setLink where the single-object insert calls nativeSetLink; both
          // pass false as the last argument.
          table.setLink(columnInfo.odataMetaIndex, rowIndex, cacheodataMeta, false);
        }
        Integer idValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$id();
        if (idValue != null) {
          Table.nativeSetLong(tableNativePtr, columnInfo.idIndex, rowIndex, idValue, false);
        }
        Integer completedByUserIdValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$completedByUserId();
        if (completedByUserIdValue != null) {
          Table.nativeSetLong(tableNativePtr, columnInfo.completedByUserIdIndex, rowIndex, completedByUserIdValue, false);
        }
        java.util.Date completedOnValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$completedOn();
        if (completedOnValue != null) {
          Table.nativeSetTimestamp(tableNativePtr, columnInfo.completedOnIndex, rowIndex, completedOnValue.getTime(), false);
        }
        Integer assignedByUserIdValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$assignedByUserId();
        if (assignedByUserIdValue != null) {
          Table.nativeSetLong(tableNativePtr, columnInfo.assignedByUserIdIndex, rowIndex, assignedByUserIdValue, false);
        }
        Integer FormIDValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$FormID();
        if (FormIDValue != null) {
          Table.nativeSetLong(tableNativePtr, columnInfo.FormIDIndex, rowIndex, FormIDValue, false);
        }
        Integer CompanyFormIdValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$CompanyFormId();
        if (CompanyFormIdValue != null) {
          Table.nativeSetLong(tableNativePtr, columnInfo.CompanyFormIdIndex, rowIndex, CompanyFormIdValue, false);
        }
        Integer AssignedToUserIdValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$AssignedToUserId();
        if (AssignedToUserIdValue != null) {
          Table.nativeSetLong(tableNativePtr, columnInfo.AssignedToUserIdIndex, rowIndex, AssignedToUserIdValue, false);
        }
        java.util.Date assignedOnValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$assignedOn();
        if (assignedOnValue != null) {
          Table.nativeSetTimestamp(tableNativePtr, columnInfo.assignedOnIndex, rowIndex, assignedOnValue.getTime(), false);
        }
        String descriptionValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$description();
        if (descriptionValue != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.descriptionIndex, rowIndex, descriptionValue, false);
        }
        String FormNameValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$FormName();
        if (FormNameValue != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.FormNameIndex, rowIndex, FormNameValue, false);
        }
        java.util.Date dueDateValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$dueDate();
        if (dueDateValue != null) {
          Table.nativeSetTimestamp(tableNativePtr, columnInfo.dueDateIndex, rowIndex, dueDateValue.getTime(), false);
        }
        String itemIDValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$itemID();
        if (itemIDValue != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.itemIDIndex, rowIndex, itemIDValue, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.locallyModifiedFlagIndex, rowIndex, ((AssignmentObjectRealmProxyInterface)object).realmGet$locallyModifiedFlag(), false);
        Integer assignedToTeamIdValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$assignedToTeamId();
        if (assignedToTeamIdValue != null) {
          Table.nativeSetLong(tableNativePtr, columnInfo.assignedToTeamIdIndex, rowIndex, assignedToTeamIdValue, false);
        }
      }
    }
  }

  /**
   * Like insert, but an existing row with the same uniqueID is reused and overwritten instead of
   * causing an error. Every column is written: nulls are stored as null and a missing odataMeta
   * clears the link. So a reused row ends up matching the object rather than keeping older values.
   */
  public static long insertOrUpdate(Realm realm, AssignmentObject object, Map<RealmModel,Long> cache) {
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
      return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
    }
    Table table = realm.getTable(AssignmentObject.class);
    long tableNativePtr = table.getNativePtr();
    AssignmentObjectColumnInfo columnInfo = (AssignmentObjectColumnInfo) realm.getSchema().getColumnInfo(AssignmentObject.class);
    long pkColumnIndex = columnInfo.uniqueIDIndex;
    String primaryKeyValue = ((AssignmentObjectRealmProxyInterface) object).realmGet$uniqueID();
    long rowIndex = Table.NO_MATCH;
    if (primaryKeyValue == null) {
      rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
    } else {
      rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
    }
    if (rowIndex == Table.NO_MATCH) {
      // A missing key creates a row; a found row is reused as it is, which is the only difference
      // in row selection from insert.
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
    }
    cache.put(object, rowIndex);
    ODataMeta odataMetaObj = ((AssignmentObjectRealmProxyInterface)object).realmGet$odataMeta();
    if (odataMetaObj != null) {
      Long cacheodataMeta = cache.get(odataMetaObj);
      if (cacheodataMeta == null) {
        // The nested object also goes through insertOrUpdate, keeping this method's overwrite
        // behaviour for the linked row.
        cacheodataMeta = ODataMetaRealmProxy.insertOrUpdate(realm, odataMetaObj, cache);
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.odataMetaIndex, rowIndex, cacheodataMeta, false);
    } else {
      // Clearing the link matters for a reused row, which might still point at an earlier
      // ODataMeta.
      Table.nativeNullifyLink(tableNativePtr, columnInfo.odataMetaIndex, rowIndex);
    }
    Integer idValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$id();
    if (idValue != null) {
      Table.nativeSetLong(tableNativePtr, columnInfo.idIndex, rowIndex, idValue, false);
    } else {
      // Explicit null writes keep an overwritten row from holding on to an older value.
      Table.nativeSetNull(tableNativePtr, columnInfo.idIndex, rowIndex, false);
    }
    Integer completedByUserIdValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$completedByUserId();
    if (completedByUserIdValue != null) {
      Table.nativeSetLong(tableNativePtr, columnInfo.completedByUserIdIndex, rowIndex, completedByUserIdValue, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.completedByUserIdIndex, rowIndex, false);
    }
    java.util.Date completedOnValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$completedOn();
    if (completedOnValue != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.completedOnIndex, rowIndex, completedOnValue.getTime(), false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.completedOnIndex, rowIndex, false);
    }
    Integer assignedByUserIdValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$assignedByUserId();
    if (assignedByUserIdValue != null) {
      Table.nativeSetLong(tableNativePtr, columnInfo.assignedByUserIdIndex, rowIndex, assignedByUserIdValue, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.assignedByUserIdIndex, rowIndex, false);
    }
    Integer FormIDValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$FormID();
    if (FormIDValue != null) {
      Table.nativeSetLong(tableNativePtr, columnInfo.FormIDIndex, rowIndex, FormIDValue, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.FormIDIndex, rowIndex, false);
    }
    Integer CompanyFormIdValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$CompanyFormId();
    if (CompanyFormIdValue != null) {
      Table.nativeSetLong(tableNativePtr, columnInfo.CompanyFormIdIndex, rowIndex, CompanyFormIdValue, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.CompanyFormIdIndex, rowIndex, false);
    }
    Integer AssignedToUserIdValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$AssignedToUserId();
    if (AssignedToUserIdValue != null) {
      Table.nativeSetLong(tableNativePtr, columnInfo.AssignedToUserIdIndex, rowIndex, AssignedToUserIdValue, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.AssignedToUserIdIndex, rowIndex, false);
    }
    java.util.Date assignedOnValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$assignedOn();
    if (assignedOnValue != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.assignedOnIndex, rowIndex, assignedOnValue.getTime(), false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.assignedOnIndex, rowIndex, false);
    }
    String descriptionValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$description();
    if (descriptionValue != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.descriptionIndex, rowIndex, descriptionValue, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.descriptionIndex, rowIndex, false);
    }
    String FormNameValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$FormName();
    if (FormNameValue != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.FormNameIndex, rowIndex, FormNameValue, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.FormNameIndex, rowIndex, false);
    }
    java.util.Date dueDateValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$dueDate();
    if (dueDateValue != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.dueDateIndex, rowIndex, dueDateValue.getTime(), false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.dueDateIndex, rowIndex, false);
    }
    String itemIDValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$itemID();
    if (itemIDValue != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.itemIDIndex, rowIndex, itemIDValue, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.itemIDIndex, rowIndex, false);
    }
    Table.nativeSetBoolean(tableNativePtr, columnInfo.locallyModifiedFlagIndex, rowIndex, ((AssignmentObjectRealmProxyInterface)object).realmGet$locallyModifiedFlag(), false);
    Integer assignedToTeamIdValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$assignedToTeamId();
    if (assignedToTeamIdValue != null) {
      Table.nativeSetLong(tableNativePtr, columnInfo.assignedToTeamIdIndex, rowIndex, assignedToTeamIdValue, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.assignedToTeamIdIndex, rowIndex, false);
    }
    return rowIndex;
  }

  /**
   * Bulk insertOrUpdate: the same per-object logic as the single version, with the table lookups
   * fetched once. Cached objects are skipped, and objects already managed in this realm are only
   * cached.
   */
  public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
    Table table = realm.getTable(AssignmentObject.class);
    long tableNativePtr = table.getNativePtr();
    AssignmentObjectColumnInfo columnInfo = (AssignmentObjectColumnInfo) realm.getSchema().getColumnInfo(AssignmentObject.class);
    long pkColumnIndex = columnInfo.uniqueIDIndex;
    AssignmentObject object = null;
    while (objects.hasNext()) {
      object = (AssignmentObject) objects.next();
      if(!cache.containsKey(object)) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
          cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
          continue;
        }
        String primaryKeyValue = ((AssignmentObjectRealmProxyInterface) object).realmGet$uniqueID();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
          rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
          rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
          rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        ODataMeta odataMetaObj = ((AssignmentObjectRealmProxyInterface)object).realmGet$odataMeta();
        if (odataMetaObj != null) {
          Long cacheodataMeta = cache.get(odataMetaObj);
          if (cacheodataMeta == null) {
            cacheodataMeta = ODataMetaRealmProxy.insertOrUpdate(realm, odataMetaObj, cache);
          }
          Table.nativeSetLink(tableNativePtr, columnInfo.odataMetaIndex, rowIndex, cacheodataMeta, false);
        } else {
          Table.nativeNullifyLink(tableNativePtr, columnInfo.odataMetaIndex, rowIndex);
        }
        Integer idValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$id();
        if (idValue != null) {
          Table.nativeSetLong(tableNativePtr, columnInfo.idIndex, rowIndex, idValue, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.idIndex, rowIndex, false);
        }
        Integer completedByUserIdValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$completedByUserId();
        if (completedByUserIdValue != null) {
          Table.nativeSetLong(tableNativePtr, columnInfo.completedByUserIdIndex, rowIndex, completedByUserIdValue, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.completedByUserIdIndex, rowIndex, false);
        }
        java.util.Date completedOnValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$completedOn();
        if (completedOnValue != null) {
          Table.nativeSetTimestamp(tableNativePtr, columnInfo.completedOnIndex, rowIndex, completedOnValue.getTime(), false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.completedOnIndex, rowIndex, false);
        }
        Integer assignedByUserIdValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$assignedByUserId();
        if (assignedByUserIdValue != null) {
          Table.nativeSetLong(tableNativePtr, columnInfo.assignedByUserIdIndex, rowIndex, assignedByUserIdValue, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.assignedByUserIdIndex, rowIndex, false);
        }
        Integer FormIDValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$FormID();
        if (FormIDValue != null) {
          Table.nativeSetLong(tableNativePtr, columnInfo.FormIDIndex, rowIndex, FormIDValue, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.FormIDIndex, rowIndex, false);
        }
        Integer CompanyFormIdValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$CompanyFormId();
        if (CompanyFormIdValue != null) {
          Table.nativeSetLong(tableNativePtr, columnInfo.CompanyFormIdIndex, rowIndex, CompanyFormIdValue, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.CompanyFormIdIndex, rowIndex, false);
        }
        Integer AssignedToUserIdValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$AssignedToUserId();
        if (AssignedToUserIdValue != null) {
          Table.nativeSetLong(tableNativePtr, columnInfo.AssignedToUserIdIndex, rowIndex, AssignedToUserIdValue, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.AssignedToUserIdIndex, rowIndex, false);
        }
        java.util.Date assignedOnValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$assignedOn();
        if (assignedOnValue != null) {
          Table.nativeSetTimestamp(tableNativePtr, columnInfo.assignedOnIndex, rowIndex, assignedOnValue.getTime(), false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.assignedOnIndex, rowIndex, false);
        }
        String descriptionValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$description();
        if (descriptionValue != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.descriptionIndex, rowIndex, descriptionValue, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.descriptionIndex, rowIndex, false);
        }
        String FormNameValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$FormName();
        if (FormNameValue != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.FormNameIndex, rowIndex, FormNameValue, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.FormNameIndex, rowIndex, false);
        }
        java.util.Date dueDateValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$dueDate();
        if (dueDateValue != null) {
          Table.nativeSetTimestamp(tableNativePtr, columnInfo.dueDateIndex, rowIndex, dueDateValue.getTime(), false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.dueDateIndex, rowIndex, false);
        }
        String itemIDValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$itemID();
        if (itemIDValue != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.itemIDIndex, rowIndex, itemIDValue, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.itemIDIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.locallyModifiedFlagIndex, rowIndex, ((AssignmentObjectRealmProxyInterface)object).realmGet$locallyModifiedFlag(), false);
        Integer assignedToTeamIdValue = ((AssignmentObjectRealmProxyInterface)object).realmGet$assignedToTeamId();
        if (assignedToTeamIdValue != null) {
          Table.nativeSetLong(tableNativePtr, columnInfo.assignedToTeamIdIndex, rowIndex, assignedToTeamIdValue, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.assignedToTeamIdIndex, rowIndex, false);
        }
      }
    }
  }

  /**
   * Builds an unmanaged copy of a managed object, following the link one level deeper per call. A
   * null object, or a depth beyond maxDepth, yields null. The cache maps each managed object to
   * its copy and the shallowest depth at which it was filled, so shared or cyclic links yield one
   * copy. For an object at depth 0, odataMeta is requested at depth 1.
   */
  public static AssignmentObject createDetachedCopy(AssignmentObject realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
    if (currentDepth > maxDepth || realmObject == null) {
      return null;
    }
    CacheData<RealmModel> cachedObject = (CacheData) cache.get(realmObject);
    AssignmentObject unmanagedObject;
    if (cachedObject == null) {
      unmanagedObject = new AssignmentObject();
      cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
    } else {
      // Reuse cached object or recreate it because it was encountered at a lower depth.
      if (currentDepth >= cachedObject.minDepth) {
        return (AssignmentObject)cachedObject.object;
      }
      unmanagedObject = (AssignmentObject)cachedObject.object;
      cachedObject.minDepth = currentDepth;
    }
    AssignmentObjectRealmProxyInterface unmanagedCopy = (AssignmentObjectRealmProxyInterface) unmanagedObject;
    AssignmentObjectRealmProxyInterface realmSource = (AssignmentObjectRealmProxyInterface) realmObject;
    // Deep copy of odataMeta
    unmanagedCopy.realmSet$odataMeta(ODataMetaRealmProxy.createDetachedCopy(realmSource.realmGet$odataMeta(), currentDepth + 1, maxDepth, cache));
    unmanagedCopy.realmSet$id(realmSource.realmGet$id());
    // uniqueID can be set here because unmanagedCopy is a plain AssignmentObject, not a proxy
    // whose key setter throws.
    unmanagedCopy.realmSet$uniqueID(realmSource.realmGet$uniqueID());
    unmanagedCopy.realmSet$completedByUserId(realmSource.realmGet$completedByUserId());
    unmanagedCopy.realmSet$completedOn(realmSource.realmGet$completedOn());
    unmanagedCopy.realmSet$assignedByUserId(realmSource.realmGet$assignedByUserId());
    unmanagedCopy.realmSet$FormID(realmSource.realmGet$FormID());
    unmanagedCopy.realmSet$CompanyFormId(realmSource.realmGet$CompanyFormId());
    unmanagedCopy.realmSet$AssignedToUserId(realmSource.realmGet$AssignedToUserId());
    unmanagedCopy.realmSet$assignedOn(realmSource.realmGet$assignedOn());
    unmanagedCopy.realmSet$description(realmSource.realmGet$description());
    unmanagedCopy.realmSet$FormName(realmSource.realmGet$FormName());
    unmanagedCopy.realmSet$dueDate(realmSource.realmGet$dueDate());
    unmanagedCopy.realmSet$itemID(realmSource.realmGet$itemID());
    unmanagedCopy.realmSet$locallyModifiedFlag(realmSource.realmGet$locallyModifiedFlag());
    unmanagedCopy.realmSet$assignedToTeamId(realmSource.realmGet$assignedToTeamId());
    return unmanagedObject;
  }

  /**
   * Overwrites every non-key field of an existing managed row with newObject's values, nulls
   * included. uniqueID is left alone since it already matches and its setter throws after
   * construction. The nested ODataMeta comes from the cache or else from copyOrUpdate with update
   * fixed to true.
   */
  static AssignmentObject update(Realm realm, AssignmentObject realmObject, AssignmentObject newObject, Map<RealmModel, RealmObjectProxy> cache) {
    AssignmentObjectRealmProxyInterface realmObjectTarget = (AssignmentObjectRealmProxyInterface) realmObject;
    AssignmentObjectRealmProxyInterface realmObjectSource = (AssignmentObjectRealmProxyInterface) newObject;
    ODataMeta odataMetaObj = realmObjectSource.realmGet$odataMeta();
    if (odataMetaObj == null) {
      realmObjectTarget.realmSet$odataMeta(null);
    } else {
      ODataMeta cacheodataMeta = (ODataMeta) cache.get(odataMetaObj);
      if (cacheodataMeta != null) {
        realmObjectTarget.realmSet$odataMeta(cacheodataMeta);
      } else {
        realmObjectTarget.realmSet$odataMeta(ODataMetaRealmProxy.copyOrUpdate(realm, odataMetaObj, true, cache));
      }
    }
    realmObjectTarget.realmSet$id(realmObjectSource.realmGet$id());
    realmObjectTarget.realmSet$completedByUserId(realmObjectSource.realmGet$completedByUserId());
    realmObjectTarget.realmSet$completedOn(realmObjectSource.realmGet$completedOn());
    realmObjectTarget.realmSet$assignedByUserId(realmObjectSource.realmGet$assignedByUserId());
    realmObjectTarget.realmSet$FormID(realmObjectSource.realmGet$FormID());
    realmObjectTarget.realmSet$CompanyFormId(realmObjectSource.realmGet$CompanyFormId());
    realmObjectTarget.realmSet$AssignedToUserId(realmObjectSource.realmGet$AssignedToUserId());
    realmObjectTarget.realmSet$assignedOn(realmObjectSource.realmGet$assignedOn());
    realmObjectTarget.realmSet$description(realmObjectSource.realmGet$description());
    realmObjectTarget.realmSet$FormName(realmObjectSource.realmGet$FormName());
    realmObjectTarget.realmSet$dueDate(realmObjectSource.realmGet$dueDate());
    realmObjectTarget.realmSet$itemID(realmObjectSource.realmGet$itemID());
    realmObjectTarget.realmSet$locallyModifiedFlag(realmObjectSource.realmGet$locallyModifiedFlag());
    realmObjectTarget.realmSet$assignedToTeamId(realmObjectSource.realmGet$assignedToTeamId());
    return realmObject;
  }

  /**
   * Returns a bracketed list of {name:value} pairs, or the text Invalid object when
   * RealmObject.isValid is false. The link is shown only as ODataMeta or null, so printing never
   * walks into the linked object; most getters run twice per field.
   */
  @Override
  @SuppressWarnings("ArrayToString")
  public String toString() {
    if (!RealmObject.isValid(this)) {
      return "Invalid object";
    }
    StringBuilder stringBuilder = new StringBuilder("AssignmentObject = proxy[");
    stringBuilder.append("{odataMeta:");
    stringBuilder.append(realmGet$odataMeta() != null ? "ODataMeta" : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{id:");
    stringBuilder.append(realmGet$id() != null ? realmGet$id() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{uniqueID:");
    stringBuilder.append(realmGet$uniqueID() != null ? realmGet$uniqueID() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{completedByUserId:");
    stringBuilder.append(realmGet$completedByUserId() != null ? realmGet$completedByUserId() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{completedOn:");
    stringBuilder.append(realmGet$completedOn() != null ? realmGet$completedOn() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{assignedByUserId:");
    stringBuilder.append(realmGet$assignedByUserId() != null ? realmGet$assignedByUserId() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{FormID:");
    stringBuilder.append(realmGet$FormID() != null ? realmGet$FormID() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{CompanyFormId:");
    stringBuilder.append(realmGet$CompanyFormId() != null ? realmGet$CompanyFormId() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{AssignedToUserId:");
    stringBuilder.append(realmGet$AssignedToUserId() != null ? realmGet$AssignedToUserId() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{assignedOn:");
    stringBuilder.append(realmGet$assignedOn() != null ? realmGet$assignedOn() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{description:");
    stringBuilder.append(realmGet$description() != null ? realmGet$description() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{FormName:");
    stringBuilder.append(realmGet$FormName() != null ? realmGet$FormName() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{dueDate:");
    stringBuilder.append(realmGet$dueDate() != null ? realmGet$dueDate() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{itemID:");
    stringBuilder.append(realmGet$itemID() != null ? realmGet$itemID() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{locallyModifiedFlag:");
    stringBuilder.append(realmGet$locallyModifiedFlag());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{assignedToTeamId:");
    stringBuilder.append(realmGet$assignedToTeamId() != null ? realmGet$assignedToTeamId() : "null");
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  /**
   * Exposes the realm and row so other code can link to this object by row index or short-cut
   * inserts of an object already in the target realm.
   */
  @Override
  public ProxyState<?> realmGet$proxyState() {
    return proxyState;
  }

  /**
   * Hashes the realm path, table name and row index with the usual 17 and 31 scheme, so two
   * proxies for the same row hash alike although they are different Java objects. The row index is
   * folded to 32 bits by xoring its halves: row 5 contributes 5, row 4294967296 contributes 1.
   */
  @Override
  public int hashCode() {
    String realmName = proxyState.getRealm$realm().getPath();
    String tableName = proxyState.getRow$realm().getTable().getName();
    long rowIndex = proxyState.getRow$realm().getIndex();

    int result = 17;
    result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }

  /**
   * Equality is row identity: equal only for proxies of exactly this class with the same realm
   * path, table name and row index, the same inputs hashCode uses. A plain AssignmentObject never
   * equals a proxy because getClass differs.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    AssignmentObjectRealmProxy aAssignmentObject = (AssignmentObjectRealmProxy)o;

    String path = proxyState.getRealm$realm().getPath();
    String otherPath = aAssignmentObject.proxyState.getRealm$realm().getPath();
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = proxyState.getRow$realm().getTable().getName();
    String otherTableName = aAssignmentObject.proxyState.getRow$realm().getTable().getName();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    if (proxyState.getRow$realm().getIndex() != aAssignmentObject.proxyState.getRow$realm().getIndex()) return false;

    return true;
  }

}
