package ca.dortaro.safetymanager.helpers;
import android.os.AsyncTask;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.ODataList;
import ca.dortaro.safetymanager.db.AcknowledgeableDocument;
import ca.dortaro.safetymanager.db.CompanyForm;
import ca.dortaro.safetymanager.db.FormCompletion;
import ca.dortaro.safetymanager.db.LibraryEntry;
import ca.dortaro.safetymanager.db.PicklistItem;
import com.norrador.oauthclient.OAuthClient;
import com.norrador.oauthclient.OAuthCredentialsStore;

import io.reactivex.functions.Consumer;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmFieldType;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class DataSource extends Observable {
    private static RealmConfiguration tempConfig = null;
    private static DataSource smInstance = null;

    private static DataOperation smCurrentSync = null;
    private static DataOperation smCurrentSave = null;
    private final OAuthCredentialsStore mOAuthStore;
    private final OAuthClient mOAuthClient;

    private interface NotificationHandler<T extends RealmObject & ODataEntity> {
        void itemAdded(T item);

        void itemToBeRemoved(T item);

        void itemUpdated(T item);
    }

    private static class ResponseException extends Exception {
        private String msg;

        /**
         * Builds a message such as "Label: Server returned unexpected result: 404 Not Found"
         * followed by the response headers. With no label the prefix is empty, and a null response
         * gives a fixed message.
         */
        private ResponseException(String label, Response<?> response) {
            if (label == null) {
                msg = "";
            } else {
                msg = label + ": ";
            }
            if (response != null) {
                msg = msg + "Server returned unexpected result: " + Integer.toString(response.raw().code()) + " "
                        + response.raw().message() + "\r\n" + response.headers().toString();
            } else {
                msg = msg + "Server returned null response";
            }
        }

        private ResponseException(Response<?> response) {
            this(null, response);
        }

        @Override
        public String getMessage() {
            return msg;
        }
    }

    public abstract static class OperationListener {
        public void Error(DataOperation op) {}

        public void Progress(DataOperation op, double percentIncrease, double percentDone) {}

        public void Success(DataOperation op) {}
    }

    /**
     * Clears the modified flags before storing, so the stored copy is not picked up again as a
     * pending change. The result is an unmanaged copy, so it stays readable after the Realm is
     * released. It is null when putInRealm returns null.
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
            // The Realm is released on both the success path and the failure path.
            releaseRealm(realm);
            return (T) stored;
        } catch (Exception e) {
            releaseRealm(realm);
            throw e;
        }
    }

    private static <T extends RealmModel> void handleUpdate(T from, T to) {
        // Runs only when both objects are form completions.
        if (from instanceof FormCompletion && to instanceof FormCompletion) {
            // The cached completion file is outdated once the form is updated
            File storageLocation = FileHelper.getStorageLocation((FormCompletion) from);
            if (storageLocation != null && storageLocation.exists()) {
                storageLocation.delete();
            }
        }
    }

    private static <T extends RealmObject & ODataEntity> DataOperation LoadObjectsAsync(Call<ODataList<T>> apiEndPoint,
            final Class<T> type) {
        return LoadObjectsAsync(apiEndPoint, type, true, null);
    }

    /**
     * Runs LoadObjects on a background thread. The runnable is both the tracked sub-operation,
     * with weight 1, and the key used to signal its success or failure.
     */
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
        retVal.addOperation(loader, 1);
        AsyncHelper.postToBackground(loader);
        return retVal;
    }

    /**
     * Overload that passes no notification handler.
     */
    private static <T extends RealmObject & ODataEntity> void LoadObjects(Call<ODataList<T>> apiEndPoint, Class<T> type,
            boolean deleteExtra) throws Exception {
        LoadObjects(apiEndPoint, type, deleteExtra, null);
    }

    /**
     * Needs a logged-in user and network permission before calling. A non-2xx status raises a
     * ResponseException, and a missing body is an error. A successful reply is then merged through
     * the list overload.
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
        // Tracking saves are paused for the length of the blocking request.
        SaveTrackingDataTask.setPaused(true);
        Response<ODataList<T>> response = apiEndPoint.execute();
        SaveTrackingDataTask.setPaused(false);
        if (!response.isSuccessful()) {
            throw new ResponseException(response);
        }
        if (response.body() == null) {
            throw new Exception("LoadObjects(" + type.getSimpleName() + "): empty body returned");
        }
        LoadObjects(response.body().value, type, deleteExtra, notificationHandler);
    }

    private static <T extends RealmObject & ODataEntity> void LoadObjects(List<T> items, Class<T> type,
            boolean deleteExtra) throws Exception {
        LoadObjects(items, type, deleteExtra, null);
    }

    /**
     * Clears the locally modified flag on an unmanaged item and on every object it links to.
     */
    private static <T extends RealmModel> void clearAllModified(T item) {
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
     * Merges a server list into the local store. Ids already stored are remembered first. Every id
     * the server returns is removed from that map, so whatever is left over was not returned. A
     * null list is a no-op, and it leaves the stored rows untouched rather than deleting them.
     */
    public static <T extends RealmObject & ODataEntity> void LoadObjects(List<T> items, Class<T> type,
            boolean deleteExtra, NotificationHandler<T> notificationHandler) throws Exception {
        InsightHelper.trackTrace("DataSource.LoadObjects(list size:" + (items == null ? "none" : items.size())
                + ", " + type.getSimpleName() + ")");
        if (items == null) {
            return;
        }
        Realm realm = getRealm();
        try {
            // Remember the entity tags of everything stored so far, by entity id
            RealmResults results = realm.where(type).findAll();
            Map existingTags = new HashMap<>();
            for (RealmObject existing : (RealmResults<RealmObject>) results) {
                if (((ODataEntity) existing).getEntityId() != null) {
                    existingTags.put(((ODataEntity) existing).getEntityId(), ((ODataEntity) existing).getEntityTag());
                }
            }
            // The snapshot is plain ids and tags, so the instance can be released before the
            // batches open their own.
            releaseRealm(realm);

            // Store the items in batches of 100
            int end;
            // Example: 250 items are stored as [0,100), [100,200) and [200,250). Math.min keeps
            // the last slice inside the list.
            for (int start = 0; start < items.size(); start = end) {
                // Tracking saves are paused around each batch and resumed after it, so they stay
                // paused only while a batch is being written.
                SaveTrackingDataTask.setPaused(true);
                realm = getRealm();
                end = start + 100;
                for (T object : items.subList(start, Math.min(end, items.size()))) {
                    try {
                        clearAllModified(object);
                        RealmObject stored = putInRealm(object, realm, type);
                        if (stored != null) {
                            // Removing the id here, with or without a handler, keeps the leftover
                            // set correct when no handler is given.
                            String previousTag = (String) existingTags.remove(object.getEntityId());
                            if (notificationHandler != null) {
                                // A known id only counts as an update when its entity tag changed.
                                // An id not seen before counts as an addition.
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
                        throw new Exception(e);
                    }
                }
                releaseRealm(realm);
                SaveTrackingDataTask.setPaused(false);
            }

            // Whatever was stored before but not returned now gets removed, unless modified locally
            if (deleteExtra && existingTags.size() > 0) {
                realm = getRealm();
                RealmFieldType idFieldType = RealmFieldType.STRING;
                RealmQuery query = realm.where(type);
                java.lang.reflect.Field entityIdField = getEntityIdField2(type);
                String entityFieldName = getEntityFieldName(type);
                if (entityFieldName != null && entityIdField != null) {
                    if (entityIdField.getType() == String.class) {
                        String[] ids = new String[existingTags.size()];
                        query = query.beginGroup().in(entityFieldName, (String[]) existingTags.keySet().toArray(ids)).endGroup();
                    } else if (entityIdField.getType() == Integer.class || entityIdField.getType() == int.class
                            || entityIdField.getType() == Long.class || entityIdField.getType() == long.class) {
                        Long[] ids = new Long[existingTags.size()];
                        int index = 0;
                        Iterator iterator = existingTags.keySet().iterator();
                        while (iterator.hasNext()) {
                            // Map keys are the String ids returned by getEntityId. For numeric id
                            // fields they must parse as a long, or the query cannot be built.
                            ids[index] = Long.parseLong((String) iterator.next());
                            index++;
                        }
                        query = query.beginGroup().in(entityFieldName, ids).endGroup();
                    }
                    // Rows flagged as locally modified are never deleted here, so local edits that
                    // are not yet saved survive a sync.
                    RealmResults toDelete = query.notEqualTo("locallyModifiedFlag", Boolean.TRUE).findAll();
                    realm.beginTransaction();
                    for (RealmObject object : (RealmResults<RealmObject>) toDelete) {
                        if (notificationHandler != null) {
                            ((NotificationHandler) notificationHandler).itemToBeRemoved(object);
                        }
                        RealmObject.deleteFromRealm(object);
                    }
                    realm.commitTransaction();
                }
            }
            releaseRealm(realm);
        } catch (Exception e) {
            // Any failure is rethrown with a prefixed message after being tracked. Items from
            // earlier batches stay stored.
            String message = "DataSource.LoadObjects: error storing/deleting: " + e.getMessage();
            InsightHelper.trackEvent(message);
            releaseRealm(realm);
            throw new Exception(message);
        }
    }

    public static void CancelSync() {
        // Each field is read into a local first, so the value that was checked is the one that
        // gets cancelled.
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
     * Bundles the pending-save task, the assignment upload and the tracking history task into one
     * operation.
     */
    private static synchronized DataOperation SaveModifiedObjects() {
        final DataOperation op = new DataOperation();
        final SavePendingTask instance = SavePendingTask.getInstance();
        op.add(instance);

        // An AsyncTask can only run once, so the shared instance is started only while it is still
        // PENDING.
        if (instance.getStatus() == AsyncTask.Status.PENDING) {
            instance.start();
        }

        final io.reactivex.Observable<Boolean> assignmentUpdateOperation = getAssignmentStore().updatePendingAssignments();
        // The assignment update is added with weight 0 and is settled by its own success flag.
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
            // The tracking task is executed from the UI thread, as AsyncTask execution requires.
            AsyncHelper.postToUIThread(new Runnable() {
                @Override
                public void run() {
                    tracking.execute();
                }
            });
        }

        return op;
    }

    public static void StartSync() {
        // At most one sync runs at a time, and none starts without a logged-in user.
        if (smCurrentSync == null && getCurrentUser() != null) {
            OperationListener listener = new OperationListener() {
                @Override
                public void Success(DataOperation op) {
                    // Callbacks from an operation that is no longer current are ignored, for
                    // example after CancelSync has replaced or cleared it.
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

    public boolean doModifiedObjectsExist() {
        return PendingSaves.count() > 0;
    }

    public List<PicklistItem> getPicklistItems(int type) {
        Realm realm = getRealm();
        // Results are sorted by value and copied out so they can be used after the Realm is
        // released.
        List<PicklistItem> items = realm.where(PicklistItem.class).equalTo(PicklistItem.FIELDS.type.getName(), type)
                .findAllSorted(PicklistItem.FIELDS.value.getName());
        List<PicklistItem> result = items.size() > 0 ? realm.copyFromRealm(items) : items;
        releaseRealm(realm);
        return result;
    }

    public PicklistItem getPicklistItem(int id) {
        Realm realm = getRealm();
        PicklistItem item = realm.where(PicklistItem.class)
                .equalTo(PicklistItem.FIELDS.id.getName(), id).findFirst();
        PicklistItem result = item != null ? realm.copyFromRealm(item) : item;
        releaseRealm(realm);
        return result;
    }

    /**
     * A data operation that has already failed with the given error.
     */
    private static class FailDataOperation extends FailDataOperationWithResult<Void> {
        private FailDataOperation(final Throwable err) {
            super(err);
        }
    }

    private static class DownloadFormCompletionTask extends DownloadFileTask {
        DownloadFormCompletionTask(FormCompletion frm, File dest, DataOperation signalOp) throws Exception {
            // super must come first, so missing ids are sent as 0 here. The checks below then
            // throw before the task can be started.
            super(getAPI().getFormCompletionData(
                    getCurrentUser() == null ? 0 : getCurrentUser().getId(),
                                frm != null && frm.getCompanyId() != null ? frm.getCompanyId() : 0,
                                frm != null ? frm.getId() : 0
                ), dest, signalOp);

           if (getCurrentUser() == null) {
               throw new Exception("DownloadFormCompletion failed: User not logged in");
           } else if (frm == null) {
               throw new Exception("DownloadFormCompletion failed: Invalid form details");
           }else if (frm.getCompanyId() == null || frm.getId() == null) {
               throw new Exception("DownloadFormCompletion failed: Form never uploaded, can't be downloaded");
           }
        }
    }

    /**
     * Any failure building the task becomes an operation that has already failed, instead of an
     * exception thrown to the caller.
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
     * Wraps a file download in a DataOperation. Setup errors are reported through the operation
     * rather than thrown.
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
     * Teardown order: tell listeners, cancel every running operation, drop credentials, optionally
     * wipe data, and finally reset the singleton and the user.
     */
    public static void Logout() {
        getInstance().signalEvent(new DataSourceEvent(DataSourceEvent.EventType.LOGOUT_EVENT));

        if (smCurrentSync != null) {
            smCurrentSync.cancel();
        }

        if (smCurrentSave != null) {
            smCurrentSave.cancel();
        }

        // Only weak references are held, so operations that were already collected are skipped.
        for(WeakReference<DataOperation> op : DataOperation.allOperations) {
            if (op.get() != null) {
                op.get().cancel();
            }
        }
        DataOperation.allOperations.clear();

        getInstance().mOAuthStore.clearCredentials();
        getInstance().mOAuthClient.Unauthorize();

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

            // Realm.deleteRealm refuses to run while any instance is open, so the file is only
            // removed once none remain. The rows were already deleted above either way.
            if (Realm.getGlobalInstanceCount(config) == 0) {
                Realm.deleteRealm(config);
            }

            FileHelper.clearFiles();
        }

        smInstance = null;
        clearLoggedInUser();
        tempConfig = null;
    }
}
