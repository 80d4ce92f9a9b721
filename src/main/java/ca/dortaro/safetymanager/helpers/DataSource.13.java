package ca.dortaro.safetymanager.helpers;

import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.MimeTypeMap;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.db.Asset;
import ca.dortaro.safetymanager.db.Camera;
import ca.dortaro.safetymanager.db.Company;
import ca.dortaro.safetymanager.db.OrganizationTeamHierarchy;
import ca.dortaro.safetymanager.db.PicklistItem;
import ca.dortaro.safetymanager.db.User;
import ca.dortaro.safetymanager.helpers.journey.JourneyUpdater;

import com.fasterxml.jackson.annotation.JsonProperty;
import io.realm.RealmObject;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class DataSource extends Observable {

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

        /**
         * SYNC_DONE event carrying whether the sync succeeded.
         */
        public DataSourceEvent(boolean isSuccessful) {
            mType = EventType.SYNC_DONE;
            mSuccess = isSuccessful;
        }

        /**
         * SYNC_PROGRESS event for one data type; progress is whatever the sender passes.
         */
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

    /** Cached instance of the current logged in user */
    private static User mCurrentUser;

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

        /**
         * Fails before any work if there is no endpoint, no destination, or large downloads are
         * not allowed. Without an op, a private DataOperation receives the signals.
         */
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
                // The output file is opened before the request, so the destination is created or
                // truncated even when the server fails; the catch below deletes it.
                output = new FileOutputStream(destination);

                Response<ResponseBody> response = endPoint.execute();
                if(!response.isSuccessful()){
                    throw new ResponseException(response);
                }

                // An HTML reply is rejected only when the destination's extension maps to a
                // different mime type. When it is accepted this way, contentType stays null.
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

                    // Fraction of the whole body that this chunk adds, summed by signalProgress:
                    // 4096 of 40960 bytes gives 0.1. An unknown length (-1) makes the value
                    // negative, and signalProgress ignores it.
                    publishProgress((double)count / (double)response.body().contentLength());
                    if (!isCancelled()) {
                        count = input.read(data);
                    }else{
                        count = -1;
                    }
                }

                // Streams are nulled once closed so the cleanup in the catch does not close them a
                // second time.
                output.flush();
                output.close();
                output = null;
                input.close();
                input = null;

                // Thrown after closing so the partial file is removed by the catch, the same way
                // as for any other failure.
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

            // A null result counts as failure, and a failure without a recorded cause is reported
            // as "Unknown reason".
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

    private interface ResponseValidator<T> {
        boolean isSuccessful(Response<T> response);
    }

    private interface NotificationHandler<T extends RealmObject & ODataEntity> {
        void itemToBeRemoved(T item);

        void itemUpdated(T item);

        void itemAdded(T item);
    }

    private static class ResponseException extends Exception {
        private String msg;

        private ResponseException(Response<?> response) {
            this(null, response);
        }

        @Override
        public String getMessage() {
            return msg;
        }

        /**
         * Builds messages such as "prefix: Server returned unexpected result: 404 Not Found"
         * followed by a line break and the response headers.
         */
        private ResponseException(String prefix, Response<?> response) {
            if (prefix == null) {
                msg = "";
            } else {
                msg = prefix + ": ";
            }

            if (response != null) {
                msg = msg + "Server returned unexpected result: " + Integer.toString(response.raw().code()) + " " + response.raw().message() + "\r\n" + response.headers().toString();
            } else {
                msg = msg + "Server returned null response";
            }
        }
    }

    public static class MainDataLoader extends NetworkTask {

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

            // The &= runs every later load even after one fails, so a single failure never skips
            // the rest; the method returns false if any of them failed.
            success &= objectLoad(getAPI().getCompanyDetails(user.getCompanyId()), Company.class, null);

            // Sent once users and company are loaded, whether or not those loads succeeded, so
            // screens can start before the slower lists arrive.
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

            // Logo and photo failures are only logged and never change the returned success value.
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
                // Runs the download on this thread through doInBackground, so onPostExecute never
                // runs and no DataOperation is signalled. The constructor throwing when large data
                // is not allowed lands in the catch below.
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

    private static class ForeignKeyEntry<T extends RealmObject & ODataEntity> {
        public Method KeyGetter;
        public Method ObjectSetter;
        public Class<T> ObjectType;
    }

    private static class UniversalKey implements Serializable {
        @JsonProperty("itemClass")
        Class itemClass;
        @JsonProperty("key")
        String key;
    }

    /**
     * Callbacks do nothing by default. Progress may come many times; Error or Success comes once.
     */
    public static abstract class OperationListener {
        public void Error(DataOperation op) {
        }

        public void Progress(DataOperation op, double individualIncrease, double totalProgress) {
        }

        public void Success(DataOperation op) {
        }
    }

    public static class DataOperationWithResult<T> extends DataOperation {
        private T result;

        public T getResult() {
            return result;
        }

        public void setResult(T data) {
            result = data;
        }
    }

    private static class SuccessDataOperationWithResult<T> extends DataOperationWithResult<T> {

        /**
         * Registers and completes a placeholder at once. isFinished needs at least one finished
         * entry, so listeners added later get Success immediately.
         */
        private SuccessDataOperationWithResult(T data) {
            Object pseudoOperation = new Object();

            addOperation(pseudoOperation, 1);
            signalOperationSuccess(pseudoOperation);
            setResult(data);
        }
    }

    private static class SuccessDataOperation extends SuccessDataOperationWithResult<Void> {
        private SuccessDataOperation() {
            super(null);
        }
    }

    private static class FailDataOperationWithResult<T> extends DataOperationWithResult<T> {
        /**
         * Same as the success form, but listeners get Error with this cause and the result stays
         * null.
         */
        private FailDataOperationWithResult(Throwable err) {
            Object pseudoOperation = new Object();

            addOperation(pseudoOperation, 1);
            signalOperationFailure(pseudoOperation, err);
            setResult(null);
        }
    }

    private static class FailDataOperation extends FailDataOperationWithResult<Void> {
        private FailDataOperation(Throwable err) {
            super(err);
        }
    }

    public static class DataOperation {
        static List<WeakReference<DataOperation>> allOperations = new ArrayList<>();
        /**
         * An AsyncTask weighs 20 times a Call. One finished Call plus one task at 0.5 gives (1*1 +
         * 0.5*20) / 21, about 0.52.
         */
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

        /**
         * Returns null when nothing failed. Otherwise the message is a snapshot taken now, e.g. "2
         * errors:" followed by each message on its own line.
         */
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

            // A duplicate key replaces the existing entry and resets its progress. The entry is
            // copied into every operation that added this one.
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

        /**
         * A Call is keyed by its Request, so signalling with either the Call or its Request finds
         * the same entry.
         */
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

            // From now on, additions, progress and completions here are forwarded to this
            // operation. Existing pending, failed and finished entries are copied, and listeners
            // fire at once if op was already done.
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

            // One failure anywhere is enough for Error. Success means no failures were recorded.
            if (mFails.size() > 0) {
                listener.Error(DataOperation.this);
            } else {
                listener.Success(DataOperation.this);
            }
        }

        /**
         * An operation with no entries never finishes, so listeners added to it wait until
         * something is added and completed.
         */
        private boolean isFinished() {
            if (mQueuing) {
                return false;
            } else if (mOperations.size() > 0) {
                return false;
            }

            return mFinishedOps.size() != 0;
        }

        /**
         * On an already finished operation, the listener is called at once and not kept.
         */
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

        /**
         * Weighted average of all pending and finished entries, read from array snapshots because
         * other threads may change the lists. No entries gives 0.
         */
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

        /**
         * The amount is added to the entry, not set. Listeners get the change in the weighted
         * total: 0.1 on a task of weight 20 out of 21 gives about 0.095. Connected operations
         * receive the raw amount and work out their own change.
         */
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

        /**
         * While queuing, the call is deferred. Otherwise the error is recorded, the entry moves to
         * finished at full progress, listeners may be notified, and the completion is passed on to
         * connected operations.
         */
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
                    // An unknown key still counts as finished for isFinished, but with scale 0 it
                    // adds nothing to progress.
                    mFinishedOps.add(new OperationDetail(hashableData, 0));
                }

                total = getProgress() - total;

                // Progress is reported only when finishing actually raised the total.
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
                        // Cleared after notifying, so each listener gets exactly one Error or
                        // Success.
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
                    // cancel(false) does not interrupt a running task; a download stops at its
                    // next isCancelled check.
                    a.cancel(false);
                }
            }

            // Failure is signalled now rather than when the task or call ends, so the operation
            // finishes as cancelled right away.
            signalOperationFailure(o, new Exception("Operation cancelled"));
        }

        public void cancel() {
            OperationDetail[] ops;

            // Copied first because cancelling removes entries from mOperations.
            ops = mOperations.values().toArray(new OperationDetail[mOperations.size()]);
            for (OperationDetail detail : ops) {
                cancel(detail.operation);
            }
        }
    }
}
