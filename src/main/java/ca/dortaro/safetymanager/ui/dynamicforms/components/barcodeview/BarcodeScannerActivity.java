/*
 * Runs a full-screen ZXing camera scanner and returns the first non-empty scanned text to the
 * caller, tagged with the field name it received in its launch intent. onStart asks for camera
 * permission or checks that the device has a camera. onResume starts the camera only once
 * permission is granted, and onPause stops it. A decoded http or https URI is not returned
 * directly: a dialog lets the user pick either its last path segment or its whole path. Cancelling
 * that dialog goes back to scanning.
 */
package ca.dortaro.safetymanager.ui.dynamicforms.components.barcodeview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.helpers.PermissionHelper;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * BarcodeScannerActivity: Displays a scanner view. Once a code is scanned it is returned as the
 * activity result together with the associated field name.
 */
public class BarcodeScannerActivity extends Activity implements ZXingScannerView.ResultHandler, ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Result extra key holding the scanned or chosen value.
     */
    public static final String BAR_CODE_SCANNER_CODE = "CODE";
    /**
     * Used both as the launch extra and as the result extra, so the field name travels from the
     * caller to this activity and back.
     */
    public static final String BARCODE_FIELD_NAME = "FIELD_NAME";
    private ZXingScannerView mScannerView;
    Context context;
    String fieldName;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result or any answer other than a granted first permission closes the scanner;
        // the request code is not checked.
        if(grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        mScannerView = new ZXingScannerView(this);
        //get the name of the field
        if (getIntent().hasExtra(BARCODE_FIELD_NAME)) {
            fieldName = getIntent().getStringExtra(BARCODE_FIELD_NAME);
        }

        setContentView(mScannerView);
        // Result code 1 is set up front with no data, so leaving without a scan returns code 1 and
        // a null intent, which BarcodeView.onBarcodeActivityResult ignores.
        setResult(1, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PackageManager pm = getPackageManager();
        int permCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permCheck != PackageManager.PERMISSION_GRANTED) {
            String[] perms = {Manifest.permission.CAMERA};
            // The camera is requested with request code 0 and an explanation string; the answer
            // arrives in onRequestPermissionsResult.
            PermissionHelper.requestPermissionsFromActivity(this, perms, R.string.messageExplainBarcode, 0);
        }else {
            // Only reached when permission is already granted. If the device has neither a rear
            // nor a front camera, a dialog explains this and finishes the activity when dismissed.
            if (!(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT))) {
                //device doesn't support a camera
                AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage(R.string.messageNoCamera).setNeutralButton(R.string.actionDismiss, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BarcodeScannerActivity.this.finish();
                    }
                }).create();
                alertDialog.show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Request a camera resource for the activity
        int cameraPerm = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // The camera starts only with permission, and this activity is registered to receive the
        // decoded result.
        if (cameraPerm == PackageManager.PERMISSION_GRANTED) {
            mScannerView.setResultHandler(this);
            mScannerView.startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Release the camera for other applications
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        String resultString = result.getText();
        // A null or empty decode produces no result; the preview is resumed so scanning carries
        // on.
        if (resultString != null && !resultString.isEmpty()) {
            String lastValue = null;
            Uri resultUri = Uri.parse(resultString);
            //if the code is a URI
            if (resultUri.isAbsolute() && resultUri.getScheme().toLowerCase().startsWith("http")) {

                lastValue = resultUri.getLastPathSegment();
                launchCodeChooserDialog(new CharSequence[]{lastValue, resultUri.getPath()});

            }else {
                // Any other text, such as a plain product code, is returned unchanged.
                Intent resultIntent = new Intent();
                resultIntent.putExtra(BAR_CODE_SCANNER_CODE, resultString);
                resultIntent.putExtra(BARCODE_FIELD_NAME, fieldName);
                setResult(1, resultIntent);
                finish();
            }
        }else {
            //resume scanning
            mScannerView.resumeCameraPreview(this);
        }
    }

    /**
     * Picking an item returns that item with the field name and closes the activity, while
     * cancelling restarts the camera preview and leaves the scanner open.
     */
    private void launchCodeChooserDialog(final CharSequence[] items) {
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(R.string.scanBarcodeName)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra(BAR_CODE_SCANNER_CODE, items[which]);
                        resultIntent.putExtra(BARCODE_FIELD_NAME, fieldName);
                        setResult(1,resultIntent);
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                            //resume scanning if user cancel dialog
                        mScannerView.resumeCameraPreview(BarcodeScannerActivity.this);
                    }
                })
                .setCancelable(true)
                .show();
    }
}
