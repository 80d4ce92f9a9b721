/*
 * Declares accessors for a file attached to a PDF document. Three name fields (originalFilename,
 * StoredFilename, filename) are kept apart, and fileSize is a long. parentDoc links back to the
 * owning PDFDocument, which in turn lists its attachments.
 */
package io.realm;

import ca.dortaro.safetymanager.data.PDFDocument;

public interface PDFAttachmentRealmProxyInterface {
    public String realmGet$guidString();
    public void realmSet$guidString(String value);
    public String realmGet$originalFilename();
    public void realmSet$originalFilename(String value);
    /**
     * Note the capital S: the accessor names follow the field name exactly, so callers must use
     * realmGet$StoredFilename, not realmGet$storedFilename.
     */
    public String realmGet$StoredFilename();
    public void realmSet$StoredFilename(String value);
    public String realmGet$filename();
    public void realmSet$filename(String value);
    public long realmGet$fileSize();
    public void realmSet$fileSize(long value);
    public boolean realmGet$localOnly();
    public void realmSet$localOnly(boolean value);
    public boolean realmGet$isProtected();
    public void realmSet$isProtected(boolean value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public PDFDocument realmGet$parentDoc();
    public void realmSet$parentDoc(PDFDocument value);
    public boolean realmGet$locallyModifiedFlag();
    public void realmSet$locallyModifiedFlag(boolean value);
    public boolean realmGet$deletedFlag();
    public void realmSet$deletedFlag(boolean value);
    public String realmGet$entityTag();
    public void realmSet$entityTag(String value);
}
