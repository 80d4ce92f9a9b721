/*
 * Adapter for scheduled-item days, whose downloadable data is the attached form completion.
 * isDownloadable and isDownloadNeeded decide from the form completion id, the linked form
 * completion and its stored file. getDownloadOperation fetches the completion and, on success,
 * copies the day as stored into the TempStore. Saving and deleting start nothing for this type.
 * DownloadDayTask is a background task that fetches a missing form completion, blocking on a
 * monitor until the fetch reports back, and then starts a refresh of that completion.
 */
package ca.dortaro.safetymanager.ui.itemadapters;

import android.os.AsyncTask;

import ca.dortaro.safetymanager.db.ScheduledItemDay;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.DataSource.DataOperation;
import ca.dortaro.safetymanager.helpers.DataSource.DataOperationWithResult;
import ca.dortaro.safetymanager.helpers.FileHelper;
import ca.dortaro.safetymanager.helpers.UserAccess;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ScheduledItemDayItemAdapter extends ItemAdapter<ScheduledItemDay>
{
    private static ScheduledItemDayItemAdapter mInstance = new ScheduledItemDayItemAdapter();
    private static Executor dayDownloader = Executors.newSingleThreadExecutor();
    private static Set<AsyncTask<?, ?, ?>> downloads = new HashSet<>();

    public static ScheduledItemDayItemAdapter getInstance()
    {
        return mInstance;
    }

    private ScheduledItemDayItemAdapter()
    {
        super(ScheduledItemDay.class);
    }

    @Override
    public boolean isDownloadable(ScheduledItemDay item)
    {
        // Because && binds tighter than ||, this is true when an id is set but the completion
        // object is missing, or when the object exists but its stored file does not.
        return item.getFormCompletionId() != null && item.getFormCompletion() == null ||
                item.getFormCompletion() != null && !FileHelper.getStorageLocation(item.getFormCompletion()).exists();
    }

    @Override
    protected DataOperation getDownloadOperation(final ScheduledItemDay item)
    {
        // Without a form completion id there is nothing to fetch, so no operation is started.
        if(item.getFormCompletionId() == null) return null;

        final String key = DataSource.getKey(item);
        ScheduledItemDay copy;
        DataSource.DataStore ds = new DataSource.DataStore();

        // The day is reread from the store by key and copied before the store closes; when no
        // stored day matches, copy stays null and is passed on as null.
        ScheduledItemDay realItem = ds.findMatchForKey(key, ScheduledItemDay.class);
        if (realItem != null) copy = ds.getPortableCopy(realItem);
        else copy = realItem;
        ds.close();

        // main wraps the fetch so the caller gets one operation to listen to; if the fetch cannot
        // start, null is returned and doDownload records nothing.
        DataOperation main = new DataOperation();
        DataOperation operation = DataSource.getFormCompletion(copy);
        if (operation != null)
        {
            operation.addListener(new DataSource.OperationListener()
            {
                @Override
                public void Success(DataOperation op)
                {
                    // The success handler reads the day again by key so the TempStore receives the
                    // record as stored after the fetch; both stores opened here are closed before
                    // the handler returns.
                    DataSource.DataStore dataStore = new DataSource.DataStore();
                    ScheduledItemDay dbItem = dataStore.findMatchForKey(key, ScheduledItemDay.class);
                    if (dbItem != null)
                    {
                        ScheduledItemDay copy = dataStore.getPortableCopy(dbItem);
                        DataSource.TempStore tempStore = new DataSource.TempStore();
                        tempStore.put(copy);
                        tempStore.close();
                    }
                    dataStore.close();
                }
            });
            main.add(operation);
        }
        else return null;
        return main;
    }

    @Override
    public boolean isSaveable(ScheduledItemDay item)
    {
        return (UserAccess.getAccessLevel(ScheduledItemDay.class) == UserAccess.accessLevel.fullAccess);
    }

    @Override
    public boolean isDownloadNeeded(ScheduledItemDay item)
    {
        if(item == null) return false;
        // Only completed days with a form completion id need data; a missing completion object
        // needs a download, and otherwise FormCompletionItemAdapter decides for the completion.
        if(!item.isCompleted()) return false;

        if (item.getFormCompletionId() == null) return false;
        if (item.getFormCompletion() == null) return true;

        return FormCompletionItemAdapter.getInstance().isDownloadNeeded(item.getFormCompletion());
    }

    @Override
    public boolean isLargeDataNeededForSave(ScheduledItemDay item)
    {
        if(item == null) return false;
        if(!item.isCompleted()) return false;
        return item.getFormCompletion() != null;
    }

    @Override
    protected DataOperationWithResult<ScheduledItemDay> getSaveOperation(ScheduledItemDay item)
    {
        // Returning null makes Save return null, so saving a day never starts or records an
        // operation.
        return null;
    }

    @Override
    public boolean isDeletable(ScheduledItemDay item)
    {
        return false;
    }

    @Override
    protected void startDeleteOperation(final ScheduledItemDay item)
    { }


    private interface Consumer<T>
    {
        public void run(T arg);
    }

    private interface Getter<T>
    {
        public T run();
    }

    /**
     * doInBackground holds signal's monitor while it works, and wait releases that monitor until a
     * listener calls notifyAll. On error a listener cancels the task first, so isCancelled is true
     * after waking and the thrown exception ends the work in the empty catch.
     */
    private static class DownloadDayTask extends AsyncTask<Void, Double, Void>
    {
        private ScheduledItemDay item;
        private DataOperation signalOp;

        DownloadDayTask (ScheduledItemDay day, DataOperation signalOp)
        {
            this.item = day;
            this.signalOp = signalOp;
        }

        @Override
        protected Void doInBackground(Void... nothing)
        {
            final Object signal = new Object();
            synchronized (signal)
            {
                try
                {
                    // The fetch runs only when the day has no form completion yet; the refresh
                    // below is attempted in both cases.
                    if (item.getFormCompletion() == null)
                    {
                        DataOperation op = DataSource.getFormCompletion(item);
                        if (op != null)
                        {
                            op.addListener(new DataSource.OperationListener()
                            {
                                @Override
                                public void Success(DataOperation done)
                                {
                                    signal.notifyAll();
                                }

                                @Override
                                public void Error(DataOperation done)
                                {
                                    DownloadDayTask.this.cancel(true);
                                    signal.notifyAll();
                                }
                            });

                            signal.wait();
                            if (isCancelled()) throw new Exception("Failed");
                        }
                    }

                    DataOperation formDlOp = DataSource.refreshFormCompletion(item.getFormCompletion());
                    if (formDlOp != null)
                    {
                        formDlOp.addListener(new DataSource.OperationListener()
                        {
                            @Override
                            public void Success(DataOperation done)
                            {
                                signal.notifyAll();
                            }

                            @Override
                            public void Error(DataOperation done)
                            {
                                DownloadDayTask.this.cancel(true);
                                signal.notifyAll();
                            }
                        });
                    }
                } catch (Exception e)
                {
                }
            }

            return null;
        }

    }
}
