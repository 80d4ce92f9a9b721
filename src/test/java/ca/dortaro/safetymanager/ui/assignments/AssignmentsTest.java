/*
 * Drives the assignments screen the way a user would, and checks both what its two tabs show and
 * what reaches the shared fake back end. Each test loads assignments.json, signs in, taps the main
 * menu's scheduled-items button and builds AssignmentActivity from the intent that tap started.
 * After each test it logs out and restores the default locale. Helpers take a tab's AssignmentList
 * fragment from the pager, wait for a row by its description, and scan the back end's Assignments
 * entities by one field. Waiting goes through SignInHarness.await, with suppliers that return null
 * or false until the screen or back end has caught up.
 */
package ca.dortaro.safetymanager.ui.assignments;

import static ca.dortaro.safetymanager.SignInHarness.await;
import static ca.dortaro.safetymanager.SignInHarness.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.SignInHarness;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.ui.forms.PDFFormActivity;
import ca.dortaro.safetymanager.ui.itemadapters.TabLayoutAdapter;
import ca.dortaro.safetymanager.ui.mainmenu.MainMenuActivity;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Assignments from the main menu: the tabs list them, one is created, one marked done, and a
 * blank form opened from one is, once saved, set on it. The tests share one back end, so each
 * works on its own assignment of assignments.json.
 */
@RunWith(RobolectricTestRunner.class)
public class AssignmentsTest {

    private AssignmentActivity screen;
    /**
     * Captured when the test instance is built, before any test changes the default locale, so
     * signOut can restore it and the German default set by one test does not carry into the next.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void openAssignments() throws Exception {
        SignInHarness.setUp("/backend/assignments.json");
        MainMenuActivity menu = SignInHarness.signIn("dana").get();
        menu.findViewById(R.id.btnScheduledItems).performClick();
        // setup() takes the activity through create, start and resume, so its tabs exist before
        // any test selects one.
        screen = Robolectric.buildActivity(AssignmentActivity.class, started(AssignmentActivity.class)).setup().get();
    }

    @After
    public void signOut() {
        DataSource.Logout();
        Locale.setDefault(locale);
    }

    @Test
    public void theTabsListTheAssignmentsForAndByTheUser() throws Exception {
        // Tab 0 holds the assignments given to the signed-in user. Only there is the mark-done
        // button shown; tab 1 holds those the user gave, and there the button is GONE.
        View forMe = row(0, "Report the yard hazards");
        assertEquals("Hazard report", text(forMe, R.id.tv_item_name));
        assertEquals("lee", text(forMe, R.id.tv_assigned_by));
        assertEquals(View.VISIBLE, forMe.findViewById(R.id.btn_mark_done).getVisibility());

        View byMe = row(1, "Ladder check");
        assertEquals("lee", text(byMe, R.id.tv_assigned_to));
        assertEquals(View.GONE, byMe.findViewById(R.id.btn_mark_done).getVisibility());
    }

    @Test
    public void anAssignmentCreatedOnACompletedFormCanBeViewed() throws Exception {
        // the device is set to German, so the dialog's dates read "18.12.2026, 09:30:00"
        Locale.setDefault(Locale.GERMANY);
        // The button is looked up in tab 1's view, which is null until the pager has built that
        // fragment, hence the null check before isShown.
        await(() -> tab(1).getView() != null && tab(1).getView().findViewById(R.id.btn_new_assignments).isShown());
        tab(1).getView().findViewById(R.id.btn_new_assignments).performClick();
        // The latest dialog is handed back only once it is showing, so await keeps waiting while
        // it has been created but not yet displayed.
        Dialog form = await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        Spinner item = form.findViewById(R.id.itemSpinner);
        Spinner assignedTo = form.findViewById(R.id.spinnerAssignedTo);
        // completion 20 (its form's name reads "Unavailable" once another test of this run has saved a form of its template)
        item.setSelection(position(item, "20 "));
        assignedTo.setSelection(position(assignedTo, "lee"));
        ((TextView) form.findViewById(R.id.etDescription)).setText("Review the report");
        form.findViewById(R.id.btn_save).performClick();

        // Saving reaches the back end asynchronously, so the test waits until an assignment with
        // this Description is stored, then checks how its fields were filled.
        JsonNode created = await(() -> find("Description", "Review the report"));
        // The third test also expects 7 as the user who completes an assignment, so 7 is the
        // signed-in user here; 8 is the user picked in the assignee spinner.
        assertEquals(8, created.path("AssignedToUserId").asInt());
        assertEquals(7, created.path("AssignedByUserId").asInt());
        // ItemID holds the chosen completion's unique id, the same field the third test matches
        // against a FormCompletions UniqueID.
        assertEquals("5f0c2a4e-8d1b-4c3e-9a7f-2b6d1e0c4a11", created.path("ItemID").asText());
        assertTrue(created.hasNonNull("DueDate"));

        // The new assignment is listed in tab 1 because the signed-in user gave it.
        row(1, "Review the report").findViewById(R.id.btn_item_view).performClick();
        // the completed form the assignment was made on opens
        assertTrue(started(PDFFormActivity.class).getStringExtra(PDFFormActivity.FILE_EXTRA).endsWith("done-20.pdf"));
    }

    @Test
    public void markingAnAssignmentDoneCompletesItOnTheBackEnd() throws Exception {
        row(0, "Check the fence").findViewById(R.id.btn_mark_done).performClick();
        // getLatestAlertDialog returns null until a dialog has been built, and await treats that
        // as not yet.
        AlertDialog question = await(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals(screen.getString(R.string.assignmentDoneQuestion), shadowOf(question).getMessage().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // find runs twice because await hands back only what the supplier returns: the first call
        // tests for CompletedOn, the second supplies the node.
        JsonNode done = await(() -> find("Id", "31").hasNonNull("CompletedOn") ? find("Id", "31") : null);
        assertEquals(7, done.path("CompletedByUserId").asInt());
        // Once the assignment is done, its row leaves the for-me tab. rowOrNull is used directly
        // here, so the tab is not selected again.
        await(() -> rowOrNull(0, "Check the fence") == null);
    }

    @Test
    public void aBlankFormViewedFromAnAssignmentIsSetOnItOnceSaved() throws Exception {
        // the user waits for the first sync (a template download under way when it reloads the forms is lost)
        await(() -> !DataSource.isSyncing());
        row(0, "Report the yard hazards").findViewById(R.id.btn_item_view).performClick();
        Intent request = started(PDFFormActivity.class);
        // The editor is built from the very intent the screen started, so it gets the extras the
        // assignment row sent.
        PDFFormActivity editor = Robolectric.buildActivity(PDFFormActivity.class, request).setup().get();
        shadowOf(editor).clickMenuItem(R.id.pdfSave);
        assertEquals(PDFFormActivity.RESULT_SAVED, shadowOf(editor).getResultCode());
        // receiveResult delivers the editor's result code and intent to the screen as the reply to
        // that request, which lets the screen set the saved form on the assignment.
        shadowOf(screen).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        // Assignment 30 has no ItemID until the saved completion is set on it; the wait ends once
        // it has one.
        JsonNode linked = await(() -> find("Id", "30").hasNonNull("ItemID") ? find("Id", "30") : null);
        JsonNode completion = null;
        // Scans every completion for the UniqueID held in ItemID; if several match, the last one
        // wins.
        for (JsonNode form : SignInHarness.backend.entities("FormCompletions")) {
            if (form.path("UniqueID").asText().equals(linked.path("ItemID").asText())) {
                completion = form;
            }
        }
        assertEquals(11, completion.path("CompanyFormId").asInt());
        // After the completion is linked, the screen asks whether the assignment is now done. Only
        // an alert that is showing is accepted.
        AlertDialog question = await(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return latest != null && latest.isShowing() ? latest : null;
        });
        assertEquals(screen.getString(R.string.promptIsAssignmentDone, "Report the yard hazards"), shadowOf(question).getMessage().toString());
    }

    // ---- what the screen shows and the back end holds ----

    private AssignmentList tab(int position) {
        // Takes the fragment at that position from the pager's TabLayoutAdapter. Position 0 is the
        // for-me tab and 1 the by-me tab, as the first test shows.
        ViewPager pager = screen.findViewById(R.id.viewpager);
        return (AssignmentList) ((TabLayoutAdapter) pager.getAdapter()).getItem(position);
    }

    /** The row of the tab whose description is the given one, once it shows. */
    private View row(int tab, String description) throws InterruptedException {
        // Selecting the tab first lets the pager build and lay out that page so the row can
        // appear; await then retries rowOrNull until it does.
        screen.<com.google.android.material.tabs.TabLayout>findViewById(R.id.tablayout).getTabAt(tab).select();
        return await(() -> rowOrNull(tab, description));
    }

    private View rowOrNull(int tab, String description) {
        // Returns null while the tab's fragment has no view yet. Only the rows currently attached
        // to the RecyclerView are searched, so a row scrolled out of view is not found.
        View root = tab(tab).getView();
        RecyclerView list = root == null ? null : root.findViewById(R.id.rv_assignments);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (description.equals(text(list.getChildAt(i), R.id.tv_description))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The position of the first choice that starts with the given label. */
    private static int position(Spinner spinner, String label) {
        // Collects the labels passed over so that a failure lists what was offered; the first
        // match returns at once. For example, "20 " with its trailing space picks "20 …" and never
        // "200 …".
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().startsWith(label)) {
                return i;
            }
            offered.add(spinner.getAdapter().getItem(i).toString());
        }
        throw new AssertionError(label + " is not offered: " + offered);
    }

    /**
     * Compares each field as text, so a numeric Id of 31 matches "31". Returns null when no
     * assignment matches, which await takes as not yet.
     */
    private static JsonNode find(String field, String value) {
        for (JsonNode assignment : SignInHarness.backend.entities("Assignments")) {
            if (assignment.path(field).asText().equals(value)) {
                return assignment;
            }
        }
        return null;
    }
}
