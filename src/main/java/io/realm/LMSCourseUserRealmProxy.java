/*
 * Maps the LMSCourseUser model onto a Realm table row. A proxy subclass reads and writes the row's
 * columns in its getters and setters instead of Java fields, and static helpers build, copy,
 * insert and detach such objects. Column positions are resolved once into LMSCourseUserColumnInfo
 * from the schema that createExpectedObjectSchemaInfo declares, and each field accessor indexes
 * the row through them. Managed instances are made by filling BaseRealm.objectContext,
 * constructing the proxy so realm$injectObjectContext picks that context up, then clearing it. The
 * static helpers pass identity maps along so that an object reached twice, directly or through the
 * course link, is handled once per operation.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import ca.dortaro.safetymanager.db.LMSCourseUser;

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
 * A managed LMSCourseUser. Once realm$injectObjectContext has bound it to a realm and a row, each
 * realmGet$ and realmSet$ accessor checks the realm and then reads or writes one column of that
 * row, so the object carries no field values of its own. equals and hashCode work on realm path,
 * table name and row index, never on field contents, so two proxies over the same row are equal
 * even if obtained separately.
 */
public class LMSCourseUserRealmProxy extends LMSCourseUser implements RealmObjectProxy, LMSCourseUserRealmProxyInterface {

    /**
     * Column index of each of the 19 persisted properties, looked up by name in the opened realm's
     * schema so that accessors never search for columns by string. A property added to the model
     * needs a field here, an addColumnDetails line in the schema constructor, a line in copy, a
     * property in createExpectedObjectSchemaInfo and an entry in FIELD_NAMES, and the count passed
     * to super must grow with it.
     */
    static final class LMSCourseUserColumnInfo extends ColumnInfo {
        long entityTagIndex;
        long deletedFlagIndex;
        long locallyModifiedFlagIndex;
        long creationTimestampIndex;
        long idIndex;
        long lmscourseIdIndex;
        long userIdIndex;
        long lmsuserIdIndex;
        long roleIndex;
        long enrolledOnDateIndex;
        long enrolledOnTimestampIndex;
        long completionStatusIndex;
        long completionPercentageIndex;
        long completedOnDateIndex;
        long completedOnTimestampIndex;
        long expiredOnDateIndex;
        long expiredOnTimestampIndex;
        long companyIdIndex;
        long courseIndex;

        /**
         * The 19 given to super matches the number of addColumnDetails calls below, so changing
         * one without the other leaves the two out of step. Each stored index is what
         * addColumnDetails returns for that property name in the schema, so it need not equal the
         * order in which the lines appear here.
         */
        LMSCourseUserColumnInfo(OsSchemaInfo schemaInfo) {
            super(19);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("LMSCourseUser");
            this.entityTagIndex = addColumnDetails("entityTag", objectSchemaInfo);
            this.deletedFlagIndex = addColumnDetails("deletedFlag", objectSchemaInfo);
            this.locallyModifiedFlagIndex = addColumnDetails("locallyModifiedFlag", objectSchemaInfo);
            this.creationTimestampIndex = addColumnDetails("creationTimestamp", objectSchemaInfo);
            this.idIndex = addColumnDetails("id", objectSchemaInfo);
            this.lmscourseIdIndex = addColumnDetails("lmscourseId", objectSchemaInfo);
            this.userIdIndex = addColumnDetails("userId", objectSchemaInfo);
            this.lmsuserIdIndex = addColumnDetails("lmsuserId", objectSchemaInfo);
            this.roleIndex = addColumnDetails("role", objectSchemaInfo);
            this.enrolledOnDateIndex = addColumnDetails("enrolledOnDate", objectSchemaInfo);
            this.enrolledOnTimestampIndex = addColumnDetails("enrolledOnTimestamp", objectSchemaInfo);
            this.completionStatusIndex = addColumnDetails("completionStatus", objectSchemaInfo);
            this.completionPercentageIndex = addColumnDetails("completionPercentage", objectSchemaInfo);
            this.completedOnDateIndex = addColumnDetails("completedOnDate", objectSchemaInfo);
            this.completedOnTimestampIndex = addColumnDetails("completedOnTimestamp", objectSchemaInfo);
            this.expiredOnDateIndex = addColumnDetails("expiredOnDate", objectSchemaInfo);
            this.expiredOnTimestampIndex = addColumnDetails("expiredOnTimestamp", objectSchemaInfo);
            this.companyIdIndex = addColumnDetails("companyId", objectSchemaInfo);
            this.courseIndex = addColumnDetails("course", objectSchemaInfo);
        }

        /**
         * Used by copy(boolean): the base class takes src and the mutable flag, and copy(src,
         * this) then moves the 19 subclass index fields, which the base constructor has no access
         * to.
         */
        LMSCourseUserColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new LMSCourseUserColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final LMSCourseUserColumnInfo src = (LMSCourseUserColumnInfo) rawSrc;
            final LMSCourseUserColumnInfo dst = (LMSCourseUserColumnInfo) rawDst;
            dst.entityTagIndex = src.entityTagIndex;
            dst.deletedFlagIndex = src.deletedFlagIndex;
            dst.locallyModifiedFlagIndex = src.locallyModifiedFlagIndex;
            dst.creationTimestampIndex = src.creationTimestampIndex;
            dst.idIndex = src.idIndex;
            dst.lmscourseIdIndex = src.lmscourseIdIndex;
            dst.userIdIndex = src.userIdIndex;
            dst.lmsuserIdIndex = src.lmsuserIdIndex;
            dst.roleIndex = src.roleIndex;
            dst.enrolledOnDateIndex = src.enrolledOnDateIndex;
            dst.enrolledOnTimestampIndex = src.enrolledOnTimestampIndex;
            dst.completionStatusIndex = src.completionStatusIndex;
            dst.completionPercentageIndex = src.completionPercentageIndex;
            dst.completedOnDateIndex = src.completedOnDateIndex;
            dst.completedOnTimestampIndex = src.completedOnTimestampIndex;
            dst.expiredOnDateIndex = src.expiredOnDateIndex;
            dst.expiredOnTimestampIndex = src.expiredOnTimestampIndex;
            dst.companyIdIndex = src.companyIdIndex;
            dst.courseIndex = src.courseIndex;
        }
    }

    /**
     * Built once when the class is loaded; getExpectedObjectSchemaInfo hands out this single
     * shared instance rather than building a new one per call.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    // Arguments after the type: primary key, indexed, required.
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The 19 matches the number of properties added below and has to be kept equal to it when
        // properties are added or removed.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("LMSCourseUser", 19, 0);
        builder.addPersistedProperty("entityTag", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("deletedFlag", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("locallyModifiedFlag", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("creationTimestamp", RealmFieldType.DATE, false, false, false);
        // id is the only column flagged as primary key and as indexed; the lookups by id in
        // copyOrUpdate, createOrUpdateUsingJsonObject, insert and insertOrUpdate all search this
        // column. The required flag is true for the two booleans and the five int columns and
        // false for the strings, dates and Integer-typed columns, which is why only the latter
        // getters and setters deal with null.
        builder.addPersistedProperty("id", RealmFieldType.INTEGER, true, true, true);
        builder.addPersistedProperty("lmscourseId", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("userId", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("lmsuserId", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("role", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("enrolledOnDate", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("enrolledOnTimestamp", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("completionStatus", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("completionPercentage", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("completedOnDate", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("completedOnTimestamp", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("expiredOnDate", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("expiredOnTimestamp", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("companyId", RealmFieldType.INTEGER, false, false, true);
        // course is a link to the LMSCourse table rather than a value column, so the cell holds a
        // reference to another row, which realmGet$course resolves and realmSet$course sets by the
        // target's row index.
        builder.addPersistedLinkProperty("course", RealmFieldType.OBJECT, "LMSCourse");
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds a fresh set of column indexes for the given schema each time it is called; nothing is
     * cached here.
     */
    public static LMSCourseUserColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new LMSCourseUserColumnInfo(schemaInfo);
    }

    /**
     * Property names in the same order as the schema declaration, wrapped unmodifiable once in the
     * static block so that callers of getFieldNames share one list and cannot change it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> field_names = new ArrayList<String>();
        field_names.add("entityTag");
        field_names.add("deletedFlag");
        field_names.add("locallyModifiedFlag");
        field_names.add("creationTimestamp");
        field_names.add("id");
        field_names.add("lmscourseId");
        field_names.add("userId");
        field_names.add("lmsuserId");
        field_names.add("role");
        field_names.add("enrolledOnDate");
        field_names.add("enrolledOnTimestamp");
        field_names.add("completionStatus");
        field_names.add("completionPercentage");
        field_names.add("completedOnDate");
        field_names.add("completedOnTimestamp");
        field_names.add("expiredOnDate");
        field_names.add("expiredOnTimestamp");
        field_names.add("companyId");
        field_names.add("course");
        FIELD_NAMES = Collections.unmodifiableList(field_names);
    }

    /**
     * Column indexes for this object's table, cast from the object context during injection; it
     * stays null until realm$injectObjectContext runs.
     */
    private LMSCourseUserColumnInfo columnInfo;
    /**
     * Binds this proxy to its realm, row, default-value flag and exclusion list. The accessors
     * dereference it without a null check, so any accessor called before injection throws
     * NullPointerException.
     */
    private ProxyState<LMSCourseUser> proxyState;

    /**
     * proxyState must already be non-null when this body runs, which means
     * realm$injectObjectContext has to have been called while the superclass was being
     * constructed. The field has no initializer, so a value stored during superclass construction
     * is not reset before this line. After setConstructionFinished the setters stop taking their
     * construction branch.
     */
    LMSCourseUserRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Injection happens only once: a second call returns at once, so the row binding made by
        // the first call is never replaced.
        if (this.proxyState != null) {
            return;
        }
        // Reads the context that callers fill with objectContext.set just before constructing a
        // proxy and clear in a finally block right after, as copyOrUpdate and
        // createOrUpdateUsingJsonObject do; outside that window the context does not describe this
        // object.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast relies on the context holding this model's column info; the objectContext.set
        // calls in this class pass realm.getSchema().getColumnInfo for LMSCourseUser.
        this.columnInfo = (LMSCourseUserColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<LMSCourseUser>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // The accept-default flag and exclusion list matter only while the object is under
        // construction, where each setter's construction branch consults them before writing.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public String realmGet$entityTag() {
        // The realm is checked before the row is read, so a read through a realm that checkIfValid
        // rejects fails here before any column is touched.
        proxyState.getRealm$realm().checkIfValid();
        // No isNull test is made for this nullable string column; the value comes straight from
        // getString, unlike the Date and Integer getters, which test isNull before reading.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.entityTagIndex);
    }

    public void realmSet$entityTag(String value) {
        // The construction branch applies only until the constructor body calls
        // setConstructionFinished. In it, values skip checkIfValid, are written through the table
        // with a trailing true, and are dropped entirely when acceptDefaultValue is false, so
        // values assigned during construction reach the row only when the creating call allowed
        // defaults.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // A nullable column needs an explicit setNull; setString is reached only with a
            // non-null value.
            if (value == null) {
                row.getTable().setNull(columnInfo.entityTagIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.entityTagIndex, row.getIndex(), value, true);
            }
            return;
        }

        // Outside construction the realm is checked first and only then is the row itself updated,
        // so a rejected realm leaves the row unchanged.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.entityTagIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.entityTagIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public boolean realmGet$deletedFlag() {
        // Booleans are required columns, so this getter has no null test and the matching setter
        // has no null branch.
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.deletedFlagIndex);
    }

    /**
     * The parameter is a primitive, so there is no null case here; both JSON readers reject an
     * explicit null for this field with IllegalArgumentException before a setter could be reached.
     */
    public void realmSet$deletedFlag(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.deletedFlagIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.deletedFlagIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$locallyModifiedFlag() {
        // Same shape as realmGet$deletedFlag; only the column index differs.
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.locallyModifiedFlagIndex);
    }

    public void realmSet$locallyModifiedFlag(boolean value) {
        // The two boolean setters share the same two-branch structure, so a change to the
        // construction rules has to be made in both, and in every other setter, to keep them
        // consistent.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.locallyModifiedFlagIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.locallyModifiedFlagIndex, value);
    }

    @SuppressWarnings("cast")
    public Date realmGet$creationTimestamp() {
        proxyState.getRealm$realm().checkIfValid();
        // A null cell is answered with null from the isNull test before getDate is consulted.
        if (proxyState.getRow$realm().isNull(columnInfo.creationTimestampIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.creationTimestampIndex);
    }

    public void realmSet$creationTimestamp(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.creationTimestampIndex, row.getIndex(), true);
            } else {
                row.getTable().setDate(columnInfo.creationTimestampIndex, row.getIndex(), (java.util.Date) value, true);
            }
            return;
        }

        // Passing null clears the cell through setNull; a non-null Date goes to setDate unchanged.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.creationTimestampIndex);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.creationTimestampIndex, (java.util.Date) value);
        }
    }

    @SuppressWarnings("cast")
    public int realmGet$id() {
        proxyState.getRealm$realm().checkIfValid();
        // The long stored in the column is narrowed with (int). Values written through the setters
        // or the JSON readers come from ints, but a wider stored value would keep only its low 32
        // bits; for example 4294967297 reads back as 1.
        return (int) proxyState.getRow$realm().getLong(columnInfo.idIndex);
    }

    /**
     * Under construction the id is ignored whatever acceptDefaultValue says, because the primary
     * key is handed directly to createObjectInternal or createRowWithPrimaryKey when the row is
     * made. Outside construction every call throws, even one that passes the current value.
     */
    public void realmSet$id(int value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // The validity check runs first, so a realm that checkIfValid rejects is reported by that
        // check ahead of the RealmException below.
        proxyState.getRealm$realm().checkIfValid();
        // This is a primary key field.
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    @SuppressWarnings("cast")
    public int realmGet$lmscourseId() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.lmscourseIdIndex);
    }

    /**
     * This plain int column and the course link are stored independently: setting one never
     * changes the other, so keeping them consistent is up to the caller.
     */
    public void realmSet$lmscourseId(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.lmscourseIdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Any int is accepted; no range or existence check is made against the LMSCourse table.
        proxyState.getRow$realm().setLong(columnInfo.lmscourseIdIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$userId() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.userIdIndex);
    }

    /**
     * Required int column; both JSON readers reject an explicit null for it, while an absent key
     * leaves the row's current or initial value.
     */
    public void realmSet$userId(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.userIdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.userIdIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$lmsuserId() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.lmsuserIdIndex);
    }

    /**
     * Same two-branch pattern as realmSet$userId, writing to its own column.
     */
    public void realmSet$lmsuserId(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.lmsuserIdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.lmsuserIdIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$role() {
        // Like realmGet$entityTag, the value is returned from getString with no separate isNull
        // test.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.roleIndex);
    }

    public void realmSet$role(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.roleIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.roleIndex, row.getIndex(), value, true);
            }
            return;
        }

        // Outside construction, null clears the column and any other value replaces it; the empty
        // string is stored as a value, not as null.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.roleIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.roleIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public Date realmGet$enrolledOnDate() {
        proxyState.getRealm$realm().checkIfValid();
        // Null cells short-circuit here, so callers must handle a null Date.
        if (proxyState.getRow$realm().isNull(columnInfo.enrolledOnDateIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.enrolledOnDateIndex);
    }

    public void realmSet$enrolledOnDate(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.enrolledOnDateIndex, row.getIndex(), true);
            } else {
                row.getTable().setDate(columnInfo.enrolledOnDateIndex, row.getIndex(), (java.util.Date) value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.enrolledOnDateIndex);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.enrolledOnDateIndex, (java.util.Date) value);
        }
    }

    @SuppressWarnings("cast")
    public Integer realmGet$enrolledOnTimestamp() {
        proxyState.getRealm$realm().checkIfValid();
        // getLong returns a primitive and cannot express null, so the column's null state is
        // checked first and mapped to a null Integer.
        if (proxyState.getRow$realm().isNull(columnInfo.enrolledOnTimestampIndex)) {
            return null;
        }
        // The long is narrowed to int and then autoboxed to Integer by the return statement.
        return (int) proxyState.getRow$realm().getLong(columnInfo.enrolledOnTimestampIndex);
    }

    /**
     * Integer parameter: null clears the cell, any other value is auto-unboxed to the long that
     * setLong expects.
     */
    public void realmSet$enrolledOnTimestamp(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.enrolledOnTimestampIndex, row.getIndex(), true);
            } else {
                row.getTable().setLong(columnInfo.enrolledOnTimestampIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.enrolledOnTimestampIndex);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.enrolledOnTimestampIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$completionStatus() {
        // Nullable string; no check is made on which strings are stored, so any text, including
        // the empty string, is kept as given.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.completionStatusIndex);
    }

    public void realmSet$completionStatus(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.completionStatusIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.completionStatusIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.completionStatusIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.completionStatusIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public Integer realmGet$completionPercentage() {
        proxyState.getRealm$realm().checkIfValid();
        // Nothing here limits the range: any int, including negatives or values above 100, is
        // stored and returned as given.
        if (proxyState.getRow$realm().isNull(columnInfo.completionPercentageIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.completionPercentageIndex);
    }

    public void realmSet$completionPercentage(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.completionPercentageIndex, row.getIndex(), true);
            } else {
                row.getTable().setLong(columnInfo.completionPercentageIndex, row.getIndex(), value, true);
            }
            return;
        }

        // null clears the percentage; zero is a stored value distinct from null.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.completionPercentageIndex);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.completionPercentageIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public Date realmGet$completedOnDate() {
        proxyState.getRealm$realm().checkIfValid();
        // Same isNull-first pattern as the other Date getters.
        if (proxyState.getRow$realm().isNull(columnInfo.completedOnDateIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.completedOnDateIndex);
    }

    public void realmSet$completedOnDate(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.completedOnDateIndex, row.getIndex(), true);
            } else {
                row.getTable().setDate(columnInfo.completedOnDateIndex, row.getIndex(), (java.util.Date) value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.completedOnDateIndex);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.completedOnDateIndex, (java.util.Date) value);
        }
    }

    @SuppressWarnings("cast")
    public Integer realmGet$completedOnTimestamp() {
        proxyState.getRealm$realm().checkIfValid();
        // Same null mapping as realmGet$enrolledOnTimestamp; a stored 0 comes back as 0, not null.
        if (proxyState.getRow$realm().isNull(columnInfo.completedOnTimestampIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.completedOnTimestampIndex);
    }

    public void realmSet$completedOnTimestamp(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.completedOnTimestampIndex, row.getIndex(), true);
            } else {
                row.getTable().setLong(columnInfo.completedOnTimestampIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.completedOnTimestampIndex);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.completedOnTimestampIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public Date realmGet$expiredOnDate() {
        proxyState.getRealm$realm().checkIfValid();
        // A null cell yields null; callers must tell an unset expiry apart from a set one by this
        // null.
        if (proxyState.getRow$realm().isNull(columnInfo.expiredOnDateIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.expiredOnDateIndex);
    }

    public void realmSet$expiredOnDate(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.expiredOnDateIndex, row.getIndex(), true);
            } else {
                row.getTable().setDate(columnInfo.expiredOnDateIndex, row.getIndex(), (java.util.Date) value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.expiredOnDateIndex);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.expiredOnDateIndex, (java.util.Date) value);
        }
    }

    @SuppressWarnings("cast")
    public Integer realmGet$expiredOnTimestamp() {
        proxyState.getRealm$realm().checkIfValid();
        // getLong cannot report null, hence the isNull test ahead of it.
        if (proxyState.getRow$realm().isNull(columnInfo.expiredOnTimestampIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.expiredOnTimestampIndex);
    }

    public void realmSet$expiredOnTimestamp(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.expiredOnTimestampIndex, row.getIndex(), true);
            } else {
                row.getTable().setLong(columnInfo.expiredOnTimestampIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.expiredOnTimestampIndex);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.expiredOnTimestampIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public int realmGet$companyId() {
        // Required column, so the int is read without a null test and narrowed from the stored
        // long.
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.companyIdIndex);
    }

    /**
     * Required int column; both JSON readers reject null for it, and an absent key leaves the
     * row's current or initial value.
     */
    public void realmSet$companyId(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.companyIdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.companyIdIndex, value);
    }

    @SuppressWarnings("cast")
    public ca.dortaro.safetymanager.db.LMSCourse realmGet$course() {
        proxyState.getRealm$realm().checkIfValid();
        // A null link is detected with isNullLink before getLink is read, so an unset course
        // returns null instead of resolving a row.
        if (proxyState.getRow$realm().isNullLink(columnInfo.courseIndex)) {
            return null;
        }
        // Resolves the linked row index into an LMSCourse through the realm's get, passing false
        // for accepting defaults and an empty exclusion list.
        return proxyState.getRealm$realm().get(ca.dortaro.safetymanager.db.LMSCourse.class, proxyState.getRow$realm().getLink(columnInfo.courseIndex), false, Collections.<String>emptyList());
    }

    public void realmSet$course(ca.dortaro.safetymanager.db.LMSCourse value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // During construction the link is left alone when the creating call put course in its
            // exclusion list, as createOrUpdateUsingJsonObject does when the JSON carries a course
            // that it sets itself later on.
            if (proxyState.getExcludeFields$realm().contains("course")) {
                return;
            }
            // An unmanaged course is first copied into this realm with copyToRealm so that the
            // link can point at a real row; the cast means this branch requires the proxy's realm
            // to be a Realm.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }

            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.courseIndex);
            } else {
                proxyState.checkValidObject(value);
                // The link stores the target's row index, taken from the course proxy's own state.
                row.getTable().setLink(columnInfo.courseIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Outside construction a null clears the link and returns early. A non-null value is not
        // copied first: it goes to checkValidObject and its row index is then linked, and the cast
        // to RealmObjectProxy requires it to be a proxy.
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.courseIndex);
            return;
        }
        proxyState.checkValidObject(value);
        proxyState.getRow$realm().setLink(columnInfo.courseIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Turns a JSONObject into a managed LMSCourseUser. With update true it first looks for a row
     * whose id equals the JSON id and, if one exists, wraps that row; otherwise it creates a new
     * row keyed by the JSON id. Only keys present in the JSON are then written, so on an existing
     * row absent keys keep their stored values. A nested course object goes through the same
     * method of LMSCourseRealmProxy with the same update flag.
     */
    @SuppressWarnings("cast")
    public static ca.dortaro.safetymanager.db.LMSCourseUser createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Collects properties the new object must not initialize during construction; course is
        // the only name this method ever adds.
        final List<String> excludeFields = new ArrayList<String>(1);
        ca.dortaro.safetymanager.db.LMSCourseUser obj = null;
        if (update) {
            Table table = realm.getTable(ca.dortaro.safetymanager.db.LMSCourseUser.class);
            final LMSCourseUserColumnInfo columnInfo = (LMSCourseUserColumnInfo) realm.getSchema().getColumnInfo(ca.dortaro.safetymanager.db.LMSCourseUser.class);
            long pkColumnIndex = columnInfo.idIndex;
            long rowIndex = Table.NO_MATCH;
            // org.json's isNull is also true for a missing key, so a JSON object without id skips
            // the lookup, falls through to creation and then fails with the missing-primary-key
            // error below.
            if (!json.isNull("id")) {
                // The id is read as a long and searched in the id column; NO_MATCH, whether from
                // this search or from the skipped lookup, means there is no existing row to
                // update.
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("id"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The context is filled only for the constructor call so that
                    // realm$injectObjectContext binds the new proxy to the found row, and it is
                    // cleared in finally so that a failing constructor does not leave it set for
                    // the next object.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(ca.dortaro.safetymanager.db.LMSCourseUser.class), false, Collections.<String> emptyList());
                    obj = new io.realm.LMSCourseUserRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            // When the JSON carries course, the new object is told to skip course during
            // construction; the link is set from the JSON further down.
            if (json.has("course")) {
                excludeFields.add("course");
            }
            if (json.has("id")) {
                // A JSON id of null passes null as the primary key to createObjectInternal; a
                // numeric id is read with getInt and passed instead.
                if (json.isNull("id")) {
                    obj = (io.realm.LMSCourseUserRealmProxy) realm.createObjectInternal(ca.dortaro.safetymanager.db.LMSCourseUser.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.LMSCourseUserRealmProxy) realm.createObjectInternal(ca.dortaro.safetymanager.db.LMSCourseUser.class, json.getInt("id"), true, excludeFields);
                }
            } else {
                // Reached only when no existing row was found; without an id key nothing can be
                // created, so the method stops before any other field is read.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            }
        }

        // From here each present key is applied through the proxy setters, which take their normal
        // branch because construction has finished; id is not in this list because it was fixed
        // when the row was created or found.
        if (json.has("entityTag")) {
                if (json.isNull("entityTag")) {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$entityTag(null);
                } else {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$entityTag((String) json.getString("entityTag"));
                }
            }
            // Required columns turn an explicit JSON null into IllegalArgumentException, while an
            // absent key leaves the column untouched. Setters that already ran for earlier keys
            // are not undone by this method when it throws.
            if (json.has("deletedFlag")) {
                if (json.isNull("deletedFlag")) {
                    throw new IllegalArgumentException("Trying to set non-nullable field 'deletedFlag' to null.");
                } else {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$deletedFlag((boolean) json.getBoolean("deletedFlag"));
                }
            }
            if (json.has("locallyModifiedFlag")) {
                if (json.isNull("locallyModifiedFlag")) {
                    throw new IllegalArgumentException("Trying to set non-nullable field 'locallyModifiedFlag' to null.");
                } else {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$locallyModifiedFlag((boolean) json.getBoolean("locallyModifiedFlag"));
                }
            }
            if (json.has("creationTimestamp")) {
                if (json.isNull("creationTimestamp")) {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$creationTimestamp(null);
                } else {
                    // A date may arrive as a string, which JsonUtils.stringToDate parses, or as
                    // any other value, which getLong reads as milliseconds, so 1000 becomes new
                    // Date(1000).
                    Object timestamp = json.get("creationTimestamp");
                    if (timestamp instanceof String) {
                        ((LMSCourseUserRealmProxyInterface) obj).realmSet$creationTimestamp(JsonUtils.stringToDate((String) timestamp));
                    } else {
                        ((LMSCourseUserRealmProxyInterface) obj).realmSet$creationTimestamp(new Date(json.getLong("creationTimestamp")));
                    }
                }
            }
            if (json.has("lmscourseId")) {
                if (json.isNull("lmscourseId")) {
                    throw new IllegalArgumentException("Trying to set non-nullable field 'lmscourseId' to null.");
                } else {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$lmscourseId((int) json.getInt("lmscourseId"));
                }
            }
            if (json.has("userId")) {
                if (json.isNull("userId")) {
                    throw new IllegalArgumentException("Trying to set non-nullable field 'userId' to null.");
                } else {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$userId((int) json.getInt("userId"));
                }
            }
            if (json.has("lmsuserId")) {
                if (json.isNull("lmsuserId")) {
                    throw new IllegalArgumentException("Trying to set non-nullable field 'lmsuserId' to null.");
                } else {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$lmsuserId((int) json.getInt("lmsuserId"));
                }
            }
            if (json.has("role")) {
                if (json.isNull("role")) {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$role(null);
                } else {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$role((String) json.getString("role"));
                }
            }
            if (json.has("enrolledOnDate")) {
                if (json.isNull("enrolledOnDate")) {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$enrolledOnDate(null);
                } else {
                    Object timestamp = json.get("enrolledOnDate");
                    if (timestamp instanceof String) {
                        ((LMSCourseUserRealmProxyInterface) obj).realmSet$enrolledOnDate(JsonUtils.stringToDate((String) timestamp));
                    } else {
                        ((LMSCourseUserRealmProxyInterface) obj).realmSet$enrolledOnDate(new Date(json.getLong("enrolledOnDate")));
                    }
                }
            }
            if (json.has("enrolledOnTimestamp")) {
                if (json.isNull("enrolledOnTimestamp")) {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$enrolledOnTimestamp(null);
                } else {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$enrolledOnTimestamp((int) json.getInt("enrolledOnTimestamp"));
                }
            }
            if (json.has("completionStatus")) {
                if (json.isNull("completionStatus")) {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$completionStatus(null);
                } else {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$completionStatus((String) json.getString("completionStatus"));
                }
            }
            if (json.has("completionPercentage")) {
                if (json.isNull("completionPercentage")) {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$completionPercentage(null);
                } else {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$completionPercentage((int) json.getInt("completionPercentage"));
                }
            }
            if (json.has("completedOnDate")) {
                if (json.isNull("completedOnDate")) {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$completedOnDate(null);
                } else {
                    Object timestamp = json.get("completedOnDate");
                    if (timestamp instanceof String) {
                        ((LMSCourseUserRealmProxyInterface) obj).realmSet$completedOnDate(JsonUtils.stringToDate((String) timestamp));
                    } else {
                        ((LMSCourseUserRealmProxyInterface) obj).realmSet$completedOnDate(new Date(json.getLong("completedOnDate")));
                    }
                }
            }
            if (json.has("completedOnTimestamp")) {
                if (json.isNull("completedOnTimestamp")) {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$completedOnTimestamp(null);
                } else {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$completedOnTimestamp((int) json.getInt("completedOnTimestamp"));
                }
            }
            if (json.has("expiredOnDate")) {
                if (json.isNull("expiredOnDate")) {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$expiredOnDate(null);
                } else {
                    Object timestamp = json.get("expiredOnDate");
                    if (timestamp instanceof String) {
                        ((LMSCourseUserRealmProxyInterface) obj).realmSet$expiredOnDate(JsonUtils.stringToDate((String) timestamp));
                    } else {
                        ((LMSCourseUserRealmProxyInterface) obj).realmSet$expiredOnDate(new Date(json.getLong("expiredOnDate")));
                    }
                }
            }
            if (json.has("expiredOnTimestamp")) {
                if (json.isNull("expiredOnTimestamp")) {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$expiredOnTimestamp(null);
                } else {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$expiredOnTimestamp((int) json.getInt("expiredOnTimestamp"));
                }
            }
            if (json.has("companyId")) {
                if (json.isNull("companyId")) {
                    throw new IllegalArgumentException("Trying to set non-nullable field 'companyId' to null.");
                } else {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$companyId((int) json.getInt("companyId"));
                }
            }
            if (json.has("course")) {
                if (json.isNull("course")) {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$course(null);
                } else {
                    // The nested course is created or updated first and only then linked; the
                    // recursion passes the same realm and update flag.
                    ca.dortaro.safetymanager.db.LMSCourse courseObj = io.realm.LMSCourseRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("course"), update);
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$course(courseObj);
                }
            }
        // The result is either a proxy over an existing row or a newly created one; callers cannot
        // tell which from the returned object.
        return obj;
    }

    /**
     * Builds the object from a token stream with no lookup and no update mode: values go into an
     * unmanaged LMSCourseUser first, and the whole object is copied into the realm only after the
     * closing brace has been read.
     */
    @SuppressWarnings("cast")
    public static ca.dortaro.safetymanager.db.LMSCourseUser createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Set only when a non-null id is read; because the check comes after endObject, the id may
        // appear anywhere among the keys.
        boolean jsonHasPrimaryKey = false;
        final ca.dortaro.safetymanager.db.LMSCourseUser obj = new ca.dortaro.safetymanager.db.LMSCourseUser();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("entityTag")) {
                // Each branch peeks before reading: a NULL token must be consumed with skipValue
                // before the setter runs, or the reader would still be positioned on it when the
                // loop calls nextName.
                if (reader.peek() != JsonToken.NULL) {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$entityTag((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$entityTag(null);
                }
            } else if (name.equals("deletedFlag")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$deletedFlag((boolean) reader.nextBoolean());
                } else {
                    // The null token is consumed before throwing, but the exception ends parsing
                    // of the whole stream.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'deletedFlag' to null.");
                }
            } else if (name.equals("locallyModifiedFlag")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$locallyModifiedFlag((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'locallyModifiedFlag' to null.");
                }
            } else if (name.equals("creationTimestamp")) {
                // Dates accept three forms: a null token clears the field, a number is taken as
                // milliseconds, and anything else is read as a string and parsed by
                // JsonUtils.stringToDate.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$creationTimestamp(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    // Only timestamps of zero or more are applied; a number such as -1 or -5000 is
                    // consumed and dropped, leaving the field at whatever the unmanaged object
                    // already held.
                    if (timestamp > -1) {
                        ((LMSCourseUserRealmProxyInterface) obj).realmSet$creationTimestamp(new Date(timestamp));
                    }
                } else {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$creationTimestamp(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("id")) {
                // realmSet$id is called on a plain LMSCourseUser here, not on a proxy, so the
                // proxy's primary-key restriction does not apply to it.
                if (reader.peek() != JsonToken.NULL) {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$id((int) reader.nextInt());
                    jsonHasPrimaryKey = true;
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'id' to null.");
                }
            } else if (name.equals("lmscourseId")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$lmscourseId((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'lmscourseId' to null.");
                }
            } else if (name.equals("userId")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$userId((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'userId' to null.");
                }
            } else if (name.equals("lmsuserId")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$lmsuserId((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'lmsuserId' to null.");
                }
            } else if (name.equals("role")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$role((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$role(null);
                }
            } else if (name.equals("enrolledOnDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$enrolledOnDate(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((LMSCourseUserRealmProxyInterface) obj).realmSet$enrolledOnDate(new Date(timestamp));
                    }
                } else {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$enrolledOnDate(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("enrolledOnTimestamp")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$enrolledOnTimestamp((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$enrolledOnTimestamp(null);
                }
            } else if (name.equals("completionStatus")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$completionStatus((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$completionStatus(null);
                }
            } else if (name.equals("completionPercentage")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$completionPercentage((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$completionPercentage(null);
                }
            } else if (name.equals("completedOnDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$completedOnDate(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((LMSCourseUserRealmProxyInterface) obj).realmSet$completedOnDate(new Date(timestamp));
                    }
                } else {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$completedOnDate(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("completedOnTimestamp")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$completedOnTimestamp((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$completedOnTimestamp(null);
                }
            } else if (name.equals("expiredOnDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$expiredOnDate(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((LMSCourseUserRealmProxyInterface) obj).realmSet$expiredOnDate(new Date(timestamp));
                    }
                } else {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$expiredOnDate(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("expiredOnTimestamp")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$expiredOnTimestamp((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$expiredOnTimestamp(null);
                }
            } else if (name.equals("companyId")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$companyId((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'companyId' to null.");
                }
            } else if (name.equals("course")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$course(null);
                } else {
                    // The nested course is read from the same reader; the loop's next nextName
                    // call relies on that call having consumed the entire nested object.
                    ca.dortaro.safetymanager.db.LMSCourse courseObj = io.realm.LMSCourseRealmProxy.createUsingJsonStream(realm, reader);
                    ((LMSCourseUserRealmProxyInterface) obj).realmSet$course(courseObj);
                }
            } else {
                // Unknown keys are skipped, so extra properties in the stream are tolerated rather
                // than rejected.
                reader.skipValue();
            }
        }
        reader.endObject();
        // A stream with no id key, or with id only appearing as null, never reaches the realm.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
        }
        // Only here does the data reach the realm: copyToRealm turns the finished unmanaged object
        // into a managed one.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed counterpart of object. A proxy already in a realm at the same path on the
     * same thread is returned unchanged, and one from another thread is refused. Otherwise, with
     * update true and an existing row with the same id, that row is wrapped and overwritten by
     * update; in any other case copy creates a new row.
     */
    public static ca.dortaro.safetymanager.db.LMSCourseUser copyOrUpdate(Realm realm, LMSCourseUser object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy)object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                // Thread ids are compared before paths, so an object from another thread is
                // refused even when its realm has the same path.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same file on the same thread: the object is already managed where it belongs, so
                // no copy is made and the cache is not consulted.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed counterparts for the whole operation, so
        // an object met again through links is not copied twice.
        RealmObjectProxy cachedRealmObject = (RealmObjectProxy)cache.get(object);
        if (cachedRealmObject != null) {
            return (LMSCourseUser) cachedRealmObject;
        }

        LMSCourseUser realmObject = null;
        // canUpdate starts as the caller's flag and drops to false when no row has this id, which
        // turns the request into a plain copy.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(ca.dortaro.safetymanager.db.LMSCourseUser.class);
            long pkColumnIndex = ((LMSCourseUserColumnInfo) realm.getSchema().getColumnInfo(ca.dortaro.safetymanager.db.LMSCourseUser.class)).idIndex;
            long rowIndex = table.findFirstLong(pkColumnIndex, ((LMSCourseUserRealmProxyInterface) object).realmGet$id());
            if (rowIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    // The wrapping proxy is cached before update runs, so a link chain that leads
                    // back to the same source object resolves to this proxy instead of being
                    // processed again.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(ca.dortaro.safetymanager.db.LMSCourseUser.class), false, Collections.<String> emptyList());
                    realmObject = new io.realm.LMSCourseUserRealmProxy();
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        // copy still receives the caller's update flag, which it forwards when handling the linked
        // course even though this object's own row is new.
        return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * Creates a new row keyed by newObject's id and copies every other field through the setters.
     * The new row is cached before its fields are written, so a later encounter of newObject in
     * the same operation returns this row.
     */
    public static ca.dortaro.safetymanager.db.LMSCourseUser copy(Realm realm, LMSCourseUser newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = (RealmObjectProxy)cache.get(newObject);
        if (cachedRealmObject != null) {
            return (LMSCourseUser) cachedRealmObject;
        }

        // Passing false for default values means values assigned during construction are not
        // written into the new row; every field is set explicitly below instead, and id is not set
        // by a setter because it is passed here as the key.
        LMSCourseUser realmObject = realm.createObjectInternal(ca.dortaro.safetymanager.db.LMSCourseUser.class, ((LMSCourseUserRealmProxyInterface) newObject).realmGet$id(), false, Collections.<String>emptyList());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$entityTag(((LMSCourseUserRealmProxyInterface) newObject).realmGet$entityTag());
        ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$deletedFlag(((LMSCourseUserRealmProxyInterface) newObject).realmGet$deletedFlag());
        ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$locallyModifiedFlag(((LMSCourseUserRealmProxyInterface) newObject).realmGet$locallyModifiedFlag());
        ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$creationTimestamp(((LMSCourseUserRealmProxyInterface) newObject).realmGet$creationTimestamp());
        ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$lmscourseId(((LMSCourseUserRealmProxyInterface) newObject).realmGet$lmscourseId());
        ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$userId(((LMSCourseUserRealmProxyInterface) newObject).realmGet$userId());
        ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$lmsuserId(((LMSCourseUserRealmProxyInterface) newObject).realmGet$lmsuserId());
        ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$role(((LMSCourseUserRealmProxyInterface) newObject).realmGet$role());
        ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$enrolledOnDate(((LMSCourseUserRealmProxyInterface) newObject).realmGet$enrolledOnDate());
        ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$enrolledOnTimestamp(((LMSCourseUserRealmProxyInterface) newObject).realmGet$enrolledOnTimestamp());
        ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$completionStatus(((LMSCourseUserRealmProxyInterface) newObject).realmGet$completionStatus());
        ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$completionPercentage(((LMSCourseUserRealmProxyInterface) newObject).realmGet$completionPercentage());
        ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$completedOnDate(((LMSCourseUserRealmProxyInterface) newObject).realmGet$completedOnDate());
        ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$completedOnTimestamp(((LMSCourseUserRealmProxyInterface) newObject).realmGet$completedOnTimestamp());
        ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$expiredOnDate(((LMSCourseUserRealmProxyInterface) newObject).realmGet$expiredOnDate());
        ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$expiredOnTimestamp(((LMSCourseUserRealmProxyInterface) newObject).realmGet$expiredOnTimestamp());
        ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$companyId(((LMSCourseUserRealmProxyInterface) newObject).realmGet$companyId());

        ca.dortaro.safetymanager.db.LMSCourse courseObj = ((LMSCourseUserRealmProxyInterface) newObject).realmGet$course();
        if (courseObj != null) {
            // A course already handled in this operation is reused from the cache; otherwise it is
            // copied or updated with the same update flag, and a null course clears the link.
            ca.dortaro.safetymanager.db.LMSCourse cachecourse = (ca.dortaro.safetymanager.db.LMSCourse) cache.get(courseObj);
            if (cachecourse != null) {
                ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$course(cachecourse);
            } else {
                ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$course(io.realm.LMSCourseRealmProxy.copyOrUpdate(realm, courseObj, update, cache));
            }
        } else {
            ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$course(null);
        }
        return realmObject;
    }

    /**
     * Writes one object straight into the table through native calls without building proxies and
     * returns its row index. An object already managed by a realm at the same path is not written;
     * its row index is returned as is. An id that already exists in the table is refused through
     * throwDuplicatePrimaryKeyException, so insert never overwrites.
     */
    public static long insert(Realm realm, LMSCourseUser object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(ca.dortaro.safetymanager.db.LMSCourseUser.class);
        long tableNativePtr = table.getNativePtr();
        LMSCourseUserColumnInfo columnInfo = (LMSCourseUserColumnInfo) realm.getSchema().getColumnInfo(ca.dortaro.safetymanager.db.LMSCourseUser.class);
        long pkColumnIndex = columnInfo.idIndex;
        long rowIndex = Table.NO_MATCH;
        Integer primaryKeyValue = ((LMSCourseUserRealmProxyInterface) object).realmGet$id();
        // primaryKeyValue is boxed from the int getter, so it is never null and the id lookup
        // always runs.
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((LMSCourseUserRealmProxyInterface) object).realmGet$id());
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((LMSCourseUserRealmProxyInterface) object).realmGet$id());
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row is cached before links are followed, so any later lookup of this object in the
        // same cache yields this row index.
        cache.put(object, rowIndex);
        String realmGet$entityTag = ((LMSCourseUserRealmProxyInterface) object).realmGet$entityTag();
        // Nullable values are written only when non-null, leaving a freshly created row at its
        // initial value for that column, unlike insertOrUpdate, which writes null explicitly.
        if (realmGet$entityTag != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.entityTagIndex, rowIndex, realmGet$entityTag, false);
        }
        // Required columns are written unconditionally; their getters return primitives and cannot
        // be null.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.deletedFlagIndex, rowIndex, ((LMSCourseUserRealmProxyInterface) object).realmGet$deletedFlag(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.locallyModifiedFlagIndex, rowIndex, ((LMSCourseUserRealmProxyInterface) object).realmGet$locallyModifiedFlag(), false);
        java.util.Date realmGet$creationTimestamp = ((LMSCourseUserRealmProxyInterface) object).realmGet$creationTimestamp();
        if (realmGet$creationTimestamp != null) {
            // Dates are stored through nativeSetTimestamp as their getTime() millisecond value.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.creationTimestampIndex, rowIndex, realmGet$creationTimestamp.getTime(), false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.lmscourseIdIndex, rowIndex, ((LMSCourseUserRealmProxyInterface) object).realmGet$lmscourseId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, ((LMSCourseUserRealmProxyInterface) object).realmGet$userId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.lmsuserIdIndex, rowIndex, ((LMSCourseUserRealmProxyInterface) object).realmGet$lmsuserId(), false);
        String realmGet$role = ((LMSCourseUserRealmProxyInterface) object).realmGet$role();
        if (realmGet$role != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.roleIndex, rowIndex, realmGet$role, false);
        }
        java.util.Date realmGet$enrolledOnDate = ((LMSCourseUserRealmProxyInterface) object).realmGet$enrolledOnDate();
        if (realmGet$enrolledOnDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.enrolledOnDateIndex, rowIndex, realmGet$enrolledOnDate.getTime(), false);
        }
        Number realmGet$enrolledOnTimestamp = ((LMSCourseUserRealmProxyInterface) object).realmGet$enrolledOnTimestamp();
        if (realmGet$enrolledOnTimestamp != null) {
            // The boxed Integer is held as a Number and widened with longValue for nativeSetLong.
            Table.nativeSetLong(tableNativePtr, columnInfo.enrolledOnTimestampIndex, rowIndex, realmGet$enrolledOnTimestamp.longValue(), false);
        }
        String realmGet$completionStatus = ((LMSCourseUserRealmProxyInterface) object).realmGet$completionStatus();
        if (realmGet$completionStatus != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.completionStatusIndex, rowIndex, realmGet$completionStatus, false);
        }
        Number realmGet$completionPercentage = ((LMSCourseUserRealmProxyInterface) object).realmGet$completionPercentage();
        if (realmGet$completionPercentage != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.completionPercentageIndex, rowIndex, realmGet$completionPercentage.longValue(), false);
        }
        java.util.Date realmGet$completedOnDate = ((LMSCourseUserRealmProxyInterface) object).realmGet$completedOnDate();
        if (realmGet$completedOnDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.completedOnDateIndex, rowIndex, realmGet$completedOnDate.getTime(), false);
        }
        Number realmGet$completedOnTimestamp = ((LMSCourseUserRealmProxyInterface) object).realmGet$completedOnTimestamp();
        if (realmGet$completedOnTimestamp != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.completedOnTimestampIndex, rowIndex, realmGet$completedOnTimestamp.longValue(), false);
        }
        java.util.Date realmGet$expiredOnDate = ((LMSCourseUserRealmProxyInterface) object).realmGet$expiredOnDate();
        if (realmGet$expiredOnDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.expiredOnDateIndex, rowIndex, realmGet$expiredOnDate.getTime(), false);
        }
        Number realmGet$expiredOnTimestamp = ((LMSCourseUserRealmProxyInterface) object).realmGet$expiredOnTimestamp();
        if (realmGet$expiredOnTimestamp != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.expiredOnTimestampIndex, rowIndex, realmGet$expiredOnTimestamp.longValue(), false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.companyIdIndex, rowIndex, ((LMSCourseUserRealmProxyInterface) object).realmGet$companyId(), false);

        ca.dortaro.safetymanager.db.LMSCourse coursecourse = ((LMSCourseUserRealmProxyInterface) object).realmGet$course();
        if (coursecourse != null) {
            // The course row index comes from the cache when that course was already inserted in
            // this operation; otherwise LMSCourseRealmProxy.insert writes it and its index is
            // linked. A null course leaves the new row's link unset.
            Long cachecourse = cache.get(coursecourse);
            if (cachecourse == null) {
                cachecourse = io.realm.LMSCourseRealmProxy.insert(realm, coursecourse, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.courseIndex, rowIndex, cachecourse, false);
        }

        return rowIndex;
    }

    /**
     * Batch form of insert that shares one table handle and one column info across the iterator.
     * Objects already present as keys in the cache are skipped, so an object appearing twice, or
     * already inserted through a link, is written once.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(ca.dortaro.safetymanager.db.LMSCourseUser.class);
        long tableNativePtr = table.getNativePtr();
        LMSCourseUserColumnInfo columnInfo = (LMSCourseUserColumnInfo) realm.getSchema().getColumnInfo(ca.dortaro.safetymanager.db.LMSCourseUser.class);
        long pkColumnIndex = columnInfo.idIndex;
        LMSCourseUser object = null;
        while (objects.hasNext()) {
            object = (LMSCourseUser) objects.next();
            if(!cache.containsKey(object)) {
                // A proxy already in this realm is only recorded in the cache with its existing
                // row index; nothing is written for it.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                } else {
                    long rowIndex = Table.NO_MATCH;
                    Integer primaryKeyValue = ((LMSCourseUserRealmProxyInterface) object).realmGet$id();
                    if (primaryKeyValue != null) {
                        rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((LMSCourseUserRealmProxyInterface) object).realmGet$id());
                    }
                    if (rowIndex == Table.NO_MATCH) {
                        rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((LMSCourseUserRealmProxyInterface) object).realmGet$id());
                    } else {
                        // As in the single insert, an id already in the table aborts the batch;
                        // rows written for earlier objects are not removed by this method.
                        Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                    }
                    cache.put(object, rowIndex);
                    String realmGet$entityTag = ((LMSCourseUserRealmProxyInterface) object).realmGet$entityTag();
                    if (realmGet$entityTag != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.entityTagIndex, rowIndex, realmGet$entityTag, false);
                    }
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.deletedFlagIndex, rowIndex, ((LMSCourseUserRealmProxyInterface) object).realmGet$deletedFlag(), false);
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.locallyModifiedFlagIndex, rowIndex, ((LMSCourseUserRealmProxyInterface) object).realmGet$locallyModifiedFlag(), false);
                    java.util.Date realmGet$creationTimestamp = ((LMSCourseUserRealmProxyInterface) object).realmGet$creationTimestamp();
                    if (realmGet$creationTimestamp != null) {
                        Table.nativeSetTimestamp(tableNativePtr, columnInfo.creationTimestampIndex, rowIndex, realmGet$creationTimestamp.getTime(), false);
                    }
                    Table.nativeSetLong(tableNativePtr, columnInfo.lmscourseIdIndex, rowIndex, ((LMSCourseUserRealmProxyInterface) object).realmGet$lmscourseId(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, ((LMSCourseUserRealmProxyInterface) object).realmGet$userId(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.lmsuserIdIndex, rowIndex, ((LMSCourseUserRealmProxyInterface) object).realmGet$lmsuserId(), false);
                    String realmGet$role = ((LMSCourseUserRealmProxyInterface) object).realmGet$role();
                    if (realmGet$role != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.roleIndex, rowIndex, realmGet$role, false);
                    }
                    java.util.Date realmGet$enrolledOnDate = ((LMSCourseUserRealmProxyInterface) object).realmGet$enrolledOnDate();
                    if (realmGet$enrolledOnDate != null) {
                        Table.nativeSetTimestamp(tableNativePtr, columnInfo.enrolledOnDateIndex, rowIndex, realmGet$enrolledOnDate.getTime(), false);
                    }
                    Number realmGet$enrolledOnTimestamp = ((LMSCourseUserRealmProxyInterface) object).realmGet$enrolledOnTimestamp();
                    if (realmGet$enrolledOnTimestamp != null) {
                        Table.nativeSetLong(tableNativePtr, columnInfo.enrolledOnTimestampIndex, rowIndex, realmGet$enrolledOnTimestamp.longValue(), false);
                    }
                    String realmGet$completionStatus = ((LMSCourseUserRealmProxyInterface) object).realmGet$completionStatus();
                    if (realmGet$completionStatus != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.completionStatusIndex, rowIndex, realmGet$completionStatus, false);
                    }
                    Number realmGet$completionPercentage = ((LMSCourseUserRealmProxyInterface) object).realmGet$completionPercentage();
                    if (realmGet$completionPercentage != null) {
                        Table.nativeSetLong(tableNativePtr, columnInfo.completionPercentageIndex, rowIndex, realmGet$completionPercentage.longValue(), false);
                    }
                    java.util.Date realmGet$completedOnDate = ((LMSCourseUserRealmProxyInterface) object).realmGet$completedOnDate();
                    if (realmGet$completedOnDate != null) {
                        Table.nativeSetTimestamp(tableNativePtr, columnInfo.completedOnDateIndex, rowIndex, realmGet$completedOnDate.getTime(), false);
                    }
                    Number realmGet$completedOnTimestamp = ((LMSCourseUserRealmProxyInterface) object).realmGet$completedOnTimestamp();
                    if (realmGet$completedOnTimestamp != null) {
                        Table.nativeSetLong(tableNativePtr, columnInfo.completedOnTimestampIndex, rowIndex, realmGet$completedOnTimestamp.longValue(), false);
                    }
                    java.util.Date realmGet$expiredOnDate = ((LMSCourseUserRealmProxyInterface) object).realmGet$expiredOnDate();
                    if (realmGet$expiredOnDate != null) {
                        Table.nativeSetTimestamp(tableNativePtr, columnInfo.expiredOnDateIndex, rowIndex, realmGet$expiredOnDate.getTime(), false);
                    }
                    Number realmGet$expiredOnTimestamp = ((LMSCourseUserRealmProxyInterface) object).realmGet$expiredOnTimestamp();
                    if (realmGet$expiredOnTimestamp != null) {
                        Table.nativeSetLong(tableNativePtr, columnInfo.expiredOnTimestampIndex, rowIndex, realmGet$expiredOnTimestamp.longValue(), false);
                    }
                    Table.nativeSetLong(tableNativePtr, columnInfo.companyIdIndex, rowIndex, ((LMSCourseUserRealmProxyInterface) object).realmGet$companyId(), false);

                    ca.dortaro.safetymanager.db.LMSCourse coursecourse = ((LMSCourseUserRealmProxyInterface) object).realmGet$course();
                    if (coursecourse != null) {
                        Long cachecourse = cache.get(coursecourse);
                        if (cachecourse == null) {
                            cachecourse = io.realm.LMSCourseRealmProxy.insert(realm, coursecourse, cache);
                        }
                        table.setLink(columnInfo.courseIndex, rowIndex, cachecourse, false);
                    }
                }
            }
        }
    }

    /**
     * Like insert, except that an existing row with the same id is reused and overwritten instead
     * of rejected. Because that row may hold old values, every nullable column is written either
     * with the new value or with nativeSetNull, and the course link is cleared when the object has
     * none; a column left out would keep its stale stored value.
     */
    public static long insertOrUpdate(Realm realm, LMSCourseUser object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(ca.dortaro.safetymanager.db.LMSCourseUser.class);
        long tableNativePtr = table.getNativePtr();
        LMSCourseUserColumnInfo columnInfo = (LMSCourseUserColumnInfo) realm.getSchema().getColumnInfo(ca.dortaro.safetymanager.db.LMSCourseUser.class);
        long pkColumnIndex = columnInfo.idIndex;
        long rowIndex = Table.NO_MATCH;
        Integer primaryKeyValue = ((LMSCourseUserRealmProxyInterface) object).realmGet$id();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((LMSCourseUserRealmProxyInterface) object).realmGet$id());
        }
        // No duplicate check: NO_MATCH creates the row, and any other index is the row to
        // overwrite.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((LMSCourseUserRealmProxyInterface) object).realmGet$id());
        }
        cache.put(object, rowIndex);
        String realmGet$entityTag = ((LMSCourseUserRealmProxyInterface) object).realmGet$entityTag();
        if (realmGet$entityTag != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.entityTagIndex, rowIndex, realmGet$entityTag, false);
        } else {
            // Explicit null write: on an existing row, skipping it would leave the old entityTag
            // in place.
            Table.nativeSetNull(tableNativePtr, columnInfo.entityTagIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.deletedFlagIndex, rowIndex, ((LMSCourseUserRealmProxyInterface) object).realmGet$deletedFlag(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.locallyModifiedFlagIndex, rowIndex, ((LMSCourseUserRealmProxyInterface) object).realmGet$locallyModifiedFlag(), false);
        java.util.Date realmGet$creationTimestamp = ((LMSCourseUserRealmProxyInterface) object).realmGet$creationTimestamp();
        if (realmGet$creationTimestamp != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.creationTimestampIndex, rowIndex, realmGet$creationTimestamp.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.creationTimestampIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.lmscourseIdIndex, rowIndex, ((LMSCourseUserRealmProxyInterface) object).realmGet$lmscourseId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, ((LMSCourseUserRealmProxyInterface) object).realmGet$userId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.lmsuserIdIndex, rowIndex, ((LMSCourseUserRealmProxyInterface) object).realmGet$lmsuserId(), false);
        String realmGet$role = ((LMSCourseUserRealmProxyInterface) object).realmGet$role();
        if (realmGet$role != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.roleIndex, rowIndex, realmGet$role, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.roleIndex, rowIndex, false);
        }
        java.util.Date realmGet$enrolledOnDate = ((LMSCourseUserRealmProxyInterface) object).realmGet$enrolledOnDate();
        if (realmGet$enrolledOnDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.enrolledOnDateIndex, rowIndex, realmGet$enrolledOnDate.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.enrolledOnDateIndex, rowIndex, false);
        }
        Number realmGet$enrolledOnTimestamp = ((LMSCourseUserRealmProxyInterface) object).realmGet$enrolledOnTimestamp();
        if (realmGet$enrolledOnTimestamp != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.enrolledOnTimestampIndex, rowIndex, realmGet$enrolledOnTimestamp.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.enrolledOnTimestampIndex, rowIndex, false);
        }
        String realmGet$completionStatus = ((LMSCourseUserRealmProxyInterface) object).realmGet$completionStatus();
        if (realmGet$completionStatus != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.completionStatusIndex, rowIndex, realmGet$completionStatus, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.completionStatusIndex, rowIndex, false);
        }
        Number realmGet$completionPercentage = ((LMSCourseUserRealmProxyInterface) object).realmGet$completionPercentage();
        if (realmGet$completionPercentage != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.completionPercentageIndex, rowIndex, realmGet$completionPercentage.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.completionPercentageIndex, rowIndex, false);
        }
        java.util.Date realmGet$completedOnDate = ((LMSCourseUserRealmProxyInterface) object).realmGet$completedOnDate();
        if (realmGet$completedOnDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.completedOnDateIndex, rowIndex, realmGet$completedOnDate.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.completedOnDateIndex, rowIndex, false);
        }
        Number realmGet$completedOnTimestamp = ((LMSCourseUserRealmProxyInterface) object).realmGet$completedOnTimestamp();
        if (realmGet$completedOnTimestamp != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.completedOnTimestampIndex, rowIndex, realmGet$completedOnTimestamp.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.completedOnTimestampIndex, rowIndex, false);
        }
        java.util.Date realmGet$expiredOnDate = ((LMSCourseUserRealmProxyInterface) object).realmGet$expiredOnDate();
        if (realmGet$expiredOnDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.expiredOnDateIndex, rowIndex, realmGet$expiredOnDate.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.expiredOnDateIndex, rowIndex, false);
        }
        Number realmGet$expiredOnTimestamp = ((LMSCourseUserRealmProxyInterface) object).realmGet$expiredOnTimestamp();
        if (realmGet$expiredOnTimestamp != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.expiredOnTimestampIndex, rowIndex, realmGet$expiredOnTimestamp.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.expiredOnTimestampIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.companyIdIndex, rowIndex, ((LMSCourseUserRealmProxyInterface) object).realmGet$companyId(), false);

        ca.dortaro.safetymanager.db.LMSCourse coursecourse = ((LMSCourseUserRealmProxyInterface) object).realmGet$course();
        if (coursecourse != null) {
            Long cachecourse = cache.get(coursecourse);
            if (cachecourse == null) {
                // The linked course is written with LMSCourseRealmProxy.insertOrUpdate, matching
                // this method's overwrite mode, rather than with insert.
                cachecourse = io.realm.LMSCourseRealmProxy.insertOrUpdate(realm, coursecourse, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.courseIndex, rowIndex, cachecourse, false);
        } else {
            // Clears a link that an existing row may still hold from an earlier write.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.courseIndex, rowIndex);
        }

        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate. Cache membership skips repeats, proxies already in this realm
     * are only recorded, and every other object is created or overwritten by id with all columns
     * written, nulls included.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(ca.dortaro.safetymanager.db.LMSCourseUser.class);
        long tableNativePtr = table.getNativePtr();
        LMSCourseUserColumnInfo columnInfo = (LMSCourseUserColumnInfo) realm.getSchema().getColumnInfo(ca.dortaro.safetymanager.db.LMSCourseUser.class);
        long pkColumnIndex = columnInfo.idIndex;
        LMSCourseUser object = null;
        while (objects.hasNext()) {
            object = (LMSCourseUser) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                } else {
                    long rowIndex = Table.NO_MATCH;
                    Integer primaryKeyValue = ((LMSCourseUserRealmProxyInterface) object).realmGet$id();
                    if (primaryKeyValue != null) {
                        rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((LMSCourseUserRealmProxyInterface) object).realmGet$id());
                    }
                    // Both outcomes continue: a new row is created when no id matches, otherwise
                    // the matching row is reused and overwritten below.
                    if (rowIndex == Table.NO_MATCH) {
                        rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((LMSCourseUserRealmProxyInterface) object).realmGet$id());
                    }
                    cache.put(object, rowIndex);
                    String realmGet$entityTag = ((LMSCourseUserRealmProxyInterface) object).realmGet$entityTag();
                    if (realmGet$entityTag != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.entityTagIndex, rowIndex, realmGet$entityTag, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.entityTagIndex, rowIndex, false);
                    }
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.deletedFlagIndex, rowIndex, ((LMSCourseUserRealmProxyInterface) object).realmGet$deletedFlag(), false);
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.locallyModifiedFlagIndex, rowIndex, ((LMSCourseUserRealmProxyInterface) object).realmGet$locallyModifiedFlag(), false);
                    java.util.Date realmGet$creationTimestamp = ((LMSCourseUserRealmProxyInterface) object).realmGet$creationTimestamp();
                    if (realmGet$creationTimestamp != null) {
                        Table.nativeSetTimestamp(tableNativePtr, columnInfo.creationTimestampIndex, rowIndex, realmGet$creationTimestamp.getTime(), false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.creationTimestampIndex, rowIndex, false);
                    }
                    Table.nativeSetLong(tableNativePtr, columnInfo.lmscourseIdIndex, rowIndex, ((LMSCourseUserRealmProxyInterface) object).realmGet$lmscourseId(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, ((LMSCourseUserRealmProxyInterface) object).realmGet$userId(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.lmsuserIdIndex, rowIndex, ((LMSCourseUserRealmProxyInterface) object).realmGet$lmsuserId(), false);
                    String realmGet$role = ((LMSCourseUserRealmProxyInterface) object).realmGet$role();
                    if (realmGet$role != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.roleIndex, rowIndex, realmGet$role, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.roleIndex, rowIndex, false);
                    }
                    java.util.Date realmGet$enrolledOnDate = ((LMSCourseUserRealmProxyInterface) object).realmGet$enrolledOnDate();
                    if (realmGet$enrolledOnDate != null) {
                        Table.nativeSetTimestamp(tableNativePtr, columnInfo.enrolledOnDateIndex, rowIndex, realmGet$enrolledOnDate.getTime(), false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.enrolledOnDateIndex, rowIndex, false);
                    }
                    Number realmGet$enrolledOnTimestamp = ((LMSCourseUserRealmProxyInterface) object).realmGet$enrolledOnTimestamp();
                    if (realmGet$enrolledOnTimestamp != null) {
                        Table.nativeSetLong(tableNativePtr, columnInfo.enrolledOnTimestampIndex, rowIndex, realmGet$enrolledOnTimestamp.longValue(), false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.enrolledOnTimestampIndex, rowIndex, false);
                    }
                    String realmGet$completionStatus = ((LMSCourseUserRealmProxyInterface) object).realmGet$completionStatus();
                    if (realmGet$completionStatus != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.completionStatusIndex, rowIndex, realmGet$completionStatus, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.completionStatusIndex, rowIndex, false);
                    }
                    Number realmGet$completionPercentage = ((LMSCourseUserRealmProxyInterface) object).realmGet$completionPercentage();
                    if (realmGet$completionPercentage != null) {
                        Table.nativeSetLong(tableNativePtr, columnInfo.completionPercentageIndex, rowIndex, realmGet$completionPercentage.longValue(), false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.completionPercentageIndex, rowIndex, false);
                    }
                    java.util.Date realmGet$completedOnDate = ((LMSCourseUserRealmProxyInterface) object).realmGet$completedOnDate();
                    if (realmGet$completedOnDate != null) {
                        Table.nativeSetTimestamp(tableNativePtr, columnInfo.completedOnDateIndex, rowIndex, realmGet$completedOnDate.getTime(), false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.completedOnDateIndex, rowIndex, false);
                    }
                    Number realmGet$completedOnTimestamp = ((LMSCourseUserRealmProxyInterface) object).realmGet$completedOnTimestamp();
                    if (realmGet$completedOnTimestamp != null) {
                        Table.nativeSetLong(tableNativePtr, columnInfo.completedOnTimestampIndex, rowIndex, realmGet$completedOnTimestamp.longValue(), false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.completedOnTimestampIndex, rowIndex, false);
                    }
                    java.util.Date realmGet$expiredOnDate = ((LMSCourseUserRealmProxyInterface) object).realmGet$expiredOnDate();
                    if (realmGet$expiredOnDate != null) {
                        Table.nativeSetTimestamp(tableNativePtr, columnInfo.expiredOnDateIndex, rowIndex, realmGet$expiredOnDate.getTime(), false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.expiredOnDateIndex, rowIndex, false);
                    }
                    Number realmGet$expiredOnTimestamp = ((LMSCourseUserRealmProxyInterface) object).realmGet$expiredOnTimestamp();
                    if (realmGet$expiredOnTimestamp != null) {
                        Table.nativeSetLong(tableNativePtr, columnInfo.expiredOnTimestampIndex, rowIndex, realmGet$expiredOnTimestamp.longValue(), false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.expiredOnTimestampIndex, rowIndex, false);
                    }
                    Table.nativeSetLong(tableNativePtr, columnInfo.companyIdIndex, rowIndex, ((LMSCourseUserRealmProxyInterface) object).realmGet$companyId(), false);

                    ca.dortaro.safetymanager.db.LMSCourse coursecourse = ((LMSCourseUserRealmProxyInterface) object).realmGet$course();
                    if (coursecourse != null) {
                        Long cachecourse = cache.get(coursecourse);
                        if (cachecourse == null) {
                            cachecourse = io.realm.LMSCourseRealmProxy.insertOrUpdate(realm, coursecourse, cache);
                        }
                        Table.nativeSetLink(tableNativePtr, columnInfo.courseIndex, rowIndex, cachecourse, false);
                    } else {
                        Table.nativeNullifyLink(tableNativePtr, columnInfo.courseIndex, rowIndex);
                    }
                }
            }
        }
    }

    /**
     * Produces an unmanaged copy of a managed object, following the course link with currentDepth
     * + 1 up to maxDepth. The copy holds plain values, so later changes to the row do not reach
     * it, and setting fields on it does not write to the realm.
     */
    public static ca.dortaro.safetymanager.db.LMSCourseUser createDetachedCopy(LMSCourseUser realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Returns null past the depth limit or for a null input; for example currentDepth 3 with
        // maxDepth 2 yields null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        LMSCourseUser unmanagedObject;
        // The cache maps each managed object to its unmanaged copy and the smallest depth at which
        // it was filled. Reaching it again at the same or a deeper level reuses the copy as is;
        // reaching it at a shallower level refills the same copy and records the new depth,
        // because links followed from there can go further before hitting maxDepth. Example:
        // filled first at depth 2, then reached at depth 1, it is filled again and minDepth
        // becomes 1.
        if (cachedObject == null) {
            unmanagedObject = new LMSCourseUser();
            // The copy is cached before its fields are filled, so a link chain back to this object
            // finds the cache entry instead of recursing without end.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else if (currentDepth >= cachedObject.minDepth) {
            return (LMSCourseUser) cachedObject.object;
        } else {
            unmanagedObject = (LMSCourseUser) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ((LMSCourseUserRealmProxyInterface) unmanagedObject).realmSet$entityTag(((LMSCourseUserRealmProxyInterface) realmObject).realmGet$entityTag());
        ((LMSCourseUserRealmProxyInterface) unmanagedObject).realmSet$deletedFlag(((LMSCourseUserRealmProxyInterface) realmObject).realmGet$deletedFlag());
        ((LMSCourseUserRealmProxyInterface) unmanagedObject).realmSet$locallyModifiedFlag(((LMSCourseUserRealmProxyInterface) realmObject).realmGet$locallyModifiedFlag());
        ((LMSCourseUserRealmProxyInterface) unmanagedObject).realmSet$creationTimestamp(((LMSCourseUserRealmProxyInterface) realmObject).realmGet$creationTimestamp());
        ((LMSCourseUserRealmProxyInterface) unmanagedObject).realmSet$id(((LMSCourseUserRealmProxyInterface) realmObject).realmGet$id());
        ((LMSCourseUserRealmProxyInterface) unmanagedObject).realmSet$lmscourseId(((LMSCourseUserRealmProxyInterface) realmObject).realmGet$lmscourseId());
        ((LMSCourseUserRealmProxyInterface) unmanagedObject).realmSet$userId(((LMSCourseUserRealmProxyInterface) realmObject).realmGet$userId());
        ((LMSCourseUserRealmProxyInterface) unmanagedObject).realmSet$lmsuserId(((LMSCourseUserRealmProxyInterface) realmObject).realmGet$lmsuserId());
        ((LMSCourseUserRealmProxyInterface) unmanagedObject).realmSet$role(((LMSCourseUserRealmProxyInterface) realmObject).realmGet$role());
        ((LMSCourseUserRealmProxyInterface) unmanagedObject).realmSet$enrolledOnDate(((LMSCourseUserRealmProxyInterface) realmObject).realmGet$enrolledOnDate());
        ((LMSCourseUserRealmProxyInterface) unmanagedObject).realmSet$enrolledOnTimestamp(((LMSCourseUserRealmProxyInterface) realmObject).realmGet$enrolledOnTimestamp());
        ((LMSCourseUserRealmProxyInterface) unmanagedObject).realmSet$completionStatus(((LMSCourseUserRealmProxyInterface) realmObject).realmGet$completionStatus());
        ((LMSCourseUserRealmProxyInterface) unmanagedObject).realmSet$completionPercentage(((LMSCourseUserRealmProxyInterface) realmObject).realmGet$completionPercentage());
        ((LMSCourseUserRealmProxyInterface) unmanagedObject).realmSet$completedOnDate(((LMSCourseUserRealmProxyInterface) realmObject).realmGet$completedOnDate());
        ((LMSCourseUserRealmProxyInterface) unmanagedObject).realmSet$completedOnTimestamp(((LMSCourseUserRealmProxyInterface) realmObject).realmGet$completedOnTimestamp());
        ((LMSCourseUserRealmProxyInterface) unmanagedObject).realmSet$expiredOnDate(((LMSCourseUserRealmProxyInterface) realmObject).realmGet$expiredOnDate());
        ((LMSCourseUserRealmProxyInterface) unmanagedObject).realmSet$expiredOnTimestamp(((LMSCourseUserRealmProxyInterface) realmObject).realmGet$expiredOnTimestamp());
        ((LMSCourseUserRealmProxyInterface) unmanagedObject).realmSet$companyId(((LMSCourseUserRealmProxyInterface) realmObject).realmGet$companyId());

        ((LMSCourseUserRealmProxyInterface) unmanagedObject).realmSet$course(io.realm.LMSCourseRealmProxy.createDetachedCopy(((LMSCourseUserRealmProxyInterface) realmObject).realmGet$course(), currentDepth + 1, maxDepth, cache));

        return unmanagedObject;
    }

    /**
     * Overwrites every field of the managed realmObject with newObject's values, except id, which
     * identifies the row and cannot change. The linked course is taken from the cache or passed to
     * LMSCourseRealmProxy.copyOrUpdate with update forced to true, whatever flag the original
     * caller gave.
     */
    static ca.dortaro.safetymanager.db.LMSCourseUser update(Realm realm, LMSCourseUser realmObject, LMSCourseUser newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$entityTag(((LMSCourseUserRealmProxyInterface) newObject).realmGet$entityTag());
        ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$deletedFlag(((LMSCourseUserRealmProxyInterface) newObject).realmGet$deletedFlag());
        ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$locallyModifiedFlag(((LMSCourseUserRealmProxyInterface) newObject).realmGet$locallyModifiedFlag());
        ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$creationTimestamp(((LMSCourseUserRealmProxyInterface) newObject).realmGet$creationTimestamp());
        ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$lmscourseId(((LMSCourseUserRealmProxyInterface) newObject).realmGet$lmscourseId());
        ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$userId(((LMSCourseUserRealmProxyInterface) newObject).realmGet$userId());
        ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$lmsuserId(((LMSCourseUserRealmProxyInterface) newObject).realmGet$lmsuserId());
        ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$role(((LMSCourseUserRealmProxyInterface) newObject).realmGet$role());
        ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$enrolledOnDate(((LMSCourseUserRealmProxyInterface) newObject).realmGet$enrolledOnDate());
        ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$enrolledOnTimestamp(((LMSCourseUserRealmProxyInterface) newObject).realmGet$enrolledOnTimestamp());
        ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$completionStatus(((LMSCourseUserRealmProxyInterface) newObject).realmGet$completionStatus());
        ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$completionPercentage(((LMSCourseUserRealmProxyInterface) newObject).realmGet$completionPercentage());
        ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$completedOnDate(((LMSCourseUserRealmProxyInterface) newObject).realmGet$completedOnDate());
        ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$completedOnTimestamp(((LMSCourseUserRealmProxyInterface) newObject).realmGet$completedOnTimestamp());
        ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$expiredOnDate(((LMSCourseUserRealmProxyInterface) newObject).realmGet$expiredOnDate());
        ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$expiredOnTimestamp(((LMSCourseUserRealmProxyInterface) newObject).realmGet$expiredOnTimestamp());
        ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$companyId(((LMSCourseUserRealmProxyInterface) newObject).realmGet$companyId());
        // A null course on newObject clears the stored link rather than keeping the old one.
        ca.dortaro.safetymanager.db.LMSCourse courseObj = ((LMSCourseUserRealmProxyInterface) newObject).realmGet$course();
        if (courseObj != null) {
            ca.dortaro.safetymanager.db.LMSCourse cachecourse = (ca.dortaro.safetymanager.db.LMSCourse) cache.get(courseObj);
            if (cachecourse != null) {
                ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$course(cachecourse);
            } else {
                ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$course(io.realm.LMSCourseRealmProxy.copyOrUpdate(realm, courseObj, true, cache));
            }
        } else {
            ((LMSCourseUserRealmProxyInterface) realmObject).realmSet$course(null);
        }
        return realmObject;
    }

    /**
     * Exposes the binding so that other proxies and the static helpers can reach this object's
     * realm and row, as realmSet$course and insert do with their arguments.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines realm path, table name and row index with the 17 and 31 multipliers, the same three
     * parts equals compares, so equal proxies hash alike. The row index is folded to 32 bits by
     * xoring its halves: index 5 contributes 5, and index 4294967299 (2^32 + 3) contributes 1 ^ 3
     * = 2.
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means only another LMSCourseUserRealmProxy can be equal; a plain
        // unmanaged LMSCourseUser never is, even with identical values.
        if (o == null || getClass() != o.getClass()) return false;

        LMSCourseUserRealmProxy aLMSCourseUser = (LMSCourseUserRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aLMSCourseUser.proxyState.getRealm$realm().getPath();
        // Null-safe comparison: two null paths count as equal, one null and one non-null do not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aLMSCourseUser.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same realm and table are not enough; both objects must also sit on the same row index.
        if (proxyState.getRow$realm().getIndex() != aLMSCourseUser.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

    /**
     * Returns the model name under which createExpectedObjectSchemaInfo registers the table.
     */
    public static String getSimpleClassName() {
        return "LMSCourseUser";
    }
}
