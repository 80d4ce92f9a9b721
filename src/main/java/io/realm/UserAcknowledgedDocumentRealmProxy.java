/*
 * Maps the UserAcknowledgedDocument model onto one Realm table row, so each realmGet$/realmSet$
 * accessor reads or writes one column of the bound row. The column indexes are resolved once per
 * schema by the nested ColumnInfo class. A proxy takes its Realm, row and column info from the
 * thread-local BaseRealm.objectContext, which the factory methods fill just before constructing a
 * proxy and clear in a finally block right after. The static methods move data in from a
 * JSONObject, a streaming JsonReader, an unmanaged object (copy or update) or a bulk native
 * insert/insertOrUpdate, and out again as a detached unmanaged copy. Rows are keyed by the
 * nullable string primary key guidString. The single link, document, is followed recursively
 * through AcknowledgeableDocumentRealmProxy, sharing one cache so an object reached twice is
 * handled once.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import ca.dortaro.safetymanager.db.AcknowledgeableDocument;
import ca.dortaro.safetymanager.db.UserAcknowledgedDocument;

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

/**
 * Managed subclass of the model: every accessor is redirected from the plain Java fields to the
 * bound table row. An instance is only usable after realm$injectObjectContext has filled
 * columnInfo and proxyState. Equality and hashing are by Realm path, table name and row index, not
 * by field values.
 */
@SuppressWarnings("all")
public class UserAcknowledgedDocumentRealmProxy extends ca.dortaro.safetymanager.db.UserAcknowledgedDocument
    implements RealmObjectProxy, UserAcknowledgedDocumentRealmProxyInterface {

  /**
   * Holds the column index of each of the 13 persisted properties, looked up by name in the live
   * schema. Accessors therefore index columns by number instead of searching by name on each call.
   */
  static final class UserAcknowledgedDocumentColumnInfo extends ColumnInfo {
    /**
     * Each field below holds the column index for the property of the same name, filled by
     * addColumnDetails and copied verbatim by copy(ColumnInfo, ColumnInfo).
     */
    long guidStringIndex;
    long entityTagIndex;
    long deletedFlagIndex;
    long locallyModifiedFlagIndex;
    long creationTimestampIndex;
    long idIndex;
    long userIdIndex;
    long acknowledgeableDocumentsIdIndex;
    long companyIdIndex;
    long createdByUserIdIndex;
    long createdOnIndex;
    long ipaddressIndex;
    long documentIndex;

    /**
     * Resolves all 13 indexes against the "UserAcknowledgedDocument" object schema; the 13 passed
     * to super sizes the column map to match. Each addColumnDetails call registers the property
     * and returns its column index, so a property renamed here but not in the schema cannot be
     * resolved.
     */
    UserAcknowledgedDocumentColumnInfo(OsSchemaInfo schemaInfo) {
      super(13);
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("UserAcknowledgedDocument");
      this.guidStringIndex = addColumnDetails("guidString", objectSchemaInfo);
      this.entityTagIndex = addColumnDetails("entityTag", objectSchemaInfo);
      this.deletedFlagIndex = addColumnDetails("deletedFlag", objectSchemaInfo);
      this.locallyModifiedFlagIndex = addColumnDetails("locallyModifiedFlag", objectSchemaInfo);
      this.creationTimestampIndex = addColumnDetails("creationTimestamp", objectSchemaInfo);
      this.idIndex = addColumnDetails("id", objectSchemaInfo);
      this.userIdIndex = addColumnDetails("userId", objectSchemaInfo);
      this.acknowledgeableDocumentsIdIndex = addColumnDetails("acknowledgeableDocumentsId", objectSchemaInfo);
      this.companyIdIndex = addColumnDetails("companyId", objectSchemaInfo);
      this.createdByUserIdIndex = addColumnDetails("createdByUserId", objectSchemaInfo);
      this.createdOnIndex = addColumnDetails("createdOn", objectSchemaInfo);
      this.ipaddressIndex = addColumnDetails("ipaddress", objectSchemaInfo);
      this.documentIndex = addColumnDetails("document", objectSchemaInfo);
    }

    /**
     * Copy constructor used by copy(boolean): the superclass copies its own column map and
     * mutability, and the copy call then carries over every index field of this subclass.
     */
    UserAcknowledgedDocumentColumnInfo(ColumnInfo src, boolean mutable) {
      super(src, mutable);
      copy(src, this);
    }

    /**
     * Returns an independent duplicate of this index set with the requested mutability, so the
     * caller can hold a frozen or editable snapshot.
     */
    @Override
    protected final ColumnInfo copy(boolean mutable) {
      return new UserAcknowledgedDocumentColumnInfo(this, mutable);
    }

    /**
     * Copies every index field from src to dst. Both arguments must really be
     * UserAcknowledgedDocumentColumnInfo, or the casts throw ClassCastException. Any new persisted
     * property needs a line here as well as in the constructor.
     */
    @Override
    protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
      final UserAcknowledgedDocumentColumnInfo src = (UserAcknowledgedDocumentColumnInfo) rawSrc;
      final UserAcknowledgedDocumentColumnInfo dst = (UserAcknowledgedDocumentColumnInfo) rawDst;
      dst.guidStringIndex = src.guidStringIndex;
      dst.entityTagIndex = src.entityTagIndex;
      dst.deletedFlagIndex = src.deletedFlagIndex;
      dst.locallyModifiedFlagIndex = src.locallyModifiedFlagIndex;
      dst.creationTimestampIndex = src.creationTimestampIndex;
      dst.idIndex = src.idIndex;
      dst.userIdIndex = src.userIdIndex;
      dst.acknowledgeableDocumentsIdIndex = src.acknowledgeableDocumentsIdIndex;
      dst.companyIdIndex = src.companyIdIndex;
      dst.createdByUserIdIndex = src.createdByUserIdIndex;
      dst.createdOnIndex = src.createdOnIndex;
      dst.ipaddressIndex = src.ipaddressIndex;
      dst.documentIndex = src.documentIndex;
    }
  }

  /**
   * Built once at class load and handed out by getExpectedObjectSchemaInfo, so every caller
   * compares against the same schema description.
   */
  private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

  /**
   * Column indexes for the Realm this proxy belongs to. Null until realm$injectObjectContext runs;
   * every accessor reads through it.
   */
  private UserAcknowledgedDocumentColumnInfo columnInfo;
  /**
   * Links this proxy to its Realm, its row, the accept-default-value flag and the excluded field
   * names. It also reports whether construction is still in progress, which changes how every
   * setter behaves.
   */
  private ProxyState<ca.dortaro.safetymanager.db.UserAcknowledgedDocument> proxyState;
  /**
   * Persisted property names in schema order, wrapped as unmodifiable so callers sharing the list
   * cannot change it.
   */
  private static final List<String> FIELD_NAMES;
  static {
    List<String> field_names = new ArrayList<String>();
    field_names.add("guidString");
    field_names.add("entityTag");
    field_names.add("deletedFlag");
    field_names.add("locallyModifiedFlag");
    field_names.add("creationTimestamp");
    field_names.add("id");
    field_names.add("userId");
    field_names.add("acknowledgeableDocumentsId");
    field_names.add("companyId");
    field_names.add("createdByUserId");
    field_names.add("createdOn");
    field_names.add("ipaddress");
    field_names.add("document");
    FIELD_NAMES = Collections.unmodifiableList(field_names);
  }

  /**
   * Ends the construction phase: before this line setters treat writes as model defaults, and
   * after it they write normally. proxyState must already be set by realm$injectObjectContext,
   * reading the thread-local context, before this body runs, or this call dereferences null.
   */
  UserAcknowledgedDocumentRealmProxy() {
    proxyState.setConstructionFinished();
  }

  /**
   * Runs at most once per proxy, because the null check makes later calls no-ops. Copies the
   * Realm, row, column info, default-value flag and excluded fields out of the thread-local
   * context, which callers set just before `new` and clear afterwards.
   */
  @Override
  public void realm$injectObjectContext() {
    if (this.proxyState != null) {
      return;
    }
    final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
    this.columnInfo = (UserAcknowledgedDocumentColumnInfo) context.getColumnInfo();
    this.proxyState = new ProxyState<ca.dortaro.safetymanager.db.UserAcknowledgedDocument>(this);
    proxyState.setRealm$realm(context.getRealm());
    proxyState.setRow$realm(context.getRow());
    proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
    proxyState.setExcludeFields$realm(context.getExcludeFields());
  }

  /**
   * Reads the primary key straight from the row after checkIfValid confirms the Realm is still
   * open and usable on this thread; a null primary key is returned as null.
   */
  @SuppressWarnings("cast")
  public String realmGet$guidString() {
    proxyState.getRealm$realm().checkIfValid();
    return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.guidStringIndex);
  }

  /**
   * During construction the write is silently dropped, because the row was already created with
   * its primary key. Any call after construction checks validity and then always throws, so update
   * and copy never pass guidString through this setter.
   */
  public void realmSet$guidString(String value) {
    if (proxyState.isUnderConstruction()) {
      // default value of the primary key is always ignored.
      return;
    }

    // Primary key fields are not allowed to be changed once set.
    proxyState.getRealm$realm().checkIfValid();
    throw new RealmException("Primary key field 'guidString' cannot be changed after object was created.");
  }

  @SuppressWarnings("cast")
  public String realmGet$entityTag() {
    proxyState.getRealm$realm().checkIfValid();
    return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.entityTagIndex);
  }

  /**
   * Setter pattern shared by the plain columns. While under construction, the value (typically the
   * model's field initializer) is written only if the context accepted defaults, using the
   * table-level setter whose trailing true marks it as a default. After construction the row is
   * written directly; null maps to setNull.
   */
  public void realmSet$entityTag(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.entityTagIndex, row.getIndex(), true);
      } else {
        row.getTable().setString(columnInfo.entityTagIndex, row.getIndex(), value, true);
      }
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.entityTagIndex);
    } else {
      proxyState.getRow$realm().setString(columnInfo.entityTagIndex, value);
    }
  }

  /**
   * Boolean columns are required, so no null check is needed; the getter returns the stored value
   * as is.
   */
  public boolean realmGet$deletedFlag() {
    proxyState.getRealm$realm().checkIfValid();
    return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.deletedFlagIndex);
  }

  public void realmSet$deletedFlag(boolean value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      row.getTable().setBoolean(columnInfo.deletedFlagIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    proxyState.getRow$realm().setBoolean(columnInfo.deletedFlagIndex, value);
  }

  public boolean realmGet$locallyModifiedFlag() {
    proxyState.getRealm$realm().checkIfValid();
    return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.locallyModifiedFlagIndex);
  }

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
   * Nullable date: an explicit isNull test comes first because a null cell has no date to read.
   */
  public Date realmGet$creationTimestamp() {
    proxyState.getRealm$realm().checkIfValid();
    if (proxyState.getRow$realm().isNull(columnInfo.creationTimestampIndex)) return null;
    return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.creationTimestampIndex);
  }

  public void realmSet$creationTimestamp(Date value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.creationTimestampIndex, row.getIndex(), true);
      } else {
        row.getTable().setDate(columnInfo.creationTimestampIndex, row.getIndex(), value, true);
      }
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.creationTimestampIndex);
    } else {
      proxyState.getRow$realm().setDate(columnInfo.creationTimestampIndex, value);
    }
  }

  /**
   * Nullable integer column stored as a long. A null cell yields null rather than 0, and a stored
   * long is narrowed to int by keeping its low 32 bits.
   */
  public Integer realmGet$id() {
    proxyState.getRealm$realm().checkIfValid();
    if (proxyState.getRow$realm().isNull(columnInfo.idIndex)) return null;
    return (int) proxyState.getRow$realm().getLong(columnInfo.idIndex);
  }

  public void realmSet$id(Integer value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.idIndex, row.getIndex(), true);
      } else {
        row.getTable().setLong(columnInfo.idIndex, row.getIndex(), value, true);
      }
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.idIndex);
    } else {
      proxyState.getRow$realm().setLong(columnInfo.idIndex, value);
    }
  }

  /**
   * Required integer column: no null branch, and the stored long is narrowed to the int the model
   * declares.
   */
  public int realmGet$userId() {
    proxyState.getRealm$realm().checkIfValid();
    return (int) proxyState.getRow$realm().getLong(columnInfo.userIdIndex);
  }

  public void realmSet$userId(int value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      row.getTable().setLong(columnInfo.userIdIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    proxyState.getRow$realm().setLong(columnInfo.userIdIndex, value);
  }

  public Integer realmGet$acknowledgeableDocumentsId() {
    proxyState.getRealm$realm().checkIfValid();
    if (proxyState.getRow$realm().isNull(columnInfo.acknowledgeableDocumentsIdIndex)) return null;
    return (int) proxyState.getRow$realm().getLong(columnInfo.acknowledgeableDocumentsIdIndex);
  }

  public void realmSet$acknowledgeableDocumentsId(Integer value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.acknowledgeableDocumentsIdIndex, row.getIndex(), true);
      } else {
        row.getTable().setLong(columnInfo.acknowledgeableDocumentsIdIndex, row.getIndex(), value, true);
      }
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.acknowledgeableDocumentsIdIndex);
    } else {
      proxyState.getRow$realm().setLong(columnInfo.acknowledgeableDocumentsIdIndex, value);
    }
  }

  public int realmGet$companyId() {
    proxyState.getRealm$realm().checkIfValid();
    return (int) proxyState.getRow$realm().getLong(columnInfo.companyIdIndex);
  }

  public void realmSet$companyId(int value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      row.getTable().setLong(columnInfo.companyIdIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    proxyState.getRow$realm().setLong(columnInfo.companyIdIndex, value);
  }

  public int realmGet$createdByUserId() {
    proxyState.getRealm$realm().checkIfValid();
    return (int) proxyState.getRow$realm().getLong(columnInfo.createdByUserIdIndex);
  }

  public void realmSet$createdByUserId(int value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      row.getTable().setLong(columnInfo.createdByUserIdIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    proxyState.getRow$realm().setLong(columnInfo.createdByUserIdIndex, value);
  }

  public Date realmGet$createdOn() {
    proxyState.getRealm$realm().checkIfValid();
    if (proxyState.getRow$realm().isNull(columnInfo.createdOnIndex)) return null;
    return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.createdOnIndex);
  }

  public void realmSet$createdOn(Date value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.createdOnIndex, row.getIndex(), true);
      } else {
        row.getTable().setDate(columnInfo.createdOnIndex, row.getIndex(), value, true);
      }
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.createdOnIndex);
    } else {
      proxyState.getRow$realm().setDate(columnInfo.createdOnIndex, value);
    }
  }

  @SuppressWarnings("cast")
  public String realmGet$ipaddress() {
    proxyState.getRealm$realm().checkIfValid();
    return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.ipaddressIndex);
  }

  public void realmSet$ipaddress(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.ipaddressIndex, row.getIndex(), true);
      } else {
        row.getTable().setString(columnInfo.ipaddressIndex, row.getIndex(), value, true);
      }
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.ipaddressIndex);
    } else {
      proxyState.getRow$realm().setString(columnInfo.ipaddressIndex, value);
    }
  }

  /**
   * A null link yields null. Otherwise the linked row index is wrapped in a fresh
   * AcknowledgeableDocument proxy from the same Realm, with defaults rejected and no excluded
   * fields, so each call may return a new proxy instance for the same row.
   */
  public ca.dortaro.safetymanager.db.AcknowledgeableDocument realmGet$document() {
    proxyState.getRealm$realm().checkIfValid();
    if (proxyState.getRow$realm().isNullLink(columnInfo.documentIndex)) {
      return null;
    }
    return proxyState.getRealm$realm().get(ca.dortaro.safetymanager.db.AcknowledgeableDocument.class, proxyState.getRow$realm().getLink(columnInfo.documentIndex), false, Collections.<String>emptyList());
  }

  /**
   * Sets the one-to-one link to an AcknowledgeableDocument. A null value clears the link rather
   * than deleting the target row.
   */
  public void realmSet$document(ca.dortaro.safetymanager.db.AcknowledgeableDocument value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      // Lets a caller that will set document itself (such as the JSON importer) suppress the
      // model's default value for this link, so no extra linked object is created.
      if (proxyState.getExcludeFields$realm().contains("document")) {
        return;
      }
      // A default value that is an unmanaged object is first copied into this Realm, since a link
      // can only point at a managed row.
      if (value != null && !RealmObject.isManaged(value)) {
        value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.nullifyLink(columnInfo.documentIndex);
      } else {
        // Rejects a value that is not a valid managed object of this same Realm. Outside
        // construction there is no copy step, so an unmanaged value reaches this check unchanged.
        proxyState.checkValidObject(value);
        row.getTable().setLink(columnInfo.documentIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
      }
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().nullifyLink(columnInfo.documentIndex);
      return;
    }
    proxyState.checkValidObject(value);
    proxyState.getRow$realm().setLink(columnInfo.documentIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
  }

  /**
   * Arguments to addPersistedProperty after the type are primary key, indexed, required.
   * guidString is the indexed primary key and may be null. id is indexed but nullable. The
   * booleans and userId, companyId and createdByUserId are required. The 13 and 0 given to the
   * builder are the persisted and computed property counts.
   */
  private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
    OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("UserAcknowledgedDocument", 13, 0);
    builder.addPersistedProperty("guidString", RealmFieldType.STRING, true, true, false);
    builder.addPersistedProperty("entityTag", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("deletedFlag", RealmFieldType.BOOLEAN, false, false, true);
    builder.addPersistedProperty("locallyModifiedFlag", RealmFieldType.BOOLEAN, false, false, true);
    builder.addPersistedProperty("creationTimestamp", RealmFieldType.DATE, false, false, false);
    builder.addPersistedProperty("id", RealmFieldType.INTEGER, false, true, false);
    builder.addPersistedProperty("userId", RealmFieldType.INTEGER, false, false, true);
    builder.addPersistedProperty("acknowledgeableDocumentsId", RealmFieldType.INTEGER, false, false, false);
    builder.addPersistedProperty("companyId", RealmFieldType.INTEGER, false, false, true);
    builder.addPersistedProperty("createdByUserId", RealmFieldType.INTEGER, false, false, true);
    builder.addPersistedProperty("createdOn", RealmFieldType.DATE, false, false, false);
    builder.addPersistedProperty("ipaddress", RealmFieldType.STRING, false, false, false);
    // The link column records the target class name, so AcknowledgeableDocument must exist in the
    // same schema.
    builder.addPersistedLinkProperty("document", RealmFieldType.OBJECT, "AcknowledgeableDocument");
    return builder.build();
  }

  /**
   * Lets schema validation compare the on-disk table with the layout this proxy expects.
   */
  public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
    return expectedObjectSchemaInfo;
  }

  /**
   * Called once per schema to build the index set that each proxy of this class later receives
   * through the object context.
   */
  public static UserAcknowledgedDocumentColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
    return new UserAcknowledgedDocumentColumnInfo(schemaInfo);
  }

  /**
   * Class name as stored in the schema; it matches the name used in the ColumnInfo lookup and the
   * schema builder.
   */
  public static String getSimpleClassName() {
    return "UserAcknowledgedDocument";
  }

  public static List<String> getFieldNames() {
    return FIELD_NAMES;
  }

  /**
   * Creates or updates one managed object from a JSONObject and returns it. Only keys present in
   * the JSON are written; absent keys keep their existing or default values. Non-nullable fields
   * given null throw IllegalArgumentException after earlier fields were already written, so the
   * caller's transaction must be cancelled to undo a partial import.
   */
  @SuppressWarnings("cast")
  public static ca.dortaro.safetymanager.db.UserAcknowledgedDocument createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
      throws JSONException {
    final List<String> excludeFields = new ArrayList<String>(1);
    ca.dortaro.safetymanager.db.UserAcknowledgedDocument obj = null;
    // Update mode first looks for an existing row by primary key. json.isNull is also true for a
    // missing key, so with no guidString at all the search is for the row whose primary key is
    // null.
    if (update) {
      Table table = realm.getTable(ca.dortaro.safetymanager.db.UserAcknowledgedDocument.class);
      long pkColumnIndex = ((UserAcknowledgedDocumentColumnInfo) realm.getSchema().getColumnInfo(ca.dortaro.safetymanager.db.UserAcknowledgedDocument.class)).guidStringIndex;
      long rowIndex = Table.NO_MATCH;
      if (json.isNull("guidString")) {
        rowIndex = table.findFirstNull(pkColumnIndex);
      } else {
        rowIndex = table.findFirstString(pkColumnIndex, json.getString("guidString"));
      }
      if (rowIndex != Table.NO_MATCH) {
        // Binding an existing row means putting realm, row and column info into the thread-local
        // context for the proxy constructor to pick up. The false rejects defaults so model
        // initializers do not overwrite stored values.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
          objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(ca.dortaro.safetymanager.db.UserAcknowledgedDocument.class), false, Collections.<String>emptyList());
          obj = new io.realm.UserAcknowledgedDocumentRealmProxy();
        } finally {
          // Clearing in finally keeps a stale row from being injected into the next proxy
          // constructed on this thread, even if construction throws.
          objectContext.clear();
        }
      }
    }
    // No existing row was found, or update is false: a new row is created with the primary key,
    // and model defaults are accepted.
    if (obj == null) {
      // When the JSON supplies document, the model's default link is excluded so creation does not
      // build a throwaway linked object that the JSON value would replace at once.
      if (json.has("document")) {
        excludeFields.add("document");
      }
      if (json.has("guidString")) {
        if (json.isNull("guidString")) {
          obj = (io.realm.UserAcknowledgedDocumentRealmProxy) realm.createObjectInternal(ca.dortaro.safetymanager.db.UserAcknowledgedDocument.class, null, true, excludeFields);
        } else {
          obj = (io.realm.UserAcknowledgedDocumentRealmProxy) realm.createObjectInternal(ca.dortaro.safetymanager.db.UserAcknowledgedDocument.class, json.getString("guidString"), true, excludeFields);
        }
      } else {
        // A new row cannot be created without knowing its primary key, so a missing key is fatal
        // here. In update mode a missing key only reaches this line if no null-keyed row exists.
        throw new IllegalArgumentException("JSON object doesn't have the primary key field 'guidString'.");
      }
    }

    // From here both paths are identical: obj is a proxy whose construction has finished, so each
    // setter writes straight to the row.
    final UserAcknowledgedDocumentRealmProxyInterface objProxy = (UserAcknowledgedDocumentRealmProxyInterface) obj;
    if (json.has("entityTag")) {
      if (json.isNull("entityTag")) {
        objProxy.realmSet$entityTag(null);
      } else {
        objProxy.realmSet$entityTag((String) json.getString("entityTag"));
      }
    }
    if (json.has("deletedFlag")) {
      // JSON null for a required boolean is rejected rather than coerced to false.
      if (json.isNull("deletedFlag")) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'deletedFlag' to null.");
      } else {
        objProxy.realmSet$deletedFlag((boolean) json.getBoolean("deletedFlag"));
      }
    }
    if (json.has("locallyModifiedFlag")) {
      if (json.isNull("locallyModifiedFlag")) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'locallyModifiedFlag' to null.");
      } else {
        objProxy.realmSet$locallyModifiedFlag((boolean) json.getBoolean("locallyModifiedFlag"));
      }
    }
    if (json.has("creationTimestamp")) {
      if (json.isNull("creationTimestamp")) {
        objProxy.realmSet$creationTimestamp(null);
      } else {
        // Dates may arrive as a string, parsed by JsonUtils.stringToDate, or as any other value
        // read as epoch milliseconds. For example 0 becomes the epoch instant and 1000 one second
        // later.
        Object timestamp = json.get("creationTimestamp");
        if (timestamp instanceof String) {
          objProxy.realmSet$creationTimestamp(JsonUtils.stringToDate((String) timestamp));
        } else {
          objProxy.realmSet$creationTimestamp(new Date(json.getLong("creationTimestamp")));
        }
      }
    }
    if (json.has("id")) {
      if (json.isNull("id")) {
        objProxy.realmSet$id(null);
      } else {
        objProxy.realmSet$id((int) json.getInt("id"));
      }
    }
    if (json.has("userId")) {
      if (json.isNull("userId")) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'userId' to null.");
      } else {
        objProxy.realmSet$userId((int) json.getInt("userId"));
      }
    }
    if (json.has("acknowledgeableDocumentsId")) {
      if (json.isNull("acknowledgeableDocumentsId")) {
        objProxy.realmSet$acknowledgeableDocumentsId(null);
      } else {
        objProxy.realmSet$acknowledgeableDocumentsId((int) json.getInt("acknowledgeableDocumentsId"));
      }
    }
    if (json.has("companyId")) {
      if (json.isNull("companyId")) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'companyId' to null.");
      } else {
        objProxy.realmSet$companyId((int) json.getInt("companyId"));
      }
    }
    if (json.has("createdByUserId")) {
      if (json.isNull("createdByUserId")) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'createdByUserId' to null.");
      } else {
        objProxy.realmSet$createdByUserId((int) json.getInt("createdByUserId"));
      }
    }
    if (json.has("createdOn")) {
      if (json.isNull("createdOn")) {
        objProxy.realmSet$createdOn(null);
      } else {
        Object timestamp = json.get("createdOn");
        if (timestamp instanceof String) {
          objProxy.realmSet$createdOn(JsonUtils.stringToDate((String) timestamp));
        } else {
          objProxy.realmSet$createdOn(new Date(json.getLong("createdOn")));
        }
      }
    }
    if (json.has("ipaddress")) {
      if (json.isNull("ipaddress")) {
        objProxy.realmSet$ipaddress(null);
      } else {
        objProxy.realmSet$ipaddress((String) json.getString("ipaddress"));
      }
    }
    if (json.has("document")) {
      if (json.isNull("document")) {
        objProxy.realmSet$document(null);
      } else {
        // Recurses with the same update flag, so a nested document is itself created or matched by
        // its own primary key before being linked.
        ca.dortaro.safetymanager.db.AcknowledgeableDocument documentObj = AcknowledgeableDocumentRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("document"), update);
        objProxy.realmSet$document(documentObj);
      }
    }
    return obj;
  }

  /**
   * Streams one JSON object into an unmanaged model instance, then copies it into the Realm as a
   * whole, so nothing is written until the full object has been read. Unlike the JSONObject path
   * there is no update mode: the object always goes through copyToRealm.
   */
  @SuppressWarnings("cast")
  public static ca.dortaro.safetymanager.db.UserAcknowledgedDocument createUsingJsonStream(Realm realm, JsonReader reader)
      throws IOException {
    boolean jsonHasPrimaryKey = false;
    // A plain model instance, not a proxy, so the realmSet$ calls below hit the model's own
    // fields. That includes guidString, which a proxy would refuse to change.
    ca.dortaro.safetymanager.db.UserAcknowledgedDocument obj = new ca.dortaro.safetymanager.db.UserAcknowledgedDocument();
    final UserAcknowledgedDocumentRealmProxyInterface objProxy = (UserAcknowledgedDocumentRealmProxyInterface) obj;
    reader.beginObject();
    while (reader.hasNext()) {
      String name = reader.nextName();
      if (name.equals("guidString")) {
        // For every key, the value is peeked before reading. A JSON null must be consumed with
        // skipValue before any exception is thrown or the null is stored, so the reader stays
        // positioned at the next name.
        if (reader.peek() != JsonToken.NULL) {
          objProxy.realmSet$guidString((String) reader.nextString());
        } else {
          reader.skipValue();
          objProxy.realmSet$guidString(null);
        }
        // Set even when the key's value is null, because null is a legal primary key; only a
        // missing key is rejected after the loop.
        jsonHasPrimaryKey = true;
      } else if (name.equals("entityTag")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.realmSet$entityTag((String) reader.nextString());
        } else {
          reader.skipValue();
          objProxy.realmSet$entityTag(null);
        }
      } else if (name.equals("deletedFlag")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.realmSet$deletedFlag((boolean) reader.nextBoolean());
        } else {
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field 'deletedFlag' to null.");
        }
      } else if (name.equals("locallyModifiedFlag")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.realmSet$locallyModifiedFlag((boolean) reader.nextBoolean());
        } else {
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field 'locallyModifiedFlag' to null.");
        }
      } else if (name.equals("creationTimestamp")) {
        // A JSON number is taken as epoch milliseconds; any other non-null token is read as a
        // string and parsed by JsonUtils.stringToDate.
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          objProxy.realmSet$creationTimestamp(null);
        } else if (reader.peek() == JsonToken.NUMBER) {
          long timestamp = reader.nextLong();
          // Only non-negative numbers are stored. With -1 or -5 the setter is not called and the
          // field keeps whatever the model initialised it to.
          if (timestamp > -1) {
            objProxy.realmSet$creationTimestamp(new Date(timestamp));
          }
        } else {
          objProxy.realmSet$creationTimestamp(JsonUtils.stringToDate(reader.nextString()));
        }
      } else if (name.equals("id")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.realmSet$id((int) reader.nextInt());
        } else {
          reader.skipValue();
          objProxy.realmSet$id(null);
        }
      } else if (name.equals("userId")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.realmSet$userId((int) reader.nextInt());
        } else {
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field 'userId' to null.");
        }
      } else if (name.equals("acknowledgeableDocumentsId")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.realmSet$acknowledgeableDocumentsId((int) reader.nextInt());
        } else {
          reader.skipValue();
          objProxy.realmSet$acknowledgeableDocumentsId(null);
        }
      } else if (name.equals("companyId")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.realmSet$companyId((int) reader.nextInt());
        } else {
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field 'companyId' to null.");
        }
      } else if (name.equals("createdByUserId")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.realmSet$createdByUserId((int) reader.nextInt());
        } else {
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field 'createdByUserId' to null.");
        }
      } else if (name.equals("createdOn")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          objProxy.realmSet$createdOn(null);
        } else if (reader.peek() == JsonToken.NUMBER) {
          long timestamp = reader.nextLong();
          if (timestamp > -1) {
            objProxy.realmSet$createdOn(new Date(timestamp));
          }
        } else {
          objProxy.realmSet$createdOn(JsonUtils.stringToDate(reader.nextString()));
        }
      } else if (name.equals("ipaddress")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.realmSet$ipaddress((String) reader.nextString());
        } else {
          reader.skipValue();
          objProxy.realmSet$ipaddress(null);
        }
      } else if (name.equals("document")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          objProxy.realmSet$document(null);
        } else {
          // The nested reader call consumes the whole nested object and returns the document it
          // produced, which is stored on the unmanaged obj for copyToRealm to link later.
          ca.dortaro.safetymanager.db.AcknowledgeableDocument documentObj = AcknowledgeableDocumentRealmProxy.createUsingJsonStream(realm, reader);
          objProxy.realmSet$document(documentObj);
        }
      } else {
        // Unknown keys are skipped together with their whole value, including nested objects or
        // arrays, so extra JSON properties are ignored.
        reader.skipValue();
      }
    }
    reader.endObject();
    // Checked only after the whole object has been consumed, so the reader is already past the
    // object when this exception is thrown.
    if (!jsonHasPrimaryKey) {
      throw new IllegalArgumentException("JSON object doesn't have the primary key field 'guidString'.");
    }
    // Copies the fully populated instance into the Realm. A document that the nested stream call
    // already made managed in this Realm is linked as is rather than copied again.
    return realm.copyToRealm(obj);
  }

  /**
   * Returns a managed equivalent of object. A proxy already in this Realm is returned unchanged.
   * Otherwise, if update is true and a row with the same guidString exists, that row is
   * overwritten via update; in every other case a new row is made via copy. cache maps source
   * objects to the managed results of this whole operation.
   */
  public static ca.dortaro.safetymanager.db.UserAcknowledgedDocument copyOrUpdate(Realm realm, ca.dortaro.safetymanager.db.UserAcknowledgedDocument object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
    if (object instanceof RealmObjectProxy) {
      RealmObjectProxy proxy = (RealmObjectProxy) object;
      if (proxy.realmGet$proxyState().getRealm$realm() != null) {
        BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
        // Managed objects are confined to their thread, so a proxy from another thread's Realm is
        // refused before any copying starts.
        if (otherRealm.threadId != realm.threadId) {
          throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Same thread and same file means the object is already managed here, so no copy is
        // needed. A proxy from a different Realm file falls through and is copied like an
        // unmanaged object.
        if (otherRealm.getPath().equals(realm.getPath())) {
          return object;
        }
      }
    }
    BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
    // An object already handled earlier in this graph walk, for example one reached again through
    // a link cycle, resolves to the same managed result.
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (ca.dortaro.safetymanager.db.UserAcknowledgedDocument) cachedRealmObject;
    }

    ca.dortaro.safetymanager.db.UserAcknowledgedDocument realmObject = null;
    boolean canUpdate = update;
    if (canUpdate) {
      Table table = realm.getTable(ca.dortaro.safetymanager.db.UserAcknowledgedDocument.class);
      long pkColumnIndex = ((UserAcknowledgedDocumentColumnInfo) realm.getSchema().getColumnInfo(ca.dortaro.safetymanager.db.UserAcknowledgedDocument.class)).guidStringIndex;
      String value = ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$guidString();
      long rowIndex = Table.NO_MATCH;
      if (value == null) {
        rowIndex = table.findFirstNull(pkColumnIndex);
      } else {
        rowIndex = table.findFirstString(pkColumnIndex, value);
      }
      // No row with that key exists, so update mode falls back to copy, which creates the row.
      if (rowIndex == Table.NO_MATCH) {
        canUpdate = false;
      } else {
        try {
          objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(ca.dortaro.safetymanager.db.UserAcknowledgedDocument.class), false, Collections.<String> emptyList());
          realmObject = new io.realm.UserAcknowledgedDocumentRealmProxy();
          // Cached before update runs so that a link cycle back to this object inside update finds
          // it and does not recurse forever.
          cache.put(object, (RealmObjectProxy) realmObject);
        } finally {
          objectContext.clear();
        }
      }
    }

    // Example: update true and guidString "a" present in the table gives update on the existing
    // row; update true with "a" absent, or update false, gives copy.
    return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
  }

  /**
   * Creates a new managed row keyed by newObject's guidString and copies every other field into
   * it. The update flag is only passed on to the linked document, deciding whether that document
   * is matched by its key or copied.
   */
  public static ca.dortaro.safetymanager.db.UserAcknowledgedDocument copy(Realm realm, ca.dortaro.safetymanager.db.UserAcknowledgedDocument newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
    RealmObjectProxy cachedRealmObject = cache.get(newObject);
    if (cachedRealmObject != null) {
      return (ca.dortaro.safetymanager.db.UserAcknowledgedDocument) cachedRealmObject;
    }

    // rejecting default values to avoid creating unexpected objects from RealmModel/RealmList fields.
    ca.dortaro.safetymanager.db.UserAcknowledgedDocument realmObject = realm.createObjectInternal(ca.dortaro.safetymanager.db.UserAcknowledgedDocument.class, ((UserAcknowledgedDocumentRealmProxyInterface) newObject).realmGet$guidString(), false, Collections.<String>emptyList());
    // Cached right after the row exists and before the link is followed, so a cycle back to
    // newObject resolves to this row.
    cache.put(newObject, (RealmObjectProxy) realmObject);
    UserAcknowledgedDocumentRealmProxyInterface realmObjectSource = (UserAcknowledgedDocumentRealmProxyInterface) newObject;
    UserAcknowledgedDocumentRealmProxyInterface realmObjectCopy = (UserAcknowledgedDocumentRealmProxyInterface) realmObject;

    realmObjectCopy.realmSet$entityTag(realmObjectSource.realmGet$entityTag());
    realmObjectCopy.realmSet$deletedFlag(realmObjectSource.realmGet$deletedFlag());
    realmObjectCopy.realmSet$locallyModifiedFlag(realmObjectSource.realmGet$locallyModifiedFlag());
    realmObjectCopy.realmSet$creationTimestamp(realmObjectSource.realmGet$creationTimestamp());
    realmObjectCopy.realmSet$id(realmObjectSource.realmGet$id());
    realmObjectCopy.realmSet$userId(realmObjectSource.realmGet$userId());
    realmObjectCopy.realmSet$acknowledgeableDocumentsId(realmObjectSource.realmGet$acknowledgeableDocumentsId());
    realmObjectCopy.realmSet$companyId(realmObjectSource.realmGet$companyId());
    realmObjectCopy.realmSet$createdByUserId(realmObjectSource.realmGet$createdByUserId());
    realmObjectCopy.realmSet$createdOn(realmObjectSource.realmGet$createdOn());
    realmObjectCopy.realmSet$ipaddress(realmObjectSource.realmGet$ipaddress());

    ca.dortaro.safetymanager.db.AcknowledgeableDocument documentObj = ((UserAcknowledgedDocumentRealmProxyInterface) newObject).realmGet$document();
    if (documentObj == null) {
      realmObjectCopy.realmSet$document(null);
    } else {
      // A document already mapped in this operation is reused as it is; otherwise it is copied or
      // updated recursively, sharing the cache.
      ca.dortaro.safetymanager.db.AcknowledgeableDocument cachedacknowledgeableDocument = (ca.dortaro.safetymanager.db.AcknowledgeableDocument) cache.get(documentObj);
      if (cachedacknowledgeableDocument != null) {
        realmObjectCopy.realmSet$document(cachedacknowledgeableDocument);
      } else {
        realmObjectCopy.realmSet$document(AcknowledgeableDocumentRealmProxy.copyOrUpdate(realm, documentObj, update, cache));
      }
    }
    return realmObject;
  }

  /**
   * Writes one object straight to the table through native calls without building proxies, and
   * returns its row index. An object already managed by this Realm just yields its current row
   * index. An existing row with the same primary key raises a duplicate-key error rather than
   * being overwritten.
   */
  public static long insert(Realm realm, ca.dortaro.safetymanager.db.UserAcknowledgedDocument object, Map<RealmModel,Long> cache) {
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
      return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
    }
    Table table = realm.getTable(ca.dortaro.safetymanager.db.UserAcknowledgedDocument.class);
    long tableNativePtr = table.getNativePtr();
    UserAcknowledgedDocumentColumnInfo columnInfo = (UserAcknowledgedDocumentColumnInfo) realm.getSchema().getColumnInfo(ca.dortaro.safetymanager.db.UserAcknowledgedDocument.class);
    long pkColumnIndex = columnInfo.guidStringIndex;
    String value = ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$guidString();
    long rowIndex = Table.NO_MATCH;
    // Null is a valid primary key, so it gets its own search for the first null cell.
    if (value == null) {
      rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
    } else {
      rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, value);
    }
    if (rowIndex == Table.NO_MATCH) {
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, value);
    } else {
      // The throw happens before anything is cached or written, so the existing row is left
      // intact.
      Table.throwDuplicatePrimaryKeyException(value);
    }
    // Cached before the link is written so a cycle back to this object resolves to this row index.
    cache.put(object, rowIndex);
    String realmGet$entityTag = ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$entityTag();
    // Nullable fields are written only when non-null, because a freshly created row already holds
    // null there; the false passed to each native setter means the write is not a default.
    if (realmGet$entityTag != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.entityTagIndex, rowIndex, realmGet$entityTag, false);
    }
    // Required fields are always written, so the model's primitive values, even false or 0, are
    // stored.
    Table.nativeSetBoolean(tableNativePtr, columnInfo.deletedFlagIndex, rowIndex, ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$deletedFlag(), false);
    Table.nativeSetBoolean(tableNativePtr, columnInfo.locallyModifiedFlagIndex, rowIndex, ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$locallyModifiedFlag(), false);
    java.util.Date realmGet$creationTimestamp = ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$creationTimestamp();
    if (realmGet$creationTimestamp != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.creationTimestampIndex, rowIndex, realmGet$creationTimestamp.getTime(), false);
    }
    Integer realmGet$id = ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$id();
    if (realmGet$id != null) {
      Table.nativeSetLong(tableNativePtr, columnInfo.idIndex, rowIndex, realmGet$id, false);
    }
    Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$userId(), false);
    Integer realmGet$acknowledgeableDocumentsId = ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$acknowledgeableDocumentsId();
    if (realmGet$acknowledgeableDocumentsId != null) {
      Table.nativeSetLong(tableNativePtr, columnInfo.acknowledgeableDocumentsIdIndex, rowIndex, realmGet$acknowledgeableDocumentsId, false);
    }
    Table.nativeSetLong(tableNativePtr, columnInfo.companyIdIndex, rowIndex, ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$companyId(), false);
    Table.nativeSetLong(tableNativePtr, columnInfo.createdByUserIdIndex, rowIndex, ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$createdByUserId(), false);
    java.util.Date realmGet$createdOn = ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$createdOn();
    if (realmGet$createdOn != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.createdOnIndex, rowIndex, realmGet$createdOn.getTime(), false);
    }
    String realmGet$ipaddress = ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$ipaddress();
    if (realmGet$ipaddress != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.ipaddressIndex, rowIndex, realmGet$ipaddress, false);
    }

    ca.dortaro.safetymanager.db.AcknowledgeableDocument documentObj = ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$document();
    if (documentObj != null) {
      Long cacheitemIndexacknowledgeableDocument = cache.get(documentObj);
      if (cacheitemIndexacknowledgeableDocument == null) {
        // The linked document is inserted recursively only if this operation has not already
        // placed it; the cache returns its row index either way.
        cacheitemIndexacknowledgeableDocument = AcknowledgeableDocumentRealmProxy.insert(realm, documentObj, cache);
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.documentIndex, rowIndex, cacheitemIndexacknowledgeableDocument, false);
    }
    return rowIndex;
  }

  /**
   * Batch form of insert: the table, pointer and column info are looked up once for the whole
   * iterator. Objects already in the cache are skipped. A managed object of this Realm is only
   * recorded with its row index. Two objects in the batch with the same guidString make the second
   * throw, because the first already created that row.
   */
  public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
    Table table = realm.getTable(ca.dortaro.safetymanager.db.UserAcknowledgedDocument.class);
    long tableNativePtr = table.getNativePtr();
    UserAcknowledgedDocumentColumnInfo columnInfo = (UserAcknowledgedDocumentColumnInfo) realm.getSchema().getColumnInfo(ca.dortaro.safetymanager.db.UserAcknowledgedDocument.class);
    long pkColumnIndex = columnInfo.guidStringIndex;
    ca.dortaro.safetymanager.db.UserAcknowledgedDocument object = null;
    while (objects.hasNext()) {
      object = (ca.dortaro.safetymanager.db.UserAcknowledgedDocument) objects.next();
      if(!cache.containsKey(object)) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
          cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
          continue;
        }
        String value = ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$guidString();
        long rowIndex = Table.NO_MATCH;
        if (value == null) {
          rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
          rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, value);
        }
        if (rowIndex == Table.NO_MATCH) {
          rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, value);
        } else {
          Table.throwDuplicatePrimaryKeyException(value);
        }
        cache.put(object, rowIndex);
        String realmGet$entityTag = ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$entityTag();
        if (realmGet$entityTag != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.entityTagIndex, rowIndex, realmGet$entityTag, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.deletedFlagIndex, rowIndex, ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$deletedFlag(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.locallyModifiedFlagIndex, rowIndex, ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$locallyModifiedFlag(), false);
        java.util.Date realmGet$creationTimestamp = ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$creationTimestamp();
        if (realmGet$creationTimestamp != null) {
          Table.nativeSetTimestamp(tableNativePtr, columnInfo.creationTimestampIndex, rowIndex, realmGet$creationTimestamp.getTime(), false);
        }
        Integer realmGet$id = ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$id();
        if (realmGet$id != null) {
          Table.nativeSetLong(tableNativePtr, columnInfo.idIndex, rowIndex, realmGet$id, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$userId(), false);
        Integer realmGet$acknowledgeableDocumentsId = ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$acknowledgeableDocumentsId();
        if (realmGet$acknowledgeableDocumentsId != null) {
          Table.nativeSetLong(tableNativePtr, columnInfo.acknowledgeableDocumentsIdIndex, rowIndex, realmGet$acknowledgeableDocumentsId, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.companyIdIndex, rowIndex, ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$companyId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.createdByUserIdIndex, rowIndex, ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$createdByUserId(), false);
        java.util.Date realmGet$createdOn = ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$createdOn();
        if (realmGet$createdOn != null) {
          Table.nativeSetTimestamp(tableNativePtr, columnInfo.createdOnIndex, rowIndex, realmGet$createdOn.getTime(), false);
        }
        String realmGet$ipaddress = ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$ipaddress();
        if (realmGet$ipaddress != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.ipaddressIndex, rowIndex, realmGet$ipaddress, false);
        }

        ca.dortaro.safetymanager.db.AcknowledgeableDocument documentObj = ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$document();
        if (documentObj != null) {
          Long cacheitemIndexacknowledgeableDocument = cache.get(documentObj);
          if (cacheitemIndexacknowledgeableDocument == null) {
            cacheitemIndexacknowledgeableDocument = AcknowledgeableDocumentRealmProxy.insert(realm, documentObj, cache);
          }
          // Sets the link through the Table object rather than the raw native pointer; the row and
          // target indexes are the same as in the single-object form.
          table.setLink(columnInfo.documentIndex, rowIndex, cacheitemIndexacknowledgeableDocument, false);
        }
      }
    }
  }

  /**
   * Like insert, but an existing row with the same primary key is reused and overwritten instead
   * of raising an error. Returns the row index, which the caller can use as a link target.
   */
  public static long insertOrUpdate(Realm realm, ca.dortaro.safetymanager.db.UserAcknowledgedDocument object, Map<RealmModel,Long> cache) {
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
      return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
    }
    Table table = realm.getTable(ca.dortaro.safetymanager.db.UserAcknowledgedDocument.class);
    long tableNativePtr = table.getNativePtr();
    UserAcknowledgedDocumentColumnInfo columnInfo = (UserAcknowledgedDocumentColumnInfo) realm.getSchema().getColumnInfo(ca.dortaro.safetymanager.db.UserAcknowledgedDocument.class);
    long pkColumnIndex = columnInfo.guidStringIndex;
    String value = ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$guidString();
    long rowIndex = Table.NO_MATCH;
    if (value == null) {
      rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
    } else {
      rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, value);
    }
    // Only a missing key creates a row; a match is written over in place.
    if (rowIndex == Table.NO_MATCH) {
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, value);
    }
    cache.put(object, rowIndex);
    String realmGet$entityTag = ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$entityTag();
    if (realmGet$entityTag != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.entityTagIndex, rowIndex, realmGet$entityTag, false);
    } else {
      // Nulls are written explicitly here, unlike insert, because a reused row may still hold a
      // value from before that must be cleared.
      Table.nativeSetNull(tableNativePtr, columnInfo.entityTagIndex, rowIndex, false);
    }
    Table.nativeSetBoolean(tableNativePtr, columnInfo.deletedFlagIndex, rowIndex, ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$deletedFlag(), false);
    Table.nativeSetBoolean(tableNativePtr, columnInfo.locallyModifiedFlagIndex, rowIndex, ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$locallyModifiedFlag(), false);
    java.util.Date realmGet$creationTimestamp = ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$creationTimestamp();
    if (realmGet$creationTimestamp != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.creationTimestampIndex, rowIndex, realmGet$creationTimestamp.getTime(), false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.creationTimestampIndex, rowIndex, false);
    }
    Integer realmGet$id = ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$id();
    if (realmGet$id != null) {
      Table.nativeSetLong(tableNativePtr, columnInfo.idIndex, rowIndex, realmGet$id, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.idIndex, rowIndex, false);
    }
    Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$userId(), false);
    Integer realmGet$acknowledgeableDocumentsId = ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$acknowledgeableDocumentsId();
    if (realmGet$acknowledgeableDocumentsId != null) {
      Table.nativeSetLong(tableNativePtr, columnInfo.acknowledgeableDocumentsIdIndex, rowIndex, realmGet$acknowledgeableDocumentsId, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.acknowledgeableDocumentsIdIndex, rowIndex, false);
    }
    Table.nativeSetLong(tableNativePtr, columnInfo.companyIdIndex, rowIndex, ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$companyId(), false);
    Table.nativeSetLong(tableNativePtr, columnInfo.createdByUserIdIndex, rowIndex, ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$createdByUserId(), false);
    java.util.Date realmGet$createdOn = ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$createdOn();
    if (realmGet$createdOn != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.createdOnIndex, rowIndex, realmGet$createdOn.getTime(), false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.createdOnIndex, rowIndex, false);
    }
    String realmGet$ipaddress = ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$ipaddress();
    if (realmGet$ipaddress != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.ipaddressIndex, rowIndex, realmGet$ipaddress, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.ipaddressIndex, rowIndex, false);
    }

    ca.dortaro.safetymanager.db.AcknowledgeableDocument documentObj = ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$document();
    if (documentObj != null) {
      Long cacheitemIndexacknowledgeableDocument = cache.get(documentObj);
      if (cacheitemIndexacknowledgeableDocument == null) {
        // Recurses with insertOrUpdate, so the linked document is also matched by its own key
        // rather than rejected as a duplicate.
        cacheitemIndexacknowledgeableDocument = AcknowledgeableDocumentRealmProxy.insertOrUpdate(realm, documentObj, cache);
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.documentIndex, rowIndex, cacheitemIndexacknowledgeableDocument, false);
    } else {
      // Clears any link the reused row had, so after this call the row's document always matches
      // the source object's.
      Table.nativeNullifyLink(tableNativePtr, columnInfo.documentIndex, rowIndex);
    }
    return rowIndex;
  }

  /**
   * Batch form of insertOrUpdate, with one-time table and column lookups and the same
   * skip-if-cached and already-managed handling as the batch insert. Duplicate keys within the
   * batch make later objects overwrite the row written by earlier ones.
   */
  public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
    Table table = realm.getTable(ca.dortaro.safetymanager.db.UserAcknowledgedDocument.class);
    long tableNativePtr = table.getNativePtr();
    UserAcknowledgedDocumentColumnInfo columnInfo = (UserAcknowledgedDocumentColumnInfo) realm.getSchema().getColumnInfo(ca.dortaro.safetymanager.db.UserAcknowledgedDocument.class);
    long pkColumnIndex = columnInfo.guidStringIndex;
    ca.dortaro.safetymanager.db.UserAcknowledgedDocument object = null;
    while (objects.hasNext()) {
      object = (ca.dortaro.safetymanager.db.UserAcknowledgedDocument) objects.next();
      if(!cache.containsKey(object)) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
          cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
          continue;
        }
        String value = ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$guidString();
        long rowIndex = Table.NO_MATCH;
        if (value == null) {
          rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
          rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, value);
        }
        if (rowIndex == Table.NO_MATCH) {
          rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, value);
        }
        cache.put(object, rowIndex);
        String realmGet$entityTag = ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$entityTag();
        if (realmGet$entityTag != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.entityTagIndex, rowIndex, realmGet$entityTag, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.entityTagIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.deletedFlagIndex, rowIndex, ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$deletedFlag(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.locallyModifiedFlagIndex, rowIndex, ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$locallyModifiedFlag(), false);
        java.util.Date realmGet$creationTimestamp = ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$creationTimestamp();
        if (realmGet$creationTimestamp != null) {
          Table.nativeSetTimestamp(tableNativePtr, columnInfo.creationTimestampIndex, rowIndex, realmGet$creationTimestamp.getTime(), false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.creationTimestampIndex, rowIndex, false);
        }
        Integer realmGet$id = ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$id();
        if (realmGet$id != null) {
          Table.nativeSetLong(tableNativePtr, columnInfo.idIndex, rowIndex, realmGet$id, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.idIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$userId(), false);
        Integer realmGet$acknowledgeableDocumentsId = ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$acknowledgeableDocumentsId();
        if (realmGet$acknowledgeableDocumentsId != null) {
          Table.nativeSetLong(tableNativePtr, columnInfo.acknowledgeableDocumentsIdIndex, rowIndex, realmGet$acknowledgeableDocumentsId, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.acknowledgeableDocumentsIdIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.companyIdIndex, rowIndex, ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$companyId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.createdByUserIdIndex, rowIndex, ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$createdByUserId(), false);
        java.util.Date realmGet$createdOn = ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$createdOn();
        if (realmGet$createdOn != null) {
          Table.nativeSetTimestamp(tableNativePtr, columnInfo.createdOnIndex, rowIndex, realmGet$createdOn.getTime(), false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.createdOnIndex, rowIndex, false);
        }
        String realmGet$ipaddress = ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$ipaddress();
        if (realmGet$ipaddress != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.ipaddressIndex, rowIndex, realmGet$ipaddress, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.ipaddressIndex, rowIndex, false);
        }

        ca.dortaro.safetymanager.db.AcknowledgeableDocument documentObj = ((UserAcknowledgedDocumentRealmProxyInterface) object).realmGet$document();
        if (documentObj != null) {
          Long cacheitemIndexacknowledgeableDocument = cache.get(documentObj);
          if (cacheitemIndexacknowledgeableDocument == null) {
            cacheitemIndexacknowledgeableDocument = AcknowledgeableDocumentRealmProxy.insertOrUpdate(realm, documentObj, cache);
          }
          Table.nativeSetLink(tableNativePtr, columnInfo.documentIndex, rowIndex, cacheitemIndexacknowledgeableDocument, false);
        } else {
          Table.nativeNullifyLink(tableNativePtr, columnInfo.documentIndex, rowIndex);
        }
      }
    }
  }

  /**
   * Builds an unmanaged copy of a managed object whose linked objects are copied down to maxDepth
   * levels. The cache maps each managed object to its copy and the shallowest depth at which it
   * was copied, so shared or cyclic links reuse one copy.
   */
  public static ca.dortaro.safetymanager.db.UserAcknowledgedDocument createDetachedCopy(ca.dortaro.safetymanager.db.UserAcknowledgedDocument realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
    // Past the depth limit the link is cut to null. Example: with maxDepth 0 this object's fields
    // are copied, but document is requested at depth 1, which exceeds 0, so it stays null.
    if (currentDepth > maxDepth || realmObject == null) {
      return null;
    }
    RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
    ca.dortaro.safetymanager.db.UserAcknowledgedDocument unmanagedObject;
    if (cachedObject == null) {
      unmanagedObject = new ca.dortaro.safetymanager.db.UserAcknowledgedDocument();
      cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
    } else {
      // Reuse cached object or recreate it because it was encountered at a lower depth.
      if (currentDepth >= cachedObject.minDepth) {
        // Already copied at this depth or a shallower one, so the existing copy's links reach at
        // least as far and can be returned as is.
        return (ca.dortaro.safetymanager.db.UserAcknowledgedDocument) cachedObject.object;
      }
      // Seen before only at a deeper level: the same instance is refilled from this shallower
      // depth, so its links can now be followed further.
      unmanagedObject = (ca.dortaro.safetymanager.db.UserAcknowledgedDocument) cachedObject.object;
      cachedObject.minDepth = currentDepth;
    }
    UserAcknowledgedDocumentRealmProxyInterface unmanagedCopy = (UserAcknowledgedDocumentRealmProxyInterface) unmanagedObject;
    UserAcknowledgedDocumentRealmProxyInterface realmSource = (UserAcknowledgedDocumentRealmProxyInterface) realmObject;
    // The target is a plain model instance, so setting the primary key uses the model's own field
    // and is not refused as it would be on a proxy.
    unmanagedCopy.realmSet$guidString(realmSource.realmGet$guidString());
    unmanagedCopy.realmSet$entityTag(realmSource.realmGet$entityTag());
    unmanagedCopy.realmSet$deletedFlag(realmSource.realmGet$deletedFlag());
    unmanagedCopy.realmSet$locallyModifiedFlag(realmSource.realmGet$locallyModifiedFlag());
    unmanagedCopy.realmSet$creationTimestamp(realmSource.realmGet$creationTimestamp());
    unmanagedCopy.realmSet$id(realmSource.realmGet$id());
    unmanagedCopy.realmSet$userId(realmSource.realmGet$userId());
    unmanagedCopy.realmSet$acknowledgeableDocumentsId(realmSource.realmGet$acknowledgeableDocumentsId());
    unmanagedCopy.realmSet$companyId(realmSource.realmGet$companyId());
    unmanagedCopy.realmSet$createdByUserId(realmSource.realmGet$createdByUserId());
    unmanagedCopy.realmSet$createdOn(realmSource.realmGet$createdOn());
    unmanagedCopy.realmSet$ipaddress(realmSource.realmGet$ipaddress());

    // Deep copy of document
    unmanagedCopy.realmSet$document(AcknowledgeableDocumentRealmProxy.createDetachedCopy(realmSource.realmGet$document(), currentDepth + 1, maxDepth, cache));

    return unmanagedObject;
  }

  /**
   * Overwrites every non-key field of the managed realmObject with newObject's values and returns
   * realmObject. guidString is skipped because a managed proxy refuses primary-key changes, and
   * the key already matched when this row was chosen.
   */
  static ca.dortaro.safetymanager.db.UserAcknowledgedDocument update(Realm realm, ca.dortaro.safetymanager.db.UserAcknowledgedDocument realmObject, ca.dortaro.safetymanager.db.UserAcknowledgedDocument newObject, Map<RealmModel, RealmObjectProxy> cache) {
    UserAcknowledgedDocumentRealmProxyInterface realmObjectTarget = (UserAcknowledgedDocumentRealmProxyInterface) realmObject;
    UserAcknowledgedDocumentRealmProxyInterface realmObjectSource = (UserAcknowledgedDocumentRealmProxyInterface) newObject;
    realmObjectTarget.realmSet$entityTag(realmObjectSource.realmGet$entityTag());
    realmObjectTarget.realmSet$deletedFlag(realmObjectSource.realmGet$deletedFlag());
    realmObjectTarget.realmSet$locallyModifiedFlag(realmObjectSource.realmGet$locallyModifiedFlag());
    realmObjectTarget.realmSet$creationTimestamp(realmObjectSource.realmGet$creationTimestamp());
    realmObjectTarget.realmSet$id(realmObjectSource.realmGet$id());
    realmObjectTarget.realmSet$userId(realmObjectSource.realmGet$userId());
    realmObjectTarget.realmSet$acknowledgeableDocumentsId(realmObjectSource.realmGet$acknowledgeableDocumentsId());
    realmObjectTarget.realmSet$companyId(realmObjectSource.realmGet$companyId());
    realmObjectTarget.realmSet$createdByUserId(realmObjectSource.realmGet$createdByUserId());
    realmObjectTarget.realmSet$createdOn(realmObjectSource.realmGet$createdOn());
    realmObjectTarget.realmSet$ipaddress(realmObjectSource.realmGet$ipaddress());
    ca.dortaro.safetymanager.db.AcknowledgeableDocument documentObj = realmObjectSource.realmGet$document();
    if (documentObj == null) {
      realmObjectTarget.realmSet$document(null);
    } else {
      ca.dortaro.safetymanager.db.AcknowledgeableDocument cachedacknowledgeableDocument = (ca.dortaro.safetymanager.db.AcknowledgeableDocument) cache.get(documentObj);
      if (cachedacknowledgeableDocument != null) {
        realmObjectTarget.realmSet$document(cachedacknowledgeableDocument);
      } else {
        // The linked document is always copied or updated with update true, whatever flag the
        // outer copyOrUpdate call used.
        realmObjectTarget.realmSet$document(AcknowledgeableDocumentRealmProxy.copyOrUpdate(realm, documentObj, true, cache));
      }
    }
    return realmObject;
  }

  /**
   * Exposes the Realm binding to library code and to the other proxies in this document, which
   * read its Realm and row index to decide whether an object is already managed.
   */
  @Override
  public ProxyState<?> realmGet$proxyState() {
    return proxyState;
  }

  /**
   * Hash from the Realm path, the table name and the row index, so it agrees with equals. Two
   * proxy instances for the same row hash alike.
   */
  @Override
  public int hashCode() {
    String realmName = proxyState.getRealm$realm().getPath();
    String tableName = proxyState.getRow$realm().getTable().getName();
    long rowIndex = proxyState.getRow$realm().getIndex();

    int result = 17;
    result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    // Folds the 64-bit row index into 32 bits by XOR-ing its high half into its low half before
    // the final mix.
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }

  /**
   * Two proxies are equal when they point at the same row index of the same table in the same
   * Realm file, whatever their field values.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The exact-class check means an unmanaged model instance never equals a proxy, even for
    // identical data.
    if (o == null || getClass() != o.getClass()) return false;

    UserAcknowledgedDocumentRealmProxy aUserAcknowledgedDocument = (UserAcknowledgedDocumentRealmProxy)o;

    String path = proxyState.getRealm$realm().getPath();
    String otherPath = aUserAcknowledgedDocument.proxyState.getRealm$realm().getPath();
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = proxyState.getRow$realm().getTable().getName();
    String otherTableName = aUserAcknowledgedDocument.proxyState.getRow$realm().getTable().getName();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    // Compared last, after path and table, because a row index only identifies a row within one
    // table of one file.
    if (proxyState.getRow$realm().getIndex() != aUserAcknowledgedDocument.proxyState.getRow$realm().getIndex()) return false;

    return true;
  }

}
