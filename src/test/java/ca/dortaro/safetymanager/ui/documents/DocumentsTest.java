/*
 * Walks dana through the library, policies, online courses and orientation courses, each opened
 * from the main menu into a ListingActivity built from its recorded intent. The private helpers
 * stand in for the user: row and find locate shown text and its clickable ancestor, and fetch taps
 * a file row and waits out its download. rows reads the list's shown texts in order, choose fires
 * an options menu entry, and pull drags a SwipeRefreshLayout down. Assertions read the harness's
 * back end, which two tests change mid-run with load to check that a refresh or pull brings the
 * new data onto the screen.
 */
package ca.dortaro.safetymanager.ui.documents;

import static ca.dortaro.safetymanager.SignInHarness.await;
import static ca.dortaro.safetymanager.SignInHarness.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.SignInHarness;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.ui.ListingActivity;
import ca.dortaro.safetymanager.ui.PolicyDocumentPDFActivity;
import ca.dortaro.safetymanager.ui.mainmenu.MainMenuActivity;
import ca.dortaro.safetymanager.ui.pdf.PDFActivity;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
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
import org.robolectric.shadows.ShadowDialog;

/** The document library, policies, the online courses and the orientation courses, as dana (given access to them). */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    /**
     * Set in signIn before each test, and every test starts from this main menu.
     */
    private MainMenuActivity menu;

    @Before
    public void signIn() throws Exception {
        SignInHarness.setUp("/backend/documents.json");
        menu = SignInHarness.signIn("dana").get();
    }

    @After
    public void signOut() {
        DataSource.Logout();
    }

    @Test
    public void aLibraryFileOpensFromItsFolder() throws Exception {
        tap(menu.findViewById(R.id.btnLibrary));
        Activity library = Robolectric.buildActivity(ListingActivity.class, started(ListingActivity.class)).setup().get();

        tap(row(library, "Safety"));
        // The first tap on a file row downloads it, so fetch has to run before the tap that opens
        // the viewer.
        fetch(row(library, "rules.pdf"));
        tap(row(library, "rules.pdf"));

        // The viewer's intent carries the local file path under FILE_EXTRA, and the file there is
        // compared byte for byte with the back end's copy below.
        Intent open = started(PDFActivity.class);
        PDFActivity viewer = Robolectric.buildActivity(PDFActivity.class, open).setup().get();
        assertFalse(viewer.isFinishing());
        assertEquals("rules.pdf", viewer.getTitle().toString());
        assertArrayEquals(SignInHarness.backend.file("Safety/rules.pdf"), Files.readAllBytes(Paths.get(open.getStringExtra(PDFActivity.FILE_EXTRA))));
    }

    @Test
    public void anAcknowledgedPolicyIsHeldByTheBackEndAndTheRefreshBringsNewPolicies() throws Exception {
        tap(row(menu, "Policies"));
        // The controller is kept, not just the activity, so the listing can be paused and resumed
        // around the viewer like a screen going to the background and coming back.
        ActivityController<ListingActivity> policies = Robolectric.buildActivity(ListingActivity.class, started(ListingActivity.class)).setup();

        fetch(row(policies.get(), "Site rules"));
        tap(row(policies.get(), "Site rules"));
        policies.pause();
        PolicyDocumentPDFActivity viewer = Robolectric.buildActivity(PolicyDocumentPDFActivity.class, started(PolicyDocumentPDFActivity.class)).setup().get();
        // Acknowledge asks for confirmation, and its positive button confirms.
        choose(viewer, "Acknowledge");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        await(viewer::isFinishing);
        // Waits until the back end holds an acknowledgement and takes the first one.
        JsonNode acknowledgement = await(() -> SignInHarness.backend.entities("UserAcknowledgedDocuments").get(0));
        // The acknowledgement has to tie dana, user 7, to the Site rules document, 50.
        assertEquals(7, acknowledgement.path("UserId").asInt());
        assertEquals(50, acknowledgement.path("AcknowledgeableDocumentsId").asInt());

        // the company adds a policy meanwhile
        SignInHarness.backend.load("{\"AcknowledgeableDocuments\": [{\"Id\": 51, \"CompanyId\": 1, \"Name\": \"Ladder use\", \"FileId\": 40, \"IsActive\": true}]}");
        // Resumed before Refresh, as the user comes back to the list.
        policies.resume();
        choose(policies.get(), "Refresh");
        SwipeRefreshLayout spinner = policies.get().findViewById(R.id.refreshLayout);
        // Refresh spins the SwipeRefreshLayout, and the spinner stopping marks the reload as done.
        await(() -> !spinner.isRefreshing());

        List<String> rows = rows(policies.get());
        // The new Ladder use policy sits under the to-acknowledge heading, and the acknowledged
        // heading follows it.
        assertEquals(List.of("Policies to acknowledge", "Ladder use", "Acknowledged policies"), rows.subList(0, 3));
        // The Site rules row adds an acknowledgement suffix after its name, so only its start is
        // checked.
        assertTrue(rows.get(3), rows.get(3).startsWith("Site rules (acknowledged "));
    }

    @Test
    public void anOnlineCourseOpensInTheBrowser() throws Exception {
        tap(menu.findViewById(R.id.btnLMSCourses));
        Activity courses = Robolectric.buildActivity(ListingActivity.class, started(ListingActivity.class)).setup().get();

        tap(row(courses, "Hazard awareness"));

        // the browser's page (the main menu's company message may have been started before it)
        Intent browser = await(() -> {
            Intent next;
            // Drains the intents recorded as started and returns the first ACTION_VIEW one,
            // returning null when none has come yet. Intents before it are consumed along the way.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (Intent.ACTION_VIEW.equals(next.getAction())) {
                    return next;
                }
            }
            return null;
        });
        assertEquals("https://lms.example/courses/300", browser.getDataString());
    }

    @Test
    public void aPullRegroupsTheCourses() throws Exception {
        tap(menu.findViewById(R.id.btnCourse));
        Activity courses = Robolectric.buildActivity(ListingActivity.class, started(ListingActivity.class)).setup().get();

        row(courses, "Welding"); // the courses are loaded
        // Headings and names appear in screen order, each heading followed by its courses, so
        // First aid starts out among the missing courses.
        assertEquals(List.of("Missing courses", "First aid", "Completed courses", "Forklift", "Courses in progress", "Welding"), rows(courses));

        // with no network a pull ends at once
        SwipeRefreshLayout spinner = courses.findViewById(R.id.refreshLayout);
        // Offline, the pull ends without a refresh, and online is restored before the back end
        // changes.
        SignInHarness.online(false);
        pull(spinner);
        await(() -> !spinner.isRefreshing());
        SignInHarness.online(true);

        // dana passes first aid
        SignInHarness.backend.load("{\"UserCompletedCertificates\": [{\"Id\": 2, \"UserId\": 7, \"CourseId\": 1, \"CompanyId\": 1, \"Name\": \"First aid\"}]}");
        pull(spinner);
        // Online, the pull leaves the spinner running until the reload ends, which is the opposite
        // of the offline case above.
        assertTrue(spinner.isRefreshing());
        await(() -> !spinner.isRefreshing());

        // First aid has moved from Missing courses to Completed courses, leaving the missing group
        // with no rows.
        assertEquals(List.of("Missing courses", "Completed courses", "First aid", "Forklift", "Courses in progress", "Welding"), rows(courses));
    }

    /** The user's tap on an enabled view. */
    private static void tap(View view) {
        // performClick fires listeners even on unclickable views, so this check is what makes the
        // tap one a real user could make.
        assertTrue(view.isClickable());
        view.performClick();
    }

    /** The shown clickable row (or button) whose text starts with the given text, once it is there. */
    private static View row(Activity activity, String text) throws InterruptedException {
        // Finds the first shown label starting with text, then climbs to its nearest clickable
        // ancestor. A clickable label is returned itself, and null means no such label is shown
        // yet.
        return await(() -> {
            TextView label = find(activity.getWindow().getDecorView(), text);
            View row = label;
            while (row != null && !row.isClickable()) {
                row = (View) row.getParent();
            }
            return row;
        });
    }

    private static TextView find(View view, String text) {
        // The search is depth first in child order, so the first match in the view tree wins.
        // isShown passes over labels whose view or ancestor is hidden, such as those in a
        // collapsed group.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first tap on a file's row fetches it; waits until its row no longer shows a download. */
    private static void fetch(View row) throws InterruptedException {
        // The download counts as done when neither the row's progress bar nor its download icon is
        // visible.
        tap(row);
        await(() -> row.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE
                && row.findViewById(R.id.downloadIcon).getVisibility() != View.VISIBLE);
    }

    /** The texts of the list's rows, top to bottom. */
    private static List<String> rows(Activity activity) {
        ViewGroup list = activity.findViewById(R.id.list);
        // Runs pending main-thread work first, so the list has bound its latest data before its
        // rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        // Only the list's child views are read, so rows the list has not laid out are left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Each shown TextView adds its text in tree order, and hidden ones add nothing.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The user chooses an entry of the screen's options menu (in the action bar or its overflow). */
    private static void choose(Activity activity, String title) throws InterruptedException {
        // Menu entries are looked up on the toolbar under AppCompat's action_bar id, and only
        // visible entries are matched by their whole title.
        Toolbar bar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        MenuItem item = await(() -> {
            for (int i = 0; i < bar.getMenu().size(); i++) {
                if (bar.getMenu().getItem(i).isVisible() && title.contentEquals(bar.getMenu().getItem(i).getTitle())) {
                    return bar.getMenu().getItem(i);
                }
            }
            return null;
        });
        // performIdentifierAction returns true only when an item with that id was handled, so an
        // entry that does nothing fails here.
        assertTrue(bar.getMenu().performIdentifierAction(item.getItemId(), 0));
    }

    /**
     * The user pulls the list down from its top and lets go. Robolectric steps view animations
     * without drawing, so the host reports the end of the spinner's animation to its view, as
     * drawing the last frame would.
     */
    private static void pull(ViewGroup list) throws Exception {
        long down = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // Touches down at y 10, then moves to y 30, 50 and so on up to 410 in 20 steps. That is a
        // 400 pixel drag at one millisecond per pixel, and the finger lifts at 410 after 420 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 410; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 420, MotionEvent.ACTION_UP, x, 410, 0));
        // One second of main looper time lets the spinner's animations run before their end is
        // reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        // onAnimationEnd is called on each ImageView child of the layout, which is where the
        // spinner is found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof ImageView) {
                animationEnd.invoke(list.getChildAt(i));
            }
        }
    }
}
