/*
 * Shows a full-screen dialog for editing one text value and reports the outcome to registered
 * listeners. newInstance stores the starting text and the field name in the fragment arguments,
 * and onCreateView copies them into the edit box and the toolbar title. The save button, the
 * toolbar close icon and the back key all send the current text through signalUpdate. The clear
 * button sends signalCancel instead. Listeners are held only in a field and are not kept in the
 * arguments, so callers must add them again to any recreated instance.
 */
package ca.dortaro.safetymanager.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.helpers.ObjectHelper;
import ca.dortaro.safetymanager.helpers.ViewHelper;

import java.util.LinkedList;
import java.util.List;

public class TextPopupFragment extends DialogFragment {
    /**
     * Argument keys are prefixed with the class's canonical name so they cannot clash with other
     * keys in the same Bundle.
     */
    public static final String CurrentTextParam = TextPopupFragment.class.getCanonicalName() + ".CurrentTextParam";
    public static final String FieldNameParam = TextPopupFragment.class.getCanonicalName() + ".FieldNameParam";
    /**
     * Duplicates are allowed, so a listener added twice is notified twice. removeListener removes
     * only the first occurrence.
     */
    private List<Listener> mListeners = new LinkedList<>();
    /**
     * Set in onCreateView and stays null until then, or if the layout has no EditText with that
     * id.
     */
    EditText txtField = null;

    /**
     * Passing null for either value still stores the key, and onCreateView turns a null value into
     * an empty string.
     */
    public static TextPopupFragment newInstance(String text, String fieldName) {
        TextPopupFragment fragment = new TextPopupFragment();
        Bundle args = new Bundle();
        args.putString(CurrentTextParam, text);
        args.putString(FieldNameParam, fieldName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Drops the dialog's own title bar, because the layout's toolbar shows the title instead.
        setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
    }

    @Override
    public void onResume() {
        super.onResume();

        // shows the keyboard when the dialog resumes
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The back key is overridden so that leaving the dialog this way counts as saving.
        // Listeners get the text before super dismisses the dialog.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                signalUpdate();

                super.onBackPressed();
            }
        };

        return dialog;
    }

    /**
     * Remove this class listener object
     *
     * @param listener listener object remove
     */
    public void removeListener(Listener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    /**
     * Add this class listener object
     *
     * @param listener listener object to add
     */
    public void addListener(Listener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    /**
     * Signal updated
     */
    private void signalUpdate() {
        // The text is read once, with null mapped to "", and the same string goes to every
        // listener in the order they were added.
        CharSequence newText = ObjectHelper.defaultIfNull(txtField.getText(), "");
        for (Listener listener : mListeners) {
            if (listener != null && txtField != null) {
                listener.onUpdate(newText.toString());
            }
        }
    }

    /**
     * Signal cancel
     */
    private void signalCancel() {
        // Listeners receive no text, only the signal that editing was abandoned.
        for (Listener listener : mListeners) {
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // The size is set here, after the dialog window exists, so the popup fills the screen
            // instead of wrapping its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_text_popup, container);

        txtField = ViewHelper.safeFindViewOfType(v, R.id.txtEdit, EditText.class);
        final Toolbar toolbar = ViewHelper.safeFindViewOfType(v, R.id.toolbar, Toolbar.class);
        if (toolbar != null) {
            // Default title, replaced below when a field name was supplied.
            toolbar.setTitle("Fill in field");
            toolbar.setNavigationIcon(R.drawable.ic_close);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signalUpdate();
                    if (txtField != null) {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden explicitly because onResume forced it open, and
                        // it could stay visible after dismiss.
                        imm.hideSoftInputFromWindow(txtField.getWindowToken(), 0);
                    }
                    dismiss();
                }
            });
        }

        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(CurrentTextParam) && txtField != null) {
                txtField.setText(ObjectHelper.defaultIfNull(args.getString(CurrentTextParam), ""));
            }
            if (args.containsKey(FieldNameParam) && toolbar != null) {
                // A null field name gives an empty title rather than the default.
                toolbar.setTitle(ObjectHelper.defaultIfNull(args.getString(FieldNameParam), ""));
            }
        }

        Button clearBtn = v.findViewById(R.id.clear_button);
        if (clearBtn != null) {
            clearBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clear only signals cancel and never reports the typed text, unlike save,
                    // close and back.
                    signalCancel();
                    if (txtField != null) {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(txtField.getWindowToken(), 0);
                    }
                    dismiss();
                }
            });
        }

        Button saveBtn = v.findViewById(R.id.save_button);
        if (saveBtn != null) {
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Save behaves the same as the toolbar close icon: report the text, hide the
                    // keyboard, then dismiss.
                    signalUpdate();
                    if (txtField != null) {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(txtField.getWindowToken(), 0);
                    }
                    dismiss();
                }
            });
        }

        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * onUpdate receives the edited text, an empty string if there was none. onCancel is called
     * only from the clear button.
     */
    public interface Listener {
        /**
         * When updating the field
         *
         * @param newValue the new value
         */
        void onUpdate(String newValue);

        /**
         * When editing is canceled
         */
        void onCancel();
    }
}
