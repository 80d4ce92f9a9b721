/*
 * Declares accessors for a PDF document and its attachments. attachments and removedAttachments
 * are separate lists of PDFAttachment. originalVersion points to another PDFDocument of the same
 * type, and formDetails links a FormCompletion.
 */
package io.realm;

import ca.dortaro.safetymanager.data.PDFAttachment;
import ca.dortaro.safetymanager.data.PDFDocument;
import ca.dortaro.safetymanager.db.FormCompletion;

public interface PDFDocumentRealmProxyInterface {
    public String realmGet$filename();
    public void realmSet$filename(String value);
    public RealmList<PDFAttachment> realmGet$attachments();
    public void realmSet$attachments(RealmList<PDFAttachment> value);
    public RealmList<PDFAttachment> realmGet$removedAttachments();
    public void realmSet$removedAttachments(RealmList<PDFAttachment> value);
    public FormCompletion realmGet$formDetails();
    public void realmSet$formDetails(FormCompletion value);
    public PDFDocument realmGet$originalVersion();
    public void realmSet$originalVersion(PDFDocument value);
    /**
     * These are boxed Long values, so size and modified time can be null as well as numeric.
     */
    public Long realmGet$currentSize();
    public void realmSet$currentSize(Long value);
    public Long realmGet$currentModified();
    public void realmSet$currentModified(Long value);
}
