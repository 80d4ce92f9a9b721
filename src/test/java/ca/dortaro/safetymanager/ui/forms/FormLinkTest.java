package ca.dortaro.safetymanager.ui.forms;

import static ca.dortaro.safetymanager.ui.forms.FormScreens.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import ca.dortaro.safetymanager.SignInHarness;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.ui.ListingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A link (from mail or the browser) to a dynamic form that is on the back end only. */
@RunWith(RobolectricTestRunner.class)
public class FormLinkTest {

    @Before
    public void signIn() throws Exception {
        SignInHarness.setUp("/backend/forms.json");
        SignInHarness.signIn("dana");
    }

    @After
    public void signOut() {
        DataSource.Logout();
    }

    @Test
    public void aLinkToAFormOnlyOnTheBackEndOpensIt() throws Exception {
        // lee completes a form on the web after dana's device has synced, and sends her its link
        SignInHarness.backend.load("{\"FormCompletions\": [{\"Id\": 21, \"CompanyId\": 1, \"CompanyFormId\": 10, \"CompletedByUserId\": 8,"
                + " \"UniqueID\": \"3c1d9e2a-7b4f-4a6e-9d0c-5e8f1a2b3c21\", \"CreatedOnDate\": \"2024-05-04T10:00:00Z\","
                + " \"FormData\": \"{\\\"inspector\\\":\\\"Lee Okafor\\\",\\\"hazard\\\":true,\\\"description\\\":\\\"Loose rail\\\"}\"}]}");
        Robolectric.buildActivity(ListingActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.safetyvendor.example/link/forms/21"))).setup();

        RecyclerView form = FormScreens.dynamicForm();
        assertEquals("Lee Okafor", text(form, "Inspector"));
        assertEquals("Loose rail", text(form, "Description"));
    }
}
