/*
 * Shows one scheduled item and lets users with full access edit whether it is active, its
 * assigned-to type, the company form it requires, its priority and its status. createInstance
 * stores the item's key in the arguments. onStart opens fresh data and temp stores, finds the item
 * in the temp store by that key, wires each widget and fills them through updateFields, which
 * onResume calls again. Each edit goes through mLocal.change as a Runnable, and only when the new
 * value differs from the item's, so the selections set by updateFields record nothing.
 */
package ca.dortaro.safetymanager.ui.scheduleditem;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.Switch;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.db.CompanyForm;
import ca.dortaro.safetymanager.db.ScheduledItem;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.UserAccess;
import ca.dortaro.safetymanager.helpers.ViewHelper;
import ca.dortaro.safetymanager.ui.SAFETYmanagerFragment;

public class ScheduledItemDetailFragment extends SAFETYmanagerFragment {

    /**
     * Argument key under which createInstance stores the item's key. It is prefixed with the
     * class's canonical name so it is unlikely to clash with other argument keys.
     */
    private static final String itemKey = ScheduledItemDetailFragment.class.getCanonicalName() + ".itemKey";

    /**
     * The item being shown. It is null when there are no arguments, and then updateFields hides
     * the view and every listener does nothing.
     */
    private ScheduledItem mItem = null;
    /**
     * Source of the company forms listed in the required-form spinner. It is replaced on each
     * onStart that has a view.
     */
    private DataSource.DataStore mData = null;
    /**
     * Store the item is read from and through whose change method every edit is applied.
     */
    private DataSource.TempStore mLocal = null;

    /**
     * Widget references are null until onStart finds them, and stay null if the layout lacks that
     * view, so every use is null-checked.
     */
    private Switch activeSwitch = null;
    private Spinner assignedToTypeSpinner = null;
    private Spinner requiredFormSpinner = null;
    private Spinner prioritySpinner = null;
    private Spinner statusSpinner = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle("Scheduled Item");
        // onStart has already run and wired the widgets, so this refresh only re-syncs them with
        // the item each time the fragment resumes.
        updateFields();
    }

    /**
     * Copies the item's values into the widgets, or hides the whole view when there is no item.
     * Each spinner search starts at index 1 and stops at the first match, because index 0 is the
     * fallback: the first constant for the enum spinners, the no-form placeholder for the form
     * spinner. Setting a selection may fire the spinner's listener, which then finds the value
     * equal to the item's and does nothing.
     */
    private void updateFields() {
        if (mItem == null) {
            ViewHelper.safeHideView(getView());
        } else {
            if (activeSwitch != null) {
                activeSwitch.setChecked(mItem.isActive());
            }

            if (assignedToTypeSpinner != null) {
                SpinnerAdapter adapter = assignedToTypeSpinner.getAdapter();

                int selection = 0;
                // Enum constants are singletons, so == is enough. For example, a type at index 2
                // is found when i is 2, after which selection>0 ends the loop; a null type matches
                // nothing and leaves index 0.
                for (int i=1; i<assignedToTypeSpinner.getAdapter().getCount() && selection<=0; i++) {
                    if (adapter.getItem(i) == mItem.getAssignedToType())
                        selection = i;
                }

                assignedToTypeSpinner.setSelection(selection);

            }

            if (requiredFormSpinner != null) {
                SpinnerAdapter adapter = requiredFormSpinner.getAdapter();

                int selection = 0;
                // No required form keeps the placeholder at 0. Otherwise forms are matched by
                // entity id, because the adapter's entries come from mData and need not be the
                // same objects as the item's form.
                if (mItem.getRequiredCompanyForm() != null) {
                    for (int i = 1; i < adapter.getCount() && selection <= 0; i++) {
                        if (adapter.getItem(i) instanceof CompanyForm) {
                            if (((CompanyForm) adapter.getItem(i)).getEntityId().equals(mItem.getRequiredCompanyForm().getEntityId())) {
                                selection = i;
                            }
                        }
                    }
                }

                requiredFormSpinner.setSelection(selection);
            }

            if (prioritySpinner != null) {
                SpinnerAdapter adapter = prioritySpinner.getAdapter();

                int selection = 0;
                // Same search as for the assigned-to type; a null priority leaves index 0.
                for (int i=1; i<prioritySpinner.getAdapter().getCount() && selection<=0; i++) {
                    if (adapter.getItem(i) == mItem.getPriority())
                        selection = i;
                }

                prioritySpinner.setSelection(selection);

            }

            if (statusSpinner != null) {
                SpinnerAdapter adapter = statusSpinner.getAdapter();

                int selection = 0;
                // Same search again for the status, with index 0 as the fallback.
                for (int i=1; i<statusSpinner.getAdapter().getCount() && selection<=0; i++) {
                    if (adapter.getItem(i) == mItem.getStatus())
                        selection = i;
                }

                statusSpinner.setSelection(selection);

            }
        }
    }

    /**
     * Tells whether choosing the given spinner entry would alter the item's required form; callers
     * must ensure mItem is not null. A form entry counts as a change when the item has no form or
     * has one with another entity id. The placeholder counts only when the item has a form. For
     * example, with form id 7 on the item and form id 7 selected, the result is false.
     */
    private boolean requiredFormChanged(Object selected) {
        CompanyForm current = mItem.getRequiredCompanyForm();
        if (selected instanceof CompanyForm) {
            return current == null || !current.getEntityId().equals(((CompanyForm) selected).getEntityId());
        }
        return current != null;
    }

    /**
     * Builds the fragment with only the item's key in its arguments. A null item leaves the key
     * absent, and onStart resolves the item later.
     */
    public static ScheduledItemDetailFragment createInstance(ScheduledItem item) {
        ScheduledItemDetailFragment fragment = new ScheduledItemDetailFragment();
        Bundle args = new Bundle();

        if (item != null) {
            args.putString(itemKey, DataSource.getKey(item));
        }

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_scheduled_item_detail, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the pair opened by the latest onStart. Both are null if onStart returned early
        // because there was no view.
        if (mData != null) {
            mData.close();
        }
        if (mLocal != null) {
            mLocal.close();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        final View view = getView();
        // Without a view there is nothing to wire, so the stores and widgets are left as they
        // were.
        if (view == null) {
            return;
        }

        // Stores from an earlier start are closed here; the current pair is closed in onDestroy.
        if (mData != null) {
            mData.close();
        }
        if (mLocal != null) {
            mLocal.close();
        }
        mData = new DataSource.DataStore();
        mLocal = new DataSource.TempStore();

        Bundle args = getArguments();
        if (args != null) {
            // The item is taken from the temp store, so the Runnables passed to mLocal.change
            // mutate the instance that store returned.
            mItem = mLocal.findMatchForKey(args.getString(itemKey), ScheduledItem.class);
        } else {
            mItem = null;
        }

        // Widgets are enabled only for full access; at any lower level they still show the values
        // but cannot be changed.
        final boolean edit = (UserAccess.getAccessLevel(ScheduledItem.class) == UserAccess.accessLevel.fullAccess);

        activeSwitch = ViewHelper.safeFindViewOfType(view, R.id.switchActive, Switch.class);
        if (activeSwitch != null) {
            activeSwitch.setEnabled(edit);
            activeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, final boolean b) {
                    // Comparing with the item's current state skips the callback fired by
                    // setChecked in updateFields, so a refresh records no change.
                    if (mItem != null && mItem.isActive() != b) {
                        mLocal.change(new Runnable() {
                            @Override
                            public void run() {
                                mItem.setIsActive(b);
                            }
                        });
                    }
                }
            });
        }

        assignedToTypeSpinner = ViewHelper.safeFindViewOfType(getView(), R.id.spinner_assignedToType, Spinner.class);
        if (assignedToTypeSpinner != null) {
            assignedToTypeSpinner.setEnabled(edit);
            // The adapter holds every AssignedToType constant in declaration order, which is the
            // order updateFields searches.
            final ArrayAdapter<ScheduledItem.AssignedToType> adapter = new ArrayAdapter<ScheduledItem.AssignedToType>(getContext(), android.R.layout.simple_spinner_item);
            adapter.addAll(ScheduledItem.AssignedToType.values());
            assignedToTypeSpinner.setAdapter(adapter);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            assignedToTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (mItem != null) {
                        if (adapter.getItem(i) instanceof ScheduledItem.AssignedToType) {
                            final ScheduledItem.AssignedToType newType = adapter.getItem(i);
                            if (mItem.getAssignedToType() != newType) {
                                Runnable update = new Runnable() {
                                    @Override
                                    public void run() {
                                        mItem.setAssignedToType(newType);
                                    }
                                };
                                mLocal.change(update);
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }

        requiredFormSpinner = ViewHelper.safeFindViewOfType(getView(), R.id.spinner_requiredForm, Spinner.class);
        if (requiredFormSpinner != null) {
            requiredFormSpinner.setEnabled(edit);
            // The entries are the data store's company forms with a placeholder inserted at
            // position 0. The placeholder is a plain Object whose toString supplies its label, so
            // it fails every CompanyForm check and stands for no form.
            final ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(getContext(), android.R.layout.simple_spinner_item);
            adapter.addAll(mData.getCompanyForms());
            adapter.insert(new Object() {public String toString() {return "No form required";}},0);
            requiredFormSpinner.setAdapter(adapter);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            requiredFormSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, final int i, long l) {
                    // requiredFormChanged filters out a selection equal to the current form,
                    // including the one updateFields sets.
                    if (mItem != null && requiredFormChanged(adapter.getItem(i))) {
                        Runnable update = new Runnable() {
                            @Override
                            public void run() {
                                if (adapter.getItem(i) instanceof CompanyForm) {
                                    CompanyForm newForm = (CompanyForm) adapter.getItem(i);
                                    // The form is put into the temp store and the instance that
                                    // put returns is the one assigned, not the data store's entry.
                                    if (newForm != null)
                                        newForm = mLocal.put(newForm);

                                    // Assigns the form when the item has none or has one with a
                                    // different entity id; an equal id leaves the existing
                                    // reference in place.
                                    if (mItem.getRequiredCompanyForm() == null) {
                                        mItem.setRequiredCompanyForm(newForm);
                                    } else if (!mItem.getRequiredCompanyForm().getEntityId().equals(newForm.getEntityId())) {
                                        mItem.setRequiredCompanyForm(newForm);
                                    }
                                } else {
                                    // Choosing the placeholder clears the form, but only when one
                                    // is set.
                                    if (mItem.getRequiredCompanyForm() != null) {
                                        mItem.setRequiredCompanyForm(null);
                                    }
                                }
                            }
                        };
                        mLocal.change(update);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    // With no selection, a set required form is cleared, which matches the
                    // placeholder's meaning.
                    if (mItem != null) {
                        if (mItem.getRequiredCompanyForm() != null) {
                            Runnable update = new Runnable() {
                                @Override
                                public void run() {
                                    mItem.setRequiredCompanyForm(null);
                                }
                            };
                            mLocal.change(update);
                        }
                    }
                }
            });
        }

        prioritySpinner = ViewHelper.safeFindViewOfType(getView(), R.id.spinner_Priority, Spinner.class);
        if (prioritySpinner != null) {
            prioritySpinner.setEnabled(edit);
            final ArrayAdapter<ScheduledItem.Priority> adapter = new ArrayAdapter<ScheduledItem.Priority>(getContext(), android.R.layout.simple_spinner_item);
            adapter.addAll(ScheduledItem.Priority.values());
            prioritySpinner.setSelection(adapter.getPosition(ScheduledItem.Priority.Normal));
            prioritySpinner.setAdapter(adapter);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            prioritySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, final int i, long l) {
                    // Only a priority different from the item's is applied, so syncing from
                    // updateFields records nothing.
                    if (mItem !=null && adapter.getItem(i) instanceof ScheduledItem.Priority && mItem.getPriority() != adapter.getItem(i)) {
                        Runnable update = new Runnable() {
                            @Override
                            public void run() {
                                mItem.setPriority(adapter.getItem(i));
                            }
                        };
                        mLocal.change(update);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    // When nothing is selected, any set priority falls back to Normal through a
                    // recorded change.
                    if (mItem != null && mItem.getPriority() != null) {
                        Runnable update = new Runnable() {
                            @Override
                            public void run() {
                                mItem.setPriority(ScheduledItem.Priority.Normal);
                            }
                        };
                        mLocal.change(update);
                    }
                }
            });
        }

        statusSpinner = ViewHelper.safeFindViewOfType(getView(), R.id.spinner_Status, Spinner.class);
        if (statusSpinner != null) {
            statusSpinner.setEnabled(edit);
            final ArrayAdapter<ScheduledItem.Status> adapter = new ArrayAdapter<ScheduledItem.Status>(getContext(), android.R.layout.simple_spinner_item);
            adapter.addAll(ScheduledItem.Status.values());
            statusSpinner.setSelection(adapter.getPosition(ScheduledItem.Status.Open));
            statusSpinner.setAdapter(adapter);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, final int i, long l) {
                    if (mItem != null && adapter.getItem(i) instanceof ScheduledItem.Status && mItem.getStatus() != adapter.getItem(i)) {
                        Runnable update = new Runnable() {
                            @Override
                            public void run() {
                                mItem.setStatus(adapter.getItem(i));
                            }
                        };
                        mLocal.change(update);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    // Likewise, when nothing is selected, any set status falls back to Open
                    // through a recorded change.
                    if (mItem != null && mItem.getStatus() != null) {
                        Runnable update = new Runnable() {
                            @Override
                            public void run() {
                                mItem.setStatus(ScheduledItem.Status.Open);
                            }
                        };
                        mLocal.change(update);
                    }
                }
            });
        }

        // Fills the newly wired widgets from the item, or hides the view when no item was found.
        updateFields();
    }
}
