/*
 * Inflates a text input with a tappable card for one form field. Tapping the card starts
 * BarcodeScannerActivity for a result. Typed or scanned text is mirrored into the shared formData
 * map. A static registry maps each field name to its edit text. Through it, the static
 * onBarcodeActivityResult can put a returned code into the right input. That happens through
 * setText, which fires the same text watcher that updates formData. refresh applies visibility,
 * read-only state and background colour to the input layout built by getBarcodeView.
 */
package ca.dortaro.safetymanager.ui.dynamicforms.components.barcodeview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import androidx.cardview.widget.CardView;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.dynamicForms.Field;
import ca.dortaro.safetymanager.ui.itemadapters.DynamicComponentsBase;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * BarcodeView
 * <p> This classes main purpose is to create a barcode input view for a form field.
 */
public class BarcodeView extends View implements DynamicComponentsBase {
    Context context;
    Field field;
    HashMap<String, Object> formData;
    TextInputLayout textInputLayout;
    /**
     * The edit text of this barcode view. It is registered by field name so the static
     * onBarcodeActivityResult can write the scan result to the field that was scanned for.
     */
    TextInputEditText textInputEditText;
    /**
     * Shared by all instances and keyed only by field name, so a later view for the same name
     * replaces the earlier one. Weak references let a discarded input be collected; the lookup
     * then yields null and the scan result is dropped.
     */
    private static final HashMap<String, WeakReference<TextInputEditText>> barcodeInputs = new HashMap<>();
    /**
     * Request code passed to startActivityForResult; onBarcodeActivityResult ignores every other
     * code.
     */
    public static final int REQUEST_BARCODE = 1;

    public BarcodeView(Context context, Field field, HashMap<String, Object> formData) {
        super(context);
        this.context = context;
        this.field = field;
        this.formData = formData;
    }

    public View getBarcodeView() {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_barcode_scanner_view, null, false);
        textInputLayout = view.findViewById(R.id.textinputLayout);
        textInputEditText = view.findViewById(R.id.textInputEditText);
        // Registered on each call, so the most recently built view for a field name receives scan
        // results.
        barcodeInputs.put(field.getName(), new WeakReference<>(textInputEditText));
        CardView crdBarcode = view.findViewById(R.id.crdBarcode);
        textInputLayout.setHint(field.getLabel());

        //set the card click listener to launch the barcode activity
        crdBarcode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to Activity to start the scanner for a result, and the
                // result only reaches the field if the host activity passes it on to
                // onBarcodeActivityResult.
                Intent launchBarcodeScanner = new Intent(context, BarcodeScannerActivity.class);
                launchBarcodeScanner.putExtra(BarcodeScannerActivity.BARCODE_FIELD_NAME, field.getName());
                ((Activity) context).startActivityForResult(launchBarcodeScanner, REQUEST_BARCODE);
            }
        });

        textInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text removes the stored value from formData.
                if (!s.toString().isEmpty()) {
                    // Non-empty text is stored as a String, and an invalid highlight is reset to
                    // white.
                    formData.put(field.getName(), s.toString());
                    if(field.getBackgroundColor() == context.getResources().getColor(R.color.invalidField)) {
                        field.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                    }
                } else {
                    formData.remove(field.getName());
                }
            }
        });
        // A saved value is restored after the watcher is attached, so the watcher fires and writes
        // the same value back into formData.
        if (formData.containsKey(field.getName()) && formData.get(field.getName()) != null) {
            textInputEditText.setText(formData.get(field.getName()).toString());
        }
        return view;
    }

    /**
     * Acts only for REQUEST_BARCODE with a non-null intent that carries the code extra. The field
     * name extra selects the registered input, and setText then lets that input's watcher store
     * the value in formData.
     */
    public static void onBarcodeActivityResult(int requestCode, int resultCode, Intent data){
        if (requestCode == REQUEST_BARCODE) {
            if (data != null && data.hasExtra(BarcodeScannerActivity.BAR_CODE_SCANNER_CODE)) {
                String scanResult = data.getStringExtra(BarcodeScannerActivity.BAR_CODE_SCANNER_CODE);
                String fieldName = data.getStringExtra(BarcodeScannerActivity.BARCODE_FIELD_NAME);
                WeakReference<TextInputEditText> inputRef = barcodeInputs.get(fieldName);
                TextInputEditText input = inputRef != null ? inputRef.get() : null;
                if (input != null) {
                    input.setText(scanResult);
                }
            }
        }
    }

    @Override
    public void refresh() {
        // Uses textInputLayout, which is assigned only in getBarcodeView.
        if (field.getVisible() != null && !field.getVisible()) {
            textInputLayout.setVisibility(View.GONE);
        }else{
            textInputLayout.setVisibility(View.VISIBLE);
        }
        if (field.getReadOnly() != null) {
            textInputLayout.setEnabled(!field.getReadOnly());
        }
        textInputLayout.setBackgroundColor(field.getBackgroundColor());
    }
}
