/*
 * Declares realmGet$/realmSet$ accessor pairs for one library file entry. Its size, name, uploader
 * and company are plain values. The folder it belongs to is held both as a LibraryFolder object
 * link and as a folderName string. These two folder fields have separate setters and are written
 * independently through this interface.
 */
package io.realm;

import ca.dortaro.safetymanager.data.LibraryFolder;

import java.util.Date;

public interface LibraryEntryRealmProxyInterface {
    public int realmGet$companyId();
    public void realmSet$companyId(int value);
    public Date realmGet$createdOn();
    public void realmSet$createdOn(Date value);
    public Date realmGet$creationTimestamp();
    public void realmSet$creationTimestamp(Date value);
    public boolean realmGet$deletedFlag();
    public void realmSet$deletedFlag(boolean value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$entityTag();
    public void realmSet$entityTag(String value);
    public String realmGet$filename();
    public void realmSet$filename(String value);
    public int realmGet$filesize();
    public void realmSet$filesize(int value);
    public String realmGet$folderName();
    public void realmSet$folderName(String value);
    public String realmGet$guidString();
    public void realmSet$guidString(String value);
    /**
     * id is a boxed Integer and can be null, while companyId, filesize and uploadedByUserId are
     * primitive int and cannot be.
     */
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public boolean realmGet$locallyModifiedFlag();
    public void realmSet$locallyModifiedFlag(boolean value);
    public int realmGet$uploadedByUserId();
    public void realmSet$uploadedByUserId(int value);
    public LibraryFolder realmGet$folder();
    public void realmSet$folder(LibraryFolder value);
}
