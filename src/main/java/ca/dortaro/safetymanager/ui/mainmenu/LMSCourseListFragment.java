package ca.dortaro.safetymanager.ui.mainmenu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.LMSCourseStore;
import ca.dortaro.safetymanager.db.LMSCourseUser;
import ca.dortaro.safetymanager.db.User;
import ca.dortaro.safetymanager.helpers.CloseableHelper;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.ObjectHelper;
import ca.dortaro.safetymanager.helpers.ViewHelper;
import ca.dortaro.safetymanager.ui.DataObjectViewHolder;
import ca.dortaro.safetymanager.ui.SAFETYmanagerFragment;
import ca.dortaro.safetymanager.ui.itemadapters.ItemAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Fragment which handles showing a list of courses for the current user.
 */

public class LMSCourseListFragment extends SAFETYmanagerFragment {

    /**
     * Loads the link for a course on a background thread and notifies a listener with the result.
     */
    private static class LMSCourseURLLoader extends AsyncTask<LMSCourseUser, Void, Uri> {
        /**
         * Interface for getting notified when the uri is done loading.
         */
        interface Listener {
            /**
             * Called on the UI thread. uriResult is null when no course was given or the store
             * returned no link.
             */
            void OnCompletion(LMSCourseURLLoader ofLoader, Uri uriResult);
        }

        private final Listener listener;

        /**
         * Creates a new LMSCourseURLLoader that will notify the provided listener when the deferred uri is done!
         * @param listener Not null.  The listener to notify of load completion
         * @throws IllegalArgumentException If listener is null
         */
        LMSCourseURLLoader(Listener listener) {
            // Rejecting null here means onPostExecute never needs to check the listener.
            if(listener == null)
                throw new IllegalArgumentException("listener cannot be null");

            this.listener = listener;
        }

        @Override
        protected void onPostExecute(Uri uri) {
            super.onPostExecute(uri);
            listener.OnCompletion(this, uri);
        }

        @Override
        protected Uri doInBackground(LMSCourseUser... lmsCourseUsers) {
            // Only the first course is used. With no course, the result is null and the listener
            // treats it as a failure.
            if(lmsCourseUsers == null || lmsCourseUsers.length == 0)
                return null;

            LMSCourseStore s = DataSource.getLMSCourseStore();
            Uri ret = s.getCourseLink(lmsCourseUsers[0]);
            // The store is closed once the link is read, and any exception from closing is
            // suppressed.
            CloseableHelper.CloseIfCloseableSuppressException(s);
            return ret;
        }
    }

    /**
     * Loads the list of courses for a user on a background thread and notifies its listeners with the result.
     */
    private static class LMSCourseListLoader extends AsyncTask<User, Void, List<LMSCourseUser>> {
        /**
         * Interface for getting notified when the loader is done getting the list of courses
         */
        interface Listener {
            /**
             * A null listResult means the load failed.
             */
            void OnCompletion(LMSCourseListLoader ofLoader, List<LMSCourseUser> listResult);
        }

        /**
         * This holds the constructor's listener plus any added through addListener. All of them
         * are called, in order, with the same list.
         */
        private final List<Listener> listeners;

        /**
         * Creates a new LMSCourseListLoader that will notify the provided listener when the deferred list is done!
         * @param listener Not null.  The listener to notify of load completion
         * @throws IllegalArgumentException If listener is null
         */
        LMSCourseListLoader(Listener listener) {
            if(listener == null)
                throw new IllegalArgumentException("listener cannot be null");

            listeners = new LinkedList<>();
            listeners.add(listener);
        }

        /**
         * Adds a new listener to the listeners list.
         * @param listener The listener to add
         */
        void addListener(Listener listener) {
            if(listener != null)
                listeners.add(listener);
        }

        @Override
        protected void onPostExecute(List<LMSCourseUser> courses) {
            super.onPostExecute(courses);
            for(Listener target : listeners)
                target.OnCompletion(this, courses);
        }

        @Override
        protected List<LMSCourseUser> doInBackground(User... forUser) {
            if(forUser == null || forUser.length == 0)
                return null;

            LMSCourseStore s = DataSource.getLMSCourseStore();
            // Only the first user is used. With no user, the result is null.
            List<LMSCourseUser> ret = s.getUserCourses(forUser[0]);

            CloseableHelper.CloseIfCloseableSuppressException(s);

            return ret;
        }
    }

    private SwipeRefreshLayout mRefreshLayout = null;
    private RecyclerView mRecycler = null;
    /**
     * This is non-null while a course link is loading. itemSelected uses it to allow only one load
     * at a time.
     */
    private LMSCourseURLLoader urlLoader = null;

    /**
     * This is non-null while the course list is loading. reloadList joins that load instead of
     * starting a second one.
     */
    private LMSCourseListLoader currentLoader;

    // Implementation listener for opening the course
    DataObjectViewHolder.Listener<LMSCourseUser> mLMSCourseListener = new DataObjectViewHolder.Listener<LMSCourseUser>() {
        /**
         * Called when the view is clicked.  Loads the course link and opens it.
         * @param item The item that was selected, never null and cast properly.
         * @param holder The view holder from which it came, never null
         */
        @Override public void itemSelected(LMSCourseUser item, DataObjectViewHolder<LMSCourseUser> holder) {
            // Taps made while a link is loading are ignored, and no second progress dialog is
            // shown.
            if(urlLoader != null) // Only let one go at a time
                return;

            // Show content loading
            final ProgressDialog dlg = new ProgressDialog(getContext());
            dlg.setMessage(ObjectHelper.getStringResource(R.string.messageGettingURL));
            dlg.setIndeterminate(true);
            dlg.show();

            urlLoader = new LMSCourseURLLoader(new LMSCourseURLLoader.Listener() {

                @Override
                public void OnCompletion(LMSCourseURLLoader ofLoader, Uri uriResult) {
                    // The dialog is dismissed and urlLoader is cleared before the result is
                    // handled, so the next tap can load again, even after an error.
                    dlg.dismiss();
                    // This is the course link
                    urlLoader = null;
                    if(getContext() == null)
                        return;

                    if(uriResult == null) {
                        new AlertDialog.Builder(getContext())
                                .setMessage(R.string.messageErrorGettingURL)
                                .setPositiveButton(R.string.actionDismiss, null)
                                .create().show();
                    }
                    else
                        startActivity(new Intent(Intent.ACTION_VIEW, uriResult));
                }
            });

            // Actually start - the current listener will get notified when it is done
            urlLoader.execute(item);
        }

        @Override public boolean menuItem(MenuItem menuItem, LMSCourseUser item, DataObjectViewHolder<LMSCourseUser> holder) {
            // We have no menu
            return false;
        }
    };

    /**
     * This list backs the adapter. It is replaced only in the list loader's completion, on the UI
     * thread.
     */
    final List<LMSCourseUser> courseList = new ArrayList<>();

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_itemlist, container, false);

        // Hide the button
        FloatingActionButton btn = ViewHelper.safeFindViewOfType(view, R.id.newItem, FloatingActionButton.class);
        if(btn != null)
            btn.setVisibility(View.GONE);

        final Context context = view.getContext();

        // Setup swipe notifications
        mRefreshLayout = ViewHelper.safeFindViewOfType(view, R.id.refreshLayout, SwipeRefreshLayout.class);
        if(mRefreshLayout != null) {
            mRefreshLayout.destroyDrawingCache();
            mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Get the actual current version
                    reloadList(new Runnable() {
                        @Override
                        public void run() {
                            // Stop the refresh indicator
                            mRefreshLayout.setRefreshing(false);
                        }
                    });
                }
            });
        }

        // Setup the list.
        mRecycler = ViewHelper.safeFindViewOfType(view, R.id.list, RecyclerView.class);
        if(mRecycler != null) {
            mRecycler.setLayoutManager(new LinearLayoutManager(context));

            mRecycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    // Need to create and add the listener
                    DataObjectViewHolder<LMSCourseUser> ret = new DataObjectViewHolder<>(
                            inflater.inflate(R.layout.view_dataobject, parent, false),
                    ItemAdapter.getInstance(LMSCourseUser.class));
                    // Don't allow edits and such through a menu for courses
                    ret.setMenu(null);
                    ret.addListener(mLMSCourseListener);
                    return ret;
                }

                @Override
                public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                    // Positions past the end of courseList are left unbound.
                    if(position >= courseList.size())
                        return;
                    @SuppressWarnings("unchecked")
                    DataObjectViewHolder<LMSCourseUser> dataHolder = (DataObjectViewHolder<LMSCourseUser>) holder;
                    dataHolder.setItem(courseList.get(position));
                }

                @Override
                public int getItemCount() {
                    return courseList.size();
                }

                @Override public int getItemViewType(int position) {
                    // Every row uses the same layout, so there is a single view type.
                    return 0; // Shouldn't use multiple views here
                }
            });
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The indicator is shown before the load starts and cleared in the completion runnable.
        if(mRefreshLayout != null)
            mRefreshLayout.setRefreshing(true);
        reloadList(new Runnable() {
            @Override
            public void run() {
                if(mRefreshLayout != null)
                    mRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.lmsCoursesName);
    }

    /**
     * Makes sure that the list is reloaded (starts a new list loader for the course list).  IF THERE IS AN ONGOING
     * LIST LOADER, JUST ADDS THE COMPLETION TO IT!
     * @param onCompletion The operation to perform on completion, NULL to perform no operation!  This WILL RUN ON
     *                     THE UI THREAD!
     */
    private synchronized void reloadList(final Runnable onCompletion) {
        // When a load is already running, onCompletion is attached to it and runs whether or not
        // that load succeeds.
        if(currentLoader != null) {
            // Add us in to run on completion
            if(onCompletion != null)
                currentLoader.addListener(new LMSCourseListLoader.Listener() {
                    @Override
                    public void OnCompletion(LMSCourseListLoader ofLoader, List<LMSCourseUser> listResult) {
                        onCompletion.run();
                    }
                });
            return;
        }

        currentLoader = new LMSCourseListLoader(new LMSCourseListLoader.Listener() {
            @Override
            public void OnCompletion(LMSCourseListLoader ofLoader, List<LMSCourseUser> listResult) {

                // This is cleared before the result is checked, so a failed load still lets the
                // next reloadList start a fresh one.
                currentLoader = null;

                // On failure the old courseList stays on screen and onCompletion is still run.
                if(listResult == null) {
                    if(getContext() != null) {
                        Toast notifier = Toast.makeText(getContext(), R.string.messageErrorLoadingLMSCourses, Toast.LENGTH_SHORT);
                        notifier.show();
                    }
                    if(onCompletion != null)
                        onCompletion.run();
                    return;
                }

                // Set all courses
                courseList.clear();
                courseList.addAll(listResult);
                // This assumes the list view was found in onCreateView.
                mRecycler.getAdapter().notifyDataSetChanged();

                // Do whatever is sent
                if(onCompletion != null)
                    onCompletion.run();
            }
        });
        // Courses are loaded for the user who is current when the reload starts.
        currentLoader.execute(DataSource.getCurrentUser());
    }
}
