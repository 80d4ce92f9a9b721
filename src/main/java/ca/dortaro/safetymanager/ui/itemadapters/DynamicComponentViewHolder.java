/*
 * Holds one RecyclerView row for a dynamic form component. It exposes the row's LinearLayout as
 * the container for the component's view and remembers the DynamicComponentsBase bound to the row.
 */
package ca.dortaro.safetymanager.ui.itemadapters;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import ca.dortaro.safetymanager.R;

public class DynamicComponentViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout linearLayout;
    View view;
    DynamicComponentsBase dynamicComponentsBase;
    public DynamicComponentViewHolder(View itemView) {
        super(itemView);
        view = itemView;
        // The cast requires the view with id linearLayout to be a LinearLayout; otherwise it
        // throws ClassCastException.
        linearLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);
    }

    public void setDynamicComponentsBase(DynamicComponentsBase dynamicComponentsBase) {
        this.dynamicComponentsBase = dynamicComponentsBase;
    }

}
