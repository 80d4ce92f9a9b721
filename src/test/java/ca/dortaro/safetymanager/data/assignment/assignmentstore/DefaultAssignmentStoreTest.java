/*
 * Tests DefaultAssignmentStore on a temporary Realm in two setups. In one, connectivity is cut so
 * every server call fails before it is sent. In the other, a loopback HTTP server answers the
 * assignment detail query, and the test swaps its reply between calls. Every test builds the store
 * through store(), which wires a Retrofit API using the app's Jackson mapper, a form store that
 * finds nothing, and a current user with id 7. newAssignment makes assignments owned by that user,
 * and descriptions compares lists by description only. stop deletes the Realm and stops any server
 * after each test.
 */
package ca.dortaro.safetymanager.data.assignment.assignmentstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.FormStore;
import ca.dortaro.safetymanager.data.SafetyManagerAPI;
import ca.dortaro.safetymanager.data.TestRealmProvider;
import ca.dortaro.safetymanager.data.assignment.AssignmentObject;
import ca.dortaro.safetymanager.data.user.RealmUserStore;
import ca.dortaro.safetymanager.db.Assignment;
import ca.dortaro.safetymanager.db.FormCompletion;
import ca.dortaro.safetymanager.db.User;
import ca.dortaro.safetymanager.helpers.ConfigHelper;
import ca.dortaro.safetymanager.helpers.JsonHelper;
import ca.dortaro.safetymanager.helpers.NetworkHelper;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class DefaultAssignmentStoreTest {
    private final TestRealmProvider realm = new TestRealmProvider();
    private HttpServer server;
    /**
     * Volatile because the server's handler reads it on the HttpServer's own thread while the test
     * thread rewrites it. It starts as an empty JSON array, so the server lists nothing until a
     * test sets a reply.
     */
    private volatile String assignmentDetails = "[]";

    @Before
    public void pointAtThisMachine() {
        // the server address setting (read by NetworkHelper's reachability probe) names this machine
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the address is stored before the settings are read on
        // the next line.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_server_address), "http://127.0.0.1/").commit();
        // the settings are first read on the main thread, as at the app's start, not on the
        // probe's thread (Robolectric can't inflate their defaults there while the test runs)
        ConfigHelper.getStringPreference(R.string.pref_server_address, null);
    }

    @After
    public void stop() {
        realm.delete();
        // Only storeWithServer sets server, so it stays null in the offline tests. stop(0) waits
        // zero seconds for open exchanges.
        if (server != null) server.stop(0);
    }

    private DefaultAssignmentStore store(String baseUrl) throws Exception {
        // The converter uses the app's default mapper, so the server's JSON is read with the same
        // field names as in the app.
        SafetyManagerAPI api = new Retrofit.Builder().baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create(JsonHelper.getDefaultMapper()))
                .build().create(SafetyManagerAPI.class);
        FormStore noForms = new FormStore() {
            @Override
            public FormCompletion getFormCompletion(int id) {
                return null;
            }

            @Override
            public FormCompletion getFormCompletion(String id) {
                return null;
            }
        };
        // The user is parsed from the server's JSON form. Its id 7 equals both user ids set by
        // newAssignment, so saved assignments count as both for and by the current user.
        User current = JsonHelper.getDefaultMapper().readValue("{\"Id\":7}", User.class);
        // RealmUserStore shares the same test provider, so both stores read and write the database
        // that stop deletes.
        return new DefaultAssignmentStore(api, realm, noForms, NetworkHelper.getInstance(), current, new RealmUserStore(realm));
    }

    /** With no network, calls to the server fail before anything is sent. */
    private DefaultAssignmentStore offlineStore() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        return store("http://127.0.0.1/");
    }

    /** A loopback server answering the assignment detail query with assignmentDetails. */
    private DefaultAssignmentStore storeWithServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Only this path has a handler. The HttpServer answers any other path with its own 404.
        server.createContext("/api/v2/assignmentdetails", exchange -> {
            byte[] body = assignmentDetails.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length sent is the byte count of the UTF-8 body, not the string length, so a
            // non-ASCII description still matches its header.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return store("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /**
     * Both user ids are 7, the current user's id from store(), so every list filtered by
     * assigned-to or assigned-by user includes the result.
     */
    private static AssignmentObject newAssignment(String description) {
        AssignmentObject assignment = new AssignmentObject();
        assignment.setDescription(description);
        assignment.setAssignedToUserId(7);
        assignment.setAssignedByUserId(7);
        return assignment;
    }

    private static List<String> descriptions(List<Assignment> assignments) {
        List<String> result = new ArrayList<>();
        for (Assignment assignment : assignments) result.add(assignment.getDescription());
        return result;
    }

    @Test
    public void anAssignmentSavedOfflineIsListedAndFoundLocally() throws Exception {
        DefaultAssignmentStore store = offlineStore();
        AssignmentObject assignment = newAssignment("Check ladder");

        store.saveAssignment(assignment);

        List<String> expected = Collections.singletonList("Check ladder");
        assertEquals(expected, descriptions(store.getIncompleteAssignmentsLocally()));
        assertEquals(expected, descriptions(store.getIncompleteAssignmentsForCurrentUserLocally()));
        assertEquals(expected, descriptions(store.getIncompleteAssignmentsByCurrentUserLocally()));
        assertEquals("Check ladder", store.getAssignmentFromUniqueId(assignment.getUniqueId()).getDescription());
    }

    @Test
    public void anAssignmentCompletedOfflineLeavesTheIncompleteListsAndAnotherUnsentOneStays() throws Exception {
        DefaultAssignmentStore store = offlineStore();
        store.saveAssignment(newAssignment("Check fence"));
        AssignmentObject assignment = newAssignment("Check ladder");
        store.saveAssignment(assignment);

        // completeAssignment emits false here because the server can't be reached. The assignment
        // still leaves the incomplete lists, as the next line shows.
        assertFalse(store.completeAssignment(assignment).blockingFirst());

        assertEquals(Collections.singletonList("Check fence"), descriptions(store.getIncompleteAssignmentsLocally()));
        // Only "Check fence" remains, so the count is 1. Being unsent did not drop it.
        assertEquals(1, store.getIncompleteAssignmentCount());
    }

    @Test
    public void anAssignmentTheServerNoLongerListsIsDeletedLocally() throws Exception {
        DefaultAssignmentStore store = storeWithServer();
        assignmentDetails = "[{\"Id\":5,\"UniqueID\":\"u-5\",\"Description\":\"Check ladder\",\"AssignedToUserId\":7}]";
        assertEquals("Check ladder", store.getAssignmentFromUniqueId("u-5").getDescription());
        assertEquals(1, store.getIncompleteAssignmentsLocally().size());

        // An empty reply means the server no longer lists u-5. The next lookup removes the local
        // copy instead of returning it.
        assignmentDetails = "[]";

        assertNull(store.getAssignmentFromUniqueId("u-5"));
        assertTrue(store.getIncompleteAssignmentsLocally().isEmpty());
    }
}
