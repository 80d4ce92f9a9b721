package ca.dortaro.safetymanager.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.helpers.AlertHelper;
import ca.dortaro.safetymanager.helpers.AsyncHelper;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.InsightHelper;
import ca.dortaro.safetymanager.helpers.NetworkHelper;
import ca.dortaro.safetymanager.helpers.ObjectHelper;
import ca.dortaro.safetymanager.helpers.ToastNotifyListener;
import ca.dortaro.safetymanager.helpers.ViewHelper;
import ca.dortaro.safetymanager.ui.itemadapters.ItemAdapter;

import io.realm.RealmObject;

import java.lang.ref.WeakReference;

/**
 * This class can be used, or extended, to bind to data objects in the application.
 * <p>
 * The layout may contain the following elements:
 * content view - defined as @id/content
 * menu button - defined as @id/menuButton
 * progress bar - defined as @id/progressBar
 * download icon - defined as @id/downloadIcon
 * conflict icon - defined as @id/conflictIcon
 * upload icon - defined as @id/uploadIcon
 * separator view - defined as @id/viewSeparator
 *
 * @param <T> - any object which extends from RealmObject, and ODataEntity
 */
public class DataObjectViewHolder<T extends RealmObject & ODataEntity>
        extends RecyclerView.ViewHolder
        implements View.OnLongClickListener, View.OnClickListener, ODataEntity.Listener {
    //region members
    /**
     * List of listeners for data object actions, stored as weak references.
     * This ensures that other views that register as listeners
     * don't stay around due to the references here
     */
    private SparseArray<WeakReference<Listener<T>>> mListeners = new SparseArray<>();

    /**
     * List of listeners for save and load operations on the object.
     */
    private SparseArray<ActionListener<T>> mOperationListeners = new SparseArray<>();

    /**
     * root view for holding elements visible to the layout
     */
    protected final View mView;

    /**
     * element to reference the content as a textview
     */
    private final TextView mContentView;

    /**
     * element to reference the download icon as an imageview
     */
    protected final ImageView mDownloadIcon;

    /**
     * element to reference the conflict icon as an imageview
     */
    protected final ImageView mConflictIcon;

    /**
     * element to reference the upload icon as an imageview
     */
    protected final ImageView mUploadIcon;
    /**
     * element to reference the progress bar as an progressbar
     */
    private final ProgressBar mProgress;

    /**
     * popup menu button for item options
     */
    private final ImageButton mMenuButton;
    /**
     * element to reference the separator view
     */
    private final View mSeparatorView;
    /**
     * item bound to this holder
     */
    protected T mItem;
    /**
     * adapter that reports the item's state and runs its operations
     */
    protected ItemAdapter<T> mAdapter;

    private int currentStatusMessage = R.string.itemStatusNoChanges;

    /**
     * popup menu object for displaying items option
     */
    private PopupMenu mItemMenu;
    //endregion

    //region constructor
    public DataObjectViewHolder(final View itemView, ItemAdapter<T> adapter) {
        super(itemView);

        mView = itemView;
        mAdapter = adapter;
        mView.setOnClickListener(this);

        // if any layout variables (IDs) need to be used
        // in other functions, it should be done here
        // in case it fails, found in the helper class
        mContentView = ViewHelper.safeFindViewOfType(itemView, R.id.content, TextView.class);
        // Every element is optional. Views missing from a layout come back null and are skipped
        // wherever they are used.
        mDownloadIcon = ViewHelper.safeFindViewOfType(itemView, R.id.downloadIcon, ImageView.class);
        mConflictIcon = ViewHelper.safeFindViewOfType(itemView, R.id.conflictIcon, ImageView.class);
        mUploadIcon = ViewHelper.safeFindViewOfType(itemView, R.id.uploadIcon, ImageView.class);
        mProgress = ViewHelper.safeFindViewOfType(itemView, R.id.progressBar, ProgressBar.class);
        mMenuButton = ViewHelper.safeFindViewOfType(itemView, R.id.menuButton, ImageButton.class);
        mSeparatorView = ViewHelper.safeFindViewOfType(itemView, R.id.viewSeparator, View.class);

        // onclick listener needs a right state based
        // on the state of the object selected.
        if (mUploadIcon != null) {
            mUploadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    showStatusAlert();
                }
            });
        }
        // onclick listener needs a right state based
        // on the state of the object selected.
        if (mDownloadIcon != null) {
            mDownloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    showStatusAlert();
                }
            });
        }
        // onclick listener needs a right state based
        // on the state of the object selected.
        if (mConflictIcon != null) {
            mConflictIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    showStatusAlert();
                }
            });
        }

        // if any button menu and menu items are required or used
        // as an object function, it should be instantiated and done
        // here, as it will allow the override method to take
        // care of the function generation and behaviour
        // within the instance of the derived class
        itemView.setLongClickable(true);
        // A long press opens the same menu as the menu button.
        itemView.setOnLongClickListener(this);

        if (mMenuButton != null) {
            // set an instance of PopupMenu for usage
            // and set the event listeners
            mItemMenu = new PopupMenu(itemView.getContext(), mMenuButton);

            // If the menu button exists, for good code, it
            // should always exist, that means the popup menu
            // and item menu functions should be ready to go.
            mMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showMenu();
                }
            });

            mItemMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    switch (item.getItemId()) {
                        case R.id.data_object_download:
                            // download the object
                            doDownload();
                            return (true);
                        case R.id.data_object_get_status:
                            showStatusAlert();
                            return (true);
                        case R.id.data_object_edit:
                            notifyItemSelected();
                            return (true);
                        case R.id.data_object_upload:
                            // upload the object
                            doSave();
                            return (true);
                    }
                    // The four ids above are handled by the holder and never reach listeners. Any
                    // other id, including data_object_remove, is offered to the registered
                    // listeners.
                    return notifyMenuItem(item);
                }
            });
        }


        // define the general menu that can be used if not
        // referenced explicitlly in each object adapter class
        setMenu(R.menu.data_object_menu);
    }
    //endregion

    @Override
    public String toString() {
        return (super.toString());
    }

    //region public interfaces
    public interface Listener<T extends RealmObject & ODataEntity> {
        void itemSelected(T item, DataObjectViewHolder<T> holder);

        boolean menuItem(MenuItem menuItem, T item, DataObjectViewHolder<T> holder);
    }

    public interface ActionListener<T extends RealmObject & ODataEntity> {
        void loadCompleted(T item, DataObjectViewHolder<T> holder, boolean success);

        void saveCompleted(T item, DataObjectViewHolder<T> holder, boolean success);
    }
    //endregion

    //region private methods
    private void setDetails(String details) {
        // conditional statement so that base class can handle null views
        // but still allow children to use a saved instance of the view.
        if (mContentView != null) {
            mContentView.setText(details);
        }
    }

    @Override
    public void onChanged(ODataEntity source, Object data) {
        // refresh only when the change concerns the bound item
        if (source == mItem) {
            updateFields();
        }
    }
    //endregion

    /**
     * Weighs the red, green and blue parts of the colour by perceived
     * brightness and tells whether the colour is dark.
     *
     * @param rgb - int color representing the RBG value
     * @return true if white content reads better than black on this background colour
     */
    //region private helpers
    private static boolean isDark(int rgb) {
        // Integer form of the 299/587/114 luma weights. Each channel is first scaled to 0..10000,
        // multiplying before dividing by 255 to keep precision, then weighted, so the sum runs
        // from 0 to 10,000,000 and 5,000,000 is half brightness. Pure red gives 10000*299 =
        // 2,990,000, which is dark, so content turns white. Mid grey 128 scales to 5019 per
        // channel, giving 5,019,000, which is not dark, so content turns black. The largest term,
        // 10000*587, stays far inside int range.
        return (Color.red(rgb) * 10000 / 255 * 299 + Color.green(rgb) * 10000 / 255 * 587 + Color.blue(rgb) * 10000 / 255 * 114) < 5000000;
    }
    //endregion

    public void setBackgroundColor(int color) {
        itemView.setBackgroundColor(color);
        if (isDark(color)) {
            if (mContentView != null) {
                mContentView.setTextColor(Color.WHITE);
            }
            if (mDownloadIcon != null) {
                mDownloadIcon.setColorFilter(Color.WHITE);
            }
            if (mUploadIcon != null) {
                mUploadIcon.setColorFilter(Color.WHITE);
            }
            if (mMenuButton != null) {
                mMenuButton.setColorFilter(Color.WHITE);
            }
            if (mConflictIcon != null) {
                mConflictIcon.setColorFilter(Color.WHITE);
            }
            if (mSeparatorView != null) {
                mSeparatorView.setBackgroundColor(Color.WHITE);
            }
        } else {
            if (mContentView != null) {
                mContentView.setTextColor(Color.BLACK);
            }
            if (mDownloadIcon != null) {
                mDownloadIcon.setColorFilter(Color.BLACK);
            }
            if (mUploadIcon != null) {
                mUploadIcon.setColorFilter(Color.BLACK);
            }
            if (mMenuButton != null) {
                mMenuButton.setColorFilter(Color.BLACK);
            }
            if (mConflictIcon != null) {
                mConflictIcon.setColorFilter(Color.BLACK);
            }
            if (mSeparatorView != null) {
                mSeparatorView.setBackgroundColor(Color.BLACK);
            }
        }
    }

    //region overriden helper methods
    protected void updateFields() {
        // A missing or invalid item collapses the row to GONE and clears its text, rather than
        // showing stale content.
        if ((mItem == null) || (mAdapter == null) || (!mAdapter.isValid(mItem))) {
            mView.setVisibility(View.GONE);
            setDetails("");
            return;
        }

        // by this point, the data should already be persisted in local store
        // and should be readily available
        mView.setVisibility(View.VISIBLE);
        setDetails(mAdapter.toString(mItem));

        // All state icons are hidden first so that at most one is visible after the checks below.
        ViewHelper.safeHideView(mProgress);
        ViewHelper.safeHideView(mConflictIcon);
        ViewHelper.safeHideView(mDownloadIcon);
        ViewHelper.safeHideView(mUploadIcon);

        // show the icon matching the item's sync state
        if (mAdapter.isAnyConflict(mItem)) {
            // Set conflict status string.
            currentStatusMessage = R.string.itemStatusConflict;
            ViewHelper.safeShowView(mConflictIcon);
        } else if (mAdapter.isSaveNeeded(mItem)) {
            // Set modified status string.
            currentStatusMessage = R.string.itemStatusLocallyModified;
            ViewHelper.safeShowView(mUploadIcon);
        } else if (mAdapter.isDownloadNeeded(mItem)) {
            // Set out of sync string.
            currentStatusMessage = R.string.itemStatusServerModified;
            ViewHelper.safeShowView(mDownloadIcon);
        } else {
            currentStatusMessage = R.string.itemStatusNoChanges;
        }
    }

    /**
     * Setter Method for updating the values
     *
     * @param item - <T> data object of type T that extends RealmObject & ODataEntity
     */
    public void setItem(T item) {
        // Holders are reused for different items. Detaching from the old item first keeps it from
        // refreshing this holder after it has moved on.
        if (mItem != null) {
            // stop listening to the previous item
            mItem.removeListener(this);
        }
        mItem = item;
        if (item != null) {
            // listen to changes of the new item
            item.addListener(this);
        }

        // parse the new properties to the view holder
        updateFields();

        // if there is a current operation on the item, track it here
        DataSource.DataOperation op = mAdapter.getCurrentOperation(item);
        // Checked after updateFields, because updateFields resets the status message and icons. An
        // active operation then overrides both with the operation status and the progress bar.
        if (op != null) {
            currentStatusMessage = R.string.itemStatusOperation;
            listenToOperation(op);
        }
    }
    //endregion

    //region Menu helper methods
    private void showMenu() {
        if (mItemMenu == null) return;
        Menu menu = mItemMenu.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Status is always offered. Upload is hidden while a download is pending so older
            // local data cannot be pushed over newer server data. Remove is disabled rather than
            // hidden, so it keeps its place in the menu.
            switch (menu.getItem(i).getItemId()) {
                case R.id.data_object_get_status:
                    break;
                case R.id.data_object_upload:
                    item.setVisible((mAdapter.isSaveable(mItem)) && (!mAdapter.isDownloadNeeded(mItem)));
                    break;
                case R.id.data_object_download:
                    item.setVisible(mAdapter.isDownloadable(mItem));
                    break;
                case R.id.data_object_remove:
                    item.setEnabled(mAdapter.isDeletable(mItem));
                    break;
                case R.id.data_object_edit:
                    item.setVisible(!mAdapter.isDownloadNeeded(mItem));
                    break;
            }
        }
        mItemMenu.show();
    }

    /**
     * Generates a status alert based on the current state of the object
     */
    private void showStatusAlert() {
        // Used when there is no item or the item's text is empty.
        String formatVar = "This item";
        if (mItem != null) {
            if (!mItem.toString().isEmpty()) {
                formatVar = mItem.toString();
            }
        }

        // setup the strings for the data object
        CharSequence message = "";
        CharSequence netNeed = "";
        // netNeed stays empty when the network allows the operation. The status string takes the
        // item text and this network note as its two format arguments.
        if (!NetworkHelper.getInstance().isNetworkAccessible()) {
            netNeed = ObjectHelper.getStringResource(R.string.netStatusNoNetwork);
        } else {
            if (!NetworkHelper.getInstance().isNetworkAllowed()) {
                netNeed = ObjectHelper.getStringResource(R.string.netStatusDataDisabled);
            } else if (!NetworkHelper.getInstance().isLargeDataAllowed()) {
                if (mAdapter != null && (mAdapter.isLargeDataNeededForSave(mItem))) {
                    netNeed = ObjectHelper.getStringResource(R.string.netStatusLargeDataDisabled);
                }
            }
        }
        message = ObjectHelper.getStringResource(currentStatusMessage, formatVar, netNeed);

        AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getContext())
                .setTitle("Status")
                .setMessage(message)
                .setNeutralButton("Dismiss", null);
        AlertDialog ad = builder.create();
        ad.show();
    }

    /**
     * Sets up the options menu
     *
     * @param res - Integer representing an Android Resource (menu)
     */
    public void setMenu(final Integer res) {
        // Cleared first so repeated calls replace the items instead of adding to them.
        if (mItemMenu != null) {
            mItemMenu.getMenu().clear();
        }
        if (mMenuButton != null) {
            if (res != null) {
                mMenuButton.setVisibility(View.VISIBLE);
                mItemMenu.inflate(res);
            } else {
                // INVISIBLE keeps the button's space in the layout, so rows with and without menus
                // stay aligned.
                mMenuButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void addOperationListener(ActionListener<T> listener) {
        if (listener != null) {
            // Keyed by hashCode, so adding the same listener twice keeps one entry, and two
            // listeners with equal hash codes replace each other. These are strong references,
            // unlike mListeners, so a listener stays reachable until deleteOperationListener
            // removes it.
            mOperationListeners.put(listener.hashCode(), listener);
        }
    }

    public void deleteOperationListener(ActionListener<T> listener) {
        if (listener != null) {
            mOperationListeners.remove(listener.hashCode());
        }
    }

    private void signalSaveOperation(boolean success) {
        for (int i = 0; i < mOperationListeners.size(); i++) {
            ActionListener<T> l = mOperationListeners.valueAt(i);
            if (l != null) l.saveCompleted(mItem, this, success);
        }
    }

    private void signalLoadOperation(boolean success) {
        for (int i = 0; i < mOperationListeners.size(); i++) {
            ActionListener<T> l = mOperationListeners.valueAt(i);
            if (l != null) l.loadCompleted(mItem, this, success);
        }
    }

    public void addListener(Listener<T> listener) {
        // Keyed by hashCode and held weakly. The holder does not keep the listener alive, and a
        // re-add with the same hash replaces the earlier entry.
        if (listener != null) mListeners.put(listener.hashCode(), new WeakReference<>(listener));
    }

    public void removeListener(Listener<T> listener) {
        // The listener must not be null, since its hashCode is taken directly.
        mListeners.remove(listener.hashCode());
    }

    private void notifyItemSelected() {
        Listener<T> l;
        for (int i = 0; i < mListeners.size(); i++) {
            // Entries whose listener has been collected stay in the array and are skipped here.
            l = mListeners.valueAt(i).get();
            if (l != null) l.itemSelected(mItem, this);
        }
    }

    private boolean notifyMenuItem(MenuItem item) {
        boolean result = false;
        Listener<T> l;
        for (int i = 0; i < mListeners.size(); i++) {
            l = mListeners.valueAt(i).get();
            // Every listener is called even after one returns true, because |= evaluates both
            // sides. The result is true if any of them handled the item.
            if (l != null) result |= l.menuItem(item, mItem, this);
        }
        return (result);
    }
    //endregion

    //region operation tracking
    private void listenToOperation(final DataSource.DataOperation op) {
        // With no operation there is nothing to track, so only the progress bar is hidden and the
        // icons are left as updateFields set them.
        if (op == null) {
            ViewHelper.safeHideView(mProgress);
            return;
        }

        ViewHelper.safeHideView(mConflictIcon);
        ViewHelper.safeHideView(mDownloadIcon);
        ViewHelper.safeHideView(mUploadIcon);
        ViewHelper.safeShowView(mProgress);

        if (op.getProgress() > 0) {
            // Operation progress here is a fraction scaled to 0..100, so 0.42 shows as 42. Zero or
            // less means nothing has been reported yet, so the bar runs indeterminate.
            AsyncHelper.postToUIThread(new Runnable() {
                @Override
                public void run() {
                    if (mProgress != null) {
                        mProgress.setIndeterminate(false);
                        mProgress.setProgress((int) Math.round(op.getProgress() * 100));
                    }
                }
            });
        } else {
            AsyncHelper.postToUIThread(new Runnable() {
                @Override
                public void run() {
                    if (mProgress != null) {
                        mProgress.setIndeterminate(true);
                    }
                }
            });
        }
        op.addListener(new DataSource.OperationListener() {
            @Override
            public void Success(DataSource.DataOperation op) {
                // View changes from operation callbacks are posted to the UI thread, because the
                // callbacks may arrive on another thread.
                AsyncHelper.postToUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (op instanceof DataSource.DataOperationWithResult) {
                            try {
                                // A successful operation with a result replaces the bound item
                                // directly, without going through setItem. If the cast fails, the
                                // previous item is kept.
                                mItem = (T) ((DataSource.DataOperationWithResult) op).getResult();
                            } catch (Exception ignored) {
                            }
                        }
                        updateFields();
                    }
                });
            }

            @Override
            public void Error(DataSource.DataOperation op) {
                AsyncHelper.postToUIThread(new Runnable() {
                    @Override
                    public void run() {
                        updateFields();
                    }
                });
            }

            @Override
            public void Progress(DataSource.DataOperation op, double total, final double currentPct) {
                AsyncHelper.postToUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgress != null) {
                            mProgress.setIndeterminate(false);
                            // Scaled by the bar's own max. With max 100 and 0.375, the bar shows
                            // round(37.5) = 38.
                            mProgress.setProgress((int) Math.round(mProgress.getMax() * currentPct));
                        }
                    }
                });
            }
        });
    }
    //endregion

    //region implements View.OnLongClickListener
    @Override
    public boolean onLongClick(View v) {
        showMenu();
        return true;
    }
    //endregion

    //region implements View.OnClickListener
    @Override
    public void onClick(final View v) {
        InsightHelper.trackTrace(this.getClass().getCanonicalName() + ":onClick");
        // Precedence is a running operation, then a pending download, then plain selection. A
        // stale item is refreshed before it can be opened.
        if (mAdapter.getCurrentOperation(mItem) != null) {
            InsightHelper.trackTrace(this.getClass().getCanonicalName() + ":onClick: operation already in progress");
            promptForCurrentOperation();
        } else if (mAdapter.isDownloadNeeded(mItem)) {
            // need to resolve the differences.... attempt a download before doing anything else
            InsightHelper.trackTrace(this.getClass().getCanonicalName() + ":onClick: needs downloading");
            doDownload();
        } else {
            InsightHelper.trackTrace(this.getClass().getCanonicalName() + ":onClick: valid item selected");
            // nothing actionable.... assume it's a selection
            notifyItemSelected();
        }
    }

    private void promptForCurrentOperation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mView.getContext())
                .setMessage("There's already an operation in progress for this item. Do you want to cancel it?")
                .setNeutralButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The operation is looked up again at click time because it may have
                        // finished while the dialog was open. In that case nothing is cancelled.
                        DataSource.DataOperation op = mAdapter.getCurrentOperation(mItem);
                        if (op != null) op.cancel();
                    }
                })
                .setPositiveButton("No", null);
        AlertDialog ad = builder.create();
        ad.show();
    }

    private void doSave() {
        if (mAdapter.getCurrentOperation(mItem) != null) {
            // operation in progress!
            promptForCurrentOperation();
            return;
        }

        // && binds tighter than ||, so this prompts when data use is off entirely, or when large
        // data is off and this particular save needs it.
        if ((!NetworkHelper.getInstance().isNetworkAllowed())
                || (!NetworkHelper.getInstance().isLargeDataAllowed())
                && (mAdapter.isLargeDataNeededForSave(mItem))) {
            promptForNetwork();
            return;
        }

        // hide the 'needs upload' icon
        ViewHelper.safeHideView(mUploadIcon);
        ViewHelper.safeShowView(mProgress);
        DataSource.DataOperation op = mAdapter.Save(mItem);
        if (mProgress != null) mProgress.setIndeterminate(true);
        listenToOperation(op);
        // Save results are relayed to operation listeners separately from the progress tracking
        // set up by listenToOperation.
        if (op != null) {
            op.addListener(new DataSource.OperationListener() {
                @Override
                public void Success(DataSource.DataOperation op) {
                    signalSaveOperation(true);
                }

                @Override
                public void Error(DataSource.DataOperation op) {
                    signalSaveOperation(false);
                }
            });
        }

        // quickly notify the user, without building a UI specific to the derived class.
        ToastNotifyListener.listenTo(op, mItem, itemView.getContext());
    }

    private void doDownload() {
        if (mAdapter.getCurrentOperation(mItem) != null) {
            // operation in progress!
            promptForCurrentOperation();
            return;
        }
        // Every download needs large data to be allowed, not just network access.
        if (!NetworkHelper.getInstance().isLargeDataAllowed()) {
            promptForNetwork();
            return;
        }

        // Only local changes with no newer server copy need confirmation. The local copy is
        // deleted before downloading so the server version replaces it.
        if (!mAdapter.isDownloadNeeded(mItem) && mAdapter.isSaveNeeded(mItem)) {
            // ... need to confirm that we want to lose our changes
            AlertDialog.Builder builder = new AlertDialog.Builder(mView.getContext())
                    .setMessage("You've made local changes.  If you download now all your changes will be lost."
                            + "Do you want to continue anyway?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mAdapter.Delete(mItem);
                            doActualDownload();
                        }
                    })
                    .setNegativeButton("No", null);
            AlertDialog ad = builder.create();
            ad.show();
        } else {
            doActualDownload();
        }
    }

    private void doActualDownload() {
        // hide the icons
        ViewHelper.safeHideView(mUploadIcon);
        ViewHelper.safeHideView(mDownloadIcon);
        ViewHelper.safeHideView(mConflictIcon);
        ViewHelper.safeShowView(mProgress);

        DataSource.DataOperation op = mAdapter.doDownload(mItem);
        if (mProgress != null) mProgress.setIndeterminate(true);
        // A null operation makes listenToOperation hide the progress bar shown just above.
        listenToOperation(op);
        if (op != null) {
            op.addListener(new DataSource.OperationListener() {
                @Override
                public void Success(DataSource.DataOperation op) {
                    signalLoadOperation(true);
                }

                @Override
                public void Error(DataSource.DataOperation op) {
                    signalLoadOperation(false);
                }
            });
        }
    }

    private void promptForNetwork() {
        AlertHelper.showNetworkNeeded(mView.getContext()).show();
    }
    //endregion
}
