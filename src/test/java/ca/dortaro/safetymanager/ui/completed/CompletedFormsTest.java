/*
 * Checks the completed-forms list against the fake back end loaded from completed.json, which
 * starts with three completions. One test filters by tag, opens a found form and backs out, then
 * clears the filter and refreshes to show the form is still listed exactly once. The other test
 * removes a dynamic form from the device only and brings it back with a refresh.
 * openCompletedForms signs in and builds the listing from the intent the main menu started.
 */
package ca.dortaro.safetymanager.ui.completed;

import static ca.dortaro.safetymanager.SignInHarness.started;
import static ca.dortaro.safetymanager.ui.completed.Screen.menu;
import static ca.dortaro.safetymanager.ui.completed.Screen.row;
import static ca.dortaro.safetymanager.ui.completed.Screen.rows;
import static ca.dortaro.safetymanager.ui.completed.Screen.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.SignInHarness;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.ui.ListingActivity;
import ca.dortaro.safetymanager.ui.dynamicforms.DynamicFormActivity;
import ca.dortaro.safetymanager.ui.mainmenu.MainMenuActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The completed forms: the list, a search by tag, removing a form from the device and refreshing.
 * Rows are found by their ids: a list loaded while the first sync is still storing the company forms
 * names their forms "Unknown form".
 */
@RunWith(RobolectricTestRunner.class)
public class CompletedFormsTest {

    @Before
    public void setUp() throws Exception {
        SignInHarness.setUp("/backend/completed.json");
    }

    @After
    public void signOut() {
        DataSource.Logout();
    }

    /**
     * Lets one frame pass after sign-in before tapping completed forms, then builds
     * ListingActivity from the intent that tap started.
     */
    private static ListingActivity openCompletedForms() throws Exception {
        MainMenuActivity menu = SignInHarness.signIn("dana").get();
        SignInHarness.frames(1);
        menu.findViewById(R.id.btnCompletedForms).performClick();
        return Robolectric.buildActivity(ListingActivity.class, started(ListingActivity.class)).setup().get();
    }

    @Test
    public void aFormFoundByTagOpensAsTheStoredFormAndIsListedOnceAndAfterARefresh() throws Exception {
        ListingActivity forms = openCompletedForms();
        RecyclerView list = forms.findViewById(R.id.list);
        // All three completions are listed before filtering.
        shows(() -> rows(list).size() == 3);

        EditText filter = forms.findViewById(R.id.filterText);
        filter.setText("SY");
        // The search runs on the editor's search action. The wait below then expects two of the
        // three rows, one of them completion 30.
        filter.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View found = shows(() -> rows(list).size() == 2 ? row(list, "30 ") : null);
        // assertNotEquals lets the icon be either INVISIBLE or GONE, as long as it is not shown.
        assertNotEquals(View.VISIBLE, found.findViewById(R.id.uploadIcon).getVisibility());

        found.performClick();
        DynamicFormActivity form = Robolectric.buildActivity(DynamicFormActivity.class, started(DynamicFormActivity.class)).setup().get();
        TextView heading = form.findViewById(R.id.formHeading);
        shows(() -> heading.getVisibility() == View.VISIBLE);
        form.onBackPressed();
        // Backing out raises an alert; once its negative button is tapped, the form must finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shows(form::isFinishing);

        forms.findViewById(R.id.clearButton).performClick();
        // Accepting three or more rows lets a duplicate of the opened form appear, so it fails the
        // count below rather than hanging the wait.
        List<String> all = shows(() -> rows(list).size() >= 3 ? rows(list) : null);
        assertEquals(all.toString(), 1, all.stream().filter(text -> text.startsWith("30 ")).count());

        // the form opened keeps its entity tag, so a refresh leaves it listed
        SwipeRefreshLayout spinner = forms.findViewById(R.id.refreshLayout);
        shadowOf(forms).clickMenuItem(R.id.action_refresh);
        shows(() -> !spinner.isRefreshing());
        // Frames pass after the spinner stops so the list lays out its refreshed rows before row
        // 30 is looked for.
        SignInHarness.frames(5);
        assertNotNull(row(list, "30 "));
    }

    @Test
    public void aDynamicFormRemovedFromTheDeviceComesBackOnRefresh() throws Exception {
        ListingActivity forms = openCompletedForms();
        RecyclerView list = forms.findViewById(R.id.list);
        View row = shows(() -> row(list, "31 "));

        // a dynamic form is sent by the list's own sync: its menu offers no upload or download of a PDF
        row.findViewById(R.id.menuButton).performClick();
        // The menu is compared in order, and it holds exactly these three items.
        assertEquals(List.of("View", "Status", "Remove"), menu());
        Screen.choose(R.string.label_remove);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shows(() -> row(list, "31 ") == null && rows(list).size() == 2);
        // The back end still holds all three completions, so Remove deleted the form from the
        // device only.
        assertEquals(3, SignInHarness.backend.entities("FormCompletions").size());

        shadowOf(forms).clickMenuItem(R.id.action_refresh);
        // A refresh fetches the form from the server again.
        shows(() -> row(list, "31 "));
    }
}
