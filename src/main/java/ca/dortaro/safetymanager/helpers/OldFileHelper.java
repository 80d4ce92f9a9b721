/*
 * Works out where each kind of app file lives and copies files there. Each location getter returns
 * null for a null item or when its folder cannot be created, and otherwise builds a path inside an
 * app-private directory; the path's file need not exist yet. The copy methods stream bytes in 1 KB
 * chunks and report success as a boolean, and the stream-based copy takes ownership of the input
 * stream and closes it.
 */
package ca.dortaro.safetymanager.helpers;

import android.content.Context;

import ca.dortaro.safetymanager.SAFETYmanagerApp;
import ca.dortaro.safetymanager.data.PDFDocument;
import ca.dortaro.safetymanager.db.AcknowledgeableDocument;
import ca.dortaro.safetymanager.db.CompanyForm;
import ca.dortaro.safetymanager.db.FormCompletion;
import ca.dortaro.safetymanager.db.LibraryEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.FilenameUtils;

public class OldFileHelper {

    /**
     * Creates a new temp file in the app's external files directory
     *
     * Use this to create a file to download to for import
     * @return File object containing the path to the new file, or null on failure
     */
    public static File createImportFile(String filename, String extension) {
        // The folder is created only when missing; null is returned only when it is missing and
        // mkdirs fails.
        File importDir = SAFETYmanagerApp.getInstance().getExternalFilesDir(null);
        if (!importDir.exists() && !importDir.mkdirs())
        {
            return null;
        }
        File file;
        try
        {
            // createTempFile adds random characters between the prefix and the suffix, so the
            // extension should include its dot; a prefix shorter than three characters throws, and
            // that lands here as null.
            file = File.createTempFile(filename, extension, importDir);
        }
        catch(java.lang.Exception ex)
        {
            file = null;
        }
        return file;
    }

    public static File createSharedFile(String filename, String extension) {
        // Same as the import case but under the internal cache directory.
        File cache = SAFETYmanagerApp.getInstance().getCacheDir();
        if (!cache.exists() && !cache.mkdirs())
        {
            return null;
        }
        File file;
        try
        {
            file = File.createTempFile(filename, extension, cache);
        }
        catch(Exception ex)
        {
            file = null;
        }
        return file;
    }

    public static File getStorageLocation(AcknowledgeableDocument doc)
    {
        if (doc == null)
            return null;

        // getDir creates the directory if needed, so the mkdirs branch only runs if it is missing
        // afterwards.
        File fldr = SAFETYmanagerApp.getInstance().getDir("PolicyDocs", Context.MODE_PRIVATE);
        if (!fldr.exists() && !fldr.mkdirs())
        {
            return null;
        }

        // Named by document id plus the original extension: id 42 with "policy.pdf" gives
        // "document42.pdf", and a name without an extension gives "document42.".
        String filename = "document" + doc.getId() + "." + FilenameUtils.getExtension(doc.getAbsoluteFilename());
        File file = new File(fldr, filename);

        return file;
    }

    public static File getAttachmentsLocation(PDFDocument doc)
    {
        if (doc == null)
            return null;

        File fldr = SAFETYmanagerApp.getInstance().getDir("Attachments", Context.MODE_PRIVATE);
        // Each PDF gets its own subfolder, named by a hash of its filename, which is created here
        // if missing.
        File attachmentFldr = new File(fldr, HashHelper.Hash(doc.getFilename()));
        if (!attachmentFldr.exists() && !attachmentFldr.mkdirs())
        {
            return null;
        }

        return attachmentFldr;
    }

    public static File getStorageLocation(LibraryEntry file)
    {
        // The folder is required because its name is part of the hashed filename.
        if (file == null || file.getFolder() == null)
            return null;

        File fldr = SAFETYmanagerApp.getInstance().getDir("Library", Context.MODE_PRIVATE);
        if (!fldr.exists() && !fldr.mkdirs())
        {
            return null;
        }

        // Hashing the folder name together with the filename keeps same-named files in different
        // folders apart; only the extension stays readable.
        String filename = HashHelper.Hash(file.getFolder().getName() + file.getFilename()) + "." +
                FilenameUtils.getExtension(file.getFilename());
        File storage = new File(fldr, filename);

        return storage;
    }
    public static File getStorageLocation(CompanyForm file)
    {
        if (file == null)
            return null;

        File fldr = SAFETYmanagerApp.getInstance().getDir("Templates", Context.MODE_PRIVATE);
        if (!fldr.exists() && !fldr.mkdirs())
        {
            return null;
        }

        // The form's URL value is used as the file name as it stands.
        File storage = new File(fldr, file.getUrl());

        return storage;
    }
    public static File getStorageLocation(FormCompletion file)
    {
        if (file == null)
            return null;

        File fldr = SAFETYmanagerApp.getInstance().getDir("CompletedForms", Context.MODE_PRIVATE);
        if (!fldr.exists() && !fldr.mkdirs())
        {
            return null;
        }

        // Same rule as for templates, using the completion's URL value under CompletedForms.
        File storage = new File(fldr, file.getURL());

        return storage;
    }

    public static File copyToFolder(File src, File destFolder)
    {
        if (destFolder == null || !destFolder.isDirectory())
            return null;

        if (src == null)
            return null;

        // The copy keeps the source's name and overwrites any file of that name already in the
        // folder.
        File dest = new File(destFolder, src.getName());
        if (copy(src, dest))
            return dest;
        return null;
    }

    public static boolean copy(File src, File dest)
    {
        if (!src.exists() || !src.canRead())
            return false;

        try {
            // The opened stream is closed by the stream-based copy, including when it fails.
            return copy(new FileInputStream(src), dest);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns false and logs on any read or write error; bytes already written stay in dst. Both
     * streams are closed on every path.
     */
    public static boolean copy(InputStream src, File dst)
    {
        boolean result = true;
        InputStream in = src;
        OutputStream out = null;
        try {
            out = new FileOutputStream(dst);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream; a read of 0 also ends the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

            // Closing inside the try lets a close failure count as a copy failure, and nulling the
            // references keeps the finally block from closing twice.
            in.close();
            in = null;
            out.close();
            out = null;
        } catch (Exception e) {
            InsightHelper.trackEvent("LibraryEntry copying error: " + e.getMessage());
            result = false;
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception exx) {
                // Do nothing
            }
        }
        return result;
    }
}
