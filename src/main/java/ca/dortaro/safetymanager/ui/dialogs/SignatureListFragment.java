/*
 * Lists saved signatures in a RecyclerView, lets the user add one through a SignatureFragment
 * dialog and delete one from a per-row popup menu. The adapter takes its names from
 * SignatureHelper and binds each row to a SignatureViewHolder, which loads that signature's bitmap
 * on a background thread and reports clicks and delete requests back through a Listener. Both a
 * row click and a newly saved signature go to onSignatureSelected, which by default keeps the
 * bitmap in selectedBitmap and can be overridden by subclasses. Saving and removing call
 * SignatureHelper first and then notify the adapter, so the list stays in step with storage.
 */
package ca.dortaro.safetymanager.ui.dialogs;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.helpers.AsyncHelper;
import ca.dortaro.safetymanager.helpers.InsightHelper;
import ca.dortaro.safetymanager.helpers.ObjectHelper;
import ca.dortaro.safetymanager.helpers.SignatureHelper;
import ca.dortaro.safetymanager.helpers.ViewHelper;
import ca.dortaro.safetymanager.ui.pdf.SignatureFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

/**
 * Lists the saved signatures, as SignatureListActivity's content or as a dialog. Choosing one does
 * not close the dialog. The choice is kept in selectedBitmap, or handled by a subclass that
 * overrides onSignatureSelected.
 */
public class SignatureListFragment extends DialogFragment {

    /**
     * Kept as a field so the add and remove callbacks, which run after onCreateView returns, can
     * reach the adapter to notify it of changes.
     */
    RecyclerView        mRecycler = null;

    /**
     * Holds the most recent choice, from a row click or a newly created signature; it can be null
     * when a row is clicked before its bitmap has loaded.
     */
    protected Bitmap    selectedBitmap = null;

    // Method that by default stores the selected bitmap to the field selectedBitmap for future retrieval
    // after the dialog has closed. Should be called by our ViewHolder when an item is selected.
    protected void onSignatureSelected(Bitmap signature) {
        // Each new selection replaces the previous one; nothing here closes the dialog.
        selectedBitmap = signature;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_signaturelist, container, false);

        // This view allows the display of saved signatures.
        mRecycler = ViewHelper.safeFindViewOfType(v, R.id.list, RecyclerView.class);
        if (mRecycler != null) {
            // Rows stack vertically, top to bottom, not reversed.
            mRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            mRecycler.setAdapter(new RecyclerView.Adapter<SignatureViewHolder>() {
                // Cached copy of the signature names; getItemCount refreshes it, and
                // onBindViewHolder reads whatever that last refresh stored.
                private List<String> names = null;

                @Override
                public SignatureViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                    // The row is inflated without a parent, so its own layout params are not
                    // resolved against the RecyclerView.
                    View v = LayoutInflater.from(getContext()).inflate(R.layout.view_signature, null);
                    return new SignatureViewHolder(v);
                }

                @Override
                public void onBindViewHolder(SignatureViewHolder viewHolder, final int i) {
                    // Positions outside the cached list, or a null list, leave the holder unbound,
                    // with no name and no listener set.
                    if (names != null && i >= 0 && i < names.size()) {
                        viewHolder.setSignatureName(names.get(i));
                        // A new listener is set on every bind, so a recycled holder always reports
                        // to the adapter state of its current position.
                        viewHolder.setListener(new SignatureViewHolder.Listener() {
                            @Override
                            public void onSelect(Bitmap bmp) {
                                onSignatureSelected(bmp);
                            }

                            @Override
                            public void onRemoveRequest(String signatureName) {
                                // Do the removal.
                                if (SignatureHelper.removeSignature(signatureName)) {
                                    // Find out if the view was already created.
                                    int position = names.indexOf(signatureName);
                                    // The index is looked up in the list cached before removal; if
                                    // the name is not there (-1), no removal is animated and only
                                    // the reload below runs.
                                    if (position >= 0) {
                                        if (mRecycler != null && mRecycler.getAdapter() != null) {
                                            // Notifying before the reload relies on the position
                                            // from the old list, e.g. removing the second of three
                                            // names notifies position 1 and the next getItemCount
                                            // then reports 2.
                                            mRecycler.getAdapter().notifyItemRemoved(position);
                                        }
                                    }

                                    // Reload our list.
                                    names = SignatureHelper.getSignatureNames();
                                }
                            }
                        });
                    }
                }

                @Override
                public int getItemCount() {
                    // Each count query reloads the names from SignatureHelper, so the list follows
                    // storage without a separate refresh step.
                    names = SignatureHelper.getSignatureNames();

                    // A null list from SignatureHelper counts as an empty list rather than
                    // failing.
                    return names == null ? 0 : names.size();
                }
            });
        }

        FloatingActionButton fabButton = ViewHelper.safeFindViewOfType(v, R.id.newItem, FloatingActionButton.class);
        if (fabButton != null) {
            fabButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Prompt the user for a new signature.
                    if (getContext() instanceof FragmentActivity) {
                        SignatureFragment frag = new SignatureFragment();
                        frag.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "Signature");

                        // The listener is added after show(); the callback only acts once the
                        // drawing dialog is dismissed with a path.
                        frag.addListener(new SignatureFragment.Listener() {
                            @Override
                            public void onDismiss(Path signature) {
                                // A null path means no signature was drawn, so nothing is saved or
                                // selected.
                                if (signature != null) {
                                    Bitmap bmSignature = SignatureHelper.convertSignaturePath(signature);
                                    if (bmSignature != null) {
                                        SignatureHelper.saveSignature(bmSignature);

                                        if (mRecycler != null && mRecycler.getAdapter() != null) {
                                            // getItemCount reloads the names after the save, so
                                            // the inserted position is the new last index, e.g. 3
                                            // names before saving give 4 and position 3.
                                            mRecycler.getAdapter().notifyItemInserted(mRecycler.getAdapter().getItemCount() - 1);
                                        }

                                        // A newly drawn signature becomes the selection right
                                        // away, without the user tapping its row.
                                        onSignatureSelected(bmSignature);
                                    } else {
                                        // When the path cannot become a bitmap, nothing is saved;
                                        // the failure is traced and the user is asked to retry.
                                        InsightHelper.trackTrace("SignatureListFragment: new signature addition failed when converting to bitmap.");

                                        (new AlertDialog.Builder(getContext()))
                                                .setMessage("There was an error storing the signature, please try again.")
                                                .setTitle("Save error")
                                                .setPositiveButton("Dismiss", null)
                                                .create()
                                                .show();
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }

        return v;
    }

    /***
     * ViewHolder which handles saved signatures.
     */
    private static class SignatureViewHolder extends RecyclerView.ViewHolder {

        /**
         * Lets the holder report row clicks and confirmed deletions to the adapter without holding
         * a reference to it.
         */
        private interface Listener {
            void onSelect(Bitmap bmp);
            void onRemoveRequest(String signatureName);
        }

        /**
         * Set on each bind; the delete menu and the background load both read it at the time they
         * run.
         */
        private String signatureName;
        /**
         * Stays null until the background load for the current name finishes on the UI thread.
         */
        private Bitmap signatureBitmap;
        private ImageView signatureImage;
        private ProgressBar progressView;

        private Listener        listener        = null;

        private ImageButton menuButton = null;

        // Our bitmap is null.
        {
            // Starts with no bitmap and no listener, so clicks before the first bind are ignored.
            this.signatureBitmap = null;
            this.listener = null;
        }

        SignatureViewHolder(final View itemView) {
            super(itemView);

            // Grab our action button.
            menuButton = ViewHelper.safeFindViewOfType(itemView, R.id.menuButton, ImageButton.class);
            signatureImage = ViewHelper.safeFindViewOfType(itemView, R.id.imgSignature, ImageView.class);
            progressView = ViewHelper.safeFindViewOfType(itemView, R.id.progressBar, ProgressBar.class);

            // If clicked, pass it.
            LinearLayout clickArea = ViewHelper.safeFindViewOfType(itemView, R.id.clickArea, LinearLayout.class);

            // The popup is built once per holder and reused across rebinds; its callbacks read
            // signatureName and listener when clicked, not when built.
            if (menuButton != null) {
                // Setup our context menu.
                final PopupMenu popup = new PopupMenu(itemView.getContext(), menuButton);
                popup.getMenuInflater().inflate(R.menu.signature_menu, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Only the delete item is handled here; any other menu item returns false
                        // so it is not consumed.
                        if (menuItem.getItemId() == R.id.idDelete) {
                            // If a default signature we show a warning.
                            if (SignatureHelper.isDefaultSignature(signatureName)) {
                                (new AlertDialog.Builder(itemView.getContext()))
                                        .setMessage(ObjectHelper.getStringResource(R.string.deleteDefaultSignatureWarning))
                                        .setTitle("Default signature")
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                if (listener != null) {
                                                    listener.onRemoveRequest(signatureName);
                                                }
                                            }
                                        })
                                        .setNegativeButton("No", null)
                                        .create().show();
                            } else {
                                (new AlertDialog.Builder(itemView.getContext()))
                                        .setMessage("Are you sure you want to remove this signature from your listing?")
                                        .setTitle("Remove signature")
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                if (listener != null) {
                                                    listener.onRemoveRequest(signatureName);
                                                }
                                            }
                                        })
                                        .setNegativeButton("No", null)
                                        .create().show();
                            }

                            return true;
                        }

                        return false;
                    }
                });

                // Link actions.
                menuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popup.show();
                    }
                });
            }

            // A click passes the current signatureBitmap, which is null while the load is still
            // running.
            if (clickArea != null) {
                clickArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onSelect(signatureBitmap);
                        }
                    }
                });
            }
        }

        /**
         * Replaced on every bind, so clicks always go to the adapter callback for the current
         * name.
         */
        void setListener(Listener listener) {
            this.listener = listener;
        }

        void setSignatureName(String signatureName) {
            this.signatureName = signatureName;
            // Clearing the old bitmap first keeps a recycled row from returning the previous
            // signature while the new one loads.
            this.signatureBitmap = null;

            // Load the signature.
            if (progressView != null) {
                // The load is started only when the progress bar is present; without it the bitmap
                // stays null for this name.
                progressView.setVisibility(View.VISIBLE);

                AsyncHelper.postToBackground(new Runnable() {
                    @Override
                    public void run() {
                        // signatureName is read when the task runs, not when it was posted, so a
                        // holder rebound before then loads the newer name. This runs on a
                        // background thread; the UI runnable stores the result in signatureBitmap
                        // only if the holder is still bound to the same name.
                        final String loadedName = SignatureViewHolder.this.signatureName;
                        final Bitmap loadedBitmap = SignatureHelper.getSignature(loadedName);
                        AsyncHelper.postToUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // A result for a name the holder no longer shows is dropped, and
                                // the spinner stays for the newer load to finish.
                                if (!TextUtils.equals(loadedName, SignatureViewHolder.this.signatureName)) {
                                    return;
                                }
                                signatureBitmap = loadedBitmap;

                                if (signatureBitmap != null) {
                                    signatureImage.setImageBitmap(signatureBitmap);
                                }

                                // INVISIBLE keeps the spinner's space in the layout, so the row
                                // does not shift when loading ends.
                                progressView.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                });
            }
        }
    }
}
