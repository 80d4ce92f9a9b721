package ca.dortaro.safetymanager.ui.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ImageView;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.SignInHarness;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.ui.LoggingOutActivity;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The main menu's tracking indicator. A class of its own: the app keeps the location service of
 * its first start, so the host's GPS fix must be set on the process's first application (each
 * case sets it). Every sign-out sends a STOP record with that fix.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTrackingTest {

    private int recordsBefore;

    @Before
    public void setUp() throws Exception {
        SignInHarness.setUp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.05);
        fix.setLongitude(-114.07);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        recordsBefore = SignInHarness.backend.entities("TrackingData").size();
    }

    /** Signs out and waits for the sign-out's STOP record, so that it does not arrive during the next case. */
    @After
    public void signOut() throws Exception {
        int records = SignInHarness.backend.entities("TrackingData").size();
        DataSource.Logout();
        SignInHarness.await(() -> SignInHarness.backend.entities("TrackingData").size() > records);
    }

    @Test
    public void trackingOnAndOffDuringTheFirstSyncSendsOneStartAndOneStopRecord() throws Exception {
        MainMenuActivity menu = SignInHarness.signIn("dana").get();

        // both taps come during the first sync, which holds tracking saves back until it ends
        assertTrue(DataSource.isSyncing());
        menu.findViewById(R.id.viewTrackingStatus).performClick();
        menu.findViewById(R.id.viewTrackingStatus).performClick();

        SignInHarness.await(() -> !DataSource.isSyncing() && newRecords().size() == 2);
        settle();
        assertEquals(List.of("1 by 7", "2 by 7"), newRecords());
    }

    @Test
    public void signingOutWhileTrackingSendsOneStopAndTheNextUserStartsWithTrackingOff() throws Exception {
        MainMenuActivity menu = SignInHarness.signIn("dana").get();
        SignInHarness.await(() -> !DataSource.isSyncing());
        menu.findViewById(R.id.viewTrackingStatus).performClick();

        signOut(menu);
        MainMenuActivity next = SignInHarness.signIn("lee").get();
        SignInHarness.await(() -> !DataSource.isSyncing());
        settle();

        assertEquals(R.drawable.trackingoff, shadowOf(((ImageView) next.findViewById(R.id.trackingIcon)).getDrawable()).getCreatedFromResId());
        assertEquals(List.of("1 by 7", "2 by 7"), newRecords());
    }

    @Test
    public void fixesRecordedOfflineReachTheBackEndAtTheNextSync() throws Exception {
        MainMenuActivity menu = SignInHarness.signIn("dana").get();
        SignInHarness.await(() -> !DataSource.isSyncing());

        // no network: the device says so, and the back end cannot be reached
        SignInHarness.online(false);
        SignInHarness.backend.stop();
        menu.findViewById(R.id.viewTrackingStatus).performClick();
        menu.findViewById(R.id.viewTrackingStatus).performClick();
        settle();
        SignInHarness.backend.restart();
        SignInHarness.online(true);

        // the next sync comes with the next sign-in; the sign-out sends a STOP of its own
        signOut(menu);
        SignInHarness.signIn("lee");
        SignInHarness.await(() -> !DataSource.isSyncing() && newRecords().size() == 3);
        List<String> records = newRecords();
        records.sort(null);
        assertEquals(List.of("1 by 7", "2 by 7", "2 by 7"), records);
    }

    @Test
    public void afterASignOutDuringTheFirstSyncTheNextUsersRecordsReachTheBackEnd() throws Exception {
        MainMenuActivity menu = SignInHarness.signIn("dana").get();
        assertTrue(DataSource.isSyncing());
        signOut(menu);

        MainMenuActivity next = SignInHarness.signIn("lee").get();
        SignInHarness.await(() -> !DataSource.isSyncing());
        next.findViewById(R.id.viewTrackingStatus).performClick();
        next.findViewById(R.id.viewTrackingStatus).performClick();

        SignInHarness.await(() -> newRecords().stream().filter(record -> record.endsWith(" by 8")).count() == 2);
        settle();
        assertEquals(List.of("2 by 7", "1 by 8", "2 by 8"), newRecords());
    }

    /** Menu, Sign out: the sign-out page opens in the browser, and the app returns to its login. */
    private static void signOut(MainMenuActivity menu) throws Exception {
        menu.findViewById(R.id.btnLogout).performClick();
        ActivityController<LoggingOutActivity> loggingOut = Robolectric.buildActivity(LoggingOutActivity.class, SignInHarness.started(LoggingOutActivity.class)).setup();
        loggingOut.pause().resume();
    }

    /** The back end's tracking records of this case, as "message type by user id". */
    private List<String> newRecords() {
        List<String> records = new ArrayList<>();
        for (JsonNode record : SignInHarness.backend.entities("TrackingData"))
            records.add(record.path("MessageType").asText() + " by " + record.path("UserId").asText());
        return records.subList(recordsBefore, records.size());
    }

    /** Runs the main looper for about a second more, in which a record sent twice would arrive again. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
