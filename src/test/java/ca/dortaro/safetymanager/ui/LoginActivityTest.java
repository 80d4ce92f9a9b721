package ca.dortaro.safetymanager.ui;

import static ca.dortaro.safetymanager.SignInHarness.await;
import static ca.dortaro.safetymanager.SignInHarness.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.SignInHarness;
import ca.dortaro.safetymanager.data.DefaultOAuthParams;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.oauth.CredentialsStore;
import ca.dortaro.safetymanager.ui.mainmenu.MainMenuActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.openid.appauth.AuthorizationManagementActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** J1 sign in, J3 the main menu per module access, J2 sign out. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        SignInHarness.setUp();
    }

    @After
    public void signOut() {
        DataSource.Logout();
    }

    @Test
    public void signingInOpensTheMainMenuWithTheModulesTheUserIsGranted() throws Exception {
        MainMenuActivity menu = SignInHarness.signIn("dana").get();

        assertEquals(7, DataSource.getCurrentUser().getId());
        // dana is a manager: managers may use blank and completed forms and assignments, not the library
        for (int granted : new int[]{R.id.btnBlankForms, R.id.btnCompletedForms, R.id.btnScheduledItems}) {
            assertTrue(menu.findViewById(granted).isClickable());
        }
        for (int denied : new int[]{R.id.btnLibrary, R.id.btnCamera, R.id.btnCourse, R.id.btnLMSCourses, R.id.btnGeoSpatial}) {
            assertFalse(menu.findViewById(denied).isClickable());
        }
    }

    @Test
    public void aFailedTokenExchangeOffersToRetryTheSignIn() throws Exception {
        SignInHarness.launch().pause();
        SignInHarness.deliver(SignInHarness.browse("dana").replace("code=", "code=spoilt"));

        AlertDialog dialog = await(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.messageErrorLoggingIn), shadowOf(dialog).getMessage());
        assertNull(CredentialsStore.createDefaultStore().getCredentials());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(AuthorizationManagementActivity.class);
    }

    @Test
    public void signingOutForgetsTheCredentialsAndReturnsToLogin() throws Exception {
        MainMenuActivity menu = SignInHarness.signIn("dana").get();
        String refreshToken = CredentialsStore.createDefaultStore().getCredentials().getRefreshToken();

        menu.findViewById(R.id.btnLogout).performClick();
        Robolectric.buildActivity(LoggingOutActivity.class, started(LoggingOutActivity.class)).setup().pause().resume();

        assertTrue((started(LoginActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(CredentialsStore.createDefaultStore().getCredentials());
        assertNull(DataSource.getCurrentUser());
        // the sign-in service has forgotten the revoked refresh token
        DefaultOAuthParams client = new DefaultOAuthParams();
        HttpURLConnection refresh = (HttpURLConnection) new URL(client.getTokenURI().toString()).openConnection();
        refresh.setDoOutput(true);
        refresh.getOutputStream().write(("grant_type=refresh_token&refresh_token=" + refreshToken + "&client_id=" + client.getClientID()
                + "&client_secret=" + client.getClientSecret()).getBytes(StandardCharsets.UTF_8));
        assertEquals(400, refresh.getResponseCode());
    }
}
