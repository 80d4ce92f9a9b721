/*
 * Builds Material outlined text inputs for a dynamic form and mirrors what the user types into a
 * form data map keyed by the field's name. Each builder creates a fresh TextInputLayout holding
 * one TextInputEditText and stores the layout in textInputLayout. It also attaches a watcher that
 * calls ChangeText after each edit. ChangeText and refresh both work on the layout from the most
 * recent builder call, so one of the builders must run first. The Field supplies the label,
 * visibility, read-only state and the background color that marks it invalid.
 */
package ca.dortaro.safetymanager.ui.dynamicforms.components.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.dynamicForms.Field;
import ca.dortaro.safetymanager.ui.itemadapters.DynamicComponentsBase;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;

public class CustomEditText extends View implements DynamicComponentsBase {
    Context context;
    Field field;
    HashMap<String, Object> formData;
    TextInputLayout textInputLayout;

    public CustomEditText(Context context, Field field, HashMap<String, Object> formData) {
        super(context);
        this.context = context;
        this.field = field;
        this.formData = formData;
    }

    public TextInputLayout getCustomEditText(int inPutType) {
        textInputLayout = new TextInputLayout(context, null, R.style.Widget_MaterialComponents_TextInputLayout_OutlinedBox);

        textInputLayout.setHint(field.getLabel());

        textInputLayout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
        // These radii, like the padding, margins and heights below, are raw pixel values, not dp.
        textInputLayout.setBoxCornerRadii(5, 5, 5, 5);

        final TextInputEditText editText = new TextInputEditText(textInputLayout.getContext());
        textInputLayout.addView(editText);
        editText.setInputType(inPutType);
        editText.setMaxLines(1);
        editText.setPadding(20, 10, 10 , 10);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // The MATCH_PARENT height set above is overwritten with a fixed 100 pixels; the large
        // variant uses 200.
        layoutParams.height = 100;
        layoutParams.setMargins(10, 10, 10, 0);

        editText.setLayoutParams(layoutParams);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                ChangeText(editable);

            }
        });

        // Unlike refresh, this only hides the field; a visible field keeps the layout's default
        // visibility.
        if(field.getVisible() != null && !field.getVisible()){
            textInputLayout.setVisibility(View.GONE);
        }

        if (field.getReadOnly() != null) {
            textInputLayout.setEnabled(!field.getReadOnly());
        }

        // The text is set after the watcher is attached, so the loaded value goes through
        // ChangeText. Being non-empty, it is written back to the map and clears an invalid color.
        if (formData.containsKey(field.getName()) && formData.get(field.getName()) != null) {
            editText.setText(formData.get(field.getName()).toString());
        }

        return textInputLayout;
    }

    public TextInputLayout getCustomLargeText(String hint, int inPutType) {
        textInputLayout = new TextInputLayout(context, null, R.style.Widget_MaterialComponents_TextInputLayout_OutlinedBox);

        textInputLayout.setHint(field.getLabel());

        textInputLayout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
        textInputLayout.setBoxCornerRadii(5, 5, 5, 5);

        final TextInputEditText editText = new TextInputEditText(textInputLayout.getContext());
        textInputLayout.addView(editText);
        editText.setInputType(inPutType);
        editText.setMaxLines(1);
        editText.setPadding(20, 10, 10 , 10);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        layoutParams.height = 200;
        layoutParams.setMargins(10, 10, 10, 0);

        editText.setLayoutParams(layoutParams);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                ChangeText(editable);

            }
        });

        // This variant applies neither visibility nor read-only state; they take effect only when
        // refresh runs.
        if (formData.containsKey(field.getName()) && formData.get(field.getName()) != null) {
            editText.setText(formData.get(field.getName()).toString());
        }

        return textInputLayout;
    }

    private void ChangeText(Editable editable) {
        // An empty text removes the key instead of storing an empty string, so a cleared field
        // leaves no entry under its name.
        if (!editable.toString().isEmpty()) {
            formData.put(field.getName(), editable.toString());
            // The first non-empty edit on a field marked invalid resets its color to white and
            // swaps the layout background back to the shadow drawable.
            if (field.getBackgroundColor() == getResources().getColor(R.color.invalidField)) {
                field.setBackgroundColor( context.getResources().getColor(R.color.colorWhite));
                textInputLayout.setBackgroundResource(R.drawable.shadow);
            }
        } else {
            formData.remove(field.getName());
        }
    }

    @Override
    public void refresh() {
        if(field.getVisible() != null && !field.getVisible()){
            textInputLayout.setVisibility(View.GONE);
        }else{
            textInputLayout.setVisibility(View.VISIBLE);
        }

        if (field.getReadOnly() != null) {
            textInputLayout.setEnabled(!field.getReadOnly());
        }

        // The outline drawable follows the field's color: the invalid color gives red_shadow, and
        // any other color gives shadow.
        if (field.getBackgroundColor() == getResources().getColor(R.color.invalidField)) {
            textInputLayout.setBackgroundResource(R.drawable.red_shadow);
        }else{
            textInputLayout.setBackgroundResource(R.drawable.shadow);
        }
    }
}
