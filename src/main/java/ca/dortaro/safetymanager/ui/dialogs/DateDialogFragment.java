/*
 * Shows a date, time or combined date-and-time picker seeded from the fragment arguments, keeps
 * the current choice in curDate, and passes it to the registered listeners when the dialog is
 * dismissed. createInstance normalises its inputs into a Bundle, and onCreateDialog reads them
 * back to build one of three dialogs. The platform picker callbacks or the combined view's Set
 * button write curDate, while any cancel path sets it to null, so listeners see null for a
 * cancelled dialog. Listeners are only notified from onDismiss, so they must be added before the
 * dialog closes.
 */
package ca.dortaro.safetymanager.ui.dialogs;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.formfields.FormFieldType;
import ca.dortaro.safetymanager.helpers.ListHelper;
import ca.dortaro.safetymanager.helpers.ViewHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A dialog fragment used view and change a date/time field's value
 */
public class DateDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    /**
     * Listener type for listening for choices and/or cancellation
     */
    public interface Listener {
        /**
         * Receives null when the dialog was cancelled rather than set.
         */
        void onChoice(Date date);
    }

    /**
     * Both keys are prefixed with the class's canonical name, so they stay distinct from other
     * entries in the same Bundle.
     */
    private static final String ARGUMENT_PICKER_TYPE = DateDialogFragment.class.getCanonicalName() + ".ARGUMENT_PICKER_TYPE";
    private static final String ARGUMENT_DEFAULT_DATE = DateDialogFragment.class.getCanonicalName() + ".ARGUMENT_DEFAULT_DATE";

    /**
     * Holds the value reported to listeners on dismiss; null is the cancel signal.
     */
    private Date curDate;
    private List<Listener> listeners = new ArrayList<>();
    /**
     * Add a listener to listen for this dialog being closed
     * Will be invoked whether date was selected or not
     * @param listener Listener to listen for new selected date or cancellation
     */
    public void addListener(Listener listener) {
        // Adding the same listener twice (by equals) still notifies it only once.
        if(!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Remove a listener
     * @param listener Listener of which to remove from this
     */
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Creates an instance of the dialog
     * Set's the arguments for date picked and how to show it
     * @param dateToPick Current selected date, defaults to today's date
     * @param ofType Request for a time, datetime, or date.  Defaults to date
     * @return An awaiting dialog
     */
    public static DateDialogFragment createInstance(Date dateToPick, FormFieldType ofType) {
        DateDialogFragment dialog = new DateDialogFragment();
        // A null date becomes the current moment; any type other than Date, DateTime or Time
        // becomes Date, so a null type opens a plain date picker.
        dateToPick = dateToPick == null ? new Date() : dateToPick;
        ofType = (ofType == FormFieldType.Date || ofType == FormFieldType.DateTime || ofType == FormFieldType.Time) ? ofType : FormFieldType.Date;

        Bundle bundle = new Bundle();
        // Date is Serializable, so it travels in the Bundle and survives fragment re-creation;
        // onCreateDialog reads it back under the same key.
        bundle.putSerializable(ARGUMENT_DEFAULT_DATE, dateToPick);
        bundle.putSerializable(ARGUMENT_PICKER_TYPE, ofType);

        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The dismiss that follows a cancel then reports null to listeners.
        curDate = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar cal = Calendar.getInstance();

        final FormFieldType ofType;
        final Bundle args = getArguments();
        // Falls back to now when the arguments are missing or the stored value isn't a Date.
        curDate = new Date();
        if(args != null) {
            // The instanceof checks reject a value of the wrong type stored under the key, leaving
            // the defaults in place.
            if(args.containsKey(ARGUMENT_DEFAULT_DATE) && args.get(ARGUMENT_DEFAULT_DATE) instanceof Date) {
                curDate = (Date) getArguments().get(ARGUMENT_DEFAULT_DATE);
            }
            if(args.containsKey(ARGUMENT_PICKER_TYPE) && args.get(ARGUMENT_PICKER_TYPE) instanceof FormFieldType) {
                ofType = (FormFieldType) args.get(ARGUMENT_PICKER_TYPE);
            }
            else {
                ofType = null;
            }
        }
        else {
            ofType = null;
        }

        cal.setTime(curDate);

        // DateTime has no case of its own and is handled by the default branch, which builds the
        // combined view.
        FormFieldType field = ofType == null ? FormFieldType.Date : ofType;
        switch(field) {
            case Date:
                // Passing this as the callback routes the user's choice to onDateSet.
                return new DatePickerDialog(getActivity(), this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            case Time:
                // The picker follows the device's 12/24-hour setting.
                return new TimePickerDialog(getActivity(), this, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
                        DateFormat.is24HourFormat(getContext()));
            default:
                // The combined layout holds both pickers plus a text field, and only one picker is
                // visible at a time.
                View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_datetime_picker, null);
                final DatePicker datePicker = ViewHelper.safeFindViewOfType(view, R.id.datePicker, DatePicker.class);
                final TimePicker timePicker = ViewHelper.safeFindViewOfType(view, R.id.timePicker, TimePicker.class);
                final TextView otherField = ViewHelper.safeFindViewOfType(view, R.id.txtOther, TextView.class);

                //pre-spec the runnable
                final Runnable populateDate = new Runnable() {
                    @Override
                    public void run() {
                        // Copies both pickers into cal with seconds zeroed; milliseconds keep
                        // whatever cal held from curDate, since this set call does not touch them.
                        if(timePicker != null && datePicker != null && otherField != null) {
                            // getHour/getMinute exist from API 23; older devices use the
                            // deprecated getCurrentHour/getCurrentMinute.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getHour(), timePicker.getMinute(), 0);
                            }
                            else {
                                cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                            }

                            curDate = cal.getTime();
                        }
                    }
                };
                final Runnable toggleDisplay = new Runnable() {
                    @Override
                    public void run() {
                        if(timePicker != null && datePicker != null && otherField != null) {
                            // Reads the pickers first, so the text shown next reflects edits made
                            // in the picker about to be hidden.
                            populateDate.run();

                            // Swaps the visible picker. Leaving the time picker shows the date
                            // picker, with the chosen time as text; leaving the date picker shows
                            // the time picker, with the date as text.
                            if(timePicker.getVisibility() == View.VISIBLE) {
                                timePicker.setVisibility(View.INVISIBLE);
                                datePicker.setVisibility(View.VISIBLE);
                                otherField.setText(java.text.DateFormat.getTimeInstance(java.text.DateFormat.MEDIUM).format(curDate));
                            }
                            else if(datePicker.getVisibility() == View.VISIBLE) {
                                timePicker.setVisibility(View.VISIBLE);
                                datePicker.setVisibility(View.INVISIBLE);
                                otherField.setText(java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(curDate));
                            }
                        }
                    }
                };

                if(datePicker != null) {
                    datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                    // The initial visibility is the reverse of the intended start state because
                    // the toggle run below flips it once, ending on the date picker.
                    datePicker.setVisibility(View.INVISIBLE);
                }
                if(timePicker != null) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        timePicker.setHour(cal.get(Calendar.HOUR_OF_DAY));
                        timePicker.setMinute(cal.get(Calendar.MINUTE));
                    }
                    else {
                        timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
                        timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
                    }
                    timePicker.setVisibility(View.VISIBLE);
                }
                // Tapping the summary text switches between the two pickers; without all three
                // views there is nothing to toggle.
                if(timePicker != null && datePicker != null && otherField != null) {
                    otherField.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            toggleDisplay.run();
                        }
                    });
                }

                //start on the date picker, with otherField showing the time
                toggleDisplay.run();

                // show() both displays and returns the AlertDialog.
                return new AlertDialog.Builder(getActivity()).setView(view).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Null marks the result as cancelled before dismiss notifies listeners.
                        curDate = null;
                        DateDialogFragment.this.dismiss();
                    }
                }).setPositiveButton("Set", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The picker values must be captured before dismiss, because onDismiss
                        // reports whatever curDate holds at that point.
                        populateDate.run();

                        DateDialogFragment.this.dismiss();
                    }
                }).show();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Each non-null listener gets the same curDate, which is null after any cancel path.
        ListHelper.applyToAll(listeners, new ListHelper.ApplyFunction<Listener>() {
            @Override
            public void call(Listener entry) {
                if(entry != null) {
                    entry.onChoice(curDate);
                }
            }
        });
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The Calendar starts at the current moment and only year, month and day are replaced. The
        // time of day, including seconds and milliseconds, is therefore the moment of selection,
        // not the original value's.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        curDate = cal.getTime();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Only hour and minute are replaced, so choosing 14 and 5 yields today's date at 14:05,
        // with the current seconds and milliseconds.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minute);

        curDate = cal.getTime();
    }
}
