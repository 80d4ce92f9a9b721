/*
 * Hands files to other apps through a FileProvider content URI. viewFile and sendFile first place
 * a copy in the shared area, then call viewSharedFile or sendSharedFile. Those build the intent
 * from the application context and report failures by logging and returning false.
 */
package ca.dortaro.safetymanager.helpers;

import android.content.Context;
import android.content.Intent;

import ca.dortaro.safetymanager.SAFETYmanagerApp;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public class ShareHelper {


  // Copies the file to the shared area (removed when the VM exits) and opens it in a viewer app.
  public static boolean viewFile(File file) {
    if (file == null) return false;

    File sharedFile = FileHelper.createSharedFile(file);

    if (sharedFile != null) {
      // The copy is kept while the app runs, because the viewer opens it after this method has
      // returned.
      sharedFile.deleteOnExit();
      return viewSharedFile(sharedFile);
    }

    InsightHelper.trackTrace("ShareHelper.viewFile: can't create shared file");
    return false;
  }

  public static boolean viewSharedFile(File sharedFile) {
    if (sharedFile == null) return false;

    Context context = SAFETYmanagerApp.getInstance();

    String mimeType = FileHelper.getMimeType(sharedFile);

    try {
      if (context == null) return false;
      // Unknown types fall back to the generic binary type.
      if (mimeType == null) mimeType = "application/octet-stream";

      Intent intent = new Intent(Intent.ACTION_VIEW);
      // Lets the receiving app read the content URI without holding its own storage permission.
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

      // the provider authority is given explicitly
      intent.setDataAndType(FileProvider.getUriForFile(context, "ca.dortaro.safetymanager.helpers.FileProvider", sharedFile), mimeType);
      // Required because the context is the application, not an activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } catch (Exception e) {
      InsightHelper.trackTrace("ShareHelper.viewSharedFile exception: " + e.getMessage());
      return false;
    }
    return true;
  }

  public static boolean sendSharedFile(final File sharedFile) {

    Context context = SAFETYmanagerApp.getInstance();

    if (context != null && sharedFile != null) {
      try {

        // ACTION_SEND supports attachments, ACTION_SENDTO does not.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The stream is always labelled as PDF, whatever the file holds.
        emailIntent.setTypeAndNormalize("application/pdf");
        emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "ca.dortaro.safetymanager.helpers.FileProvider", sharedFile));
        context.startActivity(emailIntent);
        sharedFile.deleteOnExit();
      } catch (Exception e) {
        InsightHelper.trackEvent("PDFHelper.emailPDF: exception while sending to email: " + e.getMessage());
        return false;
      }
    } else {
      return false;
    }

    return true;
  }

  public static boolean sendFile(final File attachFile) {
    if (attachFile == null) return false;

    // For report.pdf the suffix is .pdf; a name without an extension gets no suffix.
    String attachmentExtension = FilenameUtils.getExtension(attachFile.getName());
    if (attachmentExtension == null || attachmentExtension.isEmpty())
      attachmentExtension = "";
    else
      attachmentExtension = "." + attachmentExtension;
    File sharedFile = FileHelper.createSharedFile("attachment", attachmentExtension);
    if (FileHelper.copy(attachFile, sharedFile))
      return sendSharedFile(sharedFile);
    else {
      InsightHelper.trackTrace("ShareHelper.sendFile: can't create shared file");
      return false;
    }
  }
}
