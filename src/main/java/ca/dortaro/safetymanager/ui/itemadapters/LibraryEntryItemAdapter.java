/*
 * Adapter for library entries, which can always be downloaded. A download fetches the entry's file
 * into the location FileHelper gives for it, and the single instance registers itself when the
 * class loads.
 */
package ca.dortaro.safetymanager.ui.itemadapters;

import ca.dortaro.safetymanager.db.LibraryEntry;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.DataSource.DataOperation;
import ca.dortaro.safetymanager.helpers.FileHelper;

import java.io.File;

public class LibraryEntryItemAdapter extends ItemAdapter<LibraryEntry>
{
    private static LibraryEntryItemAdapter mInstance = new LibraryEntryItemAdapter();

    private LibraryEntryItemAdapter()
    {
        super(LibraryEntry.class);
    }

    @Override
    public boolean isDownloadNeeded(LibraryEntry item)
    {
        File fileObj = FileHelper.getStorageLocation(item);
        // With no storage location nothing can be checked, so no download is reported as needed;
        // otherwise the file's absence decides.
        if(fileObj == null) return false;

        return !fileObj.exists();
    }

    @Override
    protected DataOperation getDownloadOperation(LibraryEntry item)
    {
        return DataSource.DownloadLibraryEntry(item, FileHelper.getStorageLocation(item));
    }

    @Override
    public boolean isDownloadable(LibraryEntry item)
    {
        return true;
    }

    @Override
    public String toString(LibraryEntry data)
    {
        return data.getFilename();
    }

    public static LibraryEntryItemAdapter getInstance()
    {
        return mInstance;
    }
}
