package ca.dortaro.safetymanager.ui.forms;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.FormHelper;
import ca.dortaro.safetymanager.helpers.InsightHelper;
import ca.dortaro.safetymanager.helpers.PDFHelper;
import ca.dortaro.safetymanager.helpers.SignatureHelper;
import ca.dortaro.safetymanager.helpers.SignatureViewHelper;
import ca.dortaro.safetymanager.ui.CameraActivity;
import ca.dortaro.safetymanager.ui.dialogs.SignatureListFragmentDialog;
import ca.dortaro.safetymanager.ui.dynamicforms.components.signatureview.SignatureView;
import ca.dortaro.safetymanager.ui.pdf.PDFActivity;
import ca.dortaro.safetymanager.ui.pdf.PDFLayoutView;
import ca.dortaro.safetymanager.ui.pdf.SignatureFragment;
import ca.dortaro.safetymanager.ui.pdf.js.PDFJavaScriptInterface;

import com.radaee.pdf.Page;

import java.io.File;

/**
 * The PDF form editor: a PDFActivity whose fields are filled in by tapping them: text and choice
 * fields through a dialog, check boxes and radio buttons by the tap, signature fields with a
 * signature (drawn or stored) and the signer's photo.
 * Save writes the file and ends with result 3; leaving any other way cancels the edit. Either way
 * FormHelper.onPDFCompleted handles the completion before the caller gets the result.
 */
public class PDFFormActivity extends PDFActivity {

    // region - Constants

    /**
     * The result FormHelper.onPDFCompleted and ListingActivity take as "saved".
     */
    public static final int RESULT_SAVED = RESULT_FIRST_USER + 2;

    /**
     * Field flag bit 1 marks a field the user may not change.
     */
    private static final int FIELD_FLAG_READ_ONLY = 0x1;

    // endregion

    // region - Public Static Methods

    public static Intent createEditActivity(Context ctx, String filePath, String title) {
        return createPDFIntent(ctx, filePath, title, PDFFormActivity.class);
    }

    // endregion

    // region - Private Members

    private boolean completed = false;

    /**
     * The file the camera writes the signer's photo to, and the name it is attached under.
     */
    private File signaturePhoto = null;
    private String signaturePhotoName = null;

    // endregion

    // region - Lifecycle Methods

    @Override
    protected void OnDocumentOpened() {
        if (PDFJavaScriptInterface.isJavaScriptAllowed()) {
            try {
                jsInterface = new PDFJavaScriptInterface(this, mDocument);
            } catch (Exception ex) {
                InsightHelper.trackException("PDFFormActivity: error starting Javascript", ex);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (jsInterface != null) {
            jsInterface.close();
            jsInterface = null;
        }
        super.onDestroy();
    }

    /**
     * Any way out that is not a save (back, close, up) cancels the edit.
     */
    @Override
    public void finish() {
        if (!completed && mDocument != null)
            complete(RESULT_CANCELED);
        super.finish();
    }

    // endregion

    // region - Public Methods

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.pdfSave) {
            if (mDocument != null && mDocument.Save()) {
                complete(RESULT_SAVED);
                finish();
            } else {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.errorTitle)
                        .setMessage("The form could not be saved.")
                        .setNeutralButton(R.string.actionDismiss, null)
                        .create()
                        .show();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // endregion

    // region - Protected Methods

    /**
     * Edits stay in the temporary store until the form is saved, as in the attachments dialog.
     */
    @Override
    protected DataSource.DataStore getMetaStoreInstance() {
        return new DataSource.TempStore();
    }

    @Override
    protected boolean getAllowEdits() {
        return true;
    }

    @Override
    protected boolean onAnnotationTapped(Page.Annotation annot, int pageNo, PDFLayoutView.CompletionCallback completionListener) {
        if (annot != null && annot.GetType() == PDFHelper.PDFAnnotType.Widget.getValue()
                && (annot.GetFieldFlag() & FIELD_FLAG_READ_ONLY) == 0) {
            if (annot.GetFieldType() == PDFHelper.PDFFieldType.Text.getValue()) {
                editText(annot, completionListener);
                return true;
            } else if (annot.GetFieldType() == PDFHelper.PDFFieldType.Choice.getValue()) {
                editChoice(annot, completionListener);
                return true;
            } else if (annot.GetFieldType() == PDFHelper.PDFFieldType.Button.getValue() && press(annot)) {
                completionListener.onComplete();
                return true;
            } else if (annot.GetFieldType() == PDFHelper.PDFFieldType.Signature.getValue()) {
                sign(annot, pageNo, completionListener);
                return true;
            }
        }

        return super.onAnnotationTapped(annot, pageNo, completionListener);
    }

    /**
     * The camera's photo of the signer is attached to the document under the signature's file
     * name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != SignatureView.SIGNATURE_PHOTO_REQUEST) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        if (resultCode == RESULT_OK && signaturePhoto != null && signaturePhoto.length() > 0 && mDocument != null) {
            File named = new File(signaturePhoto.getParentFile(), signaturePhotoName);
            named.delete();
            if (!signaturePhoto.renameTo(named) || !mDocument.NewEmbedFile(named.getAbsolutePath()))
                Toast.makeText(this, "The photo could not be added to the form", Toast.LENGTH_LONG).show();
            named.delete();
        }
        signaturePhoto = null;
    }

    /**
     * The camera allowed on its first use: the signer's photo is taken now.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CameraActivity.CAMERA_REQUEST_PERMISSIONS_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            signaturePhoto = SignatureViewHelper.signatureViewGetPhoto(this, SignatureView.SIGNATURE_PHOTO_REQUEST);
    }

    // endregion

    // region - Private Methods

    /**
     * Toggles a check box or turns a radio button on; false for a push button.
     */
    private static boolean press(Page.Annotation annot) {
        int status = annot.GetCheckStatus();
        if (status == 0 || status == 1)
            return annot.SetCheckValue(status == 0);
        return status == 2 && annot.SetRadio();
    }

    private void sign(final Page.Annotation field, final int pageNo, final PDFLayoutView.CompletionCallback completionListener) {
        SignatureViewHelper.SignatureViewDialog(this,
                new SignatureFragment.Listener() {
                    @Override
                    public void onDismiss(Path signature) {
                        if (signature != null)
                            placeSignature(field, pageNo, SignatureHelper.convertSignaturePath(signature), completionListener);
                    }
                },
                new SignatureListFragmentDialog.Listener() {
                    @Override
                    public void onDismissed(Bitmap signature) {
                        if (signature != null)
                            placeSignature(field, pageNo, signature, completionListener);
                    }
                },
                null);
    }

    /**
     * Places the signature's image over the field as a stamp made a signature field with the
     * field's name, then offers to take the signer's photo.
     */
    private void placeSignature(Page.Annotation field, int pageNo, Bitmap signature, PDFLayoutView.CompletionCallback completionListener) {
        Page page = mDocument.GetPage(pageNo);
        if (page == null || !page.AddAnnotBitmap(signature, field.GetRect())) {
            Toast.makeText(this, "The signature could not be added to the form", Toast.LENGTH_LONG).show();
            return;
        }
        Page.Annotation stamp = page.GetAnnot(page.GetAnnotCount() - 1);
        PDFHelper.makeSignatureField(stamp, PDFHelper.getSignatureFieldName(field));
        completionListener.onComplete();

        signaturePhotoName = PDFHelper.getSignatureFieldFileName(stamp);
        signaturePhoto = SignatureViewHelper.signatureViewAddPhoto(this, SignatureView.SIGNATURE_PHOTO_REQUEST);
    }

    private void complete(int result) {
        completed = true;

        String fileName = getIntent().getStringExtra(FILE_EXTRA);
        Intent data = new Intent();
        data.putExtra(FILE_EXTRA, fileName);

        // Moves a saved form out of the temporary store (or drops a cancelled new one) and adds
        // the completion's key to data.
        FormHelper.onPDFCompleted(result, fileName, data);
        setResult(result, data);
    }

    private void editText(final Page.Annotation annot, final PDFLayoutView.CompletionCallback completionListener) {
        final EditText input = new EditText(this);
        input.setText(FormHelper.getFieldValue(annot));

        new AlertDialog.Builder(this)
                .setTitle(annot.GetFieldName())
                .setView(input)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setValue(annot, input.getText().toString(), completionListener);
                    }
                })
                .setNegativeButton(R.string.actionCancel, null)
                .create()
                .show();
    }

    private void editChoice(final Page.Annotation annot, final PDFLayoutView.CompletionCallback completionListener) {
        boolean isCombo = annot.GetComboItemCount() > 0;
        final String[] items = new String[isCombo ? annot.GetComboItemCount() : annot.GetListItemCount()];
        for (int i = 0; i < items.length; i++)
            items[i] = isCombo ? annot.GetComboItem(i) : annot.GetListItem(i);

        new AlertDialog.Builder(this)
                .setTitle(annot.GetFieldName())
                .setSingleChoiceItems(items, isCombo ? annot.GetComboItemSel() : -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setValue(annot, items[which], completionListener);
                    }
                })
                .setNegativeButton(R.string.actionCancel, null)
                .create()
                .show();
    }

    /**
     * With JavaScript on, the field's keystroke and validate scripts may change or refuse the
     * value, and its format and the document's calculations run after it is set.
     */
    private void setValue(Page.Annotation annot, String value, PDFLayoutView.CompletionCallback completionListener) {
        if (jsInterface != null) {
            PDFJavaScriptInterface.BoxedString entry = new PDFJavaScriptInterface.BoxedString(value);
            if (!jsInterface.keystrokeField(annot, entry, true)
                    || !jsInterface.validateField(annot, new PDFJavaScriptInterface.BoxedString(entry.getString()))) {
                Toast.makeText(this, "The value " + value + " is not valid for this field", Toast.LENGTH_LONG).show();
                return;
            }
            if (entry.getString() != null)
                value = entry.getString();
        }

        FormHelper.setFieldValue(annot, value);

        if (jsInterface != null) {
            jsInterface.formatField(annot);
            jsInterface.calculateFields(annot);
        }

        if (completionListener != null)
            completionListener.onComplete();
    }

    // endregion
}
