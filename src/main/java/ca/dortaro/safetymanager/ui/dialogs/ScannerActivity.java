package ca.dortaro.safetymanager.ui.dialogs;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.SAFETYmanagerApp;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.PermissionHelper;
import ca.dortaro.safetymanager.helpers.ViewHelper;
import ca.dortaro.safetymanager.ui.SAFETYmanagerActivity;

import com.google.zxing.Result;

import java.util.Collection;
import java.util.regex.Pattern;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scanner Activity which allows a user to scan and parse a barcode (Asset) and/or QR code (URL).
 *
 */
public class ScannerActivity extends SAFETYmanagerActivity implements ZXingScannerView.ResultHandler {

    /**
     * Interface to implement to both be notified when a barcode is recognized and to allow the inserting of additional
     * actions.
     *
     */
    public interface BarcodeRecognizedNotification {
        void barcodeRecognized(ScannerActivity activity, String code, BarcodeCallback barcodeCallback);
    }

    /**
     * Interface that allows providing additional actions for our call back.
     *
     */
    public interface BarcodeCallback {
        void provideActions(Collection<BarcodeAction> actions);
    }

    /**
     * Provides a specific callback action.
     *
     */
    public static class BarcodeAction {
        public String label     = "";
        public Runnable action  = null;
    }

    /**
     * Custom Return Code for Scanner Action.
     *
     */
    public static final int RESULT_DO_ACTION = 2;

    /**
     * The two extras returned by the Intent.
     */
    public static final String EXTRA_SCANNED_CODE = ScannerActivity.class.getCanonicalName() + ".EXTRA_SCANNED_CODE";
    /**
     * The key ends in ".EXTRA_URL", not the field name, so callers must read it through this
     * constant.
     */
    public static final String EXTRA_SCANNED_URL = ScannerActivity.class.getCanonicalName() + ".EXTRA_URL";

    /**
     * Extras allowing the Intent to pass a resource ID for overriding gui elements. By default, the GUI will be
     * showing an "Create Form" button with the Asset name detected.
     */
    private static final String EXTRA_ACTION_LABEL_ID = ScannerActivity.class.getCanonicalName() + ".EXTRA_ACTION_LABEL_ID";
    /**
     * These are private, so the labels can only be set through createStartupIntent.
     */
    private static final String EXTRA_VALUE_LABEL_ID = ScannerActivity.class.getCanonicalName() + ".EXTRA_VALUE_LABEL_ID";

    /**
     * Initial Scanner View.
     */
    ZXingScannerView mScannerView = null;

    /**
     * Local session data store.
     */
    DataSource.DataStore data = null;

    /**
     * Our regular expressions used to detect SAFETYmanager specific URLs.
     */
    private static final Pattern assetRegex = Pattern
            .compile("http.?://[^/?]+/api/CMMSAPI/GetAssetDetailBySN/([^/?]+)/([^/?]+)");
    private static final Pattern userRegex = Pattern.compile("http.?://[^/?]+/api/UserAPI/[^/?]+/([^/?]+)/([^/?]+)");

    /**
     * Current Values for the asset being tracked.
     */
    String asset = null;
    String url = null;
    private BarcodeRecognizedNotification barcodeHandler = null;

    /**
     * Current UI views
     */
    TextView txtURL     = null;
    TextView txtAsset   = null;

    Button cmdRescan    = null;
    Button cmdURL       = null;
    Button cmdAsset     = null;

    ViewGroup sectionScanActions    = null;
    ViewGroup sectionScanURL        = null;
    ViewGroup sectionScanNewForm    = null;

    /**
     * Factory useful to create a proper intent that is setup with the correct extras.
     * @param ctx the startup context
     * @param labelIdAction the resource ID of the button to show (default: Create Form).
     * @param labelIdValue the resource ID of the value label (default: Asset).
     * @return an intent ready to be used to start the scanner.
     */
    public static Intent createStartupIntent(Context ctx, int labelIdAction, int labelIdValue) {
        Intent i = new Intent(ctx, ScannerActivity.class);

        i.putExtra(EXTRA_ACTION_LABEL_ID, labelIdAction);
        i.putExtra(EXTRA_VALUE_LABEL_ID, labelIdValue);

        return i;
    }

    /**
     * Camera permission request result processing.
     *
     * @param requestCode   the request that was triggered
     * @param permissions   the permission requested
     * @param grantResults  the results obtained
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           final @NonNull int[] grantResults) {
        // If our request was cancelled ignore it.
        if (permissions.length == 0 || grantResults.length == 0) {
           // Empty arrays mean the permission request was interrupted. Nothing changes, so the
           // request can be made again.
           return;
        }

        // Got permission, start the camera view. Otherwise, warn the user that the permissions are not granted and
        // we will close the activity.
        if (Manifest.permission.CAMERA.contentEquals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only the first entry is examined because onStart requests CAMERA alone.
            startCameraIfNeeded();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.messageNoCamera)
                    .setNeutralButton(R.string.actionDismiss, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ScannerActivity.this.finish();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Starts the camera if a result is not already being displayed.
     */
    private void startCameraIfNeeded() {
        // The rescan button's visibility stands for "a result is on screen". While it is visible
        // the camera is not restarted, so resume and permission callbacks do not replace a
        // displayed result.
        if (cmdRescan.getVisibility() != View.VISIBLE) {
            mScannerView.startCamera();
        }
    }

    /**
     * Tries to query for permissions. Will close the activity if no camera can be found.
     */
    @Override
    protected void onStart() {
        super.onStart();

        PackageManager manager = SAFETYmanagerApp.getInstance().getPackageManager();

        // Invoke the user to allow access to the camera, otherwise close the activity.
        if (!PermissionHelper.hasPermission(Manifest.permission.CAMERA)) {
            PermissionHelper.requestPermissionsFromActivity(this, new String[] {Manifest.permission.CAMERA}, R.string.messageExplainBarcode, 0);
        } else if (!manager.hasSystemFeature(PackageManager.FEATURE_CAMERA) && !manager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            // Reached only when camera permission is already held but the device reports neither a
            // back nor a front camera.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.messageNoCamera)
                    .setNeutralButton(R.string.actionDismiss, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ScannerActivity.this.finish();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Resumes the scanning view.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Register ourselves as a handler for scan results.
        mScannerView.setResultHandler(this);

        // Start camera on resume if we have permission.
        if (PermissionHelper.hasPermission(Manifest.permission.CAMERA)) {
            startCameraIfNeeded();
        }
    }

    /**
     * Called when the activity is minimized or closed. We stop the camera there.
     */
    @Override
    protected void onPause() {
        // The camera is released on every pause and restarted in onResume when permission is held.
        super.onPause();

        // Pause the camera.
        mScannerView.stopCamera();
    }

    /**
     * Handles the barcode result.
     *
     * @param result the recognized text.
     */
    @Override
    public void handleResult(Result result) {
        // The scanner view delivers one result and then holds the preview. Scanning resumes only
        // through resumeCameraPreview, which is called here for an empty text or later by the
        // rescan button.
        String text = result.getText();

        // If a result was returned extract our URL and asset components.
        if (text != null && !text.isEmpty()) {

            // Show our result panes, along with our re-scan button.
            if (sectionScanActions != null) {
                sectionScanActions.setVisibility(View.VISIBLE);
            }

            // Try to parse our resulting text as an URL. If it presents as an URI, extract the url info, otherwise
            // just store the text.
            Uri uri = Uri.parse(text);
            if (uri.isAbsolute() && uri.getScheme().toLowerCase().startsWith("http")) {
                url = text;
                asset = uri.getLastPathSegment();

                if (sectionScanURL != null) {
                    sectionScanURL.setVisibility(View.VISIBLE);
                }
            } else {
                // Cleared so a URL from an earlier scan is not returned together with a plain
                // code.
                url = null;
                asset = text;

                if (sectionScanURL != null) {
                    sectionScanURL.setVisibility(View.GONE);
                }
            }

            if (sectionScanNewForm != null) {
                sectionScanNewForm.setVisibility(View.VISIBLE);
            }

            // Set our text views to the proper asset name and URL.
            if (txtURL != null) {
                txtURL.setText(url != null ? url : "");
            }

            if (txtAsset != null) {
                txtAsset.setText(asset != null ? asset : "");
            }
        } else {
            // start scanning again.
            mScannerView.resumeCameraPreview(this);

            // reset URL
            url = null;
            asset = null;
        }
    }

    /**
     * Cleans up everything and close the data store.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (data != null) {
            data.close();
        }
    }

    /**
     * Initializes the view.
     *
     * @param savedInstanceState the saved instance state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // we create the current data store.
        data = new DataSource.DataStore();

        // Setup the GUI view.
        setContentView(R.layout.activity_scanner);

        FrameLayout frameContent = ViewHelper.safeFindViewOfType(this, R.id.frameContent, FrameLayout.class);

        sectionScanActions = ViewHelper.safeFindViewOfType(this, R.id.sectionScanActions, ViewGroup.class);
        TextView txtAssetLabel = ViewHelper.safeFindViewOfType(this, R.id.txtAssetLabel, TextView.class);
        txtURL = ViewHelper.safeFindViewOfType(this, R.id.txtURL, TextView.class);
        sectionScanURL = ViewHelper.safeFindViewOfType(this, R.id.sectionOpenURL, ViewGroup.class);
        txtAsset = ViewHelper.safeFindViewOfType(this, R.id.txtAsset, TextView.class);
        sectionScanNewForm = ViewHelper.safeFindViewOfType(this, R.id.sectionNewForm, ViewGroup.class);

        cmdAsset = ViewHelper.safeFindViewOfType(this, R.id.cmdAsset, Button.class);
        cmdRescan = ViewHelper.safeFindViewOfType(this, R.id.cmdRescan, Button.class);

        // If we have extras stored to pre-configure or our local context.
        if (intent != null) {
            if (intent.hasExtra(EXTRA_ACTION_LABEL_ID)) {
                // hasExtra was already checked, so the default applies only when the stored value
                // is not an int.
                int resId = intent.getIntExtra(EXTRA_ACTION_LABEL_ID, R.string.createFormFromAsset);

                if (cmdAsset != null) {
                    cmdAsset.setText(resId);
                }
            }

            if (intent.hasExtra(EXTRA_VALUE_LABEL_ID)) {
                int resId = intent.getIntExtra(EXTRA_VALUE_LABEL_ID, R.string.assetRecognizedLabel);

                if (txtAssetLabel != null) {
                    txtAssetLabel.setText(resId);
                }
            }
        }

        // Setup our listeners. If no scan is done, coded will be null, we then have to handle this case.
        if (cmdAsset != null) {
            // Extras are added only when non-null, so a receiver must check for each key; with no
            // scan the intent carries neither. The result code is RESULT_DO_ACTION, not RESULT_OK.
            cmdAsset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();

                    // setup our intent with our barcode/asset/URL.
                    if (url != null) {
                        intent.putExtra(EXTRA_SCANNED_URL, url);
                    }

                    if (asset != null) {
                        intent.putExtra(EXTRA_SCANNED_CODE, asset);
                    }

                    // Setup our activity result and close it.
                    setResult(RESULT_DO_ACTION, intent);
                    finish();
                }
            });
        }

        // Setup our re-scan button.
        if (cmdRescan != null) {
            // url and asset are not reset here. They keep the last scan until the next result
            // replaces them, so the action button still returns the previous values.
            cmdRescan.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Hide all of our action buttons and restart the camera view.
                    if (sectionScanActions != null) {
                        sectionScanActions.setVisibility(View.GONE);
                    }

                    if (sectionScanNewForm != null) {
                        sectionScanNewForm.setVisibility(View.GONE);
                    }

                    if (sectionScanURL != null) {
                        sectionScanURL.setVisibility(View.GONE);
                    }

                    // Resume the camera if needed (i.e. enabled)
                    mScannerView.resumeCameraPreview(ScannerActivity.this);
                }
            });
        }

        // Setup our URL button to open it in a browser if available.
        cmdURL = ViewHelper.safeFindViewOfType(this, R.id.cmdURL, Button.class);
        if (cmdURL != null) {
            cmdURL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (url != null) {
                        try {
                            // ACTION_VIEW throws when no app can handle the URL. The exception is
                            // caught and reported with a toast instead of ending the activity.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            Toast.makeText(ScannerActivity.this, "No browser available", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

        // If a frame for the content is supplied we use it to also insert our camera preview.
        if (frameContent != null) {
            // The scanner view exists only when the layout provides frameContent.
            mScannerView = new ZXingScannerView(this);
            mScannerView.setAutoFocus(true);

            frameContent.addView(mScannerView);

            mScannerView.startCamera();
        }

        // Setup "Close" (up) toolbar button.
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Closes the view if the user presses "up".
     *
     * @return always false since we immediately close the activity on up press.
     */
    @Override
    public boolean onSupportNavigateUp() {
        // Back finishes the activity without calling setResult, so the caller gets
        // RESULT_CANCELED. The return value has no effect once the activity is finishing.
        super.onBackPressed();

        return false;
    }
}
