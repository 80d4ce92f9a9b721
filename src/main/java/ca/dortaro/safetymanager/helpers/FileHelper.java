package ca.dortaro.safetymanager.helpers;

import android.content.Context;
import android.webkit.MimeTypeMap;

import ca.dortaro.safetymanager.SAFETYmanagerApp;
import ca.dortaro.safetymanager.data.PDFDocument;
import ca.dortaro.safetymanager.db.AcknowledgeableDocument;
import ca.dortaro.safetymanager.db.CameraEvent;
import ca.dortaro.safetymanager.db.Company;
import ca.dortaro.safetymanager.db.CompanyForm;
import ca.dortaro.safetymanager.db.FormCompletion;
import ca.dortaro.safetymanager.db.LibraryEntry;
import ca.dortaro.safetymanager.db.Shapefile;
import ca.dortaro.safetymanager.db.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.FilenameUtils;

public class FileHelper
{
	/**
	 * Attempts to identify the mime type of the given file and returns
	 * it's value
	 *
	 * @param f The file
	 * @return The mime type or null
	 */
	public static String getMimeType(File f)
	{
		if(f == null)
		{
			return null;
		}
		// A name without an extension gives "", which MimeTypeMap does not map, so the result is
		// null.
		String ext = FilenameUtils.getExtension(f.getName());
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		return mime.getMimeTypeFromExtension(ext);
	}

	/**
	 * Get the base folder found under the company folder, if the
	 * folder didn't exist prior, create it
	 *
	 * @return The file
	 */
	private static File getDefaultFolder()
	{
		User u = DataSource.getCurrentUser();

		// With no signed-in user, files go to the "company0" folder.
		int cid = u != null ? u.getCompanyId() : 0;
		File dir = SAFETYmanagerApp.getInstance().getDir("company" + cid, Context.MODE_PRIVATE);
		if(!dir.exists())
		{
			InsightHelper.trackTrace("FileHelper.getDefaultFolder: creating folder for company");
			if(!dir.mkdirs())
			{
				InsightHelper.trackTrace("FileHelper.getDefaultFolder: creation failed, storing in root");
				dir = SAFETYmanagerApp.getInstance().getDir("", Context.MODE_PRIVATE);
			}
		}
		return dir;
	}

	/**
	 * Get a folder of a given name found under the base dir and if
	 * it doesn't exist try to create it
	 *
	 * @param name The folder name
	 * @return The file location
	 */
	private static File getFolder(String name)
	{
		File f = new File(getDefaultFolder(), name);
		if(!f.exists())
		{
			InsightHelper.trackTrace("FileHelper.getFolder: creating subfolder " + name);
			if(!f.mkdirs())
			{
				InsightHelper.trackTrace("FileHelper.getFolder: subfolder " + name + " can't be created");
				// Falls back to the company folder itself, so files of this kind then sit directly
				// in the base folder.
				f = getDefaultFolder();
			}
		}
		return f;
	}

	/**
	 * Deletes all files from a base folder and any sub folders found
	 *
	 * @param base The base directory
	 */
	public static boolean deleteAll(final File base)
	{
		try
		{
			boolean success = true;
			if(base.isDirectory())
			{
				// Children go first because File.delete only removes empty directories. If
				// listFiles returns null, it throws, and this returns false.
				for (File child : base.listFiles())
				{
					success &= deleteAll(child);
				}
			}
			base.delete();

			return success;
		}
		catch (Exception ex)
		{
			return false;
		}
	}

	/**
	 * Deletes all files from the users company folder
	 */
	public static void clearFiles()
	{
		// Resolved on the calling thread, so the folder belongs to the user current at call time,
		// not when the task runs.
		final File f = getDefaultFolder();
		AsyncHelper.postToBackground(new Runnable() {
			@Override
			public void run() {
				try {
					ListHelper.ApplyFunctionWithResult<Boolean, File> apply = new ListHelper.ApplyFunctionWithResult<Boolean, File>() {
						@Override
						public Boolean call(final File base) {
							boolean success = true;
							if (base.isDirectory()) {
								for (File child : base.listFiles()) {
									// The non-short-circuit &= and & keep deleting the remaining
									// entries after one fails. The result is true only if
									// everything, including the company folder itself, was
									// removed.
									success &= call(child);
								}
							}
							boolean deleted = base.delete();
							return success & deleted;
						}
					};

					boolean delete = apply.call(f);
					if (!delete)
					{
						throw new Exception("No reason given");
					}
				} catch (Exception ex) {
					InsightHelper.trackEvent("FileHelper.clearFiles: deletion failed " + ex.getMessage());
				}
			}
		});
	}

	/**
	 * Copy a file to shared storage
	 *
	 * @param src The source file
	 * @param fn The destination filename
	 */
	public static File copyToShared(File src, String fn)
	{
		if((src != null) && (src.exists()))
		{
			File dstFolder = SAFETYmanagerApp.getInstance().getFilesDir();
			if(fn == null)
			{
				// A null name keeps the source file's name. An existing file with that name in the
				// files dir is overwritten.
				fn = src.getName();
			}
			File dst = new File(dstFolder, fn);
			if(copy(src, dst))
			{
				return dst;
			}
		}
		return null;
	}

	/**
	 * Create a file to import data to
	 *
	 * @param prefix The prefix
	 * @param extension The extension
	 * @return A file or null
	 */
	public static File createImportFile(String prefix, String extension)
	{
		File folder = SAFETYmanagerApp.getInstance().getExternalFilesDir(null);
		if(!folder.exists() && !folder.mkdirs())
		{
			return null;
		}

		try
		{
			// createTempFile needs a prefix of at least 3 characters; otherwise the exception here
			// yields null. A null extension becomes ".tmp".
			File f = File.createTempFile(prefix, extension, folder);
			return f;
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	/**
	 * Create a file to share data to an intent
	 *
	 * @param fn The file name
	 * @return A file or null
	 */
	public static File createSharedFile(String fn)
	{
		if(fn == null)
		{
			return null;
		}

		File folder = SAFETYmanagerApp.getInstance().getCacheDir();
		if(!folder.exists() && !folder.mkdirs())
		{
			return null;
		}

		try
		{
			// Only builds the path in the cache dir. Nothing is created on disk.
			File f = new File(folder, fn);
			return f;
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	/**
	 * Create and populate a file to share data to an intent
	 *
	 * @param src The source file to copy
	 * @return A file or null
	 */
	public static File createSharedFile(File src)
	{
		if(src == null)
		{
			return null;
		}

		File folder = SAFETYmanagerApp.getInstance().getCacheDir();
		if(!folder.exists() && !folder.mkdirs())
		{
			return null;
		}

		try
		{
			// The copy keeps the source name, so an earlier shared file with the same name is
			// overwritten.
			File dst = new File(folder, src.getName());

			if(copy(src, dst))
			{
				return dst;
			}
		}
		catch (Exception ex)
		{

		}

		return null;
	}

	/**
	 * Create a temporary file to share data to an intent
	 *
	 * @param fn The file name prefix
	 * @param ext The extension
	 * @return A file or null
	 */
	public static File createSharedFile(String fn, String ext)
	{
		File folder = SAFETYmanagerApp.getInstance().getCacheDir();
		if(!folder.exists() && !folder.mkdirs())
		{
			return null;
		}

		try
		{
			// Adds generated characters between prefix and extension, so repeated calls give
			// distinct files. A prefix shorter than 3 characters yields null.
			File f = File.createTempFile(fn, ext, folder);
			return f;
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	/**
	 * Gets the location to store camera media taken for a camera event
	 *
	 * @param evt The camera event to store
	 * @return The file to store the event at or null
	 */
	public static File getStorageLocation(CameraEvent evt)
	{
		if((evt == null) || (evt.getFilename() == null))
		{
			return null;
		}

		File f = getFolder("CameraEventMedia");
		if(!f.exists() && !f.mkdirs())
		{
			return null;
		}

		String ext = FilenameUtils.getExtension(evt.getFilename());
		// The hash gives a stable name per camera filename. The original extension is kept so the
		// file type can still be detected from the name.
		String name = HashHelper.Hash(evt.getFilename());
		File loc = new File(f, name + "." + ext);

		return loc;
	}

	/**
	 * Gets the location to store a PolicyDocument
	 *
	 * @param document The acknowledgeable document
	 * @return The file to be used for storage
	 */
	public static File getStorageLocation(AcknowledgeableDocument document)
	{
		if(document == null)
		{
			return null;
		}

		File folder = getFolder("PolicyDocs");
		if(!folder.exists() && !folder.mkdirs())
		{
			return null;
		}

		// One file per document id. A re-download with the same id replaces the previous file.
		String fn = "document" + document.getId()  + "." + FilenameUtils.getExtension(document.getAbsoluteFilename());
		File dst = new File(folder, fn);

		return dst;
	}

	/**
	 * Gets the folder to store the attachments of a PDF document
	 *
	 * @param document The PDF document
	 * @return The attachments folder or null
	 */
	public static File getAttachmentsLocation(PDFDocument document)
	{
		if(document == null)
		{
			return null;
		}

		return getAttachmentsLocation(document.getFilename());
	}

	/**
	 * Gets the folder to store the attachments of a document, named
	 * after the hash of the document path
	 *
	 * @param document The document path
	 * @return The attachments folder or null
	 */
	public static File getAttachmentsLocation(String document)
	{
		if(document == null)
		{
			return null;
		}

		// Unlike the other locations, this creates the folder, one per hash of the document path.
		File folder = new File(getFolder("Attachments"), HashHelper.Hash(document));
		if(!folder.exists() && !folder.mkdirs())
		{
			return null;
		}

		return folder;
	}

	/**
	 * Gets the location to store a Shapefile
	 *
	 * @param shp The shapefile
	 * @return The file to be used for storage
	 */
	public static File getStorageLocation(Shapefile shp)
	{
		if(shp == null)
		{
			return null;
		}

		if((shp.getURL() == null) || (shp.getURL().isEmpty()))
		{
			return null;
		}

		File f = getFolder("Shapefiles");
		if(!f.exists() && !f.mkdirs())
		{
			return null;
		}

		// The URL is treated as a relative path under Shapefiles. Null is returned if it resolves
		// outside that folder.
		File dst = resolveInFolder(f, shp.getURL());

		return dst;
	}

	/**
	 * Get the location to store a library entry
	 *
	 * @param entry The library entry
	 * @return The file location to store the library entry
	 */
	public static File getStorageLocation(LibraryEntry entry)
	{
		File dst = null;

		if((entry == null) || (entry.getFolder() == null))
		{
			return null;
		}

		File folder = getFolder("Library");
		if(!folder.exists() && !folder.mkdirs())
		{
			return null;
		}

		// The folder name is included so equal filenames in different library folders get
		// different hashes.
		String name = HashHelper.Hash(entry.getFolder().getName() +
				entry.getFilename());

		dst = new File(folder, name + "." + FilenameUtils.getExtension(entry.getFilename()));

		return dst;
	}

	/**
	 * Get the location to store a company form by url
	 *
	 * @param entry The form
	 * @return The file location to store the template
	 */
	public static File getStorageLocation(CompanyForm entry)
	{
		if(entry == null)
		{
			return null;
		}

		File folder = getFolder("Templates");
		if(!folder.exists() && !folder.mkdirs())
		{
			return null;
		}

		if(entry.getUrl() != null)
		{
			// The URL takes precedence. The numeric id is used only when no URL is set.
			return resolveInFolder(folder, entry.getUrl());
		}
		else
		{
			return new File(folder, Integer.toString(entry.getId()));
		}
	}

	/**
	 * Get the location to store a completed form with unique name
	 *
	 * @param entry The completed form
	 * @return The file location to store the completed form
	 */
	public static File getStorageLocation(FormCompletion entry)
	{
		File dst = null;

		if(entry == null)
		{
			return null;
		}

		File folder = getFolder("CompletedForms");
		if(!folder.exists() && !folder.mkdirs())
		{
			return null;
		}

		// URL first, then unique key. With neither, null is returned.
		if(entry.getURL() != null)
		{
			return resolveInFolder(folder, entry.getURL());
		}
		if(entry.getUniqueKey() != null)
		{
			return resolveInFolder(folder, entry.getUniqueKey());
		}
		return dst;
	}

	/**
	 * Get the location to store signatures given a user
	 *
	 * @return The file location to store the signatures
	 */
	public static File getSignatureStore()
	{
		User u = DataSource.getCurrentUser();
		String fn = (u == null) ? "user_0" : "user_" + u.getId();

		File f = getFolder("Signatures");
		File sig = new File(f, fn);
		// Without a per-user subfolder, signatures are stored directly in the shared Signatures
		// folder.
		if(!sig.exists() && !sig.mkdirs())
		{
			sig = f;
		}

		return sig;
	}

	/**
	 * Copies a source file to a destination folder
	 *
	 * @param src The source file
	 * @param dst The destination folder
	 * @return The new file
	 */
	public static File copyToFolder(File src, File dst)
	{
		if((dst == null) || (!dst.isDirectory()))
		{
			return null;
		}

		if(src == null)
		{
			return null;
		}

		// Keeps the source name and overwrites any same-named file in dst.
		File f = new File(dst, src.getName());
		if(copy(src, f))
		{
			return f;
		}
		return null;
	}

	/**
	 * Copies a file from a src to dst
	 *
	 * @param src The src
	 * @param dst The dst
	 * @return True if successful, false otherwise
	 */
	public static boolean copy(File src, File dst)
	{
		if(!src.exists())
		{
			return false;
		}
		if(!src.canRead())
		{
			return false;
		}

		try
		{
			InputStream in = new FileInputStream(src);
			// Ownership of the stream passes to copy(InputStream, File), which closes it on every
			// path.
			return copy(in, dst);
		}
		catch (Exception ex)
		{
			return false;
		}
	}

	/**
	 * Copies all the data from the input stream and writes it to the dst
	 *
	 * @param in The input stream
	 * @param dst The dst file
	 * @return True if successful, false otherwise
	 */
	public static boolean copy(InputStream in, File dst)
	{
		boolean success = false;
		OutputStream out = null;
		try
		{
			out = new FileOutputStream(dst);

			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of stream, and 0 never happens with a non-empty buffer, so >
			// 0 ends the loop only at the end.
			while ((len = in.read(buf)) > 0)
			{
				out.write(buf, 0, len);
			}
			in.close();
			in = null;

			// write the output file
			out.close();
			// Nulling after close keeps the cleanup below from closing a stream twice. The
			// caller's input stream is closed even on failure.
			out = null;
			success = true;
		}
		catch (Exception ex)
		{
			InsightHelper.trackEvent("LibraryEntry copying error: " + ex.getMessage());
		}

		// Close whatever is still open after a failure
		try
		{
			if(in != null)
			{
				in.close();
			}
			if(out != null)
			{
				out.close();
			}
		}
		catch (Exception ex)
		{

		}

		return success;
	}

	/**
	 * Get the location to store the company logo
	 *
	 * @param c The company
	 * @return The file location to store the logo
	 */
	public static File getLogoLocation(Company c)
	{
		File folder = getLogoFolder();
		if((folder == null) || (c == null))
		{
			return null;
		}
		String ext = FilenameUtils.getExtension(c.getLogoUrl());
		return new File(folder, "logo." + ext);
	}

	/**
	 * Get the location to store the partner logo
	 *
	 * @param c The company
	 * @return The file location to store the partner logo
	 */
	public static File getPartnerLogoLocation(Company c)
	{
		File folder = getLogoFolder();
		if((folder == null) || (c == null))
		{
			return null;
		}
		String ext = FilenameUtils.getExtension(c.getPartnerLogoUrl());
		return new File(folder, "partner." + ext);
	}

	/**
	 * Get the location to store a user photo
	 *
	 * @param u The user
	 * @return The file location to store the photo
	 */
	public static File getPhotoLocation(User u)
	{
		File folder = getFolder("photos");
		if((folder == null) || (u == null))
		{
			return null;
		}
		if(u.getPhotoUrl() == null)
		{
			return null;
		}
		String ext = FilenameUtils.getExtension(u.getPhotoUrl());
		if((ext == null) || ext.isEmpty())
		{
			ext = "jpg";
		}
		return new File(folder, "photo_" + u.getId() + "." + ext);
	}

	/**
	 * Get the location to store the logos
	 *
	 * @return The logo folder
	 */
	private static File getLogoFolder()
	{
		return getFolder("logos");
	}

	/**
	 * Resolve a file name under a folder, making sure the result
	 * stays within that folder
	 *
	 * @param folder The folder
	 * @param name The file name
	 * @return The file or null if it lies outside the folder
	 */
	private static File resolveInFolder(File folder, String name)
	{
		try
		{
			File f = new File(folder, name);
			String base = folder.getCanonicalPath();
			String path = f.getCanonicalPath();
			// Canonical paths resolve ".." and symlinks, e.g. "../x" resolves outside and yields
			// null. Appending the separator also rejects the folder itself and siblings such as
			// "Templates2".
			if(path.startsWith(base + File.separator))
			{
				return f;
			}
		}
		catch (IOException ex)
		{

		}
		return null;
	}
}
