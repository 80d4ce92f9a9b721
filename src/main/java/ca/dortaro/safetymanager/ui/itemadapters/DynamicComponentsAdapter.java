/*
 * Shows a form as a RecyclerView list with one row per Field, building the row's input widget when
 * the row's holder is created. Because the view type equals the position, each position gets its
 * own holder, so the widget is built once in onCreateViewHolder and later binds only ask it to
 * refresh. Every widget reads and writes the shared formData map handed in by the caller. Each
 * field registers this adapter as its mandatory check, and the adapter forwards value changes to
 * the caller's check. getPosition maps a field, even one nested in field groups, back to a row
 * position.
 */
package ca.dortaro.safetymanager.ui.itemadapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.dynamicForms.CompanyDynamicFormResponse;
import ca.dortaro.safetymanager.data.dynamicForms.CompletedFormResponse;
import ca.dortaro.safetymanager.data.dynamicForms.Field;
import ca.dortaro.safetymanager.data.dynamicForms.FieldGroup;
import ca.dortaro.safetymanager.data.dynamicForms.TemplateOptions;
import ca.dortaro.safetymanager.data.user.UserStore;
import ca.dortaro.safetymanager.db.User;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.ui.dynamicforms.components.autocompletetextview.AutoCompleteEditText;
import ca.dortaro.safetymanager.ui.dynamicforms.components.barcodeview.BarcodeView;
import ca.dortaro.safetymanager.ui.dynamicforms.components.checkbox.CustomCheckbox;
import ca.dortaro.safetymanager.ui.dynamicforms.components.datepicker.CustomDatePicker;
import ca.dortaro.safetymanager.ui.dynamicforms.components.datetimepicker.CustomDateTimePicker;
import ca.dortaro.safetymanager.ui.dynamicforms.components.edittext.CustomEditText;
import ca.dortaro.safetymanager.ui.dynamicforms.components.radiogroup.CustomRadioGroup;
import ca.dortaro.safetymanager.ui.dynamicforms.components.signatureview.SignatureView;
import ca.dortaro.safetymanager.ui.dynamicforms.components.spinner.CustomSpinner;
import ca.dortaro.safetymanager.ui.dynamicforms.components.statictext.StaticText;
import ca.dortaro.safetymanager.ui.dynamicforms.components.timepicker.CustomTimePicker;
import ca.dortaro.safetymanager.ui.utils.DyanmicFormStateCLick;
import ca.dortaro.safetymanager.ui.utils.DynamicComponentMandatoryCheck;
import ca.dortaro.safetymanager.ui.utils.DynamicComponentsEnum;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implements DynamicComponentMandatoryCheck so that addField can register the adapter on every
 * field it builds, putting the adapter between the fields and the caller's check.
 */
public class DynamicComponentsAdapter extends RecyclerView.Adapter<DynamicComponentViewHolder> implements DynamicComponentMandatoryCheck {

    /**
     * Flat list indexed by adapter position; its size is the item count. Both constructors keep
     * the reference they are given.
     */
    List<Field> AlllstFields;
    /**
     * Starts as an empty instance so addField can call getAdditionalProperties without a null
     * check when neither constructor finds options.
     */
    TemplateOptions templateOptions = new TemplateOptions();
    Context context;
    CompletedFormResponse cfr;

    /**
     * Stays null unless the completed form's template has at least one group. The second
     * constructor never sets it, so getPosition only finds top-level fields there.
     */
    List<FieldGroup> fieldGroup = null;

    DynamicComponentMandatoryCheck dynamicComponentMandatoryCheck;

    /**
     * Map shared with every component built in addField; the Button case also writes the
     * "__STATE__" key into it.
     */
    HashMap<String, Object> formData;

    CompanyDynamicFormResponse cdfr;

    List<String> lstItems;

    /**
     * Called by Button rows after "__STATE__" has been put into formData.
     */
    DyanmicFormStateCLick dyanmicFormStateCLick;

    /**
     * RecyclerView pools holders by view type, so returning the position means a holder built for
     * one field is only rebound to that same position, never recycled for a different field type.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Builds from a completed form. Options and field groups come from its template. When cfr is
     * null, the empty default options are kept and fieldGroup stays null.
     */
    public DynamicComponentsAdapter(Context _context, CompletedFormResponse completedFormResponse, HashMap<String, Object> _formData, List<Field> allLstFields, DynamicComponentMandatoryCheck _dynamicComponentMandatoryCheck, DyanmicFormStateCLick _dyanmicFormStateCLick) {

        context = _context;
        cfr = completedFormResponse;
        dynamicComponentMandatoryCheck = _dynamicComponentMandatoryCheck;
        dyanmicFormStateCLick = _dyanmicFormStateCLick;
        if (cfr != null && cfr.getFormOptions() != null)
            templateOptions = cfr.getFormOptions();

        // An empty group list is treated the same as no groups and leaves fieldGroup null.
        if (cfr != null && cfr.getTemplate().getFieldGroups() != null
                && cfr.getTemplate().getFieldGroups().size() > 0)
            fieldGroup = cfr.getTemplate().getFieldGroups();
        AlllstFields = allLstFields;
        formData = _formData;

    }

    /**
     * Builds from a company template. Only template options are taken from cdfr, so no field
     * groups take part in getPosition.
     */
    public DynamicComponentsAdapter(Context context, List<Field> allLstFields, CompanyDynamicFormResponse cdfr, HashMap<String, Object> formData, DynamicComponentMandatoryCheck dynamicComponentMandatoryCheck, DyanmicFormStateCLick _dyanmicFormStateCLick) {
        this.context = context;
        this.formData = formData;
        this.AlllstFields = allLstFields;
        this.dynamicComponentMandatoryCheck = dynamicComponentMandatoryCheck;
        this.dyanmicFormStateCLick = _dyanmicFormStateCLick;
        this.cdfr = cdfr;
        if (cdfr != null && cdfr.getTemplateOptions() != null)
            templateOptions = cdfr.getTemplateOptions();
    }

    /**
     * Creates a view holder to hold information to be presented * in a list item.
     *
     * @param parent   A group that will eventually hold our list items.
     * @param viewType The position of the field, as returned by getItemViewType.
     * @return A view holder that contains the view associated with a list item.
     */
    @Override
    public DynamicComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Creates a new view from our row layout XML.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout, parent, false);
        DynamicComponentViewHolder viewHolder = new DynamicComponentViewHolder(view);

        // Lets the input widgets inside the row take focus before the row layout itself.
        viewHolder.linearLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // Created fresh for each holder because addField changes the margins for Header, Label,
        // Signature and Button rows. A shared instance would carry those margins to other rows.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // A viewType beyond the list leaves the row empty. For example, with 5 fields, viewType 5
        // adds nothing.
        if (AlllstFields.size() > viewType)
            addField(AlllstFields.get(viewType), linearParams, viewHolder);

        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    private void addField(final Field lodingField, LinearLayout.LayoutParams linearParams, DynamicComponentViewHolder viewHolder) {

        if (lodingField == null) {
            return;
        }
        if (lodingField.getType() == DynamicComponentsEnum.SPINNER.getCode()) {

            // Spinner choices are looked up in the template options under the field's typeDetail
            // text. With no entry, the row stays empty and has no base to refresh.
            if (templateOptions.getAdditionalProperties(lodingField.getTypeDetail().toString()) != null) {

                CustomSpinner customSpinner = new CustomSpinner(context, templateOptions.getAdditionalProperties(lodingField.getTypeDetail().toString()), lodingField, formData);
                viewHolder.setDynamicComponentsBase(customSpinner);
                viewHolder.linearLayout.addView(customSpinner.getCustomSpinner(linearParams));
            }
        } else if (lodingField.getType() == DynamicComponentsEnum.ASSIGNEE.getCode()) {
            CustomSpinner customSpinner;
            // Choices under the "_assignments_" key take precedence. Only without them are the
            // locally stored users offered.
            if (templateOptions.getAdditionalProperties("_assignments_") != null) {
                customSpinner = new CustomSpinner(context, templateOptions.getAdditionalProperties("_assignments_"), lodingField, formData);
            } else {
                UserStore localStore = DataSource.getLocalStore();

                List<User> allUsers = new LinkedList<>();
                try {
                    // On an IOException the empty list is kept, so the spinner is built with no
                    // choices.
                    allUsers = localStore.getAllUsers();
                } catch (IOException ignore) {
                }
                Map<String, String> userList = new HashMap<>();
                for (User m : allUsers) {
                    // Keys are user ids as strings and values are full names; a repeated id keeps
                    // the last user's name.
                    userList.put(String.valueOf(m.getId()), m.getFullName());
                }

                customSpinner = new CustomSpinner(context, userList, lodingField, formData);
            }
            viewHolder.setDynamicComponentsBase(customSpinner);
            viewHolder.linearLayout.addView(customSpinner.getCustomSpinner(linearParams));

        } else if (lodingField.getType() == DynamicComponentsEnum.EDIT_TEXT.getCode()) {

            CustomEditText customEditText = new CustomEditText(context, lodingField, formData);
            viewHolder.setDynamicComponentsBase(customEditText);
            viewHolder.linearLayout.addView(customEditText.getCustomEditText(InputType.TYPE_CLASS_TEXT));

        } else if (lodingField.getType() == DynamicComponentsEnum.EDIT_TEXT_Number.getCode()) {
            CustomEditText customEditText = new CustomEditText(context, lodingField, formData);
            viewHolder.setDynamicComponentsBase(customEditText);
            viewHolder.linearLayout.addView(customEditText.getCustomEditText(InputType.TYPE_CLASS_NUMBER));
        } else if (lodingField.getType() == DynamicComponentsEnum.EDIT_TEXT_DECIMAL.getCode()) {
            CustomEditText customEditText = new CustomEditText(context, lodingField, formData);
            viewHolder.setDynamicComponentsBase(customEditText);
            // The two flags combine into numeric input that also accepts a decimal point.
            viewHolder.linearLayout.addView(customEditText.getCustomEditText(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL));
        } else if (lodingField.getType() == DynamicComponentsEnum.Date_Picker.getCode()) {

            CustomDatePicker customDatePicker = new CustomDatePicker(context, lodingField, formData);
            viewHolder.setDynamicComponentsBase(customDatePicker);
            viewHolder.linearLayout.addView(customDatePicker.getCustomDatePicker());

        } else if (lodingField.getType() == DynamicComponentsEnum.DateTimePicker.getCode()) {
            CustomDateTimePicker customDateTimePicker = new CustomDateTimePicker(context, lodingField, formData);
            viewHolder.setDynamicComponentsBase(customDateTimePicker);
            viewHolder.linearLayout.addView(customDateTimePicker.getPicker());

        } else if (lodingField.getType() == DynamicComponentsEnum.Radio_Group.getCode()) {

            CustomRadioGroup customRadioGroup = new CustomRadioGroup(context, lodingField, formData);
            viewHolder.setDynamicComponentsBase(customRadioGroup);
            viewHolder.linearLayout.addView(customRadioGroup.getCustomRadioGroup());

        } else if (lodingField.getType() == DynamicComponentsEnum.CheckBox.getCode()) {

            CustomCheckbox customCheckbox = new CustomCheckbox(context, lodingField, formData);
            viewHolder.setDynamicComponentsBase(customCheckbox);
            viewHolder.linearLayout.addView(customCheckbox.getCustomCheckbox());

        } else if (lodingField.getType() == DynamicComponentsEnum.TIME_PICKER.getCode()) {
            CustomTimePicker customTimePicker = new CustomTimePicker(context, lodingField, formData);
            viewHolder.setDynamicComponentsBase(customTimePicker);
            viewHolder.linearLayout.addView(customTimePicker.getCustomTimePicker());

        } else if (lodingField.getType() == DynamicComponentsEnum.MULTILINE_Text.getCode()) {
            CustomEditText customEditText = new CustomEditText(context, lodingField, formData);
            viewHolder.setDynamicComponentsBase(customEditText);
            viewHolder.linearLayout.addView(customEditText.getCustomLargeText("Test Data", InputType.TYPE_CLASS_TEXT));

        } else if (lodingField.getType() == DynamicComponentsEnum.Header.getCode()) {

            // No base is stored for a heading, so onBindViewHolder updates its visibility directly
            // through child 0. This relies on the text view being the row's first child.
            TextView textView = new TextView(context);
            // A group's heading is hidden with the group.
            textView.setVisibility(lodingField.getVisible() ? View.VISIBLE : View.GONE);
            textView.setText(lodingField.getLabel());
            // Margins and padding are raw pixel values.
            linearParams.setMargins(10, 10, 10, 0);
            textView.setLayoutParams(linearParams);
            // TextView.setTextSize with a bare float is in scaled pixels.
            textView.setTextSize(18);
            textView.setPadding(0, 0, 10, 10);
            viewHolder.linearLayout.addView(textView);

        } else if (lodingField.getType() == DynamicComponentsEnum.Label.getCode()) {

            // Unlike the heading, a label ignores the field's visibility and is always shown.
            TextView textView = new TextView(context);
            textView.setText(lodingField.getLabel());
            linearParams.setMargins(10, 10, 10, 0);
            textView.setLayoutParams(linearParams);
            textView.setPadding(0, 0, 10, 10);
            viewHolder.linearLayout.addView(textView);

        } else if (lodingField.getType() == DynamicComponentsEnum.SIGNATURE.getCode()) {
            // A hidden signature adds no views and no base. Later binds cannot add it, because the
            // base is null and the type is not Header.
            if (lodingField.getVisible()) {
                TextView textView = new TextView(context);
                textView.setText(lodingField.getLabel());
                linearParams.setMargins(10, 10, 10, 0);
                textView.setLayoutParams(linearParams);
                textView.setPadding(10, 0, 10, 10);
                viewHolder.linearLayout.addView(textView);
                SignatureView signatureView = new SignatureView(context, lodingField, formData);
                viewHolder.setDynamicComponentsBase(signatureView);
                viewHolder.linearLayout.addView(signatureView.getSignatureView());
            }
        } else if (lodingField.getType() == DynamicComponentsEnum.BARCODE.getCode()) {
            BarcodeView barcodeView = new BarcodeView(context, lodingField, formData);
            viewHolder.setDynamicComponentsBase(barcodeView);
            viewHolder.linearLayout.addView(barcodeView.getBarcodeView());

        } else if (lodingField.getType() == DynamicComponentsEnum.STATIC_TEXT.getCode()) {
            // Static text is display-only and is not given formData.
            StaticText staticText = new StaticText(context, lodingField);
            viewHolder.setDynamicComponentsBase(staticText);
            viewHolder.linearLayout.addView(staticText.getStaticTextView());

        } else if (lodingField.getType() == DynamicComponentsEnum.AUTOCOMPLETE.getCode()) {

            AutoCompleteEditText autoCompleteEditText = new AutoCompleteEditText(context, lodingField, formData);
            viewHolder.setDynamicComponentsBase(autoCompleteEditText);
            viewHolder.linearLayout.addView(autoCompleteEditText.getAutoCompleteView());

        } else if (lodingField.getType() == DynamicComponentsEnum.Button.getCode()) {
            AppCompatButton appCompatButton = new AppCompatButton(context, null, R.style.Widget_MaterialComponents_Button_TextButton);
            linearParams.setMargins(10, 10, 10, 0);
            appCompatButton.setLayoutParams(linearParams);
            appCompatButton.setText(lodingField.getLabel());
            appCompatButton.setTextColor(lodingField.getTextColor());
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
                appCompatButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
            // scaling it again.
            appCompatButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen._10sdp));
            appCompatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field name is stored before StateClick is called, so the callback can
                    // read which button was pressed from formData.
                    formData.put("__STATE__", lodingField.getName());
                    dyanmicFormStateCLick.StateClick();
                }
            });
            viewHolder.linearLayout.addView(appCompatButton);
        }

        // finally, register this adapter to be notified when the field value is set
        lodingField.setDynamicComponentMandatoryCheck(this);
    }

    /**
     * Called when a list is scrolling to associate a view holder with data.
     *
     * @param viewHolder The view holder.
     * @param i          Pointer to data.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final DynamicComponentViewHolder viewHolder, final int i) {

        // refresh the component from the saved data, if the holder has one
        if (viewHolder.dynamicComponentsBase != null) {
            // Reloads the widget from formData instead of rebuilding it, because this holder
            // always belongs to this position.
            viewHolder.dynamicComponentsBase.refresh();
        } else if (AlllstFields.get(i) != null && AlllstFields.get(i).getType() == DynamicComponentsEnum.Header.getCode()) {
            // a group's heading follows the group's visibility, which rules change
            viewHolder.linearLayout.getChildAt(0).setVisibility(AlllstFields.get(i).getVisible() ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Returns the total number of data list items.
     */
    @Override
    public int getItemCount() {
        // Each position, including positions whose field is null, gets a row. addField leaves null
        // fields empty.
        return AlllstFields.size();
    }

    /**
     * Searches for the position in the form of the specified
     * field. The field must have its name set.
     *
     * @param forField the field whose position is needed
     * @return the position of the field in the form else null
     */
    public Integer getPosition(Field forField) {
        // Invalid parameter
        if (forField == null || forField.getName() == null
                || forField.getName().length() == 0) {
            // An unnamed field cannot be matched, because matching is by name.
            return null;
        }

        // Get the index
        return indexOfField(forField, this.AlllstFields, fieldGroup);
    }

    /**
     * Searches the top-level list first and returns the list index on a name match. Otherwise it
     * returns the list size plus the index of the first group that contains the field at any
     * depth. For example, with 4 top-level fields and groups [g0, g1], a field inside g1, or
     * inside a subgroup of g1, gives 4 + 1 = 5.
     */
    private Integer indexOfField(Field forField, List<Field> lst, List<FieldGroup> fieldGroups) {
        // Invalid parameter
        if (forField == null || forField.getName() == null
                || forField.getName().length() == 0) {
            return null;
        }

        // search in field list, if there is a field list
        if (lst != null) {
            for (int i = 0; i < lst.size(); i++) {

                final Field field = lst.get(i);
                // check if the fields are equal
                if (field != null && field.getName() != null
                        && forField.getName().contentEquals(field.getName())) {
                    // With duplicate names, the first match wins.
                    return i;
                }
            }
        }

        // if not found in top-level list, search through subgroups
        if (fieldGroups != null) {
            // offset the index to point after the top most fields
            int offset = lst == null ? 0 : lst.size();
            // search through each subgroup
            for (int i = 0; i < fieldGroups.size(); i++) {
                // if the group contains the field add the offset to the group index
                if (contains(fieldGroups.get(i), forField)) {
                    // The groups are counted as if they followed the top-level fields, one
                    // position per group.
                    return offset + i;
                }
            }
        }

        // not found during recursive search
        return null;
    }

    /**
     * Recurses through indexOfField with the group's own fields and subgroups. Only whether a
     * match exists matters; the nested index is discarded.
     */
    private boolean contains(FieldGroup fieldGroup, Field field) {
        return (this.indexOfField(field, fieldGroup.getFields(),
                fieldGroup.getFieldGroups()) != null);
    }

    /**
     * A field value has been changed; passes it on to the
     * registered mandatory check.
     *
     * @param field field
     */
    @Override
    public void fieldValueSet(Field field) {
        // Value changes reported by any registered field reach the caller's check unchanged.
        dynamicComponentMandatoryCheck.fieldValueSet(field);
    }
}
