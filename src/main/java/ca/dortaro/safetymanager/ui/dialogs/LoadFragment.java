package ca.dortaro.safetymanager.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.helpers.AsyncHelper;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.ObjectHelper;
import ca.dortaro.safetymanager.helpers.ViewHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * A dialog fragment to be shown while loading, with a progress bar that can follow a data operation
 */
public class LoadFragment extends DialogFragment {
    /**
     * Bundle argument keys for the dialog's title, message and close type
     */
    public static final String TITLE_EXTRA_NAME = "ca.dortaro.safetymanager.ui.dialogs.LoadFragment.TITLE_EXTRA_NAME";
    public static final String MESSAGE_EXTRA_NAME = "ca.dortaro.safetymanager.ui.dialogs.LoadFragment.MESSAGE_EXTRA_NAME";
    public static final String CLOSETYPE_EXTRA_NAME = "ca.dortaro.safetymanager.ui.dialogs.LoadFragment.CLOSETYPE_EXTRA_NAME";

    /**
     * Behaviour of the close button on the loading dialog
     */
    public enum CloseType {
        dismiss,
        cancel,
        none
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if(dialog != null && dialog.getWindow() != null) {
            // Widens the dialog window to the screen width while its height still follows the
            // content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Creates a new load dialog instance with arguments
     * @param message Message to display in the loading dialog
     * @param title Title of the loading dialog
     * @param closeType Whether the user is allowed to manually close (via cancel/dismiss) the loading dialog
     * @return The new dialog fragment
     */
    public static LoadFragment newInstance(String message, String title, CloseType closeType) {
        LoadFragment fragmt = new LoadFragment();

        //add the info to a bundle so they can be applied when the fragment is created
        Bundle arguments = new Bundle();
        arguments.putString(LoadFragment.TITLE_EXTRA_NAME, title);
        arguments.putString(LoadFragment.MESSAGE_EXTRA_NAME, message);
        // The close type is stored by name and read back with valueOf in onCreate. A null
        // closeType throws here.
        arguments.putString(LoadFragment.CLOSETYPE_EXTRA_NAME, closeType.name());

        fragmt.setArguments(arguments);
        return fragmt;
    }

    /**
     * Creates a new load dialog instance with arguments
     * @param message Message to display in the loading dialog
     * @return The new dialog fragment
     */
    public static LoadFragment newInstance(String message) {
        // Defaults to the loading title string and a button that cancels.
        return LoadFragment.newInstance(message, ObjectHelper.getStringResource(R.string.messageLoading).toString(), CloseType.cancel);
    }

    /**
     * Creates a new load dialog instance with arguments
     * @param message Message to display in the loading dialog
     * @return The new dialog fragment
     */
    public static LoadFragment newInstance(CharSequence message) {
        return LoadFragment.newInstance(message.toString());
    }

    private DataSource.DataOperation currentOp = null;

    /**
     * Causes the progress on this dialog to change to reflect progress
     * Also dismisses this dialog on success or error of the passed in operation
     *
     * @param op Thing that's running in the background
     */
    public void listenTo(final DataSource.DataOperation op) {
        if (op != null) {
            currentOp = op;
            // progressBar exists only once onCreateView has run. Before that the initial progress
            // is skipped, but later Progress callbacks still update the bar.
            if (progressBar != null) {
                AsyncHelper.postToUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // A progress of 0 keeps the bar indeterminate. Progress is a fraction, so
                        // 0.42 shows as 42.
                        if (op.getProgress() > 0) {
                            progressBar.setIndeterminate(false);
                            progressBar.setProgress((int)(op.getProgress() * 100));
                        }
                    }
                });
            }

            op.addListener(new DataSource.OperationListener() {
                @Override
                public void Success(DataSource.DataOperation op) {
                    AsyncHelper.postToUIThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadFragment.this.dismissAllowingStateLoss();
                        }
                    });
                }

                @Override
                public void Error(final DataSource.DataOperation op) {
                    // Errors go through postHighPriorityToUIThread, while success and progress use
                    // postToUIThread.
                    AsyncHelper.postHighPriorityToUIThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadFragment.this.dismissAllowingStateLoss();
                        }
                    });
                }

                @Override
                public void Progress(DataSource.DataOperation op, double percentIncrease, final double percentDone) {
                    final LoadFragment self = LoadFragment.this;

                    if(self.progressBar != null) {
                        AsyncHelper.postToUIThread(new Runnable() {
                            @Override
                            public void run() {
                                self.progressBar.setIndeterminate(false);
                                // percentDone is treated as a fraction, so 0.75 becomes 75.
                                self.progressBar.setProgress((int)(percentDone * 100));
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_loader, container);
        progressBar = ViewHelper.safeFindViewOfType(rootView, R.id.progressBar, ProgressBar.class);

        TextView txtTitle = ViewHelper.safeFindViewOfType(rootView, R.id.txtTitle, TextView.class);
        if(txtTitle != null) {
            txtTitle.setText(title);
        }

        TextView txtMessage = ViewHelper.safeFindViewOfType(rootView, R.id.txtMessage, TextView.class);
        if(txtMessage != null) {
            txtMessage.setText(message);
        }

        Button btnClose = ViewHelper.safeFindViewOfType(rootView, R.id.btnClose, Button.class);
        if(btnClose != null) {
            switch(closeType) {
                case cancel:
                    btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cancelling runs onCancel, which also cancels the operation passed to
                            // listenTo. Dismiss below only closes the dialog and leaves the
                            // operation running.
                            getDialog().cancel();
                        }
                    });
                    btnClose.setText(R.string.actionCancel);
                    break;
                case dismiss:
                    btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getDialog().dismiss();
                        }
                    });
                    btnClose.setText(R.string.actionDismiss);
                    break;
                case none:
                    // With no close type the button stays visible but can't be tapped.
                    btnClose.setEnabled(false);
                    break;
            }
        }

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
         * Add in any arguments that were passed into here
         */
        if (getArguments() != null) {
            Bundle arguments = this.getArguments();

            this.message = arguments.getString(MESSAGE_EXTRA_NAME, "");
            // A missing key falls back to cancel. An unknown name makes valueOf throw
            // IllegalArgumentException.
            this.closeType = CloseType.valueOf(arguments.getString(CLOSETYPE_EXTRA_NAME, CloseType.cancel.name()));
            this.title = arguments.getString(TITLE_EXTRA_NAME, "");
        }
    }

    private final List<DialogInterface.OnDismissListener> dismissListenerlist = new LinkedList<>();
    private final List<DialogInterface.OnCancelListener> cancelListeners = new LinkedList<>();
    private boolean isDismissed = false;
    private boolean isCancelled = false;
    protected String message;
    protected String title;
    protected CloseType closeType;
    private ProgressBar progressBar = null;

    /**
     * Add a listener to listen for dismissal completion
     * @param listener Method to call on dismiss
     */
    public void addDismissListener(DialogInterface.OnDismissListener listener) {
        if(listener != null) {
            // A listener added after dismissal is called at once with a null DialogInterface. It
            // is still stored, so a later dismissal calls it again.
            if(isDismissed) {
                //already dismissed, so call it right away so it isn't missed
                listener.onDismiss(null);
            }
            dismissListenerlist.add(listener);
        }
    }

    /**
     * Add a listener to listen for cancellation completion
     * @param cancel Method to call on cancellation
     */
    public void addOnCancelListener(DialogInterface.OnCancelListener cancel) {
        if(cancel != null) {
            // Same as dismissal: a late listener is called at once with null and is also kept in
            // the list.
            if(isCancelled) {
                cancel.onCancel(null);
            }
            cancelListeners.add(cancel);
        }
    }

    /**
     * Whether this loader has dismissed already
     * @return True when dismissed
     */
    public boolean isDismissed() {
        return this.isDismissed;
    }

    /**
     * Whether this loader has cancelled already
     * @return True when cancelled
     */
    public boolean isCancelled() {
        return this.isCancelled;
    }

    /**
     * Force this loader to cancel
     */
    public void cancel() {
        Dialog dialog = getDialog();
        if(dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * When the button is tapped to close the dialog
     * @param btnClose Button to close it
     */
    public void onCloseTapped(View btnClose) {
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Setting the flag makes any listener added later fire immediately.
        this.isDismissed = true;

        for(DialogInterface.OnDismissListener listener : dismissListenerlist) {
            listener.onDismiss(dialogInterface);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        this.isCancelled = true;

        // The operation is cancelled only once. Clearing it means a second cancel does nothing to
        // it.
        if(currentOp != null) {
            currentOp.cancel();
            currentOp = null;
        }

        for(DialogInterface.OnCancelListener listener : cancelListeners) {
            listener.onCancel(dialog);
        }
    }
}
