/*
 * RecyclerView adapter for the assignment list fragment. Each row shows the form name, the
 * assignee, the assigner, the description, the assigned-on value and an optional due date. The
 * view button shows a blocking progress dialog, then hands the assignment id, the hosting
 * AssignmentActivity, its form-to-assignment map and that dialog to AssignmentHelper. The Done
 * button passes the assignment to adapterInterface when one was given. tabPosition decides whether
 * Done is shown.
 */
package ca.dortaro.safetymanager.ui.itemadapters;

import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.db.Assignment;
import ca.dortaro.safetymanager.db.FormCompletion;
import ca.dortaro.safetymanager.helpers.AssignmentHelper;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.FormHelper;
import ca.dortaro.safetymanager.ui.assignments.AssignmentActivity;
import ca.dortaro.safetymanager.ui.assignments.AssignmentAdapterInterface;
import ca.dortaro.safetymanager.ui.assignments.AssignmentList;
import ca.dortaro.safetymanager.ui.itemadapters.viewholders.AssignmentsViewHolder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class AssignmentsAdapter extends RecyclerView.Adapter<AssignmentsViewHolder> {

    /**
     * Holds the caller's list by reference, so rows reflect whatever that list contains when they
     * are bound.
     */
    List<Assignment> mAssignments;
    private final SimpleDateFormat format;
    private final RelativeLayout relative;
    private final DataSource mDataSource = DataSource.getInstance();

    int tabPosition;
    AssignmentList assignmentListFragment;
    ProgressDialog dialog;
    AssignmentAdapterInterface adapterInterface;

    public AssignmentsAdapter(AssignmentList assignmentListFragment, List<Assignment> filteredAssignments, RelativeLayout rltvroot, int tabPosition, AssignmentAdapterInterface adapterInterface) {
        this.mAssignments = filteredAssignments;
        this.assignmentListFragment = assignmentListFragment;
        // Due dates use the default locale's medium date style. The cast assumes getDateInstance
        // returns a SimpleDateFormat.
        this.format = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM);
        this.relative = rltvroot;
        this.tabPosition = tabPosition;
        this.adapterInterface = adapterInterface;
    }

    @Override
    public AssignmentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(assignmentListFragment.getActivity());

        View v = inflater.inflate(R.layout.assignments_row_layout, parent, false);

        AssignmentsViewHolder holder = new AssignmentsViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(final AssignmentsViewHolder holder, int position) {
        // Tabs 1 and 2 hide the Done button. Other tabs leave its visibility as the row layout or
        // an earlier binding set it.
        if(tabPosition == 1 || tabPosition == 2) {
            holder.btnDone.setVisibility(View.GONE);
        }
        holder.tvItemName.setText(mAssignments.get(position).getFormName());
        // Missing users produce empty text, so a recycled row never keeps a name from the
        // assignment it showed before.
        if(mAssignments.get(position).getAssignedToUser() != null){
            holder.tvAssignedTo.setText(mAssignments.get(position).getAssignedToUser().getUsername());
        }else{
            holder.tvAssignedTo.setText("");
        }
        if(mAssignments.get(position).getAssignedByUser() != null){
            holder.tvAssignedBy.setText(mAssignments.get(position).getAssignedByUser().getUsername());
        }else{
            holder.tvAssignedBy.setText("");
        }
        // Captured as final so the click listeners below refer to this row's assignment.
        final Assignment assignment = mAssignments.get(position);
        holder.etDescription.setText(mAssignments.get(position).getDescription());
        if(mAssignments.get(position).getAssignedOn() != null){
            // The assigned-on value is shown with toString, unlike the due date, which goes
            // through the medium date format.
            holder.tvAssignedOn.setText(mAssignments.get(position).getAssignedOn().toString());
        }else{
            holder.tvAssignedOn.setText("");
        }
        holder.btnViewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click replaces the shared dialog field. The dialog cannot be cancelled by
                // the user, and openItemSelected passes this instance to the helper.
                dialog = new ProgressDialog(assignmentListFragment.getContext());
                dialog.setMessage(assignmentListFragment.getString(R.string.opening));
                dialog.setCancelable(false);
                dialog.show();
                openItemSelected(assignment);
            }
        });
        holder.btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adapterInterface != null){
                    adapterInterface.onClick(assignment);
                }
            }
        });

        // A due date shows both the label and the value. Without one, both are hidden so no empty
        // label remains.
        if(mAssignments.get(position).getDueDate() != null) {
            holder.tvDueDate.setText(format.format(mAssignments.get(position).getDueDate()));
            holder.tvDueDate.setVisibility(View.VISIBLE);
            holder.lblDueDate.setVisibility(View.VISIBLE);
        }
        else{
            holder.lblDueDate.setVisibility(View.GONE);
            holder.tvDueDate.setVisibility(View.GONE);
        }
    }


    private void openItemSelected(Assignment assignment) {
        // The cast requires the fragment to be hosted in an AssignmentActivity; any other host
        // throws ClassCastException here.
        AssignmentActivity activity = (AssignmentActivity) assignmentListFragment.getActivity();
        AssignmentHelper.handleAssignmentRequest(assignment.getId(), activity, activity.getNewFormToAssignmentsMap(), dialog);
    }
    private void showForm(FormCompletion item) {
        FormHelper.showFormCompletion(item, assignmentListFragment.getActivity());
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mAssignments != null ? mAssignments.size() : 0;
    }
}
