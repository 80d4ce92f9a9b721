/*
 * Covers dynamic forms from the forms fixture. A rule tied to the Hazard found box hides the
 * Hazard details group, and a save with an empty mandatory field is stopped with a dialog. Saved
 * values are read back from the harness's back end and again on reopening. Two tests sign out once
 * the first sync has ended and sign in again: as lee, to check whose id a new completion carries,
 * or as dana after a new form has been loaded. The count of FormCompletions in the back end shows
 * whether a save went out.
 */
package ca.dortaro.safetymanager.ui.forms;

import static ca.dortaro.safetymanager.SignInHarness.await;
import static ca.dortaro.safetymanager.SignInHarness.started;
import static ca.dortaro.safetymanager.ui.forms.FormScreens.field;
import static ca.dortaro.safetymanager.ui.forms.FormScreens.find;
import static ca.dortaro.safetymanager.ui.forms.FormScreens.held;
import static ca.dortaro.safetymanager.ui.forms.FormScreens.row;
import static ca.dortaro.safetymanager.ui.forms.FormScreens.text;
import static ca.dortaro.safetymanager.ui.forms.FormScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.SignInHarness;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.ui.ListingActivity;
import ca.dortaro.safetymanager.ui.dynamicforms.DynamicFormActivity;
import ca.dortaro.safetymanager.ui.mainmenu.MainMenuActivity;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A new dynamic form with a rule hiding a group and a mandatory field, saved and reopened; the
 * rule changed on the open form; a form saved by the next user after a sign-out; an empty
 * mandatory date.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicFormTest {

    private MainMenuActivity menu;

    @Before
    public void signIn() throws Exception {
        SignInHarness.setUp("/backend/forms.json");
        // Signs in as dana before each test.
        menu = SignInHarness.signIn("dana").get();
    }

    @After
    public void signOut() {
        DataSource.Logout();
    }

    @Test
    public void aHiddenGroupIsLeftOutAndAnEmptyMandatoryFieldIsAskedForBeforeSaving() throws Exception {
        menu.findViewById(R.id.btnBlankForms).performClick();
        RecyclerView form = FormScreens.openSiteInspection();
        // The form's context is the DynamicFormActivity, whose save button is used below.
        DynamicFormActivity activity = (DynamicFormActivity) form.getContext();
        // The count of completions held before the first save try, so the later check proves the
        // refused save sent nothing.
        int held = SignInHarness.backend.entities("FormCompletions").size();

        // the hazard box is clear, so its rule hides the "Hazard details" group, heading and fields
        assertEquals(View.GONE, field(form, "Description").getVisibility());
        // The group's heading is hidden along with its fields.
        assertEquals(View.GONE, find(form, withText("Hazard details")).getVisibility());
        activity.findViewById(R.id.fab_save).performClick();
        AlertDialog missing = (AlertDialog) await(ShadowDialog::getLatestDialog);
        // The save stops with the required-fields message while Inspector is empty.
        assertEquals(activity.getString(R.string.messageRequiredFieldsEmpty), ((TextView) missing.findViewById(android.R.id.message)).getText().toString());
        // Dismissing the message leaves the form open for the missing value.
        missing.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals(held, SignInHarness.backend.entities("FormCompletions").size());

        field(form, "Inspector").getEditText().setText("Dana Reyes");
        activity.findViewById(R.id.fab_save).performClick();
        // Waits for the form to finish after a successful save, calling the harness's frames
        // before each check.
        await(() -> {
            SignInHarness.frames(1);
            return activity.isFinishing();
        });
        // The completion of form 10 by dana, user 7.
        JsonNode saved = held("FormCompletions", c -> c.path("CompanyFormId").asInt() == 10 && c.path("CompletedByUserId").asInt() == 7);
        // FormData is a JSON string mapping field names to values, so it is parsed again.
        JsonNode values = new ObjectMapper().readTree(saved.path("FormData").asText());
        assertEquals("Dana Reyes", values.path("inspector").asText());
        // The hidden Description field is left out of the saved data entirely, rather than saved
        // empty.
        assertFalse(values.has("description"));

        // reopened from the completed forms list
        menu.findViewById(R.id.btnCompletedForms).performClick();
        ListingActivity completed = Robolectric.buildActivity(ListingActivity.class, started(ListingActivity.class)).setup().get();
        // Completed rows read as the completion's Id, then the form name and a colon.
        row(completed, saved.path("Id").asText() + " Site inspection:").performClick();
        RecyclerView reopened = FormScreens.dynamicForm();
        assertEquals("Dana Reyes", text(reopened, "Inspector"));
        // The rule still hides the group when the saved form is reopened.
        assertEquals(View.GONE, field(reopened, "Description").getVisibility());
    }

    @Test
    public void tickingAndClearingTheRuleBoxShowsAndHidesTheGroupWithItsHeading() throws Exception {
        menu.findViewById(R.id.btnBlankForms).performClick();
        RecyclerView form = FormScreens.openSiteInspection();
        assertEquals(View.GONE, field(form, "Description").getVisibility());
        // Hazard found is the rule's box, and each click toggles it.
        View hazard = find(form, withText("Hazard found"));

        hazard.performClick();
        assertEquals(View.VISIBLE, field(form, "Description").getVisibility());
        assertEquals(View.VISIBLE, find(form, withText("Hazard details")).getVisibility());
        hazard.performClick();
        assertEquals(View.GONE, field(form, "Description").getVisibility());
        assertEquals(View.GONE, find(form, withText("Hazard details")).getVisibility());
    }

    @Test
    public void aFormSavedAfterASignOutGoesOutUnderTheNextUser() throws Exception {
        // dana works until the first sync ends, signs out, and lee signs in on the same device
        await(() -> !DataSource.isSyncing());
        DataSource.Logout();
        // lee signs in after dana's sign-out, in the same test run.
        menu = SignInHarness.signIn("lee").get();
        menu.findViewById(R.id.btnBlankForms).performClick();
        RecyclerView form = FormScreens.openSiteInspection();
        DynamicFormActivity activity = (DynamicFormActivity) form.getContext();

        field(form, "Inspector").getEditText().setText("Lee Okafor");
        activity.findViewById(R.id.fab_save).performClick();
        await(() -> {
            SignInHarness.frames(1);
            // Waits until a completion whose FormData holds lee's text reaches the back end.
            return held("FormCompletions", c -> c.path("FormData").asText().contains("Lee Okafor"));
        });
        // It has to carry lee's id, 8, not dana's.
        assertEquals(8, held("FormCompletions", c -> c.path("FormData").asText().contains("Lee Okafor")).path("CompletedByUserId").asInt());
    }

    @Test
    public void anEmptyMandatoryDateIsAskedForBeforeSaving() throws Exception {
        // a form with a date the user must give is published; dana sees it after signing in again
        await(() -> !DataSource.isSyncing());
        DataSource.Logout();
        // Publishes form 15 in picklist group 1 with a template holding one mandatory field,
        // heldOn. The template is a JSON string inside the JSON, which is why its quotes are
        // escaped.
        SignInHarness.backend.load("{\"CompanyForms\": [{\"Id\": 15, \"CompanyId\": 1, \"Name\": \"Toolbox talk\", \"GroupNamePicklistId\": 1,"
                + " \"IsActive\": true, \"IsArchiveOnly\": false, \"IsAvailableOnMobile\": true}], \"DynamicForms\": [{\"Id\": 15, \"Template\":"
                + " \"{\\\"name\\\":\\\"talk\\\",\\\"label\\\":\\\"Toolbox talk\\\",\\\"fields\\\":[{\\\"name\\\":\\\"heldOn\\\",\\\"label\\\":\\\"Held on\\\","
                + "\\\"type\\\":4,\\\"mandatory\\\":true}]}\", \"TemplateOptions\": {}, \"StateTransitions\": []}]}");
        menu = SignInHarness.signIn("dana").get();
        menu.findViewById(R.id.btnBlankForms).performClick();
        ListingActivity listing = Robolectric.buildActivity(ListingActivity.class, started(ListingActivity.class)).setup().get();
        // The new form is listed under Inspections.
        row(listing, "Inspections").performClick();
        row(listing, "Toolbox talk").performClick();
        RecyclerView form = FormScreens.dynamicForm();
        DynamicFormActivity activity = (DynamicFormActivity) form.getContext();
        // Waits, calling frames each time, until the Held on field has been shown.
        await(() -> {
            SignInHarness.frames(1);
            return find(form, withText("Held on"));
        });
        int held = SignInHarness.backend.entities("FormCompletions").size();

        activity.findViewById(R.id.fab_save).performClick();
        AlertDialog missing = (AlertDialog) await(ShadowDialog::getLatestDialog);
        assertEquals(activity.getString(R.string.messageRequiredFieldsEmpty), ((TextView) missing.findViewById(android.R.id.message)).getText().toString());
        // Saving with no date gives the same required-fields message, and no completion reaches
        // the back end.
        assertEquals(held, SignInHarness.backend.entities("FormCompletions").size());
    }
}
