/*
 * Provides a time-entry form component. Its text field opens a TimePickerDialog, and the chosen
 * time is formatted by DateFieldFormatter and shown in the field. The time is also written into
 * the shared formData map under the field's name, after which the field's callback runs.
 * getCustomTimePicker must run before a click or refresh, because it sets the view, etTime and the
 * formatter those paths use. A value already in formData is shown when the view is built.
 */
package ca.dortaro.safetymanager.ui.dynamicforms.components.timepicker;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.dynamicForms.Field;
import ca.dortaro.safetymanager.ui.itemadapters.DynamicComponentsBase;
import ca.dortaro.safetymanager.ui.utils.DateFieldFormatter;

import java.util.Calendar;
import java.util.HashMap;

public class CustomTimePicker extends View implements DynamicComponentsBase {

    Context context;
    Field field;
    HashMap<String, Object> formData;
    TimePickerDialog mTimePicker;
    TextView etTime;
    TextView label;
    DateFieldFormatter dateFieldFormatter;
    LinearLayout rootView;
    View view;

    public CustomTimePicker(Context context, Field field, HashMap<String, Object> formData) {
        super(context);
        this.context = context;
        this.field = field;
        this.formData = formData;
    }

    public View getCustomTimePicker() {
        view = LayoutInflater.from(context).inflate(R.layout.custom_timepicker, null, false);
        label = view.findViewById(R.id.label);
        etTime = view.findViewById(R.id.etTime);
        rootView = view.findViewById(R.id.datePickerRootView);
        dateFieldFormatter = new DateFieldFormatter(field);
        etTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createTimePickerDialog();
            }
        });

        // Prefills from formData with toString, so whatever object is stored under the field name
        // appears as its string form.
        if (formData.containsKey(field.getName())) {
            etTime.setText(formData.get(field.getName()).toString());
        }
        if (field.getReadOnly() != null) {
            view.setEnabled(!field.getReadOnly());
            etTime.setEnabled(!field.getReadOnly());
        }
        return view;
    }

    /**
     * The dialog opens at the current hour and minute in 12-hour mode, since false is passed as
     * the 24-hour flag.
     */
    private void createTimePickerDialog() {
        Calendar calendar = Calendar.getInstance();
        int hour, min;
        TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // A fresh Calendar keeps today's date and the current seconds, and only the hour
                // and minute are replaced. Picking 14:05 therefore formats today at 14:05 with
                // whatever seconds the clock shows.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                etTime.setText(dateFieldFormatter.getString(calendar.getTime()));
                // formData receives the formatted display string, not a Calendar or Date.
                formData.put(field.getName(), etTime.getText().toString());
                // A field marked with the invalid colour is reset to white once a time is chosen,
                // so the next refresh drops the error highlight.
                if (field.getBackgroundColor() == getResources().getColor(R.color.invalidField)) {
                    field.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                }
                // The callback runs after formData is updated, so listeners already see the new
                // value.
                field.callbackFieldValueSet();
            }
        };
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        min = calendar.get(Calendar.MINUTE);
        mTimePicker = new TimePickerDialog(context, mTimeSetListener, hour, min, false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * Follows the same rules as the static-text component: hidden only when visibility is
     * explicitly false, and enabled state left alone when the read-only flag is null. Here the
     * flag also applies to the time field itself.
     */
    @Override
    public void refresh() {
        if (field.getVisible() != null && !field.getVisible()) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        if (field.getReadOnly() != null) {
            view.setEnabled(!field.getReadOnly());
            etTime.setEnabled(!field.getReadOnly());
        }

        view.setBackgroundColor(field.getBackgroundColor());
    }
}
