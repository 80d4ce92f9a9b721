/*
 * Declares Realm accessor pairs for a file attached to a dynamic form. Ids, the form reference,
 * the upload time, the name, MIME type, extension and stored file name are all Strings. Only size,
 * a long, is numeric, and two booleans mark whether the attachment was created or deleted locally.
 */
package io.realm;

public interface DynamicFormAttachmentRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$guidString();
    public void realmSet$guidString(String value);
    public String realmGet$FormGuidString();
    public void realmSet$FormGuidString(String value);
    public String realmGet$formId();
    public void realmSet$formId(String value);
    /**
     * Held as a String rather than a Date, so parsing it and choosing its format is up to the
     * callers.
     */
    public String realmGet$uploadedOn();
    public void realmSet$uploadedOn(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$mimetype();
    public void realmSet$mimetype(String value);
    public String realmGet$extension();
    public void realmSet$extension(String value);
    public long realmGet$size();
    public void realmSet$size(long value);
    public String realmGet$storedFileName();
    public void realmSet$storedFileName(String value);
    public boolean realmGet$isLocallyDeleted();
    public void realmSet$isLocallyDeleted(boolean value);
    public boolean realmGet$isLocallyCreated();
    public void realmSet$isLocallyCreated(boolean value);
}
