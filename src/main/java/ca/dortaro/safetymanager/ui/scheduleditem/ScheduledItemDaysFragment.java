/*
 * Lists the dated days of one scheduled item and opens, creates or toggles the form for a tapped
 * day, keeping every object in a temp store owned by the fragment. The order of calls matters:
 * onCreate builds the temp store, and onStart then looks up the item by the key that
 * createInstance put in the arguments, subscribes to it and calls updateDays, which subscribes to
 * each day and fills the list. A change to any day recalculates the item's next due date, and a
 * change to the item's days field rebuilds the list. onActivityResult links a newly saved form
 * back to its day, and onDestroy cancels every subscription.
 */
package ca.dortaro.safetymanager.ui.scheduleditem;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.formfields.CommonFieldDefaults;
import ca.dortaro.safetymanager.db.FormCompletion;
import ca.dortaro.safetymanager.db.ScheduledItem;
import ca.dortaro.safetymanager.db.ScheduledItemDay;
import ca.dortaro.safetymanager.helpers.AlertHelper;
import ca.dortaro.safetymanager.helpers.AsyncHelper;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.FileHelper;
import ca.dortaro.safetymanager.helpers.FormHelper;
import ca.dortaro.safetymanager.helpers.NetworkHelper;
import ca.dortaro.safetymanager.helpers.ToastNotifyListener;
import ca.dortaro.safetymanager.helpers.UserAccess;
import ca.dortaro.safetymanager.ui.DataObjectViewHolder;
import ca.dortaro.safetymanager.ui.ItemListFragment;
import ca.dortaro.safetymanager.ui.dialogs.DateDialogFragment;
import ca.dortaro.safetymanager.ui.forms.PDFFormActivity;
import ca.dortaro.safetymanager.ui.itemadapters.CompanyFormItemAdapter;
import ca.dortaro.safetymanager.ui.itemadapters.FormCompletionItemAdapter;
import ca.dortaro.safetymanager.ui.itemadapters.ItemAdapter;
import ca.dortaro.safetymanager.ui.itemadapters.ScheduledItemDayItemAdapter;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.reactivestreams.Subscription;

public class  ScheduledItemDaysFragment extends ItemListFragment<ScheduledItemDay> {

    /**
     * Request code for a form newly built from the template; onActivityResult in this class acts
     * only on results carrying this code.
     */
    private static final int REQUEST_EDIT_NEW = 1;
    /**
     * Passed when opening a form the day already has; this class does nothing further with its
     * result.
     */
    private static final int REQUEST_EDIT_EXISTING = 2;

    /**
     * Bundle keys are prefixed with the class's canonical name so they cannot clash with other
     * keys in the same bundle.
     */
    private static final String itemKey = ScheduledItemDaysFragment.class.getCanonicalName() + ".itemKey";
    private static final String newFormDayKey = ScheduledItemDaysFragment.class.getCanonicalName() + ".newFormDayKey";
    /**
     * Rebuilds the list only when the item's days field is among the changed fields, so other
     * edits to the item, such as its recalculated due date, do not cancel and recreate the day
     * subscriptions.
     */
    private DataSource.DataStore.NotifyDetail<ScheduledItem> itemChangedAction = new DataSource.DataStore.NotifyDetail<ScheduledItem>() {
        @Override
        public void call(ScheduledItem changedItem, DataSource.DataStore.ChangeDetail changeDetail) {
            if(changeDetail.changedFields().contains(ScheduledItem.Fields.getDays.getName())) {
                updateDays();
            }
        }
    };
    /**
     * Stays null until onStart finds the item in the temp store; every handler checks it before
     * use.
     */
    private ScheduledItem mItem = null;
    private DataSource.TempStore tempStore = null;
    /**
     * The day whose new form is in the editor, linked to the form again once it is saved there.
     * Its key is kept across a rebuild of the fragment, which finds the day again in the temp store.
     */
    private ScheduledItemDay newFormDay = null;
    /**
     * Replaced on each onStart and cancelled in onDestroy, so the item never has more than one
     * listener from this fragment.
     */
    Subscription itemSubscription = null;

    /**
     * Holds one subscription per listed day; updateDays cancels and clears them all before
     * subscribing again.
     */
    private final List<Subscription> daySubscriptions = new LinkedList<>();
    /**
     * Runs for any change to a subscribed day, so editing a day's date or completion keeps the
     * item's next due date current.
     */
    private final DataSource.DataStore.Notify<ScheduledItemDay> dayChangedAction = new DataSource.DataStore.Notify<ScheduledItemDay>() {
        @Override
        public void call(ScheduledItemDay scheduledItemDay) {

            // Checks both fields because tempStore is set only in onCreate and mItem only once
            // onStart finds the item.
            if(tempStore != null && mItem != null) {
                tempStore.change(new Runnable() {
                    @Override
                    public void run() {
                        // Runs inside a store change so the recalculated due date is written under
                        // the store's change handling.
                        mItem.calcNextDueDate();
                    }
                });
            }
        }
    };

    @Override
    protected ItemAdapter<ScheduledItemDay> initItemAdapter() {
        return ScheduledItemDayItemAdapter.getInstance();
    }

    @Override
    protected boolean onRefreshRequest() {
        // Returns true without reloading anything, since the item and day subscriptions keep the
        // list current.
        return true;
    }

    @Override
    protected void onAddItemRequest() {
        // Takes a local copy of mItem and does nothing until an item has been loaded.
        final ScheduledItem item = mItem;
        if(item == null)
            return;

        DateDialogFragment dateSelect = new DateDialogFragment();
        dateSelect.addListener(new DateDialogFragment.Listener() {
            @Override
            public void onChoice(final Date choice) {
                // A null choice adds nothing.
                if(choice != null) {
                    final ScheduledItemDay newDay = new ScheduledItemDay();
                    newDay.setDate(choice);
                    Boolean added = tempStore.change(new DataSource.DataStore.RunnableResult<Boolean>() {
                        @Override
                        public Boolean run() {
                            // The new day is put into the store before addDay runs, and is taken
                            // out again when addDay rejects a duplicate date.
                            ScheduledItemDay day = tempStore.put(newDay);
                            // For example, picking a date that is already listed makes addDay
                            // return false, so the new row is deleted again and only the message
                            // is shown.
                            if(mItem.addDay(day)) {
                                Snackbar.make(getView(), "Added " + DateFormat.getDateInstance(DateFormat.MEDIUM).format(choice) + " to day listing.", Snackbar.LENGTH_LONG).show();
                                return true;
                            }
                            else {
                                day.deleteFromRealm();
                                Snackbar.make(getView(), DateFormat.getDateInstance(DateFormat.MEDIUM).format(choice) + " is aldy in the days listing.", Snackbar.LENGTH_LONG).show();
                                return false;
                            }
                        }
                    });
                    // The result is checked for null as well as true, and only an accepted day
                    // gets a subscription, so its later edits update the due date.
                    if(added != null && added)
                        daySubscriptions.add(tempStore.subscribe(newDay, dayChangedAction));
                }
            }
        });
        dateSelect.show(getFragmentManager(), "ScheduledItemDay");
    }

    /**
     * Cancels the old subscriptions first so that no day ends up with two listeners. It then
     * subscribes to a copy of the item's days and fills the list from the item's own collection.
     */
    private void updateDays() {
        for(Subscription sub : daySubscriptions) {
            if(sub != null)
                sub.cancel();
        }
        daySubscriptions.clear();
        if(mItem != null) {
            Collection<ScheduledItemDay> days = mItem.getDays();
            LinkedList<ScheduledItemDay> subscriptions = new LinkedList<>(days);
            for(ScheduledItemDay obj : subscriptions) {
                daySubscriptions.add(tempStore.subscribe(obj, dayChangedAction));
            }
            setItems(days.toArray(new ScheduledItemDay[days.size()]));
        }
        else
            setItems(new ScheduledItemDay[0]);
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle args = getArguments();
        if(args != null) {
            String itemID = args.getString(itemKey);
            // onStart runs again each time the fragment restarts, so the previous item
            // subscription is cancelled before a new one is made.
            if(itemSubscription != null)
                itemSubscription.cancel();
            itemSubscription = null;
            // Depends on tempStore already being built in onCreate, which runs before onStart.
            mItem = tempStore.findMatchForKey(itemID, ScheduledItem.class);
            if(mItem != null) {
                itemSubscription = tempStore.subscribeDetails(mItem, itemChangedAction);
                updateDays();
            }
        }
    }

    /**
     * Stores only the item's key; the new fragment finds its own instance of the item in its temp
     * store on start. A null item leaves the arguments without a key.
     */
    public static ItemListFragment createInstance(ScheduledItem forItem) {
        Bundle args = new Bundle();
        if(forItem != null)
            args.putString(itemKey, DataSource.getKey(forItem));
        ScheduledItemDaysFragment fragment = new ScheduledItemDaysFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        if(itemSubscription != null)
            itemSubscription.cancel();
        for(Subscription sub : daySubscriptions) {
            if(sub != null)
                sub.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // This list adds no options menu.
        setHasOptionsMenu(false);
        //Each fragment maintains its own temporary data store. Anything tied to things this
        //fragment is wholly responsible for should use this data store.
        tempStore = new DataSource.TempStore();
        // On a rebuild, the day that was waiting for its new form is found again from the key
        // saved by onSaveInstanceState.
        if(state != null)
            newFormDay = tempStore.findMatchForKey(state.getString(newFormDayKey), ScheduledItemDay.class);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putString(newFormDayKey, DataSource.getKey(newFormDay));
    }

    @Override
    public void onItemSelected(final ScheduledItemDay item, DataObjectViewHolder<ScheduledItemDay> holder) {
        super.onItemSelected(item, holder);
        AlertDialog freakOut;
        if(item == null)
            return;

        // The dialog is built ahead of time but shown only if launching the editor fails; a day
        // without a date is called "this day".
        freakOut = new AlertDialog.Builder(getContext()).setMessage("Can't retrieve the form for " + (item.getDate() != null ? DateFormat.getInstance().format(item.getDate()) : "this day") + ". Please try again")
                .setNeutralButton("Dismiss", null).create();
        // A day that already has a form just opens it, and returning here keeps a second form from
        // being made for that day.
        if(item.getFormCompletion() != null) {
            if(!FormHelper.startActivityForUser(REQUEST_EDIT_EXISTING, item.getFormCompletion(), this, tempStore))
                freakOut.show();
            return;
        }

        if (mItem != null && mItem.getRequiredCompanyForm() != null) {
            // Only users with full access can start a form; for other users a tap does nothing
            // when the item requires a form.
            if(UserAccess.getAccessLevel(ScheduledItemDay.class) == UserAccess.accessLevel.fullAccess) {
                File location = FileHelper.getStorageLocation(mItem.getRequiredCompanyForm());
                // With the template file stored locally, a completion is built straight from it
                // with the common field defaults filled in.
                if(location != null && location.exists()) {
                    final FormCompletion newCom = FormHelper.createFromTemplate(mItem.getRequiredCompanyForm(), getActivity(), CommonFieldDefaults.AllCommonDefaults());
                    if (newCom == null)
                        (new AlertDialog.Builder(getContext())).setTitle("Form error")
                                .setMessage("There was an error creating the form for this day. Please try again.")
                                .create().show();
                    else {
                        tempStore.change(new Runnable() {
                            @Override
                            public void run() {
                                // Clears the day's completed flag in the same store change that
                                // links the new, unfilled form.
                                item.setCompleted(false);
                                item.setFormCompletion(tempStore.put(newCom));
                            }
                        });
                        // Set before the editor starts so that onActivityResult, or a rebuilt
                        // fragment through the saved key, can find which day to link.
                        newFormDay = item;
                        if(!FormHelper.startEditActivity(REQUEST_EDIT_NEW, item.getFormCompletion(), this, tempStore))
                            freakOut.show();
                    }
                }
                else {
                    // The template has to be downloaded first, which is only tried when large
                    // transfers are allowed.
                    if(!NetworkHelper.getInstance().isLargeDataAllowed()) {
                        //Can't download it and we don't have it stored locally
                        AlertHelper.showNetworkNeeded(getContext()).show();
                        return;
                    }
                    DataSource.DataOperation copy = CompanyFormItemAdapter.getInstance().doDownload(mItem.getRequiredCompanyForm());

                    // When doDownload returns no operation, any operation already running for the
                    // same form is used instead; with neither, an error is shown.
                    if(copy == null)
                        copy = CompanyFormItemAdapter.getInstance().getCurrentOperation(mItem.getRequiredCompanyForm());
                    if(copy == null) {
                        (new AlertDialog.Builder(getContext())).setMessage("Error downloading the template for " + mItem.getRequiredCompanyForm().getName() + ". Please try again.")
                                .setTitle("Error").setPositiveButton("Okay", null).setCancelable(true).create().show();
                        return;
                    }
                    (new AlertDialog.Builder(getContext())).setTitle("Template loading")
                            .setMessage("The template file for " + mItem.getRequiredCompanyForm().toString() + " needs to be downloaded first.  You'll be notified when it's done.")
                            .setNeutralButton("Dismiss", null).create().show();
                    // Nothing here reopens the day when the download ends; a later tap finds the
                    // stored file and takes the template path.
                    ToastNotifyListener.listenTo(copy, mItem.getRequiredCompanyForm(), getContext());
                }
            }
        }
        else if(UserAccess.getAccessLevel(ScheduledItemDay.class) == UserAccess.accessLevel.fullAccess)
            tempStore.change(new Runnable() {
                @Override
                public void run() {
                    item.setCompleted(!item.isCompleted());
                }
            });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new form saved in the editor has moved from the temp store, taking the day's link with
        // it, to the permanent store, which sends it. The day links the saved form at once; the
        // item's save waits for that send and links the completion it stored, so the form is
        // neither lost nor sent again. Once the send has ended, the day links the stored
        // completion in place of the unsent copy, which leaves the temp store.
        if(requestCode == REQUEST_EDIT_NEW && resultCode == PDFFormActivity.RESULT_SAVED && newFormDay != null) {
            // Copied into final locals because the link step may run later from a listener, after
            // newFormDay has changed.
            final ScheduledItemDay day = newFormDay;
            final String formKey = data.getStringExtra(FormHelper.FormCompletionUniqueIdParameter);
            // The saved form is fetched from the form store by the key the editor returns in its
            // result.
            final FormCompletion saved = DataSource.createFormStore().getFormCompletion(formKey);
            tempStore.change(new Runnable() {
                @Override
                public void run() {
                    day.setFormCompletion(tempStore.put(saved));
                }
            });
            final Runnable link = new Runnable() {
                @Override
                public void run() {
                    final FormCompletion stored = DataSource.createFormStore().getFormCompletion(formKey);
                    final FormCompletion copy = day.getFormCompletion();
                    // The swap happens only when the stored form has an id and the day still holds
                    // a copy without one. For example, stored id set and copy id null gives a swap
                    // followed by removal of the copy. A second run then finds a copy with an id
                    // and does nothing.
                    if(stored != null && stored.getId() != null && copy != null && copy.getId() == null) {
                        tempStore.change(new Runnable() {
                            @Override
                            public void run() {
                                day.setFormCompletion(tempStore.put(stored));
                            }
                        });
                        tempStore.extract(copy);
                    }
                }
            };
            // With no send running for the form, the link step runs at once.
            DataSource.DataOperation send = FormCompletionItemAdapter.getInstance().getCurrentOperation(saved);
            if(send == null)
                link.run();
            else
                send.addListener(new DataSource.OperationListener() {
                    @Override
                    public void Success(DataSource.DataOperation op) {
                        // Only Success is handled, so after a failed send the day keeps the unsent
                        // copy. On success the link step is posted to the UI thread rather than
                        // run inside the callback.
                        AsyncHelper.postToUIThread(link);
                    }
                });
        }
    }

    @Override
    public boolean onMenuItemSelected(final ScheduledItemDay item, MenuItem menuItem, DataObjectViewHolder<ScheduledItemDay> holder) {
        int actionID = menuItem.getItemId();
        // Only the remove action on a non-null day is handled here.
        if(actionID == R.id.data_object_remove && item != null) {
            // A day with a date asks for confirmation first.
            if(item.getDate() != null) {
                (new AlertDialog.Builder(getContext())).setMessage("Are you sure you want to remove details for " + SimpleDateFormat.getDateInstance(DateFormat.MEDIUM).format(item.getDate()) + " from this scheduled item?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                (new AlertDialog.Builder(getContext())).setMessage("Not yet implemented").setNeutralButton("Dismiss", null).create().show();
                            }
                        }).create().show();
            }
            else {
                // A day without a date is deleted straight away through the list's adapter.
                getItemAdapter().doDelete(item);
            }
        }
        // Always returns false, including after handling the remove action.
        return false;
    }


    @Override
    protected Class<ScheduledItemDay> getItemClass() {
        return ScheduledItemDay.class;
    }
}
