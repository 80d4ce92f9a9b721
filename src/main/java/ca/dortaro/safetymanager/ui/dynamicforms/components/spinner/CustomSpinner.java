package ca.dortaro.safetymanager.ui.dynamicforms.components.spinner;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.dynamicForms.Field;
import ca.dortaro.safetymanager.ui.itemadapters.DynamicComponentsBase;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Searchable dropdown whose options are keyed by id strings. Key "0" holds a placeholder entry.
 */
public class CustomSpinner extends SearchableSpinner implements DynamicComponentsBase {
    Context context;
    SearchableSpinner spinner;
    Field field;
    HashMap<String, Object> formData;
    Map<String, String> lstItems;

    public CustomSpinner(Context context, Map<String, String> lstItems, Field field,
                         HashMap<String, Object> formData) {
        super(context);
        this.context = context;
        if (field.getLabel().equals("")){
            // This adds to the caller's map. Any existing entry under "0" is overwritten.
            lstItems.put("0", "Please Select");
        }
        else{
            lstItems.put("0", "" + field.getLabel());
        }

        // TreeMap sorts keys as strings, not numbers, so "10" comes before "2". Position 0 is
        // treated as the placeholder below, which holds only while no key sorts before "0".
        this.lstItems = new TreeMap<>(lstItems);
        this.field = field;
        this.formData = formData;
    }

    public SearchableSpinner getCustomSpinner(LinearLayout.LayoutParams lp) {
        spinner = new SearchableSpinner(context);

        // Adjust margin
        lp.setMargins(10, 10, 10, 0);
        // The margins are also set on the caller's lp. The params are applied only on KitKat and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            spinner.setLayoutParams(new LinearLayout.LayoutParams(lp));

        //create a new ArrayAdapter to add the items in the lstItem to display in the spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, new ArrayList<String>(lstItems.values()));

        //set the adapter to provide the layout for the rows in the spinner.
        spinner.setAdapter(adapter);

        // set background and other features of spinner
        spinner.setTitle("Select " + field.getLabel());
        spinner.setFocusable(true);
        spinner.setBackgroundResource(R.drawable.gradient_spinner);
        spinner.setFocusableInTouchMode(true);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                // Position 0 is the placeholder, so choosing it clears the value instead of
                // storing "0".
                if (position == 0){
                    formData.remove(field.getName());
                }
                else {
                    // The key, not the display text, is stored. Key and value lists come from the
                    // same sorted map, so their positions line up.
                    formData.put(field.getName(), new ArrayList<String>(lstItems.keySet()).get(position));
                    // check to see if this field background is set to invalid
                    if (field.getBackgroundColor() == getResources().getColor(R.color.invalidField)) {
                        // reset the background once user selects an option
                        field.setBackgroundColor(context.getResources().getColor(R.color.background));
                        spinner.setBackgroundResource(R.drawable.gradient_spinner);
                    }

                    field.callbackFieldValueSet();
                }
            }
            public void onNothingSelected(AdapterView<?> arg0) {
                formData.remove(field.getName());
            }
        });

        // restore the previously selected item
       if (formData.containsKey(field.getName())) {
           Object value = formData.get(field.getName());
           String id = null;
           if (value instanceof Double)
           {
               // JSON numbers parsed by Gson into Object arrive as Double. They are truncated to
               // int text, so 3.0 becomes "3" and matches key "3".
               id = Integer.toString(((Double) value).intValue());
           }
           else if (value != null)
           {
               id = value.toString();
           }

           // Ids that are unknown, or that map to null text, are removed from form data rather
           // than kept.
           if (id != null && lstItems.get(id) != null && lstItems.containsKey(id))
           {
               int pos = new ArrayList<>(lstItems.keySet()).indexOf(id);
               spinner.setSelection(pos);
           }
           else
           {
               // since we cannot find this value remove from form data
               formData.remove(field.getName());
           }
        }
        return spinner;
    }

    @Override
    public int getSelectedItemPosition() {
        // Reports the inner spinner, not this view. Only valid after getCustomSpinner.
        return spinner.getSelectedItemPosition();
    }

    @Override
    public void refresh() {
        // If the field visibility is set to false remove from view
        if (field.getVisible() == null || field.getVisible() == true) {
            spinner.setVisibility(View.VISIBLE);
        } else {
            spinner.setVisibility(View.GONE);
        }

        // check to see if field is read only, if so disable field
        if (field.getReadOnly() != null) {
            // A null read-only flag leaves the enabled state as it is.
            spinner.setEnabled(!field.getReadOnly());
        }

        // check to see if the field background is invalid
        if (field.getBackgroundColor() == getResources().getColor(R.color.invalidField)) {
            // set the spinner to red background to indicate invalid field
            spinner.setBackgroundResource(R.drawable.invalid_gradient_spinner);
        }
        else {
            // set the spinner to the normal background
            spinner.setBackgroundResource(R.drawable.gradient_spinner);
        }
    }
}
