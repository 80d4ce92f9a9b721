package ca.dortaro.safetymanager.ui.forms;

import static ca.dortaro.safetymanager.SignInHarness.started;
import static ca.dortaro.safetymanager.ui.forms.FormScreens.find;
import static ca.dortaro.safetymanager.ui.forms.FormScreens.text;
import static ca.dortaro.safetymanager.ui.forms.FormScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.SignInHarness;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.ui.dialogs.ScannerActivity;
import ca.dortaro.safetymanager.ui.mainmenu.MainMenuActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Scan an asset's bar code from the main menu and start a form for it. */
@RunWith(RobolectricTestRunner.class)
public class AssetScanTest {

    private MainMenuActivity menu;

    @Before
    public void signIn() throws Exception {
        SignInHarness.setUp("/backend/forms.json");
        menu = SignInHarness.signIn("dana").get();
    }

    @After
    public void signOut() {
        DataSource.Logout();
    }

    @Test
    public void aScannedAssetFillsTheNewForm() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        find(menu.getWindow().getDecorView(), withText(menu.getString(R.string.scanBarcodeName))).performClick();
        Intent scan = started(ScannerActivity.class);
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, scan).setup().get();
        // the camera reads the asset's bar code
        scanner.handleResult(new Result("SN-200", null, null, BarcodeFormat.CODE_128));
        scanner.findViewById(R.id.cmdAsset).performClick();
        shadowOf(menu).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        RecyclerView form = FormScreens.openSiteInspection();

        assertEquals("SN-200", text(form, "Serial number"));
        assertEquals("Excavator", text(form, "Asset"));
        assertEquals("Deere", text(form, "Make"));
        assertEquals("North yard", text(form, "Site"));
    }
}
