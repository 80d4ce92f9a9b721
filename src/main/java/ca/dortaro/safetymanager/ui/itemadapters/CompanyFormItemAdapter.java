/*
 * Single shared ItemAdapter for company form templates. Templates are downloadable but cannot be
 * deleted, saved or put in conflict. DownloadFormTemplate writes into the FileHelper storage
 * location, and a download is needed when a URL exists but the local file is missing or empty.
 */
package ca.dortaro.safetymanager.ui.itemadapters;

import ca.dortaro.safetymanager.db.CompanyForm;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.FileHelper;

import java.io.File;

public class CompanyFormItemAdapter extends ItemAdapter<CompanyForm> {

    /**
     * Created eagerly behind a private constructor, so getInstance always yields this one adapter.
     */
    private static CompanyFormItemAdapter mInstance = new CompanyFormItemAdapter();

    private CompanyFormItemAdapter() {
        super(CompanyForm.class);
    }

    public static CompanyFormItemAdapter getInstance() {
        return mInstance;
    }

    @Override
    public boolean isDeletable(CompanyForm item) {
        return false;
    }

    @Override
    public boolean isAnyConflict(CompanyForm item) {
        return false;
    }

    @Override
    public boolean isSaveable(CompanyForm item) {
        return false;
    }

    @Override
    public boolean isDownloadable(CompanyForm item) {
        return true;
    }

    @Override
    protected DataSource.DataOperation getDownloadOperation(CompanyForm item) {
        return DataSource.DownloadFormTemplate(item, FileHelper.getStorageLocation(item));
    }

    @Override
    protected DataSource.DataOperationWithResult<CompanyForm> getSaveOperation(CompanyForm item) {
        return null;
    }

    @Override
    public boolean isDownloadNeeded(CompanyForm item) {
        // A form without a URL is never downloaded. The item is dereferenced here, so it must not
        // be null.
        if (item.getUrl() == null) {
            return false;
        }

        File f = FileHelper.getStorageLocation(item);
        // A zero-length file counts as missing, so an empty template file is downloaded again.
        if (f == null || !f.exists() || f.length() == 0) {
            return true;
        }

        return false;
    }

    @Override
    public String toString(CompanyForm item) {
        // A null form is labelled "Invalid form"; otherwise the form's own toString is used.
        if (item == null) {
            return "Invalid form";
        }

        return item.toString();
    }
}
