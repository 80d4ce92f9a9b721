package ca.dortaro.safetymanager.ui.dialogs;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored signatures list as a chooser: choosing a signature (or drawing a new one) closes the
 * dialog, and every listener gets the chosen bitmap, or null when the dialog was closed without a
 * choice.
 */
public class SignatureListFragmentDialog extends SignatureListFragment {

    public interface Listener {
        void onDismissed(Bitmap signature);
    }

    private final List<Listener> listeners = new ArrayList<>();

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    @Override
    protected void onSignatureSelected(Bitmap signature) {
        super.onSignatureSelected(signature);

        // A row tapped before its image has loaded gives null; the dialog then stays open.
        if (signature != null)
            dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        for (Listener listener : new ArrayList<>(listeners))
            listener.onDismissed(selectedBitmap);
    }
}
