/*
 * Drives two signature flows through the app's screens under Robolectric, against a back end
 * loaded from the completed-forms fixture. One test reopens completed form 31, draws into its
 * sign-off field, says yes to a photo, gets the no-camera notice, saves, and reads the stored
 * FormData back from the harness's back end. The other test adds a stored signature from the
 * settings and then removes it. Both use sign, which finds the fragment tagged Signature, draws a
 * stroke on it and confirms. Each next screen is built from the intent the harness's started
 * helper returns.
 */
package ca.dortaro.safetymanager.ui.completed;

import static ca.dortaro.safetymanager.SignInHarness.started;
import static ca.dortaro.safetymanager.ui.completed.Screen.row;
import static ca.dortaro.safetymanager.ui.completed.Screen.shows;
import static ca.dortaro.safetymanager.ui.completed.Screen.stroke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.SignInHarness;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.ui.ListingActivity;
import ca.dortaro.safetymanager.ui.SettingsActivity;
import ca.dortaro.safetymanager.ui.dynamicforms.DynamicFormActivity;
import ca.dortaro.safetymanager.ui.mainmenu.MainMenuActivity;
import ca.dortaro.safetymanager.ui.mainmenu.SignatureListActivity;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Signatures: one drawn into a form and saved with it, and the user's stored signatures in the settings. */
@RunWith(RobolectricTestRunner.class)
public class SignaturesTest {

    /**
     * Runs before each test, loading the completed.json back end before any sign-in below.
     */
    @Before
    public void setUp() throws Exception {
        SignInHarness.setUp("/backend/completed.json");
    }

    /**
     * Signs out after each test, so the next one begins with a fresh sign-in.
     */
    @After
    public void signOut() {
        DataSource.Logout();
    }

    /** Draws a stroke on the signature pad on screen and confirms it. */
    private static void sign(FragmentActivity on) throws InterruptedException {
        // The lambda yields null while no fragment is tagged Signature and that fragment's view
        // once it exists, and the pad is taken from what shows returns.
        ViewGroup pad = shows(() -> on.getSupportFragmentManager().findFragmentByTag("Signature") == null ? null
                : (ViewGroup) on.getSupportFragmentManager().findFragmentByTag("Signature").getView());
        // The pad's second child takes the stroke, and its third child is a button row whose third
        // button confirms. These positions follow the fragment's layout, so reordering that layout
        // breaks sign.
        stroke(pad.getChildAt(1), 10, 10, 120, 60, 200, 20);
        ((ViewGroup) pad.getChildAt(2)).getChildAt(2).performClick();
    }

    @Test
    public void aSignatureDrawnIntoAFormIsSavedWithIt() throws Exception {
        // the device has a camera, but no camera app
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Signs in as dana and takes the main menu activity built for her.
        MainMenuActivity menu = SignInHarness.signIn("dana").get();
        SignInHarness.frames(1);
        menu.findViewById(R.id.btnCompletedForms).performClick();
        // Robolectric only records startActivity calls, so each next screen is built here from the
        // intent that the previous tap started.
        ListingActivity forms = Robolectric.buildActivity(ListingActivity.class, started(ListingActivity.class)).setup().get();
        RecyclerView list = forms.findViewById(R.id.list);
        // Picks the row matched by "31 ", which is the completion with Id 31 that the save check
        // looks up below.
        shows(() -> row(list, "31 ")).performClick();
        DynamicFormActivity form = Robolectric.buildActivity(DynamicFormActivity.class, started(DynamicFormActivity.class)).setup().get();

        // the field's signature box, below its label
        ArrayList<View> labels = new ArrayList<>();
        // findViewsWithText appends to labels on every try, and only the first match is used, so
        // repeated tries do no harm.
        shows(() -> {
            form.findViewById(R.id.recyclerView).findViewsWithText(labels, "Signed off by", View.FIND_VIEWS_WITH_TEXT);
            return !labels.isEmpty();
        });
        ViewGroup field = (ViewGroup) labels.get(0).getParent();
        // The signature box is the sibling right after the label in the same parent, so this
        // depends on the field's child order.
        ImageView box = (ImageView) field.getChildAt(field.indexOfChild(labels.get(0)) + 1);
        box.performClick();
        // The box's click opens a list dialog, and its second entry leads to the pad that sign
        // draws on.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        sign(form);

        // asked for a photo of the signer, the user says yes: the device tells that it has no camera
        ((AlertDialog) shows(ShadowDialog::getLatestDialog)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive answer, the latest dialog is the no-camera notice rather than the
        // photo question.
        AlertDialog noCamera = (AlertDialog) shows(ShadowDialog::getLatestDialog);
        assertTrue(noCamera.isShowing());
        assertEquals(app.getString(R.string.errorNoCamera), ((TextView) noCamera.findViewById(android.R.id.message)).getText().toString());
        // Dismissing the notice keeps the drawn signature in the box, even though no photo was
        // taken.
        noCamera.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertNotNull(box.getDrawable());

        // Saving finishes the form activity, and the back end is read only after the wait below
        // sees it finishing.
        form.findViewById(R.id.fab_save).performClick();
        shows(form::isFinishing);
        JsonNode saved = null;
        for (JsonNode completion : SignInHarness.backend.entities("FormCompletions")) {
            // Keeps the last completion whose Id is 31 and passes over all others.
            saved = completion.path("Id").asInt() == 31 ? completion : saved;
        }
        // FormData is itself a JSON string, so it is parsed a second time before the signoff value
        // is read.
        String signature = new ObjectMapper().readTree(saved.path("FormData").asText()).path("signoff").asText();
        // The signature is stored as a PNG data URI, and the stored value doubles as the failure
        // message so a mismatch shows it.
        assertTrue(signature, signature.startsWith("data:image/png;base64,"));
    }

    @Test
    public void signaturesAreAddedAndRemovedInTheSettings() throws Exception {
        MainMenuActivity menu = SignInHarness.signIn("dana").get();
        SignInHarness.frames(1);
        ArrayList<View> buttons = new ArrayList<>();
        // Finds the settings entry by its label text anywhere in the menu window and taps the
        // first match.
        menu.getWindow().getDecorView().findViewsWithText(buttons, menu.getString(R.string.label_settings), View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started(SettingsActivity.class)).setup().get();
        ListView preferences = settings.findViewById(android.R.id.list);
        // Scans the preference list for the entry titled Signatures and clicks it by position,
        // passing the position as the id as well.
        for (int i = 0; i < preferences.getAdapter().getCount(); i++) {
            if ("Signatures".equals(((Preference) preferences.getAdapter().getItem(i)).getTitle())) {
                preferences.performItemClick(null, i, i);
            }
        }
        SignatureListActivity signatures = Robolectric.buildActivity(SignatureListActivity.class, started(SignatureListActivity.class)).setup().get();
        RecyclerView list = signatures.findViewById(R.id.list);

        // the user's signature from the back end, then one drawn here
        shows(() -> list.getChildCount() == 1);
        // newItem opens the signature pad, and sign draws and confirms a new signature on it.
        signatures.findViewById(R.id.newItem).performClick();
        sign(signatures);
        // The row count grows from one, the signature the back end holds, to two.
        shows(() -> list.getChildCount() == 2);

        // The drawn signature is the second row, and it is removed through its row menu and then
        // confirmed.
        list.getChildAt(1).findViewById(R.id.menuButton).performClick();
        Screen.choose(R.string.label_remove);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removal leaves only the back end's signature.
        shows(() -> list.getChildCount() == 1);
    }
}
