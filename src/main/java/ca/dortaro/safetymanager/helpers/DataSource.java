package ca.dortaro.safetymanager.helpers;

import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.PDFDocument;
import ca.dortaro.safetymanager.data.SafetyManagerAPI;
import ca.dortaro.safetymanager.data.assignment.AssignmentObject;
import ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedBy;
import ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedTo;
import ca.dortaro.safetymanager.db.Asset;
import ca.dortaro.safetymanager.db.DynamicFormAttachment;
import ca.dortaro.safetymanager.db.JourneyCheckpoint;
import ca.dortaro.safetymanager.db.JourneyUser;
import ca.dortaro.safetymanager.db.SecurityItem;
import ca.dortaro.safetymanager.db.User;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.norrador.oauthclient.OAuthClient;
import com.norrador.oauthclient.OAuthCredentialsStore;
import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmConfiguration;
import io.realm.RealmFieldType;
import io.realm.RealmMigration;
import io.realm.RealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Timer;
import java.util.concurrent.ExecutorService;

public class DataSource extends Observable {

    // Reflection data describing how a foreign key maps onto a related entity
    private static class ForeignKeyEntry<T extends RealmObject & ODataEntity> {
        public Method KeyGetter;
        public Method ObjectSetter;
        public Class<T> ObjectType;
    }

    private static final int CONNECT_TIMEOUT = 15;
    private static final String LIVE_SERVER = "https://api.safety-server.example";
    private static final int READ_TIMEOUT = 30;
    private static final String TEST_SERVER = "https://api-staging.safety-server.example";
    private static final int WRITE_TIMEOUT = 30;
    /**
     * Must equal the version reached after the last migration step. For example, a store at
     * version 30 runs cases 30 through 34 and ends at 35. A new step needs a case labelled with
     * the current value here, then a bump of this constant.
     */
    private static final long currentSchemaVersion = 35;
    private static User mCurrentUser;
    static Timer timer;

    /**
     * Static fields initialize in declaration order, so getRootURL runs before the static fields
     * declared below this line are assigned. The server strings above are compile-time constants
     * and are already set.
     */
    public static final String ROOT_URL = getRootURL();

    private static RealmMigration mainMigration = new RealmMigration(){
        @Override
        public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

            RealmSchema schema = realm.getSchema();

            // Cases fall through so every upgrade step from the old version onward is applied in order
            switch((int)oldVersion) {
                // Most steps check hasField, hasIndex or contains before changing the schema, so
                // they leave a store alone when it already has the change.
                case 0:
                    RealmObjectSchema attachSchema = schema.get("PDFAttachment");
                    if (attachSchema.hasField("video")) {
                        attachSchema.removeField("video");
                    }
                case 1:
                    attachSchema = schema.get("PDFAttachment");
                    if (!attachSchema.hasField("localOnly"))
                        attachSchema.addField("localOnly", boolean.class);
                    if (attachSchema.hasField("creationTimestamp"))
                        attachSchema.removeField("creationTimestamp");
                case 2:
                    attachSchema = schema.get("PDFAttachment");
                    if (!attachSchema.hasField("parentDoc"))
                        attachSchema.addRealmObjectField("parentDoc", schema.get("PDFDocument"));
                    if (!attachSchema.hasField("originalFilename"))
                        attachSchema.addField("originalFilename", String.class);
                    // Schema entries are named after the classes' simple names. Renaming
                    // PDFDocument, Asset, the Journey classes or the assignment classes changes
                    // the name looked up in every step that uses getSimpleName.
                    RealmObjectSchema pdfSchema = schema.get(PDFDocument.class.getSimpleName());
                    if (!pdfSchema.hasField("formDetails"))
                        pdfSchema.addRealmObjectField("formDetails", schema.get("FormCompletion"));
                    if (!pdfSchema.hasField("removedAttachments"))
                        pdfSchema.addRealmListField("removedAttachments", schema.get("PDFAttachment"));
                case 3:
                    RealmObjectSchema userSchema = schema.get("User");
                    if (!userSchema.hasField("workCellPhone")) {
                        userSchema.addField("workCellPhone", String.class);
                    }
                    if (!userSchema.hasField("personalCellPhone")) {
                        userSchema.addField("personalCellPhone", String.class);
                    }
                    if (!userSchema.hasField("personalEmail")) {
                        userSchema.addField("personalEmail", String.class);
                    }
                    if (!userSchema.hasField("workEmail")) {
                        userSchema.addField("workEmail", String.class);
                    }
                    if (!userSchema.hasField("FieldForEmailAddressId")) {
                        userSchema.addField("FieldForEmailAddressId", Integer.class);
                    }

                    // Asset uses a string id as its primary key and indexes serialNumber.
                    if (!schema.contains("Asset")) {
                        schema.create("Asset")
                                .addField("entityTag", String.class)
                                .addField("deletedFlag", boolean.class)
                                .addField("locallyModifiedFlag", boolean.class)
                                .addField("id", String.class).addPrimaryKey("id")
                                .addField("companyId", Integer.class)
                                .addField("name", String.class)
                                .addField("description", String.class)
                                .addField("make", String.class)
                                .addField("model", String.class)
                                .addField("serialNumber", String.class).addIndex("serialNumber")
                                .addField("machineHours", Integer.class)
                                .addField("odometer", Integer.class)
                                .addField("odometerUnitId", Integer.class)
                                .addField("location", String.class);
                    }
                case 4:
                    userSchema = schema.get("User");
                    if (!userSchema.hasField("personalHomePhone"))  {
                        userSchema.addField("personalHomePhone", String.class);
                    }
                    if (!userSchema.hasField("workPhone"))  {
                        userSchema.addField("workPhone", String.class);
                    }
                    if (!userSchema.hasField("fieldForSMSId"))     {
                        userSchema.addField("fieldForSMSId", Integer.class);
                    }
                case 5:
                    userSchema = schema.get("User");
                    // A missing field is created as a string directly, so only an existing
                    // non-string field goes through the conversion below.
                    if (!userSchema.hasField("employeeId")) {
                        userSchema.addField("employeeId", String.class);
                    } else if (userSchema.hasField("employeeId") && userSchema.getFieldType("employeeId") != RealmFieldType.STRING) {
                        // make field a string
                        userSchema.addField("temp_employeeId", String.class);
                        userSchema.transform(new RealmObjectSchema.Function(){
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                // Null stays null. Other values become their decimal text, so 42
                                // becomes "42".
                                if (obj.isNull("employeeId")) {
                                    obj.setNull("temp_employeeId");
                                } else {
                                    obj.setString("temp_employeeId", String.valueOf(obj.getInt("employeeId")));
                                }
                            }
                        });
                        userSchema.removeField("employeeId");
                        userSchema.renameField("temp_employeeId", "employeeId");
                    }
                case 6:
                    attachSchema = schema.get("PDFAttachment");
                    if (!attachSchema.hasField("isProtected")) attachSchema.addField("isProtected", boolean.class);
                case 7:
                    RealmObjectSchema formSchema = schema.get("CompanyForm");
                    if (!formSchema.hasField("Color")) formSchema.addField("Color", String.class);
                case 8:
                    userSchema = schema.get("User");
                    if (!userSchema.hasField("subcontractorId")) userSchema.addField("subcontractorId", Integer.class);
                case 9:
                    userSchema = schema.get("User");
                    if (!userSchema.hasField("title")) userSchema.addField("title", String.class);
                case 10:
                    if (!schema.contains("Shapefile")) {
                        schema.create("Shapefile")
                                .addField("entityTag", String.class)
                                .addField("deletedFlag", boolean.class)
                                .addField("locallyModifiedFlag", boolean.class)
                                .addField("id", int.class).addPrimaryKey("id")
                                .addField("name", String.class)
                                .addField("description", String.class)
                                .addField("filename", String.class)
                                .addField("displayOrder",Integer.class).addIndex("displayOrder")
                                .addField("URL", String.class);
                    }
                case 11:
                    attachSchema = schema.get("PDFAttachment");
                    if (!attachSchema.hasField("fileSize")) attachSchema.addField("fileSize", long.class);
                case 12:
                    pdfSchema = schema.get("PDFDocument");
                    // This link points from PDFDocument back to PDFDocument itself.
                    if (!pdfSchema.hasField("originalVersion")) pdfSchema.addRealmObjectField("originalVersion", pdfSchema);
                case 13:
                    RealmObjectSchema companySchema = schema.get("Company");
                    if (!companySchema.hasField("partnerLogoUrl")) companySchema.addField("partnerLogoUrl", String.class);
                    userSchema = schema.get("User");
                    if (!userSchema.hasField("photoUrl")) userSchema.addField("photoUrl", String.class);
                case 14:
                    userSchema = schema.get("User");
                    if (!userSchema.hasField("securityLevel")) userSchema.addField("securityLevel", Integer.class);
                case 15:
                    // PendingSave holds only jsonKey, which is also its primary key.
                    if (!schema.contains("PendingSave")) {
                        schema.create("PendingSave")
                                .addField("jsonKey", String.class).addPrimaryKey("jsonKey");
                    }
                    RealmObjectSchema trackingSchema = schema.get("TrackingData");
                    // The guard keeps addIndex from running on a field that is already indexed.
                    if (!trackingSchema.hasIndex("dateTime")) trackingSchema.addIndex("dateTime");
                case 16:
                    if (!schema.contains("Camera")) {
                        // Camera is keyed by its cameraId string rather than id. CameraEvent keeps
                        // both the cameraId string and a direct camera link.
                        schema.create("Camera")
                                .addField("entityTag", String.class)
                                .addField("deletedFlag", boolean.class)
                                .addField("locallyModifiedFlag", boolean.class)
                                .addField("id", int.class)
                                .addField("isActive", boolean.class)
                                .addField("companyId", Integer.class)
                                .addField("cameraId", String.class).addPrimaryKey("cameraId")
                                .addField("name", String.class).addIndex("name")
                                .addField("description", String.class);
                    }
                    if (!schema.contains("CameraEvent")){
                        schema.create("CameraEvent")
                                .addField("entityTag", String.class)
                                .addField("deletedFlag", boolean.class)
                                .addField("locallyModifiedFlag", boolean.class)
                                .addField("id", int.class).addPrimaryKey("id")
                                .addField("companyId", Integer.class)
                                .addField("cameraId", String.class)
                                .addRealmObjectField("camera", schema.get("Camera"))
                                .addField("description", String.class)
                                .addRealmObjectField("createdByUser", schema.get("User"))
                                .addField("createdByUserId", Integer.class)
                                .addField("uploadedOn", Date.class)
                                .addField("createdOn", Date.class).addIndex("createdOn")
                                .addField("filename", String.class)
                                .addField("fileSize", long.class)
                                .addField("durationInSeconds", int.class);
                    }
                case 17:
                    // A Shapefile made by case 10 already carries this index. The hasIndex check
                    // stops it being added a second time.
                    if (schema.contains("Shapefile")){
                        RealmObjectSchema shapefileSchema = schema.get("Shapefile");
                        if(!shapefileSchema.hasIndex("displayOrder")){
                            shapefileSchema.addIndex("displayOrder");
                        }
                    }
                case 18:
                    if (schema.contains("FormCompletion")) {
                        RealmObjectSchema formCompletionSchema = schema.get("FormCompletion");
                        if (!formCompletionSchema.hasField("latitude")) formCompletionSchema.addField("latitude", Double.class);
                        if (!formCompletionSchema.hasField("longitude")) formCompletionSchema.addField("longitude", Double.class);
                    }
                case 19:
                    if (schema.contains(Asset.class.getSimpleName()))  {
                        RealmObjectSchema assetSchema = schema.get(Asset.class.getSimpleName());
                        if (!assetSchema.hasField("assignedOperator")) assetSchema.addField("assignedOperator", String.class);
                    }

                case 20:
                    if (!schema.contains("Journey")) {
                        schema
                            .create("Journey")
                                .addField("guidString",String.class, FieldAttribute.REQUIRED)
                                .addField("entityTag", String.class)
                                .addField("deletedFlag", boolean.class)
                                .addField("locallyModifiedFlag", boolean.class)
                                .addField("id", int.class, FieldAttribute.REQUIRED).addPrimaryKey("guidString")
                                .addIndex("id")
                                .addField("companyId",int.class)
                                .addField("isActive",boolean.class)
                                .addField("name",String.class)
                                .addField("createdByUserId",int.class)
                                .addField("createdOn",Date.class)
                                .addField("statusId",int.class)
                                .addField("priorityId",int.class)
                                .addField("description",String.class)
                                .addField("checkinIntervalMinutes",int.class)
                                .addField("escalationMinutes",int.class)
                                .addField("notifySafetyManagers",boolean.class)
                                .addField("notificationLevel",int.class)
                                .addField("incidentNotificationLastSentOn",String.class)
                                .addField("creationSourceId",int.class)
                                ;

                    }
                case 21:
                    // Like Journey, this is keyed by guidString, with id only indexed.
                    if (!schema.contains("JourneyUser")) {
                        schema
                            .create("JourneyUser")
                                .addField("entityTag", String.class)
                                .addField("deletedFlag", boolean.class)
                                .addField("locallyModifiedFlag", boolean.class)
                                .addField("id",int.class)
                                .addField("guidString", String.class, FieldAttribute.REQUIRED).addPrimaryKey("guidString")
                                .addIndex("id")
                                .addField("companyId", int.class)
                                .addField("journeyId", int.class)
                                .addField("userId", int.class)
                                .addField("isResponsibleForCheckin", boolean.class)
                                .addField("journeyRoleId", int.class)
                                .addField("journeyContactMethodId", int.class);
                    }
                case 22:
                    if (!schema.contains("JourneyCheckpoint")) {
                        schema
                            .create("JourneyCheckpoint")
                                .addField("entityTag", String.class)
                                .addField("deletedFlag", boolean.class)
                                .addField("locallyModifiedFlag", boolean.class)
                                .addField("id", int.class)
                                .addField("guidString", String.class, FieldAttribute.REQUIRED).addPrimaryKey("guidString").addIndex("id")
                                .addField("companyId", int.class)
                                .addField("journeyId", int.class)
                                .addField("name", String.class)
                                .addField("departureLocation", String.class)
                                .addField("estimatedDepartureOn", Date.class)
                                .addField("arrivalLocation", String.class)
                                .addField("estimatedArrivalOn", Date.class)
                                .addField("travelMethodId", int.class)
                                .addField("description", String.class)
                                .addField("arrivalPointLatitude", double.class)
                                .addField("arrivalPointLongitude", double.class)
                                .addField("departurePointLatitude", double.class)
                                .addField("isCompleted", boolean.class)
                                .addField("creationTimestamp", Date.class)
                                .addField("departurePointLongitude", double.class);
                    }
                case 23:
                    schema
                            .get(JourneyCheckpoint.class.getSimpleName())
                                .addField(JourneyCheckpoint.FIELDS.JourneyGuid.toString(), String.class);
                    schema
                            .get(JourneyUser.class.getSimpleName())
                                .addField(JourneyUser.FIELDS.JourneyGuid.toString(), String.class);
                    schema
                            .get(SecurityItem.class.getSimpleName())
                                .addField(SecurityItem.Fields.RelatedGuid.toString(),String.class);

                case 24:
                    schemaUpgradeTo25_AddUserActive(schema);
                case 25:
                    schemaUpgrade25To26_AddJourneyEmployee(schema);
                case 26:
                    schemaUpgradeTo27_AddFormCompletionUnique(schema);
                case 27:
                    schemaUpgradeTo28_AddUserLastCompanyRead(schema);
                case 28:
                    schemaUpgradeTo29_AddAssignmentsObjects(schema);
                case 29:
                    schemaUpgradeTo30_AddCodeToAsset(schema);
                case 30:
                    schemaUpgradeTo31_AddCodeToJourneyCheckpoint(schema);
                case 31:
                    // Both helpers belong to the single step out of version 31. A store at 31 or
                    // lower runs them in this order before case 32.
                    schemaUpgradeTo31_dynamicFormAdd(schema);
                    schemaUpgradeTo32_AssignmentObjectUpdated(schema);
                case 32:
                    schemaUpgradeTo33_AddDynamicFormAttachmentFields(schema);
                case 33:
                    schemaUpgradeTo34_AddAssignedByAndAssignedTo(schema);
                case 34:
                    schemaUpgradeTo35_AddFormCompletionFields(schema);
            }

        }
    };

    private static RealmMigration initialModuleMigration = new RealmMigration(){
        @Override
        public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
            // Only the two User steps from the main migration are applied here, with matching
            // thresholds. A store at version 24 or lower gets the step to 25, and one at 27 or
            // lower gets the step to 28. The checks are independent, so a store at 20 gets both,
            // in that order.
            if (oldVersion <= 24) {
                schemaUpgradeTo25_AddUserActive(realm.getSchema());
            }
            if (oldVersion <= 27) {
                schemaUpgradeTo28_AddUserLastCompanyRead(realm.getSchema());
            }
        }
    };

    private static RealmConfiguration tempConfig = null;

    // Formats with the primary pattern; parsing also accepts the alternate patterns
    private static DateFormat defaultFormat = new DateFormat() {
        private DateFormat defaultFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        private DateFormat[] alternateFormats = {
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS"),
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ"),
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        };

        @Override
        public Date parse(String string) throws ParseException {
            return parse(string, new ParsePosition(0));
        }

        @Override
        public Object parseObject(String string, ParsePosition position) {
            return super.parseObject(string, position);
        }

        @Override
        public Calendar getCalendar() {
            return super.getCalendar();
        }

        @Override
        public StringBuffer format(Date date, StringBuffer buffer, FieldPosition field) {
            // Output always uses the primary pattern, with milliseconds and zone offset, whatever
            // pattern the value was read with.
            return defaultFormat.format(date, buffer, field);
        }

        // Every pattern parses from the same ParsePosition. A failed SimpleDateFormat parse leaves
        // the index where it was, so each alternate starts again from the beginning of the string.
        // Patterns run from most to least specific, because a shorter pattern also matches the
        // start of a longer string and would drop the milliseconds or zone without error.
        @Override
        public Date parse(String string, ParsePosition position) {
            Date date = defaultFormat.parse(string, position);
            int i = 0;
            while (date == null && i < alternateFormats.length) {
                date = alternateFormats[i].parse(string, position);
                i++;
            }
            // Unparseable input yields null and a trace, never an exception.
            if (date == null) {
                InsightHelper.trackTrace("DataSource.defaultFormat: unrecognized input date " + string);
            }
            return date;
        }
    };

    private static final ObjectMapper defaultMapper = JsonHelper.getDefaultMapper();
    private static DataSource smInstance = null;

    private static Map<Class<?>, java.lang.reflect.Field> mapUniqueKeyFields = new HashMap<Class<?>, java.lang.reflect.Field>();
    private static Map<Class<?>, RealmFieldType> mapUniqueKeyFieldTypes = new HashMap<Class<?>, RealmFieldType>();
    private static Map<Class<?>, java.lang.reflect.Field> entityFields = new HashMap<Class<?>, java.lang.reflect.Field>();
    private static Map<Class<?>, ForeignKeyEntry<?>[]> foreignKeys = new HashMap<Class<?>, ForeignKeyEntry<?>[]>();

    private static DataOperation smCurrentSync = null;
    private static DataOperation smCurrentSave = null;

    private static Map<Class<?>, java.util.Date> lastRefresh = new HashMap<Class<?>,java.util.Date>();
    private static Map<Class<?>, DataOperation> refreshOps = new HashMap<Class<?>, DataOperation>();

    private final ExecutorService mExecutor;
    private final OAuthCredentialsStore mOAuthStore;
    private final OAuthClient mOAuthClient;
    private final SafetyManagerAPI mSafetyManager;

    /**
     * Observers receive evt later on the UI thread, not on the calling thread, and only after this
     * method has returned.
     */
    private void signalEvent(final DataSourceEvent evt){

        // Make sure listeners get notified on the UI thread
        AsyncHelper.postToUIThread(new Runnable() {
            @Override
            public void run() {
                // setChanged must come first. Observable ignores notifyObservers unless the
                // changed flag is set, and it clears the flag afterwards, so each event needs its
                // own setChanged.
                DataSource.getInstance().setChanged();
                DataSource.getInstance().notifyObservers(evt);
            }
        });
    }

    private static SafetyManagerAPI getAPI(){
        return DataSource.getInstance().mSafetyManager;
    }

    /**
     * Changes the schema only when DynamicFormAttachment is already present; otherwise this step
     * does nothing.
     */
    private static void schemaUpgradeTo33_AddDynamicFormAttachmentFields(RealmSchema schema) {
        if(schema.contains(DynamicFormAttachment.class.getSimpleName()))    {
            schema
                .get(DynamicFormAttachment.class.getSimpleName())
                    .addField("guidString",String.class)
                    .addField("FormGuidString",String.class)
                    .addField("isLocallyDeleted", Boolean.TYPE)
                    .setRequired("id", true);
        }
    }

    /**
     * schema.get must find AssignmentObject here, so this step has to stay after whatever adds
     * that class. Each new class gets a string Id primary key and a link to one assignment.
     */
    private static void schemaUpgradeTo34_AddAssignedByAndAssignedTo(RealmSchema schema) {
        if(!schema.contains(AssignedBy.class.getSimpleName())){
            schema
                .create(AssignedBy.class.getSimpleName())
                    .addField("Id", String.class)
                    .addRealmObjectField("assignment", schema.get(AssignmentObject.class.getSimpleName()))
                    .addPrimaryKey("Id");
        }

        if(!schema.contains(AssignedTo.class.getSimpleName())){
            schema
                    .create(AssignedTo.class.getSimpleName())
                    .addField("Id", String.class)
                    .addRealmObjectField("assignment", schema.get(AssignmentObject.class.getSimpleName()))
                    .addPrimaryKey("Id");
        }

    }

}
