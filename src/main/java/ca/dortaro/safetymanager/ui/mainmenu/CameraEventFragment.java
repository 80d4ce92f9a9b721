/*
 * Lists recorded camera events through the generic ItemListFragment, supplying a
 * CameraEventItemAdapter and feeding it an array of events read from a DataSource store. onCreate
 * opens the store and registers the fragment as a DataSource observer. onResume and every
 * CameraEvent data event call setCurrentItems to refresh the list, and onDestroy closes the store
 * and unregisters. Tapping an event plays its stored file as video in MediaActivity, and the
 * remove menu action deletes it through the item adapter.
 */
package ca.dortaro.safetymanager.ui.mainmenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.db.CameraEvent;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.FileHelper;
import ca.dortaro.safetymanager.ui.DataObjectViewHolder;
import ca.dortaro.safetymanager.ui.ItemListFragment;
import ca.dortaro.safetymanager.ui.dialogs.MediaActivity;
import ca.dortaro.safetymanager.ui.itemadapters.CameraEventItemAdapter;
import ca.dortaro.safetymanager.ui.itemadapters.ItemAdapter;

import java.io.File;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Fragment listing recorded camera events.
 */
public class CameraEventFragment extends ItemListFragment<CameraEvent> implements Observer {

    // access to the stored camera data
    DataSource.DataStore dataStore = null;

    @Override
    protected Class<CameraEvent> getItemClass(){

        return CameraEvent.class;
    }

    @Override
    protected boolean onMenuItemSelected(CameraEvent item, MenuItem mi, DataObjectViewHolder<CameraEvent> holder) {
        if (mi != null) {
            switch (mi.getItemId()) {
                // Remove deletes the event through the item adapter and refreshes that row by its
                // adapter position; any other action goes to the base class.
                case R.id.data_object_remove:
                    super.getItemAdapter().Delete(item);
                    super.getListView().getAdapter().notifyItemChanged(holder.getAdapterPosition());
                    return true;
            }
        }

        return super.onMenuItemSelected(item, mi, holder);
    }

    @Override
    protected ItemAdapter<CameraEvent> initItemAdapter() {

        return new CameraEventItemAdapter(CameraEvent.class);
    }

    @Override
    protected void onItemSelected(CameraEvent item, DataObjectViewHolder<CameraEvent> holder) {

        File destLocation = FileHelper.getStorageLocation(item);
        // Playback starts only when the stored file exists and is non-empty; otherwise the tap
        // does nothing.
        if(destLocation != null && destLocation.exists() && destLocation.length() > 0){

            Intent intent = new Intent(getContext(), MediaActivity.class);
            intent.putExtra(MediaActivity.FILE_EXTRA, destLocation.getAbsolutePath());
            // Camera event files are always opened as video.
            intent.putExtra(MediaActivity.IS_VIDEO_EXTRA, true);

            startActivity(intent);
        }
    }

    @Override
    public void update(Observable o, Object arg) {

        if(arg instanceof DataSource.DataSourceEvent){

            DataSource.DataSourceEvent ev = (DataSource.DataSourceEvent)arg;

            // Reacts only to CameraEvent changes, and only once onCreate has created the store.
            if(ev.getAffectedClass() == CameraEvent.class && dataStore != null){

                setCurrentItems();
            }
        }
    }


    @Override
    public void onDestroy() {

        // The base class is torn down first; then the store is closed and the observer removed.
        super.onDestroy();

        if(dataStore != null){
            dataStore.close();
        }

        DataSource.getInstance().deleteObserver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);

        dataStore = new DataSource.DataStore();
        DataSource.getInstance().addObserver(this);
    }

    @Override
    public void onResume(){

        super.onResume();

        // The add button is hidden on every resume.
        setAddItemVisible(false);

        setCurrentItems();

        setTitle(R.string.cameraName);
    }


    /**
     * Copies the store's events into an array for setItems. A missing store or a null list leaves
     * the current items unchanged.
     */
    private void setCurrentItems(){

        DataSource.DataStore ds = dataStore;
        if(ds != null){

            List<CameraEvent> items = ds.getCameraEvents();

            if(items != null){

                CameraEvent[] itemSet = new CameraEvent[items.size()];
                items.toArray(itemSet);

                setItems(itemSet);
            }
        }
    }
}
