package ca.dortaro.safetymanager.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.helpers.AsyncHelper;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.ListHelper;
import ca.dortaro.safetymanager.helpers.NetworkHelper;
import ca.dortaro.safetymanager.helpers.ObjectHelper;
import ca.dortaro.safetymanager.helpers.UserAccess;
import ca.dortaro.safetymanager.helpers.ViewHelper;
import ca.dortaro.safetymanager.ui.itemadapters.ItemAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.realm.RealmObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base fragment that lists Realm entities of type T in a RecyclerView, with pull-to-refresh, an
 * optional add button and weakly held listeners. Subclasses supply the item class and may swap the
 * layout, adapter, view holder and view types.
 */
public abstract class ItemListFragment<T extends RealmObject & ODataEntity> extends SAFETYmanagerFragment {

    // Layout used by this Fragment; subclasses may override it
    protected int getLayoutView() {
        return R.layout.fragment_itemlist;
    }

    // Menu shown for each item; override to use a different one
    protected Integer getItemMenu() {
        return R.menu.data_object_menu;
    }

    public interface AddItemListener {
        void onAddItemRequest(ItemListFragment sender);
    }
    private WeakReference<AddItemListener> mAddListener = null; // Listener for adding an item
    /**
     * A null argument is ignored, so an add listener set earlier stays in place. The listener is
     * held weakly, so it stops being called once nothing else holds it.
     */
    public void setAddListener(AddItemListener al) {
        if (al != null) {
            mAddListener = new WeakReference<>(al); // setting the reference
        }
    }

    public interface Listener<T extends RealmObject & ODataEntity> {
        // Method for when an item is selected
        void onItemSelected(T selection, DataObjectViewHolder<T> holder);
        // Method for when an item's menu is selected
        boolean onMenuItemSelected(T selection, MenuItem item, DataObjectViewHolder<T> holder);
    }
    private List<WeakReference<Listener<T>>> mListeners = new ArrayList<>();
    /**
     * A new entry is added only when findFirstEntry finds none for this listener. Entries are
     * weak, and entries whose listener was collected are skipped when notifying, not removed from
     * the list.
     */
    public void addListener(Listener<T> listener) {
        WeakReference<Listener<T>> ref = ListHelper.findFirstEntry(listener, mListeners);
        if (ref == null) {
            mListeners.add(new WeakReference<>(listener));
        }
    }
    public void removeListener(Listener<T> listener) {
        WeakReference<Listener<T>> ref = ListHelper.findFirstEntry(listener, mListeners);
        if (ref != null) {
            mListeners.remove(ref);
        }
    }

    // Called after the items were refreshed
    protected void itemsRefreshed(boolean success, boolean forced) {
    }

    // Getting the class of an item
    protected abstract Class<T> getItemClass();
    private T[] itemList = null; // setting value to item list

    /**
     * The array is stored as given, not copied. The adapter is only notified once the list view
     * exists; before that, the adapter created in onCreateView reads this field when attached.
     */
    public void setItems(T[] items) {
        itemList = items; // setting all the items
        if (mRecycler != null) { // notify the adapter of the new items
            mRecycler.getAdapter().notifyDataSetChanged();
        }
    }

    protected int getItemCount() {
        if (itemList == null) {
            return 0;
        }
        return itemList.length;
    }

    /**
     * Returns null when no array is set or the position is past the end. A negative position is
     * not checked.
     */
    protected T getItem(int position) {
        if (itemList == null) {
            return null;
        }
        if (position >= getItemCount()) {
            return null;
        }
        return itemList[position];
    }

    protected void onItemSelected(final T selection, final DataObjectViewHolder<T> holder) {
        ListHelper.applyToAll(mListeners, new ListHelper.ApplyFunction<WeakReference<Listener<T>>>() {
            @Override
            public void call(WeakReference<Listener<T>> entry) { // notify every listener still alive
                Listener<T> listener = entry.get();
                if (listener != null) {
                    listener.onItemSelected(selection, holder);
                }
            }
        });
    }

    /**
     * Listeners are asked in the order they were added, and the loop stops at the first one that
     * returns true. Returns false when no live listener handled the menu item.
     */
    protected boolean onMenuItemSelected(T selection, MenuItem item, DataObjectViewHolder<T> holder) {
        boolean hadListener = false;
        for (Iterator<WeakReference<Listener<T>>> it = mListeners.iterator(); it.hasNext() && !hadListener;) { // iterate through the listeners
            WeakReference<Listener<T>> ref = it.next();
            if (ref != null) {
                Listener<T> listener = ref.get();
                if (listener != null) {
                    hadListener = listener.onMenuItemSelected(selection, item, holder);
                }
            }
        }

        return hadListener;
    }

    // Override this method to add a custom adapter for each specific entity
    protected ItemAdapter<T> initItemAdapter() {
        return ItemAdapter.getInstance(getItemClass());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater); // use the parents first
        // Set the menu options
        MenuItem refresh = menu.findItem(R.id.action_refresh);
        if (refresh != null)
        {
            refresh.setVisible(true);
            refresh.setEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            // When the subclass reports it handled the refresh itself, nothing more is done here.
            // The item is consumed in both cases.
            if (!onRefreshRequest()) {
                // Show the SwipeToRefresh UI
                if (mRefreshLayout != null)
                    mRefreshLayout.setRefreshing(true);

                doRefresh(true); // Call the async refresh;
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    protected boolean onRefreshRequest() {
        return false; // Not using a custom refresh type
    }

    private void doRefresh() {
        doRefresh(false); // Do a standard refresh
    }

    private void doRefresh(boolean forced) {
        // If the network is both unreachable and disallowed, the no-network message is shown
        // because it is checked first.
        if (forced) { // A forced refresh needs an accessible and allowed network
            Integer noSync = null;
            if (!NetworkHelper.getInstance().isNetworkAccessible()) {
                noSync = R.string.netStatusNoNetwork; // not connected
            } else if (!NetworkHelper.getInstance().isNetworkAllowed()) {
                noSync = R.string.netStatusDataDisabled; // network use not allowed
            }

            if (noSync != null) {
                // The refresh still runs, downgraded to a standard refresh, and a toast tells the
                // user why.
                forced = false; // Forced was temporarily made false as it was no longer allowed;

                CharSequence message = ObjectHelper.getStringResource(R.string.listRefreshNetworkIssue, ObjectHelper.getStringResource(noSync));
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            }
        }

        // A final copy of the possibly downgraded flag, so itemsRefreshed reports the refresh that
        // actually ran.
        final boolean actualForce = forced;
        final DataSource.DataOperation op = DataSource.refreshList(getItemClass(), forced);
        op.addListener(new DataSource.OperationListener() {
            @Override
            public void Success(DataSource.DataOperation operation) {
                // Results are posted to the view so UI work runs on the main thread. When the view
                // is already gone, getView() returns null and the result is dropped, including the
                // itemsRefreshed call.
                View v = getView();
                if (v != null) {
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mRefreshLayout != null) {
                                mRefreshLayout.setRefreshing(false);
                            }
                            itemsRefreshed(true, actualForce);
                        }
                    });
                }
            }

            @Override
            public void Error(DataSource.DataOperation operation) {
                View v = getView();
                if (v != null) {
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mRefreshLayout != null) {
                                mRefreshLayout.setRefreshing(false);
                            }
                            itemsRefreshed(false, actualForce);
                            // The fragment may be detached by the time this runs, and then there
                            // is no context for the toast.
                            if (getContext() != null){
                                Toast.makeText(getContext(), R.string.listRefreshError, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); // Using a Menu

        Bundle arguments = getArguments(); // Get the current arguments
        if (arguments == null) {
            // View Refresh triggers will be handled in onResume
        }
    }

    // Used to hold the Item Adapter
    private ItemAdapter<T> mItemAdapter = null;
    /**
     * The adapter is created once and shared by every view holder this fragment creates.
     */
    protected final ItemAdapter<T> getItemAdapter() {
        if (mItemAdapter == null) {
            // fetch and store the item adapter
            mItemAdapter = initItemAdapter();
        }
        return mItemAdapter;
    }

    protected final RecyclerView getListView() {
        return mRecycler;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refresh the view once the UI is set
        AsyncHelper.postToUIThread(new Runnable() {
            @Override
            public void run() {
                if (!onRefreshRequest()) {
                    if (mRefreshLayout != null) {
                        mRefreshLayout.setRefreshing(true);
                    }
                    doRefresh();
                }
            }
        });
    }

    protected void showLoading() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(true);
        }
    }

    protected void doneLoading() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onPause() {
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            // Make sure the refresh has stopped or it will carry over after leaving the fragment
            mRefreshLayout.setRefreshing(false);

            mRefreshLayout.destroyDrawingCache();
            mRefreshLayout.clearAnimation();
        }

        super.onPause();
    }

    /**
     * This creates a ViewHolder for the RecyclerView.
     * Override this method if you have a need to customize the ViewHolder
     * */
    protected DataObjectViewHolder<T> getViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_dataobject, parent, false);

        // All holders share the fragment's single mListener, which forwards to onItemSelected and
        // onMenuItemSelected.
        DataObjectViewHolder<T> holder = new DataObjectViewHolder<>(v, getItemAdapter());

        // Set the menu for the entity type
        holder.setMenu(getItemMenu());

        // Attach the ItemListener for when a user selects an item
        holder.addListener(mListener);

        return holder;
    }

    // Listener for when an item is interacted with on a ViewHolder
    private DataObjectViewHolder.Listener<T> mListener =
            new DataObjectViewHolder.Listener<T>() {
                @Override
                public void itemSelected(T selection, DataObjectViewHolder<T> holder) {
                    onItemSelected(selection, holder);
                }

                @Override
                public boolean menuItem(MenuItem menuItem, T selection, DataObjectViewHolder<T> holder) {
                    return onMenuItemSelected(selection,menuItem, holder);
                }
            };

    // The RecyclerView Object
    private RecyclerView mRecycler = null;

    /**
     * The {@link RecyclerView.Adapter} used by this fragment.
     * Override this method if you have a need to customize the functionality
     * */
    protected RecyclerView.Adapter<? extends RecyclerView.ViewHolder> getAdapter() {
        return new RecyclerView.Adapter<DataObjectViewHolder<T>>() {

            @Override
            public int getItemViewType(int position) {
                return getViewType(position);
            }

            @Override
            public DataObjectViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
                return getViewHolder(parent, viewType);
            }

            @Override
            public void onBindViewHolder(final DataObjectViewHolder<T> holder, int position) {
                if (position >= getItemCount()) {
                    // Positions past the item count get a null item.
                    holder.setItem(null); // Causes the item to appear hidden
                } else {
                    holder.setItem(getItem(position));
                }
            }

            @Override
            public int getItemCount() {
                return ItemListFragment.this.getItemCount();
            }
        };
    }

    protected int getViewType(int position) {
        return 0; // Default; no additional ViewTypes
    }

    private SwipeRefreshLayout mRefreshLayout = null;
    private FloatingActionButton mAddButton = null;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutView(), container, false);
        Context context = v.getContext();

        // Init the refresh functionality
        mRefreshLayout = ViewHelper.safeFindViewOfType(v, R.id.refreshLayout, SwipeRefreshLayout.class);
        if (mRefreshLayout != null) {
            mRefreshLayout.destroyDrawingCache();
            mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull gesture always asks for a forced refresh. doRefresh downgrades it
                    // when the network can't be used.
                    doRefresh(true);
                }
            });
        }

        // Init the RecyclerView
        mRecycler = ViewHelper.safeFindViewOfType(v, R.id.list, RecyclerView.class);
        if (mRecycler != null) {
            mRecycler.setLayoutManager(new LinearLayoutManager(context));
            mRecycler.setAdapter(getAdapter());
        }

        // Init the Add Button
        mAddButton = ViewHelper.safeFindViewOfType(v, R.id.newItem, FloatingActionButton.class);
        if (mAddButton != null) {
            mAddButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { onAddItemRequest(); }
            });
        }

        // Determine if the Add button should be shown
        UserAccess.accessLevel access = UserAccess.getAccessLevel(getItemClass());
        // Only readOnly hides the add button; every other access level shows it.
        if (access == UserAccess.accessLevel.readOnly) {
            setAddItemVisible(false);
        } else {
            setAddItemVisible(true);
        }

        return v;
    }

    protected void onAddItemRequest() {
        // Trigger the add request
        if (mAddListener != null && mAddListener.get() != null) { // if the listener is set and get is valid
            mAddListener.get().onAddItemRequest(this);
        }
    }

    protected final void setAddItemVisible(boolean shown) {
        // Only act if the layout has a Floating Button
        if (mAddButton != null) {
            if (shown) {
                mAddButton.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the button's space in the layout, unlike GONE.
                mAddButton.setVisibility(View.INVISIBLE);
            }
        }
    }
}
