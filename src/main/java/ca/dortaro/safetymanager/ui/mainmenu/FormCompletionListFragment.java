/*
 * Shows the user's completed forms, built from the open data store's forms with the temporary
 * store's forms placed in front. The list stays current in three ways: by observing the shared
 * DataSource while resumed, by reloading after failed saves, and, when the network is reachable,
 * by starting a server sync through the dynamic-form view model whose completion reloads the list.
 * Tapping a row opens forms whose URL contains ".pdf" through FormHelper and all others in the
 * dynamic form activity. The row menu's remove action asks for confirmation, then deletes the item
 * from both stores along with its PDF files. A filter box and a spinner switch between tag search
 * and id search, and the filter text and search type are kept across recreation in the
 * saved-instance bundle. The data store is opened in onCreate and closed in onDestroy, so list
 * reads depend on that window.
 */
package ca.dortaro.safetymanager.ui.mainmenu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.PDFDocument;
import ca.dortaro.safetymanager.db.FormCompletion;
import ca.dortaro.safetymanager.helpers.AsyncHelper;
import ca.dortaro.safetymanager.helpers.ConfigHelper;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.FormHelper;
import ca.dortaro.safetymanager.helpers.NetworkHelper;
import ca.dortaro.safetymanager.helpers.ObjectHelper;
import ca.dortaro.safetymanager.helpers.PDFHelper;
import ca.dortaro.safetymanager.helpers.ViewHelper;
import ca.dortaro.safetymanager.ui.DataObjectViewHolder;
import ca.dortaro.safetymanager.ui.ItemListFragment;
import ca.dortaro.safetymanager.ui.ListingActivity;
import ca.dortaro.safetymanager.ui.dialogs.LoadFragment;
import ca.dortaro.safetymanager.ui.dynamicforms.DynamicFormActivity;
import ca.dortaro.safetymanager.ui.dynamicforms.DynamicFormActivityViewModel;
import ca.dortaro.safetymanager.ui.dynamicforms.ViewModelFactory;
import ca.dortaro.safetymanager.ui.itemadapters.FormCompletionItemAdapter;
import ca.dortaro.safetymanager.ui.itemadapters.ItemAdapter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Displays the forms that the user has completed in a list.
 */
public class FormCompletionListFragment extends ItemListFragment<FormCompletion> implements Observer {

    /**
     * Tells the base list fragment which item type it holds.
     */
    protected Class<FormCompletion> getItemClass() { return FormCompletion.class; }
    /**
     * Bundle keys for the saved filter text and search type. The canonical class name prefix keeps
     * them apart from keys other classes write into the same bundle.
     */
    private static final String FILTER_VALUE = FormCompletionListFragment.class.getCanonicalName() + ".FILTER_VALUE";
    private static final String FILTER_TYPE = FormCompletionListFragment.class.getCanonicalName() + ".FILTER_TYPE";

    /**
     * Create a new instance of FormCompletionListFragment
     * 
     * @return Instance of FormCompletionListFragment
     */
    public static FormCompletionListFragment newInstance() {
        // No arguments are set here. A caller that wants a form opened at once must supply its id
        // under SHOW_FORM through setArguments, and onCreate reads it from there.
        FormCompletionListFragment fragment = new FormCompletionListFragment();
        return fragment;
    }

    /**
     * We need to close out the data store that is open
     * only in this class.
     * 
     */
    @Override
    public void onDestroy() {
        // clear disposes every pending sync subscription, so no sync callback reloads the list
        // once the fragment is gone.
        super.onDestroy();
        mSyncs.clear();
        // mData is null only if onCreate never ran, so the check avoids closing a store that was
        // never opened.
        if (this.mData != null) this.mData.close();
    }

    /**
     * The argument key holding the id of a form to display on the screen.
     * 
     */
    public static final String SHOW_FORM = FormCompletionListFragment.class.getCanonicalName() + ".SHOW_FORM";

    /**
     * The request code used when a form is opened for editing.
     * 
     */
    public static final int EDIT_FORM = 1;

    //
    // Dynamic Form variables
    //

    // The view model
    DynamicFormActivityViewModel viewModel;

    // Server syncs still running, released when the fragment is destroyed
    private final CompositeDisposable mSyncs = new CompositeDisposable();

    /*
     * Opens the dynamic form activity.
     * 
     */
    private void openDynamicFormActivity(FormCompletion formCompletion){

        // Hands the chosen form to the dynamic form activity using the fragment's current context.
        DynamicFormActivity.startActivity(formCompletion, getContext());
    }

    @Override
    protected ItemAdapter<FormCompletion> initItemAdapter() {
        // The adapter comes from getInstance rather than being built for this fragment.
        return FormCompletionItemAdapter.getInstance();
    }

    /**
     * Called when the fragment is created
     * 
     * @param savedInstanceState previous state saved from backgrounding the activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
         * Dynamic Form View Model
         *
         */
        ViewModelFactory viewModelFactory = ViewModelFactory.getInstance(getActivity().getApplication());
        // The view model provides syncFormWithServer, which getFullList uses to refresh from the
        // server.
        viewModel = viewModelFactory.create(DynamicFormActivityViewModel.class);

        // The store has to exist before showItem below and before any list read in onResume.
        this.mData = new DataSource.DataStore();
        this.addListener(mListener);
        // The SHOW_FORM argument is acted on only at first creation. On recreation the bundle is
        // non-null, so the form is not opened a second time.
        if (savedInstanceState == null) {
            Bundle extras = getArguments();
            if (extras != null && extras.containsKey(SHOW_FORM)){
                // A missing key gives -1, and the check that follows ignores it along with any
                // negative id.
                int formID = extras.getInt(SHOW_FORM,-1);
                if (formID >= 0) {
                    this.showItem(formID);
                }
            }
        } else {
            if (savedInstanceState.containsKey(FILTER_VALUE)) {
               currentFilter = savedInstanceState.getString(FILTER_VALUE,null);
            }
            if (savedInstanceState.containsKey(FILTER_TYPE)) {
                // The type was saved as its display label (see onSaveInstanceState), so restoring
                // compares labels. If no label matches, currentSearch keeps its default of
                // tagSearch.
                String ftRaw = savedInstanceState.getString(FILTER_TYPE, null);
                if (ftRaw != null) {
                    for (SearchType st : SearchType.values()) {
                        if (st.toString().contentEquals(ftRaw)) {
                            currentSearch = st;
                        };
                    }
                }
            }
        }

    }

    /**
     * Called when the fragment has (again) become active
     */
    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so update only reacts while the fragment is
        // resumed.
        DataSource.getInstance().addObserver(this);
        this.setAddListener(mAddListener);
        this.setTitle(R.string.completedFormsName);
        // A restored or submitted filter reruns the search instead of loading the full list.
        if (currentFilter != null) {
            doSearch();
        } else {
            this.setList(getFullList());
        }
        // Forces the list view to redraw whichever list was just set.
        getListView().getAdapter().notifyDataSetChanged();
    }

    /**
     * Data source for the completed forms, closed when this fragment is destroyed.
     */
    private DataSource.DataStore mData = null;

    /**
     * The list of forms to be shown. A Copy of this is passed to the list created
     * by this fragment.
     */
    private List<FormCompletion> mForms = new ArrayList<>();

    /**
     * The item listener to detect interaction with forms
     */
    private ItemListFragment.Listener<FormCompletion> mListener = new Listener<FormCompletion>() {

        /**
         * Triggered when an item is selected
         *
         * @param item The item that was selected
         * @param holder The data item view holder of the selected item
         */
        @Override
        public void onItemSelected(FormCompletion item, DataObjectViewHolder<FormCompletion> holder) {
            // synchronized locks the listener object itself, which serializes taps handled through
            // this listener.
            if (item == null) return;
            synchronized (this) {
                // A URL containing ".pdf" anywhere goes to showForm. A null URL, or any other URL,
                // opens the dynamic form activity.
                if (item.getURL() != null && item.getURL().contains(".pdf")) {
                    showForm(item);
                }
                else {
                    openDynamicFormActivity(item);
                }
            }
        }

        /**
         *
         * Triggered when an item menu is selected
         *
         * @param item The item that was selected
         * @param menu The menu item that was selected
         * @param holder The data item view holder of the selected item
         * @return True for processing an item
         */
        @Override
        public boolean onMenuItemSelected(final FormCompletion item, MenuItem menu, DataObjectViewHolder<FormCompletion> holder) {
            if (menu.getItemId() == R.id.data_object_remove && item != null) {
                CharSequence msg;
                // Picks one of three confirmation texts: modified and never uploaded, modified
                // after upload, or unmodified.
                if (item.isLocallyModified()) {
                    if (mData.isLocalOnly(item) ) {
                        msg = ObjectHelper.getStringResource(R.string.deleteFormNeverUploaded,item.toString());
                    } else {
                        msg = ObjectHelper.getStringResource(R.string.deleteFormWithChanges,item.toString());
                    }
                } else {
                    msg = ObjectHelper.getStringResource(R.string.deleteFormWithoutChanges,item.toString());
                }
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.titleConfirm)
                        .setMessage(msg)
                        .setPositiveButton(R.string.yesPrompt, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The document is looked up while the item is still in the store.
                                // Its files are deleted only after the item has been removed.
                                PDFDocument doc = mData.getPortableCopy(mData.getDocument(item));
                                mData.removeItem(item);
                                PDFHelper.deleteFiles(doc);

                                // getCurrentList also reads the temporary store, so the item must
                                // be removed there too or it would reappear on reload.
                                DataSource.TempStore tmp = new DataSource.TempStore();
                                tmp.removeItem(item);
                                tmp.close();
                                // Reloads the list so the deleted row disappears.
                                setList(getFullList());
                            }
                        })
                        .setNegativeButton(R.string.noPrompt, null)
                        .create().show();
                // true consumes the remove action. Any other menu item returns false and is left
                // to other handling.
                return true;
            }
            return false;
        }
    };

    /**
     * The listener to find out when the user requests a new item to be added
     */
    private ItemListFragment.AddItemListener mAddListener = new ItemListFragment.AddItemListener() {

        /**
         * Triggered when a new item should be added
         *
         * @param src The list that is being requested to add an item to
         */
        @Override
        public void onAddItemRequest(ItemListFragment src) {
            // Adding a form works by switching the activity to the CompanyFormFragment listing,
            // not by creating an item here.
            ListingActivity.switchToList(getActivity(), CompanyFormFragment.class);
        }
    };

    /**
     * Each label is read from string resources once, when the enum is initialized. toString
     * returns that label, and it is what both the spinner and the saved-instance state use.
     */
    private enum SearchType {
        idSearch(R.string.filterByID),
        tagSearch(R.string.filterByTag)
        ;
        private CharSequence label;
        SearchType(int displayText) {
            this.label = ObjectHelper.getStringResource(displayText);
        }
        public String toString() {
            // A null label becomes "", so saving the type and showing it in the spinner still get
            // a string.
            if (this.label == null) return "";
            return this.label.toString();
        }
    };
    /**
     * A null currentFilter means no search is active. Any non-null value, even "", makes onResume
     * search instead of listing everything.
     */
    private String currentFilter = null;
    private SearchType currentSearch = SearchType.tagSearch;
    private EditText txtFilter = null;

    /**
     * Saves the current filter text and search type
     *
     * @param savedInstanceState
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (currentFilter != null) {
            // Saves the text box contents, not currentFilter, so text typed but not yet submitted
            // is restored as the filter.
            savedInstanceState.putString(FILTER_VALUE,txtFilter.getText().toString());
        }
        // Saved as its label, to be matched back by label in onCreate.
        savedInstanceState.putString(FILTER_TYPE,currentSearch.toString());
    }

    /**
     * Shows the form selected. Only url form will be shown by this method
     *
     * @param u The form we should show
     */
    private void showForm(FormCompletion u) {
        synchronized (this) {
            // EDIT_FORM serves as the request code, and the open store is passed so FormHelper can
            // reach the form's data.
            FormHelper.startActivityForUser(EDIT_FORM,u,this, mData);
        }
    }
    //
    // Dynamic Form Helper Methods
    //
    public void showItem(int itemID) {
        // Opens the form with the given id. A loading dialog tracks the fetch whenever the form
        // cannot be opened straight away.
        LoadFragment lf = LoadFragment.newInstance(ObjectHelper.getStringResource(R.string.msgLoadingForm));
        final DataSource.DataOperationWithResult<FormCompletion> formOp = DataSource.getFormCompletion(itemID);
        // The device's copy is read straight away. One without a URL opens directly; one with a
        // URL, or a form not yet on the device, waits behind the loading dialog for the operation.
        if(formOp.getResult() != null && formOp.getResult().getURL() == null) {
            openDynamicFormActivity(formOp.getResult());
        }else {
            lf.show(getActivity().getSupportFragmentManager(), "Loader");
            lf.listenTo(formOp);
            formOp.addListener(new DataSource.OperationListener() {
                @Override
                public void Success(DataSource.DataOperation op) {
                    // When the fetch succeeds, a form without a URL opens in the dynamic form
                    // activity and one with a URL goes to showForm.
                    if (formOp.getResult().getURL() == null)
                        openDynamicFormActivity(formOp.getResult());
                    else
                        showForm(formOp.getResult());
                }

                @Override
                public void Error(DataSource.DataOperation op) {
                    // Even when the fetch fails, a form already found on the device still opens.
                    // The error alert appears only when no form was found at all.
                    if (formOp.getResult() != null && formOp.getResult().getURL() == null)
                        openDynamicFormActivity(formOp.getResult());
                    else if (formOp.getResult() != null)
                        showForm(formOp.getResult());
                    else
                        new AlertDialog.Builder(getContext())
                                .setTitle(R.string.errorTitle)
                                .setMessage(R.string.msgCannotLoadForm)
                                .setNeutralButton(R.string.actionDismiss, null)
                                .create().show();
                }
            });
        }
    }

    /**
     * Sets the displayed list to full list of forms
     *
     * @param newList The list to use
     */
    private void setList(List<FormCompletion> newList) {
        // mForms takes the list itself, while the base class receives an array copy through
        // setItems.
        mForms = newList;
        this.setItems(newList.toArray(new FormCompletion[newList.size()]));
        getListView().getAdapter().notifyDataSetChanged();
    }

    /**
     * Resets search
     *
     * @param filter The filter view to search
     */
    private void resetSearch(TextView filter) {
        // filter may be null when the layout has no filter box, and in that case only the state is
        // reset.
        if (filter != null) {
            filter.setText("");
        }
        currentFilter = null;
        setList(getFullList());
    }

    /**
     * Performs the search
     */
    private void doSearch() {
        showLoading();
        // Hides the soft keyboard once a search is submitted. This needs both the input service
        // and the filter box.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && txtFilter != null) {
            imm.hideSoftInputFromWindow(txtFilter.getWindowToken(), 0);
        }
        if (currentFilter == null) {
            return;
        }

        // Clears the rows before the asynchronous result arrives, so results from an earlier
        // search are not left on screen.
        setList(new LinkedList<FormCompletion>());
        if (currentSearch == SearchType.idSearch) {
            try {
                // parseInt throws for text that is not a plain int, such as "12a" or
                // "99999999999". The catch below turns that into the search-failed alert.
                final DataSource.DataOperationWithResult<FormCompletion> formSearch = DataSource.getFormCompletion(Integer.parseInt(currentFilter), false);
                formSearch.addListener(new DataSource.OperationListener() {
                    @Override
                    public void Success(DataSource.DataOperation op) {
                        doneLoading();
                        if (formSearch.getResult() != null) {
                            List<FormCompletion> forms = new LinkedList<FormCompletion>();
                            forms.add(formSearch.getResult());
                            setList(forms);
                        } else {
                            setList(new LinkedList<FormCompletion>());
                            // An empty result gets an alert only when offline. When online the
                            // empty list is shown without one.
                            if (!NetworkHelper.getInstance().isNetworkAccessible()) {
                                new AlertDialog.Builder(getContext())
                                        .setTitle(R.string.errorTitle)
                                        .setMessage(R.string.msgResultsNotFoundNoNetwork)
                                        .setNeutralButton(R.string.actionDismiss, null)
                                        .create().show();
                            }
                        }
                    }

                    @Override
                    public void Error(DataSource.DataOperation op) {
                        // Failures take the same path as success, and a null result shows an empty
                        // list.
                        Success(op);
                    }
                });
            } catch (Exception e) {
                doneLoading();
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.errorTitle)
                        .setMessage(R.string.searchFailedMessage)
                        .setNeutralButton(R.string.actionDismiss, null)
                        .create().show();
            }
        } else if (currentSearch == SearchType.tagSearch) {
            DataSource.DataOperationWithResult<List<FormCompletion>> searchOp = DataSource.getInstance().filterCompletedFormsByTag(currentFilter);
            searchOp.addListener(new DataSource.OperationListener() {
                @Override
                public void Success(DataSource.DataOperation op) {
                    // The listener may be called off the main thread, so list changes are posted
                    // to the UI thread.
                    AsyncHelper.postToUIThread(new Runnable() {
                        @Override
                        public void run() {
                            doneLoading();
                            setList(searchOp.getResult());
                        }
                    });
                }

                @Override
                public void Error(DataSource.DataOperation op) {
                    // A failed tag search still ends loading and shows whatever result exists,
                    // then posts an error alert.
                    Success(op);
                    AsyncHelper.postToUIThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(getContext())
                                    .setMessage(R.string.searchFailedMessage)
                                    .setTitle(R.string.errorTitle)
                                    .create().show();
                        }
                    });
                }

                @Override
                public void Progress(DataSource.DataOperation op, double percentIncrease, double currentValue) {
                    AsyncHelper.postToUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each progress report redraws the partial result as it grows.
                            setList(searchOp.getResult());
                        }
                    });
                }
            });
        }
    }

    /**
     * Called when the fragment has become visible
     */
    @Override
    public void onStart() {
        super.onStart();
        // Views are looked up in onStart, once getView exists. Their listeners are attached again
        // on every start.
        txtFilter = ViewHelper.safeFindViewOfType(getView(), R.id.filterText, EditText.class);
        if (txtFilter != null) {
            // An empty filter is not written back into the box.
            if (currentFilter != null && currentFilter.length() > 0) {
                txtFilter.setText(currentFilter);
            }
            txtFilter.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    // Only the keyboard's search action runs a search. Other actions return false
                    // and keep their default handling.
                    if (i == EditorInfo.IME_ACTION_SEARCH) {
                        currentFilter = textView.getEditableText().toString();
                        doSearch();
                        return true;
                    }
                    return false;
                }
            });
        }
        Spinner spinner = ViewHelper.safeFindViewOfType(getView(),R.id.spinnerSearchType,Spinner.class);
        if (spinner != null) {
            final ArrayAdapter<SearchType> adapter = new ArrayAdapter<SearchType>(getContext(), android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Tag search comes first, so it sits at position 0 and id search at 1.
            adapter.addAll(new SearchType[]{SearchType.tagSearch, SearchType.idSearch});
            spinner.setAdapter(adapter);
            // getPosition returns -1 if currentSearch is not in the adapter, and then the
            // spinner's selection is left as is.
            int pos = adapter.getPosition(currentSearch);
            if (pos >= 0) {
                spinner.setSelection(pos);
            }
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The spinner also reports its first selection. Because that item equals
                    // currentSearch, the filter is not cleared, but the input type below is still
                    // applied.
                    if (adapter.getItem(i) != currentSearch) {
                        currentSearch = adapter.getItem(i);
                        resetSearch(txtFilter);
                    }
                    // Id search limits the box to a numeric keyboard, and tag search allows any
                    // text.
                    if (currentSearch == SearchType.idSearch) {
                        if (txtFilter != null)
                            txtFilter.setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else {
                        if (txtFilter != null)
                            txtFilter.setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
        ImageButton clearButton = ViewHelper.safeFindViewOfType(getView(), R.id.clearButton, ImageButton.class);
        if (clearButton != null) {
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The clear button drops the filter and goes back to the full list.
                    resetSearch(txtFilter);
                }
            });
        }

    }

    /**
     * Called when the fragment is no longer active
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the addObserver call in onResume.
        DataSource.getInstance().deleteObserver(this);
    }

    /**
     * Called to retrieve the adapter for displaying items
     *
     * @return The adapter to use
     */
    @Override
    protected RecyclerView.Adapter<? extends RecyclerView.ViewHolder> getAdapter() {
        // Row count and items come from the fragment, so the rows always reflect the latest list
        // passed to setItems.
        return new RecyclerView.Adapter<DataObjectViewHolder<FormCompletion>>() {
            @Override
            public DataObjectViewHolder<FormCompletion> onCreateViewHolder(ViewGroup parent, int viewType) {
                DataObjectViewHolder<FormCompletion> view = getViewHolder(parent,viewType);
                if (view != null) {
                   // Every holder reports save results to removalListener, which is how failed
                   // saves trigger a reload.
                   view.addOperationListener(removalListener);
                }
                return view;
            }

            @Override
            public void onBindViewHolder(DataObjectViewHolder<FormCompletion> holder, int position) {
                // Positions past the current count bind a null item instead of calling getItem.
                if (position < getItemCount()){
                    FormCompletion form = getItem(position);
                    holder.setItem(form);

                    // With the colour preference on (it defaults to off), a form that has a
                    // company form uses that form's colour. All other cases use white.
                    if (ConfigHelper.getBoolPreference(R.string.pref_show_form_colors,false)) {
                        if (form == null || form.getCompanyForm() == null) {
                            holder.setBackgroundColor(Color.WHITE);
                        } else {
                            holder.setBackgroundColor(form.getCompanyForm().getColor());
                        }
                    } else {
                        holder.setBackgroundColor(Color.WHITE);
                    }
                } else {
                    holder.setItem(null);
                }
            }

            @Override
            public int getItemCount() {
                return FormCompletionListFragment.this.getItemCount();
            }
        };
    }

    /**
     * Only failed saves are acted on here; load results are ignored.
     */
    private  DataObjectViewHolder.ActionListener<FormCompletion> removalListener = new DataObjectViewHolder.ActionListener<FormCompletion>() {
        @Override
        public void loadCompleted(FormCompletion item, DataObjectViewHolder<FormCompletion> view, boolean successResult) {}

        @Override
        public void saveCompleted(FormCompletion item, DataObjectViewHolder<FormCompletion> view, boolean successResult) {
            if (!successResult) {
                AsyncHelper.postToUIThread(new Runnable() {
                    @Override
                    public void run() {
                        String ourKey = DataSource.getKey(item);
                        // The item is looked up again by its key. If the store no longer has it,
                        // the FormCompletion list is refreshed with the true flag. Either way the
                        // displayed list is then reloaded.
                        FormCompletion reFetch = mData.findMatchForKey(ourKey,FormCompletion.class);
                        if (reFetch == null) {
                            DataSource.refreshList(FormCompletion.class,true);
                        }
                        setList(getFullList());
                    }
                });
            }
        }
    };

    /**
     * Called when the data source is updated
     *
     * @param o The data source changing
     * @param arg The arg of the event
     */
    @Override
    public void update(Observable o, Object arg) {
        // Only DATA_UPDATED events about FormCompletion reload the list, and the reload is posted
        // to the UI thread.
        if (o == DataSource.getInstance() && arg instanceof DataSource.DataSourceEvent) {
            DataSource.DataSourceEvent de = (DataSource.DataSourceEvent) arg;
            if (de.getType() == DataSource.DataSourceEvent.EventType.DATA_UPDATED) {
                if (de.getAffectedClass() == FormCompletion.class) {
                    AsyncHelper.postToUIThread(new Runnable() {
                        @Override
                        public void run() {
                            setList(getFullList());
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns the on-device list immediately. While online, each call also adds a new server sync
     * to mSyncs, and when it finishes the list is reloaded on the view's thread. That reload is
     * skipped if the view no longer exists.
     */
    private List<FormCompletion> getFullList() {
        if (NetworkHelper.getInstance().isNetworkAccessible()) {
            mSyncs.add(viewModel.syncFormWithServer().subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    View view = getView();
                    if (view == null) return;
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            setList(getCurrentList());

                        }
                    });
                }
            }));
        }
        return getCurrentList();
    }

    private List<FormCompletion> getCurrentList() {
        // The temporary forms are inserted at the front. For example, a store with [A, B] and a
        // temporary store with [T] gives [T, A, B].
        List<FormCompletion> currentList = mData.getCompletedForms();
        DataSource.TempStore tmp = new DataSource.TempStore();
        List<FormCompletion> tempItems = tmp.getCompletedForms();
        if (tempItems.size() > 0) {
            currentList.addAll(0,tempItems);
        }
        tmp.close();

        return currentList;
    }

    @Override
    protected int getLayoutView() {
        // The layout may hold the filterText, spinnerSearchType and clearButton views. onStart
        // looks each one up and skips any that are missing.
        return R.layout.fragment_formcompletion_list;
    }
}
