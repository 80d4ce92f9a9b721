package ca.dortaro.safetymanager.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.arch.core.util.Function;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.SAFETYmanagerApp;
import ca.dortaro.safetymanager.data.DefaultOAuthParams;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.ODataMeta;
import ca.dortaro.safetymanager.data.PreferredTeams;
import ca.dortaro.safetymanager.data.SafetyManagerAPI;
import ca.dortaro.safetymanager.data.assignment.AssignmentFormCompletion;
import ca.dortaro.safetymanager.data.assignment.AssignmentObject;
import ca.dortaro.safetymanager.data.dynamicForms.CompanyDynamicFormResponseRealm;
import ca.dortaro.safetymanager.data.journey.JourneyEmployee;
import ca.dortaro.safetymanager.data.moduleaccess.ModuleAccessObject;
import ca.dortaro.safetymanager.data.preferredteams.DefaultPreferredTeams;
import ca.dortaro.safetymanager.data.user.TeamMembershipObject;
import ca.dortaro.safetymanager.data.user.UserDefaultEntry;
import ca.dortaro.safetymanager.db.Asset;
import ca.dortaro.safetymanager.db.CompanyMessage;
import ca.dortaro.safetymanager.db.DynamicFormAttachment;
import ca.dortaro.safetymanager.db.FormCompletion;
import ca.dortaro.safetymanager.db.JourneyCheckpoint;
import ca.dortaro.safetymanager.db.User;
import ca.dortaro.safetymanager.helpers.oauth.CredentialsStore;
import ca.dortaro.safetymanager.helpers.oauth.OAuthAPIBuilder;
import ca.dortaro.safetymanager.helpers.oauth.OAuthUserService;
import ca.dortaro.safetymanager.helpers.weatherserviceproviders.NorradorAPI;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.norrador.oauthclient.DefaultOAuthCredentialsStore;
import com.norrador.oauthclient.DefaultOAuthUserGenerator;
import com.norrador.oauthclient.OAuthClient;
import com.norrador.oauthclient.OAuthCredentialsStore;
import com.norrador.oauthclient.OAuthUser;
import com.norrador.oauthclient.OAuthUtils;
import io.realm.DynamicRealmObject;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;
import io.realm.exceptions.RealmError;
import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class DataSource extends Observable {

    public static final String ROOT_URL = getRootURL();

    private static RealmConfiguration tempConfig = null;
    private static final ObjectMapper defaultMapper = JsonHelper.getDefaultMapper();

    private static void schemaUpgradeTo25_AddUserActive(RealmSchema schema) {

        schema.get(User.class.getSimpleName())
                .addField("isActive", boolean.class);

    }

    private static void schemaUpgrade25To26_AddJourneyEmployee(RealmSchema schema) {

        schema.create(JourneyEmployee.class.getSimpleName())
                .addField(JourneyEmployee.FIELDS.Name.toString(), String.class)
                .addField(JourneyEmployee.FIELDS.Id.toString(), int.class)
                .addField(JourneyEmployee.FIELDS.IsActive.toString(), boolean.class)
                .addField(JourneyEmployee.FIELDS.SMSPhoneNumber.toString(), String.class)
                .addPrimaryKey(JourneyEmployee.FIELDS.Id.toString());

    }

    private static void schemaUpgradeTo27_AddFormCompletionUnique(RealmSchema schema) {

        // The UniqueID field is indexed because completions are looked up by it.
        RealmObjectSchema rosuniqueid = schema.get(FormCompletion.class.getSimpleName());
        rosuniqueid.addField(FormCompletion.FIELDS.UniqueID.toString(), String.class);
        rosuniqueid.addIndex(FormCompletion.FIELDS.UniqueID.toString());

    }

    private static void schemaUpgradeTo28_AddUserLastCompanyRead(RealmSchema schema) {

        // add company message-related fields to user
        schema.get(User.class.getSimpleName())
                .addField(User.FIELDS.companyMessageLastRead.toString(), Date.class);
        // add message interval to Company Message
        RealmObjectSchema rosComp = schema.get(CompanyMessage.class.getSimpleName());
        // The field is added only if the CompanyMessage class is present in the schema being
        // migrated.
        if (rosComp != null) {
            rosComp.addField(CompanyMessage.FIELDS.messageInterval.toString(), int.class);
        }

    }

    private static void schemaUpgradeTo31_AddCodeToJourneyCheckpoint(RealmSchema schema) {
        // checkpoint lat-long values become nullable
        schema.get(JourneyCheckpoint.class.getSimpleName())
                .setNullable("arrivalPointLatitude", true)
                .setNullable("arrivalPointLongitude", true)
                .setNullable("departurePointLatitude", true)
                .setNullable("departurePointLongitude", true);
    }

    /**
     * Each class is created only if absent, so this step can run against a schema that already has
     * some of them. ODataMeta must exist before AssignmentObject, because the odataMeta link is
     * resolved with schema.get at that point.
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

    private static void schemaUpgradeTo30_AddCodeToAsset(RealmSchema schema) {
        schema.get(Asset.class.getSimpleName())
                .addField(Asset.FIELDS.code.getName(), String.class);
    }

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

    private static void schemaUpgradeTo35_AddFormCompletionFields(RealmSchema schema) {
        if (schema.contains(FormCompletion.class.getSimpleName())) {
            // Boxed types (Integer, Double, Boolean) are used so existing rows get null instead of
            // a zero default.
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

    private static RealmConfiguration getRealmConfigForCompany(int companyId) {

        // Each company gets its own file, e.g. company 42 opens "store_42". The version here and
        // the one for the temp store are both 35 and go through the same migration.
        return new RealmConfiguration.Builder()
                .name("store_" + String.valueOf(companyId))
                .migration(mainMigration)
                .schemaVersion(35) //Must be bumped when the schema changes
                .build();

    }

    private static Realm getTempStore() {
        int cid = 0;
        User current = getCurrentUser();
        if (current != null) {
            cid = current.getCompanyId();
        }
        // The config is built once, so the temp store name is fixed by whoever is the user on the
        // first call. With no user at that point it is "tempStore_0", and later calls reuse it
        // even if the user changes.
        if (tempConfig == null) {

            tempConfig = new RealmConfiguration.Builder()
                    .name("tempStore_" + cid)
                    .migration(mainMigration)
                    .schemaVersion(35) //Must be bumped when the schema changes
                    .build();
            return Realm.getInstance(tempConfig);
        } else {

            return Realm.getInstance(tempConfig);
        }
    }

    private static Realm getRealm() {

        return Realm.getDefaultInstance();
    }

    private final ExecutorService mExecutor;
    private final OAuthCredentialsStore mOAuthStore;
    private final OAuthClient mOAuthClient;
    private final SafetyManagerAPI mSafetyManager;

    private DataSource() {
        // Pointing the default realm at the logged-in user's company store comes first, so later
        // default-realm reads use it. With no user, the default configuration is left as it is.
        User current = getCurrentUser();
        if (current != null) {
            setDefaultCompany(current.getCompanyId());
        }
        mExecutor = Executors.newCachedThreadPool();

        // this watches for the network being turned off or on
        // and starts a sync when it becomes available again
        NetworkHelper.getInstance().addObserver(new Observer() {
            // Initialised at construction. Only a change from not allowed to allowed starts a
            // sync, and the stored state is updated only while a user is logged in.
            boolean networkWasAccessible = NetworkHelper.getInstance().isNetworkAllowed();

            @Override
            public void update(Observable o, Object arg) {
                User current = getCurrentUser();
                if (current != null) {
                    if ((networkWasAccessible != NetworkHelper.getInstance().isNetworkAllowed())
                            && NetworkHelper.getInstance().isNetworkAllowed()) {
                        StartSync();
                    }
                    networkWasAccessible = NetworkHelper.getInstance().isNetworkAllowed();
                }
            }
        });

        mOAuthStore = new DefaultOAuthCredentialsStore(SAFETYmanagerApp.getInstance());
        mOAuthClient = new OAuthClient.Builder()
                .setContextProvider(new Function<Void, Context>() {
                    @Override
                    public Context apply(Void input) {
                        // Prefer the foreground activity so OAuth screens can start from it. Fall
                        // back to the application context when no activity is current.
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
        // This is built last because it depends on mOAuthClient.
        mSafetyManager = createAPI(new DefaultPreferredTeams());

    }

    public WeatherService getDefaultWeatherService() {
        return new NorradorAPI(ROOT_URL, mOAuthClient, defaultMapper);
    }

    public SafetyManagerAPI createAPI(final PreferredTeams teamSource) {
        // Connect attempts give up after 15 seconds, reads and writes after 30.
        return new OAuthAPIBuilder(mOAuthClient, ROOT_URL)
                .setConnectTimeout(15, TimeUnit.SECONDS)
                .setReadTimeout(30, TimeUnit.SECONDS)
                .setWriteTimeout(30, TimeUnit.SECONDS)
                .setPreferredTeams(teamSource)
                .setObjectMapper(defaultMapper)
                .build(SafetyManagerAPI.class);
    }

    private static User mCurrentUser;

    public static User getCurrentUser() {
        //Check for an up to date user
        if (mCurrentUser == null) {
            // Load the current user;
            OAuthCredentialsStore store = CredentialsStore.createDefaultStore();
            OAuthUser mOAuthUser = new DefaultOAuthUserGenerator().getUser(store.getCredentials());
            if (mOAuthUser != null) {
                mCurrentUser = new User();
                mCurrentUser.setCompanyId(mOAuthUser.getCompanyId());
                mCurrentUser.setId(mOAuthUser.getId());
                mCurrentUser.setUsername(mOAuthUser.getUsername());

                //Check if there is a local user definition available (for search)
                Realm realm = getRealm();
                if (realm != null) {
                    User fullUser = realm.where(User.class)
                            .equalTo(User.FIELDS.id.toString(), Integer.valueOf(mOAuthUser.getId()))
                            .findFirst();
                    // copyFromRealm returns an unmanaged copy, so the cached user stays usable
                    // after the realm is released below. Without a local row, only company id, id
                    // and username are set.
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

    static void setDefaultCompany(int companyId) {
        // make this company's store the default realm
        Realm.setDefaultConfiguration(getRealmConfigForCompany(companyId));

        // check existing storage size, and compact if possible
        RealmConfiguration config = getRealmConfigForCompany(companyId);
        File file = new File(config.getPath());
        CharSequence sizeId = ObjectHelper.getStringResource(R.string.settingStorageSize, companyId);
        if (sizeId != null) {
            SharedPreferences settings = SAFETYmanagerApp.getInstance().getSharedPreferences("RealmSizes", Context.MODE_PRIVATE);
            Long lastSize = settings.getLong(sizeId.toString(), file.length());
            // Compaction runs only when the file has grown more than 5 MiB (5 * 1024 * 1024 =
            // 5,242,880 bytes) past the size recorded last time. For example, a last size of
            // 10,000,000 and a current size of 15,300,000 triggers it, because 15,242,880 <
            // 15,300,000. On the first run nothing is recorded, so the default equals the current
            // length and no compaction happens.
            if (lastSize + 5 * 1024 * 1024 < file.length()) {
                InsightHelper.trackTrace("Realm compact needed, file size is " + Long.toString(file.length()));
                try {
                    File tempFile = File.createTempFile("compact", ".realm");
                    // createTempFile leaves an empty file behind, and Realm's writeCopyTo requires
                    // that the destination does not already exist, so the file is deleted and only
                    // its unique path is kept.
                    tempFile.delete();
                    Realm realm = getRealm();
                    realm.writeCopyTo(tempFile);
                    releaseRealm(realm);
                    File backupFile = File.createTempFile("realm", ".backup");
                    // Swap order: move the live file aside first, then put the compacted copy in
                    // its place. If the second rename fails, the backup is moved back so the store
                    // file is not left missing.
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
                    InsightHelper.trackException("Realm compact failed: ", ex);
                }
            }
            // The size is stored after any compaction, so the next check measures growth from the
            // compacted size. When sizeId is null, nothing is checked or stored.
            SharedPreferences.Editor editor = SAFETYmanagerApp.getInstance().getSharedPreferences("RealmSizes", Context.MODE_PRIVATE).edit();
            editor.putLong(sizeId.toString(), file.length());
            editor.commit();
        }
    }

    private static DataSource smInstance = null;

    /**
     * returns an instance of DATA SOURCE
     *
     * @return Data Source instance
     */
    public static synchronized DataSource getInstance() {
        // Lazy singleton, guarded by the synchronized method, so only one DataSource and one OAuth
        // client are created.
        if (smInstance == null) {
            smInstance = new DataSource();
        }
        return smInstance;
    }

    /**
     * Serializable handle to a stored object, holding its key as a string and its model class, so
     * it can be resolved again in any realm.
     */
    private static class UniversalKey implements Serializable {
        @JsonProperty("key")
        String key;

        @JsonProperty("itemClass")
        Class itemClass;
    }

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

    private static <T extends RealmModel> T getItem(UniversalKey key, Realm realm) {
        // Only RealmObject subclasses can be resolved. A model that merely implements RealmModel
        // gives null.
        if ((key.itemClass == null) || (!RealmObject.class.isAssignableFrom(key.itemClass))) {
            return null;
        }
        Class<RealmObject> roclass = (Class<RealmObject>) key.itemClass;
        java.lang.reflect.Field fld = getUniqueKeyField(roclass);

        Object keyVal = getKeyFromString(key.key, fld);

        return (T) findMatchForKeyInRealm(keyVal, roclass, realm);
    }

    public static <T extends RealmModel> String getKey(T item) {
        if (item == null) {
            return null;
        }
        java.lang.reflect.Field fld = getUniqueKeyField(item.getClass());
        Object keyVal = null;
        if (fld != null) {
            if (RealmObject.isManaged(item)) {
                DynamicRealmObject dro = new DynamicRealmObject(item);
                // Managed objects are proxies whose Java fields are not filled in, so the key is
                // read by field name through DynamicRealmObject. This path keeps the raw value,
                // while the unmanaged path below converts it to a string first.
                keyVal = dro.get(fld.getName()); }
            else {
                try {
                    fld.setAccessible(true);
                    // A null field value throws here and is caught. keyVal then stays null and the
                    // failure is only reported as an event.
                    keyVal = fld.get(item).toString();
                } catch (Exception e) {
                    InsightHelper.trackEvent("DataSource.getKey("
                            + item.getClass().getSimpleName() + ") failed: " + e.getMessage());
                }
            }

        }
        return getStringFromKey(keyVal);
    }

    private static <T extends RealmModel> void setValueForKeyInRealm(T src, T dest, Class<?> cls) {
        // A null on either side makes this a no-op. Both objects must be ODataEntity, or the cast
        // throws.
        if ((src == null) || (dest == null)) {
            return;
        }
        ((ODataEntity) dest).copyUniqueKey((ODataEntity) src);
    }

    private static <T extends RealmObject> T findMatchForKeyInRealm(Object key, Class<?> cls, Realm r) {
        // A null key or realm gives null rather than a query.
        if ((key == null) || (r == null)) {
            return null;
        }
        java.lang.reflect.Field fld = getUniqueKeyField(cls);
        return findMatchForKeyInRealmOnField(key, fld, cls, r);
    }

    private static <T extends RealmModel> T findMatchForItemInRealmOnField(T item, java.lang.reflect.Field fld, Realm r) {
        if ((fld == null) || (item == null) || (r == null)) {
            return null;
        }
        Object itemField = getField(item, fld);
        // The match is looked up under the local model class of the item, not under its runtime
        // class, which may be a proxy.
        return findMatchForKeyInRealmOnField(itemField, fld, TypeHelper.getLocalClass(item.getClass()), r);
    }

}
