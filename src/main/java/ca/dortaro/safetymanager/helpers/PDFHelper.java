/*
 * Helpers over the PDF library's documents, pages and annotations. Two enums give names to the
 * library's integer annotation and field type codes, which the signature and required-field checks
 * compare against. Signature fields are recognised and named from annotation data, and required
 * fields are marked in red. Sharing, viewing and printing work on a copy: flattenPDF saves the
 * document to a new file, flattens every page's annotations and saves it again. deleteFiles
 * removes a document's PDF and attachment folder in the background.
 */
package ca.dortaro.safetymanager.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.text.TextUtils;

import ca.dortaro.safetymanager.data.PDFDocument;

import com.radaee.pdf.Document;
import com.radaee.pdf.Page;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class PDFHelper {
    
    /**
     * Codes compared with Annotation.GetType, for example Stamp is 13, Ink is 15 and Widget is 20.
     */
    @SuppressWarnings("unused")
    public enum PDFAnnotType {
        Unknown(0),	//!< unknown type
        Text(1),	//!< text annotation, like sticky notes
        Link(2),	//!< link annotation, mostly goto jump
        FreeText(3),//!< free text annotation
        Line(4),		//!< line annotation
        Square(5),	//!< square annotation
        Circle(6),	//!< circle annotation
        Polygon(7),	//!< polygon annotation
        Polyline(8),//!< polyline annotation
        TextHiglight(9),	//!< text highlight annotation
        TextUnderline(10),//!< text underline annotation
        TextSquiggly(11),	//!< text squiggly annotation
        TextStrikeout(12),//!< text string out annotation
        Stamp(13),		//!< stamp annotation
        Caret(14),	//!< caret annotation
        Ink(15),		//!< ink annotation
        Popup(16),	//!< pop-up annotation
        FileAttachment(17),//!< attachment annotation
        Sound(18),	//!< sound annotation
        Movie(19),	//!< movie annotation
        Widget(20),	//!< widget annotation, can be button, check box, radio button, text field, returned by Annotation::GetType method if it's a Field.
        Screen(21),	//!< screen annotation
        PrintMark(22),//!< print mark annotation
        TrapNet(23),	//!< trap net annotation
        Watermark(24),//!< watermark annotation
        ThreeDimensionObject(25),//!< 3D annotation
        RichMedia(26),	//!< Rich media annotation
        ;
		private int intValue = 0;
		PDFAnnotType(int val) {
			this.intValue = val;
		}
		public int getValue() {
			return intValue;
		}
	}

	/**
	 * Codes compared with Annotation.GetFieldType; Signature is 4.
	 */
	@SuppressWarnings("unused")
	public enum PDFFieldType {
        Unknown(0), // unknown field type
        Button(1),
        Text(2),
        Choice(3),
        Signature(4); // signature field.
		private int intValue = 0;
		PDFFieldType(int val) {
			this.intValue = val;
		}
		public int getValue() {
			return intValue;
		}
	}

    /**
     * Popup subject put on the red rectangles added by flagAnnotationAsRequired. It is built from
     * the class name so those highlights can be told apart from user annotations.
     */
    public static final String highlightAnnotationSubject = PDFHelper.class.getName() + ".highlightAnnotationSubject";
    /**
     * Marker subject that turns a stamp or ink annotation into a signature field; isSignatureField
     * matches it ignoring case.
     */
    private static final String signaturePopupSubject = "SIGNATURE";

    /**
     * Only stamp annotations are converted; for null or any other type this returns false and
     * leaves the annotation unchanged.
     */
    public static boolean makeSignatureField(Page.Annotation annot, String name)
    {
        if(annot == null)
            return false;

        if(annot.GetType() != PDFAnnotType.Stamp.getValue())
            return false;

        annot.SetPopupSubject(signaturePopupSubject);
        annot.SetPopupText(name);

        return true;
    }

    /**
     * Looks first for the full field name of a signature widget, then the popup text, then the
     * annotation name. If all are empty, a random name of "Signature" plus a UUID is stored as popup
     * text so later calls return the same name.
     */
    public static String getSignatureFieldName(Page.Annotation annot) {
        // Non-signature annotations, null included, give an empty name.
        if (!isSignatureField(annot))
            return "";

        String name = null;

        // The field's full name is used only for widgets whose field type is signature; stamp and
        // ink signatures go straight to the popup text.
        if(annot.GetType() == PDFAnnotType.Widget.getValue()) {
            if(annot.GetFieldType() == PDFFieldType.Signature.getValue())
                name = annot.GetFieldFullName();
        }

        if (name == null || name.isEmpty())
            name = annot.GetPopupText();
        if (name == null || name.isEmpty())
            name = annot.GetName();
        if (name == null || name.isEmpty()) {
            // A random UUID keeps unnamed fields from sharing a name.
            name = "Signature" + UUID.randomUUID().toString();
            annot.SetPopupText(name);
        }

        return name;
    }

    /**
     * The name is empty only for non-signature annotations, which give "Signature Photo.jpg".
     */
    public static String getSignatureFieldFileName(Page.Annotation annot) {
        String filename = getSignatureFieldName(annot);
        if (filename.isEmpty())
            filename = "Signature Photo";

        return filename + ".jpg";
    }

    /**
     * Accepts three kinds: a form field of signature type, or a stamp or ink annotation whose
     * popup subject is the signature marker.
     */
    public static boolean isSignatureField(Page.Annotation annot)
    {
        if(annot == null)
            return false;

        // Test if form widget
        if (annot.GetFieldType() == PDFFieldType.Signature.getValue())
            return true;

        // Stamp annotation is allowed as well
        if(annot.GetType() == PDFAnnotType.Stamp.getValue()) {
            if(annot.GetPopupSubject().equalsIgnoreCase(signaturePopupSubject))
                return true;
        }

        // So is the ink annotation
        if(annot.GetType() == PDFAnnotType.Ink.getValue()) {
            if(annot.GetPopupSubject().equalsIgnoreCase(signaturePopupSubject))
                return true;
        }

        return false;
    }

    /**
     * Writes a copy into a shared cache file named after the document's file, or "attachment" with
     * a ".pdf" suffix when that fails, flattened or saved as is, and hands it to the send flow.
     * Each failed step is logged and returns false; the flattened copy is closed once it has been
     * saved.
     */
    public static boolean emailPDF(final Document pdf, boolean flatten)
    {
        File f = FileHelper.createSharedFile(new File(pdf.getDocPath()).getName());
        if (f == null)
            f = FileHelper.createSharedFile("attachment", ".pdf");
        if (f == null)
            return false;

        if (flatten) {
            Document flat = flattenPDF(pdf, f);
            if (flat == null)
            {
                InsightHelper.trackTrace("PDFHelper.emailPDF: flatten failed");
                return false;
            }
            flat.Close();
        }
        else if (!pdf.SaveAs(f.getAbsolutePath(), false)) {
            InsightHelper.trackTrace("PDFHelper.emailPDF: copy to sharing failed");
            return false;
        }

        return ShareHelper.sendSharedFile(f);
    }

    /**
     * Same steps as emailPDF, with the fallback name "shared", but the file is opened for viewing
     * instead of sending.
     */
    public static boolean sendPDF(final Document pdf, boolean flatten)
    {
        File f = FileHelper.createSharedFile(new File(pdf.getDocPath()).getName());
        if (f == null)
            f = FileHelper.createSharedFile("shared", ".pdf");
        if (f == null)
            return false;

        if (flatten) {
            Document flat = flattenPDF(pdf, f);
            if (flat == null)
            {
                InsightHelper.trackTrace("PDFHelper.sendPDF: flatten failed");
                return false;
            }
            flat.Close();
        }
        else if (!pdf.SaveAs(f.getAbsolutePath(), false)) {
            InsightHelper.trackTrace("PDFHelper.sendPDF: copy to sharing failed");
            return false;
        }

        return ShareHelper.viewSharedFile(f);
    }

    /**
     * Matches the Required bit of PDF form field flags: flags 3 give 3 & 2 = 2, so the field is
     * required, while flags 1 give 0.
     */
    private static final int ANNOT_FLAG_REQUIRED = 0x2;

    public static boolean isRequired(Page.Annotation annot) {
        if (annot == null)
            return false;

        return (annot.GetFieldFlag() & ANNOT_FLAG_REQUIRED) != 0;
    }

    /**
     * A signature field gets a new red rectangle over its bounds, tagged with the highlight
     * subject. The new annotation is taken as the last one on the page. Other fields just get a
     * red stroke color.
     */
    public static void flagAnnotationAsRequired(Page.Annotation annot, Page pg)
    {
        if (annot == null || pg == null)
            return;

        // Signature boxes get special highlighting
        if (isSignatureField(annot)) {
            if (pg.AddAnnotRect(annot.GetRect(), 1.0f, Color.RED, 0)) {
                pg.GetAnnot(pg.GetAnnotCount() - 1).SetPopupSubject(highlightAnnotationSubject);
            }
        }
        else {
            annot.SetStrokeColor(Color.RED);
        }
    }

    /**
     * On success returns the flattened copy, still open, and the caller must Close it; src itself
     * is not flattened. Returns null if either save fails, closing the copy in the second case.
     * Each page is closed right after its annotations are flattened.
     */
    private static Document flattenPDF(Document src, File dest) {
        if (src.SaveAs(dest.getAbsolutePath(), true)) {
            Document pdf = new Document();
            pdf.Open(dest.getAbsolutePath(), "");
            for (int i = 0; i < pdf.GetPageCount(); ++i) {
                Page p = pdf.GetPage(i);
                p.FlatAnnots();
                p.Close();
            }
            if (pdf.Save()) {
                return pdf;
            }
            pdf.Close();
        }
        return null;
    }

    public static void printPDF(Context ctx, final Document pdf, String jobName) {
        // KitKat (API 19) added the print framework.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Get a PrintManager instance
            PrintManager printManager = (PrintManager) ctx.getSystemService(Context.PRINT_SERVICE);

            // Start a print job, passing in a PrintDocumentAdapter implementation
            // to handle the generation of a print document
            printManager.print(jobName, new PrintDocumentAdapter() {

                // State shared across the adapter's callbacks: onLayout prepares srcPDF and its
                // page count, onWrite streams srcPDF's file, and onFinish releases them.
                int mTotalPages = 0;

                Document srcPDF = null;

                File tmpFile = null;

                // Closes srcPDF only when it is the flattened copy, never the caller's document,
                // and deletes any temp file.
                private void releaseFlattened() {
                    if (srcPDF != null && srcPDF != pdf)
                        srcPDF.Close();
                    srcPDF = null;
                    if (tmpFile != null)
                        tmpFile.delete();
                    tmpFile = null;
                }

                @Override
                public void onFinish() {
                    releaseFlattened();
                }

                @Override
                public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                                     CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {
                    // Each layout pass discards the previous copy and flattens again.
                    releaseFlattened();
                    try {
                        // With no directory given, createTempFile uses the system temp directory.
                        tmpFile = File.createTempFile("print", ".pdf");
                        srcPDF = flattenPDF(pdf, tmpFile);
                    } catch (Exception ex) {
                        // The flatten failed.
                        // Do nothing for now, and we'll use the pdf as is.
                        InsightHelper.trackEvent("PDFHelper.printPDF: Error while flattening for print: " + ex.getMessage());
                    }
                    // If flattening failed, the original document is printed; a temp file already
                    // created is still deleted on release.
                    if (srcPDF == null) {
                        srcPDF = pdf;
                    }
                    // Get the total number of pages
                    mTotalPages = srcPDF.GetPageCount();

                    // Check to see if the print operation has been cancelled.
                    if (cancellationSignal.isCanceled()) {
                        callback.onLayoutCancelled();
                        return;
                    }

                    // Otherwise return a print document to the framework
                    if (mTotalPages > 0) {
                        // Reached only with at least one page; the true passed to onLayoutFinished
                        // reports that the layout content changed.
                        PrintDocumentInfo.Builder builder = new PrintDocumentInfo
                                .Builder("print_output.pdf")
                                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                                .setPageCount(mTotalPages);

                        PrintDocumentInfo info = builder.build();
                        callback.onLayoutFinished(info, true);
                    } else {
                        callback.onLayoutFailed("Page count calculation failed.");
                    }
                }

                @Override
                public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination,
                                    CancellationSignal cancellationSignal, WriteResultCallback callback) {
                    try {
                        // The whole file at srcPDF's path is streamed whatever pageRanges asks
                        // for, and all pages are reported as written.
                        String path = srcPDF.getDocPath();
                        if(!TextUtils.isEmpty(path))
                        {
                            InputStream input = null;
                            OutputStream output = null;

                            try {

                                input = new FileInputStream(path);
                                output = new FileOutputStream(destination.getFileDescriptor());

                                byte[] buf = new byte[1024];
                                int bytesRead;

                                // Cancellation is checked before each 1 KB chunk, so a cancelled
                                // job stops partway through and reports onWriteCancelled.
                                while ((bytesRead = input.read(buf)) > 0 &&
                                        !cancellationSignal.isCanceled()) {
                                    output.write(buf, 0, bytesRead);
                                }

                                if(cancellationSignal.isCanceled())
                                    callback.onWriteCancelled();
                                else
                                    callback.onWriteFinished(new PageRange[] {PageRange.ALL_PAGES});

                            } finally {
                                if (input != null) {
                                    input.close();
                                }
                                if (output != null) {
                                    output.close();
                                }
                            }
                        }
                        else
                            callback.onWriteFailed("PDF LibraryEntry is not available");
                    } catch (Exception ex) {
                        callback.onWriteFailed(ex.toString());
                        InsightHelper.trackEvent("PDFHelper.printPDF: Error while printing: " + ex.getMessage());
                    }
                }
            }, null);
        } else {
            // Before API 19 there is no print framework, so the user gets a dialog instead.
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle("Print not supported")
                    .setMessage("Your device unfortunately doesn't support printing PDFs.")
                    .setPositiveButton("Dismiss", null)
                    .create().show();
        }
    }

    /**
     * Paths are worked out on the calling thread and the deletes run in the background.
     * doc.getFilename is used as the PDF's full path, and the attachment folder is removed only if
     * it resolves and exists.
     */
    public static void deleteFiles(final PDFDocument doc) {
        if (doc == null)
            return;

        final File pdfFile = new File(doc.getFilename());
        final File docFldr = FileHelper.getAttachmentsLocation(doc);

        AsyncHelper.postToBackground(new Runnable() {
            @Override
            public void run() {
                if (pdfFile.exists())
                    pdfFile.delete();
                if (docFldr != null && docFldr.exists())
                    FileHelper.deleteAll(docFldr);
            }
        });
    }
}
