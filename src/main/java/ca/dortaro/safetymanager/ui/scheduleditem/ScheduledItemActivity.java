package ca.dortaro.safetymanager.ui.scheduleditem;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.db.OrganizationTeamHierarchy;
import ca.dortaro.safetymanager.db.ScheduledItem;
import ca.dortaro.safetymanager.db.ScheduledItemComment;
import ca.dortaro.safetymanager.db.SecurityItem;
import ca.dortaro.safetymanager.db.User;
import ca.dortaro.safetymanager.helpers.AsyncHelper;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.ObjectHelper;
import ca.dortaro.safetymanager.helpers.ToastNotifyListener;
import ca.dortaro.safetymanager.helpers.UserAccess;
import ca.dortaro.safetymanager.helpers.ViewHelper;
import ca.dortaro.safetymanager.ui.DataObjectViewHolder;
import ca.dortaro.safetymanager.ui.ItemListFragment;
import ca.dortaro.safetymanager.ui.SAFETYmanagerActivity;
import ca.dortaro.safetymanager.ui.dialogs.LoadFragment;
import ca.dortaro.safetymanager.ui.dialogs.NewCommentDialogFragment;
import ca.dortaro.safetymanager.ui.itemadapters.ScheduledItemAdapter;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import io.realm.RealmObject;

import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.reactivestreams.Subscription;

/**
 * Activity responsible for managing a single Scheduled Item by offering to edit the Subject, add/remove Comments,
 * Teams (org Teams), Users, and Days applicable to this Scheduled Item.
 *
 * Expects to be passed an Extra that contains a Scheduled Item ID
 * 
 * This Activity can return the following results to its callers:
 * RESULT_CANCELED, when changes were not saved.
 * RESULT_SAVED when the user chose to save changes on close.
 */
public class ScheduledItemActivity extends SAFETYmanagerActivity implements ODataEntity.Listener {
    /**
     * The same key names the item in launch intents, in result intents and in tab fragment
     * arguments.
     */
    public static final String ITEM_NAME_EXTRA = ScheduledItemActivity.class.getCanonicalName()
                                                 +
                                                 ".ItemID";
    /**
     * Android uses 0 for RESULT_CANCELED, -1 for RESULT_OK and 1 for RESULT_FIRST_USER, so 2 does
     * not collide with any of them.
     */
    public static final int RESULT_SAVED = 2;


    /*
     * Internal instance variables
     */
    private Subscription itemSubscription = null;
    /**
     * This holds the editable copy kept in tempStore, not the DataStore item.
     */
    private ScheduledItem mItem;
    private DataSource.DataStore mData = new DataSource.DataStore();
    private EditText textSubject = null;
    private TextView textNextDue = null;

    // This is our temp store for any pending changes we make to the scheduled item while
    // this activity is running.

    private DataSource.TempStore tempStore = new DataSource.TempStore();

    @Override
    public void onBackPressed() {
        // Intercept the back button
        handleClose();
    }

    private void handleClose() {
        if (mItem != null && mItem.isLocallyModified()) {
            new AlertDialog.Builder(this)
                    .setTitle("Do you want to save your changes to this scheduled item?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ScheduledItem saveItem = tempStore.extract(mItem);
                            // If extract returns null, this branch is skipped. The dialog closes,
                            // the activity stays open and the result is left unchanged.
                            if (saveItem != null) {
                                ScheduledItemAdapter adapter = ScheduledItemAdapter.getInstance();
                                DataSource.DataOperation saveOp = adapter.Save(saveItem);
                                ToastNotifyListener.listenTo(saveOp, saveItem, ScheduledItemActivity.this);
                                // Tell our caller we saved
                                setResult(ScheduledItemActivity.RESULT_SAVED, getResultIntent());
                                // This calls the superclass's onBackPressed directly, skipping
                                // this class's override, so the activity closes without calling
                                // handleClose again and showing the dialog a second time.
                                ScheduledItemActivity.super.onBackPressed();
                            }
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Remove any unsaved changes we have for our backing item, then
                            // exit Activity
                            unsubscribeAll();
                            // Pending edits must be dropped here. Otherwise the next launch for
                            // this key would find them in getEditableVersion and raise the
                            // "Unsaved changes exist" notice.
                            tempStore.removeItem(mItem);
                            setResult(ScheduledItemActivity.RESULT_CANCELED, getResultIntent());
                            ScheduledItemActivity.super.onBackPressed();
                        }
                    })
                    .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Do nothing
                        }
                    })
                    .setCancelable(true)
                    .create().show();
        } else {
            // All unsubscribe and let's get out of here.
            unsubscribeAll();
            tempStore.removeItem(mItem);
            super.onBackPressed();
        }
    }

    /**
     * Creates a handy intent for launching this Activity from other parts of the app
     * @param ctx Pointer to the Android context from which this Intent will be used
     * @param item Pointer to a ScheduledItem for which we're launching an edit operation
     * @return Intent to use with an Activity launcher
     */
    public static Intent createEditIntent(Context ctx, ScheduledItem item) {
        Intent i = new Intent(ctx, ScheduledItemActivity.class);
        if (item != null) {
            i.putExtra(ITEM_NAME_EXTRA, DataSource.getKey(item));
        }
        return i;
    }

    @Override
    public void onChanged(ODataEntity src, Object details) {
        // This compares references: events from any other instance, such as an earlier mItem
        // replaced by setItem, are ignored.
        if (src == mItem) {
            updateFields();
        }
    }


    private void updateFields() {
        // Update the objects associated with our state
        if (mItem == null) {
            // Hide everything as something has gone wrong
            setVisible(false);
        } else {
            setVisible(true);
            // The subject is not overwritten while the field has focus. Otherwise an update would
            // replace the text the user is typing and fire the TextWatcher with it.
            if (textSubject != null && !textSubject.isFocused()) {
                textSubject.setText(mItem.getSubject());
            }

            if (textNextDue != null) {
                Date nextDue = mItem.getNextDueDate();
                if (nextDue == null) {
                    textNextDue.setText(ObjectHelper.getStringResource(R.string.scheduledItemNoDueDate));
                } else {
                    // This is the medium date style of the default locale.
                    DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
                    textNextDue.setText(ObjectHelper.getStringResource(
                                                R.string.scheduledItemNextDueDate,
                                                df.format(nextDue)));
                }
            }
        }
    }

    private void unsubscribeAll() {
        if (itemSubscription != null) {
            itemSubscription.cancel();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unsubscribeAll();

        // Both stores are closed only if still open, so closing twice is avoided.
        if (mData != null && !mData.isClosed()) {
            mData.close();
        }

        if (tempStore != null && !tempStore.isClosed()) {
            tempStore.close();
        }
    }

    private Intent getResultIntent() {
        Intent resultIntent = new Intent();
        Intent origRequest = getIntent();
        // The item key is echoed back so the caller can tell which item the result refers to.
        // Without the extra, the result intent is empty.
        if (origRequest.hasExtra(ITEM_NAME_EXTRA)) {
            resultIntent.putExtra(ITEM_NAME_EXTRA, origRequest.getStringExtra(ITEM_NAME_EXTRA));
        }
        return resultIntent;
    }
    /**
     * From our incoming extras, returns an editable copy of the specified ScheduledItem.
     * @param checklistIsInitialCreation whether to notify the user about existing unsaved changes
     * @return the editable item, or null if it could not be found
     */
    private ScheduledItem getEditableVersion(boolean checklistIsInitialCreation) {
        Intent myIntent = getIntent();
        if (myIntent == null) {
            return null;
        }

        ScheduledItem result = null;
        ScheduledItem defaultItem = mData.findMatchForKey(myIntent.getStringExtra(ITEM_NAME_EXTRA),
                                                          ScheduledItem.class);

        // Pending edits already in the TempStore for this key win over the stored item. The user
        // keeps working on the earlier copy instead of getting a fresh one.
        ScheduledItem pendingChangesItem = tempStore.findMatchForKey(myIntent.getStringExtra(ITEM_NAME_EXTRA),
                                                                     ScheduledItem.class);
        // First determine if we already have made changes
        if (pendingChangesItem != null) {
            // The flag is true only on a first creation (no saved state). A recreated activity
            // reuses the pending copy without showing the notice again.
            if (checklistIsInitialCreation) {
                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle("Unsaved changes exist")
                        .setMessage(ObjectHelper.getStringResource(R.string.unsavedChangeNotification,
                                                                   pendingChangesItem.toString()))
                        .setPositiveButton("Dismiss", null)
                        .create().show();
            }
            result = pendingChangesItem;
        } else {
            // We don't have any pending changes, so simply return the default
            if (defaultItem != null) {
                // Get a copy from the DefaultStore
                ScheduledItem temp = mData.getPortableCopy(defaultItem);

                // Now add to our TempStore
                result = tempStore.store(temp);
            }
        }

        // This is null when no intent is present or neither store has an item for the key; callers
        // treat null as a load failure.
        return result;
    }
    /**
     * Sets the internal ScheduledItem and then refreshes the view.
     * @param newItem Pointer to a ScheduledItem which we will manage.
     */
    private void setItem(ScheduledItem newItem) {
        // If we had pre-existing, then release our old subscription
        if (this.itemSubscription != null) {
            // The old subscription is cancelled first, so notifications from the previous item no
            // longer trigger updateFields.
            this.itemSubscription.cancel();
        }

        mItem = newItem;

        // If we have a newItem, then listen for its changes
        if (mItem != null) {
            mItem.addListener(this);

            // Subscribe to changes made to the item in our TempStore
            itemSubscription = tempStore.subscribe(mItem, new DataSource.DataStore.Notify<ScheduledItem>() {
                @Override
                public void call(ScheduledItem s) {
                    // Item has been changed...
                    updateFields();
                }
            });
        }

        // Update our pager adapter
        ViewPager viewPager = ViewHelper.safeFindViewOfType(this, R.id.viewpager, ViewPager.class);
        if (viewPager != null) {
            // A new adapter is created on every item change; its page count is read from mItem
            // when it is constructed.
            viewPager.setAdapter(new ScheduledItemPagerAdapter(getSupportFragmentManager()));
        }

        // Update our fields
        updateFields();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Validate the Extras
        ScheduledItem loadedItem = null;

        if (getIntent().hasExtra(ITEM_NAME_EXTRA)) {
            // This is reached only when the key extra is present; without it loadedItem stays null
            // and the load error dialog is shown.
            loadedItem = getEditableVersion(savedInstanceState == null);
        }

        if (loadedItem == null) {
            // Exit right away, something went wrong while finding the item in question
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle("Load error")
                    .setMessage("Unable to load details for that scheduled item, please try again")
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Set our result
                            ScheduledItemActivity.this.setResult(ScheduledItemActivity.RESULT_CANCELED,
                                                                 getResultIntent());
                            // setContentView was never called on this path, so the activity
                            // finishes straight from the error dialog.
                            ScheduledItemActivity.this.finish();
                        }
                    })
                    .create().show();
        } else {

            // Default to CANCELED
            setResult(RESULT_CANCELED, getResultIntent());
            // The layout must be set before setItem, which looks up the ViewPager to attach the
            // page adapter.
            setContentView(R.layout.activity_scheduled_item);


            // setItem runs before setupWithViewPager, so the tabs are built from an adapter that
            // already has its page count and titles.
            setItem(loadedItem);


            // Hook up the viewpager and tabs for this activity
            TabLayout tabLayout = ViewHelper.safeFindViewOfType(this, R.id.tablayout, TabLayout.class);
            ViewPager viewPager = ViewHelper.safeFindViewOfType(this, R.id.viewpager, ViewPager.class);
            if (tabLayout != null) {
                tabLayout.setupWithViewPager(viewPager);
            }

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            // Get a handle to our Actionbar and tell it to show a close icon to go up
            ActionBar ourActionBar = getSupportActionBar();
            if (ourActionBar != null) {
                ourActionBar.setHomeAsUpIndicator(R.drawable.ic_close);
                ourActionBar.setDisplayHomeAsUpEnabled(true);
            }

            // Get a handle to our Subject field
            textSubject = ViewHelper.safeFindViewOfType(this, R.id.txtSubject, EditText.class);
            if (textSubject != null) {

                // User must have full access in order to save changes to a scheduled item
                if (UserAccess.getAccessLevel(ScheduledItem.class) != UserAccess.accessLevel.fullAccess) {

                    // If our user does not have full access then disable our editable text field
                    textSubject.setEnabled(false);

                } else {

                // Otherwise the subject field stays editable
                    textSubject.setEnabled(true);
                }
            }

            textNextDue = ViewHelper.safeFindViewOfType(this, R.id.txtNextDue, TextView.class);

            // This is called again because textSubject and textNextDue were still null when
            // setItem ran its own updateFields.
            updateFields();

            // Watch our Subject to determine if our scheduled item is changing
            textSubject.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Do nothing
                }

                @Override
                public void onTextChanged(final CharSequence s, int start, int before, int count) {
                    // Only a real difference is recorded. updateFields calls setText, which fires
                    // this watcher, and an unchanged value must not create a change.
                    if (mItem != null && !mItem.getSubject().contentEquals(s)) {
                        // Apply the new subject through the TempStore

                        tempStore.change(new Runnable() {
                            @Override
                            public void run() {
                                mItem.setSubject(s.toString());
                            }
                        });
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Our work is done in onTextChanged above.
                }
            });

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id != R.id.action_save){
            return super.onOptionsItemSelected(item);
        }

        final ScheduledItem saveItem = tempStore.extract(mItem);

        DataSource.DataOperation saveOp = ScheduledItemAdapter.getInstance().Save(saveItem);
        // When Save returns no operation, no loader is shown and nothing is reloaded, but the menu
        // event still counts as handled.
        if (saveOp != null) {
            // Show a loading fragment while we save our item
            final LoadFragment dlg = LoadFragment.newInstance("Saving...");
            dlg.show(getSupportFragmentManager(), "Loader");

            saveOp.addListener(new DataSource.OperationListener() {
                // Dismisses the progress dialog and reloads the item once saving is done
                private void SaveDone(final boolean success) {
                    // Save callbacks are moved onto the UI thread because the dialog, the dialogs
                    // below and setItem all touch views.
                    AsyncHelper.postToUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // If dismissing the loader throws, the exception is swallowed so the
                            // item is still reloaded.
                            try {
                                dlg.dismiss();
                            } catch (Exception ex) {
                                // Do nothing
                            }

                            // Reload the item
                            // Note this also recreates our mItem
                            setItem(null);
                            setItem(getEditableVersion(false));

                            // mItem is null only when neither store could supply the item for the
                            // key, so the activity is closed after the dialog.
                            if (mItem == null) {
                                new AlertDialog.Builder(ScheduledItemActivity.this)
                                        .setMessage("An error occurred while retrieving the saved item from the server.  You'll need to reload the listing to try again.")
                                        .setNeutralButton("Dismiss", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        }).create().show();
                            } else if (!success) {
                                // Report the data save error
                                new AlertDialog.Builder(ScheduledItemActivity.this)
                                        .setMessage("There was an error saving to the server, but all your changes are saved locally.  You'll need to try saving to the server again.")
                                        .setNeutralButton("Dismiss",null)
                                        .create().show();
                            }
                        }
                    });
                }

                @Override
                public void Success(DataSource.DataOperation operation) {
                    SaveDone(true);
                }

                @Override
                public void Error(DataSource.DataOperation operation) {
                    SaveDone(false);
                }
            });
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.scheduled_item_menu, menu);

        // Find our save action and enable/disable based of full access perms
        for (int i = 0; i < menu.size(); i++){
            if (menu.getItem(i).getItemId() == R.id.action_save) {
                if (UserAccess.getAccessLevel(ScheduledItem.class) != UserAccess.accessLevel.fullAccess) {
                    // If our user does not have full access then disable our save menu action
                    // we won't need it!
                    menu.getItem(i).setEnabled(false);
                } else {
                    // Since our user does have full access then we will need our save action
                    menu.getItem(i).setEnabled(true);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onSupportNavigateUp() {
        handleClose();
        // handleClose performs or cancels the navigation itself, so no further up handling is
        // requested.
        return false;
    }

    /*
        Inner Classes...
     */

    /**
     * Adapter for managing our viewpager pages.
     */
    private class ScheduledItemPagerAdapter extends FragmentPagerAdapter {
        private static final String daysTitle = "Days";
        private static final String detailsTitle = "Details";
        private static final String commentsTitle = "Comments";
        private static final String usersTitle = "Users";
        private static final String teamsTitle = "Teams";

        private int mPageCount = 0;
        private Subscription itemSubscription = null;

        private ScheduledItemPagerAdapter(FragmentManager fm) {
            super(fm);

            // Create a subscription for item changes so we can handle page count changes
            if (mItem != null) {
                // This subscription lets a change to the assignment type add or remove the Users
                // and Teams pages.
                this.itemSubscription = tempStore.subscribe(
                        mItem,
                        new DataSource.DataStore.Notify<ScheduledItem>() {
                            @Override
                            public void call(ScheduledItem s) {
                                // Update the # pages in our pager and notify data
                                // changed
                                updatePageCount();
                                notifyDataSetChanged();
                            }
                        });
            }

            updatePageCount();
        }

        

        /**
         * A Custom assignment gives 5 pages (Details, Comments, Days, Users, Teams); any other
         * type gives 3, which drops positions 3 and 4. A null mItem gives 0 pages.
         */
        private void updatePageCount() {
            // Users and Teams pages are only shown for custom assignments
            mPageCount = mItem == null ? 0 :
                         (
                                 mItem.getAssignedToType() == ScheduledItem.AssignedToType.Custom ?
                                 5 :
                                 3);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment result = null;

            try {
                // Positions must stay in step with getPageTitle, and Users and Teams must stay
                // last so the 3-page count cuts exactly them.
                switch (position) {
                    case 0:
                        result = ScheduledItemDetailFragment.createInstance(mItem);
                        break;
                    case 1:
                        result = CommentsFragment.createInstance(mItem);
                        break;
                    case 2:
                        result = ScheduledItemDaysFragment.createInstance(mItem);
                        break;
                    case 3:
                        result = UsersFragment.createInstance(mItem);
                        break;
                    case 4:
                        result = TeamsFragment.createInstance(mItem);
                        break;
                }
            } catch (Exception ex) {
                result = null;
            }

            return result;
        }

        @Override
        public int getCount() {
            return mPageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return detailsTitle;
                case 1:
                    return commentsTitle;
                case 2:
                    return daysTitle;
                case 3:
                    return usersTitle;
                case 4:
                    return teamsTitle;
            }
            // Any position outside 0 to 4 gets an empty title.
            return "";
        }
    }

    /**
     * Abstract class as a base for interacting with Lists inside of a Scheduled Item's Tabs
     * @param <T> type of the listed items
     */
    public abstract static class ScheduledItemListFragment<T extends RealmObject & ODataEntity>
            extends ItemListFragment<T> {
        /**
         * These fields are set in onStart (the stores at the first one, closed in onDestroy); item
         * stays null until then, and also when no arguments were supplied.
         */
        DataSource.TempStore store = null;
        ScheduledItem item = null;
        DataSource.DataStore mainStore = null;


        /**
         * The item key goes into the fragment arguments. With a null instance or item, no
         * arguments are set, and onStart then leaves item null.
         */
        public static <T extends ScheduledItemListFragment, E extends RealmObject & ODataEntity> T prepareInstance(T instance,
                                                                                                                  ScheduledItem scheduledItem) {
            if (instance != null && scheduledItem != null) {
                Bundle extras = new Bundle();
                extras.putString(ScheduledItemActivity.ITEM_NAME_EXTRA,
                                 DataSource.getKey(scheduledItem));
                instance.setArguments(extras);
            }

            return instance;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The tab fragments add no menu items; saving is handled only by the activity's menu.
            setHasOptionsMenu(false);
        }

        @Override
        public void onDestroy() {
            if (store != null) {
                store.close();
            }
            if (mainStore != null) {
                mainStore.close();
            }
            super.onDestroy();
        }

        @Override
        public void onStart() {
            super.onStart();
            ScheduledItem loadedItem = null;
            String key = null;

            Bundle myArguments = getArguments();
            if (myArguments == null) {
                // We need some extras for this to work...
                return;
            }

            key = myArguments.getString(ScheduledItemActivity.ITEM_NAME_EXTRA);

            // Create "temp" store for manipulating temp objects, so we don't modify our actual items
            // while we're being used
            if (store == null) {
                store = new DataSource.TempStore();
            }

            // Create primary data store for object finds
            if (mainStore == null) {
                mainStore = new DataSource.DataStore();
            }

            // Only the TempStore is searched, so item is the pending copy the activity stored for
            // this key, or null if there is none.
            loadedItem = store.findMatchForKey(key, ScheduledItem.class);

            item = loadedItem;
        }
    }


    /*
        CONCRETE INNER CLASSES:
        Classes derived from ItemListFragment
     */

    /**
     * Simple comments listing for a scheduled item
     */
    public static class CommentsFragment extends ScheduledItemListFragment<ScheduledItemComment> {
        @Override
        protected Class<ScheduledItemComment> getItemClass() {
            return ScheduledItemComment.class;
        }

        public static CommentsFragment createInstance(ScheduledItem scheduledItem) {
            return prepareInstance(new CommentsFragment(), scheduledItem);
        }


        /**
         * For example, a comment with both a date and a user gives "Created on <date and
         * time>\nFrom <full name>\n<text>". Without a date, the first line is omitted; without a
         * user, the second line reads "Unknown user".
         */
        private String fullCommentDescription(ScheduledItemComment cmt) {
            String result = "";

            if (cmt.getCreatedOn() != null) {
                result += "Created on " + DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                                                                          DateFormat.MEDIUM).format(
                                                                                  cmt.getCreatedOn());
                result += "\n";
            }

            if (cmt.getCreatedByUser() != null) {
                result += "From " + cmt.getCreatedByUser().getFullName();
                result += "\n";
            } else {
                result += "Unknown user";
                result += "\n";
            }

            result += cmt.getComment();

            return result;
        }

        @Override
        protected void onItemSelected(ScheduledItemComment item, DataObjectViewHolder<ScheduledItemComment> viewHolder) {
            super.onItemSelected(item, viewHolder);
            if (item == null) {
                return;
            }

            new AlertDialog.Builder(getActivity())
                    .setTitle("Comment details")
                    .setMessage(fullCommentDescription(item))
                    .setCancelable(true)
                    .setPositiveButton("Done", null)
                    .create().show();
        }

        @Override
        protected void onAddItemRequest() {
            // Ask the user to create a new comment
            NewCommentDialogFragment dlg = new NewCommentDialogFragment();

            // Grab the first comment if it exists and tell the user about it
            if (item != null) {
                // The comment at index 0 is passed to the dialog; when there are no comments, the
                // dialog gets no arguments.
                List<ScheduledItemComment> itemComments = item.getComments();
                if (itemComments != null && itemComments.size() > 0) {
                    Bundle initData = new Bundle();
                    initData.putString("ca.dortaro.safetymanager.ui.dialogs.NewCommentDialogFragment.PREVIOUS_COMMENT_DESCRIPTION",
                                       fullCommentDescription(itemComments.get(0)));
                    dlg.setArguments(initData);
                }
            }

            // The dialog is not cancelable, so it closes only through its own buttons.
            dlg.setCancelable(false);
            dlg.addListener(new NewCommentDialogFragment.Listener() {
                @Override
                public void onComment(final String cmt) {
                    if (cmt != null && item != null) {
                        final ScheduledItemComment c = new ScheduledItemComment();
                        c.setCreatedOn(new Date());
                        c.setComment(cmt);
                        // Without a current user, the comment has no creator and is described as
                        // "Unknown user".
                        if (DataSource.getCurrentUser() != null) {
                            c.setCreatedByUser(DataSource.getCurrentUser());
                        }
                        store.change(new Runnable() {
                            @Override
                            public void run() {
                                item.addComment(c);
                            }
                        });

                        View rootView = getView();
                        if (rootView != null) {
                            Snackbar.make(rootView, "Added comment \"" + cmt + "\"", Snackbar.LENGTH_LONG).show();
                        }

                        // Reset us
                        ScheduledItemComment[] newData = new ScheduledItemComment[item.getComments().size()];
                        setItems(item.getComments().toArray(newData));
                    }
                }
            });
            dlg.show(getFragmentManager(), "NewComment");
        }

        @Override
        public void onStart() {
            super.onStart();
            // If we're created, reload our data...
            if (item != null) {
                List<ScheduledItemComment> cmts = item.getComments();
                // super.onStart runs first and sets item, so the list is filled from the loaded
                // copy.
                setItems(cmts.toArray(new ScheduledItemComment[cmts.size()]));
            }
        }

        @Override
        protected boolean onRefreshRequest() {
            return true;
        }
    }

    /**
     * A listing of org teams assigned to a Scheduled Item
     */
    public static class TeamsFragment extends ScheduledItemListFragment<SecurityItem> {
        @Override
        protected Class<SecurityItem> getItemClass() {
            return SecurityItem.class;
        }

        public static TeamsFragment createInstance(ScheduledItem scheduledItem) {
            return prepareInstance(new TeamsFragment(), scheduledItem);
        }

        @Override
        protected void onAddItemRequest() {
            final ArrayAdapter<OrganizationTeamHierarchy> teams = new ArrayAdapter<OrganizationTeamHierarchy>(getActivity(),
                                                                                                            android.R.layout.simple_list_item_1);
            // mainStore is set in onStart, so the team choices come from the store opened at that
            // point.
            teams.addAll(mainStore.getTeams());

            new AlertDialog.Builder(getActivity())
                    .setAdapter(teams, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final OrganizationTeamHierarchy team = teams.getItem(which);
                            if (team != null) {
                                // Add the team if it's not already there
                                store.change(new Runnable() {
                                    @Override
                                    public void run() {
                                        View rootView = getView();
                                        // A false result from addOrgTeam is reported as the team
                                        // already being in the listing.
                                        if (item.addOrgTeam(team)) {
                                            // Show message that we added an item
                                            if (rootView != null) {
                                                Snackbar.make(rootView, "Added team \"" + team.getName() + "\"", Snackbar.LENGTH_LONG).show();
                                            }
                                        } else {
                                            // Show message that we didn't add an item
                                            if (rootView != null) {
                                                Snackbar.make(rootView, "Team \"" + team.getName() + "\" is already in the listing.", Snackbar.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                });
                                // Reset us
                                SecurityItem[] newData = new SecurityItem[item.getOrgTeams().size()];
                                setItems(item.getOrgTeams().toArray(newData));
                            }
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .create().show();
        }

        @Override
        public void onStart() {
            super.onStart();
            // If we're created, reload our data...
            if (item != null) {
                Collection<SecurityItem> teams = item.getOrgTeams();
                // super.onStart runs first and sets item, so the list is filled from the loaded
                // copy.
                setItems(teams.toArray(new SecurityItem[teams.size()]));
            }
        }

        @Override
        protected boolean onRefreshRequest() {
            return true;
        }
    }


    /**
     * A listing of users assigned to a Scheduled Item
     */
    public static class UsersFragment extends ScheduledItemListFragment<SecurityItem> {
        @Override
        public Class<SecurityItem> getItemClass() {
            return SecurityItem.class;
        }


        public static UsersFragment createInstance(ScheduledItem scheduledItem) {
            return prepareInstance(new UsersFragment(), scheduledItem);
        }

        @Override
        protected void onAddItemRequest() {

            final ArrayAdapter<User> users = new ArrayAdapter<User>(getActivity(),
                                                                    android.R.layout.simple_list_item_1);
            // mainStore is set in onStart, so the user choices come from the store opened at that
            // point.
            users.addAll(mainStore.getUsers());

            new AlertDialog.Builder(getActivity())
                    .setAdapter(users, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final User user = users.getItem(which);
                            if (user != null) {
                                // Add the user if it's not already there
                                store.change(new Runnable() {
                                    @Override
                                    public void run() {
                                        View rootView = getView();
                                        // A false result from addUser is reported as the user
                                        // already being in the listing.
                                        if (item.addUser(user)) {
                                            if (rootView != null) {
                                                Snackbar.make(rootView, "Added user \"" + user.getFullName() + "\"", Snackbar.LENGTH_LONG).show();
                                            }
                                        } else {
                                            if (rootView != null) {
                                                Snackbar.make(rootView, "User \"" + user.getFullName() + "\" is already in the listing.", Snackbar.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                });
                                // Reset us
                                SecurityItem[] newData = new SecurityItem[item.getUsers().size()];
                                setItems(item.getUsers().toArray(newData));
                            }
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .create().show();
        }

        @Override
        public void onStart() {
            super.onStart();
            // If we're created, reload our data...
            if (item != null) {
                Collection<SecurityItem> users = item.getUsers();
                // super.onStart runs first and sets item, so the list is filled from the loaded
                // copy.
                setItems(users.toArray(new SecurityItem[users.size()]));
            }
        }

        @Override
        protected boolean onRefreshRequest() {
            return true;
        }
    }
}
