/*
 * Builds an alert dialog and returns it without showing it, so the caller must call show(). The
 * content depends on NetworkHelper. If the network is accessible, the message says large data is
 * not allowed and adds an Open Settings button. If not, only the network-unavailable message and
 * an Okay button are shown. Both messages come from string resources, while the button labels are
 * fixed English text.
 */
package ca.dortaro.safetymanager.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.ui.SettingsActivity;

public class AlertHelper
{
    public static AlertDialog showNetworkNeeded(final Context ctx)
    {
        if(NetworkHelper.getInstance().isNetworkAccessible())
        {
            // The network is available.
            return new AlertDialog.Builder(ctx)
                    .setMessage(ObjectHelper.getStringResource(R.string.largeDataNotAllowed))
                    .setNeutralButton("Okay", null)
                    .setPositiveButton("Open Settings", new DialogInterface.OnClickListener(){

                        // Uses the ctx captured from the outer call, so SettingsActivity is
                        // started from the same context that built the dialog.
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            ctx.startActivity(new Intent(ctx, SettingsActivity.class));
                        }
                    })
                    .create();
        }
        else
        {
            // The network is not available.
            return new AlertDialog.Builder(ctx)
                    .setMessage(ObjectHelper.getStringResource(R.string.networkNotAvailable))
                    .setNeutralButton("Okay", null)
                    .create();
        }
    }
}
