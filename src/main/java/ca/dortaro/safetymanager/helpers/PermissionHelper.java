/*
 * Checks and requests Android runtime permissions. hasPermission reads the grant state through the
 * application context. requestPermissionsFromActivity needs an Activity: it may first show an
 * explanation dialog, then issues the system request, whose result returns to that activity under
 * requestID.
 */
package ca.dortaro.safetymanager.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.SAFETYmanagerApp;

public class PermissionHelper {

    public static boolean hasPermission(final String permissionName) {
        return (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(SAFETYmanagerApp.getInstance().getApplicationContext(), permissionName));
    }

    public static void requestPermissionsFromActivity(final Activity src, final String[] permissionNames, int explainNeedResourceID, final int requestID) {

        // Null or empty input does nothing, so no request is made and no result callback will
        // arrive.
        if (src == null || permissionNames == null || permissionNames.length == 0) return;

        // show the explanation once if any of the permissions needs a rationale
        boolean showRationale = false;
        for (String permission : permissionNames) {
            // A single permission needing a rationale is enough to show the dialog for the whole
            // set.
            showRationale = showRationale || ActivityCompat.shouldShowRequestPermissionRationale(src, permission);
        }

        if (showRationale) {
            final DialogInterface.OnClickListener grantPermissionDismiss = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    ActivityCompat.requestPermissions(src, permissionNames, requestID);
                }
            };
            // The neutral button and cancelling (back or outside touch) both issue the request, so
            // it is made however the dialog closes.
            AlertDialog.Builder adb = new AlertDialog.Builder(src)
                    .setMessage(explainNeedResourceID)
                    .setTitle(R.string.titlePermissionNeeded)
                    .setNeutralButton(R.string.actionDismiss, grantPermissionDismiss)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialogInterface) {
                            ActivityCompat.requestPermissions(src, permissionNames, requestID);
                        }
                    });
            Dialog dialog = adb.create();
            dialog.show();
        } else {
            // No rationale is needed, so the request goes out at once.
            ActivityCompat.requestPermissions(src, permissionNames, requestID);
        }
    }

}
