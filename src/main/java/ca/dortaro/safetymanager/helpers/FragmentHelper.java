package ca.dortaro.safetymanager.helpers;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public abstract class FragmentHelper {
    /**
     * Show a `DialogFragment` as a modal dialog.
     *
     * @param fragment The `DialogFragment` that will be shown as a modal.
     * @param usingManager The `FragmentManager` from the caller's context.
     * @param <T> The `DialogFragment` type. Allows for return of the actual fragment.
     *
     * @return The `DialogFragment` shown.
     */
    public static <T extends DialogFragment> T showAsDialog(T fragment,
                                                            FragmentManager usingManager) {
        // The fragment's class name is used as its tag, so dialogs of the same class share a tag.
        fragment.show(usingManager, fragment.getClass().getName());
        return fragment;
    }
}
