/*
 * Keeps a Realm-stored record of a PDF file, keyed by its path, along with two lists: attachments
 * taken from the PDF's embedded files, and attachments the user has removed. A live Radaee
 * Document has to be attached, through the constructor or attachDoc, before loadDetails can run.
 * loadDetails collects the signature-field file names, extracts each embedded file into the
 * attachments directory, and matches it against both lists by original name plus size. The PDF's
 * modification time and length are stored, so calling it again on an unchanged file does nothing.
 * The add and remove methods keep both lists and each attachment's back-reference to this document
 * in step.
 */
package ca.dortaro.safetymanager.data;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.webkit.MimeTypeMap;

import ca.dortaro.safetymanager.db.FormCompletion;
import ca.dortaro.safetymanager.helpers.FileHelper;
import ca.dortaro.safetymanager.helpers.InsightHelper;
import ca.dortaro.safetymanager.helpers.ListHelper;
import ca.dortaro.safetymanager.helpers.PDFHelper;

import com.radaee.pdf.Document;
import com.radaee.pdf.Page;

import io.reactivex.functions.Function;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PDFDocument extends RealmObject {
    /**
     * String names that match the persisted field names below, one per constant.
     */
    public enum FIELDS {
        attachments("attachments"),
        removedAttachments("removedAttachments"),
        filename("filename");

        private String name;
        public String getName() { return name; }

        FIELDS(String nm) {
            name = nm;
        }
    }

    /**
     * Realm does not store this handle, so an instance loaded from Realm has none until attachDoc
     * is called, and loadDetails returns false until then.
     */
    @Ignore
    private Document pdfDoc;
    /**
     * Attachments the user has removed; loadDetails uses their keys to drop re-extracted copies
     * instead of adding them back.
     */
    private RealmList<PDFAttachment> removedAttachments;
    private RealmList<PDFAttachment> attachments;
    @PrimaryKey
    private String filename;

    /**
     * Last-seen modification time and length of the PDF. Both stay null until the first successful
     * scan, so the first call to loadDetails always extracts.
     */
    private Long currentModified;
    private Long currentSize;

    private FormCompletion formDetails;

    private PDFDocument originalVersion;

    public PDFDocument() {
        removedAttachments = new RealmList<>();
        attachments = new RealmList<>();
        currentModified = null;
        currentSize = null;
        formDetails = null;
        originalVersion = null;
    }

    public PDFDocument(Document doc) throws Exception {
        removedAttachments = new RealmList<>();
        attachments = new RealmList<>();
        currentModified = null;
        currentSize = null;
        formDetails = null;
        originalVersion = null;

        // attachDoc throws on a null doc, so doc.getDocPath below is only reached with a real
        // Document.
        this.attachDoc(doc);
        filename = doc.getDocPath();
    }

    public PDFDocument(String docFilename) {
        removedAttachments = new RealmList<>();
        attachments = new RealmList<>();
        currentModified = null;
        currentSize = null;
        formDetails = null;
        originalVersion = null;
        filename = docFilename;
    }

    public void setOriginalVersion(PDFDocument data) {
        originalVersion = data;
    }

    public PDFDocument getOriginalVersion() {
        return originalVersion;
    }

    public void attachDoc(Document doc) throws Exception {
        if (doc == null) {
            throw new Exception("Document object can't be null");
        }

        pdfDoc = doc;
    }

    public Document getDocument() {
        return pdfDoc;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String fn) {
        filename = fn;
    }

    private void setFormCompletion(FormCompletion details) {
        formDetails =  details;
    }

    private FormCompletion getFormCompletion() {
        return formDetails;
    }

    public boolean loadDetails() {
        if (pdfDoc == null || pdfDoc.IsOpened() == false) {
            return false;
        }

        // Matching key: original file name followed by size, so "a.jpg" of 1024 bytes gives
        // "a.jpg1024". Two files with the same name but different sizes count as different
        // attachments.
        Function<PDFAttachment, String> getFileHash = new Function<PDFAttachment, String>() {
            @Override
            public String apply(PDFAttachment attachment) {
                return attachment.getOriginalFilename() + Long.toString(attachment.getFilesize());
            }
        };

        File docFile = new File(pdfDoc.getDocPath());
        // Returns early only when both stored values exist and both match the file on disk.
        if (currentModified != null && docFile.lastModified() == currentModified && currentSize != null && docFile.length() == currentSize) {
            // got same file - do nothing
            return true;
        }

        // first - need to get list of signature form fields - those
        // fields can't be touched
        Set<String> signatureAttachmentFilenames = new HashSet<>();

        Page currentPage;
        Page.Annotation currentAnnot;
        // Each page's objects are started before its annotations are read, and each page is closed
        // after its annotations have been checked.
        for (int i = 0; i < pdfDoc.GetPageCount(); i++) {
            currentPage = pdfDoc.GetPage(i);
            if (currentPage == null) {
                continue;
            }
            currentPage.ObjsStart();
            for (int j = 0; j < currentPage.GetAnnotCount(); j++) {
                currentAnnot = currentPage.GetAnnot(j);
                if (PDFHelper.isSignatureField(currentAnnot) == true) {
                    // Names are lowercased here and at the lookup below, so protection matching
                    // ignores case.
                    signatureAttachmentFilenames.add(PDFHelper.getSignatureFieldFileName(currentAnnot).toLowerCase());
                }
            }
            currentPage.Close();
        }


        // obtain list of current attachments
        // we need to make sure we don't have duplicates
        Map<String, PDFAttachment> myCurrent = new HashMap<>();
        Set<String> pendingRemoval = new HashSet<>();

        // Any later entry with the same key overwrites the earlier one in the map, so each key
        // matches a single stored attachment.
        for (PDFAttachment curAttach : attachments) {
            try {
                String hashKey = getFileHash.apply(curAttach);
                myCurrent.put(hashKey, curAttach);
            }
            catch (Exception err) {
                // ignore and continue
            }
        }

        for (PDFAttachment pendAttach : removedAttachments) {
            try {
                String hashKey = getFileHash.apply(pendAttach);
                pendingRemoval.add(hashKey);
            }
            catch (Exception err) {
                // ignore and continue
            }
        }

        File attachDir = FileHelper.getAttachmentsLocation(this);
        boolean ret = true;
        File saveFile;
        PDFAttachment currentAttachment;
        PDFAttachment originalAttachment;

        MimeTypeMap mimeMap = MimeTypeMap.getSingleton();
        // Each embedded file is handled in its own try block, so one failure sets the result to
        // false and the loop moves on to the next file.
        for (int i = 0; i < pdfDoc.GetEmbedFilesCount(); i++) {
            try {
                String attachFilename = pdfDoc.GetEmbedFileName(i);
                // From here on the variable holds only the extension taken from the embedded name,
                // or null when that name has none.
                attachFilename = MimeTypeMap.getFileExtensionFromUrl(attachFilename);
                if (attachFilename != null && attachFilename.isEmpty()) {
                    attachFilename = null;
                }
                if (attachFilename != null) {
                    saveFile = File.createTempFile("pdfattach", "." + attachFilename, attachDir);
                }
                else {
                    // if original attachment doesn't have extension - don't force one
                    saveFile = File.createTempFile("pdfattach", ".bin", attachDir);
                }

                // The embedded data is written into the temp file just created; if it can't be
                // written, the catch below records the failure.
                if (pdfDoc.GetEmbedFileData(i, saveFile.getAbsolutePath()) == false) {
                    throw new Exception("Can't save attachment data");
                }

                // With no extension, the type is guessed from the content: media metadata first,
                // then image headers, then the fallback below.
                if (attachFilename == null) {
                    // check if we can detect MIME type
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    String mimeType = null;

                    try {
                        retriever.setDataSource(saveFile.getAbsolutePath());
                        mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                    } catch (Exception e) {
                        InsightHelper.trackTrace("PDFDocument.loadDetails: can't set meta data source to an attachment: " + e.getMessage());
                    } finally {
                        try {
                            retriever.release();
                        } catch (Exception e) {
                            // ignore and continue
                        }
                    }

                    if (mimeType == null) {
                        BitmapFactory.Options bfo = new BitmapFactory.Options();
                        // Only the image header is read here, which is enough to fill outMimeType
                        // without decoding any pixels.
                        bfo.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(saveFile.getAbsolutePath(), bfo);
                        mimeType = bfo.outMimeType;
                    }

                    if (mimeType != null) {
                        attachFilename = mimeMap.getExtensionFromMimeType(mimeType);
                    }

                    if (attachFilename == null) {
                        // fall back to mov when the type can't be detected
                        attachFilename = "mov";
                    }

                    File fileWithExtension = File.createTempFile("pdfattach", "." + attachFilename, attachDir);
                    // If the rename fails, the attachment keeps its ".bin" file.
                    if (saveFile.renameTo(fileWithExtension)) {
                        // file name change successful - update reference
                        saveFile = fileWithExtension;
                    }
                }

                // The attachment is named after the embedded file name, not the temp file, and its
                // key is built the same way as the stored ones' keys.
                currentAttachment = new PDFAttachment(pdfDoc.GetEmbedFileName(i));
                if (signatureAttachmentFilenames.contains(currentAttachment.getFilename().toLowerCase())) {
                    currentAttachment.setProtected();
                }
                currentAttachment.setFileSize(saveFile.length());
                currentAttachment.setStoredFilename(saveFile.getAbsolutePath());
                currentAttachment.setLocalOnly(false);

                // A match keeps the existing record. The new copy only takes the stored path when
                // the file there is missing or empty; otherwise the copy is deleted.
                originalAttachment = myCurrent.get(getFileHash.apply(currentAttachment));
                if (originalAttachment != null) {
                    File original = new File(originalAttachment.getStoredFilename());
                    if (original.exists() == false || original.length() == 0) {
                        // if we don't have file at the stored location - replace file name
                        saveFile.renameTo(original);
                    }
                    else {
                        saveFile.delete();
                    }
                }
                else {
                    // Keeps attachments the user removed from coming back each time the PDF is
                    // scanned again.
                    if (pendingRemoval.contains(getFileHash.apply(currentAttachment))) {
                        // if pending removal - just drop the file
                        saveFile.delete();
                    }
                    else {
                        // unique file - add it to the list
                        internalAddAttachment(currentAttachment);

                        // new attachments should never marked as modified. Modified state should correspond to
                        // the mobile user's desired state not file system state.
                        currentAttachment.clearLocallyModified();
                    }
                }
            }
            catch (Exception err) {
                InsightHelper.trackEvent("Error saving attachment from PDF: " + err.getMessage());
                ret = false;
            }
        }

        // Stored after the loop whatever the value of ret, so the next call on the same unchanged
        // file returns true at the early check.
        currentModified = docFile.lastModified();
        currentSize = docFile.length();

        return ret;
    }

    public void addAttachment(PDFAttachment pa) {
        internalAddAttachment(pa);
    }

    /**
     * Shared by loadDetails and addAttachment. Null is ignored, and the back-reference is set so
     * the attachment points to this document.
     */
    private void internalAddAttachment(PDFAttachment pa) {
        if (pa != null) {
            attachments.add(pa);

            // bind both sides
            pa.setDocument(this);
        }
    }

    /**
     * Returns the index of the first attachment for which the predicate gives true, or -1 when the
     * predicate is null or nothing matches. A null result counts as no match.
     */
    public int findFirstAttachment(ListHelper.ApplyFunctionWithResult<Boolean, PDFAttachment> predicate) {
        if (predicate == null) {
            return -1;
        }

        int foundIndex = -1;
        Boolean res;

        // The loop stops as soon as foundIndex is set.
        for (int i = 0; i < attachments.size() && foundIndex < 0; i++) {
            res = predicate.call(attachments.get(i));
            if (res != null && res) {
                foundIndex = i;
            }
        }

        return foundIndex;
    }

    public PDFAttachment getAttachment(int idx) {
        return attachments.get(idx);
    }

    public int getAttachmentCount() {
        return attachments.size();
    }


    /**
     * Moves the attachment from the active list to the removed list, so a later loadDetails
     * deletes copies with the same name and size.
     */
    public void removeAttachment(PDFAttachment pa) {
        if (pa != null) {
            pa.setLocallyDeleted();
            // set pending removal
            removedAttachments.add(pa);

            // drop from the main list of attachments
            attachments.remove(pa);
        }
    }

    public void removeAttachment(int index) {
        // Indexes outside the list are ignored. A null entry is removed from the list without
        // being added to the removed list.
        if (index >= 0 && index < attachments.size()) {
            PDFAttachment pa = attachments.get(index);
            if (pa != null) {
                removeAttachment(pa);
            }
            else {
                // if attachment is null - simply drop it
                attachments.remove(index);
            }
        }
    }

    public List<PDFAttachment> getRemovedAttachments() {
        // A read-only view; the removed list changes only through removeAttachment.
        return Collections.unmodifiableList(removedAttachments);
    }
}
