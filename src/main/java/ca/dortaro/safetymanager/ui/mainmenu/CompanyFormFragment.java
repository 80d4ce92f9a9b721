/*
 * Shows a two-level picker of company form templates: the top level lists the form groups followed
 * by the forms loaded for a null group, and inside a group a "navigate up" row comes first,
 * followed by that group's forms. The adapter reads currentGroup, formGroups and currentItems,
 * which setFormGroup reloads from the DataStore that is opened in onCreate and closed in
 * onDestroy. Choosing a template starts the edit activity and registers a local broadcast receiver
 * that records the outcome under a random key in the static operationResults map. onResume later
 * looks up that key and switches to the completion list when the edit was saved. The open group
 * and the pending key survive recreation through the saved instance state.
 */
package ca.dortaro.safetymanager.ui.mainmenu;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.SAFETYmanagerApp;
import ca.dortaro.safetymanager.data.formfields.CommonFieldDefaults;
import ca.dortaro.safetymanager.db.CompanyForm;
import ca.dortaro.safetymanager.db.PicklistItem;
import ca.dortaro.safetymanager.helpers.AsyncHelper;
import ca.dortaro.safetymanager.helpers.ConfigHelper;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.FormHelper;
import ca.dortaro.safetymanager.helpers.InsightHelper;
import ca.dortaro.safetymanager.helpers.ListHelper;
import ca.dortaro.safetymanager.helpers.Predicate;
import ca.dortaro.safetymanager.helpers.ViewHelper;
import ca.dortaro.safetymanager.ui.DataObjectViewHolder;
import ca.dortaro.safetymanager.ui.ItemListFragment;
import ca.dortaro.safetymanager.ui.ListingActivity;
import ca.dortaro.safetymanager.ui.itemadapters.CompanyFormItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CompanyFormFragment extends ItemListFragment<CompanyForm> {
    //region Members
    private static Map<String, String> operationResults = new HashMap<>();
    /**
     * Opened in onCreate, closed and nulled in onDestroy; the refresh callbacks check for null so
     * they do nothing once the fragment is destroyed.
     */
    private DataSource.DataStore mData = null;
    /**
     * Null means the top level is shown; otherwise it is the open group whose forms fill
     * currentItems.
     */
    private PicklistItem currentGroup = null;
    private final List<CompanyForm> currentItems = new ArrayList<>();
    private final List<PicklistItem> formGroups = new ArrayList<>();

    /**
     * Maps adapter positions onto two lists. Example: at the top level with 3 groups and 2 forms
     * the count is 5, positions 0-2 are group rows and 3-4 are currentItems 0-1; inside a group
     * with 4 forms the count is 5, position 0 is the exit row and 1-4 are currentItems 0-3.
     */
    private final RecyclerView.Adapter<? extends RecyclerView.ViewHolder> formAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        //region viewholder types
        private static final int FORM_TYPE = 2;
        private static final int GROUP_TYPE = 1;
        private static final int EXIT_TYPE = 3;
        //endregion

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType comes from getItemViewType, so only the three constants arrive here; any
            // other value returns null.
            switch (viewType) {
                case GROUP_TYPE:
                    return new FormGroupViewHolder(parent);
                case FORM_TYPE:
                    View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_dataobject, parent, false);
                    // Every form row is built with the instance returned by getInstance, and each
                    // gets the template menu.
                    CompanyFormItemAdapter adapter = CompanyFormItemAdapter.getInstance();
                    DataObjectViewHolder<CompanyForm> holder = new DataObjectViewHolder<>(retval, adapter);
                    holder.setMenu(R.menu.form_template_menu);
                    return holder;
                case EXIT_TYPE:
                    retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_navigateup, parent, false);
                    retval.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The exit row returns to the top level.
                            setFormGroup(null);
                        }
                    });
                    return new RecyclerView.ViewHolder(retval) {
                    };
            }

            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Turns the adapter position into an index into currentItems. Group rows keep their
            // position, but the instanceof check below skips them because their holder is a
            // FormGroupViewHolder. The exit row becomes -1 and is skipped the same way. An
            // exception thrown while binding a group row is swallowed.
            if (currentGroup == null) {
                if (position < formGroups.size()) {
                    try {
                        ((FormGroupViewHolder) holder).setGroup(formGroups.get(position));
                    } catch (Exception ex) {
                    }
                } else {
                    position -= formGroups.size();
                }
            } else {
                position -= 1;
            }

            if (holder instanceof DataObjectViewHolder) {
                if (position < currentItems.size()) {
                    DataObjectViewHolder<CompanyForm> realholder = (DataObjectViewHolder<CompanyForm>) holder;

                    realholder.setItem(currentItems.get(position));
                    // With the preference off (the default), every row gets a white background, so
                    // a recycled row never keeps a form colour.
                    if (ConfigHelper.getBoolPreference(R.string.pref_show_form_colors, false)) {
                        realholder.setBackgroundColor(currentItems.get(position).getColor());
                    } else {
                        realholder.setBackgroundColor(Color.WHITE);
                    }

                    // The listener is added on every bind, so its itemSelected runs when a form
                    // row is chosen.
                    realholder.addListener(mListener);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            int retVal = FORM_TYPE;

            // Group rows exist only at the top level, and the exit row only inside a group at
            // position 0; everything else is a form row.
            if (currentGroup == null && (position < formGroups.size())) {
                retVal = GROUP_TYPE;
            } else if (position == 0 && currentGroup != null) {
                retVal = EXIT_TYPE;
            }

            return retVal;
        }

        @Override
        public int getItemCount() {
            if (currentGroup == null) {
                return formGroups.size() + currentItems.size();
            } else {
                return currentItems.size() + 1; // +1 for the "go back" button
            }
        }

        class FormGroupViewHolder extends RecyclerView.ViewHolder {
            private PicklistItem group;

            private TextView nameField;
            private TextView descriptionField;

            /**
             * Stores the group for the click handler and fills the text views; null clears both
             * texts.
             */
            void setGroup(PicklistItem value) {
                group = value;
                if (value != null) {
                    if (nameField != null) {
                        nameField.setText(value.getValue());
                    }
                    if (descriptionField != null) {
                        descriptionField.setText(value.getDescription());
                    }
                } else {
                    if (nameField != null) {
                        nameField.setText("");
                    }
                    if (descriptionField != null) {
                        descriptionField.setText("");
                    }
                }
            }

            FormGroupViewHolder(ViewGroup parent) {
                super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_formgroup, parent, false));

                // Either field can be null when the layout lacks the view, which is why setGroup
                // checks each one.
                if (this.itemView != null) {
                    nameField = ViewHelper.safeFindViewOfType(this.itemView, R.id.txtGroupName, TextView.class);
                    descriptionField = ViewHelper.safeFindViewOfType(this.itemView, R.id.txtDescription, TextView.class);

                    this.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a bound group row opens that group; a row with no group
                            // ignores the tap.
                            if (group != null) {
                                setFormGroup(group);
                            }
                        }
                    });
                }
            }
        }
    };
    /**
     * Key of the most recently started edit. It is kept in the saved state so the result can still
     * be matched after recreation.
     */
    private String currentOperationKey = null;
    //endregion

    //region ItemListFragment<CompanyForm> implementation
    private DataObjectViewHolder.Listener<CompanyForm> mListener = new DataObjectViewHolder.Listener<CompanyForm>() {
        @Override
        public void itemSelected(CompanyForm item, DataObjectViewHolder<CompanyForm> holder) {
            // Locks on the listener object, not the fragment.
            synchronized (this) {
                // When the edit activity cannot be started, the failure is traced and a
                // dismissible error dialog is shown; no receiver is registered.
                if (!FormHelper.startEditActivity(item, CompanyFormFragment.this, CommonFieldDefaults.AllCommonDefaults())) {
                    String formName = item == null ? "null" : item.toString();
                    InsightHelper.trackTrace("CompanyFormFragment: error creating form from template: " + formName);

                    AlertDialog dialog = new AlertDialog.Builder(getContext())
                            .setMessage(R.string.msgErrorCreatingForm)
                            .setTitle(R.string.errorTitle)
                            .setNeutralButton(R.string.actionDismiss, null)
                            .create();
                    dialog.show();
                } else {
                    // listen for the result of the edit operation and store it in the static
                    // 'operationResults' collection under a key unique to this operation
                    final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(SAFETYmanagerApp.getInstance());
                    IntentFilter resultFilter = new IntentFilter();
                    resultFilter.addAction(FormHelper.PDF_EDIT_CANCELLED);
                    resultFilter.addAction(FormHelper.PDF_EDIT_SAVED);

                    // A new random key replaces any earlier one, so onResume only ever looks for
                    // the result of the latest edit.
                    final String opKey = UUID.randomUUID().toString();
                    currentOperationKey = opKey;
                    broadcastManager.registerReceiver(new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            if (intent != null && intent.getAction() != null) {
                                // The receiver unregisters itself on the first non-null action, so
                                // it records exactly one outcome: cancelled or saved.
                                broadcastManager.unregisterReceiver(this);
                                operationResults.put(opKey, intent.getAction());
                            }
                        }
                    }, resultFilter);
                }
            }
        }

        @Override
        public boolean menuItem(MenuItem item, CompanyForm value, DataObjectViewHolder<CompanyForm> holder) {
            // No menu actions are handled here; returning false leaves the item unconsumed.
            return false;
        }
    };

    @Override
    public boolean onBackPressed() {
        // Back inside a group goes up to the top level and consumes the event. At the top level it
        // clears the FormHelper asset before leaving.
        if (currentGroup != null) {
            setFormGroup(null);
            return true;
        } else {
            FormHelper.setAsset(null);
            return super.onBackPressed();
        }
    }

    @Override
    protected Class<CompanyForm> getItemClass() {
        return CompanyForm.class;
    }
    //endregion

    //region Lifecycle
    public static CompanyFormFragment newInstance() {
        CompanyFormFragment retval = new CompanyFormFragment();

        return retval;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mData != null) {
            mData.close();
            mData = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The store must exist before the groups are loaded and before any setFormGroup call.
        mData = new DataSource.DataStore();
        formGroups.clear();
        formGroups.addAll(mData.getCompanyFormGroups());

        if (savedInstanceState != null) {
            // The group is matched by id against the freshly loaded groups; the default of -1
            // keeps the top level when no group was saved.
            int id = savedInstanceState.getInt("currentGroup", -1);
            if (id >= 0) {
                currentGroup = ListHelper.findFirstEntry(formGroups, new Predicate<PicklistItem>() {
                    @Override
                    public boolean apply(PicklistItem item) {
                        return (item != null) && (item.getId() == id);
                    }
                });
            }
            currentOperationKey = savedInstanceState.getString("currentOperationKey", null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (currentGroup != null) {
            // Only the id is saved; onCreate resolves it back to a group object.
            outState.putInt("currentGroup", currentGroup.getId());
        }
        if (currentOperationKey != null) {
            outState.putString("currentOperationKey", currentOperationKey);
        }

        super.onSaveInstanceState(outState);
    }
    //endregion

    //region ItemListFragment<CompanyForm> overrides
    @Override
    protected RecyclerView.Adapter<? extends RecyclerView.ViewHolder> getAdapter() {
        return formAdapter;
    }

    /**
     * Reloads currentItems for the given group (null meaning the top level) and redraws the whole
     * list. It is used for navigation, on resume and after refreshes.
     */
    private void setFormGroup(PicklistItem value) {
        currentGroup = value;
        currentItems.clear();
        currentItems.addAll(mData.getCompanyFormsInCategory(currentGroup));

        formAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Templates are only picked here, so the add action is hidden.
        setAddItemVisible(false);

        setTitle(R.string.titleChooseTemplate);
        // Reloads the current level so changes made while the fragment was paused are shown.
        setFormGroup(currentGroup);

        // deal with any pending operations
        if (currentOperationKey != null && operationResults.containsKey(currentOperationKey)) {
            String action = operationResults.remove(currentOperationKey);
            currentOperationKey = null;
            if (FormHelper.PDF_EDIT_SAVED.contentEquals(action)) {
                ListingActivity.switchToList(getActivity(), FormCompletionListFragment.class);
            }
        }
    }
    //endregion

    //region ItemListFragment<CompanyForm> overrides
    @Override
    protected void itemsRefreshed(boolean success, boolean fullRefresh) {
        // When the form refresh fails, nothing is reloaded.
        if (!success) return;

        // Reloads the groups before the items so the adapter sees both lists consistently; the
        // mData check skips this after onDestroy.
        final Runnable commonCompletion = new Runnable() {
            @Override
            public void run() {
                if (mData == null) return;
                formGroups.clear();
                formGroups.addAll(mData.getCompanyFormGroups());
                setFormGroup(currentGroup);
            }
        };

        // Groups are picklist items, so those are refreshed as well before reloading.
        DataSource.DataOperation op = DataSource.refreshList(PicklistItem.class, fullRefresh);
        op.addListener(new DataSource.OperationListener() {
            @Override
            public void Success(DataSource.DataOperation op) {
                // reload the groups and items
                AsyncHelper.postToUIThread(commonCompletion);
            }

            @Override
            public void Error(DataSource.DataOperation op) {
                // reload the groups and items, also display a message
                AsyncHelper.postToUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mData == null) return;
                        commonCompletion.run();
                        Toast.makeText(getContext(), R.string.listRefreshError, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
    // endregion
}
