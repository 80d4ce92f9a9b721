/*
 * Drives sign-in, the main menu and sign-out through SignInHarness against a local backend loaded
 * from /backend/mainmenu.json. Each test signs in dana, or kim and then dana, and acts on
 * MainMenuActivity or the activities it starts. It then checks views, started intents, the stored
 * credentials, the backend's records or the per-company Realm files. Some tests also call the
 * sign-in service's logout and token endpoints directly. await polls until a condition holds, and
 * started returns the intent of an activity that was started. DataSource.Logout runs after each
 * test.
 */
package ca.dortaro.safetymanager.ui;

import static ca.dortaro.safetymanager.SignInHarness.await;
import static ca.dortaro.safetymanager.SignInHarness.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.SignInHarness;
import ca.dortaro.safetymanager.data.DefaultOAuthParams;
import ca.dortaro.safetymanager.db.PicklistItem;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.oauth.CredentialsStore;
import ca.dortaro.safetymanager.ui.mainmenu.MainMenuActivity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import net.openid.appauth.AuthorizationManagementActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sign in, the main menu per module access and its jobs (company message, team filter,
 * settings, location history; tracking in mainmenu.LocationTrackingTest), and sign out.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        // The backend is reloaded before each test, so every test starts from the same data.
        SignInHarness.setUp("/backend/mainmenu.json");
    }

    @After
    public void signOut() {
        DataSource.Logout();
    }

    @Test
    public void signingInOpensTheMainMenuWithTheModulesTheUserIsGranted() throws Exception {
        MainMenuActivity menu = SignInHarness.signIn("dana").get();

        // dana's backend record has id 7.
        assertEquals(7, DataSource.getCurrentUser().getId());
        // dana is a manager: managers may use blank and completed forms and assignments, not the library
        for (int granted : new int[]{R.id.btnBlankForms, R.id.btnCompletedForms, R.id.btnScheduledItems}) {
            // Modules are told apart by whether their buttons are clickable.
            assertTrue(menu.findViewById(granted).isClickable());
        }
        for (int denied : new int[]{R.id.btnLibrary, R.id.btnCamera, R.id.btnCourse, R.id.btnLMSCourses, R.id.btnGeoSpatial}) {
            assertFalse(menu.findViewById(denied).isClickable());
        }
    }

    @Test
    public void aFailedTokenExchangeOffersToRetryTheSignIn() throws Exception {
        // The login screen is launched and paused, as when the browser covers it, before the
        // redirect arrives.
        SignInHarness.launch().pause();
        // The code in the redirect is altered by inserting "spoilt" after "code=", so the token
        // exchange fails.
        SignInHarness.deliver(SignInHarness.browse("dana").replace("code=", "code=spoilt"));

        AlertDialog dialog = await(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.messageErrorLoggingIn), shadowOf(dialog).getMessage());
        // The failed exchange leaves no credentials stored.
        assertNull(CredentialsStore.createDefaultStore().getCredentials());

        // The positive button starts the authorization again, shown by
        // AuthorizationManagementActivity being started.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(AuthorizationManagementActivity.class);
    }

    @Test
    public void signingOutForgetsTheCredentialsAndReturnsToLogin() throws Exception {
        MainMenuActivity menu = SignInHarness.signIn("dana").get();
        // Read before signing out, so the test can later check that the sign-in service no longer
        // accepts this token.
        String refreshToken = CredentialsStore.createDefaultStore().getCredentials().getRefreshToken();

        menu.findViewById(R.id.btnLogout).performClick();
        // LoggingOutActivity is built from the intent the logout click started, so it gets the
        // extras the menu put in that intent.
        ActivityController<LoggingOutActivity> loggingOut = Robolectric.buildActivity(LoggingOutActivity.class, started(LoggingOutActivity.class)).setup();

        // the browser opens the sign-in service's sign-out page, which answers
        Uri page = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).getData();
        // The query is cleared, so only the address and path are compared.
        assertEquals(SignInHarness.signIn.url() + "/oauth/logout", page.buildUpon().clearQuery().build().toString());
        // The test requests the sign-out page itself, as a browser would.
        assertEquals(200, ((HttpURLConnection) new URL(page.toString()).openConnection()).getResponseCode());
        // Pausing and then resuming stands for coming back from the browser, after which the
        // sign-out is checked as complete.
        loggingOut.pause().resume();

        // FLAG_ACTIVITY_CLEAR_TASK drops the task holding the menu, so the sign-in screen starts a
        // fresh task.
        assertTrue((started(LoginActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(CredentialsStore.createDefaultStore().getCredentials());
        assertNull(DataSource.getCurrentUser());
        // the sign-in service forgets the revoked refresh token, revoked in the background
        await(() -> refreshStatus(refreshToken) == 400);
    }

    /** The sign-in service's answer to a refresh with the given token. */
    private static int refreshStatus(String refreshToken) {
        DefaultOAuthParams client = new DefaultOAuthParams();
        try {
            // Posts a refresh_token grant as a form body with the client's id and secret.
            // getResponseCode returns 4xx codes rather than throwing, so a refused token yields
            // its status.
            HttpURLConnection refresh = (HttpURLConnection) new URL(client.getTokenURI().toString()).openConnection();
            refresh.setDoOutput(true);
            refresh.getOutputStream().write(("grant_type=refresh_token&refresh_token=" + refreshToken + "&client_id=" + client.getClientID()
                    + "&client_secret=" + client.getClientSecret()).getBytes(StandardCharsets.UTF_8));
            return refresh.getResponseCode();
        } catch (IOException e) {
            // IO errors are rethrown unchecked, so the method can be called from the await lambda.
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void afterAUserOfAnotherCompanySignsOutTheNextUserWorksInTheirOwnCompanyStore() throws Exception {
        ActivityController<MainMenuActivity> kim = SignInHarness.signIn("kim");
        // Waits for kim's first sync to finish before signing out.
        await(() -> !DataSource.isSyncing());
        kim.get().findViewById(R.id.btnLogout).performClick();
        Robolectric.buildActivity(LoggingOutActivity.class, started(LoggingOutActivity.class)).setup().pause().resume();
        // the sign-out clears the task, which ends the menu
        kim.pause().stop().destroy();

        // Added after kim's session, as a company 1 item, so it can only arrive through dana's
        // sync.
        SignInHarness.backend.load("{\"PicklistItems\": [{\"Id\": 20, \"CompanyId\": 1, \"Type\": 5, \"Value\": \"Permits\"}]}");
        SignInHarness.signIn("dana");
        await(() -> !DataSource.isSyncing());

        // dana's item is in store_1 and not in store_2, so her sync wrote only into store_1.
        assertEquals(1, picklistItems("store_1"));
        assertEquals(0, picklistItems("store_2"));
    }

    /** How many copies of dana's new picklist item the company's store holds. */
    private static long picklistItems(String store) {
        // The store file is opened by name with its own configuration and closed in finally, so no
        // Realm instance is left open.
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder().name(store).schemaVersion(35).build());
        try {
            return realm.where(PicklistItem.class).equalTo("id", 20).count();
        } finally {
            realm.close();
        }
    }

    @Test
    public void theCompanyMessageIsShownOnTheMenuAndItsAcknowledgementRecorded() throws Exception {
        SignInHarness.signIn("dana");
        MessageActivity message = Robolectric.buildActivity(MessageActivity.class, started(MessageActivity.class)).setup().get();

        WebView text = message.findViewById(R.id.companyMessage);
        // Waits until the WebView has been given HTML. The data was loaded Base64 encoded, so the
        // next line decodes it before comparing.
        await(() -> shadowOf(text).getLastLoadData().mimeType.equals("text/html"));
        assertEquals("Hard hats on site at all times.", new String(Base64.decode(shadowOf(text).getLastLoadData().data, Base64.DEFAULT)));

        // Acknowledging finishes the activity and records the read time on the backend's first
        // user.
        shadowOf(message).clickMenuItem(R.id.msgAcknowledge);
        await(message::isFinishing);
        assertTrue(SignInHarness.backend.entities("Users").get(0).hasNonNull("CompanyMessageLastRead"));
    }

    @Test
    public void theChosenTeamIsKeptAndShownInTheUserPopup() throws Exception {
        MainMenuActivity menu = SignInHarness.signIn("dana").get();

        menu.findViewById(R.id.cmdUser).performClick();
        // The user popup holds the preferred team button that opens the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnChoosePreferredTeam).performClick();
        androidx.appcompat.app.AlertDialog chooser = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the list item at position 1. Its label, "Field crew", shows on the button once the
        // popup is reopened.
        shadowOf(chooser.getListView()).performItemClick(1);

        menu.findViewById(R.id.cmdUser).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("Field crew", ((Button) popup.getContentView().findViewById(R.id.btnChoosePreferredTeam)).getText().toString());
    }

    @Test
    public void settingsAndTheNetworkIndicatorOpenTheSettings() throws Exception {
        MainMenuActivity menu = SignInHarness.signIn("dana").get();

        ArrayList<View> settingsButton = new ArrayList<>();
        menu.getWindow().getDecorView().findViewsWithText(settingsButton, menu.getString(R.string.label_settings), View.FIND_VIEWS_WITH_TEXT);
        settingsButton.get(0).performClick();
        // The plain settings button starts SettingsActivity with no extras.
        assertNull(started(SettingsActivity.class).getExtras());
        // the network indicator asks for the settings at the mobile data setting
        menu.findViewById(R.id.viewNetworkStatus).performClick();
        Intent network = started(SettingsActivity.class);
        // The extra key is SettingsActivity's canonical name plus ".EXTRA_SHOW_PREFERENCE", and
        // its value is the mobile data setting's key.
        assertEquals(menu.getString(R.string.pref_data_allowed), network.getStringExtra(SettingsActivity.class.getCanonicalName() + ".EXTRA_SHOW_PREFERENCE"));
    }

    @Test
    public void locationHistoryTellsItIsNotAvailable() throws Exception {
        MainMenuActivity menu = SignInHarness.signIn("dana").get();

        menu.findViewById(R.id.btnLocationTracking).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's message is the notImplemented string.
        assertEquals(menu.getString(R.string.notImplemented), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
