package ca.dortaro.safetymanager.helpers;
import ca.dortaro.safetymanager.data.FormStore;
import ca.dortaro.safetymanager.data.JourneyItemsDataStore;
import ca.dortaro.safetymanager.data.JourneyItemsServerInterface;
import ca.dortaro.safetymanager.data.LMSCourseStore;
import ca.dortaro.safetymanager.data.ModuleAccessStore;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.ODataList;
import ca.dortaro.safetymanager.data.PDFDocument;
import ca.dortaro.safetymanager.data.TeamStore;
import ca.dortaro.safetymanager.data.assignment.AssignmentStore;
import ca.dortaro.safetymanager.data.assignment.assignmentstore.DefaultAssignmentStore;
import ca.dortaro.safetymanager.data.companymessage.CompanyMessageStore;
import ca.dortaro.safetymanager.data.lmscourse.LMSCourseSyncStore;
import ca.dortaro.safetymanager.data.moduleaccess.RealmModuleAccessStore;
import ca.dortaro.safetymanager.data.teams.RealmTeamStore;
import ca.dortaro.safetymanager.data.user.DefaultUserStore;
import ca.dortaro.safetymanager.data.user.RealmUserStore;
import ca.dortaro.safetymanager.data.user.ServerStore;
import ca.dortaro.safetymanager.data.user.UserStore;
import ca.dortaro.safetymanager.db.AcknowledgeableDocument;
import ca.dortaro.safetymanager.db.Asset;
import ca.dortaro.safetymanager.db.FormCompletion;
import ca.dortaro.safetymanager.db.UserAcknowledgedDocument;
import ca.dortaro.safetymanager.helpers.locationserviceproviders.BingServiceProvider;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.radaee.pdf.Document;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.Closeable;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class DataSource extends Observable {
  /** JSON mapper used for the location service converter */
  private static final ObjectMapper defaultMapper = JsonHelper.getDefaultMapper();

  private abstract static class NetworkTaskToSignalDataOperation extends NetworkTask {
    private DataOperation operationToSignal;

    public NetworkTaskToSignalDataOperation(DataOperation operationToSignal) {
      super();
      this.operationToSignal = operationToSignal;
    }

    @Override
    protected void onPostExecute(Boolean success) {
      super.onPostExecute(success);
      // false is reported as a failure with a generic exception, because the task's own cause is
      // not passed on.
      if (success) {
        operationToSignal.signalOperationSuccess(this);
      } else {
        operationToSignal.signalOperationFailure(this, new Exception("Network task failed"));
      }
    }
  }

  private static class DownloadFormCompletionTask extends DownloadFileTask {
    DownloadFormCompletionTask(FormCompletion frm,
                               File dest, DataOperation signalOp) throws Exception {
      // Java requires super() to come first, so the call arguments are built before the checks
      // below can run. A missing user or company id is sent as 0 here, and the request is then
      // rejected by the exceptions that follow.
      super(DataSource.getAPI().getFormCompletionData(
              DataSource.getCurrentUser() == null ? 0 : DataSource.getCurrentUser().getId(),
              frm != null && frm.getCompanyId() != null ? frm.getCompanyId().intValue() : 0,
              frm != null ? frm.getId().intValue() : 0),
          dest, signalOp);

      if(DataSource.getCurrentUser() == null)
        throw new Exception("DownloadFormCompletion failed: User not logged in");

      if(frm == null)
        throw new Exception("DownloadFormCompletion failed: Invalid form details");

      if(frm.getCompanyId() == null || frm.getId() == null)
        throw new Exception("DownloadFormCompletion failed: Form never uploaded, can't be downloaded");
    }
  }

  public static class DataOperationWithResult<T> extends DataOperation {
    private T result;

    public T getResult() {
      return result;
    }

    public void setResult(T result) {
      this.result = result;
    }
  }

  private static class ResponseException extends Exception {
    private String msg;
    private ResponseException(String label, Response<?> response) {
      if(label==null)
        msg = "";
      else
        msg = label + ": ";
      if (response != null) {
        // Example message: "label: Server returned unexpected result: 404 Not Found", then CRLF
        // and the response headers.
        msg += "Server returned unexpected result: " +
            Integer.toString(response.raw().code()) + " " +
            response.raw().message() + "\r\n" +
            response.headers().toString();
      } else {
        msg += "Server returned null response";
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

  /** Static call to get an asset for a specific serial number asynchronously.
   * Loads from the server if the network is allowed, otherwise from the local store.
   * If the asset is not found, the operation signals failure with a null result.
   * @param serial The asset serial number to load
   * @return an operation to check on the progress and get the result
   */
  public static DataOperationWithResult<Asset> loadAsset(String serial) {
    DataOperationWithResult<Asset> resultOp = new DataOperationWithResult<>();

    if(NetworkHelper.getInstance().isNetworkAllowed())
      // start a load async operation on the asset #
      new GetAssetOperation(serial, resultOp).start();
    else {
      // Check the local store
      DataStore store = new DataStore();
      DataOperation op = new DataOperation();

      // add this to the operation chain (so it can be canceled)
      resultOp.add(op);

      // load the asset, getting a portable copy
      Asset result = store.getAssetFromSerial(serial);
      // The asset is detached here, so the result stays usable after the store's Realm is
      // released.
      if(result != null)
        result = store.getPortableCopy(result);
      resultOp.setResult(result);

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
    refreshList(FormCompletion.class);
    return createFormStore();
  }

  public static FormStore createFormStore() {
    return new FormStore() {
      @Override
      public FormCompletion getFormCompletion(int id) {
        FormCompletion result = null;

        Realm r = getRealm();
        FormCompletion frm = r.where(FormCompletion.class).equalTo(FormCompletion.FIELDS.id.toString(), Integer.valueOf(id)).findFirst();
        // The copy must be made before releaseRealm, because managed objects can no longer be read
        // once the Realm is released.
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
    return new DefaultAssignmentStore(getAPI(), getRealmProvider(), getFormStore(), NetworkHelper.getInstance(), getCurrentUser(), getLocalStore());
  }

  public static UserStore getServerStore() { return new ServerStore(getAPI()); }
  public static UserStore getLocalStore() { return new RealmUserStore(getRealmProvider()); }
  public static TeamStore getLocalTeamStore() { return new RealmTeamStore(getRealmProvider()); }
  public static ModuleAccessStore getModuleAccess() { return new RealmModuleAccessStore(getRealmProvider()); }
  public static LMSCourseStore getLMSCourseStore() { return new LMSCourseSyncStore(getRealmProvider(), getAPI(), NetworkHelper.getInstance()); }

  public FormCompletion getFormCompletionFromServerById(int formID) throws Exception {
    // Load by formID from the server, and store the result locally
    Call<FormCompletion> completionCall = getAPI().getFormCompletion(String.valueOf(formID));
    try {
      Response<FormCompletion> result = completionCall.execute();
      if (!result.isSuccessful()) {
        // A non-2xx reply is thrown with its status and headers, and nothing is stored locally.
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

  public static String getRootURL() {
    return "https://api.safetyvendor.example";

  }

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
        LoadObjects(doCall(allDocsCall, null).value, AcknowledgeableDocument.class, true);
        // Checked after the first download so a cancelled task stops before the per-user request
        // and the local sync.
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
        // Rows are indexed twice: by their own id, and by document id for rows the server may not
        // have matched by id. A server entry is matched by id first and by document id second.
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
          if (ack.getId() != null) {
            found = local.remove(ack.getId());
          }
          if (found == null && ack.getDocumentId() != null) {
            found = pendingNonUUID.remove(ack.getDocumentId());
          }
          // A locally modified match is left untouched, so the local edit wins over the server
          // copy until it is saved.
          if (found == null || !found.isLocallyModified()) {
            // ignore locally modified values, keep the local version instead.
            if (found != null) ack.copyUniqueKey(found);
            // Each row is written in its own transaction, so a failure partway keeps the rows
            // already written.
            r.beginTransaction();
            r.insertOrUpdate(ack);
            r.commitTransaction();
          }
        }

        // now remove the local entries that the server no longer lists
        for (UserAcknowledgedDocument entry : local.values()) {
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

    private DataOperationWithResult<Asset> resultOp;
    private String serial;

    GetAssetOperation(String serial, DataOperationWithResult<Asset> resultOp) {
      this.resultOp = resultOp;
      if(this.resultOp==null) this.resultOp = new DataOperationWithResult<>();
      this.resultOp.add(this);
      this.serial = serial;
    }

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
        // Only the first match is kept. Success needs a stored, non-null asset; a null from the
        // server or an empty list counts as failure.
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
      // Unlike GetAssetOperation, the task joins the chain only once it starts, not at
      // construction.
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
          // Without a full download, success is signalled but setResult is never called, so
          // getResult stays null.
          if(!doFullDownload) result=true;
          else {
            if(isCancelled()) throw cancelledException;
            // Throws if the user is not logged in or the form has no server ids. The catch below
            // turns that into a failed operation.
            DownloadFormCompletionTask task = new DownloadFormCompletionTask(
                frm, FileHelper.getStorageLocation(frm), signalOp);
            // Runs the download inside this background task and shares signalOp with it, so
            // cancelling the chain reaches both.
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

  public static class TempStore extends DataSource.DataStore {
    public TempStore() {
      super();
      mRealm = getTempStore();
    }

    public <T extends RealmModel> T extract(T src) {
      if(RealmObject.isManaged(src)) {
        // The copy is taken before deletion, because the managed object becomes invalid once it is
        // deleted.
        T result = mRealm.copyFromRealm(src);

        // now remove from the temp store
        try {
          mRealm.beginTransaction();
          RealmObject.deleteFromRealm(src);
          mRealm.commitTransaction();
        } catch(Exception e) {
          // If deletion fails, the transaction is rolled back, and the detached copy is still
          // returned while the row stays in the temp store.
          if(mRealm.isInTransaction()) mRealm.cancelTransaction();
        }
        src = result;
      }

      return src;
    }

    /**
     * Returns the managed instance, or null if the write failed. Managed input is returned as is,
     * without writing.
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

  public static class DataStore implements Closeable, JourneyItemsServerInterface, JourneyItemsDataStore, LocationService, CompanyMessageStore {
    /**
     * Weak references track live stores without keeping them from being collected.
     */
    private static CopyOnWriteArrayList<WeakReference<DataStore>> mInstances = new CopyOnWriteArrayList<WeakReference<DataStore>>();

    public <T extends RealmObject & ODataEntity> T findMatchForKey(String key, Class<T> type) {
      Object match = getKeyFromString(key, getUniqueKeyField(type));
      return DataSource.findMatchForKeyInRealm(match, type, mRealm);
    }

    public FormCompletion findFormCompletionForURL(String localURL) {
      FormCompletion result = null;
      try {
        // The URL field is looked up by name through reflection. Any failure is tracked and yields
        // null.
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
      return PendingSaves.contains(item);
    }

    /** Gets if the given item is local only, i.e. it has neither an entity id nor an entity tag */
    public <T extends RealmObject> boolean isLocalOnly(T item) {
      // Items that are not ODataEntity always count as local only. An empty entity tag counts as
      // no tag.
      if(item instanceof ODataEntity) {
        ODataEntity entity = (ODataEntity)item;
        if(entity.getEntityId()!=null || (entity.getEntityTag()!=null && !entity.getEntityTag().isEmpty()))
          return false;
      }
      return true;
    }

    public <T extends RealmModel> T getPortableCopy(T item) {
      if(item == null) return null;
      else if(RealmObject.isManaged(item)) {
        try {
          // Returns null if the copy fails. Unmanaged items are returned unchanged.
          return mRealm.copyFromRealm(item);
        } catch (Exception e) {
          // the object may have been unloaded before we finished getting a copy...
          return null;
        }
      } else return item;
    }

    private UserStore usersStore;

    /**
     * Each store holds its own Realm until it is released. finalize releases it as a last resort.
     */
    public DataStore() {
      mInstances.add(new WeakReference<DataStore>(this));
      mRealm = getRealm();
      usersStore = new RealmUserStore(getRealmProvider());

      OkHttpClient.Builder client = new OkHttpClient.Builder();
      mLocationServiceProvider = new BingServiceProvider(client.build(), JacksonConverterFactory.create(defaultMapper));
    }

    private LocationService mLocationServiceProvider;

    public Asset getAssetFromSerial(String SerialNumber) {
      // Returns a managed object tied to this store's Realm. Use getPortableCopy before the store
      // is closed.
      if((mRealm==null) || mRealm.isClosed() || (SerialNumber == null)) return null;
      return mRealm.where(Asset.class).equalTo(Asset.FIELDS.serialNumber.getName(), SerialNumber).findFirst();
    }

    public PDFDocument getDocument(FormCompletion mCurrentForm) {
      if((mRealm==null) || mRealm.isClosed() || (mCurrentForm == null)) return null;
      PDFDocument result = null;
      try {
        // get the current form PDF helper
        File mCurrentFormFile = FileHelper.getStorageLocation(mCurrentForm);

        // look up the stored metadata for the PDF and return a copy
        if (mCurrentFormFile != null && mCurrentFormFile.exists()) {
          result = findInRealm(new PDFDocument(mCurrentFormFile.getAbsolutePath()), mRealm, PDFDocument.class);
          if(result != null) result = mRealm.copyFromRealm(result);
        }
      } catch(Exception e) {
        // log any errors to Insights
        InsightHelper.trackEvent("Data.getDocument(): error getting metadata: " + e.getMessage());
      }
      return result;
    }

    public PDFDocument getDocument(Document pdf) {
      if((mRealm==null) || mRealm.isClosed() || (pdf == null)) return null;
      PDFDocument result = null;
      try {
        result = findInRealm(new PDFDocument(pdf), mRealm, PDFDocument.class);
        if(result != null) {
          result = mRealm.copyFromRealm(result);
          // The open document is attached to the detached copy after copyFromRealm.
          result.attachDoc(pdf);
        }
      } catch (Exception e) {
        InsightHelper.trackEvent("Data.getDocument(): error getting metadata: " + e.getMessage());
      }
      return result;
    }

    @Override
    protected void finalize() throws Throwable {
      try {
        if (mRealm != null) releaseRealm(mRealm);
      } catch(Exception e) {
        // nothing we can do here
      }
    }
  }
}
