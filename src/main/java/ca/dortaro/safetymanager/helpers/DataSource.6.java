package ca.dortaro.safetymanager.helpers;
import android.os.Bundle;
import ca.dortaro.safetymanager.data.LibraryFolder;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.data.ODataList;
import ca.dortaro.safetymanager.data.PDFDocument;
import ca.dortaro.safetymanager.db.AcknowledgeableDocument;
import ca.dortaro.safetymanager.db.CameraEvent;
import ca.dortaro.safetymanager.db.CompanyForm;
import ca.dortaro.safetymanager.db.Course;
import ca.dortaro.safetymanager.db.FormCompletion;
import ca.dortaro.safetymanager.db.Journey;
import ca.dortaro.safetymanager.db.LibraryEntry;
import ca.dortaro.safetymanager.db.PicklistItem;
import ca.dortaro.safetymanager.db.ScheduledItem;
import ca.dortaro.safetymanager.db.ScheduledItemDay;
import ca.dortaro.safetymanager.db.User;
import ca.dortaro.safetymanager.db.UserAcknowledgedDocument;
import ca.dortaro.safetymanager.db.UserCompletedCertificates;
import ca.dortaro.safetymanager.db.UserExemptedCertificates;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmObject;
import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Response;

public class DataSource extends Observable {

  /**
   * Time each type's list was last refreshed. It is stamped when a load starts, not when it
   * finishes.
   */
  private static Map<Class<?>, Date> lastRefresh = new HashMap<>();
  /**
   * Operations still in flight, keyed by type. A second caller for the same type gets the existing
   * operation instead of starting another download.
   */
  private static Map<Class<?>, DataOperation> refreshOps = new HashMap<>();

  /**
   * Provides progress on an asynchronous operation. Returns a result.
   */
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
   * A data operation that always succeeds
   */
  private static class SuccessDataOperation extends SuccessDataOperationWithResult<Void> {
    private SuccessDataOperation() {
      super(null);
    }
  }

  /**
   * A data operation that always fails
   */
  private static class FailDataOperation extends FailDataOperationWithResult<Void> {
    private FailDataOperation(final Throwable err) {
      super(err);
    }
  }

  private interface NotificationHandler<T extends RealmObject & ODataEntity> {
    void itemUpdated(T item);

    void itemToBeRemoved(T item);

    void itemAdded(T item);
  }

  /**
   * Objects that want to receive notification of progress should extend OperationListener
   */
  public abstract static class OperationListener {

    /**
     * Called when operation could not be completed
     */
    public void Error(DataOperation op) {
    }

    /**
     * Called during progress of operation
     */
    public void Progress(DataOperation op, double percentIncrease, double percentDone) {
    }

    /**
     * Called when operation completed successfully
     */
    public void Success(DataOperation op) {
    }
  }

  /**
   * Refreshes the local list of entities of the given type from the server, if needed
   *
   * @param type  Type of entity to load (list of)
   * @param force Refresh even if the list is not expired
   * @return Progress tracking operation; it fails if there is no list endpoint for the type
   */
  public static synchronized <T extends RealmModel> DataOperation refreshList(final Class<T> type, Boolean force) {
    if (type == null) {
      InsightHelper.trackTrace("DataSource.refreshList(null): fail");
      return new FailDataOperation(new Exception("Invalid type"));
    }
    InsightHelper.trackTrace("DataSource.refreshList(" + type.getSimpleName() + ")");
    // Concurrent callers share one operation and see the same progress and outcome.
    if (refreshOps.get(type) != null) {
      InsightHelper.trackTrace("DataSource.Data.refreshList(" + type.getSimpleName() + "): refresh already in progress");
      return refreshOps.get(type);
    } else if (!force && !isRefreshNeeded(type)) {
      InsightHelper.trackEvent("DataSource.Data.refreshList(" + type.getSimpleName() + "): list is up to date, no refresh needed.");
      return new SuccessDataOperation();
    } else {
      InsightHelper.trackEvent("DataSource.Data.refreshList(" + type.getSimpleName() + "): list has expired, refreshing it");
      final DataOperation retVal = new DataOperation();

      final User curUser = getCurrentUser();

      if (curUser == null) {
        InsightHelper.trackTrace("DataSource.refreshList: no user logged in");
        retVal.add(new FailDataOperation(new Exception("No user logged in")));
      } else if (!NetworkHelper.getInstance().isNetworkAllowed()) {
        InsightHelper.trackTrace("DataSource.refreshList: network unavailable");
        // Being offline is reported as success, so callers keep the cached list without seeing an
        // error.
        retVal.add(new SuccessDataOperation());
      } else {
        // The operation is registered only when real work will run. The no-user and offline
        // branches above never enter refreshOps.
        refreshOps.put(type, retVal);

        Object work = null;
        // The previous timestamp is kept so a failed load can report the old refresh time instead
        // of the new one.
        final Date prevRefresh = lastRefresh.get(type);
        lastRefresh.put(type, new Date());

        // Reports the outcome of a background load to the returned operation
        class LocalListener extends OperationListener {
          /**
           * This is the key under which the work was registered via addOperation below. Success
           * and failure must pass the same object or the completion will not match.
           */
          private final Object operation;

          LocalListener(Object operation) {
            this.operation = operation;
          }

          @Override
          public void Success(DataOperation op) {
            // Success reports the current time for the type; Error reports prevRefresh.
            signalTypeListUpdated(type, new Date());
            retVal.signalOperationSuccess(operation);
          }

          @Override
          public void Error(DataOperation op) {
            signalTypeListUpdated(type, prevRefresh);
            retVal.signalOperationFailure(operation, op != null ? op.getReasonForError() : null);
          }
        }

        if (type == CameraEvent.class) {
          work = new Runnable() {
            @Override
            public void run() {
              LocalListener listener = new LocalListener(this);
              try {
                // Both an update and a removal drop the local item; newly added items need no
                // extra handling.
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
          work = new Runnable() {
            @Override
            public void run() {
              // Only the first 50 completions are requested (skip 0, take 50).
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
          // LoadCompanyPolicies is not a Runnable and is started right here. It is still handed to
          // retVal as work below but is not posted to the background.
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
              // Unlike LocalListener, op is dereferenced without a null check.
              retVal.signalOperationFailure(loadOperation, op.getReasonForError());
            }
          });
        } else if (type == Course.class) {
          work = new Runnable() {
            @Override
            public void run() {
              OperationListener listener = new LocalListener(this);
              Realm courseRealm = null;
              try {
                // All three lists must be loaded before the cross-references below are rebuilt
                // from the stored rows.
                LoadObjects(getAPI().getCourses(), Course.class, true);
                LoadObjects(getAPI().getExemptedCourses("UserId eq " + curUser.getId()),
                        UserExemptedCertificates.class, true);
                LoadObjects(getAPI().getCompletedCourses("UserId eq " + curUser.getId()),
                        UserCompletedCertificates.class, true);

                courseRealm = getRealm();
                // Completion and exemption links are rebuilt in one transaction. Certificates
                // whose course is not stored are skipped.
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
          // Seeds a folder when none exist, so the background refresh below has a folder to find.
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
                // Library and picklist loads signal retVal directly and do not call
                // signalTypeListUpdated.
                retVal.signalOperationSuccess(this);
              } catch (Exception e) {
                InsightHelper.trackEvent("DataSource.refreshList(Library) error: " + e.getMessage());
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
                retVal.signalOperationSuccess(this);
              } catch (Exception e) {
                InsightHelper.trackTrace("DataSource.refreshList(PicklistItem): failure " + e.getMessage());
                retVal.signalOperationFailure(this, e);
              }
            }
          };
        }

        // work stays null for any type without a branch above, and the operation then fails with
        // "No load operation defined".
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

  private static class ResponseException extends Exception {

    private String msg;

    /**
     * Builds e.g. "Can't get files in folder: Server returned unexpected result: 404 Not Found"
     * followed by CRLF and the response headers. A null msg drops the prefix and its ": ".
     */
    private ResponseException(String msg, Response<?> response) {
      if (msg == null) {
        this.msg = "";
      } else {
        this.msg = msg + ": ";
      }

      if (response != null) {
        this.msg += "Server returned unexpected result: " +
                Integer.toString(response.raw().code()) + " " +
                response.raw().message() + "\r\n" +
                response.headers().toString();
      } else {
        this.msg += "Server returned null response";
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

  /**
   * Fetches all the files in a folder (and sub-folders) and adds / removes / updates them.
   * It will not remove files that are locally modified.
   *
   * @param fldr Folder that we are requesting an update from the server
   * @return True if both the files and the sub-folders were refreshed
   */
  public static boolean refreshLibraryFolder(LibraryFolder fldr) {
    if (fldr == null) {
      return false;
    }
    boolean ok = true;

    // Ensure that the folder is attached to our realm, at least for the rest of this thread
    Realm libraryRealm = getRealm();
    // An unmanaged folder is copied into the realm first, so the file and folder links below are
    // stored.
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
    for (LibraryEntry file : fldr.getFiles()) {
      if (file != null && file.getFilename() != null) {
        clearCache.put(file.getFilename(), file);
      }
    }

    try {
      SaveTrackingDataTask.setPaused(true);
      // Matches the folder path with and without a trailing slash. Single quotes are doubled for
      // the OData string literal, e.g. O'Brien becomes 'O''Brien'.
      Response<ODataList<LibraryEntry>> response = getAPI().getFilesInFolder("Folder eq '" + fldr.getPath().replace("'", "''") + "' or Folder eq '" + fldr.getPath().replace("'", "''") + "/'").execute();
      SaveTrackingDataTask.setPaused(false);
      if (response.body() != null && response.body().value != null) {
        for (LibraryEntry file : response.body().value) {
          if (file != null && file.getFilename() != null) {
            clearCache.remove(file.getFilename());

            // One transaction per file, so files already stored stay committed if a later one
            // fails.
            libraryRealm.beginTransaction();
            LibraryEntry added = libraryRealm.copyToRealmOrUpdate(file);
            added.setFolder(fldr);
            fldr.addFile(added, true);
            libraryRealm.commitTransaction();
          }
        }
        // Clear old unused files, don't remove files that are "Locally modified"
        for (Map.Entry<String, LibraryEntry> file : clearCache.entrySet()) {
          // Locally modified files are kept even when the server no longer lists them.
          if (file.getValue() != null && !file.getValue().isLocallyModified()) {
            libraryRealm.beginTransaction();
            fldr.removeFile(file.getValue());
            file.getValue().deleteFromRealm();
            libraryRealm.commitTransaction();
          }
        }
      } else {
        // Any file failure still lets the sub-folder refresh below run; only ok becomes false.
        throw new ResponseException("Can't get files in folder", response);
      }
    } catch (Exception e) {
      InsightHelper.trackTrace("DataSource.refreshLibraryFolder(" + fldr.getPath() + ") folder refresh failed: " + e.toString());
      ok = false;
    }
    try {
      // startswith returns every descendant folder, not just direct children.
      Call<ODataList<LibraryEntry>> call = getAPI().getSubfolders("startswith(Folder, '" + fldr.getPath().replace("'", "''") + "')");
      Response<ODataList<LibraryEntry>> response;
      SaveTrackingDataTask.setPaused(true);
      response = call.execute();
      SaveTrackingDataTask.setPaused(false);

      if (response != null && response.body() != null && response.isSuccessful()) {
        libraryRealm.beginTransaction();
        for (LibraryEntry subfldr : response.body().value) {
          String path = "";
          if (subfldr.getFolderName() != null) {
            if (subfldr.getFolderName().startsWith(fldr.getPath())) {
              // The parent path is cut off, e.g. parent "Safety" and folder "Safety/Forms" give
              // "Forms". Names outside the parent give an empty path and are skipped.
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
        // Recursion may delete the sub-folder itself (see the empty-folder check), which is why
        // its validity is tested next. Its boolean result is not used, so ok covers only this
        // folder's own requests.
        refreshLibraryFolder(subFolder);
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
    // The event is always raised. The folder path is attached only if the folder still exists
    // after the cleanup above.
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

  public DataOperationWithResult<List<FormCompletion>> filterCompletedFormsByTag(String tag) {
    DataOperationWithResult<List<FormCompletion>> results = new DataOperationWithResult<>();
    try {
      FormQueryLoader op = new FormQueryLoader(tag, results);
      results.add(op);
      op.execute();
    } catch (Exception e) {
      InsightHelper.trackException("DataSource.filterCompletedFormsByTag: failure", e);
      // Returns null rather than a failed operation if the loader cannot be started.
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
    // Returns null when the day has no form completion to download.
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
        // The task could not be created, so a fresh key is used to record the failure on op.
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
    // A missing reference or id gives null, not a failed operation.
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
          // On failure the result is null and the operation signals failure with the exception.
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

  private static boolean SavePDFDocument(PDFDocument doc) {
    if (doc == null) {
      return false;
    }
    try {
      File attachLocation = FileHelper.getAttachmentsLocation(doc);
      Map<String, File> attachments = new HashMap<>();
      // Keyed by absolute path, so stored attachment filenames only match when they are absolute
      // paths too.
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
      // Errors are only traced. Any non-null doc returns true, even if cleanup failed.
      InsightHelper.trackTrace("SavePDFDocument error: " + e.getMessage());
    }
    return true;
  }


  public static DataOperationWithResult<FormCompletion> getFormCompletion(int serverId) {
    // Attachments are fetched by default.
    return getFormCompletion(serverId, true);
  }

  public static DataOperationWithResult<FormCompletion> getFormCompletion(int serverId, boolean getAttachments) {
    DataOperationWithResult<FormCompletion> res = new DataOperationWithResult<>();
    Realm localRealm = getRealm();
    FormCompletion noResult = localRealm.where(FormCompletion.class).equalTo(FormCompletion.FIELDS.id.toString(), serverId).findFirst();
    if (noResult != null) {
      // Detached copy, so the result stays usable after the realm is released below.
      noResult = localRealm.copyFromRealm(noResult);
    }
    // A locally modified copy is never replaced from the server. Offline, the local copy (possibly
    // null) is returned as an immediate success.
    if (NetworkHelper.getInstance().isNetworkAllowed() && (noResult == null || !noResult.isLocallyModified())) {
      GetFormCompletionTask op = new GetFormCompletionTask(res, serverId, getAttachments);
      // Callers can read the local copy right away, before the server task finishes.
      res.setResult(noResult);
      res.add(op);
      op.start();
    } else {
      // Placeholder key so the operation has one step to complete and succeeds at once.
      Object obj = new Object();
      res.addOperation(obj, 1);
      res.setResult(noResult);
      res.signalOperationSuccess(obj);
    }
    releaseRealm(localRealm);
    return res;
  }
}
