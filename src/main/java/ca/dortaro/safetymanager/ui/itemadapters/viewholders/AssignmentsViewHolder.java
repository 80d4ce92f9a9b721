/*
 * Holds the views of one assignment row for a RecyclerView, looking up each child once by id in
 * the constructor so an adapter can fill them through public fields.
 */
package ca.dortaro.safetymanager.ui.itemadapters.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ca.dortaro.safetymanager.R;

public class AssignmentsViewHolder extends RecyclerView.ViewHolder
{
    /**
     * The whole row view passed to the constructor, kept alongside its looked-up children.
     */
    public View item;

    // The view elements that are modified in the holder.
    public TextView         tvItemName;
    public TextView         tvDueDate;
    public TextView         lblDueDate;
    public TextView         tvAssignedBy;
    public TextView         tvAssignedOn;
    public TextView         LabelAssigned;
    public TextView         tvAssignedTo;
    public CardView         crdMain;
    public TextView         etDescription;

    public ImageView btnDone;
    public ImageView btnViewItem;

    /**
     * Expects a row layout that defines every id below; an id the layout lacks makes findViewById
     * return null, and that field stays null.
     */
    public AssignmentsViewHolder(View v)
    {
        super(v);
        item = v;

        this.tvItemName = (TextView) v.findViewById(R.id.tv_item_name);
        this.LabelAssigned = (TextView) v.findViewById(R.id.lbl_assigned_to);
        this.tvAssignedTo = (TextView) v.findViewById(R.id.tv_assigned_to);
        this.tvAssignedBy = (TextView) v.findViewById(R.id.tv_assigned_by);
        this.tvAssignedOn = (TextView) v.findViewById(R.id.tv_assigned_on);
        this.tvDueDate = (TextView) v.findViewById(R.id.tv_due_date);
        this.lblDueDate = (TextView) v.findViewById(R.id.lbl_due_date);
        // The done and view controls are cast to ImageView, so the layout must declare those ids
        // as ImageView or a subclass, or the cast throws.
        this.btnDone = (ImageView) v.findViewById(R.id.btn_mark_done);
        this.btnViewItem = (ImageView) v.findViewById(R.id.btn_item_view);
        this.etDescription = (TextView) v.findViewById(R.id.tv_description);
        this.crdMain = (CardView) v.findViewById(R.id.crd_main);
    }
}
