/*
 * Opens a PDF whose file path arrives in an intent extra, shows it in a PDFLayoutView, and offers
 * menu actions to email, print, send and browse the media it holds. onCreate calls openDocument,
 * which opens the Radaee Document and finds or creates its PDFDocument metadata in metaStore, then
 * hands the document and the tap listener to the view. Subclasses change behaviour through
 * getAllowEdits, OnDocumentOpened, getMetaStoreInstance, getMetaData and the annotation callbacks;
 * this base class is read-only and only acts on link annotations. If the view is missing or the
 * file won't open, the activity finishes with RESULT_FILE_ERROR; onDestroy closes the document.
 */
package ca.dortaro.safetymanager.ui.pdf;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.PDFDocument;
import ca.dortaro.safetymanager.helpers.AsyncHelper;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.InsightHelper;
import ca.dortaro.safetymanager.helpers.ObjectHelper;
import ca.dortaro.safetymanager.helpers.PDFGlobal;
import ca.dortaro.safetymanager.helpers.PDFHelper;
import ca.dortaro.safetymanager.helpers.ViewHelper;
import ca.dortaro.safetymanager.ui.SAFETYmanagerActivity;
import ca.dortaro.safetymanager.ui.dialogs.PDFAttachmentDialogFragment;
import ca.dortaro.safetymanager.ui.pdf.js.PDFJavaScriptInterface;

import com.radaee.pdf.Document;
import com.radaee.pdf.Page;

import java.io.Serializable;

/**
 * An activity that displays a PDF file using the Radaee PDF library.
 */
public class PDFActivity extends SAFETYmanagerActivity  {

    //region - Constants

    public static final int RESULT_FILE_ERROR = RESULT_FIRST_USER + 1;

    /**
     * Extra key for the display title; createPDFIntent always fills it, falling back to the
     * default title resource when no title is given.
     */
    protected static final String TITLE_EXTRA = "ca.dortaro.safetymanager.ui.pdf.PDFActivity.TITLE_EXTRA";

    // endregion

    // region - Public Static Methods

    public static final String FILE_EXTRA  = "ca.dortaro.safetymanager.ui.pdf.PDFActivity.FILE_EXTRA";

    /**
     * Returns null when ctx or filePath is null, so callers must check the result before starting
     * it.
     */
    public static Intent generateOpenIntent(Context ctx, String filePath, String title) {
        return createPDFIntent(ctx, filePath, title, PDFActivity.class);
    }

    /**
     * The clazz argument chooses which PDFActivity subclass the intent starts, so every subclass
     * receives the same FILE_EXTRA and TITLE_EXTRA pair.
     */
    protected static Intent createPDFIntent(Context ctx, String filePath, String title, Class<? extends PDFActivity> clazz) {
        if (ctx == null || filePath == null) return null;

        String fTitle = title;

        if (fTitle == null) fTitle = String.valueOf(ObjectHelper.getStringResource(R.string.pdfDefaultTitle));

        Intent result = new Intent(ctx, clazz);
        result.putExtra(FILE_EXTRA, filePath);
        result.putExtra(TITLE_EXTRA, fTitle);

        return result;
    }

    // endregion

    // region - Protected Members

    protected Document mDocument;
    /**
     * Metadata record kept in metaStore for mDocument; its store key is what the media task and
     * the attachments dialog use to reach it. It stays null if the metadata could not be created.
     */
    protected PDFDocument mDocumentMeta;
    protected PDFLayoutView pdfView;
    protected PDFJavaScriptInterface jsInterface;
    /**
     * Set once in the constructor through getMetaStoreInstance, so a subclass picks the store type
     * by overriding that method.
     */
    protected final DataSource.DataStore metaStore;

    // endregion

    // region - Private Members

    private PDFLayoutView.Listener listener = new PDFLayoutView.Listener() {
        // Each listener callback forwards to an overridable method of the activity, so subclasses
        // override those methods rather than replacing the listener.
        @Override
        public boolean onAnnotationTapped(Page.Annotation annot, int pageNo, PDFLayoutView.CompletionCallback completionListener) {
            return PDFActivity.this.onAnnotationTapped(annot, pageNo, completionListener);
        }

        @Override
        public void onNoneTapped(Page page, MotionEvent event) {
            PDFActivity.this.onNoneTapped(page, event);
        }

        @Override
        public boolean onAnnotationLongPressed(Page.Annotation annot, int pageNo, PDFLayoutView.CompletionCallback completionListener) {
            return PDFActivity.this.onAnnotationLongPressed(annot, pageNo, completionListener);
        }
    };

    // endregion

    // region - Lifecycle Methods

    public PDFActivity() {
        super();

        mDocument = null;
        mDocumentMeta = null;
        pdfView = null;
        jsInterface = null;

        metaStore = getMetaStoreInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The native document is closed and the field cleared before the superclass teardown;
        // openDocument leaves it null on failure, so a failed open is not closed here.
        if (mDocument != null) {
            mDocument.Close();
            mDocument = null;
        }
        super.onDestroy();
    }

    /**
     * Returns null when the activity was started without TITLE_EXTRA, which onCreate answers with
     * a fixed title.
     */
    protected String getTitleParam() {
        return getIntent().getStringExtra(TITLE_EXTRA);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_form_layout);
        setCloseable();

        // A null result is handled below by finishing with RESULT_FILE_ERROR.
        pdfView = ViewHelper.safeFindViewOfType(this, R.id.pdf_view, PDFLayoutView.class);

        String fileName = getIntent().getStringExtra(FILE_EXTRA);
        // The result intent carries the file path back to the caller; it is only handed to
        // setResult on the failure paths.
        Intent returnIntent = new Intent();

        if (fileName != null) {
            returnIntent.putExtra(FILE_EXTRA, fileName);
        }

        if (pdfView != null) {
            if (getTitleParam() != null) {
                InsightHelper.trackTrace("PDFActivity: opening " + getIntent().getStringExtra(TITLE_EXTRA));
                setTitle(getTitleParam());
            } else {
                InsightHelper.trackTrace("PDFActivity: opening untitled PDF");
                setTitle("PDF Viewer");
            }

            // A null savedInstanceState means a first launch rather than a recreation; the flag
            // goes on to getMetaData, which this base class does not read.
            boolean didOpen = openDocument(savedInstanceState == null);

            if (didOpen) {
                // The view is given the document only after Open succeeded, since mDocument is
                // null otherwise.
                pdfView.PDFOpen(mDocument, listener);

                // Hook for subclasses; it runs only after a successful open and PDFOpen.
                OnDocumentOpened();
            } else {
                InsightHelper.trackTrace("PDFActivity: openDocument() failed");
                setResult(RESULT_FILE_ERROR, returnIntent);
                finish();
            }
        } else {
            InsightHelper.trackTrace("PDFActivity: can't get pdfView");
            setResult(RESULT_FILE_ERROR, returnIntent);
            finish();
        }
    }

    protected void OnDocumentOpened() {
    }

    // endregion

    // region - Public Methods

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Any exception while building the menu is logged and the method still returns true,
            // so the menu is shown in whatever state it reached.
            InsightHelper.trackTrace(getClass().getCanonicalName() + ".onCreateOptionsMenu() called");
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.pdf_menu, menu);

            MenuItem saveItem = menu.findItem(R.id.pdfSave);
            if (null != saveItem) saveItem.setVisible(getAllowEdits());

            // The view's read-only flag is set here from getAllowEdits, so it tracks the same rule
            // that hides or shows the save item.
            if (pdfView != null) pdfView.isReadOnly = !getAllowEdits();
        } catch (Exception ex) {
            InsightHelper.trackTrace(getClass().getCanonicalName() + ".onCreateOptionsMenu: exception " + ex.getMessage());
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.pdfEmail) {
            // emailPDF returning false means sharing failed, so an error dialog is shown; the item
            // is consumed either way.
            if (!PDFHelper.emailPDF(mDocument, true)) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.errorTitle)
                        .setMessage(ObjectHelper.getStringResource(R.string.error_sharing, "this document"))
                        .setNeutralButton(R.string.actionDismiss, null)
                        .create()
                        .show();
            }
            return true;
        } else if (item.getItemId() == R.id.pdfMedia) {
            // The dialog can be cancelled; the Cancel button has no listener, so it only
            // dismisses, and the later isShowing check then drops the result.
            final ProgressDialog loadingDlg = new ProgressDialog(this);
            loadingDlg.setCancelable(true);
            loadingDlg.setTitle("Loading media from PDF...");
            loadingDlg.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener) null);
            loadingDlg.show();

            // The key is read on the UI thread; the background task uses it with a fresh store
            // from getMetaStoreInstance rather than sharing metaStore.
            final Serializable key = metaStore.getKey(mDocumentMeta);
            // A one-element array lets the inner runnable record failure, because captured locals
            // must be effectively final.
            final boolean[] loadFailed = {false};
            AsyncHelper.postToBackground(new Runnable() {
                @Override
                public void run() {
                    final DataSource.DataStore store = getMetaStoreInstance();
                    store.change(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                PDFDocument doc = (PDFDocument) store.retrieve(key);
                                // When the key finds nothing, a new PDFDocument is used so that
                                // details can still be loaded from the open file.
                                if (doc == null) doc = new PDFDocument();

                                doc.attachDoc(mDocument);
                                doc.loadDetails();
                            } catch (Exception ex) {
                                InsightHelper.trackTrace("PDFActivity: error loading attachments list: " + ex.getMessage());
                                loadFailed[0] = true;
                            }
                        }
                    });

                    AsyncHelper.postToUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // Results are shown only while the progress dialog is still up; if the
                            // user cancelled, neither the toast nor the attachments dialog
                            // appears.
                            if (loadingDlg.isShowing()) {
                                loadingDlg.dismiss();
                                if (loadFailed[0]) {
                                    Toast.makeText(
                                            PDFActivity.this,
                                            "Unable to load media from this PDF.",
                                            Toast.LENGTH_LONG
                                    ).show();
                                } else {
                                    showAttachmentsDialog();
                                }
                            }
                        }
                    });
                }
            });
        } else if (item.getItemId() == R.id.pdfPrint) {
            // The print job is named with the current activity title.
            PDFHelper.printPDF(this, mDocument, getTitle().toString());
            return true;
        } else if (item.getItemId() == R.id.pdfSend) {
            if (!PDFHelper.sendPDF(mDocument, true)) {
                new AlertDialog.Builder(this)
                        .setTitle("Can't send")
                        .setMessage(ObjectHelper.getStringResource(R.string.error_sending, "this document"))
                        .setNeutralButton("Dismiss", null)
                        .create()
                        .show();
            }
        }

        // The media and send branches, and any other item, reach the superclass handler here.
        return super.onOptionsItemSelected(item);
    }

    // endregion

    // region - Protected Methods

    protected DataSource.DataStore getMetaStoreInstance() {
        // Returns a new DataStore on every call, so each caller gets its own instance.
        return new DataSource.DataStore();
    }

    /**
     * Returns false without touching mDocument when no file path was supplied, and clears
     * mDocument when Open fails so later code never sees a half-opened document.
     */
    protected boolean openDocument(boolean isFirstTime) {
        if (getIntent().getStringExtra(FILE_EXTRA) == null) {
            InsightHelper.trackEvent("PDFActivity: file not provided");
            return false;
        }

        // PDFGlobal.Init runs before the Document is created, so the library is set up by the time
        // Open is called.
        PDFGlobal.Init(this);
        mDocument = new Document();
        // Opened with an empty password; any non-zero return value is treated as an error code and
        // logged.
        int result = mDocument.Open(getIntent().getStringExtra(FILE_EXTRA), "");
        if (result != 0) {
            InsightHelper.trackEvent("PDFActivity: error opening file: code " + result);
            mDocument = null;
            return false;
        }

        // A null metadata result does not fail the open; the method still returns true.
        mDocumentMeta = getMetaData(mDocument, isFirstTime);

        return true;
    }

    /**
     * Looks for metadata already held for this document; if none exists, builds a new PDFDocument
     * and stores it inside metaStore.change. Returns null when pdf is null or the constructor
     * throws.
     */
    protected PDFDocument getMetaData(Document pdf, boolean isFirstTime) {
        if (pdf == null) return null;

        PDFDocument doc = metaStore.getDocument(pdf);

        if (doc == null) {
            try {
                doc = new PDFDocument(pdf);

                final PDFDocument store = doc;
                metaStore.change(new Runnable() {
                    @Override
                    public void run() {
                        metaStore.put(store);
                    }
                });
            } catch (Exception ex) {
                return null;
            }
        }

        return doc;
    }

    /**
     * The base viewer forbids edits; a subclass returning true shows the save item and clears the
     * view's read-only flag.
     */
    protected boolean getAllowEdits() {
        return false;
    }

    /**
     * Only type 2 annotations are handled: a destination of zero or more jumps to that page,
     * otherwise a URI leads to a dialog. It always returns false.
     */
    protected boolean onAnnotationTapped(Page.Annotation annot, int pageNo, PDFLayoutView.CompletionCallback completionListener) {
        if (annot != null) {
            switch (annot.GetType()) {
                case 2: // link annotation
                    if (annot.GetDest() >= 0) {
                        pdfView.gotoPage(annot.GetDest());
                    } else if (annot.GetURI() != null) {
                        String uri = annot.GetURI();

                        final Uri dest = Uri.parse(uri);
                        final ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clip is built up front so both the parse-failure path and the
                        // open-failure path can copy the same link.
                        final ClipData clip = new ClipData(
                                new ClipDescription("SAFETYmanager PDF URL", new String[]{"text/plain"}),
                                new ClipData.Item(uri)
                        );

                        // When the link can't be parsed it is copied to the clipboard and the user
                        // is told; otherwise the user is asked before it is opened.
                        if (dest == null) {
                            if (clipboard != null) {
                                try {
                                    clipboard.setPrimaryClip(clip);
                                } catch (Exception ex) {
                                    InsightHelper.trackTrace("SM_PDFLayoutView: error copying URI to clipboard: " + ex.getMessage());
                                }
                            }

                            new android.app.AlertDialog.Builder(this)
                                    .setTitle("External link")
                                    .setMessage("Unable to parse the link " + uri + ".  There might be something wrong with the PDF.  The link has been copied to the clipboard")
                                    .setNeutralButton("Dismiss", null)
                                    .create()
                                    .show();
                        } else {
                            new android.app.AlertDialog.Builder(this)
                                    .setTitle("External link")
                                    .setMessage("This link leads to " + uri + ".  Do you want to open this site?")
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                // If no activity can view the link or starting it
                                                // throws, the link is copied to the clipboard and a
                                                // toast explains why.
                                                startActivity(new Intent(Intent.ACTION_VIEW, dest));
                                            } catch (Exception ex) {
                                                if (clipboard != null) clipboard.setPrimaryClip(clip);
                                                Toast.makeText(
                                                        PDFActivity.this,
                                                        "No browser available or there's an error in the link.  Link has been copied to the clipboard",
                                                        Toast.LENGTH_LONG
                                                ).show();
                                            }
                                        }
                                    })
                                    .setNegativeButton("No", null)
                                    .create()
                                    .show();
                        }
                    }
                    break;
            }
        }

        return false;
    }

    /**
     * No long-press handling in the base viewer; subclasses override to act on annotations.
     */
    protected boolean onAnnotationLongPressed(final Page.Annotation annot, final int pageNo, final PDFLayoutView.CompletionCallback completionListener) {
        return false;
    }

    /**
     * Taps on empty page areas are ignored here; subclasses may override.
     */
    protected void onNoneTapped(Page page, MotionEvent event) {}

    /**
     * The dialog receives the edit flag and the store key of the metadata, not the PDFDocument
     * object itself.
     */
    private void showAttachmentsDialog() {
        PDFAttachmentDialogFragment dlg = new PDFAttachmentDialogFragment();
        dlg.setAllowEdits(getAllowEdits());
        dlg.setDocumentKey(metaStore.getKey(mDocumentMeta));

        dlg.show(getSupportFragmentManager(), "Attachments");
    }

    // endregion
}
