/*
 * Shows a two-section list of policy documents: those the current user has not acknowledged, then
 * those already acknowledged, each section under a title row. onCreate opens a DataSource store
 * and registers the fragment as a DataSource observer. onResume and matching data events call
 * reloadList, which splits the store's documents into two sorted lists and notifies the adapter
 * built in onCreateView. The toolbar refresh and swipe-to-refresh both ask DataSource to refresh
 * the document list, and the resulting event stops the spinner and reloads. Tapping a row opens
 * the document in a PDF activity chosen by the user's access level.
 */
package ca.dortaro.safetymanager.ui.mainmenu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.db.AcknowledgeableDocument;
import ca.dortaro.safetymanager.db.UserAcknowledgedDocument;
import ca.dortaro.safetymanager.helpers.AsyncHelper;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.FileHelper;
import ca.dortaro.safetymanager.helpers.UserAccess;
import ca.dortaro.safetymanager.helpers.ViewHelper;
import ca.dortaro.safetymanager.ui.DataObjectViewHolder;
import ca.dortaro.safetymanager.ui.PolicyDocumentPDFActivity;
import ca.dortaro.safetymanager.ui.SAFETYmanagerFragment;
import ca.dortaro.safetymanager.ui.itemadapters.AcknowledgeableDocumentItemAdapter;
import ca.dortaro.safetymanager.ui.itemadapters.UserAcknowledgedDocumentItemAdapter;
import ca.dortaro.safetymanager.ui.pdf.PDFActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class AcknowledgableDocumentListFragment extends SAFETYmanagerFragment implements Observer {


    /**
     * The datastore to access data in.
     */
    private DataSource.DataStore mData = null;
    /**
     * The refresh layout which contains the RecyclerView.
     */
    private SwipeRefreshLayout mRefreshLayout = null;

    /**
     * The RecyclerView that contains the document list.
     */
    private RecyclerView mRecycler = null;

    /**
     * Handles taps on unacknowledged rows. Users with full access to AcknowledgeableDocument get
     * an intent from createAcknowledgeIntent. Everyone else gets a plain open intent for the
     * document's local storage path.
     */
    DataObjectViewHolder.Listener<AcknowledgeableDocument> mUnacknowledgedListener = new DataObjectViewHolder.Listener<AcknowledgeableDocument>() {

        @Override
        public void itemSelected(AcknowledgeableDocument item, DataObjectViewHolder<AcknowledgeableDocument> holder) {

            Intent i = null;

            UserAccess.accessLevel access = UserAccess.getAccessLevel(AcknowledgeableDocument.class);
            if(access == UserAccess.accessLevel.fullAccess){

                i = PolicyDocumentPDFActivity.createAcknowledgeIntent(getContext(), item, item.getName());
            }
            else{

                i = PolicyDocumentPDFActivity.generateOpenIntent(getContext(),
                        FileHelper.getStorageLocation(item).getAbsolutePath(),
                        item.getName());
            }

            AcknowledgableDocumentListFragment.this.startActivityForResult(i, 0);
        }

        // Returns false so no menu action counts as handled; the row holders are built with a null
        // menu in any case.
        @Override
        public boolean menuItem(MenuItem mi, AcknowledgeableDocument item, DataObjectViewHolder<AcknowledgeableDocument> holder) {

            return false;
        }
    };

    /**
     * Handles taps on acknowledged rows by opening the linked document through PDFActivity. A
     * record whose getDocument is null does nothing on tap.
     */
    DataObjectViewHolder.Listener<UserAcknowledgedDocument> mAcknowledgedListener = new DataObjectViewHolder.Listener<UserAcknowledgedDocument>() {
        @Override
        public void itemSelected(UserAcknowledgedDocument item, DataObjectViewHolder<UserAcknowledgedDocument> holder) {

            if(item.getDocument() != null)
            {
                Intent i = PDFActivity.generateOpenIntent(getContext(), FileHelper.getStorageLocation(item.getDocument()).getAbsolutePath(), item.getDocument().getName());

                AcknowledgableDocumentListFragment.this.startActivityForResult(i, 0);
            }

        }

        @Override
        public boolean menuItem(MenuItem mi, UserAcknowledgedDocument item, DataObjectViewHolder<UserAcknowledgedDocument> holder) {

            return false;
        }
    };

    /**
     * Backing lists for the adapter. reloadList replaces them with newly built sorted lists rather
     * than editing them in place, then calls notifyDataSetChanged.
     */
    List<AcknowledgeableDocument> unacknowledgedDocs = new ArrayList<>();
    List<UserAcknowledgedDocument> acknowledgedDocs = new ArrayList<>();

    /**
     * The toolbar refresh shows the spinner first and runs the refresh through
     * AsyncHelper.postToBackground; the spinner is turned off in update when the matching data
     * event arrives.
     */
    public boolean onOptionsItemSelected(MenuItem item){

        switch(item.getItemId()){
            case R.id.action_refresh:
                if(mRefreshLayout != null){
                    mRefreshLayout.setRefreshing(true);
                }

                AsyncHelper.postToBackground(new Runnable() {
                    @Override
                    public void run() {

                        DataSource.refreshList(AcknowledgeableDocument.class, true);
                    }
                });

                return true;
            default:

                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Makes the refresh action visible and enabled for this screen, if the inflated menu contains
     * it.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){

        super.onCreateOptionsMenu(menu, inflater);
        MenuItem mi = menu.findItem(R.id.action_refresh);
        if(mi != null){

            mi.setVisible(true);
            mi.setEnabled(true);
        }
    }

    /**
     * Creates the fragment view
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View v = inflater.inflate(R.layout.fragment_itemlist, container, false);

        // The new-item button is hidden when the layout has one, since this list offers no way to
        // add documents.
        FloatingActionButton addNew = ViewHelper.safeFindViewOfType(v, R.id.newItem, FloatingActionButton.class);

        if(addNew != null){
            addNew.setVisibility(View.GONE);
        }

        final Context c = v.getContext();

        /**
         * Get the layouts referenced in the xml
         */
        mRefreshLayout = ViewHelper.safeFindViewOfType(v, R.id.refreshLayout, SwipeRefreshLayout.class);

        if(mRefreshLayout != null)
        {
            mRefreshLayout.destroyDrawingCache();
            // A swipe calls refreshList directly inside the listener. The layout shows its own
            // spinner, and update clears it.
            mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    DataSource.refreshList(AcknowledgeableDocument.class, true);
                }
            });
        }

        mRecycler = ViewHelper.safeFindViewOfType(v, R.id.list, RecyclerView.class);

        if(mRecycler != null)
        {
            LinearLayoutManager l = new LinearLayoutManager(c);
            mRecycler.setLayoutManager(l);

            // Flattened layout: position 0 is the unacknowledged title, then one row per
            // unacknowledged document, then the acknowledged title, then one row per acknowledged
            // record.
            mRecycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {

                final static int UNACKNOWLEDGED_TITLE = 0;
                final static int UNACKNOWLEDGED = 1;
                final static int ACKNOWLEDGED_TITLE = 2;
                final static int ACKNOWLEDGED = 3;

                @Override
                public int getItemViewType(int p) {

                    // Example with 2 unacknowledged and 3 acknowledged, 7 positions in all: 0 is
                    // the first title, and 1 and 2 are documents. For 3, p becomes 2, which is not
                    // below 2, then 0, so it is the second title. 4 to 6 are acknowledged rows.
                    if(p == 0){
                        return UNACKNOWLEDGED_TITLE;
                    }
                    p--;
                    if(p < unacknowledgedDocs.size()){
                        return UNACKNOWLEDGED;
                    }
                    p-=unacknowledgedDocs.size();
                    if(p == 0){
                        return ACKNOWLEDGED_TITLE;
                    }
                    return ACKNOWLEDGED;
                }

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int t) {

                    RecyclerView.ViewHolder vh = null;

                    switch(t){
                        case UNACKNOWLEDGED_TITLE:
                            // RecyclerView.ViewHolder is abstract, so title rows use an empty
                            // anonymous subclass; onBindViewHolder never binds data to them.
                            vh = new RecyclerView.ViewHolder(inflater.inflate(R.layout.view_unacknowledge_title, null)) {
                                @Override
                                public String toString() {
                                    return super.toString();
                                }
                            };
                            break;
                        case UNACKNOWLEDGED:
                            // Both document row types share view_dataobject but use different item
                            // adapters and listeners. setMenu(null) leaves the rows with no
                            // per-row menu.
                            DataObjectViewHolder<AcknowledgeableDocument> docViewHolder = new DataObjectViewHolder<AcknowledgeableDocument>(inflater.inflate(R.layout.view_dataobject, null), AcknowledgeableDocumentItemAdapter.getInstance());
                            docViewHolder.setMenu(null);
                            docViewHolder.addListener(mUnacknowledgedListener);
                            vh = docViewHolder;
                            break;
                        case ACKNOWLEDGED_TITLE:
                            vh = new RecyclerView.ViewHolder(inflater.inflate(R.layout.view_acknowledge_title, null)) {
                                @Override
                                public String toString() {
                                    return super.toString();
                                }
                            };
                            break;
                        case ACKNOWLEDGED:
                            DataObjectViewHolder<UserAcknowledgedDocument> docViewHolder2 = new DataObjectViewHolder<UserAcknowledgedDocument>(inflater.inflate(R.layout.view_dataobject, null), UserAcknowledgedDocumentItemAdapter.getInstance());
                            docViewHolder2.setMenu(null);
                            docViewHolder2.addListener(mAcknowledgedListener);
                            vh = docViewHolder2;
                            break;
                    }

                    return vh;

                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder vh, int p) {

                    // Title positions match no case here, so nothing is bound for them.
                    switch(getItemViewType(p)){

                        case UNACKNOWLEDGED:
                            // Skips the first title row, so position 1 maps to unacknowledgedDocs
                            // index 0.
                            p--;
                            ((DataObjectViewHolder<AcknowledgeableDocument>)vh).setItem(unacknowledgedDocs.get(p));
                            break;
                        case ACKNOWLEDGED:
                            // Subtracting 2 skips both title rows, then the unacknowledged count
                            // is skipped. With 2 unacknowledged, position 4 maps to
                            // acknowledgedDocs index 0.
                            p-=2;
                            p-=unacknowledgedDocs.size();
                            ((DataObjectViewHolder<UserAcknowledgedDocument>)vh).setItem(acknowledgedDocs.get(p));
                            break;
                    }
                }

                @Override
                public int getItemCount() {

                    // The 2 counts the title rows, which are always present, so with both lists
                    // empty the list still shows two headers.
                    return unacknowledgedDocs.size() + acknowledgedDocs.size() + 2;
                }
            });


        }

        return v;
    }

    /**
     * When the fragment resumes, reload the item list.
     */
    public void onResume(){

        super.onResume();
        // Reloads on every resume so that changes made while the fragment was paused are shown.
        reloadList();
    }

    /**
     * When the fragment is destroyed, close & unhook the data store.
     */
    public void onDestroy(){

        // The store is closed and cleared, and the observer removed, before super.onDestroy, so
        // DataSource sends no further events to this fragment.
        if(mData != null){

            mData.close();
            mData = null;
        }

        DataSource.getInstance().deleteObserver(this);

        super.onDestroy();
    }

    /**
     * On create, load / enable the data store for this list viewer,
     * hook into the data source observer.
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);

        // The store must exist before onResume calls reloadList, which reads from it.
        mData = new DataSource.DataStore();
        DataSource.getInstance().addObserver(this);

        setTitle("Company Policies");
    }

    /**
     * Synchronized because both onResume and update call it. Acknowledgements are indexed by
     * document id in a SparseArray, skipping any with a null id. Each policy document whose id has
     * no entry becomes unacknowledged. A document acknowledged twice keeps both records in the
     * acknowledged list, while the index keeps the last one put.
     */
    private synchronized void reloadList(){

        List<AcknowledgeableDocument> unacknowledged = new ArrayList<>();
        List<UserAcknowledgedDocument> acknowledged = new ArrayList<>(mData.getAcknowledgedDocumentsForUser(DataSource.getCurrentUser()));

        SparseArray<UserAcknowledgedDocument> acknowledgedById = new SparseArray<>();

        for(UserAcknowledgedDocument d : acknowledged){

            if(d.getDocumentId() != null){
                acknowledgedById.put(d.getDocumentId(), d);
            }
        }

        for(AcknowledgeableDocument d : mData.getPolicyDocuments()){

            if(acknowledgedById.get(d.getId(), null) == null){
                unacknowledged.add(d);
            }
        }

        // Orders by name, with a null document or null name first; two such entries compare equal.
        // For example, a null-named document, then "Alpha", then "Beta".
        Comparator<AcknowledgeableDocument> docCompare = new Comparator<AcknowledgeableDocument>() {
            @Override
            public int compare(AcknowledgeableDocument lhs, AcknowledgeableDocument rhs) {

                if(lhs == null || lhs.getName() == null){
                    return (rhs == null || rhs.getName() == null) ? 0 : -1;
                }
                if(rhs == null || rhs.getName() == null){
                    return 1;
                }

                return lhs.getName().compareTo(rhs.getName());
            }
        };

        // A null record sorts before any other; otherwise records are ordered by their linked
        // documents, so one whose getDocument is null goes first through docCompare.
        Comparator<UserAcknowledgedDocument> acknowledgedCompare = new Comparator<UserAcknowledgedDocument>() {
            @Override
            public int compare(UserAcknowledgedDocument lhs, UserAcknowledgedDocument rhs) {

                if(lhs == null){
                    return -1;
                }
                if(rhs == null){
                    return 1;
                }

                return docCompare.compare(lhs.getDocument(), rhs.getDocument());
            }
        };

        Collections.sort(unacknowledged, docCompare);
        Collections.sort(acknowledged, acknowledgedCompare);

        // Assigned only after both lists are built and sorted.
        unacknowledgedDocs = unacknowledged;
        acknowledgedDocs = acknowledged;
        mRecycler.getAdapter().notifyDataSetChanged();
    }

    /**
     * Observation method called by the item source.
     * If a change has occurred, reload the list.
     * @param observable
     * @param o
     */
    @Override
    public void update(Observable observable, Object o) {

        if(o instanceof DataSource.DataSourceEvent){

            DataSource.DataSourceEvent ev = (DataSource.DataSourceEvent)o;

            // Only events for either document class cause a reload. The spinner started by either
            // refresh path is stopped first.
            if(ev.getAffectedClass() == AcknowledgeableDocument.class || ev.getAffectedClass() == UserAcknowledgedDocument.class){

                if(mRefreshLayout.isRefreshing()){
                    mRefreshLayout.setRefreshing(false);
                }

                reloadList();
            }
        }
    }
}
