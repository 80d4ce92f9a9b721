/*
 * Fragment that shows one of three assignment lists, chosen by the "tabPosition" argument, and
 * lets the user mark assignments done or create new ones. Each list comes from a LiveData on
 * AssignmentViewModel; every emission builds a fresh AssignmentsAdapter for the RecyclerView.
 * While the fragment is resumed, any event posted on the default EventBus triggers refreshData,
 * which asks the view model to reload the current tab. Swipe-to-refresh, a successful mark-done
 * and a finished create all post such an event. The new-assignment dialog maps spinner positions
 * back to objects in allItems, lstUsers and teams, so its index arithmetic depends on the order in
 * which getFullList and getUsersList fill those lists.
 */
package ca.dortaro.safetymanager.ui.assignments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.assignment.AssignmentObject;
import ca.dortaro.safetymanager.data.user.UserStore;
import ca.dortaro.safetymanager.db.Assignment;
import ca.dortaro.safetymanager.db.FormCompletion;
import ca.dortaro.safetymanager.db.OrganizationTeamHierarchy;
import ca.dortaro.safetymanager.db.User;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.NetworkHelper;
import ca.dortaro.safetymanager.ui.dynamicforms.ViewModelFactory;
import ca.dortaro.safetymanager.ui.itemadapters.AssignmentsAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AssignmentList extends Fragment {
    /**
     * Created in onCreateView; all LiveData observers and every load or save request go through
     * it.
     */
    private AssignmentViewModel assignmentViewModel;
    RecyclerView recyclerView;
    FloatingActionButton BtnNewAssignments;
    private RelativeLayout relativeRoot;
    /**
     * Built in the constructor; getFullList reads server-side completed forms from it each time
     * the new-assignment dialog opens.
     */
    private DataSource.DataStore mData = null;
    boolean isUpdating = false;

    /**
     * Selects the list. 0 is assignments for the current user, with mark-done and no new button; 1
     * is assignments by the current user; 2 is incomplete assignments. It stays 0 when no argument
     * is given.
     */
    int tabOption;
    ProgressDialog pd;
    Dialog newAssignmentdialog;
    SwipeRefreshLayout refreshLayout;

    DatePickerDialog datePickerDialog;
    UserStore defaultUserStore;
    /**
     * Spinner labels: user names first, then team names appended by getTeams. It is one shared
     * list object reused by both user spinners.
     */
    List<String> lstUsernames;
    List<String> formsList;
    /**
     * Kept in the same order as the labels so a spinner position can be mapped back to a User or,
     * past the users, to a team.
     */
    List<User> lstUsers;
    List<OrganizationTeamHierarchy> teams;
    /**
     * Forms behind itemSpinner. Spinner position p maps to allItems[p - 1] because position 0 is a
     * blank entry.
     */
    List<FormCompletion> allItems;

    int count = 0;

    /**
     * Assignment list class ( Popup and inflates the adapter )
     */
    public AssignmentList() {
        mData = new DataSource.DataStore();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            // Without this argument tabOption keeps its default of 0.
            tabOption = args.getInt("tabPosition", 0);
        }

        lstUsernames = new ArrayList<String>();
        // One progress dialog and one new-assignment dialog serve every save and every opening of
        // the form. Both are bound to the activity.
        pd = new ProgressDialog(getActivity());
        newAssignmentdialog = new Dialog(getActivity());
        defaultUserStore = DataSource.getLocalStore();
        formsList = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration is paired with the unregister in onPause, so events arrive only while the
        // fragment is visible. EventBus rejects a second register of the same subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The Object parameter receives every posted event, including the Boolean true posted by
     * swipe, mark-done and create. MAIN delivery lets refreshData touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object assignmentObject) {
        refreshData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_assignment_list, container, false);
        assignmentViewModel = ViewModelFactory.getInstance(getActivity().getApplication()).create(AssignmentViewModel.class);

        recyclerView = (RecyclerView) v.findViewById(R.id.rv_assignments);
        refreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        BtnNewAssignments = v.findViewById(R.id.btn_new_assignments);
        BtnNewAssignments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });


        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        if (refreshLayout != null) {
            refreshLayout.destroyDrawingCache();
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The posted event reaches onEvent and then refreshData. The spinner stops
                    // when the tab's list observer next fires.
                    EventBus.getDefault().post(true);
                }
            });
        }

        // Only the observer for the current tab is registered, so emissions of the other two lists
        // never reach this view.
        if (tabOption == 0) {

            assignmentViewModel.IncompleteAssignmentsForCurrentUser.observe(getViewLifecycleOwner(), new Observer<List<Assignment>>() {
                @Override
                public void onChanged(final List<Assignment> assignment) {
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    // A new adapter replaces the previous one on each emission. relativeRoot is
                    // never assigned in this class, so null is passed. Only this tab supplies a
                    // callback.
                    AssignmentsAdapter adapter = new AssignmentsAdapter(AssignmentList.this, assignment, relativeRoot, tabOption, new AssignmentAdapterInterface() {
                        @Override
                        public void onClick(final Assignment assignment) {
                            // Marking done needs the network. Offline, a dismiss-only dialog
                            // explains this and nothing is sent.
                            if (NetworkHelper.getInstance().isNetworkAllowed()) {
                                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the positive button acts. "No" matches no case, so
                                        // the dialog just closes.
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                pd.setMessage(getString(R.string.saving));
                                                pd.show();
                                                // The outcome comes back through the
                                                // markAssignmentAsDone observer, which dismisses
                                                // this progress dialog.
                                                assignmentViewModel.setMarkAssignmentAsDone(assignment);
                                                break;
                                        }
                                    }

                                };
                                new AlertDialog.Builder(getContext())
                                        .setMessage(R.string.assignmentDoneQuestion)
                                        .setPositiveButton(R.string.yesPrompt, clickListener)
                                        .setNegativeButton(R.string.noPrompt, clickListener).show();
                            } else {
                                new AlertDialog.Builder(getContext())
                                        .setMessage(R.string.messageMarkCompleteRequiresNetwork)
                                        .setNeutralButton(R.string.actionDismiss, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            }
                        }

                        @Override
                        public void onResponse(boolean hasCompletionTask) {

                        }
                    });
                    recyclerView.setAdapter(adapter);
                }
            });
        }

        // Registered for every tab. True reloads through the EventBus and confirms with a toast.
        // False goes to notifyError, which also dismisses the progress dialog.
        assignmentViewModel.markAssignmentAsDone.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean markedDone) {
                if (markedDone) {
                    EventBus.getDefault().post(true);
                    pd.dismiss();
                    Toast.makeText(getActivity(), R.string.assignmentMarkDone, Toast.LENGTH_SHORT).show();
                } else {
                    notifyError();
                }

            }
        });


        // Tabs 2 and 1 pass no callback to the adapter, unlike tab 0.
        if (tabOption == 2) {
            assignmentViewModel.IncompleteAssignments.observe(getViewLifecycleOwner(), new Observer<List<Assignment>>() {
                @Override
                public void onChanged(List<Assignment> assignment) {
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    AssignmentsAdapter adapter = new AssignmentsAdapter(AssignmentList.this, assignment, relativeRoot, tabOption, null);
                    recyclerView.setAdapter(adapter);

                }
            });
        }

        if (tabOption == 1) {
            assignmentViewModel.IncompleteAssignmentsByCurrentUser.observe(getViewLifecycleOwner(), new Observer<List<Assignment>>() {
                @Override
                public void onChanged(List<Assignment> assignment) {
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    AssignmentsAdapter adapter = new AssignmentsAdapter(AssignmentList.this, assignment, relativeRoot, tabOption, null);
                    recyclerView.setAdapter(adapter);

                }
            });
        }


        // True only records that an update is under way. False stops the spinner and starts a
        // reload through refreshData. Nothing happens when the layout has no swipe-refresh view.
        assignmentViewModel.refreshData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (refreshLayout != null) {
                    if (aBoolean) {
                        isUpdating = true;
                    } else {
                        refreshLayout.setRefreshing(false);
                        refreshData();
                    }
                }
            }
        });

        // Every result dismisses the progress dialog and the form and posts a reload. A non-null
        // assignment means it was saved. Null while offline means it was kept for later upload.
        // Null while online shows a warning dialog.
        assignmentViewModel.createNewAssignment.observe(getViewLifecycleOwner(), new Observer<Assignment>() {
            @Override
            public void onChanged(Assignment assignmentObject) {
                pd.dismiss();
                EventBus.getDefault().post(true);
                newAssignmentdialog.dismiss();
                if (assignmentObject != null) {
                    Toast.makeText(getActivity(), R.string.assignmentSaveMessage, Toast.LENGTH_SHORT).show();
                } else {
                    if (!NetworkHelper.getInstance().isNetworkAllowed()) {
                        Toast.makeText(getActivity(), R.string.messageAssignmentSavedOffline, Toast.LENGTH_LONG).show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(R.string.assignmentWarning);
                        builder.setCancelable(true);
                        builder.setTitle(R.string.warningTitle);
                        builder.setNeutralButton(R.string.actionDismiss, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog warningDialog = builder.create();
                        warningDialog.show();
                    }

                }

            }
        });


        // Local data is requested first so the list can appear before the server sync finishes.
        showData();
        // Pending local changes go to the server first; refreshData (above) then reloads the list.
        assignmentViewModel.updatePendingToServer();
        return v;
    }


    /**
     * Rebuilds the reused dialog's content on each opening. Spinner adapters, default dates and
     * the save handler are all set up fresh.
     */
    private void showDialog() {
        // The returned list is not used here. The call at the task adapter below clears formsList
        // and refills it, so entries are not duplicated.
        getFullList();
        newAssignmentdialog.setContentView(R.layout.new_assignment_layout);
        newAssignmentdialog.setCancelable(true);
        final Window window = newAssignmentdialog.getWindow();
        // Full-width sheet anchored to the bottom, with the screen behind dimmed to half.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(.5f);
        window.setAttributes(wlp);

        Button btnSave = (Button) newAssignmentdialog.findViewById(R.id.btn_save);
        final SearchableSpinner itemSpinner = (SearchableSpinner) newAssignmentdialog.findViewById(R.id.itemSpinner);
        final SearchableSpinner spinnerAssignedTo = (SearchableSpinner) newAssignmentdialog.findViewById(R.id.spinnerAssignedTo);
        final SearchableSpinner spinnerCompletedBy = (SearchableSpinner) newAssignmentdialog.findViewById(R.id.spinnerCompletedBy);

        // getFullList puts a blank at position 0, so a real item starts at position 1.
        ArrayAdapter<String> taskList = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, getFullList());
        itemSpinner.setAdapter(taskList);
        itemSpinner.setTitle(getString(R.string.selectItem));

        // getUsersList returns the shared lstUsernames, and the next call refills that same list.
        // The blank inserted at index 0 below therefore also appears first in spinnerAssignedTo.
        // Example with 3 users and 2 teams: ["", u1, u2, u3, t1, t2].
        ArrayAdapter<String> userList = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, getUsersList());
        spinnerAssignedTo.setAdapter(userList);
        spinnerAssignedTo.setTitle(getString(R.string.selectUser));

        List<String> usersList = getUsersList();
        usersList.add(0, "");
        ArrayAdapter<String> userList1 = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, usersList);
        spinnerCompletedBy.setAdapter(userList1);
        spinnerCompletedBy.setTitle(getString(R.string.selectUser));

        final TextView etDate = (TextView) newAssignmentdialog.findViewById(R.id.etDate);
        final TextView etCompletedOn = (TextView) newAssignmentdialog.findViewById(R.id.etCompletedOn);
        TextView assignedOn = (TextView) newAssignmentdialog.findViewById(R.id.etaAssignedOn);
        final EditText Description = (EditText) newAssignmentdialog.findViewById(R.id.etDescription);

        // Medium date-time format in the default locale. The save handler parses these fields back
        // with the same format, so the text must stay in it.
        String currentDateTimeString = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM).format(Calendar.getInstance().getTime());
        etDate.setText(currentDateTimeString);
        assignedOn.setText(currentDateTimeString);

        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDialog(etDate);
            }
        });

        // This field starts empty. Left empty, it means the assignment has no completion date.
        etCompletedOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDialog(etCompletedOn);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 in either spinner is the blank entry, so both a form and an assignee
                // must be chosen.
                if(spinnerAssignedTo.getSelectedItemPosition()!= 0 && itemSpinner.getSelectedItemPosition()!= 0) {
                    AssignmentObject assignment = new AssignmentObject();
                    assignment.setAssignedByUserId(DataSource.getCurrentUser().getId());
                    assignment.setDescription(Description.getText().toString());
                    // One try covers both parses. If the due date fails to parse, assignedOn is
                    // not parsed either; the failure is only printed.
                    try {
                        assignment.setDueDate(SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM).parse(etDate.getText().toString()));
                        assignment.setAssignedOn(SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM).parse(assignedOn.getText().toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (allItems.get(itemSpinner.getSelectedItemPosition() - 1).getCompanyForm() != null) {
                        assignment.setFormName(allItems.get(itemSpinner.getSelectedItemPosition() - 1).getCompanyForm().getName());
                    }
                    // Positions past the users belong to the teams appended after them
                    if (spinnerAssignedTo.getSelectedItemPosition() > lstUsers.size()) {

                        assignment.setAssignedToTeamId(teams.get(spinnerAssignedTo.getSelectedItemPosition() - 1 - lstUsers.size()).getId());
                    } else {
                        assignment.setAssignedToUserId(lstUsers.get(spinnerAssignedTo.getSelectedItemPosition() - 1).getId());
                    }

                    // Uses the same one-based offset into allItems as the item label.
                    assignment.setFormID(allItems.get(itemSpinner.getSelectedItemPosition() - 1).getId());
                    if (allItems.get(itemSpinner.getSelectedItemPosition() - 1).getCompanyForm() != null) {
                        assignment.setFormName(allItems.get(itemSpinner.getSelectedItemPosition() - 1).getCompanyForm().getName());
                    } else {
                        assignment.setFormName("");

                    }
                    // Blank means no completer. A position past the users is a team, which is
                    // rejected: the method returns before saving and the form stays open.
                    if (spinnerCompletedBy.getSelectedItemPosition() == 0) {
                        assignment.setCompletedByUserId(null);
                    } else if (spinnerCompletedBy.getSelectedItemPosition() > lstUsers.size()) {
                        Toast.makeText(getContext(), R.string.selectionWarning, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        assignment.setCompletedByUserId(lstUsers.get(spinnerCompletedBy.getSelectedItemPosition() - 1).getId());
                    }

                    // An empty field stores null rather than a parse attempt.
                    if (etCompletedOn.getText().toString().equals("")) {
                        assignment.setCompletedOn(null);
                    } else {
                        try {
                            assignment.setCompletedOn(SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM).parse(etCompletedOn.getText().toString()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // The progress dialog stays up until the createNewAssignment observer fires.
                    pd.setMessage(getString(R.string.saving));
                    pd.show();
                    assignmentViewModel.setCreateNewAssignment(assignment);
                    // The form closes now. The create observer dismisses it again, which has no
                    // further effect.
                    newAssignmentdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    newAssignmentdialog.dismiss();
                }else{
                    // Nothing is saved and the form stays open for another choice.
                    Toast.makeText(getContext(), R.string.selectionWarning, Toast.LENGTH_SHORT).show();
                }

            }
        });
        newAssignmentdialog.show();
    }

    /**
     * Merges completed forms from mData with those in a TempStore, placing the TempStore ones
     * first. Each form gets a label "id name by username user on date", using "Unavailable" for a
     * missing form or user. Example: 2 temporary and 3 stored forms give 5 entries in allItems and
     * 6 labels.
     */
    private List<String> getFullList() {
        allItems = mData.getCompletedForms();


        DataSource.TempStore tempData = new DataSource.TempStore();
        List<FormCompletion> tempList = tempData.getCompletedForms();

        formsList.clear();

        // Blank first label, which the save handler treats as "nothing chosen".
        formsList.add(0, "");
        if (tempList.size() > 0) {
            allItems.addAll(0, tempList);
        }
        // The TempStore is opened per call and closed once its forms have been copied.
        tempData.close();
        for (FormCompletion file : allItems) {
            String item = "";
            if (file.getCompletedByUser() != null && file.getCompanyForm() != null) {
                item = file.getId() + " " + file.getCompanyForm().getName() + " by " + file.getCompletedByUser().getUsername() + " user on " + file.getCreatedOnDate();
            } else {
                if (file.getCompanyForm() != null) {
                    item = file.getId() + " " + file.getCompanyForm().getName() + "  by Unavailable user on " + file.getCreatedOnDate();
                } else {
                    item = file.getId() + " Unavailable  by Unavailable user on " + file.getCreatedOnDate();
                }
            }
            formsList.add(item);

        }

        return formsList;
    }


    /**
     * Clears and refills the shared lstUsernames with user names, then team names through
     * getTeams. Any exception is printed and the list built so far is returned. If getAllUsers
     * throws, teams are not added.
     */
    private List<String> getUsersList() {
        try {

            lstUsernames.clear();
            lstUsers = defaultUserStore.getAllUsers();
            if (lstUsers.size() > 0) {
                for (User user : lstUsers) {
                    lstUsernames.add(user.getUsername());
                }
            }
            getTeams();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return lstUsernames;
    }

    /**
     * Appends team names after the user names, keeping teams in the same order for index lookups.
     */
    private void getTeams() {
        try {


            teams = defaultUserStore.getAllTeams();
            if (teams.size() > 0) {
                for (OrganizationTeamHierarchy team : teams) {
                    lstUsernames.add(team.getName());
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Opens on today's date, not on the date already in the field. The chosen date is written back
     * to the given field in the form's date-time format.
     */
    private void createDialog(final TextView etDate) {
        Calendar mContextCalendar = Calendar.getInstance();
        int mYear = mContextCalendar.get(Calendar.YEAR);
        int mMonth = mContextCalendar.get(Calendar.MONTH);
        int mDay = mContextCalendar.get(Calendar.DAY_OF_MONTH);

        datePickerDialog = new DatePickerDialog(
                getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                // Only year, month and day are set. The time of day stays at the moment of picking
                // and appears in the formatted text.
                calendar.set(year, monthOfYear, dayOfMonth);
                String currentDateTimeString = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM).format(calendar.getTime());
                etDate.setText(currentDateTimeString);
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Turns the spinner on, then asks the view model to reload the current tab. It also shows the
     * new-assignment button only on tabs 1 and 2. Results come back through the observers
     * registered in onCreateView.
     */
    private void refreshData() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
            if (!isUpdating) {
                isUpdating = true;
            }
        }

        if (tabOption == 0) {
            assignmentViewModel.getAssignmentsForCurrentUser();
            BtnNewAssignments.hide();
        } else if (tabOption == 1) {
            assignmentViewModel.getAssignmentsByCurrentUser();
            BtnNewAssignments.show();
        } else if (tabOption == 2) {
            assignmentViewModel.getIncompleteAssignments();
            BtnNewAssignments.show();
        }
    }

    /**
     * Closes whichever save is in progress and shows a generic error toast.
     */
    private void notifyError() {
        pd.dismiss();
        Toast.makeText(getActivity(), R.string.assignmentError, Toast.LENGTH_SHORT).show();
    }


    /**
     * Same tab switch as refreshData, but tabs 0 and 1 use the local loads. Tab 2 makes the same
     * call in both methods.
     */
    private void showData() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }

        if (tabOption == 0) {
            assignmentViewModel.getAssignmentsForCurrentUserLocally();
            BtnNewAssignments.hide();
        } else if (tabOption == 1) {
            assignmentViewModel.getAssignmentsByCurrentUserLocally();
            BtnNewAssignments.show();
        } else if (tabOption == 2) {
            assignmentViewModel.getIncompleteAssignments();
            BtnNewAssignments.show();
        }
    }
}
