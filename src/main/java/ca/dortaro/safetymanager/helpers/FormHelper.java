/*
 * Opens safety forms for editing and follows them until the editor returns. A new completion is
 * made by copying a template PDF to a file with a random name, filling its fields with defaults,
 * registering it in the temp store and launching the PDF form editor. An existing completion is
 * flagged in the data store and opened directly, after its file is downloaded when needed. When
 * the editor returns, onPDFCompleted finds the completion by file name and either discards or
 * unflags it on cancel, or moves it into the data store and starts a save, then broadcasts the
 * outcome. Templates or completions with no file go to the dynamic form activity instead, and a
 * static current asset is shared by callers and cleared once a save is handled.
 */
package ca.dortaro.safetymanager.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.SAFETYmanagerApp;
import ca.dortaro.safetymanager.data.PDFDocument;
import ca.dortaro.safetymanager.data.formfields.CommonFieldDefaults;
import ca.dortaro.safetymanager.data.formfields.FieldDefaults;
import ca.dortaro.safetymanager.db.Asset;
import ca.dortaro.safetymanager.db.Assignment;
import ca.dortaro.safetymanager.db.CompanyForm;
import ca.dortaro.safetymanager.db.FormCompletion;
import ca.dortaro.safetymanager.ui.dialogs.LoadFragment;
import ca.dortaro.safetymanager.ui.dynamicforms.DynamicFormActivity;
import ca.dortaro.safetymanager.ui.forms.PDFFormActivity;
import ca.dortaro.safetymanager.ui.itemadapters.CompanyFormItemAdapter;
import ca.dortaro.safetymanager.ui.itemadapters.FormCompletionItemAdapter;
import ca.dortaro.safetymanager.ui.pdf.PDFActivity;
import ca.dortaro.safetymanager.ui.pdf.js.PDFJavaScriptInterface;

import com.radaee.pdf.Document;
import com.radaee.pdf.Page;

import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

@SuppressWarnings("WeakerAccess")
public class FormHelper {
    private static FormHelper ourInstance;

    /**
     * The current asset is held statically and shared by every caller of this class; setAsset and
     * setAssetNumber keep it in step with curAssetNumber, and onPDFCompleted resets it to null
     * when it handles a save.
     */
    private static Asset curAsset;
    private static String curAssetNumber = "";

    /**
     * Request code passed to startEditActivity when a form is opened from showFormCompletion or,
     * for an assignment, from showNewFormEditor, so the caller can recognise the result.
     */
    public static final int RequestFromAssignment = 15;

    /**
     * Get the global Asset.
     *
     * @return The global Asset.
     */
    public static Asset getAsset() {
        return curAsset;
    }

    /**
     * Set the global Asset.
     *
     * @param asset The global Asset. May be <code>null</code>.
     */
    public static void setAsset(Asset asset) {
        // A null asset clears both the asset and its number, so getAssetNumber returns null
        // afterwards rather than the initial empty string.
        if (asset == null) {
            curAsset = null;
            curAssetNumber = null;
        } else {
            curAsset = asset;
            curAssetNumber = asset.getSerialNumber();
        }
    }

    /**
     * Stores the number first and then resolves the matching asset through a short-lived
     * DataStore, which is closed before returning; a null number clears the asset without opening
     * the store.
     */
    public static void setAssetNumber(String asset) {
        curAssetNumber = asset;
        if (asset == null)
            curAsset = null;
        else {
            DataSource.DataStore ds = new DataSource.DataStore();
            curAsset = ds.getAssetFromSerial(asset);
            ds.close();
        }
    }

    public static String getAssetNumber() {return curAssetNumber; }

    /**
     * Start a completed form document in edit mode.
     *
     * @param formToShow The Form to show in the form editor.
     * @param context The Context requesting the editing of a form.
     */
    public static void showFormCompletion(FormCompletion formToShow, final FragmentActivity context) {
        // If the completion has no associated file, this is a
        // dynamic form. Forward to the dynamic form activity.
        if (formToShow.getURL() == null) {
            DynamicFormActivity.startActivity(formToShow, context);
            return;
        }

        // If the file isn't cached locally, try to retrieve it.
        FormCompletionItemAdapter adapter = FormCompletionItemAdapter.getInstance();
        // The error dialog is built up front so the immediate failure path and the asynchronous
        // download listener can show the same instance; its message names the completion through
        // toString.
        final AlertDialog loadErrorDialog = new AlertDialog.Builder(context)
                .setMessage(ObjectHelper.getStringResource(R.string.messageErrorDownloading,
                        formToShow.toString()))
                .setTitle(R.string.errorTitle)
                .setNeutralButton(R.string.actionDismiss, null)
                .create();
        if (adapter.isDownloadNeeded(formToShow)) {
            // Show the download progress fragment.
            LoadFragment downloadFragment = LoadFragment.newInstance(
                    ObjectHelper.getStringResource(R.string.messageDownloadingForm));
            FragmentHelper.showAsDialog(downloadFragment, context.getSupportFragmentManager());

            // Download the completion's document.
            final FormCompletion formCompletion = formToShow;
            // doDownload can return null, in which case no listener is attached and the error
            // dialog is shown at once.
            DataSource.DataOperation op = adapter.doDownload(formToShow);
            if (op != null) {
                // The progress dialog follows the operation and the user can dismiss it.
                downloadFragment.listenTo(op);
                downloadFragment.setCancelable(true);

                // On success a fresh DataStore is opened for startEditActivity to set the editing
                // flag in and is closed right after; on error the dialog is posted to the UI
                // thread through AsyncHelper before it is shown.
                op.addListener(new DataSource.OperationListener() {
                    @Override
                    public void Success(DataSource.DataOperation op) {
                        DataSource.DataStore ds = new DataSource.DataStore();
                        FormHelper.startEditActivity(RequestFromAssignment,
                                formCompletion, context, ds);
                        ds.close();
                    }

                    @Override
                    public void Error(DataSource.DataOperation op) {
                        AsyncHelper.postToUIThread(new Runnable() {
                            @Override
                            public void run() {
                                loadErrorDialog.show();
                            }
                        });
                    }
                });
            } else
                loadErrorDialog.show();
        }
        else {
            // A completion whose file is already cached skips the download and opens in the editor
            // straight away, under request code RequestFromAssignment.
            DataSource.DataStore ds = new DataSource.DataStore();
            FormHelper.startEditActivity(RequestFromAssignment,
                    formToShow, context, ds);
            ds.close();
        }
    }

    /**
     * Create a FormCompletion.
     *
     * @param frm the CompanyForm
     * @param ctx the Context
     * @param fieldDefaults the FieldDefaults
     *
     * @return newly created FormCompletion
     */
    public static FormCompletion createFromTemplate(CompanyForm frm, Activity ctx, FieldDefaults fieldDefaults) {
        // Returns null, with no file written, when the template is null or its PDF is not present
        // locally.
        if (frm == null)
            return null;
        InsightHelper.trackTrace("FormHelper.createFromTemplate(" + frm.toString() + ")");

        // Make sure the document template exists.
        File templateLocation = FileHelper.getStorageLocation(frm);
        if ((templateLocation == null) || !templateLocation.exists())
            return null;

        // Create the form's document.
        FormCompletion completion = new FormCompletion();
        // The file name is a random UUID with its hyphens removed plus ".pdf", that is 32 hex
        // characters and the extension; onPDFCompleted later finds the completion by this name
        // alone.
        completion.setURL(UUID.randomUUID().toString().replace("-", "") + ".pdf");
        completion.setCompanyForm(frm);
        completion.setCompletedByUser(DataSource.getCurrentUser());
        completion.setDate(new Date());
        completion.setCreatedOnDate(new Date());
        completion.setLastModifiedDate(new Date());
        completion.setLocallyModified();

        PDFJavaScriptInterface jsInterf = null;
        File completionLocation = FileHelper.getStorageLocation(completion);
        // Fields are written only into the copy, so the template file itself is left unchanged; if
        // the copy fails, an event is logged and null is returned.
        if (FileHelper.copy(templateLocation, completionLocation)) {
            //Init Radaee
            PDFGlobal.Init(ctx);

            Page pg;
            Page.Annotation fld;
            Document doc = new Document();
            // A non-zero result from Open means the copy could not be opened; the document is
            // closed and null is returned, leaving the copied file on disk.
            if (doc.Open(completionLocation.getAbsolutePath(), "") != 0) {
                InsightHelper.trackTrace("FormHelper.createFromTemplate: can't open new file to populate " +
                        "annotations");
                doc.Close();
                return null;
            }
            // The JavaScript interface is used only when allowed and when its construction
            // succeeds; if construction throws, jsInterf stays null and the fields get plain
            // default strings below.
            if (PDFJavaScriptInterface.isJavaScriptAllowed()) {
                try {
                    jsInterf = new PDFJavaScriptInterface(null, doc);
                } catch (Exception ex) {
                    InsightHelper.trackException("Error starting Javascript", ex);
                }
            }
            for (int i = 0; i < doc.GetPageCount(); i++) {
                pg = doc.GetPage(i);
                // A page with no annotations gets ObjsStart called; because the inner loop reads
                // GetAnnotCount again on every pass, annotations available after that call are
                // still visited.
                if (pg.GetAnnotCount() == 0)
                    pg.ObjsStart();
                for (int j = 0; j < pg.GetAnnotCount(); j++) {
                    fld = pg.GetAnnot(j);
                    final String fieldName = fld.GetFieldFullName();
                    // Required fields are flagged as each annotation is visited, whether or not a
                    // default is applied to it.
                    if (PDFHelper.isRequired(fld))
                        PDFHelper.flagAnnotationAsRequired(fld, pg);
                    // With JavaScript, raw defaults are used: a Date is formatted by the interface
                    // directly, any other non-null value is written as text and then formatted,
                    // and a null default leaves the field unchanged; a failure on one field is
                    // logged and the loop goes on to the next.
                    if (jsInterf != null) {
                        try {
                            Object objDef = fieldDefaults.getDefaultRawValue(fieldName);
                            if (objDef instanceof Date) {
                                jsInterf.formatField(fld, (Date) objDef);
                            } else if (objDef != null) {
                                setFieldValue(fld, objDef.toString());
                                jsInterf.formatField(fld);
                            }
                        } catch (Exception ex2) {
                            InsightHelper.trackException("FormHelper.createFromTemplate: populating date field: ",
                                    ex2);
                        }
                    } else {
                        // Without JavaScript the default is written as a string, and setFieldValue
                        // ignores a null default.
                        setFieldValue(fld, fieldDefaults.getDefaultValue(fieldName));
                    }

                    // Any field whose name starts, ignoring case, with sm_populate_latitude or
                    // sm_populate_longitude (for example "SM_Populate_Latitude_1") stamps the
                    // current device location on the completion; both coordinates are set
                    // together, and nothing is set when no location is available.
                    if (fieldName != null && (fieldName.toLowerCase().startsWith("sm_populate_latitude") ||
                            fieldName.toLowerCase().startsWith("sm_populate_longitude"))) {
                        Location loc = LocationHelper.currentLocation();
                        if (loc != null) {
                            completion.setLongitude(loc.getLongitude());
                            completion.setLatitude(loc.getLatitude());
                        }
                    }

                }
                // Each page is closed once its annotations are processed, and the document is
                // saved only after every page is done.
                pg.Close();
            }
            doc.Save();
            doc.Close();
        } else {
            InsightHelper.trackEvent("FormHelper.createFromTemplate: error copying template");
            completion = null;
        }

        // The JavaScript interface is closed on both the success and the copy-failure path.
        if (jsInterf != null)
            jsInterf.close();

        return completion;
    }

    /**
     * Does nothing when the value or the annotation is null. Annotation type 1, and type 20 with
     * field type 2, take the value as edit text. Type 20 with field type 3 selects the first combo
     * item equal to the value ignoring case, or failing that the first such list item, and then
     * also stores the value as popup text. Every other case stores the value only as popup text.
     */
    public static void setFieldValue(Page.Annotation annot, String val) {
        if (val != null && annot != null) {
            switch (annot.GetType()) {
                case 1:
                    // Set the edit text.
                    annot.SetEditText(val);
                    break;
                case 20:
                    switch (annot.GetFieldType()) {
                        case 2:
                            // Set the edit text.
                            annot.SetEditText(val);
                            break;
                        case 3:
                            // Set selected items.
                            if (annot.GetComboItemCount() > 0) {
                                boolean marked = false;
                                // Example: the value "yes" with combo items "No" and "Yes" selects
                                // index 1 and stops the loop; when no item matches, nothing is
                                // selected, but the popup text is still set below.
                                for (int i = 0; i < annot.GetComboItemCount() && !marked; ++i) {
                                    String str = annot.GetComboItem(i);
                                    if (str != null && val.equalsIgnoreCase(str)) {
                                        annot.SetComboItem(i);
                                        marked = true;
                                    }
                                }
                            } else if (annot.GetListItemCount() > 0) {
                                boolean marked = false;
                                for (int i = 0; i < annot.GetListItemCount() && !marked; ++i) {
                                    String str = annot.GetListItem(i);
                                    if (str != null && val.equalsIgnoreCase(str)) {
                                        int[] sels = {i};
                                        annot.SetListSels(sels);
                                        marked = true;
                                    }
                                }
                            }

                            // Set the marked value.
                            annot.SetPopupText(val);
                            break;
                        default:
                            // Set the popup text.
                            annot.SetPopupText(val);
                            break;
                    }
                    break;
                default:
                    // Set the popup text.
                    annot.SetPopupText(val);
                    break;
            }
        }
    }

    /**
     * Reads values the same way setFieldValue writes them and returns null for a null annotation.
     * For type 20 with field type 3, only the combo selection is read, and an index outside 0 to
     * GetComboItemCount minus 1, such as -1 for no selection, yields null.
     */
    public static String getFieldValue(Page.Annotation annot) {
        if (annot == null)
            return null;
        String result;

        switch (annot.GetType()) {
            case 1:
                // Get the edit text.
                result = annot.GetEditText();
                break;
            case 20:
                switch (annot.GetFieldType()) {
                    case 2:
                        // Get the edit text.
                        result = annot.GetEditText();
                        break;
                    case 3:
                        // Get the selected item.
                        int sel = annot.GetComboItemSel();
                        result = (sel >= 0 && sel < annot.GetComboItemCount())
                                ? annot.GetComboItem(sel)
                                : null;
                        break;
                    default:
                        // Get the popup text.
                        result = annot.GetPopupText();
                        break;
                }
                break;
            default:
                // Get the popup text.
                result = annot.GetPopupText();
                break;
        }

        return result;
    }


    /**
     * Takes the editor's result code and the path of the edited file, and returns null when fn is
     * null. The completion is looked up by file name only, so the directory in fn does not matter.
     * The incoming intent is reused as the broadcast, so data must be non-null for the cancel and
     * save cases. Result codes other than cancelled and RESULT_SAVED do nothing and return null.
     * The method shares the class lock with the start methods, so a result is never handled during
     * another launch.
     */
    public static synchronized DataSource.DataOperation onPDFCompleted(int result, final String fn, Intent data) {
        if (fn == null)
            return null;
        DataSource.DataOperation op = null;
        File file = new File(fn);

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(SAFETYmanagerApp.getInstance());
        if (result == Activity.RESULT_CANCELED) {
            DataSource.DataStore ds = new DataSource.DataStore();
            FormCompletion completion;

            completion = ds.findFormCompletionForURL(file.getName());
            // A completion already in the data store keeps its record: its flag is cleared unless
            // a save is still pending, and any copy in the temp store is unflagged as well.
            if (completion != null) {
                //If found in db
                if (!ds.isPendingSave(completion)) {
                    //if not again in PendingSave store then clear the store flag
                    ds.clearFlag(completion);
                }
                //then check the temp store
                DataSource.TempStore temp = new DataSource.TempStore();
                FormCompletion tempCompletion = temp.findFormCompletionForURL(file.getName());
                if (tempCompletion != null)
                    temp.clearFlag(tempCompletion);
                temp.close();
            } else {
                //check from temp store
                DataSource.TempStore temp = new DataSource.TempStore();
                // A completion found only in the temp store is a new form that was abandoned, so
                // it is removed from the temp store and its files are deleted: through PDFHelper
                // when the temp store returns the document, otherwise by deleting the edited file
                // itself.
                FormCompletion tempCompletion = temp.findFormCompletionForURL(file.getName());
                if (tempCompletion != null) {
                    PDFDocument doc = temp.getDocument(tempCompletion);
                    temp.removeItem(tempCompletion);
                    if (doc != null)
                        PDFHelper.deleteFiles(doc);
                    else
                        file.delete();
                }
                temp.close();
            }
            ds.close();

            // Receivers of PDF_EDIT_CANCELLED get the original result intent with its action
            // replaced.
            data.setAction(PDF_EDIT_CANCELLED);
            lbm.sendBroadcast(data);
        } else if (result == PDFFormActivity.RESULT_SAVED) {
            // The form was saved in the editor.
            DataSource.DataStore ds = new DataSource.DataStore();
            FormCompletion completion;

            completion = ds.findFormCompletionForURL(file.getName());
            // A new form lives only in the temp store until its first save; here a portable copy
            // is put into the data store, whose returned completion is used from then on, and the
            // temp entry is removed.
            if (completion == null) {
                //check from temp store
                DataSource.TempStore temp = new DataSource.TempStore();
                FormCompletion tempCompletion = temp.findFormCompletionForURL(file.getName());
                if (tempCompletion != null) {
                    // Remove the document from the temp store and place into perpetual store
                    completion = ds.put(temp.getPortableCopy(tempCompletion));
                    temp.removeItem(tempCompletion);
                }
                temp.close();
            }

            // A save starts only if none is already pending for this completion, otherwise op
            // stays null; if the completion is found in neither store, nothing is broadcast and
            // null is returned.
            if (completion != null) {
                //begin sync to save it to server
                op = ds.isPendingSave(completion) ? null : FormCompletionItemAdapter.getInstance().Save(completion);

                // Clear the global asset.
                setAsset(null);

                data.setAction(PDF_EDIT_SAVED);
                // The broadcast carries the completion's server unique key under
                // FormCompletionUniqueIdParameter, the same key showNewFormEditor uses to map a
                // new form to its assignment.
                data.putExtra(FormCompletionUniqueIdParameter, completion.getServerUniqueKey());
                lbm.sendBroadcast(data);
            }
            ds.close();
        }

        return op;
    }

    /**
     * Returns false when the fragment or form is null, on any exception, or when the viewer intent
     * cannot be built. Users whose access to FormCompletion is anything but readOnly get the
     * editor through startEditActivity. readOnly users get the stored PDF in the viewer, with no
     * flag set and no result requested.
     */
    public static synchronized boolean startActivityForUser(int requestCode, final FormCompletion forForm,
                                                            Fragment fromFragment, DataSource.DataStore ds) {
        if (fromFragment == null || forForm == null)
            return false;

        try {
            // Determine if the user is in review mode.
            if (UserAccess.getAccessLevel(FormCompletion.class) != UserAccess.accessLevel.readOnly)
                return startEditActivity(requestCode, forForm, fromFragment, ds);

            // Show the PDF in a read-only manner.
            Intent intPDF = PDFActivity.generateOpenIntent(fromFragment.getContext(),
                    FileHelper.getStorageLocation(forForm).getAbsolutePath(),
                    forForm.toString());
            if (intPDF != null) {
                fromFragment.startActivity(intPDF);
                return true;
            }
        } catch (Exception ex) {
            InsightHelper.trackException("FormHelper.startActivityForUser: ", ex);
        }

        return false;
    }

    /**
     * Creates a completion from the template, records it in the temp store and opens the editor
     * for a result under the given request code. Returns the new completion, or null on null
     * input, on a failed creation or on an exception. onPDFCompleted later moves the temp entry to
     * the data store on save or deletes it on cancel.
     */
    public static synchronized FormCompletion startEditActivity(final CompanyForm forTemplate, int withRequestCode,
                                                          Activity fromActivity, FieldDefaults withDefaults) {
        if (forTemplate == null || fromActivity == null)
            return null;

        try {
            // Create the form's document.
            FormCompletion completion = createFromTemplate(forTemplate, fromActivity, withDefaults);
            if (completion != null) {
                String curPath = FileHelper.getStorageLocation(completion).getAbsolutePath();

                // Add the completion document to the temp store
                DataSource.TempStore temp = new DataSource.TempStore();
                temp.put(completion);
                temp.close();      // just temporary save the document. If this completion is saved by user then it will be replaced to perpetual store

                // Start the editor activity.
                Intent intEdit = PDFFormActivity.createEditActivity(fromActivity, curPath, completion.toString());
                fromActivity.startActivityForResult(intEdit, withRequestCode);

                return completion;
            }
        } catch (Exception ex) {
            InsightHelper.trackException("FormHelper.startEditActivity(" + forTemplate.toString() + "): ", ex);
        }

        return null;
    }

    /**
     * A template whose URL is null or lacks ".pdf" goes to the dynamic form activity and counts as
     * success. Otherwise the completion is created and placed in the temp store as in the Activity
     * variant. The editor is started with startActivity, so no result comes back to the fragment
     * from this call.
     */
    public static synchronized boolean startEditActivity(final CompanyForm forTemplate, Fragment fromFragment,
                                                         FieldDefaults withDefaults) {
        if (forTemplate == null || fromFragment == null)
            return false;

        try {
            // If the template has no associated PDF file, this is a
            // dynamic form. Forward to the dynamic form activity.
            if (forTemplate.getUrl() == null || !forTemplate.getUrl().contains(".pdf")) {
                DynamicFormActivity.startActivity(forTemplate, fromFragment.getContext());
                return true;
            }

            // Create the form's document.
            FormCompletion completion = createFromTemplate(forTemplate, fromFragment.getActivity(), withDefaults);
            if (completion != null) {
                String curPath = FileHelper.getStorageLocation(completion).getAbsolutePath();

                // Add the completion document to the temp store
                DataSource.TempStore temp = new DataSource.TempStore();
                temp.put(completion);
                temp.close();      // just temporary save the document. If this completion is saved by user then it will be replaced to perpetual store

                Intent intEdit = PDFFormActivity.createEditActivity(fromFragment.getContext(), curPath, completion.toString());
                fromFragment.startActivity(intEdit);

                return true;
            }
        } catch (Exception ex) {
            InsightHelper.trackException("FormHelper.startEditActivity(" + forTemplate.toString() + "): ", ex);
        }

        return false;
    }

    /**
     * Opens an existing completion's file for editing from a fragment. ds must be non-null, since
     * the flag is written through it. The flag is set only after the intent is built, so a failure
     * while building the intent leaves no flag behind. Any exception is logged as a trace and
     * yields false.
     */
    public static synchronized boolean startEditActivity(int requestCode, final FormCompletion forForm,
                                                         Fragment fromFragment, DataSource.DataStore ds) {
        if (fromFragment != null && forForm != null) {
            try {
                InsightHelper.trackTrace("FormHelper.startEditActivity: opening form " + forForm.toString());

                String curPath = FileHelper.getStorageLocation(forForm).getAbsolutePath();

                Intent intEdit = PDFFormActivity.createEditActivity(fromFragment.getContext(), curPath,
                        forForm.toString());

                // Flag the form; the flag is cleared when editing is cancelled.
                ds.setFlag(forForm);

                fromFragment.startActivityForResult(intEdit, requestCode);

                return true;
            } catch (Exception ex) {
                InsightHelper.trackTrace("FormHelper.startEditActivity: exception " + ex.getLocalizedMessage());
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Activity variant of the fragment method, with the same flag handling; the result comes back
     * to fromActivity under requestCode.
     */
    public static synchronized boolean startEditActivity(int requestCode, final FormCompletion forForm,
                                                         Activity fromActivity, DataSource.DataStore ds) {
        if (fromActivity != null && forForm != null) {
            try {
                InsightHelper.trackTrace("FormHelper.startEditActivity: opening form " + forForm.toString());

                String curPath = FileHelper.getStorageLocation(forForm).getAbsolutePath();

                Intent intEdit = PDFFormActivity.createEditActivity(fromActivity, curPath, forForm.toString());

                // Flag the form; the flag is cleared when editing is cancelled.
                ds.setFlag(forForm);

                fromActivity.startActivityForResult(intEdit, requestCode);

                return true;
            } catch (Exception ex) {
                InsightHelper.trackTrace("FormHelper.startEditActivity: exception " + ex.getLocalizedMessage());
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Starts a new form for an assignment. A template with a null URL goes to the dynamic form
     * activity, and no mapping is recorded. Otherwise the template PDF is downloaded first when it
     * is not cached, and the editor opens after a successful download or straight away. The shared
     * error dialog is shown when the download cannot start, when it fails, or when the editor
     * cannot be opened.
     */
    protected static void createNewForm(final CompanyForm fromTemplate, final Assignment forAssignment,
                                        final FragmentActivity fragmentActivity,
                                        final Map<String, String> newFormToAssignmentsMap) {
        // If the template has no associated file, this is a
        // dynamic form. Forward to the dynamic form activity.
        if (fromTemplate.getUrl() == null) {
            DynamicFormActivity.startActivity(fromTemplate, fragmentActivity);
            return;
        }

        // If the file isn't cached locally, try to retrieve it.
        CompanyFormItemAdapter adapter = CompanyFormItemAdapter.getInstance();
        final AlertDialog loadErrorDialog = new AlertDialog.Builder(fragmentActivity)
                .setMessage(ObjectHelper.getStringResource(R.string.messageErrorDownloading,
                        fromTemplate.getName()))
                .setTitle(R.string.errorTitle)
                .setNeutralButton(R.string.actionDismiss, null)
                .create();
        if (adapter.isDownloadNeeded(fromTemplate)) {
            // Show the download progress fragment.
            LoadFragment downloadFragment = LoadFragment.newInstance(
                    ObjectHelper.getStringResource(R.string.messageDownloadingTemplate));
            FragmentHelper.showAsDialog(downloadFragment, fragmentActivity.getSupportFragmentManager());

            // Download the template's document.
            DataSource.DataOperation op = adapter.doDownload(fromTemplate);
            if (op != null) {
                downloadFragment.listenTo(op);
                downloadFragment.setCancelable(true);

                op.addListener(new DataSource.OperationListener() {
                    @Override
                    public void Success(DataSource.DataOperation op) {
                        if (!showNewFormEditor(fragmentActivity, fromTemplate, forAssignment, newFormToAssignmentsMap))
                            loadErrorDialog.show();
                    }
                    @Override
                    public void Error(DataSource.DataOperation op) {
                        loadErrorDialog.show();
                    }
                });
            } else
                loadErrorDialog.show();
        } else if (!showNewFormEditor(fragmentActivity, fromTemplate, forAssignment, newFormToAssignmentsMap))
            loadErrorDialog.show();
    }

    /**
     * Opens the editor with all common field defaults and, on success, records in the map the new
     * completion's server unique key (the key the save broadcast also carries) against the
     * assignment's unique id. Returns false without touching the map when no completion was
     * created. forAssignment and the map must be non-null.
     */
    protected static boolean showNewFormEditor(FragmentActivity fragmentActivity,
                                               final CompanyForm fromTemplate,
                                               final Assignment forAssignment,
                                               Map<String, String> newFormToAssignmentsMap) {

        FormCompletion newCompletion = startEditActivity(fromTemplate, RequestFromAssignment,
                fragmentActivity, CommonFieldDefaults.AllCommonDefaults());
        if (newCompletion == null)
            return false;

        // Add a map between the completion and its assignment.
        newFormToAssignmentsMap.put(newCompletion.getServerUniqueKey(),
                forAssignment.getUniqueId());
        return true;
    }


    /**
     * Action and extra names are prefixed with the class's canonical name, for example
     * "ca.dortaro.safetymanager.helpers.FormHelper.PDF_EDIT_SAVED"; the extra key uses a slash
     * instead of a dot before its suffix.
     */
    public static final String PDF_EDIT_CANCELLED = FormHelper.class.getCanonicalName() + ".PDF_EDIT_CANCELLED";
    public static final String PDF_EDIT_SAVED = FormHelper.class.getCanonicalName() + ".PDF_EDIT_SAVED";
    public static final String FormCompletionUniqueIdParameter = FormHelper.class.getCanonicalName() + "/FormCompletionUniqueIdParameter";

}
