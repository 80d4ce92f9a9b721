/*
 * Follows one completed dynamic form's attachments from the listing, through the form screen, to
 * the fake back end. It registers a camera app and opens completion 30 from the completed-forms
 * list. It then checks a server attachment's thumbnail and viewer, supplies a photo by writing
 * into the capture intent's output URI, removes the server attachment, and saves. Back-end
 * entities and files are read after each step, showing which changes reach the server at once and
 * which wait for the save. Waits go through Screen.shows, which lets a frame pass on each try.
 */
package ca.dortaro.safetymanager.ui.completed;

import static ca.dortaro.safetymanager.SignInHarness.started;
import static ca.dortaro.safetymanager.ui.completed.Screen.row;
import static ca.dortaro.safetymanager.ui.completed.Screen.shows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.SignInHarness;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.FileHelper;
import ca.dortaro.safetymanager.ui.ListingActivity;
import ca.dortaro.safetymanager.ui.dialogs.MediaActivity;
import ca.dortaro.safetymanager.ui.dynamicforms.DynamicFormActivity;
import ca.dortaro.safetymanager.ui.mainmenu.MainMenuActivity;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A dynamic form's attachments: viewing one from the server, adding a photo, removing, viewing the rest, saving with the form. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentsTest {

    /**
     * Id of the attachment stored for completion 30. Its bytes, at attachments/30/ plus this id,
     * also serve as the camera's photo.
     */
    private static final String LADDER = "9b1e4c2a-6f3d-4e8a-b7c5-0d2f1a3e5c70";

    @Before
    public void setUp() throws Exception {
        SignInHarness.setUp("/backend/completed.json");
    }

    @After
    public void signOut() {
        DataSource.Logout();
    }

    @Test
    public void attachmentsAreViewedAddedAndRemovedThenSavedWithTheForm() throws Exception {
        // the device has a camera app, which the user lets the app use
        Application app = RuntimeEnvironment.getApplication();
        ComponentName camera = new ComponentName("org.example.camera", "org.example.camera.Camera");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // The category is needed because an implicit intent sent with startActivity only matches
        // filters that include CATEGORY_DEFAULT.
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        // With the camera feature declared and the permission granted, any check the app makes for
        // them passes, so the capture intent can be sent.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Reusing the server's stored attachment as the photo gives a known byte array to compare
        // against after the save.
        byte[] photo = SignInHarness.backend.file("attachments/30/" + LADDER);

        MainMenuActivity menu = SignInHarness.signIn("dana").get();
        SignInHarness.frames(1);
        menu.findViewById(R.id.btnCompletedForms).performClick();
        ListingActivity forms = Robolectric.buildActivity(ListingActivity.class, started(ListingActivity.class)).setup().get();
        RecyclerView list = forms.findViewById(R.id.list);
        shows(() -> row(list, "30 ")).performClick();  // by id: listed during the first sync, its form may read "Unknown form"
        DynamicFormActivity form = Robolectric.buildActivity(DynamicFormActivity.class, started(DynamicFormActivity.class)).setup().get();
        shows(() -> form.findViewById(R.id.formHeading).getVisibility() == View.VISIBLE);

        // the form's attachment on the server: its thumbnail fits the row once fetched, and it opens in the viewer
        form.findViewById(R.id.btnAttachment).performClick();
        // Returns null until the fragment tagged Attachments is added, so shows keeps passing
        // frames; once the fragment is present, its list is returned.
        RecyclerView attachments = shows(() -> form.getSupportFragmentManager().findFragmentByTag("Attachments") == null ? null
                : form.getSupportFragmentManager().findFragmentByTag("Attachments").getView().findViewById(R.id.list));
        // Waits for exactly one row, the server attachment, before taking its thumbnail view.
        ImageView thumb = shows(() -> attachments.getChildCount() == 1 ? attachments.getChildAt(0).findViewById(R.id.imgThumb) : null);
        shows(() -> thumb.getVisibility() == View.VISIBLE);
        thumb.performClick();
        shows(() -> thumb.getVisibility() == View.VISIBLE);
        // The first tap and the wait come before this width check; only the second tap below is
        // asserted to start the viewer.
        assertEquals(25, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
        thumb.performClick();
        String viewed = started(MediaActivity.class).getStringExtra(MediaActivity.FILE_EXTRA);
        // The viewer gets a file in completion 30's local attachments folder, so the server file
        // was saved on the device before being shown.
        assertEquals(FileHelper.getAttachmentsLocation("30"), new File(viewed).getParentFile());

        // a photo taken with the camera
        form.getSupportFragmentManager().findFragmentByTag("Attachments").getView().findViewById(R.id.newItemAttachment).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The next activity started for result is the capture request. Its intent carries the
        // output URI the camera writes to.
        Intent shot = shows(() -> shadowOf(form).peekNextStartedActivityForResult()).intent;
        // The test writes the photo itself, as a camera app does when EXTRA_OUTPUT is given; that
        // is also why the result below carries no data intent.
        try (OutputStream out = app.getContentResolver().openOutputStream((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(photo);
        }
        shadowOf(form).receiveResult(shot, Activity.RESULT_OK, null);
        // The new photo is listed beside the server attachment.
        shows(() -> attachments.getChildCount() == 2);

        // the one from the server is removed
        attachments.getChildAt(0).findViewById(R.id.menuButton).performClick();
        Screen.choose(R.string.label_remove);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removal reaches the back end straight away: the server has no attachments left before
        // the form is saved.
        shows(() -> attachments.getChildCount() == 1 && SignInHarness.backend.entities("DynamicFormAttachments").size() == 0);
        // the photo, now first in the list, still opens in the viewer
        attachments.getChildAt(0).findViewById(R.id.imgThumb).performClick();
        File shown = new File(started(MediaActivity.class).getStringExtra(MediaActivity.FILE_EXTRA));
        // Its bytes equal the photo, so the viewer opens the file the camera wrote.
        assertArrayEquals(photo, Files.readAllBytes(shown.toPath()));

        form.findViewById(R.id.fab_save).performClick();
        shows(form::isFinishing);
        JsonNode saved = SignInHarness.backend.entities("DynamicFormAttachments");
        // After saving, exactly one attachment, the photo, is on the server. It is tied to
        // completion 30, stored as .jpg, and its file is kept under its own id.
        assertEquals(1, saved.size());
        assertEquals(30, saved.get(0).path("FormCompletionId").asInt());
        assertEquals(".jpg", saved.get(0).path("Extension").asText());
        assertArrayEquals(photo, SignInHarness.backend.file("attachments/30/" + saved.get(0).path("Id").asText()));
    }
}
