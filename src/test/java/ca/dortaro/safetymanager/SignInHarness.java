package ca.dortaro.safetymanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import ca.dortaro.safetymanager.data.DefaultOAuthParams;
import ca.dortaro.safetymanager.helpers.oauth.OAuthUserService;
import ca.dortaro.safetymanager.ui.LoginActivity;
import ca.dortaro.safetymanager.ui.mainmenu.MainMenuActivity;
import ca.dortaro.safetymanager.ui.oauth.AuthorizationResponseActivity;

import com.norrador.oauthclient.OAuthRedirectUriReceiverActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.Supplier;

import javax.net.ssl.HttpsURLConnection;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.openid.appauth.AuthorizationManagementActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.backend.BackendServer;
import stubs.backend.SignInServer;

/**
 * The host's part of a run under Robolectric: the back-end and sign-in stand-ins (started once,
 * since DataSource reads the server address once), the app's settings pointing at them, the
 * trust in the sign-in stand-in's certificate, a browser for AppAuth to find, the binding of
 * OAuthUserService, and the user's steps in the browser. The data file is the system property
 * "data", else the test resource backend/data.json, whose entity sets a job's own data resource
 * (setUp(resource)) replaces.
 */
public final class SignInHarness {

    public static BackendServer backend;
    public static SignInServer signIn;
    private static ActivityController<AuthorizationManagementActivity> management;

    private SignInHarness() {
    }

    /** Points a new app at the stand-ins (a test that signs in signs out again at its end: DataSource keeps the user). */
    public static void setUp() throws Exception {
        setUp(null);
    }

    /** As setUp(), with the entity sets of the given test resource in place of those of the same name. */
    public static void setUp(String resource) throws Exception {
        if (backend == null) {
            String file = System.getProperty("data");
            JsonObject data;
            try (InputStream in = file != null ? Files.newInputStream(Paths.get(file)) : SignInHarness.class.getResourceAsStream("/backend/data.json")) {
                data = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
            if (resource != null) {
                try (InputStream in = SignInHarness.class.getResourceAsStream(resource)) {
                    JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().entrySet()
                            .forEach(set -> data.add(set.getKey(), set.getValue()));
                }
            }
            backend = BackendServer.start(data.toString());
            DefaultOAuthParams client = new DefaultOAuthParams();
            signIn = SignInServer.start(backend, client.getClientID(), client.getClientSecret());
            HttpsURLConnection.setDefaultSSLSocketFactory(signIn.clientContext().getSocketFactory());
        }
        SAFETYmanagerApp app = SAFETYmanagerApp.getInstance();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_server_address), backend.url())
                .putString(app.getString(R.string.pref_bing_address), backend.url())
                .putString(app.getString(R.string.pref_signin_address), signIn.url())
                .commit();
        // the device is on WiFi, where the app downloads files (templates, photos, logos)
        online(true);

        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        PackageInfo browserPackage = new PackageInfo();
        browserPackage.packageName = browser.getPackageName();
        browserPackage.signatures = new Signature[]{new Signature("00")};
        shadowOf(app.getPackageManager()).installPackage(browserPackage);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
    }

    /** Puts the device on WiFi, or on no network. */
    public static void online(boolean connected) {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Waits (running the main looper) until the supplier gives something other than null or false. */
    public static <T> T await(Supplier<T> until) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = until.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("Timed out");
    }

    /** The next activity the app starts, once it is of the given class (others before it are passed over). */
    public static Intent started(Class<? extends Activity> activity) throws InterruptedException {
        return await(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) {
                    return next;
                }
            }
            return null;
        });
    }

    /**
     * Dynamic forms' text rows lay themselves out again on every frame of Robolectric's free-running
     * frame clock: pauses the clock and lets the given number of frames pass.
     */
    public static void frames(int count) {
        ShadowChoreographer.setPaused(true);
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /**
     * Starts the app as the launcher does. OAuthUserService starts one sign-in per instance and,
     * as on a device once nobody is bound to it, is made anew for this start.
     */
    public static ActivityController<LoginActivity> launch() {
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), OAuthUserService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(OAuthUserService.class).create().get().onBind(bind));
        return Robolectric.buildActivity(LoginActivity.class).setup();
    }

    /**
     * The browser's part: AppAuth opens the authorization page, where the user signs in by name.
     * Returns where the sign-in service sends the browser back to.
     */
    public static String browse(String userName) throws Exception {
        management = Robolectric.buildActivity(AuthorizationManagementActivity.class, started(AuthorizationManagementActivity.class)).setup();
        Intent page = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        HttpURLConnection connection = (HttpURLConnection) new URL(page.getData() + "&login_hint=" + userName).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.getResponseCode();
        management.pause();
        return connection.getHeaderField("Location");
    }

    /** The browser hands the redirect to the app, which exchanges the code; returns the response activity. */
    public static ActivityController<AuthorizationResponseActivity> deliver(String redirect) throws Exception {
        Robolectric.buildActivity(OAuthRedirectUriReceiverActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).setup();
        management.newIntent(started(AuthorizationManagementActivity.class)).resume();
        return Robolectric.buildActivity(AuthorizationResponseActivity.class, started(AuthorizationResponseActivity.class)).setup();
    }

    /** Launch, sign in and wait for the main menu. */
    public static ActivityController<MainMenuActivity> signIn(String userName) throws Exception {
        ActivityController<LoginActivity> login = launch();
        login.pause();
        ActivityController<AuthorizationResponseActivity> response = deliver(browse(userName));
        await(() -> response.get().isFinishing());
        login.resume();
        return Robolectric.buildActivity(MainMenuActivity.class, started(MainMenuActivity.class)).setup();
    }
}
