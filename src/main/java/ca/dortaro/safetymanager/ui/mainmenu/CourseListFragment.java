package ca.dortaro.safetymanager.ui.mainmenu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.db.Course;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.ViewHelper;
import ca.dortaro.safetymanager.ui.DataObjectViewHolder;
import ca.dortaro.safetymanager.ui.SAFETYmanagerFragment;
import ca.dortaro.safetymanager.ui.itemadapters.ItemAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The Class CourseListFragment which is the fragment
 * used to list the courses.
 */
public class CourseListFragment extends SAFETYmanagerFragment implements Observer {

    /** The data store helper for the database. */
    private DataSource.DataStore mData = null;

    /** The swipe refresh layout for the course list. */
    private SwipeRefreshLayout mRefreshLayout = null;

    /** The recycler view for the course list. */
    private RecyclerView mRecycler = null;

    /**
     * The listener for the courses that are in the
     * course lists.
     */
    DataObjectViewHolder.Listener<Course> mCourseListener = new DataObjectViewHolder.Listener<Course>() {

        /**
         * Invoked when an item is selected in the list.
         *
         * All the contents of the course are written to a box
         * style alert dialog window for easy viewing.
         *
         * @param item the item
         * @param holder the holder
         */
        @Override
        public void itemSelected(final Course item, DataObjectViewHolder<Course> holder) {

            // Each optional line is added only when it has content. A null or empty instructor or
            // description is left out, as is a null or zero duration.
            String message = item.getName();
            if (item.getInstructor() != null && !item.getInstructor().isEmpty()) {
                message += "\nGiven by: " + item.getInstructor();
            }
            if (item.getDurationInMinutes() != null && item.getDurationInMinutes() > 0) {
                message += "\n" + item.getDurationInMinutes() + " minutes";
            }
            if (item.getDescription() != null && !item.getDescription().isEmpty()) {
                message += "\n\n" + item.getDescription();
            }

            // Create a pop up alert window and display the contents of
            // the item.
            AlertDialog.Builder alert = new AlertDialog.Builder(CourseListFragment.this.getContext())
                            .setMessage(message)
                            .setNeutralButton("Dismiss", null);

            // Only URIs whose scheme starts with "http" get the website button. Other or missing
            // schemes leave the dialog with just Dismiss.
            if (item.getUrl() != null && !item.getUrl().isEmpty()) {
                final Uri uri = Uri.parse(item.getUrl());

                // If we have the ability to visit a link, then we can
                // add a "positive" button to go to the course website.
                if (uri.getScheme() != null && uri.getScheme().startsWith("http")) {
                    alert.setPositiveButton("Course Website", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        }
                    });
                }
            }

            // Finally, we will create our alert dialog window and
            // display it to the user.
            alert.create().show();
        }

        @Override
        public boolean menuItem(MenuItem menuItem, Course item, DataObjectViewHolder<Course> holder) {
            return false;
        }
    };

    // Listings of courses categorized into three categories:
    //
    //  - Missing  (Required courses that are not completed)
    //  - Completed (All courses completed currently)
    //  - Incomplete (Are all optional courses that are incomplete)
    List<Course> missingCourses = new ArrayList<>();
    List<Course> completedCourses = new ArrayList<>();
    List<Course> incompleteCourses = new ArrayList<>();

    /**
     * Inflates the layout view for
     * the fragment.
     *
     * @param inflater the layout inflater
     * @param container the parent view group
     * @param savedInstanceState the saved instance state
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // we'll be using the normal item list layout, but will not allow
        // additions. this hides the fab that normally appears.
        View view = inflater.inflate(R.layout.fragment_itemlist, container, false);
        FloatingActionButton fab = ViewHelper.safeFindViewOfType(view, R.id.newItem, FloatingActionButton.class);
        if (fab != null) fab.setVisibility(View.GONE);

        // Context for the recycler view's layout manager
        Context context = view.getContext();

        // Swipe refresh layout of the list
        mRefreshLayout = ViewHelper.safeFindViewOfType(view, R.id.refreshLayout, SwipeRefreshLayout.class);
        if (mRefreshLayout != null) {
            mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    DataSource.refreshList(Course.class, true);
                }
            });
        }

        // Main list of items, in our case the courses.
        mRecycler = ViewHelper.safeFindViewOfType(view, R.id.list, RecyclerView.class);
        if (mRecycler != null) {
            mRecycler.setLayoutManager(new LinearLayoutManager(context));
            // The list is flattened into one sequence of three headers, each followed by its
            // group: missing, then completed, then incomplete. A header is shown even when its
            // group is empty.
            mRecycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                final static int MISSING_TITLE = 0;
                final static int MISSING = 1;
                final static int COMPLETED_TITLE = 2;
                final static int COMPLETED = 3;
                final static int INCOMPLETE_TITLE = 4;
                final static int INCOMPLETE = 5;

                /**
                 * Gets the item view type.
                 *
                 * @param position the position of the view layout
                 */
                @Override
                public int getItemViewType(int position) {
                    // With 2 missing and 1 completed course, position 0 is the missing header, 1-2
                    // are missing courses, 3 is the completed header, 4 is the completed course, 5
                    // is the incomplete header, and 6 onward are incomplete courses.
                    int pos = position;
                    if (pos == 0) return MISSING_TITLE;
                    pos--;

                    if ((pos) < missingCourses.size()) return MISSING;
                    pos -= missingCourses.size();
                    if (pos == 0) return COMPLETED_TITLE;
                    pos--;

                    if ((pos) < completedCourses.size()) return COMPLETED;
                    pos -= completedCourses.size();
                    // No bounds check is made here, so any position past the incomplete header is
                    // treated as INCOMPLETE. getItemCount keeps positions within range.
                    if (pos == 0) return INCOMPLETE_TITLE;

                    // When all other options fail, must be an incomplete
                    // class in the list
                    return INCOMPLETE;
                }

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
                    RecyclerView.ViewHolder viewHolder = null;

                    switch (viewType) {
                        case MISSING_TITLE:
                            // RecyclerView.ViewHolder is abstract, so each header needs an
                            // anonymous subclass. It is inflated without a parent, so the layout
                            // parameters on the root of the XML are not applied.
                            viewHolder = new RecyclerView.ViewHolder(inflater.inflate(R.layout.view_missing_title, null)) {
                                @Override
                                public String toString() {
                                    return super.toString();
                                }
                            };
                            break;
                        case INCOMPLETE_TITLE:
                            viewHolder = new RecyclerView.ViewHolder(inflater.inflate(R.layout.view_incomplete_title, null)) {
                                @Override
                                public String toString() {
                                    return super.toString();
                                }
                            };
                            break;
                        case COMPLETED_TITLE:
                            viewHolder = new RecyclerView.ViewHolder(inflater.inflate(R.layout.view_completed_title, null)) {
                                @Override
                                public String toString() {
                                    return super.toString();
                                }
                            };
                            break;
                        // All three course view types share this holder. It has no popup menu, and
                        // a tap opens the detail dialog.
                        default:
                            DataObjectViewHolder<Course> holder = new DataObjectViewHolder<>(inflater.inflate(R.layout.view_dataobject, null), ItemAdapter.getInstance(Course.class));
                            holder.setMenu(null);
                            holder.addListener(mCourseListener);
                            viewHolder = holder;
                    }
                    return viewHolder;
                }

                @Override
                public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                    int pos = position;

                    Course course = null;
                    // Each offset skips the headers before the group. For missing courses that is
                    // 1. For completed courses it is the missing count plus 2, and for incomplete
                    // courses the missing and completed counts plus 3. In the example above,
                    // position 4 maps to completed index 4 - (2 + 2) = 0.
                    if (getItemViewType(pos) == MISSING) {
                        pos--;
                        if (pos >= 0 && pos < missingCourses.size()) course = missingCourses.get(pos);
                    } else if (getItemViewType(pos) == COMPLETED) {
                        pos -= (missingCourses.size() + 2);
                        if (pos >= 0 && pos < completedCourses.size()) {
                            course = completedCourses.get(pos);

                            // Every completed row sets its color, even to transparent, because a
                            // recycled holder would otherwise keep the red or yellow from an
                            // earlier course.
                            int background_color = Color.TRANSPARENT;
                            if (course.getCompletion() != null && course.getCompletion().getCertificateExpiration() != null) {
                                Date now = new Date();
                                Date expiry = course.getCompletion().getCertificateExpiration();
                                // 1000L keeps the product in long arithmetic so it cannot overflow
                                // int. For example, 30 days gives 30 * 86,400,000 = 2,592,000,000
                                // ms before expiry.
                                Date warning = new Date(expiry.getTime() - (course.getNotifyDaysInAdvance() * 1000L * 60 * 60 * 24));

                                // A passed expiry shows red. Once the warning window has started,
                                // the row shows yellow.
                                if (expiry.before(now)) background_color = Color.RED;
                                else if (warning.before(now)) background_color = Color.YELLOW;
                            }
                            if (holder.itemView != null) holder.itemView.setBackgroundColor(background_color);
                        }
                    } else if (getItemViewType(pos) == INCOMPLETE) {
                        pos -= (missingCourses.size() + completedCourses.size() + 3);
                        if (pos >= 0 && pos < incompleteCourses.size()) course = incompleteCourses.get(pos);
                    }

                    // course is non-null only for the three course view types, which always get a
                    // DataObjectViewHolder, so the cast holds.
                    if (course != null) ((DataObjectViewHolder<Course>)holder).setItem(course);
                }

                @Override
                public int getItemCount() {
                    // Plus 3 for the three header rows.
                    return missingCourses.size() + completedCourses.size() + incompleteCourses.size() + 3;
                }
            });
        }
        return view;
    }

    /**
     * Method invoked when the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, so it reflects changes made while the fragment was
        // not visible.
        reloadList();
    }

    /**
     * Method invoked when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (mData != null) {
            mData.close();
            mData = null;
        }

        // Removing the observer that onCreate added stops update() from reloading a destroyed
        // fragment.
        DataSource.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * Called when the fragment is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mData = new DataSource.DataStore();

        // Observe datasource changes and reload our list when courses change
        DataSource.getInstance().addObserver(this);

        setTitle("Course listing");
    }

    /**
     * Method to reload the list to the recycler view.
     *
     * This will sort the course list into three categories
     * so that we can present them in three grouping to the
     * user.
     */
    synchronized private void reloadList() {

        // A copy is taken so that sorting and grouping never change the list returned by the data
        // store.
        List<Course> original_courses = new ArrayList<>(mData.getCourses());
        List<Course> _missing = new ArrayList<>();
        List<Course> _completed = new ArrayList<>();
        List<Course> _incomplete = new ArrayList<>();

        // Separate out the courses into course groups so that
        // we can determine what to do with them.
        // The rules follow:
        //
        //  - Missing if it is a required course and has not been completed
        //  - Complete if the course has been completed
        //  - Incomplete if the course is elective or exempted
        for (Course course : original_courses) {
            if (course != null) {
                // Completion is checked first, so a completed required course shows as completed,
                // not missing. A required course that is exempted falls through to incomplete.
                if (course.isCompleted()) {
                    _completed.add(course);
                } else if (!course.isExempted() && course.isRequired()) {
                    _missing.add(course);
                } else {
                    _incomplete.add(course);
                }
            }
        }

        // Sort the items in their corresponding group
        final Comparator<Course> cmp = new Comparator<Course>() {
            @Override
            public int compare(Course c1, Course c2) {
                // Names are compared with String.compareTo, which is case-sensitive.
                return c1.getName().compareTo(c2.getName());
            }
        };

        // Sort the list of courses by their name
        Collections.sort(_missing, cmp);
        Collections.sort(_incomplete, cmp);
        Collections.sort(_completed, new Comparator<Course>() {
            @Override
            public int compare(Course c1, Course c2) {
                // Completed courses are ordered by certificate expiry, soonest first. Two courses
                // with the same expiry reference, including both null, fall back to name order. A
                // course with no expiry sorts after a dated one, and a course with no completion
                // sorts last.
                if (c1.getCompletion() != null && c2.getCompletion() != null) {
                    // This check uses ==, so it matches the same Date object or two nulls. Equal
                    // dates held in distinct objects go to compareTo instead.
                    if (c1.getCompletion().getCertificateExpiration() == c2.getCompletion().getCertificateExpiration()) return cmp.compare(c1, c2);

                    if (c1.getCompletion().getCertificateExpiration() != null && c2.getCompletion().getCertificateExpiration() != null) {
                        return c1.getCompletion().getCertificateExpiration().compareTo(c2.getCompletion().getCertificateExpiration());
                    }

                    if (c1.getCompletion().getCertificateExpiration() == null) return 1;
                    return -1;
                }

                if (c1.getCompletion() == null) return 1;
                return -1;
            }
        });

        // Once sorted, we can assign the corresponding variables and
        // notify the recycler that it must reload its contents.
        completedCourses = _completed;
        missingCourses = _missing;
        incompleteCourses = _incomplete;
        mRecycler.getAdapter().notifyDataSetChanged();
    }

    /**
     * Method invoked when the datasource has called
     * notifyObservers.
     */
    @Override
    public void update(Observable o, Object arg) {
        // Only events that affect Course trigger a reload. Other notifications from the data
        // source are ignored.
        if (arg instanceof DataSource.DataSourceEvent) {
            Class affectedClass = ((DataSource.DataSourceEvent)arg).getAffectedClass();
            if (affectedClass == Course.class) {
                // Stops the spinner started by a pull on the list.
                if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                reloadList();
            }
        }
    }
}
