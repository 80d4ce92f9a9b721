/*
 * Adapter for scheduled items, which are always downloadable but can be saved only with full
 * access to the ScheduledItem type. A download first deletes any stored record matching the item's
 * key and then asks DataSource to fetch the item again.
 */
package ca.dortaro.safetymanager.ui.itemadapters;

import ca.dortaro.safetymanager.db.ScheduledItem;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.DataSource.DataOperation;
import ca.dortaro.safetymanager.helpers.UserAccess;

public class ScheduledItemAdapter extends ItemAdapter<ScheduledItem>
{
    private static ScheduledItemAdapter mInstance = new ScheduledItemAdapter();
    public static ScheduledItemAdapter getInstance()
    {
        return mInstance;
    }
    private ScheduledItemAdapter()
    {
        super(ScheduledItem.class);
    }
    @Override
    public boolean isSaveable(ScheduledItem item)
    {
        return (UserAccess.getAccessLevel(ScheduledItem.class) == UserAccess.accessLevel.fullAccess);
    }
    @Override
    protected DataOperation getDownloadOperation(ScheduledItem item)
    {
        DataSource.DataStore ds = new DataSource.DataStore();
        String startKey = DataSource.getKey(item);
        // An item without a key has no stored match to clear, so the download starts without
        // removing anything.
        if (startKey != null)
        {
            ScheduledItem toRemove = ds.findMatchForKey(startKey, ScheduledItem.class);
            if (toRemove != null) ds.removeItem(toRemove);
        }
        ds.close();

        return DataSource.DownloadScheduledItem(item);
    }
    @Override
    public boolean isDownloadable(ScheduledItem item)
    {
        return true;
    }
}
