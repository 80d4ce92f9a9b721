package ca.dortaro.safetymanager.helpers;

import android.os.AsyncTask;
import android.util.Log;
import android.webkit.MimeTypeMap;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.ODataList;
import ca.dortaro.safetymanager.data.PreferredTeams;
import ca.dortaro.safetymanager.data.companymessage.CompanyMessageStore;
import ca.dortaro.safetymanager.data.dynamicForms.CompanyDynamicFormResponse;
import ca.dortaro.safetymanager.data.moduleaccess.RealmModuleAccessStore;
import ca.dortaro.safetymanager.data.moduleaccess.ServerModuleAccess;
import ca.dortaro.safetymanager.data.user.RealmUserStore;
import ca.dortaro.safetymanager.data.user.ServerStore;
import ca.dortaro.safetymanager.db.CompanyForm;
import ca.dortaro.safetymanager.db.CompanyMessage;
import ca.dortaro.safetymanager.db.OrganizationTeamHierarchy;
import ca.dortaro.safetymanager.db.TrackingData;
import ca.dortaro.safetymanager.db.User;
import ca.dortaro.safetymanager.repository.Repository;
import ca.dortaro.safetymanager.ui.itemadapters.ItemAdapter;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.Sort;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class DataSource extends Observable {
    private static DataOperation smCurrentSync = null;
    /**
     * Save operation started after each main load. The tracking upload reports success or failure
     * to it.
     */
    private static DataOperation smCurrentSave = null;

    private interface ResponseValidator<T> {
        boolean isSuccessful(Response<T> resp);
    }

    private interface NotificationHandler<T extends RealmObject & ODataEntity> {
        void itemAdded(T item);

        void itemUpdated(T item);

        void itemToBeRemoved(T item);
    }

    /**
     * Uploads the locally stored tracking history to the server in batches
     */
    private static class SaveTrackingHistoryTask extends AsyncTask<Void, Double, Boolean> {
        private static SaveTrackingHistoryTask instance;
        private Throwable failureReason = null;

        public static synchronized SaveTrackingHistoryTask getInstance() {
            if (instance == null) {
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
                    // The detached copies are turned back into managed objects so they can be
                    // deleted; only managed objects can call deleteFromRealm.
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
                    // Storing and removing single entries pauses while this reads the table. The
                    // pause is released before the network call so the upload does not hold it.
                    SaveTrackingDataTask.setPaused(true);
                    Realm realm = getRealm();
                    List<TrackingData> allEntries = realm.where(TrackingData.class)
                            .sort(TrackingData.FIELDS.dateField.getName(), Sort.ASCENDING).findAll();
                    // The window is at most 100 entries starting at skip, and Math.max keeps its
                    // length from going negative. For example, with 250 entries and skip 200 it
                    // takes subList(200, 250), which is 50 entries.
                    batch = realm.copyFromRealm(allEntries.subList(skip, Math.max(Math.min(allEntries.size() - skip, 100), 0) + skip));
                    releaseRealm(realm);
                    SaveTrackingDataTask.setPaused(false);

                    Response<ResponseBody> response = getAPI().recordTrackingDataList(batch).execute();

                    // A 2xx response deletes the batch, so the next query starts at the same
                    // offset with newer entries. Any other code leaves the batch stored and moves
                    // skip past it, so it is not resent during this run.
                    if (response.code() >= 200 && response.code() < 300) {
                        removeAll(batch);
                    } else {
                        skip += 100;
                    }

                    // Cancellation is checked once per batch, after the request returns. Throwing
                    // here records "Cancelled" as the failure reason and returns false.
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

            // With no current save operation, the result of the upload is dropped.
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
        private static int pauseCount;
        private static final Object signalObject = new Object();

        /**
         * These methods and setPaused are static synchronized, so they share the class lock and do
         * not interleave.
         */
        public static synchronized void RecordTrackingDataLocally(TrackingData td) {
            Realm realm = getRealm();
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(td);
            realm.commitTransaction();
            releaseRealm(realm);
        }

        public static void RecordTrackingDataToServer(TrackingData td) throws Exception {
            Response<?> response = getAPI().recordTrackingData(td).execute();

            // Only codes of 300 and above count as failure.
            if (response.code() >= 300) {
                throw new Exception("Tracking data save failed with code " + response.code());
            }
        }

        public static synchronized void RemoveTrackingData(TrackingData td) {
            Realm realm = getRealm();
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(td).deleteFromRealm();
            realm.commitTransaction();
            releaseRealm(realm);
        }

        public static boolean isPaused() {
            return pauseCount > 0;
        }

        /**
         * Pauses nest: each true needs a matching false. An extra false is clamped at zero rather
         * than going negative. Waiters on signalObject are woken whenever the count is zero after
         * the call.
         */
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

            // A non-null result aborts the load before any request is made.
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
                        // Deleting the cached template makes the file-existence check below
                        // schedule a fresh download of the updated form.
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

                // The list load counts as 4% of progress, leaving totalAfterDownload at 0.96 for
                // the steps below.
                progress.increaseProgress(0.04);

                if (isCancelled()) {
                    throw cancelledException;
                }

                // Without large-data permission, only the form list is stored, and the load still
                // reports success.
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

                            // Forms without a URL are dynamic forms fetched by id. Other forms are
                            // templates, downloaded only when no local file exists.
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

                                    // The dynamic forms share half of the remaining progress. With
                                    // 4 forms, each adds 0.5 / 4 * 0.96 = 0.12.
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

                            // Downloads run one at a time. This loop polls every 10 ms until the
                            // task finishes or this loader is cancelled.
                            for (Download dl : toDownload) {
                                DataOperation saveOp = new DataOperation();

                                saveOp.addListener(new OperationListener() {
                                    @Override
                                    public void Progress(DataOperation op, double percentIncrease, double percentDone) {
                                        // Each download's progress is divided evenly among all
                                        // downloads. With 3 downloads, a 30% increase in one adds
                                        // 0.3 / 3 * 0.96 = 0.096.
                                        progress.increaseProgress(((double) percentIncrease / (double) toDownload.size()) * totalAfterDownload);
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

                                // On cancel, an unfinished download is cancelled before the
                                // exception ends the load. The finally block still releases the
                                // realm.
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

                // Listeners for this type are notified only after the load succeeds. Failures are
                // logged with the request URL.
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

            // The current sync is cleared before the completion event is sent. Saving modified
            // objects then starts, and the next timed load is scheduled last.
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

                // The signature is downloaded to an extensionless temp file. It is renamed to one
                // with an extension from its MIME type when one is known; if the rename fails, the
                // extensionless file is kept.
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

                    // The default signature changes only when the download succeeded. The method
                    // still returns true without an exception when the download did not succeed.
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
                CompanyMessageStore store = new DataSource.DataStore();

                // A 404 means there is no current message, so the stored one is cleared.
                if (onlineMsg.code() == 404) {
                    store.setCurrentMessage(null);
                } else if (onlineMsg.isSuccessful() && onlineMsg.body() != null) {
                    CompanyMessage savedMsg = store.getCurrentMessage();

                    // The stored message is replaced, and listeners notified, only when there is
                    // none, it is older, or its interval or text differs.
                    if (savedMsg == null || savedMsg.getLastModifiedOn().before(onlineMsg.body().getLastModifiedOn()) || savedMsg.getMessageInterval() != onlineMsg.body().getMessageInterval() || !savedMsg.getMessage().contentEquals(onlineMsg.body().getMessage())) {

                        store.setCurrentMessage(onlineMsg.body());

                        DataSource.getInstance().signalEvent(new DataSourceEvent(CompanyMessage.class));
                    }
                } else {
                    // Any other response is turned into an exception carrying the server's error
                    // text, and the method returns false.
                    String error = onlineMsg.errorBody().string();
                    throw new Exception("Unexpected response from server while getting company message: " + error);
                }
            } catch (Exception e) {
                InsightHelper.trackException("LoadMainData.loadCompanyMessage", e);
                return false;
            }

            return true;
        }

        private boolean loadUserTeams(final User currentUser) {
            ServerStore rds = new ServerStore(getInstance().createAPI(null));
            final RealmUserStore rds2 = new RealmUserStore(getRealmProvider());

            List<OrganizationTeamHierarchy> userTeams = null;

            try {
                // Teams are fetched from the server and then stored locally. Only an IOException
                // is turned into false.
                userTeams = rds.getUserTeamMemberships(currentUser);
                rds2.setUserTeams(currentUser, userTeams);
            } catch (IOException e) {
                return false;
            }

            return true;
        }

        private boolean loadUserAttributes(final User currentUser) {
            final RealmUserStore rds2 = new RealmUserStore(getRealmProvider());

            try {
                // Reads the teams stored locally by loadUserTeams.
                List<OrganizationTeamHierarchy> userTeams = rds2.getUserTeams(currentUser);

                for (final OrganizationTeamHierarchy currentTeam : userTeams) {
                    rds2.setUserDefaults(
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

                // After the per-team defaults, the defaults with no team are fetched and stored.
                rds2.setUserDefaults(currentUser, new ServerStore(getInstance().createAPI(null)).getUserDefaultsValues(currentUser, null));
            } catch (IOException e) {
                return false;
            }

            return true;
        }

        protected boolean loadModuleAccess() {
            ServerModuleAccess msa = new ServerModuleAccess(getAPI());
            RealmModuleAccessStore sma = new RealmModuleAccessStore(getRealmProvider());

            // On an IOException the stored module access is left unchanged, the exception is
            // logged, and false is returned.
            try {
                sma.setModuleAccess(msa.getModuleAccess());
                return true;
            } catch (IOException e) {
                InsightHelper.trackException("DataSource.loadModuleAccess()", e);
            }

            return false;
        }
    }

    /**
     * Every callback does nothing by default, so listeners override only what they need.
     */
    public abstract static class OperationListener {
        public void Success(DataOperation op) {
        }

        public void Error(DataOperation op) {
        }

        public void Progress(DataOperation op, double percentIncrease, double percentDone) {
        }
    }
}
