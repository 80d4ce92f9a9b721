package ca.dortaro.safetymanager.ui.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.SignInHarness;
import ca.dortaro.safetymanager.helpers.DataSource;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The main menu's tracking indicator. A class of its own: the app keeps the location service of
 * its first start, so the host's GPS fix must be set on the process's first application.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTrackingTest {

    @Before
    public void setUp() throws Exception {
        SignInHarness.setUp();
    }

    @After
    public void signOut() {
        DataSource.Logout();
    }

    @Test
    public void trackingOnAndOffDuringTheFirstSyncSendsOneStartAndOneStopRecord() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.05);
        fix.setLongitude(-114.07);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainMenuActivity menu = SignInHarness.signIn("dana").get();

        // both taps come during the first sync, which holds tracking saves back until it ends
        assertTrue(DataSource.isSyncing());
        menu.findViewById(R.id.viewTrackingStatus).performClick();
        menu.findViewById(R.id.viewTrackingStatus).performClick();

        SignInHarness.await(() -> !DataSource.isSyncing() && SignInHarness.backend.entities("TrackingData").size() == 2);
        assertEquals(List.of("1", "2"), SignInHarness.backend.entities("TrackingData").findValuesAsText("MessageType"));
    }
}
