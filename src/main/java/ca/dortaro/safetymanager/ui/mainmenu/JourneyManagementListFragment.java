package ca.dortaro.safetymanager.ui.mainmenu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.JourneyItemsDataStore;
import ca.dortaro.safetymanager.data.JourneyItemsServerInterface;
import ca.dortaro.safetymanager.data.journey.JourneyEmployee;
import ca.dortaro.safetymanager.db.Journey;
import ca.dortaro.safetymanager.helpers.AsyncHelper;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.ObjectHelper;
import ca.dortaro.safetymanager.helpers.journey.JourneyHelper;
import ca.dortaro.safetymanager.helpers.journey.JourneyUpdater;
import ca.dortaro.safetymanager.ui.DataObjectViewHolder;
import ca.dortaro.safetymanager.ui.ItemListFragment;
import ca.dortaro.safetymanager.ui.JourneyDataObjectViewHolder;
import ca.dortaro.safetymanager.ui.dialogs.LoadFragment;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Shows every journey in mData, sorted by status, then creation time, then name. It observes the
 * DataSource singleton so it can rebuild the list when journeys change. mData is opened in
 * onCreate and closed in onDestroy.
 */
public class JourneyManagementListFragment extends ItemListFragment<Journey> implements Observer {

    @Override
    protected Class<Journey> getItemClass() {
        return Journey.class;
    }

    /**
     * Creates a new {@link Journey} that is a repeat (copy) of the provided
     * {@link Journey}, along with copies of all needed subordinates.
     * Note that as long as the operation succeeds, this will start an activity to edit the
     * newly saved journey.  THIS SHOULD BE RUN ON THE UI THREAD!!
     *
     * @param fromJourney The {@link Journey} to copy. This must be in a {@link DataSource.DataStore} of some
     *                    kind as it will look up related objects.
     * @return true on success, false if the journey could not be copied.
     */
    private boolean createRepeatJourneyAndStartEditor(final Journey fromJourney)  {
        // Read the details from this data store; the repeat goes into the temp store, where the
        // editor looks first and which it clears when it leaves or saves
        final DataSource.DataStore dataStore = new DataSource.DataStore();
        final DataSource.TempStore repeatedJourneyStore = new DataSource.TempStore();
        // The finally block closes both stores on every path, including the
        // CloneNotSupportedException return and any runtime exception that propagates.
        try {
            final Journey.FullInformation fullRepeatedJourney;

            // Generate the new info about the journey.  If something fails, let's go ahead and return false
            // and not start the edit activity.
            fullRepeatedJourney = JourneyHelper.createRepeatJourney(
                JourneyHelper.getFullInformation(fromJourney, dataStore));

            // Overwrite who this was created by
            fullRepeatedJourney.getJourney().setCreatedByUserId(DataSource.getCurrentUser().getId());

            // Save out the repeated full info
            JourneyHelper.putFullInformation(fullRepeatedJourney, repeatedJourneyStore);

            // All done, so start the full edit
            JourneyHelper.startEditJourneyActivity(fullRepeatedJourney.getJourney(), getContext());
        }
        catch (CloneNotSupportedException shouldNotHappen) {
            // Return false for error
            return false;
        }
        finally {
            // Never forget to close things...
            repeatedJourneyStore.close();
            dataStore.close();
        }

        // Signal success
        return true;
    }

    /**
     * Handles the repeat journey menu item from the journey view holders.  THIS MUST BE RUN ON THE UI THREAD.
     *
     * @param item The item that was selected.  Needed to look up all the subordinate items.
     */
    private void onRepeatJourneyRequest(final Journey item) {
        // Start loading our subordinates & associated things for this item.
        final LoadFragment dlg;

        dlg = LoadFragment.newInstance(ObjectHelper.getStringResource(R.string.messageLoadingJourneyDetails));
        // The details load runs through mData, and the dialog and completion listener are attached
        // to the operation it returns.
        final DataSource.DataOperation op = mData.updateAllJourneyDetailsFromServer(item);

        // Get the dialog to show
        dlg.show(getFragmentManager(), LoadFragment.class.getCanonicalName());
        dlg.listenTo(op);

        // Make a portable copy of journey for the callbacks
        final Journey portableItem = mData.getPortableCopy(item);

        // Keep our listener for when we get the response so we can act on that as soon as we are done loading details
        op.addListener(new DataSource.OperationListener() {
            // This builds the repeat and opens its editor. If that fails, only an error dialog is
            // shown.
            @Override public void Success(DataSource.DataOperation op) {
                // Done
                if(!createRepeatJourneyAndStartEditor(portableItem)) {
                    new AlertDialog.Builder(getContext())
                        .setMessage(R.string.errorCreatingRepeatJourney)
                        .setTitle(R.string.errorTitle)
                        .setNeutralButton(R.string.actionDismiss, null)
                        .create()
                        .show();
                }
            }

            // If loading details fails, the user may still repeat with whatever details are
            // stored. "Yes" takes the Success path, and "No" does nothing.
            @Override public void Error(final DataSource.DataOperation op) {
                // Ask if they want to repeat the copy anyways?
                new AlertDialog.Builder(getContext())
                        .setMessage(R.string.promptRepeatJourneyWithPartialDetails)
                        .setPositiveButton(R.string.yesPrompt, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This calls the enclosing listener's Success, so the
                                // partial-details path has the same editor and error handling.
                                Success(op);
                            }
                        })
                        .setNegativeButton(R.string.noPrompt, null)
                        .create()
                        .show();
            }
        });
    }

    private DataSource.DataStore mData = null;

    /*
        Handles selection and menu events in the item views.
     */
    private final DataObjectViewHolder.Listener<Journey> itemListener = new DataObjectViewHolder.Listener<Journey>() {
        /**
         * Starts editing the provided item.
         * NOTE: This MUST be synchronized!
         * @param item The item that was selected.
         * @param holder The view holder from which it was selected (for context).
         */
        @Override
        public void itemSelected(Journey item, DataObjectViewHolder<Journey> holder) {
            synchronized (this) {
                JourneyHelper.startEditJourneyActivity(item, JourneyManagementListFragment.this.getContext());
            }
        }

        /**
         * Handles taking any action for menu items.
         * @param menu The menu item that was chosen.
         * @param item The item that was selected.
         * @param holder The view holder from which it was selected (for context).
         */
        @Override
        public boolean menuItem(MenuItem menu, final Journey item, DataObjectViewHolder<Journey> holder) {
            if(menu.getItemId() == R.id.actionRepeatJourney)
                onRepeatJourneyRequest(item);
            // false is returned for every menu item, including the handled repeat action.
            return false;
        }
    };

    /**
     * Creates a new view holder for the given view type.
     * @param parent The parent this View will be attached to.
     * @param viewType The view type to create (we don't use this)
     * @return A new view holder for the Journeys.
     */
    @Override
    protected DataObjectViewHolder<Journey> getViewHolder(ViewGroup parent, int viewType) {
        // Get the view and a holder for this type of View for the item described in this fragment.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_dataobject_for_journeymanagement, parent, false);
        // JourneyDataObjectViewHolder is built with the list's own item adapter, and the generic
        // type is not checked at this point.
        @SuppressWarnings("unchecked")
        DataObjectViewHolder<Journey> holder = new JourneyDataObjectViewHolder<>(itemView, getItemAdapter());
        // Each holder reports taps and menu choices to itemListener. The menu's
        // actionRepeatJourney entry is handled there.
        holder.addListener(itemListener);
        holder.setMenu(R.menu.journey_item_menu);
        return holder;
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_itemlist_for_journeymanagement;
    }

    /**
     * Updates the list of {@link Journey} objects.  Just a wrapper for calls to {@link #setItems(Journey[])}!
     * @param list The new list of Journeys to use.
     */
    private void setList(List<Journey> list) {
        // The array is sized to the list, so toArray fills it and no second array is allocated.
        setItems(list.toArray(new Journey[list.size()]));
    }

    /**
     * Gets a full, sorted list of {@link Journey} objects!  This is the function that defines how the list is sorted!
     * @return A full, sorted list of all journeys in {@link #mData}.
     */
    private List<Journey> getFullList() {
        // The list returned by getJourneys is sorted in place and then returned.
        List<Journey> ret =  mData.getJourneys();
        Collections.sort(ret, new Comparator<Journey>() {
            @Override
            public int compare(Journey lhs, Journey rhs) {
                // Null journeys sort before all others, and two nulls compare as equal.
                if(lhs == null && rhs == null)
                    return 0;
                if(lhs == null)
                    return -1;
                if(rhs == null)
                    return 1;

                // First sort by status
                if(lhs.getStatus() != rhs.getStatus())
                    return lhs.getStatus().compareTo(rhs.getStatus());

                // Next sort by creation time
                int byCreatedOn = lhs.getCreatedOn().compareTo(rhs.getCreatedOn());
                if(byCreatedOn != 0)
                    return byCreatedOn;

                // Lastly sort by name
                return lhs.getName().compareTo(rhs.getName());
            }
        });

        return ret;
    }

    /**
     * This is non-null only while an employee load is running. Its completion listener sets it
     * back to null, so a later onCreate can start another load.
     */
    private LoadJourneyEmployees loadTask = null;

    /**
     * Starts the process of creating a new {@link Journey}.  NOTE: This MUST BE CALLED FROM THE UI THREAD!!
     */
    @Override
    protected void onAddItemRequest() {
        // Locks on the fragment itself.
        synchronized (this) {
            JourneyHelper.startNewJourneyActivity(JourneyManagementListFragment.this);
        }
    }

    /**
     * Updates the list and refreshes the view.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Both onStart and onResume rebuild the list from mData, so journeys saved in the editor
        // appear on return.
        setList(getFullList());
        // Refresh the list to get any changes from editing
        getListView().getAdapter().notifyDataSetChanged();
    }

    /**
     * Not observing anymore!
     */
    @Override
    public void onPause() {
        super.onPause();
        // The observer added in onCreate and onResume is removed here and again in onDestroy.
        DataSource.getInstance().deleteObserver(this);
    }

    /**
     * Handles general changes to the data source.  Only reacts to data updates of Journeys.  This works on any
     * thread and posts the list update to the UI thread.
     * @param observable Sender (the {@link DataSource} singleton instance.
     * @param arg The event.
     */
    @Override
    public void update(Observable observable, Object arg) {
        // Only events from the DataSource singleton are handled.
        if(!(observable == DataSource.getInstance()))
            return;
        // Process the event.  Only handle JOURNEY related items and just reload.
        if(!(arg instanceof DataSource.DataSourceEvent))
            return;

        DataSource.DataSourceEvent event = (DataSource.DataSourceEvent) arg;

        // Only DATA_UPDATED events for exactly Journey.class rebuild the list. Other types and
        // other affected classes are ignored.
        if(event.getType() != DataSource.DataSourceEvent.EventType.DATA_UPDATED || event.getAffectedClass() != Journey.class)
            return;

        // Must update the list on the UI thread
        AsyncHelper.postToUIThread(new Runnable() {
            @Override
            public void run() {
                setList(getFullList());
            }
        });
    }

    /**
     * Starts the loading process for people to drive this.
     * @param savedInstanceState The saved state, if any.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This store is owned by the fragment for its whole life. It is closed in onDestroy.
        mData = new DataSource.DataStore();
        DataSource.getInstance().addObserver(this);

        // Load people
        if(loadTask == null) {
            // mData serves both as the server source and as the destination for the loaded
            // employees.
            loadTask = new LoadJourneyEmployees(mData, mData);
            loadTask.addCompletionListener(new LoadJourneyEmployees.CompletionListener() {
                @Override
                public void onCompletion(List<JourneyEmployee> list) {
                    // Clean up the load task
                    loadTask = null;
                }
            });
            // The list is fetched in doInBackground. The result is stored and listeners are
            // notified in onPostExecute, on the UI thread.
            loadTask.execute();
        }

        // Also send any pending Journeys
        new JourneySavePendingTask().execute();
    }

    /**
     * Ensures the data is reloaded on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        DataSource.getInstance().addObserver(this);
        setTitle(R.string.titleJourneys);
        setList(getFullList());
        // Refresh the list to get any changes from editing
        getListView().getAdapter().notifyDataSetChanged();
    }

    /**
     * Clean up after loading.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(loadTask != null)
            loadTask.cancel(false);
        if(mData != null)
            mData.close();
        DataSource.getInstance().deleteObserver(this);
    }

    /**
     * Need to run this task on another thread so it does not block the UI (even on start)
     */
    class JourneySavePendingTask extends AsyncTask<Void, Void, Void> {
        public JourneySavePendingTask() {}

        @Override
        protected Void doInBackground(Void... voids) {
            // The task opens its own DataStore instead of sharing mData, because it runs off the
            // UI thread.
            DataSource.DataStore store = new DataSource.DataStore();
            try {
                new JourneyUpdater(store).updatePending();
            }
            finally {
                store.close();
            }
            return null;
        }
    }

    /**
     * Loads {@link JourneyEmployee}s from a given source and saves a loaded list into some {@link JourneyItemsDataStore}
     */
    private static class LoadJourneyEmployees extends AsyncTask<Void, Void, List<JourneyEmployee>> {

        public interface CompletionListener {
            void onCompletion(List<JourneyEmployee> list);
        }

        /**
         * Listeners are added in onCreate and called in onPostExecute, both on the UI thread.
         */
        private final LinkedList<CompletionListener> allListeners = new LinkedList<>();

        private JourneyItemsServerInterface loader;
        private JourneyItemsDataStore destination;

        public LoadJourneyEmployees(JourneyItemsServerInterface source, JourneyItemsDataStore destination) {
            this.loader = source;
            this.destination = destination;
        }

        public void addCompletionListener(CompletionListener newListener) {
            if(newListener != null)
                allListeners.add(newListener);
        }

        /**
         * A null list is not stored, but listeners are still notified with null.
         */
        @Override
        protected void onPostExecute(List<JourneyEmployee> aList) {
            super.onPostExecute(aList);
            if(aList != null)
                destination.storeJourneyEmployees(aList);

            // Listeners are called in the order they were added.
            for(CompletionListener l : allListeners)
                l.onCompletion(aList);

        }

        @Override
        protected List<JourneyEmployee> doInBackground(Void... voids) {
            return loader.getJourneyEmployeeListFromServer();
        }
    }
}
