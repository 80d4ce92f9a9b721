/*
 * Maps the JourneyCheckpoint model onto a 21-column Realm table whose primary key is the string
 * field guidString. JourneyCheckpointColumnInfo resolves each field name to a column index once
 * per schema snapshot. Every instance accessor then reads or writes its bound row through those
 * indices via proxyState, which realm$injectObjectContext fills from a thread-local context that
 * callers set just before constructing a proxy and clear just after. Static entry points bring
 * data in from a JSONObject, a streaming JsonReader, an unmanaged object (copyOrUpdate, copy,
 * update) or direct native row writes (insert, insertOrUpdate), and createDetachedCopy turns a
 * managed object back into a plain one.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import ca.dortaro.safetymanager.db.JourneyCheckpoint;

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
 * Managed subclass of JourneyCheckpoint. A proxy holds no field values of its own: every realmGet$
 * and realmSet$ call goes to the row held in proxyState, after checkIfValid has run on its Realm.
 * A proxy is therefore only usable while that Realm passes that check. equals and hashCode
 * identify a proxy by where its row lives, not by its field values.
 */
public class JourneyCheckpointRealmProxy extends JourneyCheckpoint
    implements RealmObjectProxy, JourneyCheckpointRealmProxyInterface {

    /**
     * Holds the column index of each of the 21 persisted fields for one schema snapshot. Accessors
     * read these long fields on every call instead of looking columns up by name, so the names
     * registered in the constructor must match the schema built in createExpectedObjectSchemaInfo
     * exactly.
     */
    static final class JourneyCheckpointColumnInfo extends ColumnInfo {
        /**
         * Each index field holds the value addColumnDetails returned for the matching name. The
         * accessors, both insert variants, both insertOrUpdate variants and the primary-key
         * lookups all address columns through these fields.
         */
        long journeyGuidIndex;
        long idIndex;
        long companyIdIndex;
        long journeyIdIndex;
        long nameIndex;
        long departureLocationIndex;
        long estimatedDepartureOnIndex;
        long arrivalLocationIndex;
        long estimatedArrivalOnIndex;
        long travelMethodIdIndex;
        long descriptionIndex;
        long arrivalPointLatitudeIndex;
        long arrivalPointLongitudeIndex;
        long departurePointLatitudeIndex;
        long departurePointLongitudeIndex;
        long isCompletedIndex;
        long guidStringIndex;
        long entityTagIndex;
        long deletedFlagIndex;
        long locallyModifiedFlagIndex;
        long creationTimestampIndex;

        /**
         * Resolves every field name against the "JourneyCheckpoint" object schema from the given
         * snapshot. super(21) sizes the base map for exactly the 21 names registered below. Adding
         * a persisted field therefore needs a new index field, a line here, a line in
         * copy(ColumnInfo, ColumnInfo), a schema builder entry, a FIELD_NAMES entry and a higher
         * count, or the field will have no column index.
         */
        JourneyCheckpointColumnInfo(OsSchemaInfo schemaInfo) {
            super(21);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("JourneyCheckpoint");
            this.journeyGuidIndex = addColumnDetails("journeyGuid", objectSchemaInfo);
            this.idIndex = addColumnDetails("id", objectSchemaInfo);
            this.companyIdIndex = addColumnDetails("companyId", objectSchemaInfo);
            this.journeyIdIndex = addColumnDetails("journeyId", objectSchemaInfo);
            this.nameIndex = addColumnDetails("name", objectSchemaInfo);
            this.departureLocationIndex = addColumnDetails("departureLocation", objectSchemaInfo);
            this.estimatedDepartureOnIndex = addColumnDetails("estimatedDepartureOn", objectSchemaInfo);
            this.arrivalLocationIndex = addColumnDetails("arrivalLocation", objectSchemaInfo);
            this.estimatedArrivalOnIndex = addColumnDetails("estimatedArrivalOn", objectSchemaInfo);
            this.travelMethodIdIndex = addColumnDetails("travelMethodId", objectSchemaInfo);
            this.descriptionIndex = addColumnDetails("description", objectSchemaInfo);
            this.arrivalPointLatitudeIndex = addColumnDetails("arrivalPointLatitude", objectSchemaInfo);
            this.arrivalPointLongitudeIndex = addColumnDetails("arrivalPointLongitude", objectSchemaInfo);
            this.departurePointLatitudeIndex = addColumnDetails("departurePointLatitude", objectSchemaInfo);
            this.departurePointLongitudeIndex = addColumnDetails("departurePointLongitude", objectSchemaInfo);
            this.isCompletedIndex = addColumnDetails("isCompleted", objectSchemaInfo);
            this.guidStringIndex = addColumnDetails("guidString", objectSchemaInfo);
            this.entityTagIndex = addColumnDetails("entityTag", objectSchemaInfo);
            this.deletedFlagIndex = addColumnDetails("deletedFlag", objectSchemaInfo);
            this.locallyModifiedFlagIndex = addColumnDetails("locallyModifiedFlag", objectSchemaInfo);
            this.creationTimestampIndex = addColumnDetails("creationTimestamp", objectSchemaInfo);
        }

        /**
         * Copy constructor behind copy(boolean). The base class copies its own state first, then
         * copy(src, this) transfers the 21 index fields, which exist only in this subclass. The
         * order matters, because the subclass fields are still 0 until that second step runs.
         */
        JourneyCheckpointColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Returns a new instance carrying the same indices. The mutable flag is passed unchanged
         * to the base class, which decides what a mutable copy permits.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new JourneyCheckpointColumnInfo(this, mutable);
        }

        /**
         * Both arguments are cast to this class, so passing any other ColumnInfo subclass fails
         * with ClassCastException. Every index field has to be listed below; a field left out
         * would stay at its default 0 in the copy, pointing accessors at column 0 instead of their
         * own column.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final JourneyCheckpointColumnInfo src = (JourneyCheckpointColumnInfo) rawSrc;
            final JourneyCheckpointColumnInfo dst = (JourneyCheckpointColumnInfo) rawDst;
            dst.journeyGuidIndex = src.journeyGuidIndex;
            dst.idIndex = src.idIndex;
            dst.companyIdIndex = src.companyIdIndex;
            dst.journeyIdIndex = src.journeyIdIndex;
            dst.nameIndex = src.nameIndex;
            dst.departureLocationIndex = src.departureLocationIndex;
            dst.estimatedDepartureOnIndex = src.estimatedDepartureOnIndex;
            dst.arrivalLocationIndex = src.arrivalLocationIndex;
            dst.estimatedArrivalOnIndex = src.estimatedArrivalOnIndex;
            dst.travelMethodIdIndex = src.travelMethodIdIndex;
            dst.descriptionIndex = src.descriptionIndex;
            dst.arrivalPointLatitudeIndex = src.arrivalPointLatitudeIndex;
            dst.arrivalPointLongitudeIndex = src.arrivalPointLongitudeIndex;
            dst.departurePointLatitudeIndex = src.departurePointLatitudeIndex;
            dst.departurePointLongitudeIndex = src.departurePointLongitudeIndex;
            dst.isCompletedIndex = src.isCompletedIndex;
            dst.guidStringIndex = src.guidStringIndex;
            dst.entityTagIndex = src.entityTagIndex;
            dst.deletedFlagIndex = src.deletedFlagIndex;
            dst.locallyModifiedFlagIndex = src.locallyModifiedFlagIndex;
            dst.creationTimestampIndex = src.creationTimestampIndex;
        }
    }

    /**
     * Built once during class initialisation and then shared; getExpectedObjectSchemaInfo returns
     * this same instance every time. It describes the table layout this proxy is written against:
     * names, types, key, indexes and required flags.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Assigned only in realm$injectObjectContext from the thread-local context. It stays null on a
     * proxy whose context was never injected, and every accessor dereferences it.
     */
    private JourneyCheckpointColumnInfo columnInfo;
    /**
     * Null until realm$injectObjectContext runs. It carries the Realm, the row, the
     * accept-default-value flag, the excluded fields and the under-construction state. That last
     * state decides which of the two write paths every setter takes.
     */
    private ProxyState<JourneyCheckpoint> proxyState;
    /**
     * Field names in the same order as the ColumnInfo indices and the schema builder entries. The
     * list is wrapped as unmodifiable, so callers of getFieldNames cannot change the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("journeyGuid");
        fieldNames.add("id");
        fieldNames.add("companyId");
        fieldNames.add("journeyId");
        fieldNames.add("name");
        fieldNames.add("departureLocation");
        fieldNames.add("estimatedDepartureOn");
        fieldNames.add("arrivalLocation");
        fieldNames.add("estimatedArrivalOn");
        fieldNames.add("travelMethodId");
        fieldNames.add("description");
        fieldNames.add("arrivalPointLatitude");
        fieldNames.add("arrivalPointLongitude");
        fieldNames.add("departurePointLatitude");
        fieldNames.add("departurePointLongitude");
        fieldNames.add("isCompleted");
        fieldNames.add("guidString");
        fieldNames.add("entityTag");
        fieldNames.add("deletedFlag");
        fieldNames.add("locallyModifiedFlag");
        fieldNames.add("creationTimestamp");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * proxyState must already be non-null when this line runs, or it throws NullPointerException;
     * realm$injectObjectContext is the only place in this class that assigns it. Callers in this
     * file call BaseRealm.objectContext.set immediately before new and clear in a finally block.
     * Marking construction finished switches every setter from the table-default path to the
     * validated Row path.
     */
    JourneyCheckpointRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Binds this proxy to the row, Realm, column info and flags that a caller placed in the
     * thread-local BaseRealm.objectContext before constructing it.
     */
    @SuppressWarnings("cast")
    @Override
    public void realm$injectObjectContext() {
        // Makes injection idempotent: once proxyState exists, later calls return at once, so the
        // row bound first can never be swapped for another.
        if (this.proxyState != null) {
            return;
        }
        // This thread-local context is filled by objectContext.set in copyOrUpdate and
        // createOrUpdateUsingJsonObject right before new. The proxy picks up whatever the context
        // holds at that moment, which is why those callers keep the set, new, clear order tight
        // and clear it in finally.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast relies on the context having been set with this model's column info; every
        // objectContext.set call in this file passes getColumnInfo(JourneyCheckpoint.class).
        this.columnInfo = (JourneyCheckpointColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<JourneyCheckpoint>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // The accept-default-value flag controls whether setters called while construction is
        // still in progress write to the row or are dropped. Both callers in this file pass false
        // when wrapping a row that already exists, so stored values are not touched during
        // construction.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public String realmGet$journeyGuid() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.journeyGuidIndex);
    }

    /**
     * Setters follow one pattern. While construction is in progress, the value goes through the
     * Table with the default flag set to true, but only if the context accepted default values;
     * otherwise nothing is written. Once construction is finished, the Realm is validated and the
     * value is written through the Row.
     */
    public void realmSet$journeyGuid(String value) {
        if (proxyState.isUnderConstruction()) {
            // With acceptDefaultValue false, which is how existing rows are wrapped in this file,
            // any value assigned during construction is discarded instead of replacing data
            // already stored in the row.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // Null has to take the setNull route, because setString is only given real string
            // values on both paths.
            if (value == null) {
                row.getTable().setNull(columnInfo.journeyGuidIndex, row.getIndex(), true);
                return;
            }
            // The final true flags this write as a default value, as opposed to the later Row
            // writes, which carry no such flag.
            row.getTable().setString(columnInfo.journeyGuidIndex, row.getIndex(), value, true);
            return;
        }

        // After construction, every write is preceded by checkIfValid, so a proxy whose Realm
        // fails that check throws before the row is modified.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.journeyGuidIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.journeyGuidIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$id() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.idIndex);
    }

    /**
     * An int widens to long without loss. There is no null branch because the schema marks id as
     * required, and both JSON readers reject null for it before reaching this method.
     */
    public void realmSet$id(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // Written with the default flag during construction only when the context accepts
            // defaults, the same as every other field.
            row.getTable().setLong(columnInfo.idIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.idIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$companyId() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.companyIdIndex);
    }

    /**
     * companyId is a required integer, so there is no null path. A primitive int cannot be null,
     * and the JSON readers throw IllegalArgumentException on an explicit null for this name.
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
    public int realmGet$journeyId() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.journeyIdIndex);
    }

    /**
     * Same two-path write as the other required integers. Under construction it goes to the Table
     * with the default flag; afterwards it is validated and goes through the Row.
     */
    public void realmSet$journeyId(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.journeyIdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.journeyIdIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$name() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.nameIndex);
    }

    /**
     * Both paths clear the cell with setNull when given null, so assigning null removes any
     * earlier name instead of leaving it in place.
     */
    public void realmSet$name(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.nameIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.nameIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.nameIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.nameIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$departureLocation() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.departureLocationIndex);
    }

    /**
     * During construction the value is written only when defaults are accepted. A null still needs
     * the separate setNull call on both paths.
     */
    public void realmSet$departureLocation(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.departureLocationIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.departureLocationIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.departureLocationIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.departureLocationIndex, value);
    }

    @SuppressWarnings("cast")
    public Date realmGet$estimatedDepartureOn() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.estimatedDepartureOnIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.estimatedDepartureOnIndex);
    }

    /**
     * Takes a Date object here, while the insert and insertOrUpdate methods write the same column
     * as getTime() milliseconds through nativeSetTimestamp.
     */
    public void realmSet$estimatedDepartureOn(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.estimatedDepartureOnIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setDate(columnInfo.estimatedDepartureOnIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.estimatedDepartureOnIndex);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.estimatedDepartureOnIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$arrivalLocation() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.arrivalLocationIndex);
    }

    /**
     * Null clears the column through setNull; any other string is stored as given, and an empty
     * string is stored as an empty string rather than as null.
     */
    public void realmSet$arrivalLocation(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.arrivalLocationIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.arrivalLocationIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.arrivalLocationIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.arrivalLocationIndex, value);
    }

    @SuppressWarnings("cast")
    public Date realmGet$estimatedArrivalOn() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.estimatedArrivalOnIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.estimatedArrivalOnIndex);
    }

    /**
     * Both paths branch on null before writing, because setDate is only ever handed a real Date.
     */
    public void realmSet$estimatedArrivalOn(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.estimatedArrivalOnIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setDate(columnInfo.estimatedArrivalOnIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.estimatedArrivalOnIndex);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.estimatedArrivalOnIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$travelMethodId() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.travelMethodIdIndex);
    }

    /**
     * No null branch, since the parameter is a primitive int and the schema marks travelMethodId
     * as required.
     */
    public void realmSet$travelMethodId(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.travelMethodIdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.travelMethodIdIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$description() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.descriptionIndex);
    }

    /**
     * A null description is stored as a real null through setNull, not as an empty string.
     */
    public void realmSet$description(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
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

    @SuppressWarnings("cast")
    public Double realmGet$arrivalPointLatitude() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.arrivalPointLatitudeIndex)) {
            return null;
        }
        return (java.lang.Double) proxyState.getRow$realm().getDouble(columnInfo.arrivalPointLatitudeIndex);
    }

    /**
     * The Double argument is unboxed when it is passed to setDouble. That is why null must be
     * routed to setNull first; unboxing a null Double would throw NullPointerException.
     */
    public void realmSet$arrivalPointLatitude(Double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.arrivalPointLatitudeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setDouble(columnInfo.arrivalPointLatitudeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.arrivalPointLatitudeIndex);
            return;
        }
        proxyState.getRow$realm().setDouble(columnInfo.arrivalPointLatitudeIndex, value);
    }

    @SuppressWarnings("cast")
    public Double realmGet$arrivalPointLongitude() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.arrivalPointLongitudeIndex)) {
            return null;
        }
        return (java.lang.Double) proxyState.getRow$realm().getDouble(columnInfo.arrivalPointLongitudeIndex);
    }

    /**
     * Uses the same null-first ordering as the other coordinate setters, so the unboxing in
     * setDouble never sees a null.
     */
    public void realmSet$arrivalPointLongitude(Double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.arrivalPointLongitudeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setDouble(columnInfo.arrivalPointLongitudeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.arrivalPointLongitudeIndex);
            return;
        }
        proxyState.getRow$realm().setDouble(columnInfo.arrivalPointLongitudeIndex, value);
    }

    @SuppressWarnings("cast")
    public Double realmGet$departurePointLatitude() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.departurePointLatitudeIndex)) {
            return null;
        }
        return (java.lang.Double) proxyState.getRow$realm().getDouble(columnInfo.departurePointLatitudeIndex);
    }

    /**
     * A null departure latitude clears the cell. Any other value, including 0.0, is stored as a
     * number, so 0.0 and null stay distinct.
     */
    public void realmSet$departurePointLatitude(Double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.departurePointLatitudeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setDouble(columnInfo.departurePointLatitudeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.departurePointLatitudeIndex);
            return;
        }
        proxyState.getRow$realm().setDouble(columnInfo.departurePointLatitudeIndex, value);
    }

    @SuppressWarnings("cast")
    public Double realmGet$departurePointLongitude() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.departurePointLongitudeIndex)) {
            return null;
        }
        return (java.lang.Double) proxyState.getRow$realm().getDouble(columnInfo.departurePointLongitudeIndex);
    }

    /**
     * setNull comes before setDouble on both paths to avoid unboxing a null Double.
     */
    public void realmSet$departurePointLongitude(Double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.departurePointLongitudeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setDouble(columnInfo.departurePointLongitudeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.departurePointLongitudeIndex);
            return;
        }
        proxyState.getRow$realm().setDouble(columnInfo.departurePointLongitudeIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$isCompleted() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isCompletedIndex);
    }

    /**
     * A primitive boolean cannot be null, so both paths write the value directly.
     */
    public void realmSet$isCompleted(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.isCompletedIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isCompletedIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$guidString() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.guidStringIndex);
    }

    /**
     * The key can only be set when the row is created, through createObjectInternal or
     * createRowWithPrimaryKey. During construction the value passed here is ignored. Afterwards,
     * any call throws RealmException once the Realm passes checkIfValid, even when the value
     * equals the current key.
     */
    public void realmSet$guidString(String value) {
        if (proxyState.isUnderConstruction()) {
            // Primary Key
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'guidString' cannot be changed after object was created.");
    }

    @SuppressWarnings("cast")
    public String realmGet$entityTag() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.entityTagIndex);
    }

    /**
     * Null clears the column through setNull on both paths; any other value is stored as given.
     */
    public void realmSet$entityTag(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.entityTagIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.entityTagIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.entityTagIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.entityTagIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$deletedFlag() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.deletedFlagIndex);
    }

    /**
     * No null branch is needed, because the parameter is a primitive boolean and the column is
     * required.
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
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.locallyModifiedFlagIndex);
    }

    /**
     * Written with the default flag while construction is in progress, and through the validated
     * Row afterwards.
     */
    public void realmSet$locallyModifiedFlag(boolean value) {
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
        if (proxyState.getRow$realm().isNull(columnInfo.creationTimestampIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.creationTimestampIndex);
    }

    /**
     * The same Date setter shape as the two estimate fields. In the JSON stream reader, a negative
     * numeric timestamp never reaches this method.
     */
    public void realmSet$creationTimestamp(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.creationTimestampIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setDate(columnInfo.creationTimestampIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.creationTimestampIndex);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.creationTimestampIndex, value);
    }

    /**
     * Each addPersistedProperty call gives the name, the type, then isPrimaryKey, isIndexed and
     * isRequired. The builder is told to expect 21 persisted and 0 computed properties. guidString
     * is the only key; id and guidString are indexed. The int and boolean fields and guidString
     * are required, while strings, dates and Double coordinates are nullable, which is what the
     * null branches in the setters and JSON readers follow.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("JourneyCheckpoint", 21, 0);
        builder.addPersistedProperty("journeyGuid", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("id", RealmFieldType.INTEGER, false, true, true);
        builder.addPersistedProperty("companyId", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("journeyId", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("name", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("departureLocation", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("estimatedDepartureOn", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("arrivalLocation", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("estimatedArrivalOn", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("travelMethodId", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("description", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("arrivalPointLatitude", RealmFieldType.DOUBLE, false, false, false);
        builder.addPersistedProperty("arrivalPointLongitude", RealmFieldType.DOUBLE, false, false, false);
        builder.addPersistedProperty("departurePointLatitude", RealmFieldType.DOUBLE, false, false, false);
        builder.addPersistedProperty("departurePointLongitude", RealmFieldType.DOUBLE, false, false, false);
        builder.addPersistedProperty("isCompleted", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("guidString", RealmFieldType.STRING, true, true, true);
        builder.addPersistedProperty("entityTag", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("deletedFlag", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("locallyModifiedFlag", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("creationTimestamp", RealmFieldType.DATE, false, false, false);
        return builder.build();
    }

    /**
     * Returns the single schema description built during class initialisation; it is not rebuilt
     * per call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds a fresh set of column indices from the given snapshot on each call, using the
     * name-based constructor of JourneyCheckpointColumnInfo.
     */
    public static JourneyCheckpointColumnInfo createColumnInfo(OsSchemaInfo schemaSnapshot) {
        return new JourneyCheckpointColumnInfo(schemaSnapshot);
    }

    /**
     * Returns the shared unmodifiable list, in the same order as the ColumnInfo indices.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates or updates one managed row from an org.json object. With update true, a row whose
     * guidString matches the JSON key is reused. Otherwise a new row is created, and the JSON
     * object must at least name guidString. Fields absent from the JSON are left untouched, and an
     * explicit null on a required field throws IllegalArgumentException. Fields written before
     * that point stay written on the row.
     */
    @SuppressWarnings("cast")
    public static JourneyCheckpoint createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Nothing is excluded, so creation through JSON passes an empty exclude list to
        // createObjectInternal.
        final List<String> excludeFields = Collections.emptyList();
        JourneyCheckpointRealmProxy obj = null;
        // Update path. If guidString is missing or null, isNull returns true, rowIndex stays
        // NO_MATCH and the code falls through to creating a new row.
        if (update) {
            Table table = realm.getTable(JourneyCheckpoint.class);
            long pkColumnIndex = ((JourneyCheckpointColumnInfo) realm.getSchema().getColumnInfo(JourneyCheckpoint.class)).guidStringIndex;
            long rowIndex = Table.NO_MATCH;
            if (!json.isNull("guidString")) {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("guidString"));
            }
            if (rowIndex != Table.NO_MATCH) {
                // The context is filled immediately before new so that realm$injectObjectContext
                // binds this row. The acceptDefaultValue false keeps construction from touching
                // stored values. The finally block clears the context even if construction throws,
                // so nothing stays bound for the next proxy created on this thread.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(JourneyCheckpoint.class), false, Collections.<String> emptyList());
                    obj = new io.realm.JourneyCheckpointRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no row matched. The name guidString must be present even
        // if its value is null. A null value is passed to createObjectInternal as a null key, and
        // any other value goes through getString.
        if (obj == null) {
            if (!json.has("guidString")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'guidString'.");
            }
            if (json.isNull("guidString")) {
                obj = (io.realm.JourneyCheckpointRealmProxy) realm.createObjectInternal(JourneyCheckpoint.class, null, true, excludeFields);
            }
            else {
                obj = (io.realm.JourneyCheckpointRealmProxy) realm.createObjectInternal(JourneyCheckpoint.class, json.getString("guidString"), true, excludeFields);
            }
        }

        // From here, each name present in the JSON is written through the managed setters, which
        // validate the Realm and write through the Row. guidString is not in this list because the
        // row already carries its key, and its setter would throw.
        final JourneyCheckpointRealmProxyInterface objProxy = (JourneyCheckpointRealmProxyInterface) obj;
        // A nullable string: an explicit JSON null clears the column, and a missing name leaves
        // the current value alone.
        if (json.has("journeyGuid")) {
            if (json.isNull("journeyGuid")) {
                objProxy.realmSet$journeyGuid(null);
            } else {
                objProxy.realmSet$journeyGuid((String) json.getString("journeyGuid"));
            }
        }
        // Required integer. An explicit null throws IllegalArgumentException, while a missing name
        // keeps the row's existing or default value.
        if (json.has("id")) {
            if (json.isNull("id")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'id' to null.");
            } else {
                // getInt follows org.json coercion, so a numeric string such as "7" is accepted as
                // 7 and a fractional number is narrowed.
                objProxy.realmSet$id((int) json.getInt("id"));
            }
        }
        // A null companyId is rejected; any fields already written from this JSON, such as
        // journeyGuid or id, stay on the row when the exception leaves.
        if (json.has("companyId")) {
            if (json.isNull("companyId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'companyId' to null.");
            } else {
                objProxy.realmSet$companyId((int) json.getInt("companyId"));
            }
        }
        // Same required-integer rule: present and null throws, absent is skipped.
        if (json.has("journeyId")) {
            if (json.isNull("journeyId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'journeyId' to null.");
            } else {
                objProxy.realmSet$journeyId((int) json.getInt("journeyId"));
            }
        }
        // Nullable: null and string values both reach the setter, and getString would also turn a
        // non-string JSON value into its text.
        if (json.has("name")) {
            if (json.isNull("name")) {
                objProxy.realmSet$name(null);
            } else {
                objProxy.realmSet$name((String) json.getString("name"));
            }
        }
        // An explicit null clears departureLocation on the row.
        if (json.has("departureLocation")) {
            if (json.isNull("departureLocation")) {
                objProxy.realmSet$departureLocation(null);
            } else {
                objProxy.realmSet$departureLocation((String) json.getString("departureLocation"));
            }
        }
        // Dates may arrive in two forms. A JSON string is parsed by JsonUtils.stringToDate. Any
        // other value is read with getLong as epoch milliseconds; for example 1000 becomes new
        // Date(1000), one second after the epoch. Unlike the stream reader, negative numbers are
        // accepted here.
        if (json.has("estimatedDepartureOn")) {
            if (json.isNull("estimatedDepartureOn")) {
                objProxy.realmSet$estimatedDepartureOn(null);
            } else {
                Object timestamp = json.get("estimatedDepartureOn");
                if (timestamp instanceof String) {
                    objProxy.realmSet$estimatedDepartureOn(JsonUtils.stringToDate((String) timestamp));
                } else {
                    objProxy.realmSet$estimatedDepartureOn(new Date(json.getLong("estimatedDepartureOn")));
                }
            }
        }
        // Nullable string handled like the other location field.
        if (json.has("arrivalLocation")) {
            if (json.isNull("arrivalLocation")) {
                objProxy.realmSet$arrivalLocation(null);
            } else {
                objProxy.realmSet$arrivalLocation((String) json.getString("arrivalLocation"));
            }
        }
        // Uses the same string-or-number split as estimatedDepartureOn: the instanceof check picks
        // string parsing, and everything else goes through getLong.
        if (json.has("estimatedArrivalOn")) {
            if (json.isNull("estimatedArrivalOn")) {
                objProxy.realmSet$estimatedArrivalOn(null);
            } else {
                Object timestamp = json.get("estimatedArrivalOn");
                if (timestamp instanceof String) {
                    objProxy.realmSet$estimatedArrivalOn(JsonUtils.stringToDate((String) timestamp));
                } else {
                    objProxy.realmSet$estimatedArrivalOn(new Date(json.getLong("estimatedArrivalOn")));
                }
            }
        }
        // Required integer; an explicit null stops the whole import with IllegalArgumentException.
        if (json.has("travelMethodId")) {
            if (json.isNull("travelMethodId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'travelMethodId' to null.");
            } else {
                objProxy.realmSet$travelMethodId((int) json.getInt("travelMethodId"));
            }
        }
        // An explicit null description clears the column, and a missing name keeps it.
        if (json.has("description")) {
            if (json.isNull("description")) {
                objProxy.realmSet$description(null);
            } else {
                objProxy.realmSet$description((String) json.getString("description"));
            }
        }
        // getDouble accepts numbers or numeric strings; the primitive result is boxed into the
        // Double setter parameter.
        if (json.has("arrivalPointLatitude")) {
            if (json.isNull("arrivalPointLatitude")) {
                objProxy.realmSet$arrivalPointLatitude(null);
            } else {
                objProxy.realmSet$arrivalPointLatitude((double) json.getDouble("arrivalPointLatitude"));
            }
        }
        // Same nullable coordinate handling: null clears, and a number is stored.
        if (json.has("arrivalPointLongitude")) {
            if (json.isNull("arrivalPointLongitude")) {
                objProxy.realmSet$arrivalPointLongitude(null);
            } else {
                objProxy.realmSet$arrivalPointLongitude((double) json.getDouble("arrivalPointLongitude"));
            }
        }
        // A JSON null becomes a null coordinate rather than 0.0.
        if (json.has("departurePointLatitude")) {
            if (json.isNull("departurePointLatitude")) {
                objProxy.realmSet$departurePointLatitude(null);
            } else {
                objProxy.realmSet$departurePointLatitude((double) json.getDouble("departurePointLatitude"));
            }
        }
        // The last coordinate; it is handled the same way as the other three.
        if (json.has("departurePointLongitude")) {
            if (json.isNull("departurePointLongitude")) {
                objProxy.realmSet$departurePointLongitude(null);
            } else {
                objProxy.realmSet$departurePointLongitude((double) json.getDouble("departurePointLongitude"));
            }
        }
        // Required boolean. getBoolean also accepts the strings "true" and "false" under org.json
        // rules, and null is rejected.
        if (json.has("isCompleted")) {
            if (json.isNull("isCompleted")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isCompleted' to null.");
            } else {
                objProxy.realmSet$isCompleted((boolean) json.getBoolean("isCompleted"));
            }
        }
        // Nullable string; null clears entityTag.
        if (json.has("entityTag")) {
            if (json.isNull("entityTag")) {
                objProxy.realmSet$entityTag(null);
            } else {
                objProxy.realmSet$entityTag((String) json.getString("entityTag"));
            }
        }
        // Required boolean; an explicit null throws instead of defaulting to false.
        if (json.has("deletedFlag")) {
            if (json.isNull("deletedFlag")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'deletedFlag' to null.");
            } else {
                objProxy.realmSet$deletedFlag((boolean) json.getBoolean("deletedFlag"));
            }
        }
        // Same rule as deletedFlag: required, so null is rejected.
        if (json.has("locallyModifiedFlag")) {
            if (json.isNull("locallyModifiedFlag")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'locallyModifiedFlag' to null.");
            } else {
                objProxy.realmSet$locallyModifiedFlag((boolean) json.getBoolean("locallyModifiedFlag"));
            }
        }
        // Uses the same two date forms as the estimates: a string is parsed, and anything else is
        // read as epoch milliseconds.
        if (json.has("creationTimestamp")) {
            if (json.isNull("creationTimestamp")) {
                objProxy.realmSet$creationTimestamp(null);
            } else {
                Object timestamp = json.get("creationTimestamp");
                if (timestamp instanceof String) {
                    objProxy.realmSet$creationTimestamp(JsonUtils.stringToDate((String) timestamp));
                } else {
                    objProxy.realmSet$creationTimestamp(new Date(json.getLong("creationTimestamp")));
                }
            }
        }
        // Returns the managed proxy, either the reused row or the newly created one.
        return obj;
    }

    /**
     * Parses one JSON object token by token into a plain, unmanaged JourneyCheckpoint and only
     * then copies it into the Realm. No row is touched until the whole object has been read and
     * the key's presence confirmed. Unknown names are skipped.
     */
    @SuppressWarnings("cast")
    public static JourneyCheckpoint createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // obj is a plain JourneyCheckpoint, not this proxy class. Its realmSet$ methods are the
        // model's own, so none of the construction or checkIfValid logic above applies while
        // parsing, and guidString can be assigned freely.
        JourneyCheckpoint obj = new JourneyCheckpoint();
        final JourneyCheckpointRealmProxyInterface objProxy = (JourneyCheckpointRealmProxyInterface) obj;
        // Records whether the name guidString appeared at all, even with a null value; the check
        // after endObject only needs its presence.
        boolean hasGuidString = false;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("journeyGuid")) {
                // A null token must still be consumed with skipValue, so that the reader is
                // positioned on the next name for the following loop pass.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$journeyGuid(null);
                } else {
                    objProxy.realmSet$journeyGuid((String) reader.nextString());
                }
            } else if (name.equals("id")) {
                // Required integer. The null token is consumed, and then IllegalArgumentException
                // ends parsing with the reader inside the object.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'id' to null.");
                } else {
                    // nextInt reads the number, and a JSON string holding a number is accepted
                    // too. The value is held on the plain object until copyToRealm.
                    objProxy.realmSet$id((int) reader.nextInt());
                }
            } else if (name.equals("companyId")) {
                // Null is rejected for companyId, the same as for id.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'companyId' to null.");
                } else {
                    objProxy.realmSet$companyId((int) reader.nextInt());
                }
            } else if (name.equals("journeyId")) {
                // A null journeyId aborts the parse without copying anything into the Realm,
                // because the copy only happens after the loop.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'journeyId' to null.");
                } else {
                    objProxy.realmSet$journeyId((int) reader.nextInt());
                }
            } else if (name.equals("name")) {
                // Nullable string; a null token clears the plain object's name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$name(null);
                } else {
                    objProxy.realmSet$name((String) reader.nextString());
                }
            } else if (name.equals("departureLocation")) {
                // Same null handling as name: skip the token, then store null.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$departureLocation(null);
                } else {
                    objProxy.realmSet$departureLocation((String) reader.nextString());
                }
            } else if (name.equals("estimatedDepartureOn")) {
                // A null token sets the date to null.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$estimatedDepartureOn(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        objProxy.realmSet$estimatedDepartureOn(new Date(timestamp));
                    }
                } else {
                    objProxy.realmSet$estimatedDepartureOn(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("arrivalLocation")) {
                // Nullable string handled like departureLocation.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$arrivalLocation(null);
                } else {
                    objProxy.realmSet$arrivalLocation((String) reader.nextString());
                }
            } else if (name.equals("estimatedArrivalOn")) {
                // The same three-way split for dates: null, a non-negative number of milliseconds,
                // or a string.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$estimatedArrivalOn(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        objProxy.realmSet$estimatedArrivalOn(new Date(timestamp));
                    }
                } else {
                    objProxy.realmSet$estimatedArrivalOn(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("travelMethodId")) {
                // Required integer; null is rejected after skipping the token.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'travelMethodId' to null.");
                } else {
                    objProxy.realmSet$travelMethodId((int) reader.nextInt());
                }
            } else if (name.equals("description")) {
                // A null description clears the field on the plain object.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$description(null);
                } else {
                    objProxy.realmSet$description((String) reader.nextString());
                }
            } else if (name.equals("arrivalPointLatitude")) {
                // nextDouble reads the number; it is boxed when passed to the Double setter.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$arrivalPointLatitude(null);
                } else {
                    objProxy.realmSet$arrivalPointLatitude((double) reader.nextDouble());
                }
            } else if (name.equals("arrivalPointLongitude")) {
                // A null token becomes a null coordinate.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$arrivalPointLongitude(null);
                } else {
                    objProxy.realmSet$arrivalPointLongitude((double) reader.nextDouble());
                }
            } else if (name.equals("departurePointLatitude")) {
                // Same nullable coordinate handling as the arrival pair.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$departurePointLatitude(null);
                } else {
                    objProxy.realmSet$departurePointLatitude((double) reader.nextDouble());
                }
            } else if (name.equals("departurePointLongitude")) {
                // The last coordinate, read the same way.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$departurePointLongitude(null);
                } else {
                    objProxy.realmSet$departurePointLongitude((double) reader.nextDouble());
                }
            } else if (name.equals("isCompleted")) {
                // Required boolean; a null token causes IllegalArgumentException.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isCompleted' to null.");
                } else {
                    objProxy.realmSet$isCompleted((boolean) reader.nextBoolean());
                }
            } else if (name.equals("guidString")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$guidString((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$guidString(null);
                }
                hasGuidString = true;
            } else if (name.equals("entityTag")) {
                // Nullable string; null clears entityTag.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$entityTag(null);
                } else {
                    objProxy.realmSet$entityTag((String) reader.nextString());
                }
            } else if (name.equals("deletedFlag")) {
                // Required boolean, rejected when null.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'deletedFlag' to null.");
                } else {
                    objProxy.realmSet$deletedFlag((boolean) reader.nextBoolean());
                }
            } else if (name.equals("locallyModifiedFlag")) {
                // Same as deletedFlag: null is not allowed.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'locallyModifiedFlag' to null.");
                } else {
                    objProxy.realmSet$locallyModifiedFlag((boolean) reader.nextBoolean());
                }
            } else if (name.equals("creationTimestamp")) {
                // Timestamps use the same rule as the estimates: numbers at or below -1 are
                // ignored rather than stored.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$creationTimestamp(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        objProxy.realmSet$creationTimestamp(new Date(timestamp));
                    }
                } else {
                    objProxy.realmSet$creationTimestamp(JsonUtils.stringToDate(reader.nextString()));
                }
            } else {
                // Names that match no field are skipped together with their whole value, including
                // nested arrays or objects.
                reader.skipValue();
            }
        }
        reader.endObject();
        // A missing key is detected only after endObject, so the reader has already moved past the
        // object when this exception is thrown.
        if (!hasGuidString) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'guidString'.");
        }
        // copyToRealm creates the managed row from the fully populated plain object and returns
        // the managed result.
        return realm.copyToRealm(obj);
    }

    /**
     * Copies an object into this Realm, or updates the row with the same key. cache maps source
     * objects to their managed results within one operation. A found key leads to update;
     * otherwise copy creates a new row.
     */
    public static JourneyCheckpoint copyOrUpdate(Realm realm, JourneyCheckpoint object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // An object already managed by a Realm with a different threadId is rejected. One managed
        // by a Realm at the same path is returned unchanged, since it already lives there. A
        // managed object from a different path on the same thread falls through and is copied like
        // an unmanaged one.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null) {
            BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // A source already mapped during this operation returns its managed result, so the same
        // object passed twice produces one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (JourneyCheckpoint) cachedRealmObject;
        } else {
            io.realm.JourneyCheckpointRealmProxy realmObject = null;
            // With update, the primary key decides. A matching row is wrapped in a proxy, cached
            // and overwritten by update. No match sets canUpdate to false, which sends the object
            // to copy and a new row.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(JourneyCheckpoint.class);
                long pkColumnIndex = ((JourneyCheckpointColumnInfo) realm.getSchema().getColumnInfo(JourneyCheckpoint.class)).guidStringIndex;
                long rowIndex = table.findFirstString(pkColumnIndex, ((JourneyCheckpointRealmProxyInterface) object).realmGet$guidString());
                if (rowIndex == Table.NO_MATCH) {
                    canUpdate = false;
                } else {
                    try {
                        // Uses the same set, new, clear-in-finally order as in
                        // createOrUpdateUsingJsonObject, with acceptDefaultValue false, so
                        // wrapping the row does not disturb its stored values before update
                        // overwrites them.
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(JourneyCheckpoint.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.JourneyCheckpointRealmProxy();
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                }
            }
            // Note that copy receives the original update flag even when no row matched.
            return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new managed row keyed by the source's guidString and copies the other 20 fields
     * into it through the managed setters. A source already in cache returns its earlier result
     * instead.
     */
    public static JourneyCheckpoint copy(Realm realm, JourneyCheckpoint newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (JourneyCheckpoint) cachedRealmObject;
        } else {
            // createObjectInternal receives the key and acceptDefaultValue false. The returned
            // proxy has finished construction, so the setters below take the validated Row path
            // and that flag no longer affects them.
            JourneyCheckpoint realmObject = realm.createObjectInternal(JourneyCheckpoint.class, ((JourneyCheckpointRealmProxyInterface) newObject).realmGet$guidString(), false, Collections.<String>emptyList());
            // The mapping is recorded before the fields are filled in, so any lookup for this
            // source later in the same operation finds this row.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            JourneyCheckpointRealmProxyInterface realmObjectSource = (JourneyCheckpointRealmProxyInterface) newObject;
            JourneyCheckpointRealmProxyInterface realmObjectCopy = (JourneyCheckpointRealmProxyInterface) realmObject;

            // guidString is missing from this list because the key was given at creation and its
            // setter throws on a finished proxy.
            realmObjectCopy.realmSet$journeyGuid(realmObjectSource.realmGet$journeyGuid());
            realmObjectCopy.realmSet$id(realmObjectSource.realmGet$id());
            realmObjectCopy.realmSet$companyId(realmObjectSource.realmGet$companyId());
            realmObjectCopy.realmSet$journeyId(realmObjectSource.realmGet$journeyId());
            realmObjectCopy.realmSet$name(realmObjectSource.realmGet$name());
            realmObjectCopy.realmSet$departureLocation(realmObjectSource.realmGet$departureLocation());
            realmObjectCopy.realmSet$estimatedDepartureOn(realmObjectSource.realmGet$estimatedDepartureOn());
            realmObjectCopy.realmSet$arrivalLocation(realmObjectSource.realmGet$arrivalLocation());
            realmObjectCopy.realmSet$estimatedArrivalOn(realmObjectSource.realmGet$estimatedArrivalOn());
            realmObjectCopy.realmSet$travelMethodId(realmObjectSource.realmGet$travelMethodId());
            realmObjectCopy.realmSet$description(realmObjectSource.realmGet$description());
            realmObjectCopy.realmSet$arrivalPointLatitude(realmObjectSource.realmGet$arrivalPointLatitude());
            realmObjectCopy.realmSet$arrivalPointLongitude(realmObjectSource.realmGet$arrivalPointLongitude());
            realmObjectCopy.realmSet$departurePointLatitude(realmObjectSource.realmGet$departurePointLatitude());
            realmObjectCopy.realmSet$departurePointLongitude(realmObjectSource.realmGet$departurePointLongitude());
            realmObjectCopy.realmSet$isCompleted(realmObjectSource.realmGet$isCompleted());
            realmObjectCopy.realmSet$entityTag(realmObjectSource.realmGet$entityTag());
            realmObjectCopy.realmSet$deletedFlag(realmObjectSource.realmGet$deletedFlag());
            realmObjectCopy.realmSet$locallyModifiedFlag(realmObjectSource.realmGet$locallyModifiedFlag());
            realmObjectCopy.realmSet$creationTimestamp(realmObjectSource.realmGet$creationTimestamp());
            return realmObject;
        }
    }

    /**
     * Writes one object straight into the table through native calls, without building a proxy,
     * and returns its row index. An object already managed by a Realm at the same path is not
     * written again; its existing row index is returned.
     */
    public static long insert(Realm realm, JourneyCheckpoint object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        // The native table pointer and column info are fetched once and used for all the field
        // writes below.
        Table table = realm.getTable(JourneyCheckpoint.class);
        long tableNativePtr = table.getNativePtr();
        JourneyCheckpointColumnInfo columnInfo = (JourneyCheckpointColumnInfo) realm.getSchema().getColumnInfo(JourneyCheckpoint.class);
        long pkColumnIndex = columnInfo.guidStringIndex;
        String primaryKeyValue = ((JourneyCheckpointRealmProxyInterface) object).realmGet$guidString();
        long rowIndex = Table.NO_MATCH;
        // A null key skips the lookup, so the row is created through createRowWithPrimaryKey with
        // a null key.
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // An existing row with the same key is an error here. throwDuplicatePrimaryKeyException is
        // raised instead of overwriting, which is what separates insert from insertOrUpdate.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The cache maps the source object to its new row index for the caller.
        cache.put(object, rowIndex);
        // Nullable fields are written only when non-null, since the fresh row already holds each
        // column's default and has nothing to clear. The final false on each native setter marks
        // the write as a value rather than a default.
        String realmGet$journeyGuid = ((JourneyCheckpointRealmProxyInterface)object).realmGet$journeyGuid();
        if (realmGet$journeyGuid != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.journeyGuidIndex, rowIndex, realmGet$journeyGuid, false);
        }
        // Required int fields are written without a null check, because their getters return
        // primitives.
        Table.nativeSetLong(tableNativePtr, columnInfo.idIndex, rowIndex, ((JourneyCheckpointRealmProxyInterface)object).realmGet$id(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.companyIdIndex, rowIndex, ((JourneyCheckpointRealmProxyInterface)object).realmGet$companyId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.journeyIdIndex, rowIndex, ((JourneyCheckpointRealmProxyInterface)object).realmGet$journeyId(), false);
        String realmGet$name = ((JourneyCheckpointRealmProxyInterface)object).realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        }
        String realmGet$departureLocation = ((JourneyCheckpointRealmProxyInterface)object).realmGet$departureLocation();
        if (realmGet$departureLocation != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.departureLocationIndex, rowIndex, realmGet$departureLocation, false);
        }
        // Dates are stored as getTime() milliseconds through nativeSetTimestamp, not as Date
        // objects.
        java.util.Date realmGet$estimatedDepartureOn = ((JourneyCheckpointRealmProxyInterface)object).realmGet$estimatedDepartureOn();
        if (realmGet$estimatedDepartureOn != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.estimatedDepartureOnIndex, rowIndex, realmGet$estimatedDepartureOn.getTime(), false);
        }
        String realmGet$arrivalLocation = ((JourneyCheckpointRealmProxyInterface)object).realmGet$arrivalLocation();
        if (realmGet$arrivalLocation != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.arrivalLocationIndex, rowIndex, realmGet$arrivalLocation, false);
        }
        java.util.Date realmGet$estimatedArrivalOn = ((JourneyCheckpointRealmProxyInterface)object).realmGet$estimatedArrivalOn();
        if (realmGet$estimatedArrivalOn != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.estimatedArrivalOnIndex, rowIndex, realmGet$estimatedArrivalOn.getTime(), false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.travelMethodIdIndex, rowIndex, ((JourneyCheckpointRealmProxyInterface)object).realmGet$travelMethodId(), false);
        String realmGet$description = ((JourneyCheckpointRealmProxyInterface)object).realmGet$description();
        if (realmGet$description != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.descriptionIndex, rowIndex, realmGet$description, false);
        }
        // The Double is unboxed into the native setter only after the null check, so a null
        // coordinate is never unboxed.
        Double realmGet$arrivalPointLatitude = ((JourneyCheckpointRealmProxyInterface)object).realmGet$arrivalPointLatitude();
        if (realmGet$arrivalPointLatitude != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.arrivalPointLatitudeIndex, rowIndex, realmGet$arrivalPointLatitude, false);
        }
        Double realmGet$arrivalPointLongitude = ((JourneyCheckpointRealmProxyInterface)object).realmGet$arrivalPointLongitude();
        if (realmGet$arrivalPointLongitude != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.arrivalPointLongitudeIndex, rowIndex, realmGet$arrivalPointLongitude, false);
        }
        Double realmGet$departurePointLatitude = ((JourneyCheckpointRealmProxyInterface)object).realmGet$departurePointLatitude();
        if (realmGet$departurePointLatitude != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.departurePointLatitudeIndex, rowIndex, realmGet$departurePointLatitude, false);
        }
        Double realmGet$departurePointLongitude = ((JourneyCheckpointRealmProxyInterface)object).realmGet$departurePointLongitude();
        if (realmGet$departurePointLongitude != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.departurePointLongitudeIndex, rowIndex, realmGet$departurePointLongitude, false);
        }
        // Required booleans are written without a null check.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isCompletedIndex, rowIndex, ((JourneyCheckpointRealmProxyInterface)object).realmGet$isCompleted(), false);
        String realmGet$entityTag = ((JourneyCheckpointRealmProxyInterface)object).realmGet$entityTag();
        if (realmGet$entityTag != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.entityTagIndex, rowIndex, realmGet$entityTag, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.deletedFlagIndex, rowIndex, ((JourneyCheckpointRealmProxyInterface)object).realmGet$deletedFlag(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.locallyModifiedFlagIndex, rowIndex, ((JourneyCheckpointRealmProxyInterface)object).realmGet$locallyModifiedFlag(), false);
        java.util.Date realmGet$creationTimestamp = ((JourneyCheckpointRealmProxyInterface)object).realmGet$creationTimestamp();
        if (realmGet$creationTimestamp != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.creationTimestampIndex, rowIndex, realmGet$creationTimestamp.getTime(), false);
        }
        // Returns the index of the newly created row.
        return rowIndex;
    }

    /**
     * Bulk version of insert. The table pointer, column info and key column are fetched once and
     * reused for every object. Each object gets its own row and the same field writes as the
     * single-object insert.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(JourneyCheckpoint.class);
        long tableNativePtr = table.getNativePtr();
        JourneyCheckpointColumnInfo columnInfo = (JourneyCheckpointColumnInfo) realm.getSchema().getColumnInfo(JourneyCheckpoint.class);
        long pkColumnIndex = columnInfo.guidStringIndex;
        JourneyCheckpoint object = null;
        while (objects.hasNext()) {
            object = (JourneyCheckpoint) objects.next();
            // Objects already in the cache, for example the same instance appearing twice in the
            // iterator, are skipped with no second write and no duplicate-key check.
            if(!cache.containsKey(object)) {
                // A managed object from a Realm at the same path is only recorded with its
                // existing row index, and nothing is written.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((JourneyCheckpointRealmProxyInterface) object).realmGet$guidString();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                // As in single insert, a new row is created only when no row has this key, and a
                // null key always creates one.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                } else {
                    // A key already in the table raises a duplicate-key error. This includes a key
                    // inserted by an earlier object in this same loop, so two distinct instances
                    // sharing a guidString fail on the second.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                // Cached before the fields are written, in the same order as single insert.
                cache.put(object, rowIndex);
                // Null nullable fields are skipped because the row is new and already at its
                // defaults.
                String realmGet$journeyGuid = ((JourneyCheckpointRealmProxyInterface)object).realmGet$journeyGuid();
                if (realmGet$journeyGuid != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.journeyGuidIndex, rowIndex, realmGet$journeyGuid, false);
                }
                // Required integers are copied unconditionally.
                Table.nativeSetLong(tableNativePtr, columnInfo.idIndex, rowIndex, ((JourneyCheckpointRealmProxyInterface)object).realmGet$id(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.companyIdIndex, rowIndex, ((JourneyCheckpointRealmProxyInterface)object).realmGet$companyId(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.journeyIdIndex, rowIndex, ((JourneyCheckpointRealmProxyInterface)object).realmGet$journeyId(), false);
                String realmGet$name = ((JourneyCheckpointRealmProxyInterface)object).realmGet$name();
                if (realmGet$name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
                }
                String realmGet$departureLocation = ((JourneyCheckpointRealmProxyInterface)object).realmGet$departureLocation();
                if (realmGet$departureLocation != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.departureLocationIndex, rowIndex, realmGet$departureLocation, false);
                }
                // Dates are converted to epoch milliseconds for the native timestamp setter.
                java.util.Date realmGet$estimatedDepartureOn = ((JourneyCheckpointRealmProxyInterface)object).realmGet$estimatedDepartureOn();
                if (realmGet$estimatedDepartureOn != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.estimatedDepartureOnIndex, rowIndex, realmGet$estimatedDepartureOn.getTime(), false);
                }
                String realmGet$arrivalLocation = ((JourneyCheckpointRealmProxyInterface)object).realmGet$arrivalLocation();
                if (realmGet$arrivalLocation != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.arrivalLocationIndex, rowIndex, realmGet$arrivalLocation, false);
                }
                java.util.Date realmGet$estimatedArrivalOn = ((JourneyCheckpointRealmProxyInterface)object).realmGet$estimatedArrivalOn();
                if (realmGet$estimatedArrivalOn != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.estimatedArrivalOnIndex, rowIndex, realmGet$estimatedArrivalOn.getTime(), false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.travelMethodIdIndex, rowIndex, ((JourneyCheckpointRealmProxyInterface)object).realmGet$travelMethodId(), false);
                String realmGet$description = ((JourneyCheckpointRealmProxyInterface)object).realmGet$description();
                if (realmGet$description != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.descriptionIndex, rowIndex, realmGet$description, false);
                }
                Double realmGet$arrivalPointLatitude = ((JourneyCheckpointRealmProxyInterface)object).realmGet$arrivalPointLatitude();
                if (realmGet$arrivalPointLatitude != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.arrivalPointLatitudeIndex, rowIndex, realmGet$arrivalPointLatitude, false);
                }
                Double realmGet$arrivalPointLongitude = ((JourneyCheckpointRealmProxyInterface)object).realmGet$arrivalPointLongitude();
                if (realmGet$arrivalPointLongitude != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.arrivalPointLongitudeIndex, rowIndex, realmGet$arrivalPointLongitude, false);
                }
                Double realmGet$departurePointLatitude = ((JourneyCheckpointRealmProxyInterface)object).realmGet$departurePointLatitude();
                if (realmGet$departurePointLatitude != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.departurePointLatitudeIndex, rowIndex, realmGet$departurePointLatitude, false);
                }
                Double realmGet$departurePointLongitude = ((JourneyCheckpointRealmProxyInterface)object).realmGet$departurePointLongitude();
                if (realmGet$departurePointLongitude != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.departurePointLongitudeIndex, rowIndex, realmGet$departurePointLongitude, false);
                }
                // Required booleans follow, written as-is.
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isCompletedIndex, rowIndex, ((JourneyCheckpointRealmProxyInterface)object).realmGet$isCompleted(), false);
                String realmGet$entityTag = ((JourneyCheckpointRealmProxyInterface)object).realmGet$entityTag();
                if (realmGet$entityTag != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.entityTagIndex, rowIndex, realmGet$entityTag, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.deletedFlagIndex, rowIndex, ((JourneyCheckpointRealmProxyInterface)object).realmGet$deletedFlag(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.locallyModifiedFlagIndex, rowIndex, ((JourneyCheckpointRealmProxyInterface)object).realmGet$locallyModifiedFlag(), false);
                java.util.Date realmGet$creationTimestamp = ((JourneyCheckpointRealmProxyInterface)object).realmGet$creationTimestamp();
                if (realmGet$creationTimestamp != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.creationTimestampIndex, rowIndex, realmGet$creationTimestamp.getTime(), false);
                }
            }
        }
    }

    /**
     * Like insert, except that an existing row with the same key is reused and overwritten instead
     * of rejected. The return value is the index of that row, or of a new row.
     */
    public static long insertOrUpdate(Realm realm, JourneyCheckpoint object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(JourneyCheckpoint.class);
        long tableNativePtr = table.getNativePtr();
        JourneyCheckpointColumnInfo columnInfo = (JourneyCheckpointColumnInfo) realm.getSchema().getColumnInfo(JourneyCheckpoint.class);
        long pkColumnIndex = columnInfo.guidStringIndex;
        String primaryKeyValue = ((JourneyCheckpointRealmProxyInterface) object).realmGet$guidString();
        long rowIndex = Table.NO_MATCH;
        // A null key skips the lookup and always creates a new row.
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // A new row is created only on NO_MATCH. A found row is kept, and every field below is
        // rewritten on it.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        // Each nullable field gets an explicit nativeSetNull when the source value is null,
        // because a reused row may still hold an earlier value. Insert, whose rows are always
        // fresh, leaves that step out.
        String realmGet$journeyGuid = ((JourneyCheckpointRealmProxyInterface)object).realmGet$journeyGuid();
        if (realmGet$journeyGuid != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.journeyGuidIndex, rowIndex, realmGet$journeyGuid, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.journeyGuidIndex, rowIndex, false);
        }
        // Required integers overwrite whatever the reused row held.
        Table.nativeSetLong(tableNativePtr, columnInfo.idIndex, rowIndex, ((JourneyCheckpointRealmProxyInterface)object).realmGet$id(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.companyIdIndex, rowIndex, ((JourneyCheckpointRealmProxyInterface)object).realmGet$companyId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.journeyIdIndex, rowIndex, ((JourneyCheckpointRealmProxyInterface)object).realmGet$journeyId(), false);
        String realmGet$name = ((JourneyCheckpointRealmProxyInterface)object).realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
        }
        String realmGet$departureLocation = ((JourneyCheckpointRealmProxyInterface)object).realmGet$departureLocation();
        if (realmGet$departureLocation != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.departureLocationIndex, rowIndex, realmGet$departureLocation, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.departureLocationIndex, rowIndex, false);
        }
        // A null date clears the stored timestamp on a reused row instead of keeping the old one.
        java.util.Date realmGet$estimatedDepartureOn = ((JourneyCheckpointRealmProxyInterface)object).realmGet$estimatedDepartureOn();
        if (realmGet$estimatedDepartureOn != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.estimatedDepartureOnIndex, rowIndex, realmGet$estimatedDepartureOn.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.estimatedDepartureOnIndex, rowIndex, false);
        }
        String realmGet$arrivalLocation = ((JourneyCheckpointRealmProxyInterface)object).realmGet$arrivalLocation();
        if (realmGet$arrivalLocation != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.arrivalLocationIndex, rowIndex, realmGet$arrivalLocation, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.arrivalLocationIndex, rowIndex, false);
        }
        java.util.Date realmGet$estimatedArrivalOn = ((JourneyCheckpointRealmProxyInterface)object).realmGet$estimatedArrivalOn();
        if (realmGet$estimatedArrivalOn != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.estimatedArrivalOnIndex, rowIndex, realmGet$estimatedArrivalOn.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.estimatedArrivalOnIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.travelMethodIdIndex, rowIndex, ((JourneyCheckpointRealmProxyInterface)object).realmGet$travelMethodId(), false);
        String realmGet$description = ((JourneyCheckpointRealmProxyInterface)object).realmGet$description();
        if (realmGet$description != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.descriptionIndex, rowIndex, realmGet$description, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.descriptionIndex, rowIndex, false);
        }
        // Coordinates are set or cleared, so a reused row never keeps a stale coordinate after the
        // source drops it.
        Double realmGet$arrivalPointLatitude = ((JourneyCheckpointRealmProxyInterface)object).realmGet$arrivalPointLatitude();
        if (realmGet$arrivalPointLatitude != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.arrivalPointLatitudeIndex, rowIndex, realmGet$arrivalPointLatitude, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.arrivalPointLatitudeIndex, rowIndex, false);
        }
        Double realmGet$arrivalPointLongitude = ((JourneyCheckpointRealmProxyInterface)object).realmGet$arrivalPointLongitude();
        if (realmGet$arrivalPointLongitude != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.arrivalPointLongitudeIndex, rowIndex, realmGet$arrivalPointLongitude, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.arrivalPointLongitudeIndex, rowIndex, false);
        }
        Double realmGet$departurePointLatitude = ((JourneyCheckpointRealmProxyInterface)object).realmGet$departurePointLatitude();
        if (realmGet$departurePointLatitude != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.departurePointLatitudeIndex, rowIndex, realmGet$departurePointLatitude, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.departurePointLatitudeIndex, rowIndex, false);
        }
        Double realmGet$departurePointLongitude = ((JourneyCheckpointRealmProxyInterface)object).realmGet$departurePointLongitude();
        if (realmGet$departurePointLongitude != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.departurePointLongitudeIndex, rowIndex, realmGet$departurePointLongitude, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.departurePointLongitudeIndex, rowIndex, false);
        }
        // Required booleans are always overwritten.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isCompletedIndex, rowIndex, ((JourneyCheckpointRealmProxyInterface)object).realmGet$isCompleted(), false);
        String realmGet$entityTag = ((JourneyCheckpointRealmProxyInterface)object).realmGet$entityTag();
        if (realmGet$entityTag != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.entityTagIndex, rowIndex, realmGet$entityTag, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.entityTagIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.deletedFlagIndex, rowIndex, ((JourneyCheckpointRealmProxyInterface)object).realmGet$deletedFlag(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.locallyModifiedFlagIndex, rowIndex, ((JourneyCheckpointRealmProxyInterface)object).realmGet$locallyModifiedFlag(), false);
        java.util.Date realmGet$creationTimestamp = ((JourneyCheckpointRealmProxyInterface)object).realmGet$creationTimestamp();
        if (realmGet$creationTimestamp != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.creationTimestampIndex, rowIndex, realmGet$creationTimestamp.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.creationTimestampIndex, rowIndex, false);
        }
        // Returns the index of the row that was written, whether reused or new.
        return rowIndex;
    }

    /**
     * Bulk version of insertOrUpdate; the table pointer, column info and key column are shared
     * across the loop.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(JourneyCheckpoint.class);
        long tableNativePtr = table.getNativePtr();
        JourneyCheckpointColumnInfo columnInfo = (JourneyCheckpointColumnInfo) realm.getSchema().getColumnInfo(JourneyCheckpoint.class);
        long pkColumnIndex = columnInfo.guidStringIndex;
        JourneyCheckpoint object = null;
        while (objects.hasNext()) {
            object = (JourneyCheckpoint) objects.next();
            // Instances already in the cache are skipped, so an object repeated in the iterator is
            // written once.
            if(!cache.containsKey(object)) {
                // A managed object from a Realm at the same path is recorded with its own row
                // index and left unchanged.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((JourneyCheckpointRealmProxyInterface) object).realmGet$guidString();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                // A key written by an earlier object in this loop now finds that row. For example,
                // two instances both keyed "a" end with the second one's values on a single row.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                // As in single insertOrUpdate, nulls are written explicitly so a reused row loses
                // its old values.
                String realmGet$journeyGuid = ((JourneyCheckpointRealmProxyInterface)object).realmGet$journeyGuid();
                if (realmGet$journeyGuid != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.journeyGuidIndex, rowIndex, realmGet$journeyGuid, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.journeyGuidIndex, rowIndex, false);
                }
                // Required integers are written directly from the primitive getters.
                Table.nativeSetLong(tableNativePtr, columnInfo.idIndex, rowIndex, ((JourneyCheckpointRealmProxyInterface)object).realmGet$id(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.companyIdIndex, rowIndex, ((JourneyCheckpointRealmProxyInterface)object).realmGet$companyId(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.journeyIdIndex, rowIndex, ((JourneyCheckpointRealmProxyInterface)object).realmGet$journeyId(), false);
                String realmGet$name = ((JourneyCheckpointRealmProxyInterface)object).realmGet$name();
                if (realmGet$name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
                }
                String realmGet$departureLocation = ((JourneyCheckpointRealmProxyInterface)object).realmGet$departureLocation();
                if (realmGet$departureLocation != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.departureLocationIndex, rowIndex, realmGet$departureLocation, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.departureLocationIndex, rowIndex, false);
                }
                // Dates become milliseconds, or an explicit null when absent.
                java.util.Date realmGet$estimatedDepartureOn = ((JourneyCheckpointRealmProxyInterface)object).realmGet$estimatedDepartureOn();
                if (realmGet$estimatedDepartureOn != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.estimatedDepartureOnIndex, rowIndex, realmGet$estimatedDepartureOn.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.estimatedDepartureOnIndex, rowIndex, false);
                }
                String realmGet$arrivalLocation = ((JourneyCheckpointRealmProxyInterface)object).realmGet$arrivalLocation();
                if (realmGet$arrivalLocation != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.arrivalLocationIndex, rowIndex, realmGet$arrivalLocation, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.arrivalLocationIndex, rowIndex, false);
                }
                java.util.Date realmGet$estimatedArrivalOn = ((JourneyCheckpointRealmProxyInterface)object).realmGet$estimatedArrivalOn();
                if (realmGet$estimatedArrivalOn != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.estimatedArrivalOnIndex, rowIndex, realmGet$estimatedArrivalOn.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.estimatedArrivalOnIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.travelMethodIdIndex, rowIndex, ((JourneyCheckpointRealmProxyInterface)object).realmGet$travelMethodId(), false);
                String realmGet$description = ((JourneyCheckpointRealmProxyInterface)object).realmGet$description();
                if (realmGet$description != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.descriptionIndex, rowIndex, realmGet$description, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.descriptionIndex, rowIndex, false);
                }
                // Each Double coordinate is checked for null before unboxing.
                Double realmGet$arrivalPointLatitude = ((JourneyCheckpointRealmProxyInterface)object).realmGet$arrivalPointLatitude();
                if (realmGet$arrivalPointLatitude != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.arrivalPointLatitudeIndex, rowIndex, realmGet$arrivalPointLatitude, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.arrivalPointLatitudeIndex, rowIndex, false);
                }
                Double realmGet$arrivalPointLongitude = ((JourneyCheckpointRealmProxyInterface)object).realmGet$arrivalPointLongitude();
                if (realmGet$arrivalPointLongitude != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.arrivalPointLongitudeIndex, rowIndex, realmGet$arrivalPointLongitude, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.arrivalPointLongitudeIndex, rowIndex, false);
                }
                Double realmGet$departurePointLatitude = ((JourneyCheckpointRealmProxyInterface)object).realmGet$departurePointLatitude();
                if (realmGet$departurePointLatitude != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.departurePointLatitudeIndex, rowIndex, realmGet$departurePointLatitude, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.departurePointLatitudeIndex, rowIndex, false);
                }
                Double realmGet$departurePointLongitude = ((JourneyCheckpointRealmProxyInterface)object).realmGet$departurePointLongitude();
                if (realmGet$departurePointLongitude != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.departurePointLongitudeIndex, rowIndex, realmGet$departurePointLongitude, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.departurePointLongitudeIndex, rowIndex, false);
                }
                // Required booleans need no null handling.
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isCompletedIndex, rowIndex, ((JourneyCheckpointRealmProxyInterface)object).realmGet$isCompleted(), false);
                String realmGet$entityTag = ((JourneyCheckpointRealmProxyInterface)object).realmGet$entityTag();
                if (realmGet$entityTag != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.entityTagIndex, rowIndex, realmGet$entityTag, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.entityTagIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.deletedFlagIndex, rowIndex, ((JourneyCheckpointRealmProxyInterface)object).realmGet$deletedFlag(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.locallyModifiedFlagIndex, rowIndex, ((JourneyCheckpointRealmProxyInterface)object).realmGet$locallyModifiedFlag(), false);
                java.util.Date realmGet$creationTimestamp = ((JourneyCheckpointRealmProxyInterface)object).realmGet$creationTimestamp();
                if (realmGet$creationTimestamp != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.creationTimestampIndex, rowIndex, realmGet$creationTimestamp.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.creationTimestampIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds a plain, unmanaged JourneyCheckpoint holding the current values of a managed one. It
     * returns null when realmObject is null or currentDepth exceeds maxDepth; for example, with
     * maxDepth 0 only a call at depth 0 produces a copy. cache is keyed by the managed object and
     * records the shallowest depth at which each one was copied.
     */
    public static JourneyCheckpoint createDetachedCopy(JourneyCheckpoint realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        JourneyCheckpoint unmanagedObject;
        // The first encounter creates the plain object and records it together with the depth at
        // which it was found.
        if (cachedObject == null) {
            unmanagedObject = new JourneyCheckpoint();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // With a cached minDepth of 1, a visit at depth 2 returns the cached copy as-is,
                // while a visit at depth 0 continues below, refills the same object and lowers
                // minDepth to 0.
                return (JourneyCheckpoint) cachedObject.object;
            }
            unmanagedObject = (JourneyCheckpoint) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        // Both the source and the target are handled through the accessor interface. Each
        // realmGet$ on the managed source runs checkIfValid, so the copy fails if the source's
        // Realm does not pass that check.
        JourneyCheckpointRealmProxyInterface unmanagedCopy = (JourneyCheckpointRealmProxyInterface) unmanagedObject;
        JourneyCheckpointRealmProxyInterface realmSource = (JourneyCheckpointRealmProxyInterface) realmObject;
        // All 21 fields are copied, including guidString. The target is a plain JourneyCheckpoint,
        // not this proxy, so its key setter is the model's own and does not throw the way this
        // proxy's does.
        unmanagedCopy.realmSet$journeyGuid(realmSource.realmGet$journeyGuid());
        unmanagedCopy.realmSet$id(realmSource.realmGet$id());
        unmanagedCopy.realmSet$companyId(realmSource.realmGet$companyId());
        unmanagedCopy.realmSet$journeyId(realmSource.realmGet$journeyId());
        unmanagedCopy.realmSet$name(realmSource.realmGet$name());
        unmanagedCopy.realmSet$departureLocation(realmSource.realmGet$departureLocation());
        unmanagedCopy.realmSet$estimatedDepartureOn(realmSource.realmGet$estimatedDepartureOn());
        unmanagedCopy.realmSet$arrivalLocation(realmSource.realmGet$arrivalLocation());
        unmanagedCopy.realmSet$estimatedArrivalOn(realmSource.realmGet$estimatedArrivalOn());
        unmanagedCopy.realmSet$travelMethodId(realmSource.realmGet$travelMethodId());
        unmanagedCopy.realmSet$description(realmSource.realmGet$description());
        unmanagedCopy.realmSet$arrivalPointLatitude(realmSource.realmGet$arrivalPointLatitude());
        unmanagedCopy.realmSet$arrivalPointLongitude(realmSource.realmGet$arrivalPointLongitude());
        unmanagedCopy.realmSet$departurePointLatitude(realmSource.realmGet$departurePointLatitude());
        unmanagedCopy.realmSet$departurePointLongitude(realmSource.realmGet$departurePointLongitude());
        unmanagedCopy.realmSet$isCompleted(realmSource.realmGet$isCompleted());
        unmanagedCopy.realmSet$guidString(realmSource.realmGet$guidString());
        unmanagedCopy.realmSet$entityTag(realmSource.realmGet$entityTag());
        unmanagedCopy.realmSet$deletedFlag(realmSource.realmGet$deletedFlag());
        unmanagedCopy.realmSet$locallyModifiedFlag(realmSource.realmGet$locallyModifiedFlag());
        unmanagedCopy.realmSet$creationTimestamp(realmSource.realmGet$creationTimestamp());

        // Returns the plain copy, which stays readable after the source's Realm can no longer be
        // used.
        return unmanagedObject;
    }

    /**
     * Overwrites every field of an existing managed row except guidString with the source's
     * values. realmObject must be a managed proxy whose key already matches, which copyOrUpdate
     * ensures by finding the row through that key.
     */
    static JourneyCheckpoint update(Realm realm, JourneyCheckpoint realmObject, JourneyCheckpoint newObject, Map<RealmModel, RealmObjectProxy> cache) {
        JourneyCheckpointRealmProxyInterface realmObjectTarget = (JourneyCheckpointRealmProxyInterface) realmObject;
        JourneyCheckpointRealmProxyInterface realmObjectSource = (JourneyCheckpointRealmProxyInterface) newObject;
        // Each setter runs checkIfValid and writes through the Row. Nullable fields copy a null
        // source value as an explicit null, so stale values on the row are cleared.
        realmObjectTarget.realmSet$journeyGuid(realmObjectSource.realmGet$journeyGuid());
        realmObjectTarget.realmSet$id(realmObjectSource.realmGet$id());
        realmObjectTarget.realmSet$companyId(realmObjectSource.realmGet$companyId());
        realmObjectTarget.realmSet$journeyId(realmObjectSource.realmGet$journeyId());
        realmObjectTarget.realmSet$name(realmObjectSource.realmGet$name());
        realmObjectTarget.realmSet$departureLocation(realmObjectSource.realmGet$departureLocation());
        realmObjectTarget.realmSet$estimatedDepartureOn(realmObjectSource.realmGet$estimatedDepartureOn());
        realmObjectTarget.realmSet$arrivalLocation(realmObjectSource.realmGet$arrivalLocation());
        realmObjectTarget.realmSet$estimatedArrivalOn(realmObjectSource.realmGet$estimatedArrivalOn());
        realmObjectTarget.realmSet$travelMethodId(realmObjectSource.realmGet$travelMethodId());
        realmObjectTarget.realmSet$description(realmObjectSource.realmGet$description());
        realmObjectTarget.realmSet$arrivalPointLatitude(realmObjectSource.realmGet$arrivalPointLatitude());
        realmObjectTarget.realmSet$arrivalPointLongitude(realmObjectSource.realmGet$arrivalPointLongitude());
        realmObjectTarget.realmSet$departurePointLatitude(realmObjectSource.realmGet$departurePointLatitude());
        realmObjectTarget.realmSet$departurePointLongitude(realmObjectSource.realmGet$departurePointLongitude());
        realmObjectTarget.realmSet$isCompleted(realmObjectSource.realmGet$isCompleted());
        realmObjectTarget.realmSet$entityTag(realmObjectSource.realmGet$entityTag());
        realmObjectTarget.realmSet$deletedFlag(realmObjectSource.realmGet$deletedFlag());
        realmObjectTarget.realmSet$locallyModifiedFlag(realmObjectSource.realmGet$locallyModifiedFlag());
        realmObjectTarget.realmSet$creationTimestamp(realmObjectSource.realmGet$creationTimestamp());
        // Returns the same managed proxy it was given, now holding the source's values.
        return realmObject;
    }

    /**
     * Gives other code access to the Realm and row this proxy is bound to. The result is null
     * until realm$injectObjectContext has run.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes where the object lives, not its field values: the Realm path, the table name and the
     * row index, combined with the usual 17 and 31 multipliers. Two proxies for the same row
     * therefore hash alike. The row index is folded to 32 bits by XOR-ing its high half into its
     * low half; index 5, for example, contributes 5.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        // A null path or table name contributes 0 instead of throwing.
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The cast to int after the XOR keeps the low 32 bits of the folded value.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Matches hashCode. Two objects are equal only when both are exactly this proxy class and
     * share the Realm path, the table name and the row index. Distinct proxy instances for the
     * same row compare equal, while a plain JourneyCheckpoint never equals a proxy.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so the object must be exactly this proxy class to
        // match.
        if (o == null || getClass() != o.getClass()) return false;

        io.realm.JourneyCheckpointRealmProxy aJourneyCheckpoint = (io.realm.JourneyCheckpointRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aJourneyCheckpoint.proxyState.getRealm$realm().getPath();
        // Null-safe comparison: two null paths count as equal, and one null path against a real
        // one does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aJourneyCheckpoint.proxyState.getRow$realm().getTable().getName();
        // Same null-safe rule for the table name.
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The last check compares row indices; equal path and table alone are not enough.
        if (proxyState.getRow$realm().getIndex() != aJourneyCheckpoint.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

    /**
     * Returns the name that createExpectedObjectSchemaInfo and the ColumnInfo lookup both use for
     * the object schema. Those three uses have to stay identical for the columns to resolve.
     */
    public static String getSimpleClassName() {
        return "JourneyCheckpoint";
    }

}
