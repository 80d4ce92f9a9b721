/*
 * Base activity that turns the runtime camera permission result into calls to subclass hooks.
 * onRequestPermissionsResult filters by its own request code and finds the CAMERA entry. A grant
 * calls onCameraAllowed, while a denial either shows a rationale dialog or calls
 * onCameraForbidden. Choosing yes in the dialog requests the permission again, so the answer
 * re-enters onRequestPermissionsResult.
 */
package ca.dortaro.safetymanager.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import ca.dortaro.safetymanager.R;

public abstract class CameraActivity extends AppCompatActivity
{
    /**
     * Results are handled only when they carry this code, so any camera request meant to reach
     * these hooks must use it.
     */
    public static final int CAMERA_REQUEST_PERMISSIONS_CODE = 2323;

    /**
     * Override point indicating when the camera is allowed to use.
     */
    protected abstract void onCameraAllowed();

    /**
     * Override point indicating when the camera was forbidden.
     * To obtain documentation on why the camera needs enabled, override getCameraReason.
     */
    protected abstract void onCameraForbidden();

    /**
     * Override to provide a response for why the camera is being requested.
     */
    protected abstract String getCameraReason();

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_REQUEST_PERMISSIONS_CODE)
        {
            // Missing or empty result arrays are treated as a denial rather than ignored.
            if (permissions == null || grantResults == null || grantResults.length == 0)
            {
                onCameraForbidden();
            }
            else
            {
                // Walks both arrays only as far as the shorter one and stops at the first CAMERA
                // entry. If no entry is CAMERA, no hook is called.
                for (int i = 0; i < Math.min(grantResults.length, permissions.length); i++)
                {
                    if (Manifest.permission.CAMERA.equals(permissions[i]))
                    {
                        handleCameraGrantResult(grantResults[i]);
                        return;
                    }
                }
            }
        }
    }

    private void handleCameraGrantResult(int grantResult)
    {
        if (grantResult == PackageManager.PERMISSION_GRANTED)
        {
            onCameraAllowed();
        }
        else
        {
            // shouldShowRequestPermissionRationale and requestPermissions on the activity exist
            // from API 23, so older versions go straight to onCameraForbidden. The rationale
            // dialog appears only when the system says one should be shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(Manifest.permission.CAMERA))
            {
                new AlertDialog.Builder(this)
                        .setMessage(getCameraReason())
                        .setPositiveButton(R.string.yesPrompt, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Asks again with the same code, so the new answer comes back
                                // through onRequestPermissionsResult.
                                requestPermissions(new String[] {Manifest.permission.CAMERA}, CAMERA_REQUEST_PERMISSIONS_CODE);
                            }
                        })
                        .setNegativeButton(R.string.noPrompt, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                onCameraForbidden();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener()
                        {
                            // Dismissing the dialog without choosing a button counts as a refusal,
                            // the same as the negative button.
                            @Override
                            public void onCancel(DialogInterface dialog)
                            {
                                onCameraForbidden();
                            }
                        })
                        .show();
            }
            else
            {
                onCameraForbidden();
            }
        }
    }
}
