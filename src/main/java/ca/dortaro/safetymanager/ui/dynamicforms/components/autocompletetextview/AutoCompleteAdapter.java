package ca.dortaro.safetymanager.ui.dynamicforms.components.autocompletetextview;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The suggestions of an AutoCompleteEditText: the field's options, filtered by what is typed.
 * A field whose options could not be read (null) suggests nothing.
 */
public class AutoCompleteAdapter extends ArrayAdapter<String> {
    public AutoCompleteAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> options) {
        super(context, resource, textViewResourceId, (options == null) ? new ArrayList<String>() : options);
    }
}
