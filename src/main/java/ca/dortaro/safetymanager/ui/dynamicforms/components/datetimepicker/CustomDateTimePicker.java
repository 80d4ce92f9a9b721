/*
 * Builds a labelled date-and-time field for a dynamic form. It stores the value as formatted text
 * in a map shared with the rest of the form, keyed by the field's name. The constructor seeds
 * currentValue from the map, parsing a string with the field's own pattern, and falls back to the
 * present moment. A tap opens a date dialog and then a time dialog: pendingValue collects the
 * picks, and only timeDialogOkay copies them into currentValue, the map and the shown text.
 * getPicker must run before refresh, which reuses the inflated view.
 */
package ca.dortaro.safetymanager.ui.dynamicforms.components.datetimepicker;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.dynamicForms.Field;
import ca.dortaro.safetymanager.helpers.InsightHelper;
import ca.dortaro.safetymanager.ui.itemadapters.DynamicComponentsBase;
import ca.dortaro.safetymanager.ui.utils.DateFieldFormatter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class CustomDateTimePicker extends View implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener, DynamicComponentsBase {
    Context context;
    Field field;
    HashMap<String, Object> formData;
    LinearLayout rootView;
    View view;

    TextView label;
    TextView etDate;
    DatePickerDialog datePickerDialog;

    DateFieldFormatter dateFieldFormatter;

    /**
     * currentValue is the committed value that seeds both dialogs; pendingValue holds the picks
     * until the time dialog is confirmed.
     */
    final Calendar currentValue = Calendar.getInstance(TimeZone.getDefault());
    final Calendar pendingValue = Calendar.getInstance(TimeZone.getDefault());

    public CustomDateTimePicker(Context context, Field field, HashMap<String, Object> formData) {
        super(context);
        this.context = context;
        this.field = field;
        this.formData = formData;

        // This is read before any view exists, so a missing key or a parse failure leaves the
        // picker opening on the present moment.
        Date value = this.getFieldValue();
        if (value == null){
            currentValue.setTime(new Date());
        }else {
            currentValue.setTime(value);
        }
    }

    public View getPicker() {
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

        if (formData.containsKey(field.getName()) && formData.get(field.getName()) != null) {
            Object storedValue = formData.get(field.getName());
            // A stored Date is shown through the field's formatter; any other object is shown by
            // its toString text.
            if (storedValue instanceof Date) {
                etDate.setText(dateFieldFormatter.getString((Date) storedValue));
            } else {
                etDate.setText(storedValue.toString());
            }
        }

        // The shown text replaces whatever was stored, so a Date in the map becomes its formatted
        // string from here on.
        formData.put(field.getName(), etDate.getText().toString());

        return view;
    }

    private DateFormat getFieldDateFormat() {
        // Medium date and time in the device locale is used unless typeDetail is a String. A
        // String that is not a valid SimpleDateFormat pattern throws IllegalArgumentException,
        // which is reported, and the default is kept.
        DateFormat format = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault());
        Object typeDetail = field.getTypeDetail();
        if (typeDetail instanceof String) {
            try {
                format = new SimpleDateFormat((String) typeDetail, Locale.getDefault());
            }catch (IllegalArgumentException ex) {
                InsightHelper.trackException("Field "+field.getName()+" has unusable date format "+typeDetail, ex);
            }
        }

        return format;
    }

    private Date getFieldValue() {
        // Only a Date or a String yields a value; other types, null and unparseable strings all
        // give null.
        Object fieldVal = formData.containsKey(field.getName()) ? formData.get(field.getName()) : null;
        if (fieldVal != null) {
            if (fieldVal instanceof java.util.Date) {
                return (java.util.Date) fieldVal;
            } else if (fieldVal instanceof java.lang.String) {
                DateFormat format = this.getFieldDateFormat();
                try {
                    return format.parse((String) fieldVal);
                }catch (ParseException ex) {
                    return null;
                }
            }
        }
        return null;
    }

    private void timeDialogOkay() {
        // Commits the pending pick. currentValue then seeds the next dialogs, and the same
        // formatted string goes to both the map and the text view.
        currentValue.setTime(pendingValue.getTime());
        String result = dateFieldFormatter.getString(currentValue.getTime());

        formData.put(field.getName(), result);

        if (field.getBackgroundColor() == getResources().getColor(R.color.invalidField)) {
            field.setBackgroundColor( context.getResources().getColor(R.color.colorWhite));
        }

        field.callbackFieldValueSet();

        etDate.setText(result);
    }

    private void showTimeDialog() {
        TimePickerDialog timeDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                pendingValue.set(Calendar.HOUR_OF_DAY, hourOfDay);
                pendingValue.set(Calendar.MINUTE, minute);
                // Seconds and milliseconds are zeroed, so a value picked at 10:30 is exactly
                // 10:30:00.000 rather than carrying the seconds left in pendingValue.
                pendingValue.set(Calendar.SECOND, 0);
                pendingValue.set(Calendar.MILLISECOND, 0);
                timeDialogOkay();
            }
        }, currentValue.get(Calendar.HOUR_OF_DAY), currentValue.get(Calendar.MINUTE), false);

        timeDialog.show();
    }

    private void createDialog() {
        int year = currentValue.get(Calendar.YEAR);
        int month = currentValue.get(Calendar.MONTH);
        int day = currentValue.get(Calendar.DAY_OF_MONTH);

        datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {

                // Only the date is stored here. If the time dialog is cancelled, pendingValue
                // keeps this date, but currentValue, the map and the text stay unchanged.
                pendingValue.set(year, monthOfYear, dayOfMonth);
                showTimeDialog();
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        pendingValue.set(year, month, dayOfMonth);
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        pendingValue.set(Calendar.HOUR_OF_DAY, hourOfDay);
        pendingValue.set(Calendar.MINUTE, minute);
        pendingValue.set(Calendar.SECOND, 0);
        pendingValue.set(Calendar.MILLISECOND, 0);
    }

    @Override
    public void refresh() {
        if(field.getVisible() != null && !field.getVisible()){
            view.setVisibility(View.GONE);
        }else{
            view.setVisibility(View.VISIBLE);
        }

        if (field.getReadOnly() != null) {
            view.setEnabled(!field.getReadOnly());
            etDate.setEnabled(!field.getReadOnly());
            view.setBackgroundColor(field.getBackgroundColor());
        }
    }
}
