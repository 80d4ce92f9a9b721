/*
 * Checks the Scan button's path from the main menu. The scanner activity is fed a decoded code,
 * the user takes it as an asset's, and the result is handed back to the menu. For dana the site
 * inspection form then opens with the asset's values. For ari, added to the back end at run time,
 * an access notice shows and no listing starts. scan must run after menu is set, since it finds
 * the button and delivers the result through that activity.
 */
package ca.dortaro.safetymanager.ui.forms;

import static ca.dortaro.safetymanager.SignInHarness.started;
import static ca.dortaro.safetymanager.ui.forms.FormScreens.find;
import static ca.dortaro.safetymanager.ui.forms.FormScreens.text;
import static ca.dortaro.safetymanager.ui.forms.FormScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.SignInHarness;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.ui.ListingActivity;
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
import org.robolectric.shadows.ShadowDialog;

/** Scan an asset's bar code from the main menu and start a form for it, if the user may start forms. */
@RunWith(RobolectricTestRunner.class)
public class AssetScanTest {

    /**
     * Set by each test's sign-in and read by scan.
     */
    private MainMenuActivity menu;

    @Before
    public void signIn() throws Exception {
        // Only the fixture is loaded here, and each test signs in as its own user, so ari can be
        // added to the back end first.
        SignInHarness.setUp("/backend/forms.json");
    }

    @After
    public void signOut() {
        DataSource.Logout();
    }

    @Test
    public void aScannedAssetFillsTheNewForm() throws Exception {
        menu = SignInHarness.signIn("dana").get();
        scan("SN-200");

        RecyclerView form = FormScreens.openSiteInspection();

        // Each value checked comes from the asset with serial SN-200 in the back end, not from
        // anything typed.
        assertEquals("SN-200", text(form, "Serial number"));
        assertEquals("Excavator", text(form, "Asset"));
        assertEquals("Deere", text(form, "Make"));
        assertEquals("North yard", text(form, "Site"));
    }

    @Test
    public void anExternalAuditorWhoScansAnAssetIsToldTheBlankFormsAreNotOpenToThem() throws Exception {
        // Ari is added with the SecurityLevel that this test depends on to keep blank forms closed
        // to the user.
        SignInHarness.backend.load("{\"Users\": [{\"Id\": 12, \"CompanyId\": 1, \"Username\": \"ari\", \"Firstname\": \"Ari\","
                + " \"Lastname\": \"Voss\", \"IsActive\": true, \"EmployeeId\": \"E12\", \"SecurityLevel\": 4}]}");
        menu = SignInHarness.signIn("ari").get();
        scan("SN-200");

        // the asset loader's own dialog may show after this one
        AlertDialog dialog = SignInHarness.await(() -> ShadowDialog.getShownDialogs().stream()
                .filter(shown -> shown instanceof AlertDialog).map(shown -> (AlertDialog) shown).findFirst().orElse(null));
        assertEquals(menu.getString(R.string.errorNoAccess), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Drains every recorded started intent, and none of them may be the ListingActivity that
        // would show the blank forms.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(ListingActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    /** The user taps Scan and the camera reads the code, which the user takes as an asset's. */
    private void scan(String code) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The Scan button is found by its label text in the menu window.
        find(menu.getWindow().getDecorView(), withText(menu.getString(R.string.scanBarcodeName))).performClick();
        Intent scan = started(ScannerActivity.class);
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, scan).setup().get();
        // Hands the scanner a decoded CODE_128 result directly, with no raw bytes or result
        // points, as if the camera had read it.
        scanner.handleResult(new Result(code, null, null, BarcodeFormat.CODE_128));
        // cmdAsset takes the code as an asset's, which sets the scanner's result.
        scanner.findViewById(R.id.cmdAsset).performClick();
        // Robolectric does not pass results between activities, so the scanner's result code and
        // intent are delivered to the menu against the intent that started the scanner.
        shadowOf(menu).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }
}
