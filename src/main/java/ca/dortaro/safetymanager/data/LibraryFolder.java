package ca.dortaro.safetymanager.data;

import ca.dortaro.safetymanager.db.LibraryEntry;

import io.realm.LibraryFolderRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.List;

/**
 * A folder of the document library, stored in Realm with its files and sub-folders. Its full path
 * ("Safety/Forms") is the primary key; the library's root folder has the empty name and path.
 */
public class LibraryFolder extends RealmObject implements LibraryFolderRealmProxyInterface {
    private String name;
    private RealmList<LibraryFolder> folders;
    private RealmList<LibraryEntry> entries;
    @PrimaryKey
    private String fullPath;

    public LibraryFolder() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$name("");
        realmSet$fullPath("");
        realmSet$folders(new RealmList<LibraryFolder>());
        realmSet$entries(new RealmList<LibraryEntry>());
    }

    public String getName() {
        return realmGet$name();
    }

    /** The full path from the library root, as the server names the folder. */
    public String getPath() {
        return realmGet$fullPath();
    }

    public List<LibraryEntry> getFiles() {
        return realmGet$entries();
    }

    public List<LibraryFolder> getFolders() {
        return realmGet$folders();
    }

    public boolean isLibraryRootFolder() {
        return getPath().isEmpty();
    }

    /**
     * Finds a folder below this one by its path relative to this folder, e.g. "Forms" or
     * "Forms/Daily"; from the root, that is the full path. Null when there is none.
     */
    public LibraryFolder getFolder(String path) {
        LibraryFolder folder = this;
        for (String name : path.split("/")) {
            if (name.isEmpty()) continue;
            LibraryFolder next = null;
            for (LibraryFolder child : folder.getFolders()) {
                if (name.equals(child.getName())) next = child;
            }
            if (next == null) return null;
            folder = next;
        }
        return folder;
    }

    /**
     * Adds the folders of a path relative to this one that are not there yet, e.g. "Forms/Daily"
     * adds Forms (unless present) and Daily in it.
     *
     * @return The folder at the end of the path
     */
    public LibraryFolder createFolder(String path) {
        LibraryFolder folder = this;
        for (String name : path.split("/")) {
            if (name.isEmpty()) continue;
            LibraryFolder next = folder.getFolder(name);
            if (next == null) {
                next = new LibraryFolder();
                next.realmSet$name(name);
                next.realmSet$fullPath(folder.isLibraryRootFolder() ? name : folder.getPath() + "/" + name);
                folder.getFolders().add(next);
            }
            folder = next;
        }
        return folder;
    }

    /**
     * @param replace Whether an entry of the same filename leaves the folder first
     */
    public void addFile(LibraryEntry file, boolean replace) {
        if (replace) {
            for (int i = getFiles().size() - 1; i >= 0; i--) {
                String filename = getFiles().get(i).getFilename();
                if (filename != null && filename.equals(file.getFilename())) getFiles().remove(i);
            }
        }
        getFiles().add(file);
    }

    public void removeFile(LibraryEntry file) {
        getFiles().remove(file);
    }

    public void removeFolder(LibraryFolder folder) {
        getFolders().remove(folder);
    }

    public String realmGet$name() {
        return name;
    }

    public void realmSet$name(String value) {
        name = value;
    }

    public RealmList<LibraryFolder> realmGet$folders() {
        return folders;
    }

    public void realmSet$folders(RealmList<LibraryFolder> value) {
        folders = value;
    }

    public RealmList<LibraryEntry> realmGet$entries() {
        return entries;
    }

    public void realmSet$entries(RealmList<LibraryEntry> value) {
        entries = value;
    }

    public String realmGet$fullPath() {
        return fullPath;
    }

    public void realmSet$fullPath(String value) {
        fullPath = value;
    }
}
