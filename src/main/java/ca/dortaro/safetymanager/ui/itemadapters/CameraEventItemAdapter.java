/*
 * ItemAdapter for camera events. They are deletable and downloadable but not saveable. The media
 * is fetched through DataSource, and deleting only removes the local media file.
 */
package ca.dortaro.safetymanager.ui.itemadapters;

import ca.dortaro.safetymanager.db.CameraEvent;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.FileHelper;

import java.io.File;

public class CameraEventItemAdapter extends ItemAdapter<CameraEvent> {
    public CameraEventItemAdapter(Class<CameraEvent> type) {
        super(type);
    }

    @Override
    public boolean isDeletable(CameraEvent item) {
        return true;
    }

    @Override
    public boolean isSaveable(CameraEvent item) {
        return false;
    }

    @Override
    public boolean isDownloadable(CameraEvent item) {
        return true;
    }

    @Override
    protected DataSource.DataOperation getDownloadOperation(CameraEvent item) {
        return DataSource.DownloadCameraEventMedia(item);
    }

    @Override
    public boolean isDownloadNeeded(CameraEvent item) {
        File f = FileHelper.getStorageLocation(item);
        // A missing or zero-length file means a download is needed, so an empty file left on disk
        // is fetched again.
        if (f == null || !f.exists() || f.length() == 0) {
            return true;
        }

        return false;
    }

    @Override
    protected void startDeleteOperation(CameraEvent item) {
        if (item != null) {
            File f = FileHelper.getStorageLocation(item);
            if (f != null && f.exists()) {
                f.delete();
            }
        }
    }
}
