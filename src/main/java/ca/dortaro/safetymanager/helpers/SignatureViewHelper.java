/*
 * Starts signature capture from the UI. One path is a chooser between the current user's stored
 * signatures and a drawn signature. The other is a camera flow that photographs a signature into a
 * shared temporary file. The photo methods create the file, return it to the caller and launch
 * capture with the given request code, so the caller reads the file when the activity gets its
 * result back. The context passed in must be the hosting activity, because it is cast to Activity
 * or FragmentActivity.
 */
package ca.dortaro.safetymanager.helpers;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.db.User;
import ca.dortaro.safetymanager.ui.CameraActivity;
import ca.dortaro.safetymanager.ui.dialogs.SignatureListFragmentDialog;
import ca.dortaro.safetymanager.ui.pdf.SignatureFragment;

import java.io.File;

public class SignatureViewHelper {

  public static void SignatureViewDialog(final Context context, final SignatureFragment.Listener signatureFragmentListener, final SignatureListFragmentDialog.Listener signatureListListener, DialogInterface.OnClickListener signatureListDialogNegativeButton) {
    // Opens the drawing fragment; used both when there is no user and when the second item is
    // picked.
    Runnable signatureDialogCreate = new Runnable() {
      @Override
      public void run() {
        SignatureFragment sf = new SignatureFragment();
        sf.show((((FragmentActivity) context).getSupportFragmentManager()), "Signature");
        sf.addListener(signatureFragmentListener);
      }

    };

    User currentUser = DataSource.getCurrentUser();

    // Without a current user there are no stored signatures to list, so the drawing fragment opens
    // directly.
    if (currentUser == null) {
      InsightHelper.trackTrace("SM_PDFLayoutView: signature field selected, current user is null");
      signatureDialogCreate.run();
    } else {
      new AlertDialog.Builder(context)
          .setTitle(R.string.pdfFieldSignaturePhotoTitle)
          .setCancelable(true)
          .setSingleChoiceItems(new CharSequence[]{currentUser.getFullName(), ObjectHelper.getStringResource(R.string.pdfFieldSignatureUnknown)}, -1, new DialogInterface.OnClickListener() {  // -1 means none of these
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // The dialog is closed before the next fragment opens, because a single-choice list
              // does not close by itself.
              dialog.dismiss();

              if (which == 0) {
                // current user: choose from the stored signatures
                SignatureListFragmentDialog sf = new SignatureListFragmentDialog();
                sf.addListener(signatureListListener);
                sf.show((((FragmentActivity) context).getSupportFragmentManager()), "SignatureList");
              } else {
                signatureDialogCreate.run();
              }
            }
          })
          .setNegativeButton(R.string.actionCancel, signatureListDialogNegativeButton)
          .create().show();
    }
  }

  private static void signatureViewGetPhoto(final Context context, final int requestCode, File sharingTempFile) {
    // Without a usable temp file the camera has nowhere to write, so nothing is launched.
    if(sharingTempFile == null || !sharingTempFile.exists()) return;

    PackageManager packageManager = context.getPackageManager();
    // Devices with neither a back nor a front camera stop here silently.
    if(!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA) && !packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) return;

    Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // The camera app writes the full image to this URI instead of returning a thumbnail.
    photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, androidx.core.content.FileProvider.getUriForFile(context, FileProvider.class.getCanonicalName(), sharingTempFile));

    // Runtime permission checks exist only from Android M; older versions grant permissions at
    // install.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      Activity currentActivity = (Activity)context;
      int cp = currentActivity.checkSelfPermission(Manifest.permission.CAMERA);
      if(cp != PackageManager.PERMISSION_GRANTED) {
        // The activity's permission callback receives CAMERA_REQUEST_PERMISSIONS_CODE as the
        // request code.
        currentActivity.requestPermissions(new String[]{Manifest.permission.CAMERA}, CameraActivity.CAMERA_REQUEST_PERMISSIONS_CODE);

        return; // ask for permission; the photo is not taken on this pass
      }
    }
    if (photoIntent.resolveActivity(packageManager) != null) {
      ((Activity)context).startActivityForResult(photoIntent, requestCode);
    } else {
      // No app can handle capture, so the error is shown and the unused temp file is removed.
      new androidx.appcompat.app.AlertDialog.Builder(context).setMessage(R.string.errorNoCamera).setTitle(R.string.errorTitle).setNeutralButton(R.string.actionDismiss, null).create().show();
      sharingTempFile.delete(); // delete shared dir file
    }
  }

  public static File signatureViewGetPhoto(final Context context, final int requestCode) {
    // The file is returned even when no capture was launched, so its presence does not mean a
    // photo was taken.
    File sharingTempFile = FileHelper.createSharedFile("image", ".jpg");
    signatureViewGetPhoto(context, requestCode, sharingTempFile);
    return sharingTempFile;
  }

  public static File signatureViewAddPhoto(final Context context, final int requestCode) {
    // The file is created before the user answers and is returned at once, even if they choose no.
    final File sharingTempFile = FileHelper.createSharedFile("image", ".jpg");

    new androidx.appcompat.app.AlertDialog.Builder(context)
        .setMessage(R.string.signatureAddPhoto)
        .setTitle(R.string.signatureAddPhotoTitle)
        .setPositiveButton(R.string.yesPrompt, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            signatureViewGetPhoto(context, requestCode, sharingTempFile);
          }
        })
        .setNegativeButton(R.string.noPrompt, null)
        .create().show();

    return sharingTempFile;
  }


}
