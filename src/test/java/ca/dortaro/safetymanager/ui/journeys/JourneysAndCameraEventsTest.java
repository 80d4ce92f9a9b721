/*
 * Drives the main menu's journey list and camera event list through Robolectric activities, then
 * checks what the back end holds afterwards. Each case signs in through open, which clicks a
 * main-menu button and builds the ListingActivity that click started. Editors, dialogs and the
 * media viewer are built the same way, from the intent started last, so steps must come in the
 * order a user would take them. The find helper reads back end entity sets by field text. The row,
 * choose and chooseAddress helpers wait on the UI before acting, since loading and syncing run
 * asynchronously.
 */
package ca.dortaro.safetymanager.ui.journeys;

import static ca.dortaro.safetymanager.SignInHarness.await;
import static ca.dortaro.safetymanager.SignInHarness.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.SignInHarness;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.ui.ListingActivity;
import ca.dortaro.safetymanager.ui.dialogs.MediaActivity;
import ca.dortaro.safetymanager.ui.journeyManagement.JourneyItemEditor;
import ca.dortaro.safetymanager.ui.mainmenu.MainMenuActivity;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

/** Journeys (list, new, repeat) and camera events (download, media viewer) from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class JourneysAndCameraEventsTest {

    @Before
    public void setUp() throws Exception {
        // Every case starts from the journeys fixture; signing in is left to open, so each case
        // picks its own menu button.
        SignInHarness.setUp("/backend/journeys.json");
    }

    @After
    public void signOut() {
        // One case switches the network off, so it is turned back on before logging out; otherwise
        // the next case would start offline.
        SignInHarness.online(true);
        DataSource.Logout();
    }

    @Test
    public void theJourneyListIsRefreshedAfterComingBackFromAJourney() throws Exception {
        ActivityController<ListingActivity> listing = open(R.id.btnJourneyManagement);
        RecyclerView list = listing.get().findViewById(R.id.list);

        // Opening the first journey and pausing the listing mirrors leaving the list for the
        // editor, so the later resume is what the refresh must react to.
        row(list, 0).performClick();
        listing.pause();
        JourneyItemEditor editor = Robolectric.buildActivity(JourneyItemEditor.class, started(JourneyItemEditor.class)).setup().get();
        editor.onBackPressed();
        // Backing out asks for confirmation; the positive button leaves the editor without saving.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // meanwhile a colleague plans a journey on the web
        SignInHarness.backend.load("{\"Journeys\": [{\"Id\": 64, \"CompanyId\": 1, \"Name\": \"Depot run\", \"CreatedByUserId\": 8,"
                + " \"CreatedOn\": \"2024-05-05T07:00:00Z\", \"IsActive\": true, \"StatusId\": 1}]}");
        // The new journey reached the back end while the list was paused, so it can only appear
        // through the refresh tapped after the resume.
        listing.resume();
        shadowOf(listing.get()).clickMenuItem(R.id.action_refresh);

        // Rows show a journey's name followed by its creation date in parentheses, so the
        // web-planned journey is looked for in that form.
        await(() -> names(list).contains("Depot run (May 5, 2024)"));
    }

    @Test
    public void aJourneyIsCreatedWithPeopleACheckInPersonAndARoute() throws Exception {
        ActivityController<ListingActivity> listing = open(R.id.btnJourneyManagement);

        listing.get().findViewById(R.id.newItem).performClick();
        JourneyItemEditor editor = Robolectric.buildActivity(JourneyItemEditor.class, started(JourneyItemEditor.class)).setup().get();
        ((EditText) editor.findViewById(R.id.nameDisplayEditText)).setText("Yard to quarry again");
        editor.findViewById(R.id.textViewOutputPeopleDisplayText).performClick();
        choose(latestDialog(), 0, 1);
        choose(latestDialog(), 1);
        TextView arrival = editor.findViewById(R.id.arrivalEstimatedTimeAndDate);
        chooseAddress(editor, R.id.departureLocationDisplayText, "Main St");
        // The arrival estimate is captured while only the departure is known, so the wait after
        // the arrival address can tell when a route has been computed.
        String noRoute = arrival.getText().toString();
        chooseAddress(editor, R.id.arrivalLocationDisplayText, "Quarry Rd");
        await(() -> !arrival.getText().toString().equals(noRoute));
        // Save and exit finishes the editor, so finishing is the signal that the save has been
        // handed off.
        shadowOf(editor).clickMenuItem(R.id.saveAndExitButton);
        await(editor::isFinishing);

        // The journey is matched by name, then its people and checkpoint rows are matched by the
        // new journey's id as text.
        JsonNode journey = find("Journeys", "Name", "Yard to quarry again").get(0);
        List<JsonNode> people = find("JourneyUsers", "JourneyId", journey.path("Id").asText());
        assertEquals("[7, 8]", people.stream().map(p -> p.path("UserId").asInt()).sorted().toList().toString());
        assertEquals("[8]", people.stream().filter(p -> p.path("IsResponsibleForCheckin").asBoolean()).map(p -> p.path("UserId").asInt()).toList().toString());
        JsonNode route = find("JourneyCheckpoints", "JourneyId", journey.path("Id").asText()).get(0);
        assertEquals("100 Main St, Northtown", route.path("DepartureLocation").asText());
        assertEquals("1 Quarry Rd, Stonevale", route.path("ArrivalLocation").asText());
        // The estimated departure and arrival are 2460 seconds apart, or 41 minutes, which is the
        // travel time the route lookup gave.
        assertEquals(Duration.ofSeconds(2460), Duration.between(Instant.parse(route.path("EstimatedDepartureOn").asText()), Instant.parse(route.path("EstimatedArrivalOn").asText())));
    }

    @Test
    public void aJourneyIsRepeated() throws Exception {
        ActivityController<ListingActivity> listing = open(R.id.btnJourneyManagement);
        // the user waits for the first sync, which ends by sending the pending journeys (the editor stores a save as pending before sending it, so a save made meanwhile could be sent twice)
        await(() -> !DataSource.isSyncing());

        repeatFirstJourney(listing.get());
        JourneyItemEditor editor = Robolectric.buildActivity(JourneyItemEditor.class, started(JourneyItemEditor.class)).setup().get();
        shadowOf(editor).clickMenuItem(R.id.saveAndExitButton);
        await(editor::isFinishing);

        // The original and its copy share a name, so exactly two match; the copy is taken as the
        // second in the back end's order.
        List<JsonNode> journeys = find("Journeys", "Name", "Yard to quarry");
        assertEquals(2, journeys.size());
        String copy = journeys.get(1).path("Id").asText();
        // The copy must carry the original's traveller and arrival, so a repeat copies people and
        // route, not just the name.
        assertEquals(7, find("JourneyUsers", "JourneyId", copy).get(0).path("UserId").asInt());
        assertEquals("1 Quarry Rd, Stonevale", find("JourneyCheckpoints", "JourneyId", copy).get(0).path("ArrivalLocation").asText());
    }

    @Test
    public void aRepeatBackedOutOfLeavesTheBackEndUnchanged() throws Exception {
        ActivityController<ListingActivity> listing = open(R.id.btnJourneyManagement);
        await(() -> !DataSource.isSyncing());
        // Snapshot of the whole journey set before the repeat, compared as a whole at the end.
        JsonNode journeys = SignInHarness.backend.entities("Journeys");

        repeatFirstJourney(listing.get());
        JourneyItemEditor editor = Robolectric.buildActivity(JourneyItemEditor.class, started(JourneyItemEditor.class)).setup().get();
        editor.onBackPressed();
        // Confirming the back-out discards the repeat. The sync on the next launch is where a
        // leftover pending journey would be sent, so the set must still equal the snapshot.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the user opens the app again, which syncs: the sync ends by sending the pending journeys
        SignInHarness.launch();
        await(() -> !DataSource.isSyncing());

        assertEquals(journeys, SignInHarness.backend.entities("Journeys"));
    }

    @Test
    public void aRepeatWithNoNetworkAsksAndYesOpensTheEditor() throws Exception {
        ActivityController<ListingActivity> listing = open(R.id.btnJourneyManagement);
        await(() -> !DataSource.isSyncing());
        // The network goes off only after the first sync, so the repeat cannot fetch the journey's
        // full details.
        SignInHarness.online(false);

        repeatFirstJourney(listing.get());
        // The message shown must be the partial-details prompt.
        android.app.AlertDialog ask = await(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals(listing.get().getString(R.string.promptRepeatJourneyWithPartialDetails), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        JourneyItemEditor editor = Robolectric.buildActivity(JourneyItemEditor.class, started(JourneyItemEditor.class)).setup().get();
        // Yes opens the editor filled from the journey held on the device, shown by its name.
        assertEquals("Yard to quarry", ((EditText) editor.findViewById(R.id.nameDisplayEditText)).getText().toString());
    }

    @Test
    public void aCameraEventIsDownloadedAndPlayedInTheMediaViewer() throws Exception {
        ActivityController<ListingActivity> listing = open(R.id.btnCamera);
        RecyclerView list = listing.get().findViewById(R.id.list);
        // No new-item button is visible for camera events, so the list offers no way to create
        // one.
        assertNotEquals(View.VISIBLE, listing.get().findViewById(R.id.newItem).getVisibility());

        // The first click starts the row's download. The wait holds until both the download icon
        // and the progress bar are hidden.
        row(list, 0).performClick();
        await(() -> list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.downloadIcon).getVisibility() != View.VISIBLE
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        // A second click on the downloaded row opens the media viewer.
        row(list, 0).performClick();
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, started(MediaActivity.class)).setup().get();

        VideoView video = media.findViewById(R.id.videoView);
        // The path the viewer plays must hold exactly the bytes of the back end's file, and
        // playback must be in its started state.
        assertArrayEquals(SignInHarness.backend.file("gate-70.mp4"), Files.readAllBytes(Paths.get(shadowOf(video).getVideoPath())));
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    /** Signs in as dana and opens the list behind the given main-menu button. */
    private static ActivityController<ListingActivity> open(int button) throws Exception {
        // The clicked button's started intent is what builds the listing returned here.
        MainMenuActivity menu = SignInHarness.signIn("dana").get();
        menu.findViewById(button).performClick();
        return Robolectric.buildActivity(ListingActivity.class, started(ListingActivity.class)).setup();
    }

    /** Picks Repeat journey in the first journey's row menu. */
    private static void repeatFirstJourney(ListingActivity listing) throws InterruptedException {
        // The row menu opens as a popup window, and entry 0 of its list is the repeat item.
        row(listing.findViewById(R.id.list), 0).findViewById(R.id.menuButton).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(menu).performItemClick(0);
    }

    private static View row(RecyclerView list, int position) throws InterruptedException {
        // Retries while no holder is bound at that position yet, then returns that row's item
        // view.
        return await(() -> list.findViewHolderForAdapterPosition(position)).itemView;
    }

    private static List<String> names(RecyclerView list) {
        // Only rows currently attached as children are read, so a journey scrolled out of view
        // would be missing from the names.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.content)).getText().toString());
        }
        return names;
    }

    private static AlertDialog latestDialog() {
        // The cast holds only while the app shows AndroidX AlertDialogs.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Ticks the given entries of a choice dialog and goes on. */
    private static void choose(AlertDialog dialog, int... positions) throws InterruptedException {
        for (int position : positions) {
            // Clicking a position toggles an entry of a multi-choice list or picks one of a
            // single-choice list.
            shadowOf(dialog.getListView()).performItemClick(position);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the dismissal so that the next latestDialog call finds the dialog that
        // follows, not this one.
        await(() -> !dialog.isShowing());
    }

    /** Searches an address in the location dialog behind the given field and takes the first one found. */
    private static void chooseAddress(JourneyItemEditor editor, int field, String search) throws InterruptedException {
        editor.findViewById(field).performClick();
        AlertDialog query = latestDialog();
        ((EditText) query.findViewById(R.id.edit_text_location)).setText(search);
        query.findViewById(R.id.search).performClick();
        // The search results come as a new dialog, so the wait returns only once the latest dialog
        // is no longer the query dialog.
        AlertDialog found = await(() -> latestDialog() != query ? latestDialog() : null);
        shadowOf(found.getListView()).performItemClick(0);
    }

    private static List<JsonNode> find(String set, String field, String value) {
        List<JsonNode> found = new ArrayList<>();
        // Values are compared as text, so numeric ids are passed as strings. Matches keep the back
        // end's order, which callers rely on when they take index 0 or 1.
        SignInHarness.backend.entities(set).forEach(e -> {
            if (e.path(field).asText().equals(value)) {
                found.add(e);
            }
        });
        return found;
    }
}
