/*
 * Keeps the app's server data in a local Realm store, one store per company, and moves it between
 * that store and the server through the Retrofit SafetyManagerAPI. Loads run through LoadObject
 * and LoadObjects into StoreObject and putInRealm, which merge incoming entities by entity id or
 * primary key, keep unsent local edits and link related objects by reflection. Saves run through
 * Save into a type-specific server task, with a PendingSave row kept until the save succeeds so
 * SavePendingTask can retry it. StartSync runs MainDataLoader, whose completion starts the pending
 * saves and the tracking history upload and schedules the next sync, while refreshList reloads
 * single lists on demand with an expiry per type. DataOperation combines calls and tasks into one
 * progress value and one outcome, DataSourceEvent notifications reach observers on the UI thread,
 * and DataStore wraps one open Realm that its user must close.
 */
package ca.dortaro.safetymanager.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.MimeTypeMap;
import androidx.arch.core.util.Function;
import androidx.collection.SparseArrayCompat;
import androidx.core.util.Pair;
import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.SAFETYmanagerApp;
import ca.dortaro.safetymanager.data.DefaultOAuthParams;
import ca.dortaro.safetymanager.data.EntityIDMarker;
import ca.dortaro.safetymanager.data.ForeignKeyFor;
import ca.dortaro.safetymanager.data.FormCompletionAdd;
import ca.dortaro.safetymanager.data.FormStore;
import ca.dortaro.safetymanager.data.JourneyItemsDataStore;
import ca.dortaro.safetymanager.data.JourneyItemsServerInterface;
import ca.dortaro.safetymanager.data.LMSCourseStore;
import ca.dortaro.safetymanager.data.LibraryFolder;
import ca.dortaro.safetymanager.data.ModuleAccessStore;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.ODataGeneric;
import ca.dortaro.safetymanager.data.ODataList;
import ca.dortaro.safetymanager.data.ODataMeta;
import ca.dortaro.safetymanager.data.PDFAttachment;
import ca.dortaro.safetymanager.data.PDFDocument;
import ca.dortaro.safetymanager.data.PreferredTeams;
import ca.dortaro.safetymanager.data.SafetyManagerAPI;
import ca.dortaro.safetymanager.data.TeamStore;
import ca.dortaro.safetymanager.data.assignment.AssignmentFormCompletion;
import ca.dortaro.safetymanager.data.assignment.AssignmentObject;
import ca.dortaro.safetymanager.data.assignment.AssignmentStore;
import ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedBy;
import ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedTo;
import ca.dortaro.safetymanager.data.assignment.assignmentstore.DefaultAssignmentStore;
import ca.dortaro.safetymanager.data.companymessage.CompanyMessageStore;
import ca.dortaro.safetymanager.data.dynamicForms.CompanyDynamicFormResponse;
import ca.dortaro.safetymanager.data.dynamicForms.CompanyDynamicFormResponseRealm;
import ca.dortaro.safetymanager.data.journey.JourneyEmployee;
import ca.dortaro.safetymanager.data.journey.TravelMethod;
import ca.dortaro.safetymanager.data.lmscourse.LMSCourseSyncStore;
import ca.dortaro.safetymanager.data.moduleaccess.ModuleAccessObject;
import ca.dortaro.safetymanager.data.moduleaccess.RealmModuleAccessStore;
import ca.dortaro.safetymanager.data.moduleaccess.ServerModuleAccess;
import ca.dortaro.safetymanager.data.preferredteams.DefaultPreferredTeams;
import ca.dortaro.safetymanager.data.teams.RealmTeamStore;
import ca.dortaro.safetymanager.data.user.DefaultUserStore;
import ca.dortaro.safetymanager.data.user.RealmUserStore;
import ca.dortaro.safetymanager.data.user.ServerStore;
import ca.dortaro.safetymanager.data.user.TeamMembershipObject;
import ca.dortaro.safetymanager.data.user.UserDefaultEntry;
import ca.dortaro.safetymanager.data.user.UserStore;
import ca.dortaro.safetymanager.db.AcknowledgeableDocument;
import ca.dortaro.safetymanager.db.Asset;
import ca.dortaro.safetymanager.db.Camera;
import ca.dortaro.safetymanager.db.CameraEvent;
import ca.dortaro.safetymanager.db.Company;
import ca.dortaro.safetymanager.db.CompanyForm;
import ca.dortaro.safetymanager.db.CompanyMessage;
import ca.dortaro.safetymanager.db.Course;
import ca.dortaro.safetymanager.db.DynamicFormAttachment;
import ca.dortaro.safetymanager.db.FormCompletion;
import ca.dortaro.safetymanager.db.Journey;
import ca.dortaro.safetymanager.db.JourneyCheckpoint;
import ca.dortaro.safetymanager.db.JourneyUser;
import ca.dortaro.safetymanager.db.LibraryEntry;
import ca.dortaro.safetymanager.db.OrganizationTeamHierarchy;
import ca.dortaro.safetymanager.db.PendingSave;
import ca.dortaro.safetymanager.db.PicklistItem;
import ca.dortaro.safetymanager.db.ScheduledItem;
import ca.dortaro.safetymanager.db.ScheduledItemComment;
import ca.dortaro.safetymanager.db.ScheduledItemDay;
import ca.dortaro.safetymanager.db.SecurityItem;
import ca.dortaro.safetymanager.db.TrackingData;
import ca.dortaro.safetymanager.db.User;
import ca.dortaro.safetymanager.db.UserAcknowledgedDocument;
import ca.dortaro.safetymanager.db.UserCompletedCertificates;
import ca.dortaro.safetymanager.db.UserExemptedCertificates;
import ca.dortaro.safetymanager.helpers.journey.JourneyDetailsLoader;
import ca.dortaro.safetymanager.helpers.journey.JourneyHelper;
import ca.dortaro.safetymanager.helpers.journey.JourneyUpdater;
import ca.dortaro.safetymanager.helpers.locationserviceproviders.BingServiceProvider;
import ca.dortaro.safetymanager.helpers.oauth.CredentialsStore;
import ca.dortaro.safetymanager.helpers.oauth.OAuthAPIBuilder;
import ca.dortaro.safetymanager.helpers.oauth.OAuthUserService;
import ca.dortaro.safetymanager.helpers.weatherserviceproviders.NorradorAPI;
import ca.dortaro.safetymanager.repository.Repository;
import ca.dortaro.safetymanager.ui.itemadapters.FormCompletionItemAdapter;
import ca.dortaro.safetymanager.ui.itemadapters.ItemAdapter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.norrador.oauthclient.DefaultOAuthCredentialsStore;
import com.norrador.oauthclient.DefaultOAuthUserGenerator;
import com.norrador.oauthclient.OAuthClient;
import com.norrador.oauthclient.OAuthCredentialsStore;
import com.norrador.oauthclient.OAuthUser;
import com.norrador.oauthclient.OAuthUtils;
import com.radaee.pdf.Document;
import io.reactivex.functions.Consumer;
import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.ObjectChangeSet;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmFieldType;
import io.realm.RealmList;
import io.realm.RealmMigration;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmObjectChangeListener;
import io.realm.RealmObjectSchema;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.RealmSchema;
import io.realm.Sort;
import io.realm.exceptions.RealmError;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.BufferedSource;
import org.reactivestreams.Subscription;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Observers added with addObserver receive DataSourceEvent objects, which signalEvent posts to the
 * UI thread. One instance exists at a time through getInstance; it owns the OAuth client, the API
 * client built from it and the executor that NetworkTask.start runs tasks on. Most other state is
 * static, so it outlives the instance until Logout resets it.
 */
public class DataSource extends Observable {

    // Reflection data describing how a foreign key maps onto a related entity
    private static class ForeignKeyEntry<T extends RealmObject & ODataEntity> {
        /**
         * Getter on the owning entity that returns the foreign key value; setRelatedObjects
         * invokes it and leaves the link unchanged when it returns null.
         */
        public Method KeyGetter;
        /**
         * Setter on the owning entity that receives the related object once the key has been
         * matched in the store.
         */
        public Method ObjectSetter;
        /**
         * Model class of the related object, used to find its primary key field and to query the
         * store for the key value.
         */
        public Class<T> ObjectType;
    }

    /**
     * Timeouts in seconds; createAPI applies this one and the read and write timeouts with
     * TimeUnit.SECONDS to every API client it builds.
     */
    private static final int CONNECT_TIMEOUT = 15;
    private static final String LIVE_SERVER = "https://api.safety-server.example";
    private static final int READ_TIMEOUT = 30;
    private static final String TEST_SERVER = "https://api-staging.safety-server.example";
    private static final int WRITE_TIMEOUT = 30;
    /**
     * Schema version given to both the company store and the temp store configurations. The switch
     * in mainMigration has cases 0 through 34, so a store at any of those versions is brought to
     * 35 by falling through every later case.
     */
    private static final long currentSchemaVersion = 35;

    /** Cached instance of the current logged in user */
    private static User mCurrentUser;

    /**
     * One-shot timer for the next automatic sync; setMainLoaderTimer cancels the previous timer
     * before it schedules a new one, so at most one pending sync timer is held here.
     */
    static Timer timer = null;

    /**
     * Evaluated once when the class is initialized, so a later change to the server address
     * preference does not reach ROOT_URL or the API clients built from it while the class stays
     * loaded.
     */
    public static final String ROOT_URL = getRootURL();

    /**
     * Upgrades an existing store from oldVersion to currentSchemaVersion. Realm runs it when a
     * store written with an older version is opened with the newer one; the switch enters at the
     * old version and falls through every later case, so each step has to take the schema from its
     * own version to the next one only.
     */
    private static RealmMigration mainMigration = new RealmMigration(){
        @Override
        public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

            RealmSchema schema = realm.getSchema();

            // Cases fall through so every upgrade step from the old version onward is applied in order
            switch((int)oldVersion) {
                // Version 0 to 1: the attachment table loses its video column; the guard lets a
                // store that never had the column pass.
                case 0:
                    RealmObjectSchema attachSchema = schema.get("PDFAttachment");
                    if (attachSchema.hasField("video")) {
                        attachSchema.removeField("video");
                    }
                // Version 1 to 2: attachments gain a localOnly flag and drop creationTimestamp.
                // The hasField guards let the step run on a schema that already matches.
                case 1:
                    attachSchema = schema.get("PDFAttachment");
                    if (!attachSchema.hasField("localOnly"))
                        attachSchema.addField("localOnly", boolean.class);
                    if (attachSchema.hasField("creationTimestamp"))
                        attachSchema.removeField("creationTimestamp");
                // Version 2 to 3: attachments link back to their PDF document and keep the name
                // they were added under, and documents gain a link to form details and a list of
                // removed attachments, which saveMetadata later deletes on the server.
                case 2:
                    attachSchema = schema.get("PDFAttachment");
                    if (!attachSchema.hasField("parentDoc"))
                        attachSchema.addRealmObjectField("parentDoc", schema.get("PDFDocument"));
                    if (!attachSchema.hasField("originalFilename"))
                        attachSchema.addField("originalFilename", String.class);
                    RealmObjectSchema pdfSchema = schema.get(PDFDocument.class.getSimpleName());
                    if (!pdfSchema.hasField("formDetails"))
                        pdfSchema.addRealmObjectField("formDetails", schema.get("FormCompletion"));
                    if (!pdfSchema.hasField("removedAttachments"))
                        pdfSchema.addRealmListField("removedAttachments", schema.get("PDFAttachment"));
                // Version 3 to 4: contact fields on users and a new Asset table keyed by a string
                // id, with an index on serialNumber, the field getAssetFromSerial queries.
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
                // Version 4 to 5: home and work phone fields plus the field chosen for SMS on
                // users.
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
                // Version 5 to 6: employeeId becomes a string. A missing field is simply added as
                // a string; a field of another type is converted through a temporary column.
                case 5:
                    userSchema = schema.get("User");
                    if (!userSchema.hasField("employeeId")) {
                        userSchema.addField("employeeId", String.class);
                    } else if (userSchema.hasField("employeeId") && userSchema.getFieldType("employeeId") != RealmFieldType.STRING) {
                        // make field a string
                        userSchema.addField("temp_employeeId", String.class);
                        // Each row's value is copied into the temporary string column, for example
                        // an int 1234 becomes "1234" and a null stays null; then the old column is
                        // removed and the temporary one renamed, so the column keeps its name with
                        // the new type.
                        userSchema.transform(new RealmObjectSchema.Function(){
                            @Override
                            public void apply(DynamicRealmObject obj) {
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
                // Version 6 to 7: attachments gain isProtected.
                case 6:
                    attachSchema = schema.get("PDFAttachment");
                    if (!attachSchema.hasField("isProtected")) attachSchema.addField("isProtected", boolean.class);
                // Versions 7 through 9 each add one field: Color on company forms here, then
                // subcontractorId and title on users in the next two cases.
                case 7:
                    RealmObjectSchema formSchema = schema.get("CompanyForm");
                    if (!formSchema.hasField("Color")) formSchema.addField("Color", String.class);
                case 8:
                    userSchema = schema.get("User");
                    if (!userSchema.hasField("subcontractorId")) userSchema.addField("subcontractorId", Integer.class);
                case 9:
                    userSchema = schema.get("User");
                    if (!userSchema.hasField("title")) userSchema.addField("title", String.class);
                // Version 10 to 11: a Shapefile table with an int primary key and an index on
                // displayOrder.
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
                // Version 11 to 12: attachments record their file size.
                case 11:
                    attachSchema = schema.get("PDFAttachment");
                    if (!attachSchema.hasField("fileSize")) attachSchema.addField("fileSize", long.class);
                // Version 12 to 13: a document can link to another row of the same table as its
                // originalVersion, so the link target is the document schema itself.
                case 12:
                    pdfSchema = schema.get("PDFDocument");
                    if (!pdfSchema.hasField("originalVersion")) pdfSchema.addRealmObjectField("originalVersion", pdfSchema);
                // Version 13 to 14: a partner logo URL on the company and a photo URL on users,
                // both read by MainDataLoader when it downloads images.
                case 13:
                    RealmObjectSchema companySchema = schema.get("Company");
                    if (!companySchema.hasField("partnerLogoUrl")) companySchema.addField("partnerLogoUrl", String.class);
                    userSchema = schema.get("User");
                    if (!userSchema.hasField("photoUrl")) userSchema.addField("photoUrl", String.class);
                // Version 14 to 15: users gain securityLevel.
                case 14:
                    userSchema = schema.get("User");
                    if (!userSchema.hasField("securityLevel")) userSchema.addField("securityLevel", Integer.class);
                // Version 15 to 16: the PendingSave table, whose only column jsonKey is also its
                // primary key, so adding the same serialized key twice updates one row; tracking
                // data also gets an index on dateTime.
                case 15:
                    if (!schema.contains("PendingSave")) {
                        schema.create("PendingSave")
                                .addField("jsonKey", String.class).addPrimaryKey("jsonKey");
                    }
                    RealmObjectSchema trackingSchema = schema.get("TrackingData");
                    if (!trackingSchema.hasIndex("dateTime")) trackingSchema.addIndex("dateTime");
                // Version 16 to 17: Camera is keyed by its string cameraId rather than its int id,
                // and CameraEvent links to both its camera and the creating user, so the Camera
                // table is created before CameraEvent.
                case 16:
                    if (!schema.contains("Camera")) {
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
                // Version 17 to 18: adds the displayOrder index to stores whose Shapefile table
                // lacks it; stores without the table skip the step.
                case 17:
                    if (schema.contains("Shapefile")){
                        RealmObjectSchema shapefileSchema = schema.get("Shapefile");
                        if(!shapefileSchema.hasIndex("displayOrder")){
                            shapefileSchema.addIndex("displayOrder");
                        }
                    }
                // Version 18 to 19: nullable latitude and longitude on form completions.
                case 18:
                    if (schema.contains("FormCompletion")) {
                        RealmObjectSchema formCompletionSchema = schema.get("FormCompletion");
                        if (!formCompletionSchema.hasField("latitude")) formCompletionSchema.addField("latitude", Double.class);
                        if (!formCompletionSchema.hasField("longitude")) formCompletionSchema.addField("longitude", Double.class);
                    }
                // Version 19 to 20: assets record an assigned operator.
                case 19:
                    if (schema.contains(Asset.class.getSimpleName()))  {
                        RealmObjectSchema assetSchema = schema.get(Asset.class.getSimpleName());
                        if (!assetSchema.hasField("assignedOperator")) assetSchema.addField("assignedOperator", String.class);
                    }

                // Version 20 to 21: the Journey table. Its primary key is the required guidString;
                // the server id is a separate required int with its own index.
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
                // Version 21 to 22: JourneyUser, keyed by guidString like Journey, holding the
                // journey id, the user id and contact settings.
                case 21:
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
                // Version 22 to 23: JourneyCheckpoint with departure and arrival locations, times
                // and coordinates; the coordinates start as required doubles and become nullable
                // in the step to 31.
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
                // Version 23 to 24: checkpoints, journey users and security items each gain a
                // string column naming their journey by guid, which getJourneyRelated queries.
                // These three calls carry no hasField guard.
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

                // From version 24 on each step is a named helper below; case 31 runs two helpers,
                // so a store at 31 gets both the dynamic form tables and the assignment changes.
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

    /**
     * Migration that applies just two steps: the user isActive field for stores at version 24 or
     * below and the company message fields for stores at 27 or below. It tests ranges with if
     * statements rather than falling through a switch.
     */
    private static RealmMigration initialModuleMigration = new RealmMigration(){
        @Override
        public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
            if (oldVersion <= 24) {
                schemaUpgradeTo25_AddUserActive(realm.getSchema());
            }
            if (oldVersion <= 27) {
                schemaUpgradeTo28_AddUserLastCompanyRead(realm.getSchema());
            }
        }
    };

    /**
     * Configuration of the temp store, built on the first getTempStore call and cleared by Logout,
     * so its file name keeps the company id seen on that first call.
     */
    private static RealmConfiguration tempConfig = null;

    // Formats with the primary pattern; parsing also accepts the alternate patterns
    private static DateFormat defaultFormat = new DateFormat() {
        // Primary pattern with milliseconds and a zone offset; format always uses it.
        private DateFormat defaultFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        // Tried in order when the primary pattern fails: without offset, without milliseconds, and
        // without either.
        private DateFormat[] alternateFormats = {
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS"),
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ"),
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        };

        @Override
        public Date parse(String string) throws ParseException {
            // Starts at index 0 and returns null when no pattern matches, where DateFormat's own
            // parse(String) would throw ParseException.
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
            return defaultFormat.format(date, buffer, field);
        }

        @Override
        public Date parse(String string, ParsePosition position) {
            // SimpleDateFormat leaves the position index where it was when parsing fails, so each
            // alternate retries from the same start. For example, text with milliseconds but no
            // offset fails the primary pattern and matches the first alternate.
            Date date = defaultFormat.parse(string, position);
            int i = 0;
            while (date == null && i < alternateFormats.length) {
                date = alternateFormats[i].parse(string, position);
                i++;
            }
            // Unparseable text is reported as a trace and returned as null, leaving the caller to
            // handle the missing date.
            if (date == null) {
                InsightHelper.trackTrace("DataSource.defaultFormat: unrecognized input date " + string);
            }
            return date;
        }
    };

  /** JSON mapper used for the location service converter */
  private static final ObjectMapper defaultMapper = JsonHelper.getDefaultMapper();

    /**
     * The singleton, created by getInstance and set back to null by Logout, so the next call
     * builds a fresh instance for the next user.
     */
    private static DataSource smInstance = null;

    /** Network watcher shared by every DataSource instance, added only once */
    private static Observer smNetworkObserver = null;

    private static Map<Class<?>, java.lang.reflect.Field> mapUniqueKeyFields = new HashMap<Class<?>, java.lang.reflect.Field>();
    private static Map<Class<?>, RealmFieldType> mapUniqueKeyFieldTypes = new HashMap<Class<?>, RealmFieldType>();
    private static Map<Class<?>, java.lang.reflect.Field> entityFields = new HashMap<Class<?>, java.lang.reflect.Field>();
    private static Map<Class<?>, ForeignKeyEntry<?>[]> foreignKeys = new HashMap<Class<?>, ForeignKeyEntry<?>[]>();

    /**
     * Operation of the sync started by StartSync; it is non-null while a sync runs, which
     * isSyncing reports and which keeps StartSync from starting a second one.
     */
    private static DataOperation smCurrentSync = null;

    /**
     * Operation built by SaveModifiedObjects after a sync; SavePendingTask and
     * SaveTrackingHistoryTask report their outcome to it, and CancelSync and Logout cancel it.
     */
    private static DataOperation smCurrentSave = null;

    /**
     * Time of the last refresh per list type, read by isRefreshNeeded against the timeout
     * preference.
     */
    private static Map<Class<?>, java.util.Date> lastRefresh = new HashMap<Class<?>,java.util.Date>();
    /**
     * Refresh in progress per list type; refreshList hands the same operation to a second caller
     * instead of starting another load, and signalTypeListUpdated removes it when the load ends.
     */
    private static Map<Class<?>, DataOperation> refreshOps = new HashMap<Class<?>, DataOperation>();

    /**
     * Cached thread pool that NetworkTask.start executes tasks on.
     */
    private final ExecutorService mExecutor;
    private final OAuthCredentialsStore mOAuthStore;
    private final OAuthClient mOAuthClient;
    /**
     * API client built once per instance with the default preferred teams; getAPI hands it to all
     * the static code.
     */
    private final SafetyManagerAPI mSafetyManager;

    /**
     * The instance is looked up through getInstance when the runnable runs on the UI thread, not
     * when it is posted. setChanged must come first, since java.util.Observable skips notification
     * while its changed flag is clear.
     */
    private void signalEvent(final DataSourceEvent evt){

        // Make sure listeners get notified on the UI thread
        AsyncHelper.postToUIThread(new Runnable() {
            @Override
            public void run() {
                DataSource.getInstance().setChanged();
                DataSource.getInstance().notifyObservers(evt);
            }
        });
    }

    /**
     * Goes through getInstance, so a call after Logout creates a new instance.
     */
    private static SafetyManagerAPI getAPI(){
        return DataSource.getInstance().mSafetyManager;
    }

    /**
     * Version 32 to 33: dynamic form attachments gain their own guid, the owning form's guid and a
     * local deletion flag, and their id becomes required. A store without the table is left
     * unchanged.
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
     * Version 33 to 34: AssignedBy and AssignedTo, each a string Id primary key plus a link to an
     * AssignmentObject, the table created in the step to 29.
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

    /**
     * Used by both migrations; it adds the field without checking for it first.
     */
    private static void schemaUpgradeTo25_AddUserActive(RealmSchema schema) {

        schema.get(User.class.getSimpleName())
                .addField("isActive", boolean.class);

    }

    /**
     * Version 25 to 26: the JourneyEmployee table keyed by its int Id, which storeJourneyEmployees
     * matches server rows against.
     */
    private static void schemaUpgrade25To26_AddJourneyEmployee(RealmSchema schema) {

        schema.create(JourneyEmployee.class.getSimpleName())
                .addField(JourneyEmployee.FIELDS.Name.toString(), String.class)
                .addField(JourneyEmployee.FIELDS.Id.toString(), int.class)
                .addField(JourneyEmployee.FIELDS.IsActive.toString(), boolean.class)
                .addField(JourneyEmployee.FIELDS.SMSPhoneNumber.toString(), String.class)
                .addPrimaryKey(JourneyEmployee.FIELDS.Id.toString());

    }

    /**
     * Version 26 to 27: a string UniqueID on form completions, indexed because createFormStore
     * looks completions up by it.
     */
    private static void schemaUpgradeTo27_AddFormCompletionUnique(RealmSchema schema) {

        RealmObjectSchema formCompletionSchema = schema.get(FormCompletion.class.getSimpleName());
        formCompletionSchema.addField(FormCompletion.FIELDS.UniqueID.toString(), String.class);
        formCompletionSchema.addIndex(FormCompletion.FIELDS.UniqueID.toString());

    }

    /**
     * Used by both migrations. The user field is added unconditionally, while the message table
     * may be missing, in which case get returns null and the interval field is skipped.
     */
    private static void schemaUpgradeTo28_AddUserLastCompanyRead(RealmSchema schema) {

        // add company message-related fields to user
        schema.get(User.class.getSimpleName())
                .addField(User.FIELDS.companyMessageLastRead.toString(), Date.class);
        // add message interval to Company Message
        RealmObjectSchema companyMessageSchema = schema.get(CompanyMessage.class.getSimpleName());
        if (companyMessageSchema != null) {
            companyMessageSchema.addField(CompanyMessage.FIELDS.messageInterval.toString(), int.class);
        }

    }

    /**
     * Version 30 to 31: the four checkpoint coordinates become nullable, so a checkpoint can be
     * stored without a position.
     */
    private static void schemaUpgradeTo31_AddCodeToJourneyCheckpoint(RealmSchema schema) {
        // checkpoint lat-long values become nullable
        schema.get(JourneyCheckpoint.class.getSimpleName())
                .setNullable("arrivalPointLatitude", true)
                .setNullable("arrivalPointLongitude", true)
                .setNullable("departurePointLatitude", true)
                .setNullable("departurePointLongitude", true);
    }

    /**
     * Version 28 to 29: the assignment model and user settings tables. Each table is created only
     * when missing, and ODataMeta comes first because AssignmentObject links to it.
     */
    private static void schemaUpgradeTo29_AddAssignmentsObjects(RealmSchema schema) {
        // ODataMeta
        if (!schema.contains(ODataMeta.class.getSimpleName())) {
            schema.create(ODataMeta.class.getSimpleName())
                    .addField(ODataMeta.FIELDS.entityTag.name(), String.class)
                    .addField(ODataMeta.FIELDS.isDeleted.name(), boolean.class)
                    .addField(ODataMeta.FIELDS.isModified.name(), boolean.class)
                    .addField(ODataMeta.FIELDS.isPendingSave.name(), boolean.class)
                    .addField(ODataMeta.FIELDS.uniqueId.name(), String.class)
                    .addPrimaryKey(ODataMeta.FIELDS.uniqueId.name());
        }

        // AssignmentObject
        if (!schema.contains(AssignmentObject.class.getSimpleName())) {
            schema.create(AssignmentObject.class.getSimpleName())
                    .addField(AssignmentObject.FIELDS.assignedByUserId.name(), int.class)
                    .addField(AssignmentObject.FIELDS.assignedOn.name(), Date.class)
                    .addField(AssignmentObject.FIELDS.completedByUserId.name(), Integer.class)
                    .addField(AssignmentObject.FIELDS.completedOn.name(), Date.class)
                    .addField(AssignmentObject.FIELDS.description.name(), String.class)
                    .addField(AssignmentObject.FIELDS.dueDate.name(), Date.class)
                    .addField(AssignmentObject.FIELDS.id.name(), int.class)
                    .addRealmObjectField(AssignmentObject.FIELDS.odataMeta.name(), schema.get(ODataMeta.class.getSimpleName()))
                    .addField(AssignmentObject.FIELDS.uniqueID.name(), String.class)
                    .addIndex(AssignmentObject.FIELDS.id.name())
                    .addPrimaryKey(AssignmentObject.FIELDS.uniqueID.name());
        }

        // AssignmentFormCompletion
        if (!schema.contains(AssignmentFormCompletion.class.getSimpleName())) {
            schema.create(AssignmentFormCompletion.class.getSimpleName())
                    .addField(AssignmentFormCompletion.FIELDS.assignmentID.name(), String.class)
                    .addField(AssignmentFormCompletion.FIELDS.formCompletionID.name(), String.class)
                    .addPrimaryKey(AssignmentFormCompletion.FIELDS.assignmentID.name())
                    .addIndex(AssignmentFormCompletion.FIELDS.formCompletionID.name());
        }

        // ModuleAccessObject
        if (!schema.contains(ModuleAccessObject.class.getSimpleName())) {
            schema.create(ModuleAccessObject.class.getSimpleName())
                    .addField(ModuleAccessObject.FIELDS.moduleId.name(), int.class)
                    .addField(ModuleAccessObject.FIELDS.canUserAccess.name(), boolean.class)
                    .addField(ModuleAccessObject.FIELDS.canManagerAccess.name(), boolean.class)
                    .addField(ModuleAccessObject.FIELDS.canSeniorManagerAccess.name(), boolean.class)
                    .addField(ModuleAccessObject.FIELDS.canAuditorAccess.name(), boolean.class)
                    .addPrimaryKey(ModuleAccessObject.FIELDS.moduleId.name());
        }

        // TeamMembershipObject
        if (!schema.contains(TeamMembershipObject.class.getSimpleName())) {
            schema.create(TeamMembershipObject.class.getSimpleName())
                    .addField(TeamMembershipObject.FIELDS.teamId.name(), int.class)
                    .addField(TeamMembershipObject.FIELDS.userId.name(), int.class)
                    .addField(TeamMembershipObject.FIELDS.id.name(), String.class)
                    .addIndex(TeamMembershipObject.FIELDS.teamId.name())
                    .addIndex(TeamMembershipObject.FIELDS.userId.name())
                    .addPrimaryKey(TeamMembershipObject.FIELDS.id.name());
        }

        // UserDefaultEntry
        if (!schema.contains(UserDefaultEntry.class.getSimpleName())) {
            schema.create(UserDefaultEntry.class.getSimpleName())
                    .addField(UserDefaultEntry.FIELDS.id.name(), String.class)
                    .addField(UserDefaultEntry.FIELDS.userId.name(), int.class)
                    .addIndex(UserDefaultEntry.FIELDS.userId.name())
                    .addField(UserDefaultEntry.FIELDS.fieldName.name(), String.class)
                    .addField(UserDefaultEntry.FIELDS.defaultValue.name(), String.class)
                    .addField(UserDefaultEntry.FIELDS.teamId.name(), Integer.class)
                    .addIndex(UserDefaultEntry.FIELDS.teamId.name())
                    .addPrimaryKey(UserDefaultEntry.FIELDS.id.name());
        }
    }

    /**
     * Version 29 to 30: assets gain a code field, added without a presence check.
     */
    private static void schemaUpgradeTo30_AddCodeToAsset(RealmSchema schema) {
        schema.get(Asset.class.getSimpleName())
                .addField(Asset.FIELDS.code.getName(), String.class);
    }

    /**
     * First half of case 31: a table holding one dynamic form definition as a string per form id,
     * and a table of dynamic form attachments keyed by string id.
     */
    private static void schemaUpgradeTo31_dynamicFormAdd(RealmSchema schema) {
        if (!schema.contains(CompanyDynamicFormResponseRealm.class.getSimpleName())) {
            schema.create(CompanyDynamicFormResponseRealm.class.getSimpleName())
                    .addField("formId", int.class)
                    .addPrimaryKey("formId")
                    .addField("CompanyDynamicFormResponse", String.class);
        }
        if (!schema.contains(DynamicFormAttachment.class.getSimpleName())) {
            schema.create(DynamicFormAttachment.class.getSimpleName())
                    .addField("id", String.class)
                    .addField("extension", String.class)
                    .addField("name", String.class)
                    .addField("mimetype", String.class)
                    .addField("uploadedOn", String.class)
                    .addField("size", long.class)
                    .addField("storedFileName", String.class)
                    .addField("isLocallyCreated", boolean.class)
                    .addField("formId", String.class)
                    .addPrimaryKey("id");
        }
    }

    /**
     * Second half of case 31: assignment objects gain form and assignee fields, and id and
     * assignedByUserId become nullable.
     */
    private static void schemaUpgradeTo32_AssignmentObjectUpdated(RealmSchema schema) {
        if (schema.contains(AssignmentObject.class.getSimpleName())) {
            schema.get(AssignmentObject.class.getSimpleName())
                    .addField(AssignmentObject.FIELDS.FormName.name(), String.class)
                    .addField(AssignmentObject.FIELDS.CompanyFormId.name(), Integer.class)
                    .addField(AssignmentObject.FIELDS.FormID.name(), Integer.class)
                    .addField(AssignmentObject.FIELDS.AssignedToUserId.name(), Integer.class)
                    .addField(AssignmentObject.FIELDS.itemID.name(), String.class)
                    .addField(AssignmentObject.FIELDS.locallyModifiedFlag.name(), boolean.class)
                    .addField(AssignmentObject.FIELDS.assignedToTeamId.name(), Integer.class)
                    .setNullable("id", true)
                    .setNullable("assignedByUserId", true);

        }
    }

    /**
     * Version 34 to 35: thirteen fields on form completions, among them the form data, the form
     * version, location accuracy values and the associated asset serial.
     */
    private static void schemaUpgradeTo35_AddFormCompletionFields(RealmSchema schema) {
        if (schema.contains(FormCompletion.class.getSimpleName())) {
            schema.get(FormCompletion.class.getSimpleName())
                    .addField("formData", String.class)
                    .addField("ownedByUserId", Integer.class)
                    .addField("rowVersion", String.class)
                    .addField("groupingIdentifier", String.class)
                    .addField("visibleInGeospatial", Boolean.class)
                    .addField("horizontalAccuracy", Double.class)
                    .addField("verticalAccuracy", Double.class)
                    .addField("cognitiveKeyPhrases", String.class)
                    .addField("formVersion", String.class)
                    .addField("cognitiveSentimentScore", Double.class)
                    .addField("tagIdentifier", String.class)
                    .addField("associatedAssetSerial", String.class)
                    .addField("subContractorId", Integer.class);
        }
    }

    /**
     * Builds a new configuration on each call; setDefaultCompany calls it twice, once to set the
     * default and once to find the file it measures.
     */
    private static RealmConfiguration getRealmConfigForCompany(int companyId) {

        // Each company gets its own file, e.g. company 42 opens "store_42". The version here and
        // the one for the temp store are both currentSchemaVersion and go through the same
        // migration.
        return new RealmConfiguration.Builder()
                .name("store_" + String.valueOf(companyId))
                .migration(mainMigration)
                .schemaVersion(currentSchemaVersion) //Must be bumped when the schema changes
                .build();

    }

    /**
     * Opens the temp store, a separate file used for working copies, for example the unsent form
     * copies that SaveScheduledItem drops. The caller must release the returned instance.
     */
    private static Realm getTempStore() {
        int cid = 0;
        User current = getCurrentUser();
        if (current != null) {
            cid = current.getCompanyId();
        }
        // Built once; later calls reuse tempConfig even after the current user changes, until
        // Logout sets it back to null.
        if (tempConfig == null) {

            tempConfig = new RealmConfiguration.Builder()
                    .name("tempStore_" + cid)
                    .migration(mainMigration)
                    .schemaVersion(currentSchemaVersion) //Must be bumped when the schema changes
                    .build();
            return Realm.getInstance(tempConfig);
        } else {

            return Realm.getInstance(tempConfig);
        }
    }

    /**
     * Returns the default instance, which is the store of the company last passed to
     * setDefaultCompany. Each instance opened here is closed with releaseRealm by its caller.
     */
    private static Realm getRealm() {

        return Realm.getDefaultInstance();
    }

    /**
     * Private, reached only through getInstance. The user's company store is selected first, so
     * anything opened afterwards reads that company's data.
     */
    private DataSource() {
        User current = getCurrentUser();
        if (current != null) {
            setDefaultCompany(current.getCompanyId());
        }
        // Idle threads are reused and new ones created as needed, so parallel tasks do not queue
        // behind each other.
        mExecutor = Executors.newCachedThreadPool();
        // tracking stops when this instance signals a logout
        addObserver(LocationHelper.getInstance());

        // this watches for the network being turned off or on
        // and starts a sync when it becomes available again
        if (smNetworkObserver == null) {
        // Created once per process, because smNetworkObserver stays set across Logout; a later
        // instance does not register a second watcher.
        smNetworkObserver = new Observer() {
            // State when the observer is created; each notification is compared against the last
            // recorded state.
            boolean networkWasAccessible = NetworkHelper.getInstance().isNetworkAllowed();

            @Override
            public void update(Observable o, Object arg) {
                User current = getCurrentUser();
                if (current != null) {
                    // Starts a sync only on a change from not allowed to allowed, for example when
                    // connectivity returns; repeated notifications while the network stays allowed
                    // do nothing.
                    if ((networkWasAccessible != NetworkHelper.getInstance().isNetworkAllowed())
                            && NetworkHelper.getInstance().isNetworkAllowed()) {
                        StartSync();
                    }
                    // Updated only while a user is logged in, so a change seen while logged out is
                    // compared again after login.
                    networkWasAccessible = NetworkHelper.getInstance().isNetworkAllowed();
                }
            }
        };
        NetworkHelper.getInstance().addObserver(smNetworkObserver);
        }

        // Credentials store shared by the OAuth client and cleared by Logout.
        mOAuthStore = new DefaultOAuthCredentialsStore(SAFETYmanagerApp.getInstance());
        mOAuthClient = new OAuthClient.Builder()
                .setContextProvider(new Function<Void, Context>() {
                    @Override
                    public Context apply(Void input) {
                        if (SAFETYmanagerApp.getInstance().getCurrentActivity() != null) {
                            return SAFETYmanagerApp.getInstance().getCurrentActivity();
                        } else return SAFETYmanagerApp.getInstance();
                    }
                })
                .setParams(new DefaultOAuthParams())
                .setPKCE(OAuthUtils.GeneratePKCE())
                .setServiceClass(OAuthUserService.class)
                .setCredentialStore(mOAuthStore)
                .create();
        // Built from mOAuthClient, so it has to follow the client's construction.
        mSafetyManager = createAPI(new DefaultPreferredTeams());

    }

    /**
     * Builds a new weather service on each call, sharing this instance's OAuth client and the JSON
     * mapper.
     */
    public WeatherService getDefaultWeatherService() {
        return new NorradorAPI(ROOT_URL, mOAuthClient, defaultMapper);
    }

    /**
     * Builds a separate API client on each call with the shared timeouts and mapper and the given
     * source of preferred teams; MainDataLoader passes null or a source holding a single team.
     */
    public SafetyManagerAPI createAPI(final PreferredTeams teamSource) {
        return new OAuthAPIBuilder(mOAuthClient, ROOT_URL)
                .setConnectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .setReadTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .setWriteTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .setPreferredTeams(teamSource)
                .setObjectMapper(defaultMapper)
                .build(SafetyManagerAPI.class);
    }

    /**
     * Returns the cached user or builds it from the stored OAuth credentials. Building it makes
     * that user's company store the default and then replaces the minimal user with a detached
     * copy of the full User row when that store has one. Returns null when the credentials yield
     * no user.
     */
    public static User getCurrentUser() {
        //Check for an up to date user
        if (mCurrentUser == null) {
            // Load the current user;
            OAuthCredentialsStore store = CredentialsStore.createDefaultStore();
            OAuthUser oAuthUser = new DefaultOAuthUserGenerator().getUser(store.getCredentials());
            // A user holding only company id, id and username is kept when the store has no
            // matching row, for example before the first sync has loaded the user list.
            if (oAuthUser != null) {
                mCurrentUser = new User();
                mCurrentUser.setCompanyId(oAuthUser.getCompanyId());
                mCurrentUser.setId(oAuthUser.getId());
                mCurrentUser.setUsername(oAuthUser.getUsername());
                // the default store follows the signed-in user's company
                setDefaultCompany(oAuthUser.getCompanyId());

                //Check if there is a local user definition available (for search)
                Realm realm = getRealm();
                if (realm != null) {
                    User fullUser = realm.where(User.class)
                            .equalTo(User.FIELDS.id.toString(), Integer.valueOf(oAuthUser.getId()))
                            .findFirst();
                    // copyFromRealm gives an unmanaged copy, so the cached user stays usable after
                    // the realm is released on the next line.
                    if (fullUser != null) mCurrentUser = realm.copyFromRealm(fullUser);
                }
                releaseRealm(realm);
            }
        }
        return mCurrentUser;
    }

    private static synchronized void clearLoggedInUser() {
        mCurrentUser = null;
    }

    /**
     * Makes the company's store the default for getRealm, then compacts its file when it grew by
     * more than 5 MiB since the size last recorded for that company in the RealmSizes preferences.
     */
    static void setDefaultCompany(int companyId) {
        // make this company's store the default realm
        Realm.setDefaultConfiguration(getRealmConfigForCompany(companyId));

        // check existing storage size, and compact if possible
        RealmConfiguration config = getRealmConfigForCompany(companyId);
        File file = new File(config.getPath());
        // A null key skips both the size check and the recording of the size.
        CharSequence sizeId = ObjectHelper.getStringResource(R.string.settingStorageSize, companyId);
        if (sizeId != null) {
            SharedPreferences settings = SAFETYmanagerApp.getInstance().getSharedPreferences("RealmSizes", Context.MODE_PRIVATE);
            // With no recorded size the current length is the default, so the first visit never
            // compacts.
            Long lastSize = settings.getLong(sizeId.toString(), file.length());
            // For example, a recorded 10 MiB and a current 16 MiB give 10 + 5 = 15 < 16, so the
            // file is compacted; at 15 MiB it is not.
            if (lastSize + 5 * 1024 * 1024 < file.length()) {
                InsightHelper.trackTrace("Realm compact needed, file size is " + Long.toString(file.length()));
                try {
                    // The temp file only provides a unique name; it is deleted so writeCopyTo
                    // writes to a path that does not exist yet.
                    File tempFile = File.createTempFile("compact", ".realm");
                    tempFile.delete();
                    Realm realm = getRealm();
                    realm.writeCopyTo(tempFile);
                    releaseRealm(realm);
                    // An instance still open would keep using the old file, so the copy is
                    // discarded and the swap skipped.
                    if (Realm.getGlobalInstanceCount(config) > 0) {
                        tempFile.delete();
                        throw new Exception("Realm in use, compact skipped");
                    }
                    // The original is moved to a backup before the copy takes its place; if the
                    // second rename fails, the backup is moved back so the store stays in place.
                    File backupFile = File.createTempFile("realm", ".backup");
                    if (!file.renameTo(backupFile)) {
                        throw new Exception("Can't rename old file");
                    }
                    if (!tempFile.renameTo(file)) {
                        backupFile.renameTo(file);
                        throw new Exception("Can't rename compacted version");
                    }
                    backupFile.delete();
                    InsightHelper.trackTrace("Realm compact succeeded, new size is + " + Long.toString(file.length()));
                } catch (RealmError | Exception ex) {
                    // RealmError is an Error, not an Exception, so it is caught explicitly to keep
                    // a failed compaction from escaping.
                    InsightHelper.trackException("Realm compact failed: ", ex);
                }
            }
            // The size is recorded whether compaction ran, succeeded or failed, so the next check
            // measures growth from this point. commit writes synchronously.
            SharedPreferences.Editor editor = SAFETYmanagerApp.getInstance().getSharedPreferences("RealmSizes", Context.MODE_PRIVATE).edit();
            editor.putLong(sizeId.toString(), file.length());
            editor.commit();
        }
    }

    /**
     * returns an instance of DATA SOURCE
     *
     * @return Data Source instance
     */
    public static synchronized DataSource getInstance() {
        // Synchronized so two threads cannot both build an instance; the constructor may open the
        // store and compact it.
        if (smInstance == null) {
            smInstance = new DataSource();
        }
        return smInstance;
    }

    /**
     * Serializable key of a model object qualified by its class. PendingSaves writes it to JSON as
     * the PendingSave primary key and reads it back to find the object with getItem.
     */
    private static class UniversalKey implements Serializable {
        @JsonProperty("itemClass")
        Class itemClass;
        @JsonProperty("key")
        String key;
    }

    /**
     * Returns null for a null item; otherwise it pairs the primary key string from getKey with the
     * model class.
     */
    private static <T extends RealmModel> Serializable getUniversalKey(T item) {
        // managed objects are proxy subclasses, so their superclass is the model class
        if (item == null) {
            return null;
        }
        UniversalKey uk = new UniversalKey();
        uk.key = DataSource.getKey(item);
        if (RealmObject.isManaged(item)) {
            uk.itemClass = item.getClass().getSuperclass();
        } else {
            uk.itemClass = item.getClass();
        }
        return uk;
    }

    /**
     * Resolves a UniversalKey in the given realm: it rejects classes that are not RealmObject
     * subclasses, converts the key string back to the primary key field's type and queries for it.
     * Returns null when any step finds nothing.
     */
    private static <T extends RealmModel> T getItem(UniversalKey key, Realm realm) {
        if ((key.itemClass == null) || (!RealmObject.class.isAssignableFrom(key.itemClass))) {
            return null;
        }
        Class<RealmObject> roclass = (Class<RealmObject>) key.itemClass;
        java.lang.reflect.Field fld = getUniqueKeyField(roclass);

        Object keyVal = getKeyFromString(key.key, fld);

        return (T) findMatchForKeyInRealm(keyVal, roclass, realm);
    }

    /**
     * Returns the primary key of a model object as a string, or null when the item is null, the
     * class has no resolvable key field or reading the key fails.
     */
    public static <T extends RealmModel> String getKey(T item) {
        if (item == null) {
            return null;
        }
        java.lang.reflect.Field fld = getUniqueKeyField(item.getClass());
        Object keyVal = null;
        if (fld != null) {
            // Managed objects are read by field name through DynamicRealmObject; unmanaged ones
            // through reflection on the declared field, whose value is turned into a string.
            if (RealmObject.isManaged(item)) {
                DynamicRealmObject dro = new DynamicRealmObject(item);
                keyVal = dro.get(fld.getName()); }
            else {
                try {
                    fld.setAccessible(true);
                    keyVal = fld.get(item).toString();
                } catch (Exception e) {
                    InsightHelper.trackEvent("DataSource.getKey("
                            + item.getClass().getSimpleName() + ") failed: " + e.getMessage());
                }
            }

        }
        // Converts to the common string form; for example an Integer 42 gives "42" and a string
        // passes through unchanged.
        return getStringFromKey(keyVal);
    }

    /**
     * Copies the source entity's unique key onto the destination entity, so writing the
     * destination updates the source's row. Both must implement ODataEntity.
     */
    private static <T extends RealmModel> void setValueForKeyInRealm(T src, T dest, Class<?> cls) {
        if ((src == null) || (dest == null)) {
            return;
        }
        ((ODataEntity) dest).copyUniqueKey((ODataEntity) src);
    }

    /**
     * Looks an object up by primary key value; a null key or realm gives null.
     */
    private static <T extends RealmObject> T findMatchForKeyInRealm(Object key, Class<?> cls, Realm r) {
        if ((key == null) || (r == null)) {
            return null;
        }
        java.lang.reflect.Field fld = getUniqueKeyField(cls);
        return findMatchForKeyInRealmOnField(key, fld, cls, r);
    }

    /**
     * Reads the item's value of fld and finds a stored object of the item's model class with the
     * same value in that field.
     */
    private static <T extends RealmModel> T findMatchForItemInRealmOnField(T item, java.lang.reflect.Field fld, Realm r) {
        if ((fld == null) || (item == null) || (r == null)) {
            return null;
        }
        Object itemField = getField(item, fld);
        return findMatchForKeyInRealmOnField(itemField, fld, TypeHelper.getLocalClass(item.getClass()), r);
    }

    /**
     * Operation that also carries a result, set by the work it tracks before or after that work
     * signals.
     */
    public static class DataOperationWithResult<T> extends DataOperation {
        private T result = null;
        public T getResult() { return result; }
        public void setResult(T result) { this.result = result; }
    }

    /**
     * A data operation that has already failed with the given error.
     */
    private static class FailDataOperation extends FailDataOperationWithResult<Void> {
        /**
         * Fails its single pseudo operation during construction, so listeners added later receive
         * Error at once.
         */
        private FailDataOperation(final Throwable err) {
            super(err);
        }
    }

    /**
     * Decides whether a response counts as success; LoadObject supplies a default that requires a
     * non-null successful response.
     */
    private interface ResponseValidator<T> {
        boolean isSuccessful(Response<T> response);
    }

    /**
     * Exception whose message carries the status code, status message and headers of an unexpected
     * response.
     */
    private static class ResponseException extends Exception {
        private String msg;

        /**
         * Builds the message once: an optional prefix followed by a colon, then the response
         * details. For example, prefix "Can't get files in folder" with a 404 gives "Can't get
         * files in folder: Server returned unexpected result: 404" followed by the status message
         * and headers; a null response gives the null-response text instead.
         */
        private ResponseException(String startText, Response<?> response) {
            if (startText == null)
                startText = "";
            else
                startText += ": ";

            if (response != null) {
                startText += "Server returned unexpected result: " + Integer.toString(response.raw().code()) + " " + response.raw().message() + "\r\n" + response.headers().toString();
            } else {
                startText += "Server returned null response";
            }
            msg = startText;
        }

        private ResponseException(Response<?> response) {
            this(null, response);
        }

        @Override
        public String getMessage() {
            return msg;
        }
    }

    /**
     * Callbacks of a DataOperation; each method is empty by default so a listener overrides only
     * what it needs. Success or Error runs once when the operation finishes, Progress on each
     * progress step.
     */
    public static abstract class OperationListener {
        public void Error(DataOperation op) {
        }

        public void Progress(DataOperation op, double individualIncrease, double totalProgress) {
        }

        public void Success(DataOperation op) {
        }
    }

    /**
     * Turns a key value into the string form stored in UniversalKey: strings as they are, dates as
     * epoch milliseconds, numbers through toString. For example, a date one second after the epoch
     * gives "1000". Other types are logged and give null.
     */
    private static String getStringFromKey(Object key) {
        if (key == null) return null;
        if (key instanceof String) return (String) key;
        if (key instanceof Date) return Long.toString(((Date) key).getTime());
        if (key instanceof Number) return ((Number) key).toString();
        InsightHelper.trackEvent("DataSource.getStringFromKey: unsupported key type: " + String.valueOf(key.getClass()));
        return null;
    }

    /**
     * Inverse of getStringFromKey, chosen by the field's declared type. A boxed number field gets
     * a Long whatever its width, for example "42" for an Integer field gives 42L; a primitive type
     * such as int is not a Number subclass and falls through to null.
     */
    private static Object getKeyFromString(String key, java.lang.reflect.Field fld) {
        if ((fld == null) || (key == null)) return null;
        if (fld.getType() == String.class) return key;
        if (fld.getType() == Date.class) return new Date(Long.parseLong(key));
        if (Number.class.isAssignableFrom(fld.getType())) return Long.parseLong(key);
        InsightHelper.trackEvent("DataSource.getStringFromKey: unsupported key type: " + String.valueOf(key.getClass()));
        return null;
    }

    /**
     * Builds a query for the type and matches on the field according to the runtime class of the
     * key, so a Long key is compared as a Long. Unsupported key types and query errors are logged
     * and give null.
     */
    private static <T extends RealmModel> T findMatchForKeyInRealmOnField(Object key, java.lang.reflect.Field fld, Class<?> type, Realm realm) {
        try {
            RealmQuery query = realm.where((Class) RealmObject.class.getClass().cast(type));
            if (key instanceof String) return (T) query.equalTo(fld.getName(), (String) key).findFirst();
            if (key instanceof Date) return (T) query.equalTo(fld.getName(), (Date) key).findFirst();
            if (key instanceof Integer) return (T) query.equalTo(fld.getName(), (Integer) key).findFirst();
            if (key instanceof Long) return (T) query.equalTo(fld.getName(), (Long) key).findFirst();
            if (key instanceof Short) return (T) query.equalTo(fld.getName(), (Short) key).findFirst();
            if (!(key instanceof Byte)) throw new Exception("Uncheckable field type");
            return (T) query.equalTo(fld.getName(), (Byte) key).findFirst();
        } catch (Exception ex) {
            InsightHelper.trackEvent("DataSource.findMatchForItemInRealmOnField: exception: " + ex.getMessage());
            return null;
        }
    }

    private static <T extends RealmModel> T findMatchForEntityInRealm(T item, Class<?> type, Realm realm) {
        return findMatchForItemInRealmOnField(item, getEntityIdField(type), realm);
    }

    /**
     * Finds the declared Java field named like the schema's primary key and caches it per local
     * class. A failed lookup, for example for a class without a primary key, is logged and tried
     * again on the next call.
     */
    private static java.lang.reflect.Field getUniqueKeyField(Class<?> type) {
        Class localClass = TypeHelper.getLocalClass(type);
        if (localClass == null) return null;
        java.lang.reflect.Field fld = mapUniqueKeyFields.get(localClass);
        if (fld == null) {
            Realm realm = getRealm();
            RealmObjectSchema schema = realm.getSchema().get(localClass.getSimpleName());
            try {
                fld = localClass.getDeclaredField(schema.getPrimaryKey());
                mapUniqueKeyFields.put(localClass, fld);
            } catch (Exception ex) {
                InsightHelper.trackEvent("DataSource.getUniqueKeyField: primary key field can't be retrieved: " + ex.getMessage());
            }
            releaseRealm(realm);
        }
        return fld;
    }

    /**
     * Same lookup as getUniqueKeyField, returning the Realm field type of the primary key, cached
     * per local class.
     */
    private static RealmFieldType getUniqueKeyFieldType(Class<?> type) {
        Class localClass = TypeHelper.getLocalClass(type);
        if (localClass == null) return null;
        RealmFieldType fieldType = mapUniqueKeyFieldTypes.get(localClass);
        if (fieldType == null) {
            Realm realm = getRealm();
            RealmObjectSchema schema = realm.getSchema().get(localClass.getSimpleName());
            try {
                fieldType = schema.getFieldType(schema.getPrimaryKey());
                mapUniqueKeyFieldTypes.put(localClass, fieldType);
            } catch (Exception ex) {
                InsightHelper.trackEvent("getUniqueKeyFieldType(" + localClass.getSimpleName() + "): error " + ex.getMessage());
            }
            releaseRealm(realm);
        }
        return fieldType;
    }

    /**
     * Returns null when either argument is null or the reflective read fails.
     */
    private static Object getField(RealmModel src, java.lang.reflect.Field fld) {
        if ((src == null) || (fld == null)) return null;
        //managed objects have to be read through the realm rather than through reflection
        if (RealmObject.isManaged(src)) return new DynamicRealmObject(src).get(fld.getName());
        try {
            fld.setAccessible(true);
            return fld.get(src);
        } catch (Exception ex) {
            InsightHelper.trackEvent("DataSource.getField: exception " + ex.getMessage());
            return null;
        }
    }

    private static String getEntityFieldName(Class<?> type) {
        java.lang.reflect.Field fld = getEntityIdField(type);
        if (fld != null) return fld.getName();
        return null;
    }

    /**
     * Scans only the type's own declared fields, not inherited ones, and caches the first
     * annotated field. A type without one is not cached, so each call scans it again.
     */
    private static java.lang.reflect.Field getEntityIdField(Class<?> type) {
        if (entityFields.containsKey(type)) return entityFields.get(type);
        for (java.lang.reflect.Field fld : type.getDeclaredFields()) {
            if (fld.getAnnotation(EntityIDMarker.class) != null) {
                entityFields.put(type, fld);
                return fld;
            }
        }
        return null;
    }

    /***
     * Retrieve the latest version of the specified object from the server, retrying after a
     * delay whenever the load fails
     */
    private static<T extends RealmObject & ODataEntity> DataOperation reloadObject(final Call<T> apiEndPoint, final Class<T> type) {
        // Null arguments give an already failed operation. On error the listener schedules the
        // same load after 1000 ms on the UI thread and attaches itself again, so retries go on
        // until a load succeeds; the returned operation reflects only the first attempt.
        if (apiEndPoint == null || type == null) return new FailDataOperation(new Exception("Invalid parameter passed to reloadObject"));
        return LoadObjectAsync(apiEndPoint, type).addListener(new OperationListener() {
            @Override
            public void Error(DataOperation op) {
                final OperationListener listener = this;
                AsyncHelper.postAfterDelayToUIThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadObjectAsync(apiEndPoint, type).addListener(listener);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Loads with the default response check.
     */
    private static <T extends RealmObject & ODataEntity> DataOperationWithResult<T> LoadObjectAsync(Call<T> apiEndPoint, final Class<T> type) {
        return LoadObjectAsync(apiEndPoint, type, null);
    }

    /***
     * Obtain a value from the server and put it into a realm, returning a reference to the
     * realm object
     * @param apiEndPoint The server API to execute
     * @param type The type of the object returned by the api call
     * @param valid A ResponseValidator which will either return true or false based on the
     *              success of the server's response
     * @param <T> The type of the object returned by the api call
     * @return A DataOperationWithResult which will complete once the object is made available
     *         in the realm.  The result property of the operation will hold a reference to the
     *         object once it completes successfully.
     */
    private static <T extends RealmObject & ODataEntity> DataOperationWithResult<T> LoadObjectAsync(final Call<T> apiEndPoint, final Class<T> type, final ResponseValidator valid) {
        // The runnable sets the result before it signals, so listeners read the stored copy, or
        // null after a failure.
        final DataOperationWithResult<T> retVal = new DataOperationWithResult<>();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    T result = LoadObject(apiEndPoint, type, valid);
                    retVal.setResult(result);
                    retVal.signalOperationSuccess(this);
                } catch (Exception e) {
                    retVal.setResult(null);
                    retVal.signalOperationFailure(this, e);
                }
            }
        };
        // Registered with scale 1 before it is posted, so the operation cannot count as finished
        // before the work signals it.
        retVal.addOperation(r, 1);
        AsyncHelper.postToBackground(r);
        return retVal;
    }

    /**
     * Synchronous fetch and store. It requires a logged in user and an allowed network, runs the
     * call on the current thread with tracking saves paused, and stores the body through
     * StoreObject, returning its detached copy; an empty body returns null.
     */
    private static<T extends RealmObject & ODataEntity> T LoadObject(final Call<T> apiEndPoint, final Class<T> type, ResponseValidator valid) throws Exception {
        InsightHelper.trackTrace("DataSource.LoadObject(apiEndPoint:" + apiEndPoint.toString() + ", " + type.getSimpleName() + ")");
        T nResult = null;
        if (getCurrentUser() == null) throw new Exception("No currently logged in user");
        if (!NetworkHelper.getInstance().isNetworkAllowed()) throw new Exception("Network unavailable");
        if (valid == null) valid = new ResponseValidator<T>() {
            @Override
            public boolean isSuccessful(Response<T> response) {
                return (response != null) && response.isSuccessful();
            }
        };
        //while we are doing a synchronous fetch, prevent our attempts to upload data while waiting for response
        SaveTrackingDataTask.setPaused(true);
        Response<T> result;
        try {
            result = apiEndPoint.execute();
        } finally {
            SaveTrackingDataTask.setPaused(false);
        }
        if (valid.isSuccessful(result)) {
            nResult = result.body();
            if (nResult != null) {
                // StoreObject may also give null, when the local copy holds unsent edits and the
                // server version has changed.
                nResult = StoreObject(nResult, type);
            }
        } else {
            // A response the validator rejects becomes a ResponseException carrying its status and
            // headers.
            throw new ResponseException(result);
        }
        return nResult;
    }

    /**
     * Fills object links from foreign key values. Once per type it pairs each getter and setter of
     * a linked object with the getter that supplies its key and caches the pairs in foreignKeys;
     * then it finds each key in the realm and sets the found object. List fields are walked so
     * their elements get the same treatment.
     */
    private static <T extends RealmModel> void setRelatedObjects(T item, Realm realm, Class<?> type) {
        ForeignKeyEntry<?>[] links = foreignKeys.get(type);
        if (links == null) {
            Map<String, Method> aFieldMap = new HashMap<>();
            List<Method> relatedObjects = new ArrayList<>();
            Map<String, Method> keyMap = new HashMap<>();
            Map<String, Method> objectMap = new HashMap<>();
            // Sorts the declared methods: no-argument getters returning a RealmObject, then
            // no-argument getters annotated @ForeignKeyFor, then other no-argument getters by
            // lowercase name, then one-argument void setters taking a RealmObject by lowercase
            // name. A method joins the first group it fits.
            for (Method m : type.getDeclaredMethods()) {
                if ((RealmObject.class.isAssignableFrom(m.getReturnType())) && (m.getParameterTypes().length == 0)) {
                    relatedObjects.add(m);
                } else if ((m.isAnnotationPresent(ForeignKeyFor.class) && (m.getParameterTypes().length == 0))) {
                    keyMap.put(m.getAnnotation(ForeignKeyFor.class).value(), m);
                } else if ((m.getParameterTypes().length == 0) && (m.getReturnType() != void.class)) {
                    aFieldMap.put(m.getName().toLowerCase(), m);
                } else if ((m.getReturnType() == void.class) && (m.getParameterTypes().length == 1) && (RealmObject.class.isAssignableFrom(m.getParameterTypes()[0]))) {
                    objectMap.put(m.getName().toLowerCase(), m);
                }
            }
            List<ForeignKeyEntry<?>> relatedKeys = new ArrayList<>();
            for (Method g : relatedObjects) {
                g.setAccessible(true);
                // The setter is found by turning the getter's get into set, lowercase, and failing
                // that by the getter's own lowercase name. The key getter is the one annotated for
                // this getter, or else a getter named like it plus key or id; for example
                // getCompany pairs with setCompany and getCompanyId.
                Method s = objectMap.get(g.getName().replaceFirst("get", "set").toLowerCase());
                if (s == null) s = objectMap.get(g.getName().toLowerCase());
                if (s != null) {
                    try {
                        Method k = keyMap.get(g.getName());
                        if (k == null) k = aFieldMap.get(g.getName().toLowerCase() + "key");
                        if (k == null) k = aFieldMap.get(g.getName().toLowerCase() + "id");
                        if (k != null) {
                            ForeignKeyEntry entry = new ForeignKeyEntry();
                            entry.KeyGetter = k;
                            entry.ObjectSetter = s;
                            Class cls = g.getReturnType();
                            entry.ObjectType = (Class) RealmObject.class.getClass().cast(cls);
                            relatedKeys.add(entry);
                        }
                    } catch (Exception ex) {
                    }
                }
            }
            // Cached even when empty, so a type without links is not scanned again.
            links = relatedKeys.toArray(new ForeignKeyEntry[relatedKeys.size()]);
            foreignKeys.put(type, links);
        }
        for (ForeignKeyEntry<?> link : links) {
            try {
                link.KeyGetter.setAccessible(true);
                Object key = link.KeyGetter.invoke(item);
                // A null key leaves the link unchanged, and so does a key with no match in the
                // store.
                if (key != null) {
                    link.ObjectSetter.setAccessible(true);
                    RealmObject obj = findMatchForKeyInRealm(key, link.ObjectType, realm);
                    if (obj != null) {
                        link.ObjectSetter.invoke(item, obj);
                    }
                }
            } catch (Exception ex) {
                // A failure on one link is logged and the remaining links are still tried.
                InsightHelper.trackEvent("DataSource.setRelatedObjects()" + ex.getMessage());
            }
        }
        // List elements are linked recursively using each element's own class.
        RealmObjectSchema schema = realm.getSchema().get(type.getSimpleName());
        if (schema != null) {
            for (String fieldName : schema.getFieldNames()) {
                if (schema.getFieldType(fieldName) == RealmFieldType.LIST) {
                    try {
                        java.lang.reflect.Field fld = item.getClass().getDeclaredField(fieldName);
                        fld.setAccessible(true);
                        Object objList = fld.get(item);
                        if (objList instanceof RealmList) {
                            for (Object listItem : ((RealmList<?>) objList)) {
                                if (listItem instanceof RealmModel) {
                                    // The element's modified flag is read before linking and, when
                                    // it was clear, cleared again afterwards, so linking alone
                                    // does not leave a clean element marked modified.
                                    boolean wasModified = false;
                                    if (listItem instanceof ODataEntity) {
                                        wasModified = ((ODataEntity)listItem).isLocallyModified();
                                    }
                                    setRelatedObjects((RealmModel) listItem, realm, listItem.getClass());
                                    if (!wasModified) {
                                        if (listItem instanceof ODataEntity) {
                                            ((ODataEntity)listItem).clearLocallyModified();
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception noField) {
                    }
                }
            }
        }
    }

    /***
     * Determine the element type for a list field
     * @param listField The field which is intended to contain the list
     * @return The type of the element within the list
     */
    private static Type getListElementType(java.lang.reflect.Field listField) {
        // Returns the first type argument of the field's generic type, for example
        // ScheduledItemDay for RealmList<ScheduledItemDay>; a raw or non-generic field gives null.
        Type t = null;
        Type known = listField.getGenericType();
        if (known instanceof ParameterizedType) {
            Type[] target = ((ParameterizedType) known).getActualTypeArguments();
            if ((target != null) && (target.length > 0)) {
                t = target[0];
            }
        }
        return t;
    }

    /**
     * Copies every plain field named in the realm schema from src to dst by reflection on type's
     * declared fields. Links and lists are skipped because addSubObjects merges those; a field the
     * class does not declare is logged and skipped.
     */
    private static <T extends RealmModel> void copyFields(T src, T dst, Realm realm, Class<?> type) {
        if ((src == null) || (dst == null) || (realm == null) || (type == null)) return;
        RealmObjectSchema schema = realm.getSchema().get(type.getSimpleName());
        for (String fieldName : schema.getFieldNames()) {
            if ((schema.getFieldType(fieldName) != RealmFieldType.OBJECT) && (schema.getFieldType(fieldName) != RealmFieldType.LIST)) {
                try {
                    java.lang.reflect.Field fld = type.getDeclaredField(fieldName);
                    fld.setAccessible(true);
                    fld.set(dst, fld.get(src));
                } catch (Exception ex) {
                    InsightHelper.trackTrace("DataSource.copyFields: Field copying error for " + fieldName);
                }
            }
        }
    }

    /**
     * Stores the linked objects and list elements of source and attaches them to local, then
     * writes local back. A managed local is first copied out, so its fields can be set outside a
     * transaction; the final write happens in one transaction.
     */
    private static <T extends RealmObject> void addSubObjects(T local, T source, Realm realm, Class<?> type, boolean overwrite) {
        if ((source == null) || (realm == null) || (type == null)) return;
        if (RealmObject.isManaged(local)) {
            local = realm.copyFromRealm(local);
        }
        RealmObjectSchema schema = realm.getSchema().get(type.getSimpleName());
        for (String fieldName : schema.getFieldNames()) {
            RealmFieldType fieldType = schema.getFieldType(fieldName);
            try {
                if (fieldType == RealmFieldType.OBJECT) {
                    java.lang.reflect.Field fld = type.getDeclaredField(fieldName);
                    fld.setAccessible(true);
                    // A linked object goes through putInRealm first, so local links to the stored
                    // version.
                    RealmObject child = (RealmObject)fld.get(source);
                    if (child != null) {
                        child = (T) putInRealm(child, realm, fld.getType(), overwrite);
                        if ((child != null) && (local != null)) {
                            fld.set(local, child);
                        }
                    }
                } else if (fieldType == RealmFieldType.LIST) {
                    java.lang.reflect.Field fld = type.getDeclaredField(fieldName);
                    fld.setAccessible(true);
                    RealmList<?> sourceList = (RealmList<?>)fld.get(source);
                    RealmList optimizedParentList = null;
                    // Entries already in local's list by entity id, so an incoming entry with the
                    // same id replaces the old one instead of being added a second time.
                    HashMap<String, Object> localListEntries = new HashMap<>();
                    if (local != null) {
                        optimizedParentList = (RealmList) fld.get(local);
                        for (Object item : optimizedParentList) {
                            if (item instanceof ODataEntity) {
                                String key = ((ODataEntity)item).getEntityId();
                                if (key != null) {
                                    localListEntries.put(key, item);
                                }
                            }
                        }
                    }
                    Type elementType = getListElementType(fld);
                    for (Object item : sourceList) {
                        if (item instanceof RealmObject) {
                            Object oldItem = null;
                            // An incoming element comes from the server, so its modified flag is
                            // cleared before it is stored.
                            if (item instanceof ODataEntity) {
                                ((ODataEntity) item).clearLocallyModified();
                                Object obj = localListEntries.get(((ODataEntity)item).getEntityId());
                                if (obj instanceof RealmModel) {
                                    oldItem = obj;
                                }
                            }
                            RealmObject nChild = putInRealm(
                                    (RealmObject)item,
                                    realm,
                                    (Class<T>)Class.class.cast(elementType),
                                    overwrite);
                            // An entry that putInRealm declines is left out. A replaced entry is
                            // removed and its new version appended, so replaced entries move to
                            // the end of the list.
                            if ((nChild != null) && (optimizedParentList != null)) {
                                if (oldItem != null) {
                                    optimizedParentList.remove(oldItem);
                                }
                                optimizedParentList.add(nChild);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                InsightHelper.trackTrace("addSubObjects(" + type.getName() + "): error on field " + fieldName + ": " + ex.toString());
            }
        }
        // A null local means only the children were stored.
        if (local != null) {
            final T localCopy = local;
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(localCopy);
                }
            });
        }
    }

    private static <T extends RealmObject> T putInRealm(RealmObject item, Realm realm, Class<?> type) {
        return putInRealm(item, realm, type, false);
    }

    /**
     * Finds the stored counterpart of an item, first by the entity id field and then by the
     * primary key, giving the managed match or null.
     */
    private static <T extends RealmModel> T findInRealm(T item, Realm realm, Class<?> type) {
        if ((item == null) || (realm == null)) return null;
        T toUpdate = findMatchForEntityInRealm(item, type, realm);
        //Couldn't find an existing match based on entity id field.  Try unique key field next.
        if (toUpdate == null) toUpdate = findMatchForItemInRealmOnField(item, getUniqueKeyField(type), realm);
        return toUpdate;
    }

    /**
     * Stores an entity while keeping local edits. With a stored match and overwrite false the
     * entity tags decide: a changed server tag over unsent local edits declines the item and
     * returns null, a changed tag over a clean copy is merged, and an unchanged tag over a
     * modified or deleted copy merges only the children and keeps the local fields. Overwrite true
     * always merges. Items that are not ODataEntity are not stored and give null.
     */
    private static <T extends RealmObject> T putInRealm(RealmObject item, Realm realm, Class<?> type, boolean overwrite) {
        if (item == null) return null;
        boolean doSave = false;
        if (item instanceof ODataEntity) {
            T toUpdate = (T)item;
            doSave = true;
            toUpdate = findInRealm(toUpdate, realm, type);
            boolean wasModified = false;
            //if we found an existing match, then update it
            if (toUpdate != null) {
                if (!overwrite) {
                    String myTag = ((ODataEntity)item).getEntityTag();
                    String otherTag = ((ODataEntity)toUpdate).getEntityTag();
                    if (!myTag.contentEquals(otherTag)) {
                        // The server version changed while the local copy holds unsent edits, so
                        // the local version is kept and the item is declined.
                        if (((ODataEntity)toUpdate).isLocallyModified(false)) {
                            //the server version changed while there are unsent local changes
                            return null;
                        } else {
                            // A changed server version over a clean local copy; handleUpdate first
                            // removes the cached file of a form completion.
                            handleUpdate(toUpdate, (T)item);
                            addSubObjects(toUpdate, (T)item, realm, type, overwrite);
                        }
                    } else if (((ODataEntity)toUpdate).isLocallyModified(false)) {
                        // Same tag but unsent local edits: the children are merged and the stored
                        // object returned with its own fields untouched.
                        addSubObjects(toUpdate, (T)item, realm, type, overwrite);
                        return toUpdate;
                    } else if (((ODataEntity)toUpdate).isLocallyDeleted()) {
                        addSubObjects(toUpdate, (T)item, realm, type, overwrite);
                        return toUpdate;
                    } else {
                        addSubObjects(toUpdate, (T)item, realm, type, overwrite);
                    }
                } else {
                    addSubObjects(toUpdate, (T)item, realm, type, overwrite);
                }
                // The incoming item takes the stored row's unique key, so the write below replaces
                // that row instead of adding one.
                setValueForKeyInRealm(toUpdate, (T)item, type);
                toUpdate = realm.copyFromRealm(toUpdate);
                if ((toUpdate instanceof ODataEntity) && doSave) {
                    // The stored deleted state is carried onto the incoming item so that the field
                    // copy below keeps it.
                    if (((ODataEntity)toUpdate).isLocallyDeleted()) {
                        ((ODataEntity)item).setLocallyDeleted();
                    } else {
                        ((ODataEntity)item).clearLocallyDeleted();
                    }
                    if (((ODataEntity) toUpdate).isLocallyModified(false)) {
                        wasModified = true;
                    }
                }
                // The server's plain fields overwrite the detached stored copy, which then becomes
                // the object written.
                copyFields(item, toUpdate, realm, type);
                item = toUpdate;
            }
            setRelatedObjects(item, realm, type);
            // The modified flag is cleared on server data unless the stored copy held unsent
            // edits.
            if ((!wasModified) && doSave) ((ODataEntity)item).clearLocallyModified();
            realm.beginTransaction();
            // Returns the managed written object; the caller releases the realm.
            toUpdate = realm.copyToRealmOrUpdate((T) item);
            realm.commitTransaction();
            return toUpdate;
        }
        return null;
    }

    /**
     * Callbacks LoadObjects invokes per item: added for a new entity id, updated when a known id's
     * tag changed, and to-be-removed before a stored entity the server list lacks is deleted.
     */
    private interface NotificationHandler<T extends RealmObject & ODataEntity> {
        void itemAdded(T item);

        void itemToBeRemoved(T item);

        void itemUpdated(T item);
    }

    /**
     * Stores one server object: it clears modified flags through the object's whole graph, merges
     * it with putInRealm and returns a detached copy, or null when the merge declined it. The
     * realm is released on both the normal and the exception path.
     */
    private static <T extends RealmObject> T StoreObject(RealmObject item, Class<T> type) throws Exception {
        InsightHelper.trackTrace("DataSource.StoreObject(" + type.getSimpleName() + ")");
        Realm realm = getRealm();
        try {
            if (item instanceof ODataEntity) {
                clearAllModified(item);
            }
            RealmObject stored = putInRealm(item, realm, type);
            if (stored != null) {
                stored = realm.copyFromRealm(stored);
            }
            releaseRealm(realm);
            return (T) stored;
        } catch (Exception e) {
            releaseRealm(realm);
            throw e;
        }
    }

    private static <T extends RealmModel> void handleUpdate(T from, T to) {
        // Only form completions are handled; other types pass through with no effect.
        if (from instanceof FormCompletion && to instanceof FormCompletion) {
            // The cached completion file is outdated once the form is updated
            File storageLocation = FileHelper.getStorageLocation((FormCompletion) from);
            if (storageLocation != null && storageLocation.exists()) {
                storageLocation.delete();
            }
        }
    }

    /**
     * Background list load that deletes stored entities the server no longer returns.
     */
    private static <T extends RealmObject & ODataEntity> DataOperation LoadObjectsAsync(Call<ODataList<T>> apiEndPoint,
            final Class<T> type) {
        return LoadObjectsAsync(apiEndPoint, type, true, null);
    }

    private static <T extends RealmObject & ODataEntity> DataOperation LoadObjectsAsync(final Call<ODataList<T>> apiEndPoint,
            final Class<T> type, final boolean deleteExtra, final NotificationHandler<T> notificationHandler) {
        final DataOperation retVal = new DataOperation();
        Runnable loader = new Runnable() {
            @Override
            public void run() {
                try {
                    DataSource.LoadObjects(apiEndPoint, type, deleteExtra, notificationHandler);
                    retVal.signalOperationSuccess(this);
                } catch (Exception e) {
                    retVal.signalOperationFailure(this, e);
                }
            }
        };
        // Registered before the runnable is posted, so the operation finishes only when the loader
        // signals.
        retVal.addOperation(loader, 1);
        AsyncHelper.postToBackground(loader);
        return retVal;
    }

    private static <T extends RealmObject & ODataEntity> void LoadObjects(Call<ODataList<T>> apiEndPoint, Class<T> type,
            boolean deleteExtra) throws Exception {
        LoadObjects(apiEndPoint, type, deleteExtra, null);
    }

    /**
     * Synchronous: checks login and network, runs the call with tracking saves paused, then stores
     * the list body. A failed status or an empty body throws.
     */
    private static <T extends RealmObject & ODataEntity> void LoadObjects(Call<ODataList<T>> apiEndPoint, Class<T> type,
            boolean deleteExtra, NotificationHandler<T> notificationHandler) throws Exception {
        InsightHelper.trackTrace("DataSource.LoadObjects(apiCall: " + apiEndPoint.toString() + ", "
                + type.getSimpleName() + ")");
        if (getCurrentUser() == null) {
            throw new Exception("No currently logged in user");
        }
        if (!NetworkHelper.getInstance().isNetworkAllowed()) {
            throw new Exception("Network unavailable");
        }
        // Paused around the blocking call only; the finally resumes even when execute throws,
        // keeping the pause count balanced.
        SaveTrackingDataTask.setPaused(true);
        Response<ODataList<T>> response;
        try {
            response = apiEndPoint.execute();
        } finally {
            SaveTrackingDataTask.setPaused(false);
        }
        if (!response.isSuccessful()) {
            throw new ResponseException(response);
        }
        if (response.body() == null) {
            throw new Exception("LoadObjects(" + type.getSimpleName() + "): empty body returned");
        }
        LoadObjects(response.body().value, type, deleteExtra, notificationHandler);
    }

    /**
     * Stores an already fetched list without notifications.
     */
    private static <T extends RealmObject & ODataEntity> void LoadObjects(List<T> items, Class<T> type,
            boolean deleteExtra) throws Exception {
        LoadObjects(items, type, deleteExtra, null);
    }

    /**
     * Clears the locally modified flag on an unmanaged item and on every object it links to.
     */
    private static <T extends RealmModel> void clearAllModified(T item) {
        // Managed items are skipped, and so is everything reachable only through them. The walk
        // follows the link and list fields named in the schema by reflection and clears the
        // modified flag on each unmanaged entity it reaches.
        if (item != null && !RealmObject.isManaged(item)) {
            if (item instanceof ODataEntity) {
                ((ODataEntity) item).clearLocallyModified();
            }
            Realm realm = getRealm();
            RealmObjectSchema schema = realm.getSchema().get(item.getClass().getSimpleName());
            if (schema != null) {
                for (String fieldName : schema.getFieldNames()) {
                    if (schema.getFieldType(fieldName) == RealmFieldType.OBJECT) {
                        try {
                            java.lang.reflect.Field declaredField = item.getClass().getDeclaredField(fieldName);
                            declaredField.setAccessible(true);
                            Object value = declaredField.get(item);
                            if (value instanceof RealmModel) {
                                clearAllModified((RealmModel) value);
                            }
                        } catch (Exception ignored) {
                            // Field not reachable through reflection; skip it
                        }
                    } else if (schema.getFieldType(fieldName) == RealmFieldType.LIST) {
                        try {
                            java.lang.reflect.Field declaredField = item.getClass().getDeclaredField(fieldName);
                            declaredField.setAccessible(true);
                            Object value = declaredField.get(item);
                            if (value instanceof RealmList) {
                                for (Object element : (RealmList) value) {
                                    if (element instanceof RealmModel) {
                                        clearAllModified((RealmModel) element);
                                    }
                                }
                            }
                        } catch (Exception ignored) {
                            // Field not reachable through reflection; skip it
                        }
                    }
                }
            }
            releaseRealm(realm);
        }
    }

    /**
     * Merges a server list into the store. It records the entity tags already stored, stores the
     * items in batches with putInRealm, tells the handler about additions and changed tags, and
     * with deleteExtra deletes stored entities the list lacked unless they are locally modified.
     * Any failure is rethrown with one message.
     */
    public static <T extends RealmObject & ODataEntity> void LoadObjects(List<T> items, Class<T> type,
            boolean deleteExtra, NotificationHandler<T> notificationHandler) throws Exception {
        InsightHelper.trackTrace("DataSource.LoadObjects(list size:" + (items == null ? "none" : items.size())
                + ", " + type.getSimpleName() + ")");
        // A null list stores and deletes nothing, while an empty list with deleteExtra removes
        // every stored entity of the type that is not locally modified.
        if (items == null) {
            return;
        }
        Realm realm = getRealm();
        try {
            // Remember the entity tags of everything stored so far, by entity id
            RealmResults results = realm.where(type).findAll();
            // Map of entity id to entity tag; what remains after storing is the set of entities
            // the server did not return.
            Map existingTags = new HashMap<>();
            for (RealmObject existing : (RealmResults<RealmObject>) results) {
                if (((ODataEntity) existing).getEntityId() != null) {
                    existingTags.put(((ODataEntity) existing).getEntityId(), ((ODataEntity) existing).getEntityTag());
                }
            }
            releaseRealm(realm);

            // Store the items in batches of 100
            int end;
            // Batches of 100, each with a fresh realm and its own tracking pause; for example 250
            // items give 0 to 100, 100 to 200 and 200 to 250.
            for (int start = 0; start < items.size(); start = end) {
                SaveTrackingDataTask.setPaused(true);
                try {
                realm = getRealm();
                end = start + 100;
                for (T object : items.subList(start, Math.min(end, items.size()))) {
                    try {
                        clearAllModified(object);
                        RealmObject stored = putInRealm(object, realm, type);
                        if (stored != null) {
                            // An item the merge declined is not taken out of existingTags, so it
                            // stays a delete candidate, subject to the modified filter below.
                            String previousTag = (String) existingTags.remove(object.getEntityId());
                            if (notificationHandler != null) {
                                // A known entity id means an update, reported only when its tag
                                // changed; an unknown id means an addition.
                                if (previousTag != null) {
                                    existingTags.remove(object.getEntityId());
                                    if (!previousTag.contentEquals(object.getEntityTag())) {
                                        ((NotificationHandler) notificationHandler).itemUpdated(stored);
                                    }
                                    continue;
                                }
                                ((NotificationHandler) notificationHandler).itemAdded(stored);
                            }
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        // Wrapped and rethrown, so one failing item stops the remaining items and
                        // batches.
                        throw new Exception(e);
                    }
                }
                releaseRealm(realm);
                } finally {
                    SaveTrackingDataTask.setPaused(false);
                }
            }

            // Whatever was stored before but not returned now gets removed, unless modified locally
            if (deleteExtra && existingTags.size() > 0) {
                realm = getRealm();
                RealmFieldType idFieldType = RealmFieldType.STRING;
                RealmQuery query = realm.where(type);
                java.lang.reflect.Field entityIdField = getEntityIdField(type);
                String entityFieldName = getEntityFieldName(type);
                if (entityFieldName != null && entityIdField != null) {
                    // Leftover ids are matched on the entity id field: string ids as they are, int
                    // or long ids parsed as Long, for example "42" becomes 42L. A type without an
                    // entity id field deletes nothing.
                    if (entityIdField.getType() == String.class) {
                        String[] ids = new String[existingTags.size()];
                        query = query.beginGroup().in(entityFieldName, (String[]) existingTags.keySet().toArray(ids)).endGroup();
                    } else if (entityIdField.getType() == Integer.class || entityIdField.getType() == int.class
                            || entityIdField.getType() == Long.class || entityIdField.getType() == long.class) {
                        Long[] ids = new Long[existingTags.size()];
                        int index = 0;
                        Iterator iterator = existingTags.keySet().iterator();
                        while (iterator.hasNext()) {
                            ids[index] = Long.parseLong((String) iterator.next());
                            index++;
                        }
                        query = query.beginGroup().in(entityFieldName, ids).endGroup();
                    }
                    // Locally modified entities are kept even when the server no longer lists
                    // them.
                    RealmResults toDelete = query.notEqualTo("locallyModifiedFlag", Boolean.TRUE).findAll();
                    realm.beginTransaction();
                    for (RealmObject object : (RealmResults<RealmObject>) toDelete) {
                        // The handler sees each object while it is still valid, before it is
                        // deleted.
                        if (notificationHandler != null) {
                            ((NotificationHandler) notificationHandler).itemToBeRemoved(object);
                        }
                        RealmObject.deleteFromRealm(object);
                    }
                    realm.commitTransaction();
                }
            }
            // releaseRealm ignores a closed realm, so this has no effect when the last batch
            // already released it.
            releaseRealm(realm);
        } catch (Exception e) {
            String message = "DataSource.LoadObjects: error storing/deleting: " + e.getMessage();
            InsightHelper.trackEvent(message);
            releaseRealm(realm);
            throw new Exception(message);
        }
    }

    /**
     * Cancels the running sync and save operations and forgets them, so StartSync can start a new
     * sync.
     */
    public static void CancelSync() {
        DataOperation currentSync = DataSource.smCurrentSync;
        if (currentSync != null) {
            currentSync.cancel();
            DataSource.smCurrentSync = null;
        }
        DataOperation currentSave = DataSource.smCurrentSave;
        if (currentSave != null) {
            currentSave.cancel();
            DataSource.smCurrentSave = null;
        }
    }

    public static boolean isSyncing() {
        return smCurrentSync != null;
    }

    /**
     * Builds one operation over three jobs: the pending-save task, the assignment store's pending
     * updates and the tracking history upload. Each AsyncTask is started only if it has not run
     * yet, since an AsyncTask instance runs once.
     */
    private static synchronized DataOperation SaveModifiedObjects() {
        final DataOperation op = new DataOperation();
        final SavePendingTask instance = SavePendingTask.getInstance();
        op.add(instance);

        if (instance.getStatus() == AsyncTask.Status.PENDING) {
            instance.start();
        }

        final io.reactivex.Observable<Boolean> assignmentUpdateOperation = getAssignmentStore().updatePendingAssignments();
        // Scale 0 makes the assignment update count toward completion but not toward progress.
        op.addOperation(assignmentUpdateOperation, 0);
        assignmentUpdateOperation.subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean success) throws Exception {
                if (success) {
                    op.signalOperationSuccess(assignmentUpdateOperation);
                } else {
                    op.signalOperationFailure(assignmentUpdateOperation, new Exception("Pending assignments sync to server failed"));
                }
            }
        });

        final SaveTrackingHistoryTask tracking = SaveTrackingHistoryTask.getInstance();
        op.add(tracking);

        if (tracking.getStatus() == AsyncTask.Status.PENDING) {
            // AsyncTask.execute is posted to the UI thread, where Android requires it to be
            // called.
            AsyncHelper.postToUIThread(new Runnable() {
                @Override
                public void run() {
                    tracking.execute();
                }
            });
        }

        return op;
    }

    /**
     * Starts a sync unless one is running or no user is logged in; SYNC_START is posted before the
     * loader starts.
     */
    public static void StartSync() {
        if (smCurrentSync == null && getCurrentUser() != null) {
            OperationListener listener = new OperationListener() {
                @Override
                public void Success(DataOperation op) {
                    // The identity check ignores an operation that is no longer the current sync,
                    // for example after CancelSync cleared it.
                    if (op == smCurrentSync) {
                        smCurrentSync = null;
                        getInstance().signalEvent(new DataSourceEvent(true));
                    }
                }
                @Override
                public void Error(DataOperation op) {
                    if (op == smCurrentSync) {
                        smCurrentSync = null;
                        getInstance().signalEvent(new DataSourceEvent(false));
                    }
                }
            };

            smCurrentSync = new DataOperation(listener);

            getInstance().signalEvent(new DataSourceEvent(DataSourceEvent.EventType.SYNC_START));

            final NetworkTask dataLoader = new MainDataLoader();
            dataLoader.start();
            smCurrentSync.add(dataLoader);
        }
    }

    /**
     * True while any PendingSave row exists, whether or not its object still resolves.
     */
    public boolean doModifiedObjectsExist() {
        return PendingSaves.count() > 0;
    }

    /**
     * Detached picklist items of one type, sorted by value.
     */
    public List<PicklistItem> getPicklistItems(int type) {
        Realm realm = getRealm();
        List<PicklistItem> items = realm.where(PicklistItem.class).equalTo(PicklistItem.FIELDS.type.getName(), type)
                .findAllSorted(PicklistItem.FIELDS.value.getName());
        List<PicklistItem> result = realm.copyFromRealm(items);
        releaseRealm(realm);
        return result;
    }

    /**
     * Detached item with the given id, or null.
     */
    public PicklistItem getPicklistItem(int id) {
        Realm realm = getRealm();
        PicklistItem item = realm.where(PicklistItem.class)
                .equalTo(PicklistItem.FIELDS.id.getName(), id).findFirst();
        PicklistItem result = item != null ? realm.copyFromRealm(item) : item;
        releaseRealm(realm);
        return result;
    }
    
    /**
     * The API call is built in the super call, which Java requires first, so a missing user or
     * form value is replaced by 0 there; the checks afterwards reject those cases with an
     * exception before the task can run.
     */
    private static class DownloadFormCompletionTask extends DownloadFileTask {
        DownloadFormCompletionTask(FormCompletion frm, File dest, DataOperation signalOp) throws Exception {
            super(getAPI().getFormCompletionData(
                    (getCurrentUser() == null)? 0 : getCurrentUser().getId(),
                    (frm == null || frm.getCompanyId() == null) ? 0 : frm.getCompanyId().intValue(),
                    (frm == null || frm.getId() == null) ? 0 : frm.getId()), dest, signalOp);
            if (getCurrentUser() == null)
                throw new Exception("DownloadFormCompletion failed: User not logged in");
            if (frm == null)
                throw new Exception("DownloadFormCompletion failed: Invalid form details");
            if (frm.getCompanyId() == null || frm.getId() == null)
                throw new Exception("DownloadFormCompletion failed: Form never uploaded, can't be downloaded");
        }
    }

    /**
     * A construction failure becomes an already failed sub-operation, so the caller always gets an
     * operation back.
     */
    public static DataOperation DownloadFormCompletion(FormCompletion frm, File dest) {
        DataOperation op = new DataOperation();
        try {
            DownloadFormCompletionTask task = new DownloadFormCompletionTask(frm, dest, op);
            op.add(task.start());
        } catch (Exception ex) {
            op.add(new FailDataOperation(ex));
        }
        return op;
    }

    /**
     * An existing destination is deleted first, and a destination that cannot be deleted fails the
     * download.
     */
    public static DataOperation DownloadLibraryEntry(final LibraryEntry entry, File dest) {
        if (getCurrentUser() == null) {
            return new FailDataOperation(new Exception("User not logged in"));
        } else if (entry == null) {
            return new FailDataOperation(new Exception("Invalid library entry details"));
        } else if (dest == null || (dest.exists() && !dest.delete())) {
            return new FailDataOperation(new Exception("Invalid download destination"));
        }
        return DownloadFileAsync(getAPI().getCompanyFile(entry.getCompanyId(), getCurrentUser().getId(), entry.getId()), dest);
    }

    public static DataOperation DownloadPolicyDocument(final AcknowledgeableDocument doc, File dest) {
        if (getCurrentUser() == null) {
            return new FailDataOperation(new Exception("User not logged in"));
        } else if (doc == null) {
            return new FailDataOperation(new Exception("Invalid library entry details"));
        } else if (dest == null || (dest.exists() && !dest.delete())) {
            return new FailDataOperation(new Exception("Invalid download destination"));
        }
        return DownloadFileAsync(getAPI().getCompanyFile(doc.getCompanyId(), getCurrentUser().getId(), doc.getFileId()), dest);
    }


    /**
     * Starts the download and returns its operation; DownloadFileTask's constructor rejects a
     * missing endpoint or destination and a network that disallows large data.
     */
    private static DataOperation DownloadFileAsync(Call<ResponseBody> downloadCall, File dest) {
        DataOperation retVal = new DataOperation();

        try {
            final DownloadFileTask downloadOperation = new DownloadFileTask(downloadCall, dest, retVal);
            retVal.add(downloadOperation.start());
        } catch (Exception ex) {
            retVal.add(new FailDataOperation(ex));
        }

        return retVal;
    }

    /**
     * Same checks as the library download, for a form template.
     */
    public static DataOperation DownloadFormTemplate(final CompanyForm frm, File dest) {
        if (getCurrentUser() == null) {
            return new FailDataOperation(new Exception("User not logged in"));
        } else if (frm == null) {
            return new FailDataOperation(new Exception("Invalid form details"));
        } else if (dest == null || (dest.exists() && !dest.delete())) {
            return new FailDataOperation(new Exception("Invalid download destination"));
        }
        return DownloadFileAsync(getAPI().getCompanyFormTemplate(getCurrentUser().getId(), frm.getCompanyId(), frm.getId()), dest);
    }

    /**
     * Order matters: LOGOUT_EVENT is posted first, then running operations are cancelled and
     * credentials cleared, then with the preference set all stored data is removed, and last the
     * static state is reset so the next getInstance starts fresh.
     */
    public static void Logout() {
        getInstance().signalEvent(new DataSourceEvent(DataSourceEvent.EventType.LOGOUT_EVENT));

        if (smCurrentSync != null) {
            smCurrentSync.cancel();
        }

        if (smCurrentSave != null) {
            smCurrentSave.cancel();
        }

        // Cancels each operation still referenced; entries whose operation has been collected are
        // skipped.
        for(WeakReference<DataOperation> op : DataOperation.allOperations) {
            if (op.get() != null) {
                op.get().cancel();
            }
        }
        DataOperation.allOperations.clear();

        getInstance().mOAuthStore.clearCredentials();
        getInstance().mOAuthClient.Unauthorize();

        // With the delete-on-logout preference all rows are deleted in one transaction, and the
        // file itself is deleted only when no instance of it remains open.
        if (ConfigHelper.getBoolPreference(ca.dortaro.safetymanager.R.string.pref_delete_on_logout, false)) {
            // Wipe all stored data, then delete the database itself once no instance is open
            Realm tempRealm = Realm.getDefaultInstance();
            tempRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {

                    realm.deleteAll();
                }
            });
            RealmConfiguration config = tempRealm.getConfiguration();
            tempRealm.close();

            if (Realm.getGlobalInstanceCount(config) == 0) {
                Realm.deleteRealm(config);
            }

            FileHelper.clearFiles();
        }

        // Clearing the cached user and the temp configuration makes the next login rebuild both
        // for its own company.
        smInstance = null;
        Repository.reset();
        clearLoggedInUser();
        tempConfig = null;
    }

  /**
   * A data operation that always succeeds
   */
  private static class SuccessDataOperation extends SuccessDataOperationWithResult<Void> {
    /**
     * Finishes its single pseudo operation during construction, so listeners added later receive
     * Success at once.
     */
    private SuccessDataOperation() {
      super(null);
    }
  }


    /**
     * Saves an item locally and then to the server. The item is marked modified, stored, detached
     * and recorded as a pending save; form completions, scheduled items and acknowledgements go to
     * their own server saves, PDF documents clean their attachment folder in the background, and
     * other types finish locally at once. Returns null for a null item or a failed local write.
     */
    public static <T extends RealmModel> DataOperationWithResult<T> Save(T item) {
        if( item == null ) {
            InsightHelper.trackEvent("DataSource.Save(): null object");
            return null;
        }

        // store a detached, locally modified copy before handing it to the network side
        Realm realm = getRealm();
        String saveToken;
        try {
            realm.beginTransaction();
            // Inside the transaction, because a managed item's flag can only change there.
            if( item instanceof ODataEntity )
                ((ODataEntity) item).setLocallyModified();
            if( RealmObject.isManaged(item) )
                item = realm.copyFromRealm(item);
            else
                item = realm.copyFromRealm(realm.copyToRealmOrUpdate(item));
            realm.commitTransaction();
            releaseRealm(realm);
            // The token is the JSON universal key; since it is PendingSave's primary key, saving
            // an item that is already pending reuses its row.
            saveToken = PendingSaves.add(item);
        } catch( Exception e ) {
            InsightHelper.trackEvent("DataSource.Save(" + item.getClass().getSimpleName() + ": error storing: " + e.getMessage());
            releaseRealm(realm);
            return null;
        }

        DataOperationWithResult result = new DataOperationWithResult<>();
        // op keeps this first operation: the PDF runnable below signals it, and in that branch
        // result is not replaced, so both refer to the returned operation.
        final DataOperation op = result;
        if( item instanceof FormCompletion ) {
            result = SaveFormCompletion((FormCompletion) item);
        } else if( item instanceof ScheduledItem ) {
            result = SaveScheduledItem((ScheduledItem) item);
        } else if( item instanceof UserAcknowledgedDocument ) {
            result = SaveAcknowledgement((UserAcknowledgedDocument) item);
        } else {
            // Types without a server save here are written again with the modified flag cleared,
            // and their pending entry is removed at once.
            if( !(item instanceof PDFDocument) ) {
                // local-only types: store and finish right away
                Realm realm1 = getRealm();
                try {
                    realm1.beginTransaction();
                    item = realm1.copyToRealmOrUpdate(item);
                    if( item instanceof ODataEntity )
                        ((ODataEntity) item).clearLocallyModified();
                    realm1.commitTransaction();
                    item = realm1.copyFromRealm(item);
                    releaseRealm(realm1);
                    PendingSaves.remove(saveToken);
                    result.add(new SuccessDataOperation());
                    result.setResult(item);
                } catch( Exception e ) {
                    InsightHelper.trackEvent("Can't mRealm object of type: " + item.getClass().getCanonicalName() + ": " + e.getMessage());
                    releaseRealm(realm1);
                    result.add(new FailDataOperation(e));
                }
                return result;
            }

            final PDFDocument res = (PDFDocument) item;
            Runnable o = new Runnable() {
                @Override
                public void run() {
                    if( SavePDFDocument(res) )
                        op.signalOperationSuccess(this);
                    else
                        op.signalOperationFailure(this, new Exception("Save failed"));
                }
            };
            result.addOperation(o, 1);
            AsyncHelper.postToBackground(o);
        }

        // The pending entry is removed only on success; after a failure it stays for
        // SavePendingTask to retry.
        result.addListener(new OperationListener() {
            @Override
            public void Success(DataOperation op) {
                PendingSaves.remove(saveToken);
            }
        });
        return result;
    }

    /**
     * Cancels an open transaction before closing, so an exception that left one open does not keep
     * its uncommitted changes; a null or closed realm is ignored.
     */
    private static void releaseRealm(final Realm realm) {
        if( realm == null || realm.isClosed() )
            return;

        if( realm.isInTransaction() ) {
            realm.cancelTransaction();
        }

        realm.close();
    }

    /**
     * Starts a SaveObjectTask on the executor; a constructor rejection, such as a missing create
     * call for a new object, becomes a failed sub-operation.
     */
    private static <T extends RealmObject & ODataEntity> DataOperationWithResult<T> SaveObjectToServerAsync( final T obj, final Call<ODataGeneric> vChecker, final Call<ResponseBody> saver, final Call<T> creator, final Call<T> getter) {

        DataOperationWithResult<T> retVal = new DataOperationWithResult<>();
        try {
            SaveObjectTask<T> task = new SaveObjectTask<>(obj, vChecker, saver, creator, getter, retVal);
            retVal.add(task);
            task.start();
        } catch (Exception e) {
            retVal.add(new FailDataOperation(e) );
            InsightHelper.trackEvent("SaveObjectToServerAsync: unable to create operation: "+e.getMessage());
        }
        return retVal;
    }

    /**
     * Saves a scheduled item and its children. The item is written locally first; then one
     * background task saves the item, waits for or saves each day's form completion, saves
     * modified days, new comments and security items, recalculates the next due date and stores
     * the result.
     */
    private static DataOperationWithResult<ScheduledItem> SaveScheduledItem(final ScheduledItem item) {
        final DataOperationWithResult<ScheduledItem> retVal = new DataOperationWithResult<>();
        retVal.setResult(null);

        // Checked before the local write but acted on after it, so the item is stored locally even
        // when offline.
        FailDataOperation failPrecheck = doCommonSaveCheckOperation(false);

        if( item == null ) {
            retVal.add(new FailDataOperation(new Exception("Invalid item")) );
        } else {
            // make sure changes get saved locally
            Realm _mRealm = getRealm();
            _mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // A new item gets the current user's company and id, or 0 for both with no
                    // user logged in, and the current time as its creation time.
                    if(  item.getEntityId() == null || item.getEntityId().isEmpty() ) {
                        User currentUser = getCurrentUser();
                        item.setCompanyId( currentUser == null ? 0 : currentUser.getCompanyId() );
                        item.setCreatedByUserId( currentUser == null ? 0 : currentUser.getId() );
                        item.setCreatedOn(new Date());
                    }

                    realm.copyToRealmOrUpdate(item);
                }
            });
            releaseRealm(_mRealm);

            if( failPrecheck != null )
                retVal.add(failPrecheck);
            else {
                // now to the network tasks
                NetworkTask task = new NetworkTask() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        DataOperationWithResult<ScheduledItem> saveOp = new DataOperationWithResult<>();

                        try {
                            // An item with an entity id is version checked, saved and fetched
                            // again; one without is created. doTask runs the save on this thread,
                            // so saveOp holds the stored result before the children use its id.
                            if( item.getEntityId() != null && !item.getEntityId().isEmpty() ) {
                                // basic metadata
                                SaveObjectTask<ScheduledItem> siOp = new SaveObjectTask<>(item,
                                        getAPI().getScheduledItemVersion(item.getEntityId()),
                                        getAPI().saveScheduledItem(item.getEntityId(), item),
                                        null,
                                        getAPI().getScheduledItemFull(item.getEntityId()),
                                        saveOp);
                                doTask(siOp, retVal);
                            } else {
                                // create new
                                SaveObjectTask<ScheduledItem> createOp = new SaveObjectTask<>(item,
                                        null,
                                        null,
                                        getAPI().createScheduledItem(item),
                                        null,
                                        saveOp );
                                doTask(createOp, retVal);
                            }

                            // now save any dependent objects -- days, comments, users and teams
                            // days
                            for (ScheduledItemDay day : new LinkedList<>(item.getDays())) {
                                // add the reference if missing, just to be sure
                                if (day == null)
                                    continue;

                                // Days are iterated over a copy of the list; each one is pointed
                                // at the saved item's server id, which is new after a create.
                                if (day.getScheduledItemId() == null ||
                                        !day.getScheduledItemId().equals(saveOp.getResult().getId())) {
                                    day.setScheduledItemId(saveOp.getResult().getId());
                                }

                                // a form saved in the editor has a send of its own: the day waits for
                                // it and links the completion it stored on the back end, which is
                                // then not sent again
                                String unsent = day.getFormCompletion() != null && day.getFormCompletion().isLocallyModified() ? day.getFormCompletion().getUniqueKey() : null;
                                if (unsent != null) {
                                    DataOperation formSend = FormCompletionItemAdapter.getInstance().getCurrentOperation(day.getFormCompletion());
                                    if (formSend != null) {
                                        // The semaphore starts at 0, so acquire blocks this worker
                                        // thread until the form's own send finishes, successfully
                                        // or not.
                                        final Semaphore sent = new Semaphore(0);
                                        formSend.addListener(new OperationListener() {
                                            @Override
                                            public void Success(DataOperation op) {
                                                sent.release();
                                            }

                                            @Override
                                            public void Error(DataOperation op) {
                                                sent.release();
                                            }
                                        });
                                        sent.acquire();
                                    }
                                    // After the wait, the stored copy found by server unique key
                                    // replaces the day's form when it has a server id.
                                    FormCompletion stored = createFormStore().getFormCompletion(day.getFormCompletion().getServerUniqueKey());
                                    if (stored != null && stored.getId() != null)
                                        day.setFormCompletion(stored);
                                }

                                // save its form completion first
                                if (day.getFormCompletion() != null && day.getFormCompletion().isLocallyModified()) {
                                    DataOperationWithResult<FormCompletion> op = new DataOperationWithResult<>();
                                    // The completion is saved synchronously through its own task;
                                    // a missing result fails the whole save.
                                    doTask(new SaveFormCompletionTask(day.getFormCompletion(), op), retVal);
                                    if (op.getResult() == null)
                                        throw new Exception("Save of FormCompletion failed for " + day.getDate() + ": no data returned");
                                    // the day links the saved completion, not its unsaved local copy
                                    day.setFormCompletion(op.getResult());
                                }

                                // the back end holds the form now: the unsent copies that this save's
                                // local write put back and that the item screen's temp store keeps
                                // are dropped
                                if (unsent != null) {
                                    for (Realm copies : new Realm[]{getRealm(), getTempStore()}) {
                                        copies.beginTransaction();
                                        FormCompletion copy = copies.where(FormCompletion.class).equalTo(FormCompletion.FIELDS.UUID.toString(), unsent).findFirst();
                                        if (copy != null)
                                            copy.deleteFromRealm();
                                        copies.commitTransaction();
                                        releaseRealm(copies);
                                    }
                                }

                                // Existing days are version checked, saved and fetched again; new
                                // days are created.
                                if (day.isLocallyModified()) {

                                    // save day to server
                                    Call<ODataGeneric> dayVersionCall = null;
                                    Call<ResponseBody> daySaveCall = null;
                                    Call<ScheduledItemDay> dayCreateCall = null;
                                    Call<ScheduledItemDay> dayGetCall = null;

                                    // existing day: check version, save, then re-fetch; otherwise create it
                                    if (day.getEntityId() != null && !day.getEntityId().isEmpty()) {
                                        dayVersionCall = getAPI().getScheduledItemDayVersion(day.getEntityId());
                                        daySaveCall = getAPI().saveScheduledItemDay(day.getEntityId(), day);
                                        dayGetCall = getAPI().getScheduledItemDay(day.getEntityId());
                                    } else
                                        dayCreateCall = getAPI().createScheduledItemDay(day);

                                    doTask(new SaveObjectTask<>(day, dayVersionCall, daySaveCall, dayCreateCall, dayGetCall, null), retVal);
                                }
                            }

                            // comments
                            for (ScheduledItemComment comment : new LinkedList<>(item.getComments())) {
                                // add the reference if missing, just to be sure
                                if (comment == null)
                                    continue;
                                // Comments only get a create call, so a modified comment is posted
                                // as a new one.
                                if (comment.getScheduledItemId() == null ||
                                        !comment.getScheduledItemId().equals(saveOp.getResult().getId())) {
                                    comment.setScheduledItemId(saveOp.getResult().getId());
                                }

                                if (comment.isLocallyModified()) {
                                    Call<ScheduledItemComment> cOp = getAPI().createScheduledItemComment(comment);
                                    doTask(new SaveObjectTask<>(comment, null, null, cOp, null, null), retVal);
                                }
                            }

                            // users and teams
                            List<SecurityItem> allSecurity = new ArrayList<>();
                            // Users and teams are both SecurityItems and go through one loop.
                            allSecurity.addAll(item.getUsers());
                            allSecurity.addAll(item.getOrgTeams());
                            for (SecurityItem user : new LinkedList<>(allSecurity)) {
                                // add the reference if missing, just to be sure
                                if (user == null)
                                    continue;
                                if (user.getScheduledItemId() == null ||
                                        !user.getScheduledItemId().equals(saveOp.getResult().getId())) {
                                    user.setScheduledItemId(saveOp.getResult().getId());
                                }

                                if (user.isLocallyModified()) {
                                    Call<SecurityItem> uOp = getAPI().createSecurityItem(user);
                                    doTask(new SaveObjectTask<>(user, null, null, uOp, null, null), retVal);
                                }
                            }

                            // always recalculate the next due date on the stored item
                            Realm _mRealm2 = getRealm();
                            // The item is found again in a fresh realm so that the due date is
                            // recalculated inside a transaction on the managed object.
                            final ScheduledItem nextUpdate = findInRealm(saveOp.getResult(), _mRealm2, ScheduledItem.class);
                            if (nextUpdate != null)
                                _mRealm2.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        nextUpdate.calcNextDueDate();
                                    }
                                });

                            retVal.setResult(_mRealm2.copyFromRealm(nextUpdate));
                            releaseRealm(_mRealm2);

                            // Success is signalled from the worker thread after the result is set.
                            retVal.signalOperationSuccess(this);
                            return true;
                        } catch (Exception e) {
                            InsightHelper.trackEvent("SaveScheduledItem(id = " + item.getEntityId() + ") failed: " + e.getMessage());
                            retVal.signalOperationFailure(this, e);
                            return false;
                        }
                    }
                };
                retVal.add(task);
                task.start();
            }
        }

        // Listeners get a data event for ScheduledItem only after a successful save.
        retVal.addListener(new OperationListener() {
            @Override
            public void Success(DataOperation op) {
                getInstance().signalEvent(new DataSourceEvent(ScheduledItem.class));
            }
        });
        return retVal;
    }

    /**
     * Returns the first reason a save cannot run: no user, no network, or, for large data, a
     * network that disallows it. Null means the save may proceed.
     */
    private static Exception doCommonSaveCheck(boolean isLargeData) {
        if( getCurrentUser() == null )
            return new Exception("No logged in user");

        if( !NetworkHelper.getInstance().isNetworkAllowed() )
            return new Exception("Network not available");

        if( isLargeData && !NetworkHelper.getInstance().isLargeDataAllowed())
            return new Exception("Large data access not available");

        return null;
    }

    /**
     * Wraps that reason in an already failed operation, or returns null.
     */
    private static FailDataOperation doCommonSaveCheckOperation(boolean isLargeData) {
        Exception excp = doCommonSaveCheck(isLargeData);
        if(excp != null)
            return new FailDataOperation(excp);
        return null;
    }

    /**
     * Stores the acknowledgement and posts it with a create call only; one with a non-empty entity
     * id other than "0" is rejected by SaveObjectTask for lacking the update calls, so the
     * operation fails.
     */
    private static DataOperationWithResult<UserAcknowledgedDocument> SaveAcknowledgement(final UserAcknowledgedDocument item) {
        Realm _mRealm = getRealm();
        _mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(item);
            }
        });
        releaseRealm(_mRealm);

        return SaveObjectToServerAsync(item,
                null,
                null,
                getAPI().saveAcknowledgedDoc(item),
                null);
    }

    private static <T extends RealmModel> boolean removeItem(T obj) {
        Realm _mRealm = getRealm();
        boolean retVal = removeItem(obj, _mRealm);
        releaseRealm(_mRealm);
        return retVal;
    }

    /**
     * Deletes an object and what belongs to it: a camera event's media file, a scheduled item's
     * days, comments and security items, a form completion's PDF metadata, or a document's
     * attachments. Returns false when any part fails.
     */
    private static <T extends RealmModel> boolean removeItem(T obj, Realm relm) {
        if( obj == null || relm == null || relm.isClosed() )
            return false;

        boolean allOk = true;
        boolean started = false;
        try {
            if (obj instanceof CameraEvent) {
                // The file is deleted on a background thread, independent of this call's result.
                final File store = FileHelper.getStorageLocation((CameraEvent)obj);
                AsyncHelper.postToBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (store != null && store.exists())
                            store.delete();
                    }
                });
            } else if (obj instanceof ScheduledItem) {
                // Copies of the lists are iterated because deleting children changes the lists.
                for (ScheduledItemDay day : new LinkedList<>(((ScheduledItem) obj).getDays()))
                    allOk &= removeItem(day, relm);
                for (ScheduledItemComment comment : new LinkedList<>(((ScheduledItem) obj).getComments()))
                    allOk &= removeItem(comment, relm);
                for (SecurityItem user : new LinkedList<>(((ScheduledItem) obj).getUsers()))
                    allOk &= removeItem(user, relm);
                for (SecurityItem team : new LinkedList<>(((ScheduledItem) obj).getOrgTeams()))
                    allOk &= removeItem(team, relm);
            } else if (obj instanceof FormCompletion) {
                File storageFile = FileHelper.getStorageLocation((FormCompletion) obj);
                // The form's metadata is the PDFDocument keyed by the path of its stored file.
                if (storageFile != null)
                    allOk &= removeItem(findInRealm(new PDFDocument(storageFile.getAbsolutePath()), relm, PDFDocument.class), relm);
            } else if (obj instanceof PDFDocument) {
                PDFDocument pdf = (PDFDocument) obj;
                for (int i = 0; i < pdf.getAttachmentCount(); ++i)
                    allOk &= removeItem(pdf.getAttachment(i), relm);
            }

            // only a transaction started here gets cancelled on failure
            if( !relm.isInTransaction() ) {
                relm.beginTransaction();
                started = true;
            }

            // An unmanaged object is written first so that there is a managed row to delete.
            if( RealmObject.isManaged(obj) )
                RealmObject.deleteFromRealm(obj);
            else
                RealmObject.deleteFromRealm(relm.copyToRealmOrUpdate(obj));
            // The commit runs whether or not this call began the transaction.
            relm.commitTransaction();
            started = false;
        }
        catch( Exception e ) {
            allOk = false;
            InsightHelper.trackTrace("Error removing object of type "+obj.getClass().getCanonicalName()+": "+e.getMessage() );
        }

        // Only a transaction begun here is cancelled after a failure.
        if( !allOk && started && relm.isInTransaction() ) {
            relm.cancelTransaction();
        }

        return allOk;
    }

    /**
     * Starts a SaveFormCompletionTask; listeners get a FormCompletion data event on success.
     */
    private static DataOperationWithResult<FormCompletion> SaveFormCompletion(final FormCompletion original) {
        DataOperationWithResult<FormCompletion> retVal = new DataOperationWithResult<>();
        retVal.addListener(new OperationListener() {
            @Override
            public void Success(DataOperation op) {
                getInstance().signalEvent( new DataSourceEvent(FormCompletion.class) );
            }
        });

        try {
            SaveFormCompletionTask task = new SaveFormCompletionTask(original, retVal);
            retVal.add(task);
            task.start();
        } catch( Exception e ) {
            retVal.add(new FailDataOperation(e));
        }
        return retVal;
    }

    /**
     * Blocks the caller until no task holds tracking saves paused, then sends the entry; a failed
     * send stores it locally for SaveTrackingHistoryTask to upload.
     */
    public static void SaveTrackingData(TrackingData td) {
        if( td == null )
            return;

        // wait until tracking saves are resumed
        synchronized( SaveTrackingDataTask.signalObject ) {
            // The loop checks again after each wake-up, since another task may pause before this
            // thread runs.
            while( SaveTrackingDataTask.isPaused() ) {
                try {
                    SaveTrackingDataTask.signalObject.wait();
                } catch( Exception e ) {
                    // keep waiting
                }
            }
        }

        // Recorded locally only when the send fails, for the tracking history upload to send: a
        // record stored while it is being sent would be sent by that upload too.
        try {
            SaveTrackingDataTask.RecordTrackingDataToServer(td);
        } catch( Exception e ) {
            InsightHelper.trackException("SaveTrackingDataTask: failed: ", e);
            SaveTrackingDataTask.RecordTrackingDataLocally(td);
        }
    }

    /**
     * Schedules one sync after the given number of minutes, replacing any scheduled one; -1
     * schedules nothing. For example 15 gives 900000 ms. Each finished sync calls this again,
     * which keeps the syncs repeating.
     */
    public static void setMainLoaderTimer( long minutes ) {
        if( timer != null )
            timer.cancel();

        if( minutes != -1L ) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                               @Override
                               public void run() {
                                   StartSync();
                               }
                           },
                    TimeUnit.MINUTES.toMillis(minutes));
        }
    }


    /**
     * The timeout preference in minutes, "15" when unset; a value that is not an integer throws
     * NumberFormatException.
     */
    private static long getPrefTimeout() {
        return Integer.parseInt(ConfigHelper.getStringPreference(R.string.pref_data_timeout, "15") );
    }

    /**
     * A negative timeout disables expiry; a type never refreshed needs a refresh; otherwise its
     * age must exceed the timeout, for example 15 minutes means more than 900000 ms.
     */
    private static boolean isRefreshNeeded(Class<?> type) {
        Date lastRefreshDate = lastRefresh.get(type);
        long threshold = getPrefTimeout();

        if( threshold < 0L )
            return false;

        if( lastRefreshDate == null )
            return true;

        Date currentDate = new Date();
        return ( currentDate.getTime() - lastRefreshDate.getTime() ) > (threshold*60*1000);
    }

    public static <T extends RealmModel> DataOperation refreshList(final Class<T> type) {
        return refreshList(type, false);
    }

    /**
     * Ends a list refresh: forgets its operation, records the refresh time or, for null, forgets
     * it so the next refreshList reloads, and posts a data event for the type.
     */
    static <T extends RealmModel> void signalTypeListUpdated(final Class<T> type, Date refreshDate ) {
        refreshOps.remove(type);
        if( refreshDate == null )
            lastRefresh.remove(type);
        else
            lastRefresh.put(type, refreshDate);
        getInstance().signalEvent( new DataSourceEvent(type, null) );
    }

  /**
   * Refreshes the local list of entities of the given type from the server, if needed
   *
   * @param type  Type of entity to load (list of)
   * @param force Refresh even if the list is not expired
   * @return Progress tracking operation; it fails if there is no list endpoint for the type
   */
  public static synchronized <T extends RealmModel> DataOperation refreshList(final Class<T> type, Boolean force) {
    // Shares a refresh already in progress, skips an unexpired unforced one, and otherwise starts
    // a load specific to the type, whose outcome records the refresh time and posts the type's
    // data event. Types without a load case get a failed operation.
    if (type == null) {
      InsightHelper.trackTrace("DataSource.refreshList(null): fail");
      return new FailDataOperation(new Exception("Invalid type"));
    }
    InsightHelper.trackTrace("DataSource.refreshList(" + type.getSimpleName() + ")");
    if (refreshOps.get(type) != null) {
      InsightHelper.trackTrace("DataSource.Data.refreshList(" + type.getSimpleName() + "): refresh already in progress");
      return refreshOps.get(type);
    } else if (!force && !isRefreshNeeded(type)) {
      // An unexpired list reports success without loading and without posting an event.
      InsightHelper.trackEvent("DataSource.Data.refreshList(" + type.getSimpleName() + "): list is up to date, no refresh needed.");
      return new SuccessDataOperation();
    } else {
      InsightHelper.trackEvent("DataSource.Data.refreshList(" + type.getSimpleName() + "): list has expired, refreshing it");
      final DataOperation retVal = new DataOperation();

      final User curUser = getCurrentUser();

      if (curUser == null) {
        InsightHelper.trackTrace("DataSource.refreshList: no user logged in");
        retVal.add(new FailDataOperation(new Exception("No user logged in")));
        // A forced refresh (a pull or Refresh) still ends with the list's event, which stops the
        // spinner; an unforced one does not, as the lists reload through getList on that event.
        if (force)
          signalTypeListUpdated(type, lastRefresh.get(type));
      } else if (!NetworkHelper.getInstance().isNetworkAllowed()) {
        // Offline counts as success and leaves the stored list unchanged.
        InsightHelper.trackTrace("DataSource.refreshList: network unavailable");
        retVal.add(new SuccessDataOperation());
        if (force)
          signalTypeListUpdated(type, lastRefresh.get(type));
      } else {
        // Registered before any work starts, so a concurrent call for the same type gets this
        // operation.
        refreshOps.put(type, retVal);

        Object work = null;
        // The start time is recorded now so that concurrent checks see the list as fresh; on
        // failure the previous time is restored.
        final Date prevRefresh = lastRefresh.get(type);
        lastRefresh.put(type, new Date());

        // Reports the outcome of a background load to the returned operation
        class LocalListener extends OperationListener {
          /**
           * Signals retVal under the runnable that created it, the same object registered below as
           * work, so its signal closes that entry.
           */
          private final Object operation;

          LocalListener(Object operation) {
            this.operation = operation;
          }

          @Override
          public void Success(DataOperation op) {
            signalTypeListUpdated(type, new Date());
            retVal.signalOperationSuccess(operation);
          }

          @Override
          public void Error(DataOperation op) {
            signalTypeListUpdated(type, prevRefresh);
            retVal.signalOperationFailure(operation, op != null ? op.getReasonForError() : null);
          }
        }

        // Camera events load synchronously inside the runnable; an event whose tag changed or that
        // the server dropped is deleted locally through removeItem, which also deletes its
        // downloaded media.
        if (type == CameraEvent.class) {
          work = new Runnable() {
            @Override
            public void run() {
              LocalListener listener = new LocalListener(this);
              try {
                LoadObjects(getAPI().getCameraEvents(), CameraEvent.class, true, new NotificationHandler<CameraEvent>() {
                  @Override
                  public void itemUpdated(CameraEvent item) {
                    removeItem(item);
                  }

                  @Override
                  public void itemToBeRemoved(CameraEvent item) {
                    removeItem(item);
                  }

                  @Override
                  public void itemAdded(CameraEvent item) {

                  }
                });
                listener.Success(null);
              } catch (Exception e) {
                InsightHelper.trackException("refreshList(CameraEvent) failed: ", e);
                listener.Error(null);
              }
            }
          };
        } else if (type == FormCompletion.class) { // We don't download everything, just the most recent items
          // Only the first 50 completions are requested and deleteExtra is false, so older stored
          // completions stay; a completion whose tag changed is deleted locally together with its
          // PDF metadata.
          work = new Runnable() {
            @Override
            public void run() {
              DataOperation res = LoadObjectsAsync(getAPI().getFormCompletions(null, 0, 50), FormCompletion.class, false, new NotificationHandler<FormCompletion>() {
                private void removeFile(FormCompletion item) {
                  removeItem(item);
                }

                @Override
                public void itemUpdated(FormCompletion item) {
                  removeFile(item);
                }

                @Override
                public void itemToBeRemoved(FormCompletion item) {
                  removeFile(item);
                }

                @Override
                public void itemAdded(FormCompletion item) {
                }
              });
              res.addListener(new LocalListener(this));
            }
          };
        } else if (type == Journey.class) {
          work = new Runnable() {
            @Override
            public void run() {
              DataOperation res = LoadObjectsAsync(getAPI().getJournies(), Journey.class);
              res.addListener(new LocalListener(this));
            }
          };
        } else if (type == ScheduledItem.class) {
          work = new Runnable() {
            @Override
            public void run() {
              // The first 50 scheduled items; this overload deletes extras, so stored items
              // outside those 50 that are not locally modified are removed.
              DataOperation res = LoadObjectsAsync(getAPI().getScheduledItems(0, 50), ScheduledItem.class);
              res.addListener(new LocalListener(this));
            }
          };
        } else if (type == CompanyForm.class) {
          work = new Runnable() {
            @Override
            public void run() {
              LoadObjectsAsync(getAPI().getCompanyForms(), CompanyForm.class)
                      .addListener(new LocalListener(this));
            }
          };
        } else if (type == AcknowledgeableDocument.class || type == UserAcknowledgedDocument.class) {
          // LoadCompanyPolicies is a NetworkTask, not a Runnable, so it is started here and not
          // posted below; the listener signals retVal under the task, the same object registered
          // as work.
          DataOperation res = new DataOperation();
          final LoadCompanyPolicies loadOperation = new LoadCompanyPolicies(res);
          work = loadOperation;
          res.add(loadOperation);
          loadOperation.start();
          res.addListener(new OperationListener() {
            @Override
            public void Success(DataOperation op) {
              signalTypeListUpdated(type, new Date());
              retVal.signalOperationSuccess(loadOperation);
            }

            @Override
            public void Error(DataOperation op) {
              signalTypeListUpdated(type, prevRefresh);
              retVal.signalOperationFailure(loadOperation, op.getReasonForError());
            }
          });
        } else if (type == Course.class) {
          // Courses, then the current user's exemptions and completions, are loaded in turn; then
          // each course is linked to its completion and exemption in one transaction.
          work = new Runnable() {
            @Override
            public void run() {
              OperationListener listener = new LocalListener(this);
              Realm courseRealm = null;
              try {
                LoadObjects(getAPI().getCourses(), Course.class, true);
                LoadObjects(getAPI().getExemptedCourses("UserId eq " + curUser.getId()),
                        UserExemptedCertificates.class, true);
                LoadObjects(getAPI().getCompletedCourses("UserId eq " + curUser.getId()),
                        UserCompletedCertificates.class, true);

                courseRealm = getRealm();
                courseRealm.beginTransaction();
                // Recompute all the cross-references
                for (UserCompletedCertificates item : courseRealm.where(UserCompletedCertificates.class).findAll()) {
                  Course course = courseRealm
                          .where(Course.class)
                          .equalTo("id", item.getCourseId())
                          .findFirst();
                  if (course != null) {
                    course.setCompletion(item);
                  }
                }
                for (UserExemptedCertificates item : courseRealm.where(UserExemptedCertificates.class).findAll()) {
                  Course course = courseRealm
                          .where(Course.class)
                          .equalTo("id", item.getCourseId())
                          .findFirst();
                  if (course != null) {
                    course.setExempted(item);
                  }
                }
                courseRealm.commitTransaction();
                releaseRealm(courseRealm);
                listener.Success(null);
              } catch (Exception e) {
                releaseRealm(courseRealm);
                listener.Error(null);
              }
            }
          };
        } else if (type == LibraryFolder.class) {
          // An empty LibraryFolder is stored when no folder exists, so the background work has a
          // folder to start from; it looks the root up by an empty name.
          Realm libraryRealm = getRealm();
          if (libraryRealm.where(LibraryFolder.class).count() == 0) {
            libraryRealm.executeTransaction(new Realm.Transaction() {
              @Override
              public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(new LibraryFolder());
              }
            });
          }
          releaseRealm(libraryRealm);
          work = new Runnable() {
            @Override
            public void run() {
              Realm libraryRealm = getRealm();
              try {
                refreshLibraryFolder(libraryRealm.where(LibraryFolder.class).equalTo("name", "").findFirst());
                // Unlike LocalListener, the library and picklist loads pass on their exception.
                signalTypeListUpdated(type, new Date());
                retVal.signalOperationSuccess(this);
              } catch (Exception e) {
                InsightHelper.trackEvent("DataSource.refreshList(Library) error: " + e.getMessage());
                signalTypeListUpdated(type, prevRefresh);
                retVal.signalOperationFailure(this, e);
              }
              releaseRealm(libraryRealm);
            }
          };
        } else if (type == PicklistItem.class) {
          work = new Runnable() {
            @Override
            public void run() {
              try {
                LoadObjects(getAPI().getPicklist(), PicklistItem.class, true);
                signalTypeListUpdated(type, new Date());
                retVal.signalOperationSuccess(this);
              } catch (Exception e) {
                InsightHelper.trackTrace("DataSource.refreshList(PicklistItem): failure " + e.getMessage());
                signalTypeListUpdated(type, prevRefresh);
                retVal.signalOperationFailure(this, e);
              }
            }
          };
        }

        // A Runnable is posted to a background thread; other work, the policies task, has already
        // started itself.
        if (work != null) {
          retVal.addOperation(work, 1);
          if (work instanceof Runnable) {
            AsyncHelper.postToBackground((Runnable) work);
          } // If not Runnable, it must be handling it internally
        } else {
          retVal.add(new FailDataOperation(new Exception("No load operation defined")));
        }
      }
      return retVal;
    }
  }

  /**
   * Fetches all the files in a folder (and sub-folders) and adds / removes / updates them.
   * It will not remove files that are locally modified.
   *
   * @param fldr Folder that we are requesting an update from the server
   * @return True if both the files and the sub-folders were refreshed
   */
  public static boolean refreshLibraryFolder(LibraryFolder fldr) {
    // Depth-first refresh of a folder: stores the files the server lists, removes local files it
    // no longer lists unless modified, adds subfolders, refreshes each subfolder, and deletes a
    // non-root folder left empty. A LibraryFolder data event is posted at the end.
    if (fldr == null) {
      return false;
    }
    boolean ok = true;

    // Ensure that the folder is attached to our realm, at least for the rest of this thread
    Realm libraryRealm = getRealm();
    // An unmanaged folder is stored first so its file and folder lists can be changed in
    // transactions.
    if (!fldr.isManaged()) {
      try {
        libraryRealm.beginTransaction();
        fldr = libraryRealm.copyToRealmOrUpdate(fldr);
        libraryRealm.commitTransaction();
      } catch (Exception e) {
        releaseRealm(libraryRealm);
        return false;
      }
    }
    // Cache the list of files to cleanup at the end
    Map<String, LibraryEntry> clearCache = new HashMap<>();
    // Files now in the folder by filename; each file the server lists is taken out, leaving the
    // files to delete.
    for (LibraryEntry file : fldr.getFiles()) {
      if (file != null && file.getFilename() != null) {
        clearCache.put(file.getFilename(), file);
      }
    }

    try {
      SaveTrackingDataTask.setPaused(true);
      Response<ODataList<LibraryEntry>> response;
      try {
        // Quotes in the path are doubled to keep one OData string literal, for example a'b becomes
        // 'a''b', and the path is matched with and without a trailing slash.
        response = getAPI().getFilesInFolder("Folder eq '" + fldr.getPath().replace("'", "''") + "' or Folder eq '" + fldr.getPath().replace("'", "''") + "/'").execute();
      } finally {
        SaveTrackingDataTask.setPaused(false);
      }
      // A missing body fails the file step, but the subfolder step below still runs.
      if (response.body() != null && response.body().value != null) {
        for (LibraryEntry file : response.body().value) {
          if (file != null && file.getFilename() != null) {
            clearCache.remove(file.getFilename());

            libraryRealm.beginTransaction();
            LibraryEntry added = libraryRealm.copyToRealmOrUpdate(file);
            added.setFolder(fldr);
            fldr.addFile(added, true);
            libraryRealm.commitTransaction();
          }
        }
        // Clear old unused files, don't remove files that are "Locally modified"
        for (Map.Entry<String, LibraryEntry> file : clearCache.entrySet()) {
          if (file.getValue() != null && !file.getValue().isLocallyModified()) {
            libraryRealm.beginTransaction();
            fldr.removeFile(file.getValue());
            file.getValue().deleteFromRealm();
            libraryRealm.commitTransaction();
          }
        }
      } else {
        throw new ResponseException("Can't get files in folder", response);
      }
    } catch (Exception e) {
      InsightHelper.trackTrace("DataSource.refreshLibraryFolder(" + fldr.getPath() + ") folder refresh failed: " + e.toString());
      ok = false;
    }
    try {
      // Every entry whose folder starts with this path, so deeper descendants come back too.
      Call<ODataList<LibraryEntry>> call = getAPI().getSubfolders("startswith(Folder, '" + fldr.getPath().replace("'", "''") + "')");
      Response<ODataList<LibraryEntry>> response;
      SaveTrackingDataTask.setPaused(true);
      try {
        response = call.execute();
      } finally {
        SaveTrackingDataTask.setPaused(false);
      }

      if (response != null && response.body() != null && response.isSuccessful()) {
        libraryRealm.beginTransaction();
        for (LibraryEntry subfldr : response.body().value) {
          // The folder name is made relative to this folder and stripped of leading separators,
          // for example Docs/Forms under Docs gives Forms; a name outside this folder gives an
          // empty path and is skipped.
          String path = "";
          if (subfldr.getFolderName() != null) {
            if (subfldr.getFolderName().startsWith(fldr.getPath())) {
              path = subfldr.getFolderName().substring(fldr.getPath().length());
            } else {
              path = "";
            }
            // Strip any leading path characters
            while (path.startsWith("/") || path.startsWith("\\")) {
              path = path.substring(1);
            }
          }
          if (!path.isEmpty()) {
            libraryRealm.insertOrUpdate(fldr.createFolder(path));
          }
        }
        libraryRealm.commitTransaction();
      } else {
        throw new ResponseException(response);
      }

      // Refresh all the sub folders; a removed folder shifts the next one into its index
      for (int idx = 0; idx < fldr.getFolders().size(); ) {
        LibraryFolder subFolder = fldr.getFolders().get(idx);
        refreshLibraryFolder(subFolder);
        // A subfolder that deleted itself for being empty is no longer valid and is unlinked here.
        if (!subFolder.isValid()) {
          libraryRealm.beginTransaction();
          fldr.removeFolder(subFolder);
          libraryRealm.commitTransaction();
          continue;
        }
        ++idx;
      }
      // If there are no files or folders inside, we don't need to be here.
      if (fldr.getFiles().isEmpty() && fldr.getFolders().isEmpty() && !fldr.isLibraryRootFolder()) {
        libraryRealm.beginTransaction();
        fldr.deleteFromRealm();
        libraryRealm.commitTransaction();
      }
    } catch (Exception ex) {
      ok = false;
      InsightHelper.trackTrace("DataSource.refreshLibraryFolder(" + fldr.getPath() + ") failed: " + ex.toString());
    }
    // A folder that deleted itself sends its event without a folder name.
    Bundle extra = null;
    if (fldr.isValid()) {
      extra = new Bundle();
      extra.putString("ca.dortaro.safetymanager.helpers.DataSource.DataSourceEvent.LIBRARY_FOLDER_NAME_EXTRA", fldr.getPath());
    }
    DataSource.getInstance().signalEvent(new DataSourceEvent(LibraryFolder.class, extra));
    releaseRealm(libraryRealm);

    return ok;
  }

  /**
   * If entity has a server id we can refresh this form completion in the background
   * (this will only update form completions that were downloaded from the server)
   *
   * @param item Form completion to refresh
   * @return Operation to watch for success / failure
   */
  public static DataOperationWithResult<FormCompletion> refreshFormCompletion(final FormCompletion item) {
    // Returns null when offline or when the item has no server id, so callers must check for null.
    if (!NetworkHelper.getInstance().isNetworkAllowed()) {
      return null;
    } else if (item != null && item.getEntityId() != null && !item.getEntityId().isEmpty()) {
      return LoadObjectAsync(getAPI().getFormCompletion(item.getEntityId()), FormCompletion.class);
    }
    return null;
  }

  /**
   * Starts a tag query through AsyncTask.execute, which must be called from the main thread; a
   * null tag makes the loader throw and gives null.
   */
  public DataOperationWithResult<List<FormCompletion>> filterCompletedFormsByTag(String tag) {
    DataOperationWithResult<List<FormCompletion>> results = new DataOperationWithResult<>();
    try {
      FormQueryLoader op = new FormQueryLoader(tag, results);
      results.add(op);
      op.execute();
    } catch (Exception e) {
      InsightHelper.trackException("DataSource.filterCompletedFormsByTag: failure", e);
      return null;
    }
    return results;
  }

  /**
   * Gets the merged completed form result for a specific day of a scheduled item
   *
   * @param day Day that you want the completed form for
   * @return An operation that can be used to track success or failure, and get the results
   */
  public static DataOperation getFormCompletion(final ScheduledItemDay day) {
    // Returns null when the day has no form completion id; otherwise the operation's result is the
    // day once its form and file have been downloaded.
    if (day != null && day.getFormCompletionId() != null) {
      DataOperationWithResult<ScheduledItemDay> res = new DataOperationWithResult<>();
      NetworkTask task = new DownloadDayTask(day, res);
      res.add(task);
      task.start();
      return res;
    } else {
      return null;
    }
  }

  /**
   * Used to start asynchronous download of a camera event file
   *
   * @param event Event that has a media file to download
   * @return Progress tracking interface, or null if the event, its camera or the current user is missing
   */
  public static DataOperation DownloadCameraEventMedia(final CameraEvent event) {
    // The media file goes to the event's storage location; null comes back when the event, its
    // camera id, the user or that location is missing.
    final User curUser = getCurrentUser();
    if (event != null && event.getCameraId() != null && curUser != null) {
      File storageInfo = FileHelper.getStorageLocation(event);
      if (storageInfo == null) {
        return null;
      }
      final DataOperation op = new DataOperation();
      try {
        DownloadFileTask task = new DownloadFileTask(getAPI().getCameraEventMedia(curUser.getCompanyId(), curUser.getId(), event.getCameraId(), event.getId()), storageInfo, op);
        op.add(task);
        task.start();
      } catch (Exception e) {
        InsightHelper.trackException("DownloadCameraEventMedia failed: ", e);
        // A fresh object serves as key, so the failure is recorded although nothing was registered
        // under it.
        op.signalOperationFailure(new Object(), e);
      }
      return op;
    }
    return null;
  }

  /**
   * Downloads a scheduled item from the server
   */
  public static DataOperationWithResult<ScheduledItem> DownloadScheduledItem(final ScheduledItem reference) {
    // Loads the item by id on the executor and stores it before setting the result.
    if (reference == null || reference.getId() == null) {
      return null;
    }

    final DataOperationWithResult<ScheduledItem> res = new DataOperationWithResult<>();
    NetworkTask op = new NetworkTask() {
      @Override
      protected Boolean doInBackground(Void... params) {
        Call<ScheduledItem> oldCall = getAPI().getScheduledItem(reference.getId().toString());
        try {
          ScheduledItem item = DataSource.LoadObject(oldCall, ScheduledItem.class, null);
          res.setResult(item);
          res.signalOperationSuccess(this);
          return true;
        } catch (Exception e) {
          InsightHelper.trackTrace("DataSource.DownloadScheduledItem: Unable to load scheduled item " + reference.getId() + ": " + e.getMessage());
          res.setResult(null);
          res.signalOperationFailure(this, e);
          return false;
        }
      }
    };
    res.add(op);
    op.start();
    return res;
  }

  /**
   * Deletes files in the document's attachment folder that no attachment references. Files are
   * keyed by absolute path, so an attachment keeps its file only when its stored filename is that
   * full path. Errors are logged and the method still returns true.
   */
  private static boolean SavePDFDocument(PDFDocument doc) {
    if (doc == null) {
      return false;
    }
    try {
      File attachLocation = FileHelper.getAttachmentsLocation(doc);
      Map<String, File> attachments = new HashMap<>();
      for (File f : attachLocation.listFiles()) {
        attachments.put(f.getAbsolutePath(), f);
      }

      for (int i = 0; i < doc.getAttachmentCount(); ++i) {
        if (attachments.containsKey(doc.getAttachment(i).getStoredFilename())) {
          attachments.remove(doc.getAttachment(i).getStoredFilename());
        }
      }

      // We might have older attachments in the folder, or ones that are not used (anymore)
      for (File f : attachments.values()) {
        f.delete();
      }
    } catch (Exception e) {
      InsightHelper.trackTrace("SavePDFDocument error: " + e.getMessage());
    }
    return true;
  }


  public static DataOperationWithResult<FormCompletion> getFormCompletion(int serverId) {
    return getFormCompletion(serverId, true);
  }

  /**
   * Gives the local copy at once and fetches from the server only when the network is allowed and
   * the local copy is absent or clean, so this call does not fetch over unsent local edits.
   */
  public static DataOperationWithResult<FormCompletion> getFormCompletion(int serverId, boolean getAttachments) {
    DataOperationWithResult<FormCompletion> res = new DataOperationWithResult<>();
    Realm localRealm = getRealm();
    FormCompletion localResult = localRealm.where(FormCompletion.class).equalTo(FormCompletion.FIELDS.id.toString(), serverId).findFirst();
    if (localResult != null) {
      localResult = localRealm.copyFromRealm(localResult);
    }
    if (NetworkHelper.getInstance().isNetworkAllowed() && (localResult == null || !localResult.isLocallyModified())) {
      GetFormCompletionTask op = new GetFormCompletionTask(res, serverId, getAttachments);
      // The task sets the result again only on its full-download path; otherwise the operation
      // keeps this local copy, which may be null.
      res.setResult(localResult);
      res.add(op);
      op.start();
    } else {
      // A pseudo operation registered and finished at once, so listeners run as soon as they are
      // added.
      Object obj = new Object();
      res.addOperation(obj, 1);
      res.setResult(localResult);
      res.signalOperationSuccess(obj);
    }
    releaseRealm(localRealm);
    return res;
  }

  /**
   * Signals the given operation when the task finishes on the UI thread, with a generic failure
   * for a false result.
   */
  private abstract static class NetworkTaskToSignalDataOperation extends NetworkTask {
    private DataOperation operationToSignal;

    public NetworkTaskToSignalDataOperation(DataOperation operationToSignal) {
      super();
      this.operationToSignal = operationToSignal;
    }

    @Override
    protected void onPostExecute(Boolean success) {
      super.onPostExecute(success);
      if (success) {
        operationToSignal.signalOperationSuccess(this);
      } else {
        operationToSignal.signalOperationFailure(this, new Exception("Network task failed"));
      }
    }
  }

  /** Static call to get an asset for a specific serial number asynchronously.
   * Loads from the server if the network is allowed, otherwise from the local store.
   * If the asset is not found, the operation signals failure with a null result.
   * @param serial The asset serial number to load
   * @return an operation to check on the progress and get the result
   */
  public static DataOperationWithResult<Asset> loadAsset(String serial) {
    // The result operation is created before either path so the caller can attach listeners to one
    // object.
    DataOperationWithResult<Asset> resultOp = new DataOperationWithResult<>();

    if(NetworkHelper.getInstance().isNetworkAllowed())
      // start a load async operation on the asset #
      new GetAssetOperation(serial, resultOp).start();
    else {
      // Check the local store
      DataStore store = new DataStore();
      // The local lookup runs on the calling thread; the placeholder is the entry the outcome is
      // signalled under.
      DataOperation op = new DataOperation();

      // add this to the operation chain (so it can be canceled)
      resultOp.add(op);

      // load the asset, getting a portable copy
      Asset result = store.getAssetFromSerial(serial);
      if(result != null)
        result = store.getPortableCopy(result);
      resultOp.setResult(result);
      store.close();

      // signal yes or no as appropriate
      if(result == null)
        resultOp.signalOperationFailure(op, new Exception("Not found"));
      else
        resultOp.signalOperationSuccess(op);
    }

    return resultOp;
  }

  /** Gets a FormStore instance
   *  Refreshes the form completion list first
   */
  public static FormStore getFormStore() {
    // Starts a form completion refresh when the list has expired and returns the store without
    // waiting for it.
    refreshList(FormCompletion.class);
    return createFormStore();
  }

  /**
   * Each lookup opens and releases its own realm and returns a detached copy or null.
   */
  public static FormStore createFormStore() {
    return new FormStore() {
      @Override
      public FormCompletion getFormCompletion(int id) {
        FormCompletion result = null;

        Realm r = getRealm();
        FormCompletion frm = r.where(FormCompletion.class).equalTo(FormCompletion.FIELDS.id.toString(), Integer.valueOf(id)).findFirst();
        if(frm != null) result = r.copyFromRealm(frm);
        releaseRealm(r);

        return result;
      }

      @Override
      public FormCompletion getFormCompletion(String id) {
        FormCompletion result = null;

        Realm r = getRealm();
        FormCompletion frm = r.where(FormCompletion.class).equalTo(FormCompletion.FIELDS.UniqueID.toString(), id).findFirst();
        if(frm != null) result = r.copyFromRealm(frm); // return a copy
        releaseRealm(r); // release the Realm object as expected

        return result;
      }
    };
  }

  /** Gets a AssignmentStore instance
   *
   */
  public static AssignmentStore getAssignmentStore() {
    // Each call builds a new store and, through getFormStore, starts a form completion refresh
    // when that list has expired.
    return new DefaultAssignmentStore(getAPI(), getRealmProvider(), getFormStore(), NetworkHelper.getInstance(), getCurrentUser(), getLocalStore());
  }

  public static UserStore getServerStore() { return new ServerStore(getAPI()); }
  public static UserStore getLocalStore() { return new RealmUserStore(getRealmProvider()); }
  public static TeamStore getLocalTeamStore() { return new RealmTeamStore(getRealmProvider()); }
  public static ModuleAccessStore getModuleAccess() { return new RealmModuleAccessStore(getRealmProvider()); }
  public static LMSCourseStore getLMSCourseStore() { return new LMSCourseSyncStore(getRealmProvider(), getAPI(), NetworkHelper.getInstance()); }

  /**
   * Synchronous: fetches, throws ResponseException on a failed status, stores the body and returns
   * the server body rather than the stored copy.
   */
  public FormCompletion getFormCompletionFromServerById(int formID) throws Exception {
    // Load by formID from the server, and store the result locally
    Call<FormCompletion> completionCall = getAPI().getFormCompletion(String.valueOf(formID));
    try {
      Response<FormCompletion> result = completionCall.execute();
      if (!result.isSuccessful()) {
        throw new ResponseException(result);
      }
      if (result != null) {
        StoreObject(result.body(), FormCompletion.class);
      }

      // return the form completion
      return result.body();
    } catch (Exception e) {
      throw e;
    }
  }

  /** Gets a UserStore instance
   */
  public static UserStore getDefaultUserStore() {
    return new DefaultUserStore(new ServerStore(getAPI()), new RealmUserStore(getRealmProvider()));
  }

  /** Gets a RealmProvider instance
   */
  public static RealmProvider getRealmProvider() {
    // Each operation runs on a fresh default realm released in finally, so a throwing operation
    // still closes it; a null operation does nothing, and the result variant then gives null.
    return new RealmProvider() {
      @Override
      public void doOperation(Operation op) {
        if (op != null) {
          Realm r = getRealm();
          try {
            op.execute(r);
          } finally {
            releaseRealm(r);
          }
        }
      }

      @Override
      public <T> T doOperation(OperationWithResult<T> op) {
        if (op != null) {
          Realm r = getRealm();
          try {
            return op.execute(r);
          } finally {
            releaseRealm(r);
          }
        }
        return null;
      }
    };
  }

  /**
   * Server address preference, with a built-in default.
   */
  public static String getRootURL() {
    return ConfigHelper.getStringPreference(R.string.pref_server_address, "https://api.safetyvendor.example");

  }

  /**
   * Loads the policy documents, then the user's acknowledgements, merging the latter with local
   * rows so unsent local acknowledgements are kept and stale ones removed.
   */
  private static class LoadCompanyPolicies extends NetworkTaskToSignalDataOperation {

    public LoadCompanyPolicies(DataOperation op){
      super(op);
    }
    @Override
    protected Boolean doInBackground(Void... voids) {

      Boolean result = false;
      Realm r = null;

      try {
        // get all documents from the server
        Call<ODataList<AcknowledgeableDocument>> allDocsCall = getAPI().getPolicyDocs();
        // Documents are stored with deleteExtra, so documents the server dropped are removed
        // unless modified.
        LoadObjects(doCall(allDocsCall, null).value, AcknowledgeableDocument.class, true);
        if (isCancelled()) throw cancelledException;

        // download the list of acknowledged docs for the user
        Call<ODataList<UserAcknowledgedDocument>> acknowledgedCall = getAPI().getAcknowledgedDocsFiltered(
            "UserId eq " + getCurrentUser().getId());
        ODataList<UserAcknowledgedDocument> acks = doCall(acknowledgedCall, null);

        // Add/update all the values from the server into local, keeping local instances managed
        r = getRealm();

        // now the list is there, we need to sync with the local list, so first
        // preload all local versions, we shouldn't have that many
        Map<Object, UserAcknowledgedDocument> local = new HashMap<>();
        // Two indexes over the stored acknowledgements, by id and by document id, so a local
        // acknowledgement without an id can still be matched by its document.
        Map<Object, UserAcknowledgedDocument> pendingNonUUID = new HashMap<>();
        RealmQuery<UserAcknowledgedDocument> query = r.where(UserAcknowledgedDocument.class);
        RealmResults<UserAcknowledgedDocument> docs = query.findAll();
        for (UserAcknowledgedDocument acknowledgedDocument : docs) {
          if (acknowledgedDocument.getId() != null)
            local.put(acknowledgedDocument.getId(),
                acknowledgedDocument);
          if (acknowledgedDocument.getDocumentId() != null)
            pendingNonUUID.put(acknowledgedDocument.getDocumentId(),
                acknowledgedDocument);
        }

        // and get each version from the server and store locally as appropriate
        for (UserAcknowledgedDocument ack : acks.value) {
          UserAcknowledgedDocument found = null;
          // A server row matches by id first, then by document id; a document match is also taken
          // out of the id index so it is not deleted below.
          if (ack.getId() != null) {
            found = local.remove(ack.getId());
          }
          if (found == null && ack.getDocumentId() != null) {
            found = pendingNonUUID.remove(ack.getDocumentId());
            if (found != null) local.remove(found.getId());
          }
          if (found == null || !found.isLocallyModified()) {
            // ignore locally modified values, keep the local version instead.
            if (found != null) ack.copyUniqueKey(found);
            r.beginTransaction();
            r.insertOrUpdate(ack);
            r.commitTransaction();
          }
        }

        // now remove the local entries that the server no longer lists
        for (UserAcknowledgedDocument entry : local.values()) {
          // Entries left in the id index matched no server row and are deleted, one transaction
          // each.
          r.beginTransaction();
          entry.deleteFromRealm();
          r.commitTransaction();
        }

        result = true;

      } catch (Exception e) {
        InsightHelper.trackException("DataSource.LoadCompanyPolicies failed", e);
        result = false;
      } finally {
        releaseRealm(r);
      }

      return result;
    }
  }

  /** Helper class for getting an asset asynchronously */
  private static class GetAssetOperation extends NetworkTask {

    /**
     * The task registers itself with the result operation at construction, creating one when none
     * is given.
     */
    private DataOperationWithResult<Asset> resultOp;
    private String serial;

    GetAssetOperation(String serial, DataOperationWithResult<Asset> resultOp) {
      this.resultOp = resultOp;
      if(this.resultOp==null) this.resultOp = new DataOperationWithResult<>();
      this.resultOp.add(this);
      this.serial = serial;
    }

    /**
     * Runs on the UI thread after the load; a failed server load falls back to the stored asset
     * with the same serial.
     */
    @Override
    protected void onPostExecute(Boolean aBoolean) {
      super.onPostExecute(aBoolean);
      if(aBoolean)
        // we got one
        resultOp.signalOperationSuccess(this);
      else {
        // failed, try a portable copy of the local version
        DataStore store = new DataStore();
        Asset result = store.getAssetFromSerial(serial);
        if(result != null) {
          result = store.getPortableCopy(result);
          resultOp.setResult(result);
          resultOp.signalOperationSuccess(this);
        }
        else
          resultOp.signalOperationFailure(this, new Exception("Failed and no local version"));
        store.close();
      }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
      Boolean result = false;
      if(serial != null) try {
        // quotes in the serial are doubled to keep it a single OData string literal
        ODataList<Asset> assets = doCall(getAPI().getAssetByFilter("SerialNumber eq '" +
            serial.replace("'", "''") + "'"), resultOp);
        // Only the first match is stored and returned.
        if((assets!=null) && (assets.value!=null) && (assets.value.size()>0)) {
          Asset loaded = StoreObject(assets.value.get(0), Asset.class);
          resultOp.setResult(loaded);
          if(loaded!=null) result = true;
        }
      } catch(Exception e) {
        // failure falls back to the local version in onPostExecute
      }
      return result;
    }
  }

  /** Helper class for getting a form completion asynchronously */
  private static class GetFormCompletionTask extends NetworkTask {
    /**
     * Fetches a completion by server id and, when asked, its PDF; the result is set once the file
     * is downloaded or when the form has no document URL.
     */
    private DataOperationWithResult<FormCompletion> signalOp;
    int formId;
    boolean doFullDownload;

    GetFormCompletionTask(DataOperationWithResult<FormCompletion> signalOp, int formId, boolean downloadPDF) {
      this.signalOp = signalOp;
      this.formId = formId;
      this.doFullDownload = downloadPDF;
      if(this.signalOp == null) this.signalOp = new DataOperationWithResult<FormCompletion>();
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // Registered in onPreExecute, so the operation counts the task only once it is about to run.
      signalOp.add(this);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
      super.onPostExecute(aBoolean);
      if(aBoolean)
        signalOp.signalOperationSuccess(this);
      else
        signalOp.signalOperationFailure(this, new Exception("Operation failed"));
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
      Boolean result = false;
      try {
        if(isCancelled()) throw cancelledException;
        FormCompletion frm = DataSource.LoadObject(
            DataSource.getAPI().getFormCompletion(Integer.toString(formId)), FormCompletion.class, null);

        if(frm != null) {
          if(!doFullDownload) result=true;
          else if(frm.getURL() == null) {
            // A dynamic form has no document to download
            signalOp.setResult(frm);
            result = true;
          } else {
            if(isCancelled()) throw cancelledException;
            DownloadFormCompletionTask task = new DownloadFormCompletionTask(
                frm, FileHelper.getStorageLocation(frm), signalOp);
            // startAndGet runs the download on this worker thread, so its outcome is known before
            // the method returns.
            result = task.startAndGet();

            if (result) {
              signalOp.setResult(frm);
              result = true;
            }
          }
        }
      } catch(Exception e) {
        InsightHelper.trackException("DataSource.GetFormCompletionTask exception: ", e);
      }
      return result;
    }
  }

  /**
   * DataStore backed by the temp store file rather than the company store.
   */
  public static class TempStore extends DataSource.DataStore {
    public TempStore() {
      super();
      mRealm = getTempStore();
    }

    /**
     * Detaches a managed object and deletes it from the temp store; an unmanaged object is
     * returned as it is. If the delete fails, the detached copy is still returned.
     */
    public <T extends RealmModel> T extract(T src) {
      if(RealmObject.isManaged(src)) {
        T result = mRealm.copyFromRealm(src);

        // now remove from the temp store
        try {
          mRealm.beginTransaction();
          RealmObject.deleteFromRealm(src);
          mRealm.commitTransaction();
        } catch(Exception e) {
          if(mRealm.isInTransaction()) mRealm.cancelTransaction();
        }
        src = result;
      }

      return src;
    }

    /**
     * Writes an unmanaged object and returns the managed copy; a managed one is returned as it is,
     * and a failed write gives null.
     */
    public <T extends RealmModel> T store(T src) {
      T result = null;
      try {
        // if not managed, save it, and get the managed instance back
        if(!RealmObject.isManaged(src)) {
          mRealm.beginTransaction();
          result = mRealm.copyToRealmOrUpdate(src);
          mRealm.commitTransaction();
        } else
          result = src;
      } catch(Exception e) {
        if(mRealm.isInTransaction()) mRealm.cancelTransaction();
      }
      return result;
    }
  }

  /**
   * Facade over one Realm opened at construction, used by screens and the journey code. Objects
   * its queries return may be managed and stay valid only until close; getPortableCopy and the
   * list getters return detached ones.
   */
  public static class DataStore implements Closeable, JourneyItemsServerInterface, JourneyItemsDataStore, LocationService, CompanyMessageStore {
    private static CopyOnWriteArrayList<WeakReference<DataStore>> mInstances = new CopyOnWriteArrayList<WeakReference<DataStore>>();

    /**
     * Converts the string key to the primary key field's type and finds the match in this store.
     */
    public <T extends RealmObject & ODataEntity> T findMatchForKey(String key, Class<T> type) {
      Object match = getKeyFromString(key, getUniqueKeyField(type));
      return DataSource.findMatchForKeyInRealm(match, type, mRealm);
    }

    /**
     * Finds the completion whose URL field equals localURL; reflection errors are logged and give
     * null.
     */
    public FormCompletion findFormCompletionForURL(String localURL) {
      FormCompletion result = null;
      try {
        java.lang.reflect.Field urlField = FormCompletion.class.getDeclaredField(FormCompletion.FIELDS.URL.toString());
        urlField.setAccessible(true);
        result = DataSource.findMatchForKeyInRealmOnField(localURL, urlField, FormCompletion.class, mRealm);
      } catch (Exception e){
        InsightHelper.trackException("DataSource.DataStore.findFormCompletionForURL: ", e);
      }
      return result;
    }

    protected Realm mRealm;

    /** Gets if the given item is waiting to be saved to the server */
    public <T extends RealmObject> boolean isPendingSave(T item) {
      // True when a PendingSave row exists for the item's universal key; lookup errors give false.
      return PendingSaves.contains(item);
    }

    /** Gets if the given item is local only, i.e. it has neither an entity id nor an entity tag */
    public <T extends RealmObject> boolean isLocalOnly(T item) {
      // Objects that are not ODataEntity count as local only.
      if(item instanceof ODataEntity) {
        ODataEntity entity = (ODataEntity)item;
        if(entity.getEntityId()!=null || (entity.getEntityTag()!=null && !entity.getEntityTag().isEmpty()))
          return false;
      }
      return true;
    }

    /**
     * Returns a detached copy of a managed object, or the object itself; a failed copy gives null.
     */
    public <T extends RealmModel> T getPortableCopy(T item) {
      if(item == null) return null;
      else if(RealmObject.isManaged(item)) {
        try {
          return mRealm.copyFromRealm(item);
        } catch (Exception e) {
          // the object may have been unloaded before we finished getting a copy...
          return null;
        }
      } else return item;
    }

    private UserStore usersStore;

    public DataStore() {
      mInstances.add(new WeakReference<DataStore>(this));
      mRealm = getRealm();
      usersStore = new RealmUserStore(getRealmProvider());

      OkHttpClient.Builder client = new OkHttpClient.Builder();
      // The location provider gets its own OkHttp client and a Jackson converter sharing
      // defaultMapper.
      mLocationServiceProvider = new BingServiceProvider(client.build(), JacksonConverterFactory.create(defaultMapper));
    }

    private LocationService mLocationServiceProvider;

    /**
     * Returns the managed asset, valid only while this store is open; null when the store is
     * closed or the serial is null.
     */
    public Asset getAssetFromSerial(String SerialNumber) {
      if((mRealm==null) || mRealm.isClosed() || (SerialNumber == null)) return null;
      return mRealm.where(Asset.class).equalTo(Asset.FIELDS.serialNumber.getName(), SerialNumber).findFirst();
    }

    /**
     * Finds the PDF metadata stored under the form's file path and returns a detached copy, or
     * null when that file does not exist.
     */
    public PDFDocument getDocument(FormCompletion form) {
      if((mRealm==null) || mRealm.isClosed() || (form == null)) return null;
      PDFDocument result = null;
      try {
        // get the current form PDF helper
        File formFile = FileHelper.getStorageLocation(form);

        // look up the stored metadata for the PDF and return a copy
        if (formFile != null && formFile.exists()) {
          result = findInRealm(new PDFDocument(formFile.getAbsolutePath()), mRealm, PDFDocument.class);
          if(result != null) result = mRealm.copyFromRealm(result);
        }
      } catch(Exception e) {
        // log any errors to Insights
        InsightHelper.trackEvent("Data.getDocument(): error getting metadata: " + e.getMessage());
      }
      return result;
    }

    /**
     * Same lookup from an open PDF document; the copy is attached to that document.
     */
    public PDFDocument getDocument(Document pdf) {
      if((mRealm==null) || mRealm.isClosed() || (pdf == null)) return null;
      PDFDocument result = null;
      try {
        result = findInRealm(new PDFDocument(pdf), mRealm, PDFDocument.class);
        if(result != null) {
          result = mRealm.copyFromRealm(result);
          result.attachDoc(pdf);
        }
      } catch (Exception e) {
        InsightHelper.trackEvent("Data.getDocument(): error getting metadata: " + e.getMessage());
      }
      return result;
    }

    /**
     * Fallback for stores that were never closed; releaseRealm ignores a realm already closed.
     */
    @Override
    protected void finalize() throws Throwable {
      try {
        if (mRealm != null) releaseRealm(mRealm);
      } catch(Exception e) {
        // nothing we can do here
      }
    }

        /**
         * Releases the realm and drops it, so a second close does nothing.
         */
        @Override
        public void close() {
            if (mRealm != null) {
                releaseRealm(mRealm);
                mRealm = null;
            }
        }

        public boolean isClosed() {
            return mRealm == null || mRealm.isClosed();
        }

        /**
         * Managed Realm objects are not portable; anything else is.
         */
        public boolean isPortable(Object item) {
            if (item instanceof RealmModel) return !RealmObject.isManaged((RealmModel) item);
            return true;
        }


        @Override
        public List<Route> getRoutes(String departureLocation, String arrivalLocation, TravelMethod travelMethod) {
            return mLocationServiceProvider.getRoutes(departureLocation, arrivalLocation, travelMethod);
        }

        @Override
        public List<Address> getAddress(String address) {
            return mLocationServiceProvider.getAddress(address);
        }

        @Override
        public List<Address> getAddress(Double latitude, Double longitude) {
            return mLocationServiceProvider.getAddress(latitude, longitude);
        }

        public interface Notify<T extends RealmModel> {
            void call(T object);
        }

        public interface NotifyDetail<T extends RealmModel> {
            void call(T object, ChangeDetail details);
        }


        /**
         * An unmanaged item is resolved to its stored managed object through its universal key, so
         * the subscription follows stored changes; null comes back when it cannot be resolved.
         */
        public <T extends RealmModel> Subscription subscribe(final T _item, Notify<T> action) {
            if (_item == null || action == null)
                return null;

            T first = RealmObject.isManaged(_item) ? _item : retrieve(DataSource.getUniversalKey(_item));
            if (first == null || action == null)
                return null;

            return DetailSubscription.addSubscription(first, action);
        }

        /**
         * Like subscribe, but managed objects also report deletion and the names of changed
         * fields.
         */
        public <T extends RealmModel> Subscription subscribeDetails(final T _item, NotifyDetail<T> action) {
            if (_item == null || action == null)
                return null;

            T first = RealmObject.isManaged(_item) ? _item : retrieve(getUniversalKey(_item));
            return DetailSubscription.addSubscription(first, action);
        }

        /**
         * An async helper class for loading journey items.
         */
        private static class JourneyLoader extends JourneyDetailsLoader {
            /**
             * Loads a journey's full information and, on the UI thread, writes it into the store
             * before signalling.
             */
            private DataOperation signalOperation;
            private JourneyItemsDataStore toStore;

            public JourneyLoader(DataStore source, DataOperation op) {
                super(source);
                this.toStore = source;
                this.signalOperation = op;
                op.add(this);
            }

            @Override
            protected void onPostExecute(Journey.FullInformation journeyDetails) {
                super.onPostExecute(journeyDetails);
                if (journeyDetails != null) {
                    ca.dortaro.safetymanager.helpers.journey.JourneyHelper.putFullInformation(journeyDetails, toStore);
                    signalOperation.signalOperationSuccess(this);
                } else {
                    signalOperation.signalOperationFailure(this, new Exception("Load failed"));
                }
            }

        }

        public AcknowledgeableDocument getAcknowledgableDocument(int id) {
            AcknowledgeableDocument document = mRealm.where(AcknowledgeableDocument.class)
                    .equalTo(AcknowledgeableDocument.FIELDS.id.toString(), Integer.valueOf(id)).findFirst();
            return getPortableCopy(document);
        }

        public DataOperationWithResult<UserAcknowledgedDocument> savePolicyAcknowledgementToServer(UserAcknowledgedDocument doc) {
            return DataSource.SaveObjectToServerAsync(doc, null, null, getAPI().saveAcknowledgedDoc(doc), null);
        }

        /**
         * Fails at once when the network is not allowed.
         */
        public DataOperation updateAllJourneyDetailsFromServer(Journey journey) {
            if (!NetworkHelper.getInstance().isNetworkAllowed())
                return new FailDataOperation(new Exception("Network not available"));

            DataOperation operation = new DataOperation();
            new JourneyLoader(this, operation).execute(Integer.valueOf(journey.getId()));
            return operation;
        }

        /**
         * Runs SaveObjectTask.doInBackground on the caller's thread, so the AsyncTask hooks do not
         * run and no pending-save entry is kept. All four calls are built, but the task keeps only
         * the create call for a new journey or the other three for an existing one.
         */
        @Override
        public Journey saveJourneyToServer(final Journey journey) {
            if (!NetworkHelper.getInstance().isNetworkAllowed())
                return null;

            try {
                DataOperationWithResult<Journey> result = new DataOperationWithResult<>();
                if (new SaveObjectTask<Journey>(journey,
                        getAPI().getJourneyState(Integer.toString(journey.getId())),
                        getAPI().updateJourney(Integer.toString(journey.getId()), journey),
                        getAPI().postNewJourney(journey),
                        getAPI().getJourneyDetails(Integer.toString(journey.getId())),
                        result
                ).doInBackground())
                    return result.getResult();
                return null;
            } catch (Exception err) {
                InsightHelper.trackException("saveJourneyToServer", err);
                return null;
            }
        }

        /**
         * Wrapper for the JSON object carrying the checkpoint array under JourneyCheckpoints.
         */
        private static class JourneyCheckpointsResult {
            private List<JourneyCheckpoint> list = new LinkedList<>();
            public JourneyCheckpointsResult(){}

            @JsonProperty("JourneyCheckpoints")
            public void setList(List<JourneyCheckpoint> list) {
                this.list = list;
            }
            public List<JourneyCheckpoint> getList() {
                return list;
            }
        }

        /**
         * Same wrapper for the JourneyUsers array.
         */
        private static class JourneyUsersResult {
            private List<JourneyUser> list = new LinkedList<>();
            public JourneyUsersResult(){}

            @JsonProperty("JourneyUsers")
            public void setList(List<JourneyUser> list) {
                this.list = list;
            }
            public List<JourneyUser> getList() {
                return list;
            }
        }

        /**
         * Same wrapper for the SecurityItems array.
         */
        private static class SecurityItemsResult {
            private List<SecurityItem> list = new LinkedList<>();
            public SecurityItemsResult(){}

            @JsonProperty("SecurityItems")
            public void setList(List<SecurityItem> list) {
                this.list = list;
            }
            public List<SecurityItem> getList() {
                return list;
            }
        }

        <T> Call<T> getJourneyRelatedItemFromServer(final Call<ResponseBody> serverCall, final FunctionCompat<ResponseBody, T> mapToResult){
            // Adapts a raw call into a typed Call: execute maps the body through mapToResult, and
            // a null mapping becomes a 404 with an empty body so response checks treat it as not
            // found.
            return new Call<T>() {
                private Call<ResponseBody> mainCall = serverCall;
                private Request internalRequest = serverCall.request(); // takes this one to expose via request()
                private boolean cancelled = false;

                @Override
                public Response<T> execute() throws IOException {
                    // A failed status keeps its code and error body, with an empty body
                    // substituted when there is none.
                    Response<ResponseBody> response = mainCall.execute();
                    if (response.isSuccessful() && response.body() != null) {
                        T result = mapToResult.apply(response.body());
                        if (result != null) return Response.success(result); else {
                            ResponseBody responseBody = CreateEmptyResponseBody();
                            return Response.error(404, responseBody);
                        }
                    } else
                        return Response.error(response.code(), response.errorBody() != null ? response.errorBody() : CreateEmptyResponseBody());
                }

                @Override
                public void enqueue(final retrofit2.Callback<T> callback) {
                    final Call<T> source = this;
                    // enqueue runs execute on a new thread; cancel only stops a run that has not
                    // started yet.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (cancelled)
                                return;

                            try {
                                callback.onResponse(source, execute());
                            } catch (Exception err) {
                                callback.onFailure(source, err);
                            }
                        }
                    });
                    thread.start();
                }

                @Override
                public boolean isExecuted() {
                    return mainCall.isExecuted();
                }

                @Override
                public void cancel() {
                    cancelled = true;
                }

                @Override
                public boolean isCanceled() {
                    return cancelled;
                }

                @Override
                public Call<T> clone() {
                    // Returns null, so this call cannot be cloned.
                    return null;
                }

                @Override
                public Request request() {
                    return internalRequest;
                }
            };

        }

        /**
         * A zero-length text/html body whose source is null, so it must not be read.
         */
        private ResponseBody CreateEmptyResponseBody() {
            return new ResponseBody() {
                @Override
                public MediaType contentType() {
                    return MediaType.parse("text/html");
                }

                @Override
                public long contentLength() {
                    return 0;
                }

                @Override
                public BufferedSource source() {
                    return null;
                }
            };
        }

        Call<ResponseBody> getJourneyCheckpoint(final JourneyCheckpoint journeyCheckpoint) {
            // Fetches the journey with the filter argument for the one checkpoint, for example id
            // 7 gives JourneyCheckpoints($filter=Id eq 7).
            Call<ResponseBody> call = getAPI().getJourneyCheckpoint(Integer.toString(journeyCheckpoint.getJourneyId()), "JourneyCheckpoints($filter=Id eq " + journeyCheckpoint.getId() + ")");
            return call;
        }

        <TResult, TMapper> FunctionCompat<ResponseBody, TResult> mapJourneyRelatedItemToResult(final Class<TMapper> resultFormatClass, final FunctionCompat<TMapper, TResult> mapToResult) {
            // Parses the body as resultFormatClass with defaultMapper and maps it; a null body or
            // a parse error gives null.
            return new FunctionCompat<ResponseBody, TResult>() {
                @Override
                public TResult apply(ResponseBody responseBody) {
                    if (responseBody == null) return  null;
                    try {
                        TMapper result = defaultMapper.readValue(responseBody.charStream(), resultFormatClass);
                        return mapToResult.apply(result);
                    } catch (Exception err) {
                        InsightHelper.trackException("getJourneyCheckpointFromServerAndMapToResult", err);
                        return null;
                    }
                }
            };
        }

        <T extends ODataEntity> FunctionCompat<T, ODataGeneric> mapEntityToGeneric(final Class<T> clazz) {
            // Keeps only the entity tag, which SaveObjectTask compares with the local tag.
            return new FunctionCompat<T, ODataGeneric>() {
                @Override
                public ODataGeneric apply(T oDataEntity) {
                    ODataGeneric generic = new ODataGeneric();
                    generic.eTag = oDataEntity.getEntityTag();
                    return generic;
                }
            };
        }


        <T> Call<T> getJourneyCheckpointFromServerAndMapToResult(final JourneyCheckpoint journeyCheckpoint, final FunctionCompat<JourneyCheckpoint, T> mapper){
            // Takes the first element of the filtered list, or null when it is empty.
            return getJourneyRelatedItemFromServer(getJourneyCheckpoint(journeyCheckpoint), mapJourneyRelatedItemToResult(JourneyCheckpointsResult.class, new FunctionCompat<JourneyCheckpointsResult, T>() {
                @Override
                public T apply(JourneyCheckpointsResult journeyCheckpointsResult) {
                    return journeyCheckpointsResult != null && journeyCheckpointsResult.getList().size() > 0? mapper.apply(journeyCheckpointsResult.getList().get(0)) : null;
                }
            }));
        }

        Call<ODataGeneric> getJourneyCheckpointState(final JourneyCheckpoint journeyCheckpoint) {
            return getJourneyCheckpointFromServerAndMapToResult(journeyCheckpoint, mapEntityToGeneric(JourneyCheckpoint.class));
        }

        Call<JourneyCheckpoint> getJourneyCheckpointFromServer(final JourneyCheckpoint journeyCheckpoint) {
            return getJourneyCheckpointFromServerAndMapToResult(journeyCheckpoint, new FunctionCompat<JourneyCheckpoint, JourneyCheckpoint>() {
                @Override
                public JourneyCheckpoint apply(JourneyCheckpoint journeyCheckpoint) {
                    return journeyCheckpoint;
                }
            });
        }

        /**
         * Saves a checkpoint synchronously on the caller's thread; errors are logged and give
         * false.
         */
        @Override
        public Boolean saveJourneyCheckpointToServer(final JourneyCheckpoint _journeyCheckpoint) {
            try {
                return new SaveObjectTask<JourneyCheckpoint>(_journeyCheckpoint,
                        getJourneyCheckpointState(_journeyCheckpoint),
                        getAPI().updateJourneyCheckpoint(Integer.toString(_journeyCheckpoint.getId()), _journeyCheckpoint),
                        getAPI().postNewJourneyCheckpoint(_journeyCheckpoint),
                        getJourneyCheckpointFromServer(_journeyCheckpoint),
                        null
                ).doInBackground();
            } catch (Exception err) {
                InsightHelper.trackException("saveJourneyToServer", err);
                return false;
            }
        }

        /**
         * Always false, without contacting the server.
         */
        @Override
        public Boolean removeJourneyCheckpointFromServer(final JourneyCheckpoint _journeyCheckpoint) {
            return false;
        }

        Call<ResponseBody> getJourneyUserFromServer(final JourneyUser journeyUser) {
            Call<ResponseBody> call = getAPI().getJourneyUser(Integer.toString(journeyUser.getJourneyId()), "JourneyUsers($filter=Id eq " + journeyUser.getId() + ")");
            return call;
        }

        <T> Call<T> getJourneyUserFromServerAndMap(final JourneyUser journeyUser, final FunctionCompat<JourneyUser, T> mapper){
            return getJourneyRelatedItemFromServer(getJourneyUserFromServer(journeyUser), mapJourneyRelatedItemToResult(JourneyUsersResult.class, new FunctionCompat<JourneyUsersResult, T>() {
                @Override
                public T apply(JourneyUsersResult journeyUsersResult) {
                    return journeyUsersResult != null && journeyUsersResult.getList().size() > 0? mapper.apply(journeyUsersResult.getList().get(0)) : null;
                }
            }));
        }

        Call<ODataGeneric> getJourneyUserState(final JourneyUser journeyUser) {
            return getJourneyUserFromServerAndMap(journeyUser, mapEntityToGeneric(JourneyUser.class));
        }

        Call<JourneyUser> getJourneyUserFromServerCurrent(final JourneyUser journeyUser) {
            return getJourneyUserFromServerAndMap(journeyUser, new FunctionCompat<JourneyUser, JourneyUser>() {
                @Override
                public JourneyUser apply(JourneyUser journeyUser) {
                    return journeyUser;
                }
            });
        }

        /**
         * Saves a journey user synchronously, the same way as a checkpoint.
         */
        @Override
        public Boolean saveJourneyUserToServer(final JourneyUser _journeyUser) {
            try {
                return new SaveObjectTask<JourneyUser>(_journeyUser,
                        getJourneyUserState(_journeyUser),
                        getAPI().updateJourneyUser(Integer.toString(_journeyUser.getId()), _journeyUser),
                        getAPI().postNewJourneyUser(_journeyUser),
                        getJourneyUserFromServerCurrent(_journeyUser),
                        null
                ).doInBackground();
            } catch (Exception err) {
                InsightHelper.trackException("saveJourneyToServer", err);
                return false;
            }
        }

        @Override
        public Boolean removeJourneyUserFromServer(final JourneyUser _journeyUser) {
            if (!NetworkHelper.getInstance().isNetworkAllowed())
                return false;

            try {
                Response<ResponseBody> response = getAPI().deleteJourneyUser(String.valueOf(_journeyUser.getId())).execute();
                return response.isSuccessful() || response.code() == 404; // 404 not found is the same as if we deleted it, so return true
            } catch (Exception err) {
                InsightHelper.trackException("Error in removeJourneyUserFromServer", err);
                return false;
            }
        }

        /**
         * Security items use their journey id in the request path.
         */
        Call<ResponseBody> getSecurityItemFromServerGeneric(final SecurityItem securityItem) {
            Call<ResponseBody> call = getAPI().getSecurityItem(Integer.toString(securityItem.getJourneyId()), "SecurityItems($filter=Id eq " + securityItem.getId() + ")");
            return call;
        }

        <T> Call<T> getSecurityItemFromServerAndMap(final SecurityItem securityItem, final FunctionCompat<SecurityItem, T> mapper){
            return getJourneyRelatedItemFromServer(getSecurityItemFromServerGeneric(securityItem), mapJourneyRelatedItemToResult(SecurityItemsResult.class, new FunctionCompat<SecurityItemsResult, T>() {
                @Override
                public T apply(SecurityItemsResult securityItemsResult) {
                    return securityItemsResult != null && securityItemsResult.getList().size() > 0? mapper.apply(securityItemsResult.getList().get(0)) : null;
                }
            }));
        }

        Call<ODataGeneric> getSecurityItemState(final SecurityItem securityItem) {
            return getSecurityItemFromServerAndMap(securityItem, mapEntityToGeneric(SecurityItem.class));
        }

        Call<SecurityItem> getSecurityItemFromServer(final SecurityItem securityItem) {
            return getSecurityItemFromServerAndMap(securityItem, new FunctionCompat<SecurityItem, SecurityItem>() {
                @Override
                public SecurityItem apply(SecurityItem securityItem) {
                    return securityItem;
                }
            });
        }

        @Override
        public Boolean saveSecurityItemToServer(final SecurityItem securityItem) {
            try {
                // A positive id is reset to 0 before the task is built; the save call is null, so
                // SaveObjectTask accepts the item only on its create path, with an entity id that
                // is empty or "0".
                if (securityItem.getId() > 0) securityItem.setId(0);
                return new SaveObjectTask<SecurityItem>(securityItem,
                        getSecurityItemState(securityItem),
                        null,
                        getAPI().postNewSecurityItem(securityItem),
                        getSecurityItemFromServer(securityItem),
                        null
                ).doInBackground();
            } catch (Exception err) {
                InsightHelper.trackException("saveJourneyToServer", err);
                return false;
            }
        }

        @Override
        public Boolean removeSecurityItemFromServer(final SecurityItem securityItem) {
            if (!NetworkHelper.getInstance().isNetworkAllowed())
                return false;

            try {
                Response<ResponseBody> response = getAPI().deleteSecurityItem(String.valueOf(securityItem.getId())).execute();
                return response.isSuccessful() || response.code() == 404; // 404 not found is the same as if we deleted it, so return true
            } catch (Exception err) {
                InsightHelper.trackException("Error in removeJourneyUserFromServer", err);
                return false;
            }
        }

        /**
         * Writes an unmanaged object, joining the caller's transaction when one is open; managed
         * objects and failures give null.
         */
        @Override
        public <T extends  RealmModel> T put(T _item) {
            if (_item == null || mRealm == null || mRealm.isClosed() || RealmObject.isManaged(_item)) return null;
            boolean weBegan = false;
            try {
                if (!mRealm.isInTransaction()) {
                    weBegan = true;
                    mRealm.beginTransaction();
                }

                RealmModel o = mRealm.copyToRealmOrUpdate(_item);

                if (weBegan) mRealm.commitTransaction();
                return (T)o;
            } catch (Exception err) {
                if (mRealm.isInTransaction() && weBegan) mRealm.cancelTransaction();
                return null;
            }
        }

        public interface RunnableResult<R> {
            public R run();
        }

        /**
         * Runs a block in a transaction unless one is already open, in which case the caller's
         * transaction is used and left open.
         */
        public void change(final Runnable block){
            change(new RunnableResult<Void>() {
                @Override
                public Void run() {
                    block.run();
                    return null;
                }
            });
        }
        /**
         * Exceptions are logged with their stack trace, a transaction begun here is cancelled, and
         * null is returned.
         */
        public <R> R change(final RunnableResult<R> block){
            if (block == null || mRealm == null || mRealm.isClosed()) return null;
            boolean weBegan = false;
            try {
                if (!mRealm.isInTransaction()) {
                    weBegan = true;
                    mRealm.beginTransaction();
                }

                R result = block.run();
                if (weBegan) mRealm.commitTransaction();

                return result;
            } catch (Exception err) {
                InsightHelper.trackTrace("DataSource.change failed: " + err.getMessage() + "\n" + Log.getStackTraceString(err));
                if (mRealm.isInTransaction() && weBegan) mRealm.cancelTransaction();
                return null;
            }
        }

        public <T extends RealmModel> Serializable getKey(T item) {
            return getUniversalKey(item);
        }

        /**
         * Only keys made by getKey are understood; other Serializable values give null.
         */
        public <T extends RealmModel> T retrieve(Serializable _key) {
            if (_key instanceof UniversalKey) {
                return (T) getItem((UniversalKey) _key, mRealm);
            }
            return null;
        }

        private <T extends RealmModel> List<T> getList(Class<T> type, String sortField)
        {
            return getList(type, new String[] { sortField }, null);
        }

        private <T extends RealmModel> List<T> getList(Class<T> type)
        {
            return getList(type, (RealmPredicate<T>)null);
        }

        private <T extends RealmModel> List<T> getList(Class<T> type, final String [] sortField, final Sort [] direction)
        {
            return getList(type, new RealmPredicate<T>() {
                @Override
                public RealmResults<T> apply(RealmQuery<T> query) {
                    // Fields without a direction sort ascending.
                    if (sortField != null) {
                        Sort [] sortDir = direction;
                        if (sortDir == null) {
                            sortDir = new Sort[sortField.length];
                            Arrays.fill(sortDir, Sort.ASCENDING);
                        }
                        return query.findAllSorted(sortField, sortDir);
                    } else {
                        return query.findAll();
                    }
                }
            });
        }

        /**
         * Asks refreshList for the type, which loads in the background when it has a case for the
         * type and the list has expired, then returns a detached copy of what is stored now. A
         * closed store or a query error gives an empty list.
         */
        private <T extends RealmModel> List<T> getList(Class<T> type, RealmPredicate<T> modify) {
            InsightHelper.trackEvent("DataSource.Data.getList(" + type.getSimpleName() + "): requested");

            if (!isClosed()) {
                refreshList(type);
                try {
                    final RealmResults<T> result;
                    RealmQuery<T> query = mRealm.where(type);
                    if (modify == null) {
                        result = query.findAll();
                    } else {
                        result = modify.apply(query);
                    }

                    return mRealm.copyFromRealm(result);
                } catch (Exception e) {
                    InsightHelper.trackEvent("DataSource.Data.getList(" + type.getSimpleName() + "): exception " + e.getMessage() );
                }
            }
            return new ArrayList<>();
        }
        /**
         * Same as getList; the bound only restricts which types can be passed.
         */
        private <T extends RealmModel & ODataEntity> List<T> getEditableList(Class<T> type, String[] sortField, Sort[] direction)
        {
            return getList(type, sortField, direction);
        }
        public List<CameraEvent> getCameraEvents() {
            return getList(CameraEvent.class, new String[]{CameraEvent.FIELDS.createdDate.getName()}, new Sort[]{Sort.DESCENDING });
        }

        public List<OrganizationTeamHierarchy> getTeams() {
            return getList(OrganizationTeamHierarchy.class, new String[]{"name"}, null);
        }

        public List<AcknowledgeableDocument> getPolicyDocuments() {
            return getList(AcknowledgeableDocument.class, new String[]{"name"}, new Sort[]{Sort.ASCENDING});
        }

        /**
         * A null user gives every acknowledgement; each result gets a detached copy of its
         * document.
         */
        public List<UserAcknowledgedDocument> getAcknowledgedDocumentsForUser(final User user) {
            List<UserAcknowledgedDocument> result = getList(UserAcknowledgedDocument.class, new RealmPredicate<UserAcknowledgedDocument>() {
                @Override
                public RealmResults<UserAcknowledgedDocument> apply(RealmQuery<UserAcknowledgedDocument> query) {
                    if (user != null) {
                        return query.equalTo(UserAcknowledgedDocument.FIELDS.userId.toString(), user.getId()).findAll();
                    } else {
                        return query.findAll();
                    }
                }
            });
            for (UserAcknowledgedDocument item : result) {
                if (item.getDocumentId() != null) {
                    item.setDocument(getPortableCopy(mRealm.where(AcknowledgeableDocument.class).equalTo(AcknowledgeableDocument.FIELDS.id.toString(), item.getDocumentId()).findFirst()));
                }
            }
            return result;
        }

        public List<Course> getCourses() {
            return getList(Course.class);
        }

        /**
         * Local users; a read failure gives an empty list.
         */
        public List<User> getUsers() {
            try {
                return usersStore.getUsers();
            } catch (IOException e) {
                return new LinkedList<>();
            }
        }

        /**
         * Synchronous server call; a missing body or any failure gives null.
         */
        @Override
        public List<JourneyEmployee> getJourneyEmployeeListFromServer() {
            Call<List<JourneyEmployee>> employeesCall = getAPI().getJourneyEmployees();
            try {
                Response<List<JourneyEmployee>> response = employeesCall.execute();
                if (response != null && response.body() != null) {
                    return response.body();
                } else {
                    throw new Exception("Unexpected response");
                }
            } catch (Exception ex) {
                InsightHelper.trackException("Exception loading JourneyEmployees from server", ex);
                return null;
            }

        }

        @Override
        public List<JourneyEmployee> getJourneyEmployees() {
            return mRealm.copyFromRealm(mRealm.where(JourneyEmployee.class)
                    .sort(JourneyEmployee.FIELDS.Name.toString())
                    .findAll());
        }


        @Override
        public List<JourneyEmployee> getActiveJourneyEmployees() {
            return mRealm.copyFromRealm(mRealm.where(JourneyEmployee.class)
                    .sort(JourneyEmployee.FIELDS.Name.toString())
                    .equalTo(JourneyEmployee.FIELDS.IsActive.toString(), Boolean.valueOf(true))
                    .findAll());
        }

        /**
         * Merges a server list into the stored employees in one transaction, keyed by id: new ones
         * inserted, matched pairs written from pair.first, and stored ones missing from the list
         * deleted.
         */
        @Override
        public void storeJourneyEmployees(final List<JourneyEmployee> items) {
            final FunctionCompat<JourneyEmployee, Integer> returnsKey = new FunctionCompat<JourneyEmployee, Integer>() {
                @Override
                public Integer apply(JourneyEmployee input) {
                    if (input == null)
                        return null;
                    else
                        return input.getId();
                }
            };
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    ListHelper.getListCombinationOperations(items,
                            mRealm.where(JourneyEmployee.class).findAll(),
                            returnsKey,
                            returnsKey,
                            new FunctionCompat<JourneyEmployee, Void>() {
                                @Override
                                public Void apply(JourneyEmployee journeyEmployee) {
                                    mRealm.insertOrUpdate(journeyEmployee);
                                    return null;
                                }
                            },
                            new FunctionCompat<Pair<JourneyEmployee, JourneyEmployee>, Void>() {
                                @Override
                                public Void apply(Pair<JourneyEmployee, JourneyEmployee> pair) {
                                    if (pair != null && pair.first != null) {
                                        mRealm.insertOrUpdate(pair.first);
                                    }
                                    return null;
                                }
                            },
                            new FunctionCompat<JourneyEmployee, Void>() {
                                @Override
                                public Void apply(JourneyEmployee employee) {
                                    RealmObject.deleteFromRealm(employee);
                                    return null;
                                }
                            }
                    );
                }
            });
        }

        public List<CompanyForm> getCompanyForms() {
            return getList(CompanyForm.class, CompanyForm.FIELDS.formName.getName());
        }
        /**
         * A null category selects forms without a group; results sort by form name.
         */
        public List<CompanyForm> getCompanyFormsInCategory(final PicklistItem category) {
            return getList(CompanyForm.class, new RealmPredicate<CompanyForm>() {
                @Override
                public RealmResults<CompanyForm> apply(RealmQuery<CompanyForm> query) {
                    RealmQuery<CompanyForm> queryInGroup;
                    if (category == null) {
                        queryInGroup = query.isNull(CompanyForm.FIELDS.group.getName());
                    } else {

                        queryInGroup = query.equalTo(CompanyForm.FIELDS.group.getName(), category.getId());
                    }

                    return queryInGroup.findAllSorted(CompanyForm.FIELDS.formName.getName(), Sort.ASCENDING);
                }
            });
        }

        /**
         * Picklist items of type 5, sorted by value.
         */
        public List<PicklistItem> getCompanyFormGroups() {
            return DataSource.getInstance().getPicklistItems(5);

        }

        /**
         * The root folder is the one with an empty fullPath; when none is stored, an unsaved empty
         * folder is returned.
         */
        public LibraryFolder getLibrary() {
            List<LibraryFolder> result = getList(LibraryFolder.class, new RealmPredicate<LibraryFolder>() {
                @Override
                public RealmResults<LibraryFolder> apply(RealmQuery<LibraryFolder> query) {
                    return query.equalTo("fullPath", "").findAll();
                }
            });
            if (result.size() == 0) {
                return new LibraryFolder();
            } else
                return result.get(0);
        }

        public List<FormCompletion> getCompletedForms() {
            return getEditableList(FormCompletion.class, new String[]{"lastModifiedDate"}, new Sort[]{Sort.DESCENDING});
        }

        public List<Journey> getJourneys() {
            return getEditableList(Journey.class, new String[]{"createdOn"}, new Sort[]{Sort.DESCENDING});
        }

        @Override
        public Journey getJourney(String uniqueId) {
            return getPortableCopy(mRealm.where(Journey.class).equalTo(Journey.FIELDS.uniqueId.toString(), uniqueId).findFirst());
        }


        @Override
        public Journey getJourney(int id) {
            return getPortableCopy(mRealm.where(Journey.class).equalTo(Journey.FIELDS.id.toString(), id).findFirst());
        }

        /**
         * Synchronous; null when offline, on a failed status or on error.
         */
        @Override
        public Journey getJourneyFromServer(int journeyId) {
            if (NetworkHelper.getInstance().isNetworkAllowed()) {
                try {
                    Response<Journey> response = getAPI().getJourneyDetails(Integer.toString(journeyId)).execute();
                    if (response.isSuccessful())
                        return response.body();
                } catch (Exception ex) {
                    InsightHelper.trackException("getJourneyFromServer failed", ex);
                }
            }
            return null;
        }

        /**
         * Related rows whose journey guid column equals the journey's unique key, detached; a
         * missing argument gives an empty list.
         */
        protected <T extends RealmModel> List<T> getJourneyRelated(final Journey journey, Class<T> type, final String journeyIdForeignKey) {
            return (journey == null || type == null || journeyIdForeignKey == null) ? new LinkedList<T>() :
                    mRealm.copyFromRealm(mRealm.where(type)
                            .equalTo(journeyIdForeignKey, journey.getUniqueKey()).findAll());


        }

        /**
         * Synchronous; parses the SecurityItems wrapper and gives null when offline or on failure.
         */
        @Override
        public List<SecurityItem> getSecurityItemsFromServer(Journey journey) {
            if (journey != null && NetworkHelper.getInstance().isNetworkAllowed()) {
                try {
                    Response<ResponseBody> response = getAPI().getSecurityItemsForJourney(Integer.toString(journey.getId())).execute();
                    if (response.isSuccessful()) {
                        SecurityItemsResult result = defaultMapper.readValue(response.body().charStream(), SecurityItemsResult.class);
                        if (result != null)
                            return result.getList();
                    }
                } catch (Exception ex) {
                    InsightHelper.trackException("getSecurityItemsFromServer failed", ex);
                }
            }
            return null;
        }

        public List<SecurityItem> getSecurityItems(Journey journey) {
            return getJourneyRelated(journey, SecurityItem.class, SecurityItem.Fields.RelatedGuid.toString());
        }


        @Override
        public List<JourneyUser> getJourneyUsersFromServer(Journey journey) {
            if (journey != null && NetworkHelper.getInstance().isNetworkAllowed()) {
                try {
                    Response<ResponseBody> response = getAPI().getJourneyUsers(Integer.toString(journey.getId())).execute();
                    if (response.isSuccessful()) {
                        JourneyUsersResult result = defaultMapper.readValue(response.body().charStream(), JourneyUsersResult.class);
                        if (result != null)
                            return result.getList();
                    }
                } catch (Exception ex) {
                    InsightHelper.trackException("getJourneyUsersFromServer failed", ex);
                }
            }
            return null;
        }

        @Override
        public List<JourneyUser> getJourneyUsers(Journey journey) {
            return getJourneyRelated(journey, JourneyUser.class, JourneyUser.FIELDS.JourneyGuid.toString());
        }


        @Override
        public List<JourneyCheckpoint> getJourneyCheckpoints(Journey journey) {
            return getJourneyRelated(journey, JourneyCheckpoint.class, JourneyCheckpoint.FIELDS.JourneyGuid.toString());
        }

        @Override
        public List<JourneyCheckpoint> getJourneyCheckpointsFromServer(Journey journey) {
            if (journey != null && NetworkHelper.getInstance().isNetworkAllowed()) {
                try {
                    Response<ResponseBody> response = getAPI().getJourneyCheckpoints(Integer.toString(journey.getId())).execute();
                    if (response.isSuccessful()) {
                        JourneyCheckpointsResult result = defaultMapper.readValue(response.body().charStream(), JourneyCheckpointsResult.class);
                        if (result != null)
                            return result.getList();
                    }
                } catch (Exception ex) {
                    InsightHelper.trackException("getJourneyCheckpointsFromServer failed", ex);
                }
            }
            return null;
        }

        @Override
        public List<SecurityItem> getJourneyNotificationUsers(Journey journey) {
            return getSecurityItems(journey);
        }


        /**
         * Replaces each space with %20 and keeps other characters, for example "a b" gives
         * "a%20b".
         */
        private String escapeSpacesInAddress(String address) {
            StringBuilder builder = new StringBuilder();
            for (int x = 0; x < address.length(); x++) {
                if (address.charAt(x) == ' ')
                    builder.append("%20");
                else
                    builder.append(address.charAt(x));
            }
            return builder.toString();
        }

        public List<JourneyUser> getJourneyEmployeeList() {
            return getEditableList(JourneyUser.class, new String[]{"createdOn"}, new Sort[]{Sort.DESCENDING});
        }

        @Override
        public void setCurrentMessage(final CompanyMessage message) {
            //there is either none or the one that was selected
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    mRealm.delete(CompanyMessage.class);
                    if (message != null) {
                        mRealm.insert(message);
                    }
                }
            });

        }

        /**
         * Newest message by last modification, detached; null when none is stored.
         */
        @Override
        public CompanyMessage getCurrentMessage() {
            RealmResults<CompanyMessage> messages = mRealm.where(CompanyMessage.class).sort(CompanyMessage.FIELDS.lastModified.toString(), Sort.DESCENDING).findAll(); //latest
            if (messages.size() > 0)
                return mRealm.copyFromRealm(messages.first());
            else
                return null;
        }


        /**
         * Uses this store's realm, so the deletion joins or commits in the same instance the
         * caller reads from.
         */
        @Override
        public <T extends RealmModel> boolean removeItem(final T item) {
            return DataSource.removeItem(item, mRealm);
        }

        public<T extends ODataEntity & RealmModel> void setFlag(final T item)
        {
            // Marks an item modified: a managed item inside a transaction; a detached item is
            // marked itself and then its stored match is marked as well.
            if (item != null) {
                if (!isPortable(item)) {
                    mRealm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            item.setLocallyModified();
                        }
                    });
                }
                else {
                    item.setLocallyModified();
                    //the object was modified directly.  let's find and update the proper object
                    T realmItem = findMatchForEntityInRealm(item, item.getClass(), mRealm);
                    if (realmItem != null)
                        setFlag(realmItem);
                }
            }
        }

        public <T extends ODataEntity & RealmModel> void clearFlag(final T item)
        {
            clearFlag(item, true);
        }
        public <T extends ODataEntity & RealmModel> void clearFlag(final T item, boolean includeSubobjects)
        {
            // With sub-objects, a detached copy has every flag in its graph cleared and is written
            // back; without, only the item's own flag is cleared. A transaction is begun only when
            // none is open, and a failure cancels only that one.
            if (item != null && mRealm != null && !mRealm.isClosed()) {
                boolean startedTransaction = false;
                try {

                    if (includeSubobjects) {
                        T save = item;
                        if (RealmObject.isManaged(item)) {
                            save = mRealm.copyFromRealm(item);
                        }
                        clearAllModified(save);
                        if (!mRealm.isInTransaction()) {
                            startedTransaction = true;
                            mRealm.beginTransaction();
                        }
                        mRealm.copyToRealmOrUpdate(save);
                        if (startedTransaction) {
                            mRealm.commitTransaction();
                        }
                    } else {
                        if (!mRealm.isInTransaction()) {
                            startedTransaction = true;
                            mRealm.beginTransaction();
                        }
                        item.clearLocallyModified();
                        if (RealmObject.isManaged(item)) {
                            mRealm.copyToRealmOrUpdate(item);
                        }
                        if (startedTransaction) {
                            mRealm.commitTransaction();
                        }

                    }
                } catch (Exception ex) {
                    if (startedTransaction && mRealm.isInTransaction())
                        mRealm.cancelTransaction();
                }
            }
        }

        public List<ScheduledItem> getScheduledItems() {
            return getEditableList(ScheduledItem.class, new String[]{ScheduledItem.Fields.getPriorityId.getName(), ScheduledItem.Fields.getNextDueDate.getName()}, new Sort[]{Sort.ASCENDING, Sort.DESCENDING });
        }

        private interface RealmPredicate<T extends RealmModel> {
            public RealmResults<T> apply(RealmQuery<T> query);
        }

        /**
         * Subscription handle over a Realm change listener or an ODataEntity listener; request
         * does nothing, since notifications are not driven by demand.
         */
        private static class DetailSubscription implements Subscription {

            private static SparseArrayCompat<DetailSubscription> subscriptions = new SparseArrayCompat<>();

            RealmModel object = null;
            RealmObjectChangeListener listener = null;
            ODataEntity.Listener odataListener = null;

            /**
             * A null action gives an empty subscription. Managed objects get a Realm listener,
             * unmanaged ODataEntity objects an entity listener, and other unmanaged objects
             * neither.
             */
            static <T extends RealmModel> Subscription addSubscription(final T object, final Notify<T> action) {
                DetailSubscription subscription = new DetailSubscription();
                if (action == null)
                    return subscription;

                subscription.object = object;

                if (RealmObject.isManaged(object)) {
                    RealmObjectChangeListener<T> l = new RealmObjectChangeListener<T>() {
                        @Override
                        public void onChange(T o, ObjectChangeSet objectChangeSet) {
                            action.call(o);
                        }
                    };

                    subscription.listener = l;
                    RealmObject.addChangeListener(subscription.object, l);
                } else if (object instanceof ODataEntity) {
                    ODataEntity.Listener l = new ODataEntity.Listener() {
                        @Override
                        public void onChanged(ODataEntity src, Object tag) {
                            action.call(object);
                        }
                    };

                    subscription.odataListener = l;
                    ((ODataEntity) object).addListener(l);
                }

                return subscription;
            }

            static <T extends RealmModel> Subscription addSubscription(final T object, final NotifyDetail<T> action) {
                DetailSubscription subscription = new DetailSubscription();
                if (action == null)
                    return subscription;

                subscription.object = object;

                if (RealmObject.isManaged(object)) {
                    RealmObjectChangeListener<T> l = new RealmObjectChangeListener<T>() {
                        @Override
                        public void onChange(T o, ObjectChangeSet objectChangeSet) {
                            ChangeDetail detail = new ChangeDetail();
                            // Copies the deletion flag and changed field names from Realm's change
                            // set.
                            detail.isDeleted = objectChangeSet.isDeleted();

                            for (String s : objectChangeSet.getChangedFields())
                                detail.changedFields.add(s);

                            action.call(o, detail);
                        }
                    };

                    subscription.listener = l;
                    RealmObject.addChangeListener(subscription.object, l);
                } else if (object instanceof ODataEntity) {
                    ODataEntity.Listener l = new ODataEntity.Listener() {
                        @Override
                        public void onChanged(ODataEntity src, Object tag) {
                            action.call(object, null);
                        }
                    };

                    subscription.odataListener = l;
                    ((ODataEntity) object).addListener(l);
                }

                return subscription;
            }

            @Override
            public void request(long n) {

            }

            /**
             * Removes the Realm listener while the object is still valid and drops the
             * subscription from the shared table.
             */
            @Override
            public void cancel() {
                if ((object != null) && (listener != null) && RealmObject.isValid(object)) {
                    RealmObject.removeChangeListener(object, listener);
                }

                subscriptions.remove(hashCode());
            }
        }

        /**
         * Details of one change: whether the object was deleted and which fields changed.
         */
        public static class ChangeDetail {
            private boolean isDeleted = false;
            private Set<String> changedFields = new HashSet<>();

            public boolean isDeleted() {
                return isDeleted;
            }

            public Set<String> changedFields() {
                return changedFields;
            }
        }
  }

    /**
     * Doubles single quotes so a value stays one OData string literal, for example a'b gives a''b;
     * null stays null.
     */
    private static String odataLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Queries the server for completions whose tag starts with the given text and returns stored
     * copies in place of server ones where they exist.
     */
    private static class FormQueryLoader extends NetworkTask {
        private String tag = null;
        private final DataOperationWithResult<List<FormCompletion>> resultOp;

        FormQueryLoader(String tag, DataOperationWithResult<List<FormCompletion>> op) throws Exception {
            super();

            if ((tag == null))
                throw new Exception("Invalid paramater for tag: FormQueryLoader");

            this.tag = tag;

            if (op == null)
                resultOp = new DataOperationWithResult<>();
            else
                resultOp = op;

            // An empty list is set at construction so the result is not null even before the query
            // runs.
            resultOp.setResult(new LinkedList<FormCompletion>());
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            if (aBoolean) {
                resultOp.signalOperationSuccess(this);
            } else {
                resultOp.signalOperationFailure(this, new Exception("Query failed"));
            }
        }

        @Override
        protected void onProgressUpdate(Double... values) {
            super.onProgressUpdate(values);

            // Forwards the amount to listeners without updating any entry's progress.
            resultOp.signalProgress(values[0]);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Realm realm = DataSource.getRealm();

            try {
                List<FormCompletion> results = new ArrayList<>();
                resultOp.setResult(results);

                // Matches with startswith on TagIdentifier, with quotes in the tag doubled.
                ODataList<FormCompletion> forms = doCall(getAPI().getFormCompletionTagFilter("startswith(TagIdentifier, '" + odataLiteral(tag) + "')"), resultOp);
                // A form already stored is given back as its stored copy, so opening it does not
                // store it a second time.
                for (FormCompletion form : forms.value) {
                    FormCompletion stored = realm.where(FormCompletion.class).equalTo(FormCompletion.FIELDS.id.toString(), form.getId()).findFirst();
                    results.add(stored != null ? realm.copyFromRealm(stored) : form);
                }

                return true;
            } catch (Exception ex) {
                InsightHelper.trackException("DataSource.FormQueryTask failed: ", ex);
            } finally {
                releaseRealm(realm);
            }
            return false;
        }
    }

    /**
     * Downloads the form completion of a day, fetching its details first when the day has none,
     * then its file.
     */
    private static class DownloadDayTask extends NetworkTask {
        private ScheduledItemDay day;
        private DataOperationWithResult<ScheduledItemDay> signalOp;

        DownloadDayTask(ScheduledItemDay item, DataOperationWithResult<ScheduledItemDay> signalOp) {
            super();

            day = item;

            if (signalOp == null)
                this.signalOp = new DataOperationWithResult<>();
            else
                this.signalOp = signalOp;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            ScheduledItemDay day = this.day;
            if ((day != null) && (day.getFormCompletionId() != null)) {
                Realm realm = getRealm();

                try {
                    // Fetch and attach the form details first if the day doesn't have them yet
                    if (this.day.getFormCompletion() == null) {
                        FormCompletion completion = doCall(getAPI().getFormCompletion(this.day.getFormCompletionId().toString()), signalOp);
                        if (completion != null)
                            completion = StoreObject(completion, FormCompletion.class);

                        if (completion == null)
                            throw new Exception("Download FormCompletion " + this.day.getFormCompletionId().toString() + " failed:  details returned");

                        // The day's modified flag is kept across linking the completion, so a
                        // clean day stays clean.
                        boolean locallyModified = this.day.isLocallyModified();
                        this.day.setFormCompletion(completion);
                        if (!locallyModified)
                            this.day.clearLocallyModified();

                        // overwrite true stores the day even when its stored copy has a different
                        // tag.
                        putInRealm(this.day, realm, ScheduledItemDay.class, true);
                    }

                    // The file download runs synchronously on this thread.
                    doTask(new DownloadFormCompletionTask(this.day.getFormCompletion(), FileHelper.getStorageLocation(this.day.getFormCompletion()), signalOp), signalOp);

                    signalOp.setResult(this.day);
                    releaseRealm(realm);
                    return true;
                } catch (Exception e) {
                    signalOp.setResult(null);
                    InsightHelper.trackException("DownloadDayTask failed: ", e);
                    releaseRealm(realm);
                    return false;
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            if (aBoolean)
                signalOp.signalOperationSuccess(this);
            else
                signalOp.signalOperationFailure(this, new Exception("General failure"));
        }
    }

    interface Setter<T> {
        void run(T t);
    }

    /**
     * Uploads a completed form: the PDF goes up first, then an existing form is processed again or
     * a new one added, the server version is stored, attachment changes are sent, and the server's
     * PDF is downloaded. Each network step is tracked on signalOp.
     */
    private static class SaveFormCompletionTask extends NetworkTask {
        private FormCompletion item;
        private final DataOperationWithResult<FormCompletion> signalOp;

        /**
         * Works on a detached copy so the task does not depend on the caller's realm or thread.
         */
        SaveFormCompletionTask(FormCompletion item, DataOperationWithResult<FormCompletion> signalOp) throws Exception {
            super();

            if (item == null)
                throw new Exception("SaveFormCompletionTask: no object provided");

            // Work on a detached copy so it can be used off the calling thread
            Realm realm = getRealm();
            if (RealmObject.isManaged(item))
                this.item = realm.copyFromRealm(item);
            else
                this.item = item;
            releaseRealm(realm);

            if (signalOp == null)
                this.signalOp = new DataOperationWithResult<>();
            else
                this.signalOp = signalOp;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Realm realm = getRealm();
            Boolean result = false;

            try {
                File storageLocation = FileHelper.getStorageLocation(item);

                // Pick a fresh file name while another stored form uses the same URL
                while (realm.where(FormCompletion.class).equalTo("URL", item.getURL()).count() > 1L) {
                    // The count includes the item itself when stored, so more than 1 means another
                    // completion shares the URL; the file is renamed to a random name until none
                    // does.
                    item.setURL(UUID.randomUUID().toString() + ".pdf");
                    File renamedLocation = FileHelper.getStorageLocation(item);
                    if (!storageLocation.renameTo(renamedLocation))
                        throw new Exception("FormCompletion with this URL already exists and local file can't be renamed");
                    storageLocation = renamedLocation;
                }

                // Marked modified and stored before uploading, so an interrupted upload leaves the
                // form pending.
                item.setLocallyModified();
                realm.beginTransaction();
                item = realm.copyToRealmOrUpdate(item);
                realm.commitTransaction();
                if (item != null)
                    item = realm.copyFromRealm(item);
                releaseRealm(realm);

                if (item == null)
                    throw new Exception("Error storing FormCompletion locally");

                if (!storageLocation.exists())
                    throw new Exception("FormCompletion PDF doesn't exist");

                if (isCancelled())
                    throw cancelledException;

                // An entity tag and id mean the form already exists on the server.
                if (!item.getEntityTag().isEmpty() && (item.getEntityId() != null) && !item.getEntityId().isEmpty()) {
                    // Form already exists on the server: update it
                    try {
                        Call<ODataGeneric> versionCall = getAPI().getFormCompletionVersion(item.getEntityId());
                        signalOp.add(versionCall);
                        // A different server eTag means the server changed since download, and the
                        // save stops.
                        if (!doCall(versionCall, signalOp).eTag.equals(item.getEntityTag()))
                            throw new Exception("SaveFormCompletion: conflict with server version");

                        FileUploadTask uploader = new FileUploadTask(storageLocation, null, 4, null, signalOp);
                        signalOp.add(uploader);
                        doTask(uploader, signalOp);
                        storageLocation.delete();

                        realm = getRealm();
                        realm.beginTransaction();
                        FormCompletion localCopy = realm.copyToRealmOrUpdate(item);
                        if (localCopy != null)
                            localCopy.deleteFromRealm();
                        realm.commitTransaction();

                        Call<ResponseBody> processCall = getAPI().processFormCompletion(item.getEntityId());
                        signalOp.add(processCall);
                        doCall(processCall, signalOp);

                        FormCompletion processed = doCall(getAPI().getFormCompletion(item.getEntityId()), signalOp);
                        if (processed == null)
                            throw new Exception("Empty completed form returned");

                        item = StoreObject(processed, FormCompletion.class);
                    } catch (Exception e) {
                        throw new Exception("Update existing failed: " + e.getMessage(), e);
                    }
                } else {
                    // New form: upload it and fetch the server's version
                    try {
                        FileUploadTask uploader = new FileUploadTask(storageLocation, null, 4, null, signalOp);
                        signalOp.add(uploader);
                        doTask(uploader, signalOp);

                        Call<ResponseBody> addCall = getAPI().addFormCompletion(FormCompletionAdd.create(item));
                        signalOp.add(addCall);
                        doCall(addCall, signalOp);

                        Call<ODataList<FormCompletion>> formsCall = getAPI().getFormCompletions("URL eq '" + odataLiteral(item.getURL()) + "'", 0, 1);
                        signalOp.add(formsCall);
                        ODataList<FormCompletion> forms = doCall(formsCall, signalOp);
                        if (forms == null)
                            throw new Exception("DataSource.SaveFormCompletion: retrieving processed form, empty body returned");

                        LoadObjects(forms.value, FormCompletion.class, false);

                        realm = getRealm();
                        realm.beginTransaction();
                        FormCompletion localCopy = realm.copyToRealmOrUpdate(item);
                        if (localCopy != null)
                            localCopy.deleteFromRealm();

                        FormCompletion serverCopy = realm.where(FormCompletion.class).equalTo("URL", item.getURL()).findFirst();
                        if (serverCopy == null) {
                            realm.cancelTransaction();
                            throw new Exception("Not created on server");
                        }
                        realm.commitTransaction();

                        item = realm.copyFromRealm(serverCopy);
                        signalOp.setResult(item);
                    } catch (Exception e) {
                        throw new Exception("Add new failed: " + e.getMessage(), e);
                    }
                }

                if (!saveMetadata(storageLocation, item, realm)) {
                    realm.beginTransaction();
                    item.setLocallyModified();
                    realm.copyToRealmOrUpdate(item);
                    realm.commitTransaction();
                }

                if (isCancelled())
                    throw cancelledException;

                DownloadFormCompletionTask downloader = new DownloadFormCompletionTask(item, FileHelper.getStorageLocation(item), signalOp);
                signalOp.add(downloader);
                doTask(downloader, signalOp);

                signalOp.signalOperationSuccess(this);
                result = true;
            } catch (Exception e) {
                InsightHelper.trackEvent("SaveFormCompletionTask failed: " + e.getMessage());
                signalOp.signalOperationFailure(this, e);
            }

            releaseRealm(realm);
            return result;
        }

        private boolean saveMetadata(File pdf, FormCompletion item, Realm realm) {
            PDFDocument document = realm.where(PDFDocument.class).equalTo(PDFDocument.FIELDS.filename.getName(), pdf.getAbsolutePath()).findFirst();
            boolean success = true;

            if (document != null) {
                int i = 0;
                while ((i < document.getAttachmentCount()) && !isCancelled()) {
                    int attachmentCount = document.getAttachmentCount();
                    PDFAttachment attachment = document.getAttachment(i);

                    if (attachment == null) {
                        realm.beginTransaction();
                        document.removeAttachment(i);
                        realm.commitTransaction();
                    } else if (attachment.isLocallyModified()) {
                        if (attachment.isLocalOnly()) {
                            try {
                                CreateAttachmentTask task = new CreateAttachmentTask(attachment, item, signalOp);
                                signalOp.add(task);
                                doTask(task, signalOp);
                                deletePDFAttachment(attachment, document, item, true, realm);
                            } catch (Exception e) {
                                InsightHelper.trackEvent("SaveFormCompletionTask: Error creating attachment on server: " + e.getMessage());
                                success = false;
                            }
                        } else {
                            class AttachmentChange {
                                @JsonProperty("From")
                                PDFAttachment from;
                                @JsonProperty("To")
                                PDFAttachment to;
                            }

                            AttachmentChange change = new AttachmentChange();
                            change.to = attachment;
                            change.from = new PDFAttachment(attachment.getOriginalFilename());
                            change.from.setStoredFilename(change.to.getStoredFilename());

                            try {
                                doCall(getAPI().updateFormAttachment(item.getId().toString(), new AttachmentChange[]{change}), signalOp);
                                deletePDFAttachment(attachment, document, item, true, realm);
                            } catch (Exception e) {
                                InsightHelper.trackEvent("SaveFormCompletionTask: Error updating attachment on server: " + e.getMessage());
                                success = false;
                            }
                        }
                    }

                    // Only advance when nothing was removed at this position
                    if (document.getAttachmentCount() == attachmentCount)
                        i++;
                }

                for (PDFAttachment attachment : new LinkedList<PDFAttachment>(document.getRemovedAttachments())) {
                    if (!deletePDFAttachment(attachment, document, item, false, realm))
                        success = false;
                }
            }

            if (success)
                removeItem(document, realm);

            return success;
        }

        private boolean deletePDFAttachment(PDFAttachment att, PDFDocument srcDoc, FormCompletion form, boolean localOnly, Realm realm) {
            if ((att == null) || (srcDoc == null) || (form == null))
                return false;

            try {
                realm.beginTransaction();
                att.setLocallyDeleted();
                srcDoc.removeAttachment(att);

                if (!att.isLocalOnly() && !localOnly) {
                    Call<ResponseBody> call = getAPI().removeFormAttachment(form.getId().toString(), new PDFAttachment[]{att});
                    signalOp.add(call);
                    Response<ResponseBody> response = call.execute();
                    if (!response.isSuccessful())
                        throw new ResponseException("Can't delete attachment from server", response);
                }

                File file = new File(att.getStoredFilename());
                if (file.exists())
                    file.delete();

                att.deleteFromRealm();
                realm.commitTransaction();
                return true;
            } catch (Exception e) {
                InsightHelper.trackEvent("deletePDFAttachment: " + e.getMessage());
                if (realm.isInTransaction())
                    realm.cancelTransaction();
                return false;
            }
        }

        private class CreateAttachmentTask extends FileUploadTask {
            private PDFAttachment attachment;
            private String formId;

            CreateAttachmentTask(PDFAttachment att, FormCompletion onForm, DataOperation signalOp) throws Exception {
                super(att == null ? null : new File(att.getStoredFilename()),
                        att == null ? "" : att.getFilename(),
                        0,
                        att != null ? att.getDescription() : "",
                        signalOp);

                if (att == null)
                    throw new Exception("CreateAttachmentTask: no attachment details provided");

                if (onForm == null)
                    throw new Exception("CreateAttachmentTask: associated form details not provided");

                formId = onForm.getEntityId();
            }

            @Override
            protected Call<ResponseBody> getApiCall(MultipartBody body) {
                return getAPI().addFormAttachment(formId, body);
            }
        }
    }
    
    private static class FileUploadTask extends NetworkTask {
        private File fromFile;
        private String destFn, destPath, description;
        private int uploadType;
        private DataOperation signalOp;
        FileUploadTask(File fileToUpload, String destPath, int uploadType, String description, DataOperation operation) {
            super();
            fromFile = fileToUpload;
            this.uploadType = uploadType;
            this.description = description;
            if (operation == null)
                signalOp = new DataOperation();
            else
                signalOp = operation;
            if (destPath == null) {
                destFn = Uri.parse(fromFile.getAbsolutePath()).getLastPathSegment();
                this.destPath = fromFile.getName();
            } else {
                destFn = Uri.parse(destPath).getLastPathSegment();
                this.destPath = destPath;
            }
        }
        protected Call<ResponseBody> getApiCall(MultipartBody body) {
            return getAPI().uploadFiles(body);
        }
        @Override
        protected void onProgressUpdate(Double... values) {
            signalOp.signalProgress(this, values[0]);
        }
        @Override
        protected void onCancelled(Boolean aBoolean) {
            onCancelled();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (isCancelled()) {
                signalOp.signalOperationFailure(this, cancelledException);
                return false;
            }
            try {
                MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
                Headers headers = new Headers.Builder()
                        .add("Content-Disposition: form-data; name=file; filename="
                                + URLEncoder.encode(destFn, "US-ASCII").replace("+", "%20") + ";filename*=utf-8''"
                                + URLEncoder.encode(destPath, "UTF-8").replace("+", "%20"))
                        .add("UploadType: " + Integer.toString(uploadType))
                        .add("Description: " + ((description != null) ? description : ""))
                        .build();
                bodyBuilder.addPart(headers, new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        String extension = MimeTypeMap.getFileExtensionFromUrl(fromFile.getAbsolutePath());
                        String mimeType = null;
                        if (extension != null && !extension.isEmpty())
                            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        return MediaType.parse((mimeType == null || mimeType.isEmpty()) ? "application/octet-stream" : mimeType);
                    }

                    @Override
                    public long contentLength() throws IOException {
                        if (fromFile == null)
                            return 0;
                        return fromFile.length();
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        FileInputStream inStream = new FileInputStream(fromFile);
                        try {
                        long fileSize = fromFile.length();
                        byte[] buffer = new byte[2048];
                        int read;
                        while ((read = inStream.read(buffer)) >= 0 && !isCancelled()) {
                            sink.write(buffer, 0, read);
                            // Reports the share of the file written by this chunk
                            publishProgress(((double) read) / (double) fileSize);
                        }
                        } finally {
                            inStream.close();
                        }
                        sink.flush();
                    }
                });
                Call<ResponseBody> call = getApiCall(bodyBuilder.build());
                if (isCancelled())
                    throw cancelledException;
                Response<ResponseBody> response = call.execute();
                if (!isCancelled() && response.isSuccessful()) {
                    signalOp.signalOperationSuccess(this);
                    return true;
                }
                if (isCancelled())
                    throw cancelledException;
                throw new ResponseException(response);
            } catch (Exception e) {
                signalOp.signalOperationFailure(this, e);
                return false;
            }
        }
    }
    
    private abstract static class NetworkTask extends AsyncTask<Void, Double, Boolean> {
        protected static final Exception cancelledException = new Exception("Operation cancelled");
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Tracking saves are paused while any network task runs and resumed in onPostExecute,
            // or in onCancelled for a cancelled task, so the calls must stay paired.
            SaveTrackingDataTask.setPaused(true);
        }
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            SaveTrackingDataTask.setPaused(false);
        }
        @Override
        protected void onCancelled() {
            super.onCancelled();
            SaveTrackingDataTask.setPaused(false);
        }
        public NetworkTask start() {
            AsyncHelper.postToUIThread(new Runnable() {
                @Override
                public void run() {
                    NetworkTask.this.executeOnExecutor(DataSource.getInstance().mExecutor);
                }
            });
            return this;
        }
        // Runs the task synchronously on the calling thread
        public Boolean startAndGet() {
            onPreExecute();
            Boolean ret = doInBackground();
            onPostExecute(ret);
            return ret;
        }
        public void doTask(NetworkTask op, DataOperation parentOp) throws Exception {
            if (parentOp == null)
                parentOp = new DataOperation();
            try {
                parentOp.add(op);
                if (!op.startAndGet())
                    throw new Exception("NetworkTask (" + op.toString() + ") failed");
                if (isCancelled())
                    throw cancelledException;
                parentOp.signalOperationSuccess(op);
            } catch (Exception e) {
                parentOp.signalOperationFailure(op, e);
                throw e;
            }
        }
        public <E> E doCall(Call<E> call, DataOperation parentOp) throws Exception {
            if (call == null)
                throw new Exception("Empty operation");
            if (parentOp == null)
                parentOp = new DataOperation();
            parentOp.add(call);
            try {
                Response<E> response = call.execute();
                if (!response.isSuccessful())
                    throw new ResponseException(response);
                if (isCancelled())
                    throw cancelledException;
                parentOp.signalOperationSuccess(call);
                return response.body();
            } catch (Exception e) {
                parentOp.signalOperationFailure(call, e);
                throw e;
            }
        }
    }
    
    private static class SaveObjectTask<T extends RealmObject & ODataEntity> extends NetworkTask {
        private String pendingSaveKey;
        private final T item;
        private final Class<?> itemClass;
        private final Call<ODataGeneric> findStateOperation;
        private final Call<ResponseBody> saveOperation;
        private final Call<T> resultOperation;
        private final Call<T> createOperation;
        private DataOperationWithResult<T> signalOp;

        SaveObjectTask(T item, Call<ODataGeneric> findStateOperation, Call<ResponseBody> saveOperation,
                       Call<T> createOperation, Call<T> resultOperation, DataOperationWithResult<T> signalOp) throws Exception {
            super();
            if (item == null)
                throw new Exception("SaveObjectTask: can't save empty object");
            this.item = item;
            itemClass = item.getClass();
            if (item.getEntityId() != null && !item.getEntityId().isEmpty()
                    && !"0".contentEquals(item.getEntityId())) {
                // Existing object: check server state, save, then fetch the result
                if (findStateOperation == null || saveOperation == null || resultOperation == null)
                    throw new Exception("SaveObjectTask: find, save, and result operation not provided for existing object");
                this.findStateOperation = findStateOperation;
                this.saveOperation = saveOperation;
                this.resultOperation = resultOperation;
                this.createOperation = null;
            } else {
                if (createOperation == null)
                    throw new Exception("SaveObjectTask: create operation not provided for new object");
                this.createOperation = createOperation;
                this.findStateOperation = null;
                this.saveOperation = null;
                this.resultOperation = null;
            }
            if (signalOp == null)
                this.signalOp = new DataOperationWithResult<>();
            else
                this.signalOp = signalOp;
        }

        private void clearModifiedFlag() {
            Realm realm = getRealm();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    item.clearLocallyModified();
                    realm.copyToRealmOrUpdate(item);
                }
            });
            releaseRealm(realm);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean ret = false;
            Realm realm = getRealm();
            try {
                if (saveOperation != null && findStateOperation != null && resultOperation != null) {
                    ODataGeneric state = doCall(findStateOperation, signalOp);
                    String serverTag = null;
                    if (state.eTag != null && !state.eTag.isEmpty())
                        serverTag = state.eTag;
                    else if (state.value != null && state.value.size() > 0)
                        serverTag = state.value.get(0).eTag;
                    if (serverTag != null && !serverTag.contentEquals(item.getEntityTag())) {
                        Exception e = new Exception("Server data conflict: entity id "
                                + item.getEntityId() + " local tag is "
                                + item.getEntityTag() + " and server tag is " + serverTag);
                        signalOp.signalOperationFailure(findStateOperation, e);
                        throw e;
                    }
                    doCall(saveOperation, signalOp);
                    clearModifiedFlag();
                    T result = doCall(resultOperation, signalOp);
                    StoreObject(result, result.getClass());
                    signalOp.setResult(result);
                } else {
                    if (createOperation == null)
                        throw new Exception("No operations defined");
                    T created = doCall(createOperation, signalOp);
                    clearModifiedFlag();
                    created.copyUniqueKey(item);
                    created.clearLocallyModified();
                    T stored = putInRealm(created, realm, item.getClass(), true);
                    if (stored == null)
                        throw new Exception("Newly created object from server can't be stored locally");
                    signalOp.setResult(realm.copyFromRealm(stored));
                }
                signalOp.signalOperationSuccess(this);
                ret = true;
            } catch (Exception e) {
                InsightHelper.trackEvent("SaveObjectTask(" + item.getClass().getSimpleName() + " failed: "
                        + e.getMessage());
                signalOp.signalOperationFailure(this, e);
                signalOp.cancel();
            }
            releaseRealm(realm);
            return ret;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pendingSaveKey = PendingSaves.add(item);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                if (pendingSaveKey != null)
                    PendingSaves.remove(pendingSaveKey);
                getInstance().signalEvent(new DataSourceEvent(itemClass));
            }
            super.onPostExecute(aBoolean);
        }
    }
    
    // Keeps the keys of items waiting to be saved to the server in realm
    private static class PendingSaves {
        public static <T extends RealmModel> boolean contains(T obj) {
            try {
                Realm realm = getRealm();
                String jsonKey = defaultMapper.writeValueAsString(getUniversalKey(obj));
                boolean found = realm.where(PendingSave.class).equalTo("jsonKey", jsonKey).findFirst() != null;
                releaseRealm(realm);
                return found;
            } catch (Exception ignored) {
            }
            return false;
        }
        public static <T extends RealmModel> String add(T obj) {
            Realm realm = getRealm();
            try {
                String jsonKey = defaultMapper.writeValueAsString(getUniversalKey(obj));
                final PendingSave pendingSave = new PendingSave();
                pendingSave.setJsonKey(jsonKey);
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.copyToRealmOrUpdate(pendingSave);
                    }
                });
                releaseRealm(realm);
                return jsonKey;
            } catch (Exception e) {
                releaseRealm(realm);
            }
            return null;
        }
        public static int count() {
            int count = 0;

            Realm realm = getRealm();
            count = (int) realm.where(PendingSave.class).count();
            releaseRealm(realm);

            return count;
        }
        public static RealmModel get(int index) {
            RealmModel ret = null;

            Realm realm = getRealm();

            try {
                if (realm.where(PendingSave.class).count() > index) {
                    PendingSave pendingSave = realm.where(PendingSave.class).findAll().get(index);
                    if (pendingSave != null)
                        ret = deserializeEntry(pendingSave.getJsonKey(), realm);
                }
            } catch (Exception e) {
                InsightHelper.trackException("PendingSaves.get(): ", e);
            }

            releaseRealm(realm);
            return ret;
        }
        private static RealmModel deserializeEntry(String entryStr, Realm realm) {
            try {
                UniversalKey key = defaultMapper.readValue(entryStr, UniversalKey.class);
                if (key != null) {
                    RealmModel item = getItem(key, realm);
                    if (item != null) {
                        return realm.copyFromRealm(item);
                    }
                }
            } catch (Exception e) {
                InsightHelper.trackTrace("Error retrieving pending save item: " + e.getMessage());
            }
            return null;
        }
        public static RealmModel remove(int index) {
            RealmModel ret = null;

            Realm realm = getRealm();

            try {
                RealmQuery<PendingSave> query = realm.where(PendingSave.class);
                if (query.count() > index && index >= 0) {
                    PendingSave pendingSave = query.findAll().get(index);
                    ret = deserializeEntry(pendingSave.getJsonKey(), realm);
                    realm.beginTransaction();
                    if (RealmObject.isValid(pendingSave))
                        RealmObject.deleteFromRealm(pendingSave);
                    realm.commitTransaction();
                }
            } catch (Exception e) {
                InsightHelper.trackException("PendingSaves.remove(int): ", e);
            }

            releaseRealm(realm);
            return ret;
        }
        public static RealmModel remove(String jsonKey) {
            RealmModel ret = null;

            Realm realm = getRealm();

            try {
                final PendingSave res = realm.where(PendingSave.class).equalTo("jsonKey", jsonKey).findFirst();
                if (res != null) {
                    ret = deserializeEntry(res.getJsonKey(), realm);
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            RealmObject.deleteFromRealm(res);
                        }
                    });
                }
            } catch (Exception e) {
                InsightHelper.trackException("PendingSaves.remove(String): ", e);
            }

            releaseRealm(realm);
            return ret;
        }
    }

    private static class SavePendingTask extends NetworkTask {
        private static SavePendingTask instance = null;

        private SavePendingTask() {
            super();
        }
        public static synchronized SavePendingTask getInstance() {
            if (instance == null)
                instance = new SavePendingTask();
            return instance;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean ret = true;

            // At most two saves run at the same time
            final Semaphore parallelOps = new Semaphore(2);

            for (int i = 0; i < PendingSaves.count() && !isCancelled() && NetworkHelper.getInstance().isNetworkAccessible(); ) {
                RealmModel obj = null;
                try {
                    if (isCancelled())
                        throw cancelledException;
                    if (!parallelOps.tryAcquire(30, TimeUnit.SECONDS))
                        continue;
                    if (isCancelled()) {
                        parallelOps.release();
                        throw cancelledException;
                    }
                    obj = PendingSaves.get(i);
                    if (obj == null) {
                        PendingSaves.remove(i);
                    } else {
                        i++;
                    }
                    final DataOperation op = Save(obj);
                    if (op != null) {
                        op.addListener(new OperationListener() {
                            @Override
                            public void Success(DataOperation op) {
                                parallelOps.release();
                            }

                            @Override
                            public void Error(DataOperation op) {
                                parallelOps.release();
                            }
                        });
                        ItemAdapter.recordOperation(op, obj);
                    } else {
                        parallelOps.release();
                    }
                } catch (Exception e) {
                    ret = false;
                    InsightHelper.trackException("PendingSaves.saveAll: saved failed for " +
                            ((obj == null)?"null" : obj.toString()), e);
                }
            }
            ret = ret && !isCancelled() && NetworkHelper.getInstance().isNetworkAccessible();
            // Notify the current save operation, if any, about failure or success
            if (smCurrentSave != null) {
                if (ret)
                    smCurrentSave.signalOperationSuccess(this);
                else
                    smCurrentSave.signalOperationFailure(this, new Exception("Unknown"));
            }
            instance = null;
            return ret;
        }
    }

    /**
     * Uploads the locally stored tracking history to the server in batches
     */
    private static class SaveTrackingHistoryTask extends AsyncTask<Void, Double, Boolean> {
        private static SaveTrackingHistoryTask instance;
        private Throwable failureReason = null;

        public static synchronized SaveTrackingHistoryTask getInstance() {
            // An AsyncTask runs once, so a finished task is replaced by a new one
            if (instance == null || instance.getStatus() == Status.FINISHED) {
                instance = new SaveTrackingHistoryTask();
            }

            return instance;
        }

        private void removeAll(final Iterable<TrackingData> savedEntries) {
            SaveTrackingDataTask.setPaused(true);
            Log.i("norrador", "SaveTrackingData.removeAll() started");

            Realm realm = getRealm();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    for (TrackingData data : realm.copyToRealmOrUpdate(savedEntries)) {
                        data.deleteFromRealm();
                    }
                }
            });
            releaseRealm(realm);

            Log.i("norrador", "SaveTrackingData.removeAll() finished");
            SaveTrackingDataTask.setPaused(false);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            if (isCancelled()) {
                return false;
            }

            // Entries the server refused are skipped on the next pass
            int skip = 0;

            try {
                List<TrackingData> batch;

                do {
                    // Storing single entries pauses while this reads the table. The
                    // pause is released before the network call so the upload does not hold it.
                    SaveTrackingDataTask.setPaused(true);
                    Realm realm = getRealm();
                    List<TrackingData> allEntries = realm.where(TrackingData.class)
                            .sort(TrackingData.FIELDS.dateField.getName(), Sort.ASCENDING).findAll();
                    // The window is at most 100 entries starting at skip, and both ends are capped
                    // at the list size. For example, with 250 entries and skip 200 it
                    // takes subList(200, 250), which is 50 entries.
                    batch = realm.copyFromRealm(allEntries.subList(Math.min(skip, allEntries.size()), Math.min(skip + 100, allEntries.size())));
                    releaseRealm(realm);
                    SaveTrackingDataTask.setPaused(false);

                    Response<ResponseBody> response = getAPI().recordTrackingDataList(batch).execute();

                    if (response.code() >= 200 && response.code() < 300) {
                        removeAll(batch);
                    } else {
                        skip += 100;
                    }

                    if (isCancelled()) {
                        throw new Exception("Cancelled");
                    }
                } while (batch.size() > 0);

                return true;
            } catch (Exception e) {
                failureReason = e;
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            if (smCurrentSave == null) {
                return;
            }

            if (success != null && success) {
                smCurrentSave.signalOperationSuccess(this);
            } else {
                if (failureReason == null) {
                    failureReason = new Exception("Unknown reason");
                }

                smCurrentSave.signalOperationFailure(this, failureReason);
            }
        }
    }

    /**
     * Helpers for storing single tracking entries, with a pause counter that wakes
     * waiters on the signal object once no one holds it paused
     */
    private static class SaveTrackingDataTask {
        private static volatile int pauseCount;
        private static final Object signalObject = new Object();

        public static synchronized void RecordTrackingDataLocally(TrackingData td) {
            Realm realm = getRealm();
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(td);
            realm.commitTransaction();
            releaseRealm(realm);
        }

        public static void RecordTrackingDataToServer(TrackingData td) throws Exception {
            Response<?> response = getAPI().recordTrackingData(td).execute();

            if (response.code() >= 300) {
                throw new Exception("Tracking data save failed with code " + response.code());
            }
        }

        public static boolean isPaused() {
            return pauseCount > 0;
        }

        public static synchronized void setPaused(boolean flag) {
            if (flag) {
                pauseCount++;
            } else if (--pauseCount < 0) {
                pauseCount = 0;
            }

            if (!isPaused()) {
                synchronized (signalObject) {
                    signalObject.notifyAll();
                }
            }
        }
    }

    public static class MainDataLoader extends NetworkTask {
        public MainDataLoader() {
            super();
        }

        /**
         * Attempts to load company forms to the database
         *
         * @return true if success false otherwise
         */
        private boolean LoadCompanyForms() {
            class progressTracker {
                double progress = 0.0;

                void increaseProgress(double amt) {
                    progress += amt;

                    DataSource.getInstance().signalEvent(new DataSourceEvent(CompanyForm.class, progress));
                }
            }

            progressTracker progress = new progressTracker();
            User user = getCurrentUser();

            Exception e = doCommonSaveCheck(false);

            if (e != null) {
                InsightHelper.trackEvent("LoadCompanyForms: failed " + e.getMessage());
                return false;
            }

            if (user == null) {
                InsightHelper.trackEvent("LoadCompanyForms: failed because not logged in");
                return false;
            }

            try {

                LoadObjects(getAPI().getCompanyForms(), CompanyForm.class, true, new NotificationHandler<CompanyForm>() {
                    @Override
                    public void itemAdded(CompanyForm item) {
                    }

                    @Override
                    public void itemUpdated(CompanyForm item) {
                        File loc = FileHelper.getStorageLocation(item);

                        if (loc != null && loc.exists()) {
                            loc.delete();
                        }
                    }

                    @Override
                    public void itemToBeRemoved(CompanyForm item) {
                        File loc = FileHelper.getStorageLocation(item);

                        if (loc != null && loc.exists()) {
                            loc.delete();
                        }
                    }
                });

                progress.increaseProgress(0.04);

                if (isCancelled()) {
                    throw cancelledException;
                }

                if (NetworkHelper.getInstance().isLargeDataAllowed()) {
                    Realm realm = getRealm();

                    try {
                        Repository rep = Repository.getInstance();

                        final double stepSize = 0.5;
                        class Download {
                            public Download(File dest, CompanyForm form) {
                                this.dest = dest;
                                this.form = form;
                            }

                            public File dest;
                            public CompanyForm form;
                        }

                        List<Download> toDownload = new LinkedList<Download>();
                        List<CompanyForm> documentForms = new LinkedList<CompanyForm>();
                        for (CompanyForm form : realm.where(CompanyForm.class).findAll()) {
                            CompanyForm detachedForm = realm.copyFromRealm(form);
                            File filePath = FileHelper.getStorageLocation(form);

                            if (detachedForm.getUrl() == null) {
                                documentForms.add(detachedForm);

                                continue;
                            }

                            if (filePath != null && !filePath.exists()) {
                                toDownload.add(new Download(filePath, form));
                            }
                        }

                        final double totalAfterDownload = 1.0 - progress.progress;

                        // Fetch and save the dynamic forms
                        for (CompanyForm form : documentForms) {
                            try {
                                Response<CompanyDynamicFormResponse> formResp = getAPI().getCompanyFormById(form.getId()).execute();

                                if (formResp.body() != null) {
                                    rep.SaveDynamicFormResponse(formResp.body(), form.getId());

                                    progress.increaseProgress(stepSize / (double) documentForms.size() * totalAfterDownload);
                                }
                            } catch (IOException ee) {
                                ee.printStackTrace();
                            }
                        }

                        if (toDownload.size() == 0) {
                            progress.increaseProgress(totalAfterDownload);
                        } else {
                            Object sync = new Object();

                            for (Download dl : toDownload) {
                                DataOperation saveOp = new DataOperation();

                                saveOp.addListener(new OperationListener() {
                                    @Override
                                    public void Progress(DataOperation op, double percentIncrease, double percentDone) {
                                        progress.increaseProgress((percentIncrease / (double) toDownload.size()) * totalAfterDownload);
                                    }
                                });

                                DownloadFileTask downloadFormTask = new DownloadFileTask(getAPI().getCompanyFormTemplate(user.getId(), dl.form.getCompanyId(), dl.form.getId()), dl.dest, saveOp);
                                saveOp.add(downloadFormTask);

                                ItemAdapter.recordOperation(saveOp, dl.form);

                                downloadFormTask.start();

                                while (!isCancelled() && downloadFormTask.getStatus() != Status.FINISHED) {
                                    synchronized (sync) {
                                        sync.wait(10);
                                    }
                                }

                                if (isCancelled()) {
                                    if (downloadFormTask.getStatus() != Status.FINISHED) {
                                        downloadFormTask.cancel(true);
                                    }

                                    throw cancelledException;
                                }
                            }
                        }
                    } finally {
                        releaseRealm(realm);
                    }
                }
            } catch (Exception syncException) {
                e = syncException;

                InsightHelper.trackEvent("LoadCompanyForms: failed " + e.getMessage());

                return false;
            }

            return true;
        }

//region Network load functions

        /**
         * A helper function to load a list to the database
         *
         * @param apiCall the required {@link Call<ODataList<T>>} object
         * @param type    the required {@link Class<T>} object
         * @param handler notified about added, updated and removed items
         * @param <T>     a {@link RealmObject} given from the {@link ODataList} response.
         * @return true if success, false otherwise
         */
        private <T extends RealmObject & ODataEntity> boolean listLoad(Call<ODataList<T>> apiCall, Class<T> type, NotificationHandler<T> handler) {
            try {
                LoadObjects(apiCall, type, true, handler);

                DataSource.getInstance().signalEvent(new DataSourceEvent(type));
            } catch (Exception e) {
                InsightHelper.trackEvent("Error loading " + apiCall.request().url().toString() + ":" + e.getMessage());
                return false;
            }

            return true;
        }

        /**
         * A helper function to load a list to the database
         *
         * @param apiCall    the required {@link Call<ODataList<T>>} object
         * @param type       the required {@link Class<T>} object
         * @param <T>        a {@link RealmObject} given from the {@link ODataList} response.
         * @return true if success, false otherwise
         */
        private <T extends RealmObject & ODataEntity> boolean listLoad(Call<ODataList<T>> apiCall, Class<T> type) {
            try {
                LoadObjects(apiCall, type, true);

                DataSource.getInstance().signalEvent(new DataSourceEvent(type));
            } catch (Exception e) {
                InsightHelper.trackEvent("Error loading " + apiCall.request().url().toString() + ":" + e.getMessage());
                return false;
            }

            return true;
        }

        /**
         * A helper function to load a object to the database
         *
         * @param apiCall the required {@link Call} object
         * @param type    the required {@link Class<T>} object
         * @param valid   checks whether the response is usable
         * @param <T>     a {@link RealmObject}
         * @return true if success, false otherwise
         */
        private <T extends RealmObject & ODataEntity> boolean objectLoad(Call<T> apiCall, Class<T> type, ResponseValidator<T> valid) {
            try {
                LoadObject(apiCall, type, valid);

                DataSource.getInstance().signalEvent(new DataSourceEvent(type));
            } catch (Exception e) {
                InsightHelper.trackEvent("Error loading " + apiCall.request().url().toString() + ":" + e.getMessage());
                return false;
            }

            return true;
        }
//endregion

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            smCurrentSync = null;
            DataSource.getInstance().signalEvent(new DataSourceEvent(aBoolean.booleanValue()));
            smCurrentSave = SaveModifiedObjects();

            setMainLoaderTimer(getPrefTimeout());
        }

        boolean getSignature(User usr) {
            // Download the employee's signature and make it the default signature
            InsightHelper.trackTrace("DataSource: syncTask.getSignature()");

            try {
                if (usr == null || usr.getEmployeeId() == null) {
                    throw new Exception("User doesn't have an employee id");
                }

                File dest = File.createTempFile("sig", "", FileHelper.getSignatureStore());
                DownloadFileTask downloadSig = new DownloadFileTask(getAPI().getEmployeeSignature(usr.getCompanyId(), usr.getId(), usr.getEmployeeId()), dest, null);

                if (downloadSig.startAndGet()) {
                    String type = downloadSig.getContentType();

                    if (type != null) {
                        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);

                        if (ext != null) {
                            File newFile = File.createTempFile("sig", "." + ext, FileHelper.getSignatureStore());

                            if (dest.renameTo(newFile)) {
                                dest = newFile;
                            }
                        }
                    }

                    SignatureHelper.setDefaultSignature(dest);
                }
            } catch (Exception e) {
                InsightHelper.trackTrace("DataSource: syncTask.getSignature() failed: " + e.getMessage());
                return false;
            }

            return true;
        }

        private boolean loadCompanyMessage() {
            final Call<CompanyMessage> call = getAPI().getLatestCompanyMessage();

            try {
                Response<CompanyMessage> onlineMsg = call.execute();
                DataSource.DataStore store = new DataSource.DataStore();
                try {

                if (onlineMsg.code() == 404) {
                    store.setCurrentMessage(null);
                } else if (onlineMsg.isSuccessful() && onlineMsg.body() != null) {
                    CompanyMessage savedMsg = store.getCurrentMessage();

                    if (savedMsg == null || savedMsg.getLastModifiedOn().before(onlineMsg.body().getLastModifiedOn()) || savedMsg.getMessageInterval() != onlineMsg.body().getMessageInterval() || !savedMsg.getMessage().contentEquals(onlineMsg.body().getMessage())) {

                        store.setCurrentMessage(onlineMsg.body());

                        DataSource.getInstance().signalEvent(new DataSourceEvent(CompanyMessage.class));
                    }
                } else {
                    String error = onlineMsg.errorBody().string();
                    throw new Exception("Unexpected response from server while getting company message: " + error);
                }
                } finally {
                    store.close();
                }
            } catch (Exception e) {
                InsightHelper.trackException("LoadMainData.loadCompanyMessage", e);
                return false;
            }

            return true;
        }

        private boolean loadUserTeams(final User currentUser) {
            ServerStore serverStore = new ServerStore(getInstance().createAPI(null));
            final RealmUserStore localStore = new RealmUserStore(getRealmProvider());

            List<TeamMembershipObject> userTeams = null;

            try {
                userTeams = serverStore.getUserTeamMemberships(currentUser);
                localStore.setUserTeams(currentUser, userTeams);
            } catch (IOException e) {
                return false;
            }

            return true;
        }

        private boolean loadUserAttributes(final User currentUser) {
            final RealmUserStore localStore = new RealmUserStore(getRealmProvider());

            try {
                List<OrganizationTeamHierarchy> userTeams = localStore.getUserTeams(currentUser);

                for (final OrganizationTeamHierarchy currentTeam : userTeams) {
                    localStore.setUserDefaults(
                            currentUser,
                            currentTeam,
                            new ServerStore(getInstance().createAPI(new PreferredTeams() {
                                @Override
                                public List<OrganizationTeamHierarchy> getPreferredTeams() {
                                    List<OrganizationTeamHierarchy> preferredTeams = new LinkedList<OrganizationTeamHierarchy>();

                                    preferredTeams.add(currentTeam);

                                    return preferredTeams;
                                }

                                @Override
                                public void setPreferredTeams(List<OrganizationTeamHierarchy> preferredTeams) {
                                }
                            })).getUserDefaultsValues(currentUser, currentTeam));
                }

                localStore.setUserDefaults(currentUser, new ServerStore(getInstance().createAPI(null)).getUserDefaultsValues(currentUser, null));
            } catch (IOException e) {
                return false;
            }

            return true;
        }

        protected boolean loadModuleAccess() {
            ServerModuleAccess serverAccess = new ServerModuleAccess(getAPI());
            RealmModuleAccessStore localAccess = new RealmModuleAccessStore(getRealmProvider());

            try {
                localAccess.setModuleAccess(serverAccess.getModuleAccess());
                return true;
            } catch (IOException e) {
                InsightHelper.trackException("DataSource.loadModuleAccess()", e);
            }

            return false;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (getCurrentUser() == null) {
                return false;
            }

            DataStore store;

            loadModuleAccess();

            //First load only the user list. On principal, that can be done independant of the current user being known
            boolean success = listLoad(getAPI().getUsers(), User.class);

            //Now the current user should be known (as close as we can get to that chicken and egg problem)
            mCurrentUser = null;
            User user = getCurrentUser();

            if (user == null) {
                return false;
            }

            success &= objectLoad(getAPI().getCompanyDetails(user.getCompanyId()), Company.class, null);

            getInstance().signalEvent(new DataSourceEvent(DataSourceEvent.EventType.CRITICAL_DATA_LOADED));

            getSignature(user);

            success &= listLoad(getInstance().createAPI(null).getTeams(), OrganizationTeamHierarchy.class);
            success &= loadUserTeams(user);
            success &= loadUserAttributes(user);
            success &= loadCompanyMessage();
            success &= listLoad(getAPI().getPicklist(), PicklistItem.class);
            success &= listLoad(getAPI().getAssets(), Asset.class);
            success &= listLoad(getAPI().getCameras(), Camera.class);
            success &= LoadCompanyForms();

            if (user.getCompany() != null && NetworkHelper.getInstance().isLargeDataAllowed()) {
                String url = user.getCompany().getLogoUrl();
                File logo = FileHelper.getLogoLocation(user.getCompany());

                try {
                    if (url != null && logo != null) {
                        DownloadFileTask downloader = new DownloadFileTask(getAPI().getCompanyLogo(user.getCompanyId(), user.getId(), url), logo, null);
                        downloader.startAndGet();
                    }
                } catch (Exception e) {
                    InsightHelper.trackException("Unexpectedly can't download company logo: ", e);
                }

                url = user.getCompany().getPartnerLogoUrl();
                logo = FileHelper.getPartnerLogoLocation(user.getCompany());
                try {
                    if (url != null && logo != null) {
                        DownloadFileTask downloader = new DownloadFileTask(getAPI().getPartnerLogo(user.getCompanyId(), user.getId(), url), logo, null);
                        downloader.startAndGet();
                    }
                } catch (Exception ex) {
                    InsightHelper.trackException("Unexpectedly can't download partner logo: ", ex);
                }
            }

            try {
                DownloadFileTask fileTask = new DownloadFileTask(getAPI().getUserPicture(user.getCompanyId(), user.getId(), user.getPhotoUrl()), FileHelper.getPhotoLocation(user), null);
                fileTask.doInBackground();
            } catch (Exception e) {
                InsightHelper.trackException("Error downloading user photo: ", e);
            }
            try {
                store = new DataStore();
                JourneyUpdater updater = new JourneyUpdater(store);
                updater.updatePending();
                store.close();
            } catch (Exception ex) {
                InsightHelper.trackException("Error updating journey listing: ", ex);
            }

            return success;
        }
    }

    /**
     * This represents an event of interest to listeners. getAffectedClass() gets the data type that
     * was changed, getExtra gets additional information about the change (e.g. which listings)
     */
    public static class DataSourceEvent {
        /** Affected data types that have changed */
        private Class<?> mClass = null;
        /** To keep track of the type of event information */
        private EventType mType;
        /** To hold extra information about the event */
        private Bundle mExtra = null;
        /** Progress of the data retrieval for a specific class type */
        private double mProgress = 0;
        /** Indicates if the data sync was success */
        private boolean mSuccess = true;

        /** Event Types for DataSourceEvent */
        public enum EventType {
            /** For cases where the data has been updated */
            DATA_UPDATED,
            LOGOUT_EVENT,
            LOGIN_EVENT,
            SYNC_START,
            SYNC_DONE,
            SYNC_PROGRESS,
            CRITICAL_DATA_LOADED
        }

        /** Bundle extra key for a library folder name */
        public static final String LIBRARY_FOLDER_NAME_EXTRA = "ca.dortaro.safetymanager.helpers.DataSource.DataSourceEvent.LIBRARY_FOLDER_NAME_EXTRA";

        public DataSourceEvent(EventType t) {
            mType = t;
        }

        public DataSourceEvent(Class<?> clazz) {
            mType = EventType.DATA_UPDATED;
            mClass = clazz;
        }

        public DataSourceEvent(boolean isSuccessful) {
            mType = EventType.SYNC_DONE;
            mSuccess = isSuccessful;
        }

        public DataSourceEvent(Class<?> clazz, double progress) {
            mType = EventType.SYNC_PROGRESS;
            mClass = clazz;
            mProgress = progress;
        }

        public DataSourceEvent(Class<?> clazz, Bundle extra) {
            mType = EventType.DATA_UPDATED;
            mClass = clazz;
            mExtra = extra;
        }

        public EventType getType() {
            return mType;
        }

        public Class<?> getAffectedClass() {
            return mClass;
        }

        public Bundle getExtra() {
            return mExtra;
        }

        public double getProgress() {
            return mProgress;
        }

        public boolean getSuccess() {
            return mSuccess;
        }
    }

    /**
     * Class to hold the general logic for loading files data from the server
     */
    private static class DownloadFileTask extends NetworkTask {

        private Throwable failureReason;

        /** The content type of the downloaded file */
        private String contentType = null;

        /** The the destination of the file */
        protected final File destination;

        /** The progress model to handle status change of the download */
        protected final DataOperation signalOp;

        /** The endpoint to download the file */
        protected final Call<ResponseBody> apiEndPoint;

        /**
         * The content type is only available after a file download is performed successfully
         *
         * @return contentType the mime-type to execute the file
         */
        public String getContentType() {
            return contentType;
        }

        DownloadFileTask(Call<ResponseBody> endPoint, File dest, DataOperation op) throws Exception {
            if (endPoint == null) {
                throw new Exception("Download failed: no server endpoint provided");
            }

            if (dest == null) {
                throw new Exception("Download failed: No file destination provided");
            }

            if (!NetworkHelper.getInstance().isLargeDataAllowed()) {
                throw new Exception("Download failed: Network not available or downloads disabled");
            }

            apiEndPoint = endPoint;
            destination = dest;

            if (op != null) {
                signalOp = op;
            } else {
                signalOp = new DataOperation();
            }
        }

        @Override
        protected void onProgressUpdate(Double... progress) {
            signalOp.signalProgress(this, progress[0]);
        }

        private boolean doDownload(Call<ResponseBody> endPoint, File destination) {
            InputStream input = null;
            FileOutputStream output = null;
            try {
                output = new FileOutputStream(destination);

                Response<ResponseBody> response = endPoint.execute();
                if(!response.isSuccessful()){
                    throw new ResponseException(response);
                }

                if(response.headers().get("Content-type").equalsIgnoreCase("text/html")){
                    String extMime = MimeTypeMap.getFileExtensionFromUrl(destination.getAbsolutePath());
                    extMime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extMime);
                    if(extMime != null && !extMime.equalsIgnoreCase(response.headers().get("Content-type"))){
                        throw new Exception("HTML file returned, expected type " + extMime);
                    }
                }else{
                    this.contentType = response.headers().get("Content-type");
                }

                input = response.body().byteStream();

                byte data[] = new byte[4096];
                int count;
                count = input.read(data);
                while (count >= 0) {
                    output.write(data, 0, count);

                    publishProgress((double)count / (double)response.body().contentLength());
                    if (!isCancelled()) {
                        count = input.read(data);
                    }else{
                        count = -1;
                    }
                }

                output.flush();
                output.close();
                output = null;
                input.close();
                input = null;

                if(isCancelled()){
                    throw cancelledException;
                }

                return true;
            } catch (Exception e) {
                failureReason = e;

                InsightHelper.trackTrace("DownloadFileAsync from: " + endPoint.request().toString() + " failed: " + e.getMessage());

                // Remove the partial file and release any open streams
                try{
                    destination.delete();

                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                }catch(Exception exc) { /* do nothing I tried */}
            }

            return false;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return doDownload(apiEndPoint, destination);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            if (success != null && success) {
                signalOp.signalOperationSuccess(this);
            } else {
                if (failureReason == null) {
                    failureReason = new Exception("Unknown reason");
                }
                signalOp.signalOperationFailure(this, failureReason);
            }
        }
    }

    private static class SuccessDataOperationWithResult<T> extends DataOperationWithResult<T> {

        private SuccessDataOperationWithResult(T data) {
            Object pseudoOperation = new Object();

            addOperation(pseudoOperation, 1);
            signalOperationSuccess(pseudoOperation);
            setResult(data);
        }
    }

    private static class FailDataOperationWithResult<T> extends DataOperationWithResult<T> {
        private FailDataOperationWithResult(Throwable err) {
            Object pseudoOperation = new Object();

            addOperation(pseudoOperation, 1);
            signalOperationFailure(pseudoOperation, err);
            setResult(null);
        }
    }

    public static class DataOperation {
        // Operations are made on background threads while Logout walks the list on the main thread
        static List<WeakReference<DataOperation>> allOperations = new CopyOnWriteArrayList<>();
        public final int LARGEOPERATION_SCALE = 20;
        private Map<Object, OperationDetail> mOperations = new ConcurrentHashMap<>();
        private List<OperationDetail> mFinishedOps = new CopyOnWriteArrayList<>();
        private List<OperationListener> mListeners = new CopyOnWriteArrayList<>();
        private List<DataOperation> mConnected = new CopyOnWriteArrayList<>();
        private List<Throwable> mFails = new ArrayList<>();

        private static class OperationDetail {
            public Object operation;
            public double totalProgress = 0;
            public int scale;

            public OperationDetail(Object operation, int scale) {
                this.operation = operation;
                this.scale = scale;
            }
        }

        private boolean mQueuing = false;

        private interface QueuedCall {
            void doCall();
        }

        private List<QueuedCall> mQueue = new ArrayList<>();

        public DataOperation() {
            allOperations.add(new WeakReference<>(this));
        }

        public DataOperation(OperationListener listener) {
            addListener(listener);
        }

        public Throwable getReasonForError() {
            if (mFails.size() == 0) {
                return null;
            }

            return new Exception() {
                private Throwable[] mListing = mFails.toArray(new Throwable[0]);

                @Override
                public String getMessage() {
                    String result = mListing.length + " errors:\r\n";
                    for (Throwable err : mListing) {
                        result += err.getMessage() + "\r\n";
                    }
                    return result;
                }
            };
        }

        public long getOperationCount() {
            return mOperations.size() + mFinishedOps.size();
        }

        public long getPendingOperationCount() {
            return mOperations.size();
        }

        protected final void addOperation(Object o, int scale) {
            addOperation(getKey(o), o, scale);
        }

        protected void addOperation(Object hashableData, Object operation, int scale) {
            if (hashableData == null || operation == null) {
                return;
            }

            mOperations.put(hashableData, new OperationDetail(operation, scale));
            if (mConnected.size() > 0) {
                for (DataOperation op : mConnected) {
                    op.addOperation(hashableData, operation, scale);
                }
            }
        }

        DataOperation add(Call<?> call) {
            if (call == null) {
                return this;
            }

            addOperation(getKey(call), call, 1);
            return this;
        }

        DataOperation add(AsyncTask<?, ?, ?> task) {
            if (task == null) {
                return this;
            }

            addOperation(getKey(task), task, LARGEOPERATION_SCALE);
            return this;
        }

        protected Object getKey(Object task) {
            Call<?> c;
            if (task instanceof Call) {
                c = (Call<?>) task;
                return c.request();
            } else {
                return task;
            }
        }

        public DataOperation add(DataOperation op) {
            if (op == null) {
                return this;
            }

            op.mConnected.add(this);

            for (Map.Entry<Object, OperationDetail> content : op.mOperations.entrySet()) {
                addOperation(content.getKey(), content.getValue().operation, content.getValue().scale);
            }

            this.mFails.addAll(op.mFails);
            mFinishedOps.addAll(op.mFinishedOps);

            checkIfFinished();

            return this;
        }

        private void handleListener(OperationListener listener) {
            if (listener == null) {
                return;
            }

            if (mFails.size() > 0) {
                listener.Error(DataOperation.this);
            } else {
                listener.Success(DataOperation.this);
            }
        }

        private boolean isFinished() {
            if (mQueuing) {
                return false;
            } else if (mOperations.size() > 0) {
                return false;
            }

            return mFinishedOps.size() != 0;
        }

        public DataOperation addListener(OperationListener listener) {
            if (listener != null) {
                if (isFinished()) {
                    handleListener(listener);
                } else {
                    mListeners.add(listener);
                }
            }

            return this;
        }

        protected void signalOperationSuccess(Object hashableData) {
            operationFinished(hashableData, null);
        }

        protected void signalOperationFailure(Object hashableData, Throwable error) {
            operationFinished(hashableData, error);
        }

        public double getProgress() {
            //Take a snapshot of the operations
            OperationDetail[] operations;

            double total = 0;
            double scale = 0;

            operations = mOperations.values().toArray(new OperationDetail[mOperations.size()]);
            for (OperationDetail o : operations) {
                if (o != null) {
                    total += (o.totalProgress * o.scale);
                    scale += o.scale;
                }
            }

            operations = mFinishedOps.toArray(new OperationDetail[mFinishedOps.size()]);
            for (OperationDetail o : operations) {
                if (o != null) {
                    total += (o.totalProgress * o.scale);
                    scale += o.scale;
                }
            }

            if (scale == 0) {
                return 0;
            }
            return total / scale;
        }

        protected final void signalProgress(Object key, Double amount) {
            if (amount > 0) {
                OperationDetail detail = mOperations.get(getKey(key));
                double total = getProgress();
                if (detail != null) {
                    detail.totalProgress += amount;
                }
                total = getProgress() - total;
                signalProgress(total);

                synchronized (this) {
                    if (mConnected.size() > 0) {
                        for (DataOperation op : mConnected) {
                            op.signalProgress(key, amount);
                        }
                    }
                }
            }
        }

        protected void signalProgress(Double amount) {
            for (OperationListener listener : mListeners) {
                listener.Progress(this, amount, getProgress());
            }
        }

        private void operationFinished(final Object hashableData, final Throwable error) {
            if (mQueuing) {
                mQueue.add(new QueuedCall() {
                    @Override
                    public void doCall() {
                        operationFinished(hashableData, error);
                    }
                });
            } else {
                if (error != null) {
                    mFails.add(error);
                }

                double total = getProgress();
                OperationDetail op = mOperations.get(getKey(hashableData));
                if (op != null) {
                    op.totalProgress = 1;
                    mOperations.remove(getKey(hashableData));
                    mFinishedOps.add(op);
                } else {
                    mFinishedOps.add(new OperationDetail(hashableData, 0));
                }

                total = getProgress() - total;

                if (total > 0) {
                    signalProgress(total);
                }

                checkIfFinished();

                for (DataOperation o : mConnected) {
                    o.operationFinished(hashableData, error);
                }
            }
        }

        private void checkIfFinished() {
            if (mQueuing) {
                mQueue.add(new QueuedCall() {
                    @Override
                    public void doCall() {
                        checkIfFinished();
                    }
                });
            } else {
                synchronized (this) {
                    if (isFinished()) {
                        for (OperationListener o : mListeners) {
                            handleListener(o);
                        }
                        mListeners.clear();
                    }
                }
            }
        }

        protected void cancel(Object o) {
            if (o instanceof Call) {
                Call c = (Call) o;
                if (!c.isCanceled()) {
                    c.cancel();
                }
            } else if (o instanceof AsyncTask) {
                AsyncTask a = (AsyncTask) o;
                if (!a.isCancelled()) {
                    a.cancel(false);
                }
            }

            signalOperationFailure(o, new Exception("Operation cancelled"));
        }

        public void cancel() {
            OperationDetail[] ops;

            ops = mOperations.values().toArray(new OperationDetail[mOperations.size()]);
            for (OperationDetail detail : ops) {
                cancel(detail.operation);
            }
        }
    }
}
