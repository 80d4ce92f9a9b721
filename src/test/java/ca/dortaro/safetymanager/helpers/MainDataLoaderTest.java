package ca.dortaro.safetymanager.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import ca.dortaro.safetymanager.SignInHarness;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The app's own sync, started as the app starts it at sign-in, fills the local store from the server. */
@RunWith(RobolectricTestRunner.class)
public class MainDataLoaderTest {

    @After
    public void signOut() {
        DataSource.Logout();
    }

    private static int count(String set, Predicate<JsonNode> held) {
        int n = 0;
        for (JsonNode entity : SignInHarness.backend.entities(set)) {
            n += held.test(entity) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void theFirstSyncFillsTheLocalStoreFromTheServer() throws Exception {
        SignInHarness.setUp();
        SignInHarness.signIn("dana");
        SignInHarness.await(() -> !DataSource.isSyncing());

        DataSource.DataStore store = new DataSource.DataStore();
        try {
            // the user list holds the active users
            assertEquals(count("Users", user -> user.path("IsActive").asBoolean()), store.getUsers().size());
            assertEquals(SignInHarness.backend.entities("OrganizationTeamHierarchies").size(), store.getTeams().size());
            // the app asks for the active forms on mobile that are not archived
            assertEquals(count("CompanyForms", form -> form.path("IsActive").asBoolean() && !form.path("IsArchiveOnly").asBoolean()
                    && form.path("IsAvailableOnMobile").asBoolean()), store.getCompanyForms().size());
            // form groups are the picklist items of type 5
            assertEquals(count("PicklistItems", item -> item.path("Type").asInt() == 5), store.getCompanyFormGroups().size());
        } finally {
            store.close();
        }
        List<String> errors = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type >= Log.ERROR && "FirebaseCrashlytics".equals(item.tag)) {
                errors.add(item.msg + ": " + Log.getStackTraceString(item.throwable));
            }
        }
        assertTrue(errors.toString(), errors.isEmpty());
    }
}
