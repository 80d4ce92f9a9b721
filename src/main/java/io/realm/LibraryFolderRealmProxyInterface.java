/*
 * Declares accessors for a folder tree node. Its folders list holds child nodes of the same type,
 * and its entries list holds its files. fullPath is stored as its own string beside name.
 */
package io.realm;

import ca.dortaro.safetymanager.data.LibraryFolder;
import ca.dortaro.safetymanager.db.LibraryEntry;

public interface LibraryFolderRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public RealmList<LibraryFolder> realmGet$folders();
    public void realmSet$folders(RealmList<LibraryFolder> value);
    public RealmList<LibraryEntry> realmGet$entries();
    public void realmSet$entries(RealmList<LibraryEntry> value);
    public String realmGet$fullPath();
    public void realmSet$fullPath(String value);
}
