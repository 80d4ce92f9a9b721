/*
 * Shows the scheduled items held in a DataSource.DataStore as a list, and opens
 * ScheduledItemActivity to create, edit or view one. Adding puts a flagged new item into the store
 * before the activity starts. When a result comes back, a cancelled creation is removed, and a
 * cancelled edit has its flag cleared unless a save is pending. The returned item is then scrolled
 * to and briefly highlighted. The list reloads from the store on resume, after a new-item result,
 * and whenever DataSource reports DATA_UPDATED for ScheduledItem, so both data paths meet in
 * setList.
 */
package ca.dortaro.safetymanager.ui.mainmenu;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.SAFETYmanagerApp;
import ca.dortaro.safetymanager.db.ScheduledItem;
import ca.dortaro.safetymanager.helpers.AsyncHelper;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.InsightHelper;
import ca.dortaro.safetymanager.helpers.ListHelper;
import ca.dortaro.safetymanager.helpers.Predicate;
import ca.dortaro.safetymanager.helpers.UserAccess;
import ca.dortaro.safetymanager.ui.DataObjectViewHolder;
import ca.dortaro.safetymanager.ui.ItemListFragment;
import ca.dortaro.safetymanager.ui.itemadapters.ItemAdapter;
import ca.dortaro.safetymanager.ui.itemadapters.ScheduledItemAdapter;
import ca.dortaro.safetymanager.ui.scheduleditem.ScheduledItemActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * A class to display a list of {@link ScheduledItem} instances. Add/Edit access is controlled by
 * {@link UserAccess}.
 */
public class ScheduledItemListFragment extends ItemListFragment<ScheduledItem> implements Observer
{
    /**
     * Request codes handed to startActivityForResult, which onActivityResult uses to tell a
     * creation, undone on cancel, from an edit.
     */
    private static final int REQUEST_NEW_ITEM = 1;
    private static final int REQUEST_EDIT = 2;

    /**
     * Created in onCreate and closed in onDestroy; every read and change this fragment makes goes
     * through it, so it is null before onCreate.
     */
    private DataSource.DataStore mData = null;
    /**
     * Most recent list passed to setList, which may be null.
     */
    private List<ScheduledItem> mItems = new ArrayList<>();

    /**
     * @return an instance of Class<ScheduledItem> representing the type of item in this list.
     */
    @Override
    protected Class<ScheduledItem> getItemClass() {
        return ScheduledItem.class;
    }

    /**
     * Handle a result from a created/edited item.  If an item was edited or created, then that
     * item will be scrolled to and made visible in the list.
     *
     * @param requestCode Request code representing a new item = 1
     *                    and an edited item = 2
     * @param resultCode Result code representing what was performed on item
     * @param data An instance of the intent data returned from the ScheduledItemActivity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry an item key are handled; the key is looked up in the store, so
        // item stays null when the key is absent or has no match.
        if (null != data && data.hasExtra(ScheduledItemActivity.ITEM_NAME_EXTRA)) {
            final String key = data.getStringExtra(ScheduledItemActivity.ITEM_NAME_EXTRA);
            ScheduledItem item = null;
            if (null != key) {
                item = mData.findMatchForKey(key, ScheduledItem.class);
            }
            // For a new item, cancelling removes the placeholder that mAddListener stored before
            // launching the activity, and the list is rebuilt either way; a cancelled creation
            // then returns here with nothing to scroll to.
            if (REQUEST_NEW_ITEM == requestCode) {
                if (Activity.RESULT_CANCELED == resultCode) {
                    if (null != item) {
                        mData.removeItem(item);
                    }
                }

                setList(mData.getScheduledItems());
                if (Activity.RESULT_CANCELED == resultCode)
                    return;
            } else if (Activity.RESULT_CANCELED == resultCode) {
                if (null != item && !mData.isPendingSave(item))
                    mData.clearFlag(item);
            }
            // The lookup, highlight and scroll are posted to the list view so they run on a later
            // pass of the UI thread rather than inside the result callback.
            if (null != key) {
                getListView().post(new Runnable() {
                    @Override
                    public void run() {
                        // Position of the first scheduled item whose key equals the returned key,
                        // taken from a fresh read of the store.
                        final int idx = ListHelper.findPositionOfFirstEntry(mData.getScheduledItems(),
                                new Predicate<ScheduledItem>() {
                            @Override
                            public boolean apply(ScheduledItem scheduledItem) {
                                return key.contentEquals(DataSource.getKey(scheduledItem));
                            }
                        });
                        if (null != getListView() && null != getListView().getLayoutManager()) {
                            // findViewByPosition gives null for a row that is not currently laid
                            // out, so only a row already on screen is highlighted, while the
                            // scroll below runs either way.
                            final View child = getListView().getLayoutManager().findViewByPosition(idx);
                            if (null != child) {
                                child.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Fades the row background from the primary colour at
                                        // alpha 0x77 (119 of 255, about 47% opaque) to fully
                                        // transparent over 1500 ms.
                                        int color = ContextCompat.getColor(SAFETYmanagerApp.getInstance(), R.color.colorPrimary);
                                        ObjectAnimator a = ObjectAnimator.ofObject(child, "backgroundColor", new ArgbEvaluator(),
                                                Color.argb(0x77, Color.red(color), Color.green(color), Color.blue(color)), Color.argb(0x00, 0, 0, 0));
                                        a.setDuration(1500);
                                        a.start();
                                        a.addListener(new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                // Once the fade ends the row at idx is rebound, so
                                                // the adapter redraws it after the animator has left
                                                // its background transparent.
                                                if (null != getListView() && null != getListView().getAdapter())
                                                    getListView().getAdapter().notifyItemChanged(idx);
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animation) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animation) {

                                            }
                                        });
                                    }
                                });
                            }
                            getListView().getLayoutManager().scrollToPosition(idx);
                        }
                    }
                });
            }
        }
    }

    /**
     *
     * @return new instance of {@link ScheduledItemListFragment}
     */
    public static ScheduledItemListFragment newInstance() {
        return new ScheduledItemListFragment();
    }

    @Override
    public void onDestroy() {
        // Releases the store opened in onCreate; the null check covers a fragment destroyed before
        // onCreate ran.
        super.onDestroy();
        if (null != mData)
            mData.close();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The store must exist before onResume and the listeners use it; the add button is hidden
        // only for read-only access and shown for any other level.
        mData = new DataSource.DataStore();
        addListener(mListener);
        setAddListener(mAddListener);

        // Read-only users cannot add items
        if (UserAccess.getAccessLevel(ScheduledItem.class) == UserAccess.accessLevel.readOnly) {
            setAddItemVisible(false);
        } else {
            setAddItemVisible(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list reflects changes made while another screen was in
        // front.
        setTitle("Scheduled items");
        setList(mData.getScheduledItems());
    }

    @Override
    protected ItemAdapter<ScheduledItem> initItemAdapter() {
        return ScheduledItemAdapter.getInstance();
    }

    /**
     * A null list becomes an empty array, and the adapter is then told that the whole data set
     * changed; getListView() and its adapter must already exist when this runs.
     */
    private void setList(List<ScheduledItem> list) {
        mItems = list;
        if (null == list) {
            setItems(new ScheduledItem[0]);
        } else {
            setItems(list.toArray(new ScheduledItem[list.size()]));
        }
        getListView().getAdapter().notifyDataSetChanged();
    }

    /**
     * The new item is flagged and stored before the activity starts, so it is in the store during
     * editing; onActivityResult removes it if creation is cancelled.
     */
    private ItemListFragment.AddItemListener mAddListener = new ItemListFragment.AddItemListener() {
        @Override
        public void onAddItemRequest(ItemListFragment src)
        {
            // When the 'Add Item' button is clicked on, we create a new ScheduledItem and start up the
            // add item activity
            ScheduledItem newItem = new ScheduledItem();
            mData.setFlag(newItem);
            mData.put(newItem);

            startActivityForResult(ScheduledItemActivity.createEditIntent(getContext(), newItem), REQUEST_NEW_ITEM);
            InsightHelper.trackTrace("ScheduledItemListFragment: creating new item");
        }
    };

    private ItemListFragment.Listener<ScheduledItem> mListener = new ItemListFragment.Listener<ScheduledItem>() {
        // Only full access flags the item and opens it for a result; any other level opens the
        // same intent with startActivity, so no result returns and no flag is set.
        @Override
        public void onItemSelected(ScheduledItem item, DataObjectViewHolder<ScheduledItem> view)
        {
            if (null == item) {
                return;
            }

            Intent intent = ScheduledItemActivity.createEditIntent(getContext(), item);
            if (UserAccess.getAccessLevel(ScheduledItem.class) == UserAccess.accessLevel.fullAccess) {
                mData.setFlag(item);
                startActivityForResult(intent, REQUEST_EDIT);

                // Stats
                InsightHelper.trackTrace("ScheduledItemListFragment: Editing: " + item.toString());
            } else {
                startActivity(intent);

                // Stats
                InsightHelper.trackTrace("ScheduledItemListFragment: Viewing: " + item.toString());
            }
        }

        @Override
        public boolean onMenuItemSelected(ScheduledItem item, MenuItem menu, DataObjectViewHolder<ScheduledItem> view) {
            // Claims no menu item, returning false for every selection.
            return false;
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered here and removed in onDetach, so update only runs while the fragment is
        // attached.
        DataSource.getInstance().addObserver(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        DataSource.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object o) {
        // Only DATA_UPDATED events for ScheduledItem from DataSource trigger a reload, which
        // touches views and so is posted to the UI thread whichever thread notifies.
        if (observable == DataSource.getInstance()) {
            if ((o instanceof DataSource.DataSourceEvent)) {
                DataSource.DataSourceEvent ev = (DataSource.DataSourceEvent)o;
                if (ev.getType() == DataSource.DataSourceEvent.EventType.DATA_UPDATED && ev.getAffectedClass() == getItemClass()) {
                    AsyncHelper.postToUIThread(new Runnable() {
                        @Override
                        public void run() {
                            setList(mData.getScheduledItems());
                        }
                    });
                }
            }
        }
    }
}
