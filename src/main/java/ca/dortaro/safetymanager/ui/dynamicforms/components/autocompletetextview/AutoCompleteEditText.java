/*
 * Builds an AutoCompleteTextView for one form field, using the field's label as the hint and the
 * options listed in its type detail as the suggestions. Each edit writes the text into the shared
 * formData map under the field's name. Each edit also clears an invalid-field highlight and
 * notifies the field through callbackFieldValueSet. getAutoCompleteView builds the view and keeps
 * it, and refresh later reads the kept view to apply the field's visibility, read-only flag and
 * background colour, so it has to run first.
 */
package ca.dortaro.safetymanager.ui.dynamicforms.components.autocompletetextview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.dynamicForms.Field;
import ca.dortaro.safetymanager.ui.itemadapters.DynamicComponentsBase;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AutoCompleteEditText
 * <p> This classes main purpose is to create an AutoCompleteTextView for a form field.
 */
public class AutoCompleteEditText implements DynamicComponentsBase {
    Context context;
    Field field;
    /**
     * Shared map of form answers keyed by field name; this component only ever writes a String
     * under its own field's name.
     */
    HashMap<String, Object> formData;
    /**
     * Set only by getAutoCompleteView; calling getAutoComplete directly returns a view that
     * refresh never sees.
     */
    private View view;

    public AutoCompleteEditText(Context context, Field field, HashMap<String, Object> formData) {
        this.context = context;
        this.field = field;
        this.formData = formData;
    }

    public View getAutoCompleteView() {
        view = getAutoComplete();
        return view;
    }

    public View getAutoComplete(){
        AutoCompleteTextView autoCompleteTextView = new AutoCompleteTextView(context);
        autoCompleteTextView.setHint(field.getLabel());
        autoCompleteTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ArrayList<String> data = null;
        try {
            // The type detail is parsed from its string form as a JSON object whose "data" array
            // lists the options, so {"data":["A","B"]} yields the suggestions A and B.
            data = jsonToList(new JSONObject(field.getTypeDetail().toString()));
        }catch (JSONException e){
            e.printStackTrace();
        }
        AutoCompleteAdapter adapter = new AutoCompleteAdapter(context, android.R.layout.simple_dropdown_item_1line, android.R.id.text1, data);
        autoCompleteTextView.setAdapter(adapter);

        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole current text is stored on every change, including an empty string when
                // the box is cleared, before the highlight reset and the callback.
                formData.put(field.getName(), s.toString());
                if(field.getBackgroundColor() == context.getResources().getColor(R.color.invalidField)) {
                    field.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                }
                field.callbackFieldValueSet();
            }
        });

        return autoCompleteTextView;

    }
    /**
     * getJSONArray throws when "data" is missing or is not an array; that exception is caught
     * here, so the method then returns an empty list. Each element goes through String.valueOf, so
     * a number 5 becomes "5".
     */
    private ArrayList<String> jsonToList(JSONObject jsonobject){
        ArrayList<String> optionList=new ArrayList<String>();
        try {
            JSONArray jsonArray = jsonobject.getJSONArray("data");
            if (jsonArray !=null){
                for (int i=0;i<jsonArray.length();i++){
                    optionList.add(String.valueOf(jsonArray.get(i)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return optionList;

    }

    @Override
    public void refresh() {
        // A null visibility flag counts as visible, and a null read-only flag leaves the enabled
        // state as it was.
        if (field.getVisible() != null && !field.getVisible()) {
            view.setVisibility(View.GONE);
        }else{
            view.setVisibility(View.VISIBLE);
        }
        if (field.getReadOnly() != null) {
            view.setEnabled(!field.getReadOnly());
        }
        view.setBackgroundColor(field.getBackgroundColor());
    }
}
