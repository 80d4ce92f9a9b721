package ca.dortaro.safetymanager.helpers;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.ODataGeneric;
import ca.dortaro.safetymanager.db.FormCompletion;
import ca.dortaro.safetymanager.db.PendingSave;
import ca.dortaro.safetymanager.ui.itemadapters.ItemAdapter;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.BufferedSink;

import retrofit2.Call;
import retrofit2.Response;

public class DataSource extends Observable {
    private static final ObjectMapper defaultMapper = JsonHelper.getDefaultMapper();
    private static DataOperation smCurrentSave = null;
    private final ExecutorService mExecutor;

    public static class DataOperationWithResult<T> extends DataOperation {
        private T result;

        public T getResult() {
            return result;
        }

        public void setResult(T result) {
            this.result = result;
        }
    }

    /**
     * Serialized to JSON, this identifies an item by its class and key. That JSON string is the
     * key of a PendingSave row.
     */
    private static class UniversalKey implements Serializable {
        @JsonProperty("itemClass")
        Class itemClass;
        @JsonProperty("key")
        String key;
    }
    
    /**
     * The message starts with the operation name when one is given. It then holds either the
     * status details or a note that the response was null.
     */
    private static class ResponseException extends Exception {
        private String msg;
        private ResponseException(String opName, Response<?> response) {
            if (opName == null)
                msg = "";
            else
                msg = opName + ": ";
            if (response != null)
                msg += "Server returned unexpected result: " + Integer.toString(response.raw().code()) + " "
                        + response.raw().message() + "\r\n" + response.headers().toString();
            else
                msg += "Server returned null response";
        }
        private ResponseException(Response<?> response) {
            this(null, response);
        }

        @Override
        public String getMessage() {
            return msg;
        }
    }
    
    public static abstract class OperationListener {
        public void Success(DataOperation op) {
        }
        public void Error(DataOperation op) {
        }
        public void Progress(DataOperation op, double itemProgress, double opProgress) {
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
            // With no destination path, the file's own name is used for both the file name and the
            // path.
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
                // URLEncoder uses form encoding, which turns spaces into "+", so "+" is replaced
                // with "%20". filename carries the ASCII-encoded last segment, and filename*
                // carries the full destination path as UTF-8.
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
                        // Falls back to application/octet-stream when there is no extension or no
                        // known MIME type.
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
                        long fileSize = fromFile.length();
                        byte[] buffer = new byte[2048];
                        int read;
                        // Reading stops early on cancellation. Each chunk reports its own share of
                        // the file, e.g. 2048 bytes of a 10240-byte file reports 0.2. An empty
                        // file returns -1 on the first read, so the division never runs.
                        while ((read = inStream.read(buffer)) >= 0 && !isCancelled()) {
                            sink.write(buffer, 0, read);
                            // Reports the share of the file written by this chunk
                            publishProgress(((double) read) / (double) fileSize);
                        }
                        inStream.close();
                        sink.flush();
                    }
                });
                Call<ResponseBody> call = getApiCall(bodyBuilder.build());
                // Checked before execute() so a cancelled upload sends nothing.
                if (isCancelled())
                    throw cancelledException;
                Response<ResponseBody> response = call.execute();
                if (!isCancelled() && response.isSuccessful()) {
                    signalOp.signalOperationSuccess(this);
                    return true;
                }
                if (isCancelled())
                    throw cancelledException;
                // A completed but unsuccessful response is reported with its status code, message
                // and headers.
                throw new ResponseException(response);
            } catch (Exception e) {
                // Every failure, cancellation included, reaches the signalled operation and
                // returns false.
                signalOp.signalOperationFailure(this, e);
                return false;
            }
        }
    }
    
    /**
     * Converts the task's boolean result into success or failure on the given operation. A failure
     * carries only a generic message.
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
            if (success)
                operationToSignal.signalOperationSuccess(this);
            else
                operationToSignal.signalOperationFailure(this, new Exception("Network task failed"));
        }
    }
    
    private abstract static class NetworkTask extends AsyncTask<Void, Double, Boolean> {
        protected static final Exception cancelledException = new Exception("Operation cancelled");
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Tracking saves are paused while any network task runs and resumed in onPostExecute,
            // so the two calls must stay paired.
            SaveTrackingDataTask.setPaused(true);
        }
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            SaveTrackingDataTask.setPaused(false);
        }
        /**
         * executeOnExecutor is posted to the UI thread because AsyncTask must be started from the
         * main thread. Tasks run on the shared DataSource executor.
         */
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
        /**
         * The child is registered with the parent before it runs. The check after it reads this
         * task's cancellation, not the child's. Failures are signalled and then rethrown so the
         * caller stops. A null parent gets a throwaway operation.
         */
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
        /**
         * A null call throws at once. A non-success status becomes a ResponseException, which is
         * signalled on the parent and rethrown.
         */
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
            // An entity id that is non-null, non-empty and not "0" marks an object the server
            // already has. Any other id is treated as new and needs only the create call.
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
                    // The server tag comes from the entity itself, or from the first element when
                    // the reply is a collection. If no tag is found, the save goes ahead without a
                    // conflict check.
                    if (state.eTag != null && !state.eTag.isEmpty())
                        serverTag = state.eTag;
                    else if (state.value != null && state.value.size() > 0)
                        serverTag = state.value.get(0).eTag;
                    // A differing tag means the server copy changed since it was fetched, so
                    // nothing is saved. The failure is reported on the find call here and on this
                    // task in the catch below.
                    if (serverTag != null && !serverTag.contentEquals(item.getEntityTag())) {
                        Exception e = new Exception("Server data conflict: entity id "
                                + item.getEntityId() + " local tag is "
                                + item.getEntityTag() + " and server tag is " + serverTag);
                        signalOp.signalOperationFailure(findStateOperation, e);
                        throw e;
                    }
                    doCall(saveOperation, signalOp);
                    // The modified flag is cleared once the save has succeeded, before the result
                    // is fetched. If the fetch then fails, the flag stays cleared.
                    clearModifiedFlag();
                    T result = doCall(resultOperation, signalOp);
                    StoreObject(result, result.getClass());
                    signalOp.setResult(result);
                } else {
                    if (createOperation == null)
                        throw new Exception("No operations defined");
                    T created = doCall(createOperation, signalOp);
                    clearModifiedFlag();
                    // The server copy takes over the local unique key so that it replaces the
                    // local record rather than adding a second one.
                    created.copyUniqueKey(item);
                    created.clearLocallyModified();
                    T stored = putInRealm(created, realm, item.getClass(), true);
                    if (stored == null)
                        throw new Exception("Newly created object from server can't be stored locally");
                    // A detached copy is returned because the realm is released before the result
                    // is read.
                    signalOp.setResult(realm.copyFromRealm(stored));
                }
                signalOp.signalOperationSuccess(this);
                ret = true;
            } catch (Exception e) {
                InsightHelper.trackEvent("SaveObjectTask(" + item.getClass().getSimpleName() + " failed: "
                        + e.getMessage());
                signalOp.signalOperationFailure(this, e);
                // Any failure cancels the whole signalled operation, not only the failing call.
                signalOp.cancel();
            }
            releaseRealm(realm);
            return ret;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The pending entry is written before the network work starts. It is removed only on
            // success, so a failed save stays queued for SavePendingTask. A null key from a failed
            // add means nothing is removed.
            pendingSaveKey = PendingSaves.add(item);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                if (pendingSaveKey != null)
                    PendingSaves.remove(pendingSaveKey);
                getInstance().signalEvent(new DataSourceEvent(itemClass));
            }
            // The base class is called last, so tracking stays paused until the pending entry is
            // cleared and listeners are notified.
            super.onPostExecute(aBoolean);
        }
    }
    
    // Keeps the keys of items waiting to be saved to the server in realm
    private static class PendingSaves {
        /**
         * Any error, including a failure to serialize the key, is reported as not found.
         */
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
        /**
         * Returns the stored JSON key, or null if serializing or writing failed.
         */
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
        /**
         * Returns a detached copy of the item at this position among the pending rows. It returns
         * null when the index is out of range, the item no longer exists, or an error occurs.
         */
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
        /**
         * Reads the item before deleting its row. Out-of-range or negative indexes leave the table
         * unchanged and return null.
         */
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

            // The index only advances when an entry was found; a stale entry is removed instead,
            // so the count shrinks and the same index is read again. The loop also stops as soon
            // as the network becomes unreachable.
            for (int i = 0; i < PendingSaves.count() && !isCancelled() && NetworkHelper.getInstance().isNetworkAccessible(); ) {
                RealmModel obj = null;
                try {
                    if (isCancelled())
                        throw cancelledException;
                    // On a 30-second timeout the same index is retried after the count,
                    // cancellation and network checks run again.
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
                    // Each permit taken above is returned by the success or error listener, or
                    // right away when no operation comes back. Without this the loop would stall
                    // after two saves.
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
            // The result is false if any dispatch threw, the task was cancelled, or the network is
            // unreachable at the end.
            ret = ret && !isCancelled() && NetworkHelper.getInstance().isNetworkAccessible();
            // Notify the current save operation, if any, about failure or success
            if (smCurrentSave != null) {
                if (ret)
                    smCurrentSave.signalOperationSuccess(this);
                else
                    smCurrentSave.signalOperationFailure(this, new Exception("Unknown"));
            }
            // The singleton is reset so the next getInstance() builds a fresh task, since an
            // AsyncTask can only be executed once.
            instance = null;
            return ret;
        }
    }
    
    private static class DownloadFormCompletionTask extends DownloadFileTask {
        /**
         * The super call must come first, so missing user, company or form ids are sent as 0 while
         * the call is built. The checks below then reject those cases.
         */
        DownloadFormCompletionTask(FormCompletion frm, File dest, DataOperation signalOp) throws Exception {
            super(getAPI().getFormCompletionData(
                    (getCurrentUser() == null)? 0 : getCurrentUser().getId(),
                    (frm == null || frm.getCompanyId() == null) ? 0 : frm.getCompanyId(),
                    (frm == null || frm.getId() == null) ? 0 : frm.getId()), dest, signalOp);
            if (getCurrentUser() == null)
                throw new Exception("DownloadFormCompletion failed: User not logged in");
            if (frm == null)
                throw new Exception("DownloadFormCompletion failed: Invalid form details");
            if (frm.getCompanyId() == null || frm.getId() == null)
                throw new Exception("DownloadFormCompletion failed: Form never uploaded, can't be downloaded");
        }
    }
}
