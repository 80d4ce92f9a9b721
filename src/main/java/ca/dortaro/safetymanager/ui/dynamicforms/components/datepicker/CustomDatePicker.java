/*
 * Builds a labelled date field for a dynamic form and keeps its value in a shared map keyed by the
 * field's name. getCustomDatePicker inflates the layout and fills the text from the map, and it
 * must run before refresh, which reuses the inflated view. Tapping the text opens a date dialog.
 * The chosen date is formatted, shown, written back to the map and reported through the field's
 * callback. The Field object holds the visibility, read-only state and background color that
 * refresh reapplies to the view.
 */
package ca.dortaro.safetymanager.ui.dynamicforms.components.datepicker;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.dynamicForms.Field;
import ca.dortaro.safetymanager.ui.itemadapters.DynamicComponentsBase;
import ca.dortaro.safetymanager.ui.utils.DateFieldFormatter;

import java.util.Calendar;
import java.util.HashMap;

public class CustomDatePicker extends View implements DynamicComponentsBase {
    Context context;
    Field field;
    HashMap<String, Object> formData;
    LinearLayout rootView;
    View view;

    TextView label;
    TextView etDate;
    DatePickerDialog datePickerDialog;

    DateFieldFormatter dateFieldFormatter;

    public CustomDatePicker(Context context, Field field, HashMap<String, Object> formData) {
        super(context);
        this.context = context;
        this.field = field;
        this.formData = formData;
    }

    public View getCustomDatePicker() {
        view = LayoutInflater.from(context)
                .inflate(R.layout.custom_date_picker, null, false);

        label = view.findViewById(R.id.label);
        etDate = view.findViewById(R.id.etDate);
        rootView = view.findViewById(R.id.datePickerRootView);

        label.setText(field.getLabel());

        this.dateFieldFormatter = new DateFieldFormatter(field);

        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDialog();
            }
        });

        // Both checks are needed: a key present with a null value would otherwise fail on
        // toString.
        if (formData.containsKey(field.getName()) && formData.get(field.getName()) != null) {
            etDate.setText(formData.get(field.getName()).toString());
        }

        if(field.getVisible() != null && !field.getVisible()){
            view.setVisibility(View.GONE);
        }else{
            view.setVisibility(View.VISIBLE);
        }

        if (field.getReadOnly() != null) {
            etDate.setEnabled(!field.getReadOnly());
        }

        // Writes the shown text back even when nothing was stored, so an empty field leaves an
        // empty string under its name rather than no key.
        formData.put(field.getName(), etDate.getText().toString());

        return view;
    }

    private void createDialog() {
        // The dialog always opens on today's date, not on the value already shown. Calendar.MONTH
        // is zero-based, as DatePickerDialog expects, so January is passed as 0.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                // The fresh Calendar keeps the current time of day; only the year, month and day
                // come from the dialog.
                calendar.set(year, monthOfYear, dayOfMonth);
                etDate.setText(dateFieldFormatter.getString(calendar.getTime()));

                formData.put(field.getName(), etDate.getText().toString());

                // A field marked invalid by its color is reset to white once a date is chosen, and
                // this happens before the field callback is fired.
                if (field.getBackgroundColor() == getResources().getColor(R.color.invalidField)) {
                    field.setBackgroundColor( context.getResources().getColor(R.color.colorWhite));
                }

                field.callbackFieldValueSet();
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    public String getSelectedDate() {
        return etDate.getText().toString();
    }

    @Override
    public void refresh() {
        if(field.getVisible() != null && !field.getVisible()){
            view.setVisibility(View.GONE);
        }else{
            view.setVisibility(View.VISIBLE);
        }

        if (field.getReadOnly() != null) {
            etDate.setEnabled(!field.getReadOnly());
        }

        view.setBackgroundColor(field.getBackgroundColor());
    }
}
