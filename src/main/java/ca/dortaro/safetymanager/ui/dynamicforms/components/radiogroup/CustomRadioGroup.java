/*
 * Builds a labelled, vertical set of radio buttons for one form field and keeps the shared
 * formData map in step with the user's choice. The constructor parses the field's type detail into
 * a map whose keys become button text and whose values are what gets stored under the field's
 * name. getCustomRadioGroup inflates the layout, adds the buttons, restores a saved selection,
 * wires the listeners and then calls refresh, which relies on the view and group inflated there.
 */
package ca.dortaro.safetymanager.ui.dynamicforms.components.radiogroup;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.dynamicForms.Field;
import ca.dortaro.safetymanager.ui.itemadapters.DynamicComponentsBase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class CustomRadioGroup extends View implements DynamicComponentsBase {
    Context context;
    RadioGroup radioGroup;
    Field field;
    HashMap<String, Object> formData;
    View view;
    TextView label;
    /**
     * Option text mapped to stored value, or null when the field has no type detail, in which case
     * no buttons are added.
     */
    private final Map<String, String> lstAnswers;

    public CustomRadioGroup(Context context, Field field, HashMap<String, Object> formData) {
        super(context);
        this.context = context;
        this.field = field;
        this.formData = formData;
        lstAnswers = getOptions(field);
    }

    public View getCustomRadioGroup() {
        LayoutInflater li = LayoutInflater.from(context);
        view = li.inflate(R.layout.custom_radiogroup, null, false);
        radioGroup = view.findViewById(R.id.rg);
        label = view.findViewById(R.id.label);

        // add label
        label.setText(field.getLabel());

        // add radio buttons
        if (lstAnswers != null) {
            radioGroup.setOrientation(RadioGroup.VERTICAL);

            // Only a String saved under the field's name can restore a selection; any other type,
            // or no entry, leaves every button unchecked.
            String checkedValue = null;
            Object value = formData.get(field.getName());
            if (value instanceof String) {
                checkedValue = (String) value;
            }
            // Buttons get ids 100, 101, 102 and so on in the map's iteration order, so three
            // options use 100 to 102.
            int id = 100;
            for (final Map.Entry<String, String> entry : lstAnswers.entrySet()) {
                RadioButton rb = new RadioButton(context);
                rb.setText(entry.getKey());
                rb.setId(id);
                rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Stores this button's mapped value whenever its checked state changes,
                        // without the invalid-colour reset or callback that the group listener
                        // below performs.
                        formData.put(field.getName(), entry.getValue());
                    }
                });
                radioGroup.addView(rb);
                if (checkedValue != null && entry.getValue() != null) {
                    // Matching is on stored values, not text: with {"Yes":"Y","No":"N"} and a
                    // saved "N", the No button ends up checked. The group listener is attached
                    // only after this loop, so restoring a selection does not fire
                    // callbackFieldValueSet.
                    rb.setChecked(entry.getValue().contentEquals(checkedValue));
                }
                id = id + 1;
            }
        }

        // create a on checked change listener for the radio group
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This will get the radio button thats selected
                checkedId = group.getCheckedRadioButtonId();
                // The checked button's text is used as the key back into lstAnswers to find the
                // value to store.
                RadioButton radiobutton = radioGroup.findViewById(checkedId);
                String hiddenID = radiobutton.getText().toString();

                if (hiddenID != null) {
                    // make sure that we found the radio button in the lstAnswers
                    if (lstAnswers.containsKey(hiddenID) == true) {
                        // A field still showing the invalid colour is reset to white on both the
                        // field and the view once a known option is picked.
                        if (field.getBackgroundColor() == getResources().getColor(R.color.invalidField)){
                            // make sure to change the color back to white once user selects an option
                            field.setBackgroundColor(Color.WHITE);
                            view.setBackgroundColor(Color.WHITE);
                        }
                        formData.put(field.getName(), lstAnswers.get(hiddenID));
                        // Runs after formData is updated, so anything reacting to it sees the new
                        // value.
                        field.callbackFieldValueSet();
                    }
                }
            }
        });
        refresh();
        return view;
    }

    /**
     * Expects the type detail to be a JSON object of text to value, e.g. {"Yes":"Y"}; Gson throws
     * if the text is not valid JSON of that shape.
     */
    private Map<String, String> getOptions(Field field) {
        if (field.getTypeDetail() != null) {
            String lstString = field.getTypeDetail().toString();
            Type type = new TypeToken<Map<String, String>>(){}.getType();
            return new Gson().fromJson(lstString, type);
        }
        else
            return null;

    }

    @Override
    public void refresh() {
        // If the field visibility is set to false remove from view
        if (field.getVisible() == null || field.getVisible() == true) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }

        // check to see if field is read only, if so disable field
        if (field.getReadOnly() != null) {
            // A null read-only flag leaves the enabled state untouched; otherwise the container,
            // group and each button are set together, because disabling a RadioGroup does not
            // disable its child buttons.
            view.setEnabled(!field.getReadOnly());
            radioGroup.setEnabled(!field.getReadOnly());
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                radioGroup.getChildAt(i).setEnabled(!field.getReadOnly());
            }
        }

        // Reapplied on every refresh, so a colour set on the field, such as the invalid colour,
        // shows up here.
        view.setBackgroundColor(field.getBackgroundColor());
    }
}
