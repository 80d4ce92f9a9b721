/*
 * Builds an alert dialog around a single text field, and the Add button passes the field's current
 * text to every listener registered through addListener, in the order they were added.
 */
package ca.dortaro.safetymanager.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ca.dortaro.safetymanager.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Asks for a new comment and hands its text to the listeners. The PREVIOUS_COMMENT_DESCRIPTION
 * argument, when given, is shown above the text field so the user sees the latest comment.
 * Cancel hands nothing on.
 */
public class NewCommentDialogFragment extends DialogFragment {
    public static final String PREVIOUS_COMMENT_DESCRIPTION = NewCommentDialogFragment.class.getCanonicalName() + ".PREVIOUS_COMMENT_DESCRIPTION";

    public interface Listener {
        void onComment(String comment);
    }

    /**
     * Listeners live only in this instance, so a fragment recreated by the framework starts with
     * none until they are added again.
     */
    private final List<Listener> mListeners = new LinkedList<>();

    /**
     * Null is ignored, but the same listener added twice is called twice.
     */
    public void addListener(Listener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText txtComment = new EditText(getActivity());
        txtComment.setHint("Comment");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle("New comment")
                .setView(txtComment)
                .setNegativeButton(R.string.actionCancel, null)
                .setPositiveButton("Add", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (Listener listener : mListeners) {
                            // An empty field hands on an empty string, read again for each
                            // listener.
                            listener.onComment(txtComment.getText().toString());
                        }
                    }
                });

        Bundle args = getArguments();
        // Without arguments or this key the dialog shows no message, only the text field.
        if (args != null && args.getString(PREVIOUS_COMMENT_DESCRIPTION) != null) {
            builder.setMessage("Latest comment:\n" + args.getString(PREVIOUS_COMMENT_DESCRIPTION));
        }

        return builder.create();
    }
}
