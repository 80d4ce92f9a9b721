package ca.dortaro.safetymanager.helpers;
import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.ODataGeneric;
import ca.dortaro.safetymanager.data.PDFDocument;
import ca.dortaro.safetymanager.db.CameraEvent;
import ca.dortaro.safetymanager.db.FormCompletion;
import ca.dortaro.safetymanager.db.ScheduledItem;
import ca.dortaro.safetymanager.db.ScheduledItemComment;
import ca.dortaro.safetymanager.db.ScheduledItemDay;
import ca.dortaro.safetymanager.db.SecurityItem;
import ca.dortaro.safetymanager.db.TrackingData;
import ca.dortaro.safetymanager.db.User;
import ca.dortaro.safetymanager.db.UserAcknowledgedDocument;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmObject;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class DataSource extends Observable {

    public static class DataOperationWithResult<T> extends DataOperation {
        /**
         * Stays null until the operation sets it; callers must not read it before success.
         */
        private T result = null;
        public T getResult() { return result; }
        public void setResult(T result) { this.result = result; }
    }

    private static class SuccessDataOperation extends SuccessDataOperationWithResult<Void> {
        private SuccessDataOperation() {
            super(null);
        }
    }

    private static class FailDataOperation extends FailDataOperationWithResult<Void> {
        private FailDataOperation(final Throwable err) {
            super(err);
        }
    }

    /**
     * All callbacks default to no-ops, so listeners override only the ones they need.
     */
    public abstract static class OperationListener
    {
        public void Success(DataOperation op) { }
        public void Error(DataOperation op) { }
        public void Progress(DataOperation op, double percentIncrease, double percentDone) { }
    }


    /**
     * Stores item locally flagged as modified, then starts the type-specific save and returns its
     * operation. Null input returns null rather than an operation, as does a failure in the first
     * local store. The returned result is a detached copy, not the managed Realm object.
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
            if( item instanceof ODataEntity )
                ((ODataEntity) item).setLocallyModified();
            // A managed object is copied out as is; an unmanaged one is upserted first, so the
            // local copy exists even if the network save never completes.
            if( RealmObject.isManaged(item) )
                item = realm.copyFromRealm(item);
            else
                item = realm.copyFromRealm(realm.copyToRealmOrUpdate(item));
            realm.commitTransaction();
            // Released before PendingSaves.add, so the Realm is closed whether or not registering
            // the pending save succeeds.
            releaseRealm(realm);
            saveToken = PendingSaves.add(item);
        } catch( Exception e ) {
            InsightHelper.trackEvent("DataSource.Save(" + item.getClass().getSimpleName() + ": error storing: " + e.getMessage());
            releaseRealm(realm);
            return null;
        }

        // op keeps pointing at this first object even when result is replaced below; only the
        // PDFDocument branch signals through it, and there op and result are the same object.
        DataOperationWithResult result = new DataOperationWithResult<>();
        final DataOperation op = result;
        if( item instanceof FormCompletion ) {
            result = SaveFormCompletion((FormCompletion) item);
        } else if( item instanceof ScheduledItem ) {
            result = SaveScheduledItem((ScheduledItem) item);
        } else if( item instanceof UserAcknowledgedDocument ) {
            result = SaveAcknowledgement((UserAcknowledgedDocument) item);
        } else {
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
                    // Local-only types finish here and return early, so they never reach the
                    // listener below; on failure the save token is never removed.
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

        // The pending save is dropped only on success; a failed or never-finished operation leaves
        // its token in PendingSaves.
        result.addListener(new OperationListener() {
            @Override
            public void Success(DataOperation op) {
                PendingSaves.remove(saveToken);
            }
        });
        return result;
    }

    /**
     * Ignores null or already closed Realms. An open transaction is cancelled before closing, so
     * anything not yet committed is discarded.
     */
    private static void releaseRealm(final Realm realm) {
        if( realm == null || realm.isClosed() )
            return;

        if( realm.isInTransaction() ) {
            realm.cancelTransaction();
        }

        realm.close();
    }

    private static <T extends RealmObject & ODataEntity> DataOperationWithResult<T> SaveObjectToServerAsync( final T obj, final Call<ODataGeneric> vChecker, final Call<ResponseBody> saver, final Call<T> creator, final Call<T> getter) {

        // If the task cannot be built or started, the failure is attached to the returned
        // operation instead of thrown.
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

    private static DataOperationWithResult<ScheduledItem> SaveScheduledItem(final ScheduledItem item) {
        final DataOperationWithResult<ScheduledItem> retVal = new DataOperationWithResult<>();
        retVal.setResult(null);

        // Checked before the local write but reported after it, so edits are kept locally even
        // when there is no user or no network.
        FailDataOperation failPrecheck = doCommonSaveCheckOperation(false);

        if( item == null ) {
            retVal.add(new FailDataOperation(new Exception("Invalid item")) );
        } else {
            // make sure changes get saved locally
            Realm _mRealm = getRealm();
            _mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // A missing or empty entity id means the item is new: it is stamped with
                    // company, creator and creation time once. With no logged-in user both ids
                    // become 0.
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
                            // Existing items go through version check, save and re-fetch; new
                            // items are only created. Either way saveOp's result supplies the id
                            // the children below are linked to, so the parent must be saved first.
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
                                SaveObjectTask<ScheduledItem> sooA = new SaveObjectTask<>(item,
                                        null,
                                        null,
                                        getAPI().createScheduledItem(item),
                                        null,
                                        saveOp );
                                doTask(sooA, retVal);
                            }

                            // now save any dependent objects -- days, comments, users and teams
                            // days
                            for (ScheduledItemDay day : new LinkedList<>(item.getDays())) {
                                // add the reference if missing, just to be sure
                                if (day == null)
                                    continue;

                                if (day.getScheduledItemId() == null ||
                                        !day.getScheduledItemId().equals(saveOp.getResult().getId())) {
                                    day.setScheduledItemId(saveOp.getResult().getId());
                                }

                                // save its form completion first
                                if (day.getFormCompletion() != null && day.getFormCompletion().isLocallyModified()) {
                                    DataOperationWithResult<FormCompletion> op = new DataOperationWithResult<>();
                                    doTask(new SaveFormCompletionTask(day.getFormCompletion(), op), retVal);
                                    if (op.getResult() == null)
                                        throw new Exception("Save of FormCompletion failed for " + day.getDate() + ": no data returned");
                                    day.setFormCompletionId(op.getResult().getId());
                                }

                                if (day.isLocallyModified()) {

                                    // save day to server
                                    Call<ODataGeneric> dayOfVc = null;
                                    Call<ResponseBody> dayOfS = null;
                                    Call<ScheduledItemDay> dayoC = null;
                                    Call<ScheduledItemDay> dayOfG = null;

                                    // existing day: check version, save, then re-fetch; otherwise create it
                                    if (day.getEntityId() != null && !day.getEntityId().isEmpty()) {
                                        dayOfVc = getAPI().getScheduledItemDayVersion(day.getEntityId());
                                        dayOfS = getAPI().saveScheduledItemDay(day.getEntityId(), day);
                                        dayOfG = getAPI().getScheduledItemDay(day.getEntityId());
                                    } else
                                        dayoC = getAPI().createScheduledItemDay(day);

                                    doTask(new SaveObjectTask<>(day, dayOfVc, dayOfS, dayoC, dayOfG, null), retVal);
                                }
                            }

                            // comments
                            for (ScheduledItemComment comment : new LinkedList<>(item.getComments())) {
                                // add the reference if missing, just to be sure
                                if (comment == null)
                                    continue;
                                if (comment.getScheduledItemId() == null ||
                                        !comment.getScheduledItemId().equals(saveOp.getResult().getId())) {
                                    comment.setScheduledItemId(saveOp.getResult().getId());
                                }

                                // Comments and security items have only a create call, so a
                                // locally modified one is always posted as new.
                                if (comment.isLocallyModified()) {
                                    Call<ScheduledItemComment> cOp = getAPI().createScheduledItemComment(comment);
                                    doTask(new SaveObjectTask<>(comment, null, null, cOp, null, null), retVal);
                                }
                            }

                            // users and teams
                            List<SecurityItem> allSecurity = new ArrayList<>();
                            // Users and teams share one loop because both are SecurityItem and are
                            // linked and created the same way.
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
                            // Re-reads the server-confirmed item from Realm so the due date is
                            // recalculated on the managed copy inside a transaction, then returned
                            // detached.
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

        retVal.addListener(new OperationListener() {
            @Override
            public void Success(DataOperation op) {
                DataSource _ds = getInstance();
                DataSourceEvent _dse = new DataSourceEvent(ScheduledItem.class);

                _ds.signalEvent(_dse);
            }
        });
        return retVal;
    }

    /**
     * Checks run in order: logged-in user, network, then large-data permission only when
     * isLargeData is set. Null means all passed.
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

    private static FailDataOperation doCommonSaveCheckOperation(boolean isLargeData) {
        Exception excp = doCommonSaveCheck(isLargeData);
        if(excp != null)
            return new FailDataOperation(excp);
        return null;
    }

    /**
     * Stored locally first, then sent with only the create call, so every acknowledgement is
     * posted as new.
     */
    private static DataOperationWithResult<UserAcknowledgedDocument> SaveAcknowledgement(final UserAcknowledgedDocument item) {
        final UserAcknowledgedDocument _scopedUAD = item;

        Realm _mRealm = getRealm();
        _mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(_scopedUAD);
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
     * Deletes obj from relm after removing its children: days, comments, users and teams of a
     * ScheduledItem, the PDFDocument of a FormCompletion, and a PDF's attachments. Returns false
     * if any part failed, but obj itself is still deleted when only a child failed.
     */
    private static <T extends RealmModel> boolean removeItem(T obj, Realm relm) {
        if( obj == null || relm == null || relm.isClosed() )
            return false;

        boolean allOk = true;
        boolean started = false;
        try {
            if (obj instanceof CameraEvent) {
                // The file is deleted on a background thread whatever the Realm outcome below.
                final File store = FileHelper.getStorageLocation((CameraEvent)obj);
                AsyncHelper.postToBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (store != null && store.exists())
                            store.delete();
                    }
                });
            } else if (obj instanceof ScheduledItem) {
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

            if( RealmObject.isManaged(obj) )
                RealmObject.deleteFromRealm(obj);
            else
                RealmObject.deleteFromRealm(relm.copyToRealmOrUpdate(obj));
            relm.commitTransaction();
            started = false;
        }
        catch( Exception e ) {
            allOk = false;
            InsightHelper.trackTrace("Error removing object of type "+obj.getClass().getCanonicalName()+": "+e.getMessage() );
        }

        // Only a transaction begun in this call is cancelled; one owned by the caller is left to
        // the caller.
        if( !allOk && started && relm.isInTransaction() ) {
            relm.cancelTransaction();
        }

        return allOk;
    }

    private static DataOperationWithResult<FormCompletion> SaveFormCompletion(final FormCompletion original) {
        DataOperationWithResult<FormCompletion> retVal = new DataOperationWithResult<>();
        // The listener is attached before the task starts, so a task that finishes at once still
        // raises the FormCompletion event.
        retVal.addListener(new OperationListener() {
            @Override
            public void Success(DataOperation op) {
                getInstance().signalEvent( new DataSourceEvent(FormCompletion.class) );
            }
        });

        try {
            SaveFormCompletionTask sVsub = new SaveFormCompletionTask(original, retVal);
            retVal.add(sVsub);
            sVsub.start();
        } catch( Exception e ) {
            retVal.add(new FailDataOperation(e));
        }
        return retVal;
    }

    /**
     * Blocks the calling thread while tracking saves are paused; do not call it from the UI
     * thread.
     */
    public static void SaveTrackingData(TrackingData td) {
        if( td == null )
            return;

        // wait until tracking saves are resumed
        while( SaveTrackingDataTask.isPaused() ) {
            try {
                synchronized( SaveTrackingDataTask.signalObject ) {
                    // Interrupts and spurious wakeups are swallowed; the loop rechecks isPaused
                    // before going on.
                    SaveTrackingDataTask.signalObject.wait();
                }
            } catch( Exception e ) {
                // keep waiting
            }
        }

        // Recorded locally before sending, and removed only after the server call succeeds, so a
        // failed send leaves the record stored.
        SaveTrackingDataTask.RecordTrackingDataLocally(td);
        try {
            SaveTrackingDataTask.RecordTrackingDataToServer(td);
        } catch( Exception e ) {
            InsightHelper.trackException("SaveTrackingDataTask: failed: ", e);
            return;
        }
        SaveTrackingDataTask.RemoveTrackingData(td);
    }

    /**
     * Replaces any earlier timer with a one-shot sync after the given delay; -1 only cancels. For
     * example, 5 minutes fires StartSync once after 300000 ms on the timer's own thread.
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
    static Timer timer = null;

    private static Map<Class<?>, Date> lastRefresh = new HashMap<>();
    private static Map<Class<?>, DataOperation> refreshOps = new HashMap<>();


    private static long getPrefTimeout() {
        // The preference is stored as a string with a default of "15" minutes; a non-numeric value
        // makes parseInt throw.
        return Integer.parseInt(ConfigHelper.getStringPreference(R.string.pref_data_timeout, "15") );
    }

    /**
     * A negative timeout turns automatic refresh off for every type. A type that was never
     * refreshed always needs one.
     */
    private static boolean isRefreshNeeded(Class<?> type) {
        Date lastRefreshDate = lastRefresh.get(type);
        long threshold = getPrefTimeout();

        if( threshold < 0L )
            return false;

        if( lastRefreshDate == null )
            return true;

        Date currentDate = new Date();
        // Strictly greater than: with the default 15 the list is refreshed once more than 900000
        // ms have passed.
        return ( currentDate.getTime() - lastRefreshDate.getTime() ) > (threshold*60*1000);
    }

    public static <T extends RealmModel> DataOperation refreshList(final Class<T> type) {
        return refreshList(type, false);
    }

    /**
     * Clears the in-flight refresh for the type. A null date forgets the last refresh, so the next
     * isRefreshNeeded check returns true.
     */
    static <T extends RealmModel> void signalTypeListUpdated(final Class<T> type, Date refreshDate ) {
        refreshOps.remove(type);
        if( refreshDate == null )
            lastRefresh.remove(type);
        else
            lastRefresh.put(type, refreshDate);
        DataSource _ds = getInstance(); _ds.signalEvent( new DataSourceEvent(type, null) );
    }
}
