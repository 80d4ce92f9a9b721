/*
 * Turns one form field into a checkbox labelled with the field's label. Each check change stores a
 * Boolean in the shared formData map under the field's name, clears an invalid highlight and
 * notifies the field. getCustomCheckbox restores a saved value, and refresh applies the field's
 * visibility, read-only flag and background colour to the checkbox itself.
 */
package ca.dortaro.safetymanager.ui.dynamicforms.components.checkbox;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.dynamicForms.Field;
import ca.dortaro.safetymanager.ui.itemadapters.DynamicComponentsBase;

import java.util.HashMap;

/**
 * CustomCheckbox
 * <p> This classes main purpose is to create a checkbox for a form field.
 */
public class CustomCheckbox extends AppCompatCheckBox implements DynamicComponentsBase {
    Context context;
    Field field;
    HashMap<String, Object> formData;

    public CustomCheckbox(Context context, Field field, HashMap<String, Object> formData) {
        super(context);
        this.context = context;
        this.field = field;
        this.formData = formData;
    }

    public CheckBox getCustomCheckbox() {
        this.setText(field.getLabel());

        // Attached before the saved value is restored, so restoring a checked state fires this
        // listener and writes Boolean true back into formData.
        this.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                formData.put(field.getName(), isChecked);
                if(field.getBackgroundColor() == getResources().getColor(R.color.invalidField)) {
                    field.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                }
                field.callbackFieldValueSet();
            }
        });
        // A String counts as checked only when it is exactly "true", so "True" leaves it
        // unchecked. Values of any other type are ignored.
        if(formData.containsKey(field.getName())){
            Object isCheckedObject = formData.get(field.getName());
            if(isCheckedObject instanceof String) {
                boolean isChecked = ((String) isCheckedObject).contentEquals("true");
                this.setChecked(isChecked);
            } else if(isCheckedObject instanceof Boolean) {
                boolean isChecked = (Boolean) isCheckedObject;
                this.setChecked(isChecked);
            }
        }

        return this;
    }

    @Override
    public void refresh(){
        // A null visibility flag counts as visible, and a null read-only flag leaves the enabled
        // state as it was.
        if (field.getVisible() != null && !field.getVisible()) {
            this.setVisibility(View.GONE);
        }else{
            this.setVisibility(View.VISIBLE);
        }
        if (field.getReadOnly() != null) {
            this.setEnabled(!field.getReadOnly());
        }
        this.setBackgroundColor(field.getBackgroundColor());
    }
}
