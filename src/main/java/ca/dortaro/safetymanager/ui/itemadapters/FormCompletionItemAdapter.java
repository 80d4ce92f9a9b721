package ca.dortaro.safetymanager.ui.itemadapters;

import ca.dortaro.safetymanager.db.FormCompletion;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.FileHelper;
import ca.dortaro.safetymanager.helpers.UserAccess;

import java.io.File;

/**
 * Single shared instance, since the constructor is private.
 */
public class FormCompletionItemAdapter extends ItemAdapter<FormCompletion> {

    private static FormCompletionItemAdapter mInstance = new FormCompletionItemAdapter();

    public static FormCompletionItemAdapter getInstance() {
        return mInstance;
    }

    private FormCompletionItemAdapter() {
        super(FormCompletion.class);
    }

    @Override
    protected DataSource.DataOperation getDownloadOperation(final FormCompletion item) {
        final DataSource.DataOperationWithResult metadataLoad
                = DataSource.refreshFormCompletion(item);
        if (metadataLoad == null) {
            return null;
        }
        DataSource.DataOperation rval = new DataSource.DataOperationWithResult<FormCompletion>() {
            DataSource.DataOperation downloadOperation = null;
            // Placeholder operation that keeps the combined operation from finishing until the
            // metadata step has decided whether the download starts.
            Object sentinelOperation = new Object();
            DataSource.OperationListener listener = new DataSource.OperationListener() {
                @Override
                public void Success(DataSource.DataOperation op) {
                    if (op == metadataLoad) {
                        // The result comes from the refreshed metadata before the download is
                        // attempted.
                        setResult((FormCompletion) metadataLoad.getResult());
                        // If successful, start the document download
                        downloadOperation = DataSource.DownloadFormCompletion(item,
                                FileHelper.getStorageLocation(item));
                        if (downloadOperation != null) {
                            // The same listener watches the download, so a download failure also
                            // runs the cleanup in Error.
                            downloadOperation.addListener(this);
                            add(downloadOperation);
                        } else {
                            Object op1 = sentinelOperation;
                            sentinelOperation = null;
                            signalOperationFailure(op1,
                                    new Exception("Unable to download PDF"));
                            return;
                        }

                        signalOperationSuccess(sentinelOperation);
                        // Cleared so a later Error does not signal the sentinel a second time.
                        sentinelOperation = null;
                    }
                }

                @Override
                public void Error(DataSource.DataOperation op) {
                    // If loading file metadata or downloading failed clean up the mess
                    // and fail the download operation.
                    // Set result to failed
                    setResult(null);
                    // Tell listeners the operation failed
                    if (sentinelOperation != null) {
                        // The sentinel is cleared before signalling, so a re-entrant Error call
                        // finds it null and signals only once.
                        Object op1 = sentinelOperation;
                        sentinelOperation = null;
                        signalOperationFailure(op1, new Exception("Failure"));
                    }
                    // Cancel the rest of the operations if they are still running.
                    metadataLoad.cancel();
                    if (downloadOperation != null) {
                        downloadOperation.cancel();
                    }
                    // Delete the file if it exists
                    File downloadFile = FileHelper.getStorageLocation(item);
                    if (downloadFile != null && downloadFile.exists()) {
                        downloadFile.delete();
                    }
                }
            };

            {
                // The listener is attached to both the metadata step and the combined operation,
                // so a failure in either runs the cleanup. The sentinel is given weight 1.
                metadataLoad.addListener(listener);
                this.addListener(listener);
                this.addOperation(sentinelOperation, 1);
            }
        };
        // The metadata step is added only after the initializer has attached its listener.
        rval.add(metadataLoad);
        return rval;
    }

    @Override
    protected void startDeleteOperation(FormCompletion item) {

        // The item is removed from both the persistent store and the temporary store. Each store
        // is closed right after use.
        DataSource.DataStore d = new DataSource.DataStore();
        d.removeItem(item);
        d.close();
        d = new DataSource.TempStore();
        d.removeItem(item);
        d.close();
    }

    @Override
    public boolean isDeletable(FormCompletion item) {
        // Only users with full access may delete
        return UserAccess.getAccessLevel(FormCompletion.class) == UserAccess.accessLevel.fullAccess;
    }

    @Override
    public boolean isDownloadNeeded(FormCompletion item) {
        if (item.getURL() == null) {
            return false;
        }
        File location = FileHelper.getStorageLocation(item);
        // Needed only when there is a URL and no local file. A null storage location counts as no
        // file.
        return !(location != null && location.exists()) && item.getURL() != null;
    }

    @Override
    public boolean isDownloadable(FormCompletion item) {
        // Only items that already have a server id can be downloaded. A dynamic form (no URL) has
        // no PDF: opening it loads it through Repository.
        return item.getId() != null && item.getURL() != null;
    }

    @Override
    public boolean isSaveable(FormCompletion item) {
        // A dynamic form (no URL) has no PDF to upload; the list's sync sends it through Repository.
        if (item.getURL() == null) {
            return false;
        }
        if (isDownloadNeeded(item)) {
            return false; // Check to see if the item isn't downloaded yet
        }

        // Besides the file being local, saving requires full access to form completions.
        return UserAccess.getAccessLevel(FormCompletion.class) ==
                        UserAccess.accessLevel.fullAccess;
    }

    @Override
    public String toString(FormCompletion item) {
        if (item == null) {
            return "Invalid form";
        } else {
            return item.toString();
        }
    }

    @Override
    public boolean isAnyConflict(FormCompletion item) {
        // Form completions never report conflicts.
        return false;
    }

    @Override
    public boolean isLargeDataNeededForSave(FormCompletion item) {
        // Saving always needs the large data.
        return true;
    }
}
