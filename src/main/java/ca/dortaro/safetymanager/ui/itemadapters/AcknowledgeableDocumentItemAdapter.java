/*
 * Single shared ItemAdapter for acknowledgeable documents. They can be downloaded but are never
 * saved. DownloadPolicyDocument writes into the FileHelper storage location, and a new download is
 * wanted only when no file exists there.
 */
package ca.dortaro.safetymanager.ui.itemadapters;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.db.AcknowledgeableDocument;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.FileHelper;
import ca.dortaro.safetymanager.helpers.ObjectHelper;

import java.io.File;

public class AcknowledgeableDocumentItemAdapter extends ItemAdapter<AcknowledgeableDocument>{

    /**
     * Created eagerly, and the constructor is private, so getInstance always returns this one
     * object.
     */
    private static AcknowledgeableDocumentItemAdapter smInstance = new AcknowledgeableDocumentItemAdapter();

    public static AcknowledgeableDocumentItemAdapter getInstance() {
        return smInstance;
    }

    @Override
    public boolean isDownloadable(AcknowledgeableDocument item) {
        return true;
    }

    @Override
    public boolean isSaveNeeded(AcknowledgeableDocument item) {
        return false;
    }

    @Override
    public boolean isLargeDataNeededForSave(AcknowledgeableDocument item) {
        return super.isLargeDataNeededForSave(item);
    }

    @Override
    protected DataSource.DataOperation getDownloadOperation(AcknowledgeableDocument item) {
        if (item == null) {
            return null;
        }

        return DataSource.DownloadPolicyDocument(item, FileHelper.getStorageLocation(item));
    }

    @Override
    protected DataSource.DataOperationWithResult<AcknowledgeableDocument> getSaveOperation(AcknowledgeableDocument item) {
        // There is no save operation, which matches isSaveNeeded always returning false.
        return null;
    }

    @Override
    public boolean isDownloadNeeded(AcknowledgeableDocument item) {
        if (item == null) {
            return false;
        }

        // A null item needs nothing. A null storage location or a missing file needs a download.
        // Any existing file, even an empty one, counts as already downloaded.
        File f = FileHelper.getStorageLocation(item);
        if (f == null || !f.exists()) {
            return true;
        }

        return false;
    }

    @Override
    public String toString(AcknowledgeableDocument item) {
        // A null item is shown with a localized "unavailable" label instead of a name.
        if (item == null) {
            return ObjectHelper.getStringResource(R.string.labelUnavailablePolicy).toString();
        }

        return item.getName();
    }

    private AcknowledgeableDocumentItemAdapter() {
        super(AcknowledgeableDocument.class);
    }
}
