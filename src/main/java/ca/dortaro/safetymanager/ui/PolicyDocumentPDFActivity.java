/*
 * Extends the PDF viewer with an acknowledgement path. createAcknowledgeIntent builds the PDF
 * intent for the document's stored file and tags it with the document id. onCreateOptionsMenu adds
 * the item only when that tag and a loaded document are present. Choosing the item asks for
 * confirmation, and acknowledge then looks the document up again by id, builds the record and
 * saves it.
 */
package ca.dortaro.safetymanager.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.db.AcknowledgeableDocument;
import ca.dortaro.safetymanager.db.User;
import ca.dortaro.safetymanager.db.UserAcknowledgedDocument;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.FileHelper;
import ca.dortaro.safetymanager.ui.pdf.PDFActivity;

import java.util.Date;

/**
 * Shows a company policy document. Opened through createAcknowledgeIntent, it offers an
 * Acknowledge action that records the current user's acknowledgement of the document and closes.
 */
public class PolicyDocumentPDFActivity extends PDFActivity {

    // region - Constants

    private static final String DOCUMENT_ID_EXTRA = "ca.dortaro.safetymanager.ui.PolicyDocumentPDFActivity.DOCUMENT_ID_EXTRA";

    /**
     * Menu.FIRST is 1, the lowest id for app items; onOptionsItemSelected picks out this item by
     * that id and passes any other item to the parent.
     */
    private static final int ACKNOWLEDGE_ITEM = Menu.FIRST;

    // endregion

    // region - Public Static Methods

    public static Intent createAcknowledgeIntent(Context ctx, AcknowledgeableDocument document, String title) {
        // A null document gives a null intent, so callers must check the result before starting an
        // activity.
        if (document == null)
            return null;

        Intent result = createPDFIntent(ctx, FileHelper.getStorageLocation(document).getAbsolutePath(), title,
                PolicyDocumentPDFActivity.class);
        // The id extra is added only when createPDFIntent returned an intent.
        if (result != null)
            result.putExtra(DOCUMENT_ID_EXTRA, document.getId());

        return result;
    }

    // endregion

    // region - Public Methods

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        // Both are needed: a plain PDF intent has no id extra, and mDocument, set by the parent
        // viewer, must be non-null.
        if (mDocument != null && getIntent().hasExtra(DOCUMENT_ID_EXTRA)) {
            menu.add(Menu.NONE, ACKNOWLEDGE_ITEM, Menu.NONE, "Acknowledge")
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true consumes the tap; the save runs only after the Yes button is pressed,
        // never on the tap itself.
        if (item.getItemId() == ACKNOWLEDGE_ITEM) {
            new AlertDialog.Builder(this)
                    .setTitle("Acknowledge")
                    .setMessage("Do you confirm you have read and understood " + getTitle() + "?")
                    .setPositiveButton(R.string.yesPrompt, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            acknowledge();
                        }
                    })
                    .setNegativeButton(R.string.noPrompt, null)
                    .create()
                    .show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // endregion

    // region - Private Methods

    /**
     * Stores the acknowledgement locally and sends it to the server through DataSource.Save, then
     * closes with RESULT_OK.
     */
    private void acknowledge() {
        User user = DataSource.getCurrentUser();
        // The document is looked up again by id rather than taken from the viewer, so one removed
        // since opening gives null; a missing extra yields id 0.
        AcknowledgeableDocument document = metaStore.getAcknowledgableDocument(getIntent().getIntExtra(DOCUMENT_ID_EXTRA, 0));

        // Nothing is saved in either case, and the activity stays open so the user sees the error.
        if (user == null || document == null) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.errorTitle)
                    .setMessage(user == null ? "No user is logged in." : "This policy document is no longer available.")
                    .setNeutralButton(R.string.actionDismiss, null)
                    .create()
                    .show();
            return;
        }

        UserAcknowledgedDocument acknowledgement = new UserAcknowledgedDocument();
        acknowledgement.setUserId(user.getId());
        acknowledgement.setCreatedByUserId(user.getId());
        acknowledgement.setCompanyId(user.getCompanyId());
        acknowledgement.setCreatedOn(new Date());
        acknowledgement.setDocument(document);

        // Save returns nothing that is used here, so the toast and RESULT_OK always follow it.
        DataSource.Save(acknowledgement);

        Toast.makeText(this, "Acknowledged " + document.getName(), Toast.LENGTH_SHORT).show();
        // RESULT_OK tells a caller that started this activity for a result that the
        // acknowledgement was recorded.
        setResult(RESULT_OK);
        finish();
    }

    // endregion
}
