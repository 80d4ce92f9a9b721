/*
 * Shows one journey in a list row. The constructor finds the title and subtitle text views in the
 * row, and updateFields fills them from the held item: a title built from the name and creation
 * date, and a status line. When there is no usable item, it hides the row and blanks both texts
 * instead.
 */
package ca.dortaro.safetymanager.ui;

import android.view.View;
import android.widget.TextView;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.ODataEntity;
import ca.dortaro.safetymanager.db.Journey;
import ca.dortaro.safetymanager.helpers.ObjectHelper;
import ca.dortaro.safetymanager.helpers.ViewHelper;
import ca.dortaro.safetymanager.ui.itemadapters.ItemAdapter;

import io.realm.RealmObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class JourneyDataObjectViewHolder<T extends RealmObject & ODataEntity> extends DataObjectViewHolder {

    private TextView journeyNameUIElement = null;
    public void setJourneyNameUIElement(CharSequence name) {
        journeyNameUIElement.setText(name);
    }

    private TextView journeyStatusUIElement = null;
    public void setJourneyStatusUIElement(String status) {
        journeyStatusUIElement.setText(status);
    }

    public JourneyDataObjectViewHolder(final View itemView, ItemAdapter adapter) {
        super(itemView, adapter); // use the parent view

        // Get the title element for the view
        journeyNameUIElement = ViewHelper.safeFindViewOfType(itemView, R.id.content, TextView.class);

        // Get the subtitle element for the view
        journeyStatusUIElement = ViewHelper.safeFindViewOfType(itemView, R.id.content2, TextView.class);
    }

    @Override
    protected void updateFields(){
        // The fields are filled only when an item is set, an adapter exists and that adapter
        // accepts the item; every other case falls to the hidden branch.
        if (mItem != null && mAdapter != null && mAdapter.isValid(mItem)) {
            Journey journey = (Journey)mItem;

            // assign basic values to local variables
            DateFormat df = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM);
            // A null or empty name is replaced with the unknown-journey label before it and the
            // medium-style creation date go into the labelJourney format.
            String name = journey.getName();

            // set the journeyNameUIElement variable
            setJourneyNameUIElement(ObjectHelper.getStringResource(R.string.labelJourney, (name == null || name.length() == 0) ? ObjectHelper.getStringResource(R.string.labelJourneyUnknown).toString() : name, df.format(journey.getCreatedOn())));
            setJourneyStatusUIElement(journey.getStatus().toString());
        } else {
            // GONE makes the row take no space, and clearing both texts keeps a recycled row from
            // showing its earlier journey.
            mView.setVisibility(View.GONE); // Hide the view when no items are shown
            setJourneyNameUIElement("");
            setJourneyStatusUIElement("");
        }
    }
}
