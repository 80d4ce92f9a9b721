/*
 * Exercises the blank forms listing and a PDF form. A picklist group added on the back end appears
 * after the Refresh menu action, then the Hot work permit form is filled by tapping a field,
 * typing into its dialog and saving. The saved completion is found in the back end by its form id.
 * The PDF it points to is opened with PDFBox to check that the typed name landed in the
 * permit_holder field.
 */
package ca.dortaro.safetymanager.ui.forms;

import static ca.dortaro.safetymanager.SignInHarness.await;
import static ca.dortaro.safetymanager.SignInHarness.started;
import static ca.dortaro.safetymanager.ui.forms.FormScreens.find;
import static ca.dortaro.safetymanager.ui.forms.FormScreens.held;
import static ca.dortaro.safetymanager.ui.forms.FormScreens.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.SignInHarness;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.ui.ListingActivity;
import ca.dortaro.safetymanager.ui.mainmenu.MainMenuActivity;
import ca.dortaro.safetymanager.ui.pdf.PDFLayoutView;

import com.fasterxml.jackson.databind.JsonNode;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The blank forms list, refreshed, and a PDF form filled in and saved from it. */
@RunWith(RobolectricTestRunner.class)
public class BlankFormsTest {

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
    public void refreshShowsANewGroupAndAPdfFormIsSavedFromTheList() throws Exception {
        menu.findViewById(R.id.btnBlankForms).performClick();
        ListingActivity listing = Robolectric.buildActivity(ListingActivity.class, started(ListingActivity.class)).setup().get();
        // Waits for the Inspections group before the back end changes, so Permits can only come
        // from the refresh.
        row(listing, "Inspections");

        // a group added on the back end shows after a refresh
        SignInHarness.backend.load("{\"PicklistItems\": [{\"Id\": 2, \"CompanyId\": 1, \"Type\": 5, \"Value\": \"Permits\"}]}");
        // Fires the listing's refresh action through its shadow, without a toolbar tap.
        shadowOf(listing).clickMenuItem(R.id.action_refresh);
        row(listing, "Permits");

        row(listing, "Inspections").performClick();
        row(listing, "Hot work permit").performClick();
        // The PDF editor is built from the intent that the form row started.
        PDFFormActivity editor = Robolectric.buildActivity(PDFFormActivity.class, started(PDFFormActivity.class)).setup().get();
        PDFLayoutView page = editor.findViewById(R.id.pdf_view);
        // the middle of the page, inside the permit holder's field
        tap(page, page.getWidth() / 2f, page.getWidth() / 2f);
        // Tapping inside the field opens an entry dialog with a text box.
        AlertDialog entry = (AlertDialog) await(ShadowDialog::getLatestDialog);
        ((EditText) find(entry.getWindow().getDecorView(), v -> v instanceof EditText)).setText("Dana Reyes");
        entry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued main-thread work before the save is chosen.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(editor).clickMenuItem(R.id.pdfSave);

        // Waits for a completion of form 14, the Hot work permit, to reach the back end.
        JsonNode saved = await(() -> held("FormCompletions", c -> c.path("CompanyFormId").asInt() == 14));
        assertEquals(7, saved.path("UploadedByUserId").asInt());
        // URL names the uploaded PDF in the back end's file store, and try-with-resources closes
        // the document.
        try (PDDocument pdf = Loader.loadPDF(SignInHarness.backend.file(saved.path("URL").asText()))) {
            assertEquals("Dana Reyes", pdf.getDocumentCatalog().getAcroForm().getField("permit_holder").getValueAsString());
        }
    }

    private static void tap(PDFLayoutView view, float x, float y) {
        // A down and an up 50 ms apart at one point, with no move between them, so the view sees a
        // tap rather than a drag.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
