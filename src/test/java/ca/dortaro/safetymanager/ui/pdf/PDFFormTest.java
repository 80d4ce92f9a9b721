/*
 * Opens a PDF form template through the blank forms list, draws its view into a bitmap to check
 * the page, fills fields by touch, then reads the saved PDF back from the back end with PDFBox.
 * template and widget build the PDF in memory, and setUp stores it as a back end file. onScreen
 * maps page points to view pixels for both tap and pixel, so both need the view laid out first.
 * Native graphics mode makes drawing into a Bitmap give real pixels. The filling case must go in
 * order: field taps, the signature pad, the photo prompt with camera permission and capture, then
 * save.
 */
package ca.dortaro.safetymanager.ui.pdf;

import static ca.dortaro.safetymanager.SignInHarness.await;
import static ca.dortaro.safetymanager.SignInHarness.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.SignInHarness;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.ui.ListingActivity;
import ca.dortaro.safetymanager.ui.forms.PDFFormActivity;
import ca.dortaro.safetymanager.ui.mainmenu.MainMenuActivity;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDAppearanceContentStream;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationRubberStamp;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Blank forms -> a fillable PDF form: the page is drawn with its text
 * at its own size; check box, radio button and signature (with the signer's photo) are filled and
 * saved to the back end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDFFormTest {

    /** The template's page, in PDF units: not US Letter. */
    private static final float PAGE_WIDTH = 420, PAGE_HEIGHT = 300;

    @Before
    public void setUp() throws Exception {
        // The fixture describes the forms; the template is added as a base64 file named
        // sitecheck.pdf so the app downloads it like any stored file.
        SignInHarness.setUp("/backend/pdf.json");
        SignInHarness.backend.load("{\"$files\": {\"sitecheck.pdf\": {\"base64\": \""
                + Base64.getEncoder().encodeToString(template()) + "\"}}}");
    }

    @After
    public void signOut() {
        DataSource.Logout();
    }

    @Test
    public void aBlankPDFFormShowsItsPageDrawnWithItsText() throws Exception {
        View view = openBlankForm().findViewById(R.id.pdf_view);

        // Draws the view into an offscreen bitmap of its own size.
        Bitmap shot = screenshot(view);
        // the title "SITE CHECK" is drawn where the page has it
        boolean dark = false;
        // Scans page height 266 from x 40 to 200. That is ten points above the title's baseline at
        // 256 and within its 28-point capitals. A red channel under 128 counts as ink, and the
        // loop stops at the first one.
        for (float x = 40; x < 200 && !dark; x += 1)
            dark = Color.red(pixel(shot, view, x, 266)) < 128;
        assertTrue("no text drawn", dark);
        // the page ends where the document's page does (a US Letter page would go on)
        assertEquals(Color.WHITE, pixel(shot, view, 400, 4));
        // A point 4 units above the page's bottom edge must be white paper, and one 20 units below
        // it the light gray around the page; a taller US Letter page would still be white there.
        assertEquals(Color.LTGRAY, pixel(shot, view, 400, -20));
    }

    @Test
    public void checkBoxRadioButtonAndSignatureAreFilledAndSaved() throws Exception {
        PDFFormActivity form = openBlankForm();
        View view = form.findViewById(R.id.pdf_view);

        // Page point 50,210 is the centre of the Guards widget, which spans 40 to 60 across and
        // 200 to 220 up. Its filled on state makes that pixel black.
        tap(view, 50, 210);
        assertEquals(Color.BLACK, pixel(screenshot(view), view, 50, 210));
        // Page point 110,170 is the centre of the Wet widget at 100,160.
        tap(view, 110, 170);

        // the signature field (required, so flagged with a red frame over it): not a stored
        // signature of dana's, a new one drawn on the pad
        tap(view, 140, 90);
        // Page point 140,90 falls inside the signature field (x 40 to 240, y 60 to 120). Item 1 of
        // the choice dialog is the drawing pad.
        shadowOf(await(ShadowAlertDialog::getLatestAlertDialog)).clickOnItem(1);
        SignatureFragment pad = await(() -> (SignatureFragment) form.getSupportFragmentManager().findFragmentByTag("Signature"));
        // Child 1 of the fragment's root is the drawing surface; the stroke points are that view's
        // own pixels, not page units.
        View padView = ((ViewGroup) pad.requireView()).getChildAt(1);
        long t = SystemClock.uptimeMillis();
        float[][] stroke = {{20, 20}, {80, 120}, {150, 30}, {200, 110}};
        // Four points ten milliseconds apart: a down event, then moves, tracing a zigzag of ink.
        for (int i = 0; i < stroke.length; i++)
            padView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    stroke[i][0], stroke[i][1], 0));
        clickText(pad.requireView(), form.getString(R.string.ok));

        // yes to the signer's photo, the camera's first use: the user allows it, and the host's
        // camera takes the photo
        PackageManager pm = form.getPackageManager();
        // Declaring the camera feature and an activity that handles image capture in the default
        // category gives the app a camera to start for the photo.
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ComponentName camera = new ComponentName("org.example.camera", "org.example.camera.Camera");
        shadowOf(pm).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(pm).addIntentFilterForActivity(camera, capturing);
        // Waits for the AndroidX photo prompt; its positive button takes the camera path.
        AlertDialog addPhoto = await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        addPhoto.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the camera permission may be asked for. The test grants it and calls
        // onRequestPermissionsResult itself with the same request code, playing the system's part.
        ShadowActivity.PermissionsRequest asked = await(() -> shadowOf(form).getLastRequestedPermission());
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, asked.requestedPermissions);
        shadowOf(form).grantPermissions(Manifest.permission.CAMERA);
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // the camera's intent, not the system's permission request
        ShadowActivity.IntentForResult capture = await(() -> {
            // Started intents are drained until the image capture one shows, skipping any other
            // started for result.
            ShadowActivity.IntentForResult next = shadowOf(form).getNextStartedActivityForResult();
            return next != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(next.intent.getAction()) ? next : null;
        });
        byte[] photo = jpeg();
        // The app chooses where the photo goes; writing the JPEG there and returning RESULT_OK
        // plays the camera's part.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = form.getContentResolver().openOutputStream(output)) {
            out.write(photo);
        }
        shadowOf(form).receiveResult(capture.intent, Activity.RESULT_OK, null);

        shadowOf(form).clickMenuItem(R.id.pdfSave);

        // Both the completion of form 13 and the file its URL names must be on the back end before
        // the saved PDF is read.
        JsonNode saved = await(() -> {
            for (JsonNode completion : SignInHarness.backend.entities("FormCompletions"))
                if (completion.path("CompanyFormId").asInt() == 13 && SignInHarness.backend.file(completion.path("URL").asText()) != null)
                    return completion;
            return null;
        });
        try (PDDocument pdf = Loader.loadPDF(SignInHarness.backend.file(saved.path("URL").asText()))) {
            PDAcroForm acroForm = pdf.getDocumentCatalog().getAcroForm();
            // These values come from the taps: Wet is the on-state name given to the second radio
            // widget.
            assertTrue(((PDCheckBox) acroForm.getField("Guards")).isChecked());
            assertEquals("Wet", ((PDRadioButton) acroForm.getField("Weather")).getValue());
            // The signature is saved as a rubber stamp annotation; if page 0 held several, the
            // last would be taken.
            PDAnnotationRubberStamp stamp = null;
            for (PDAnnotation annot : pdf.getPage(0).getAnnotations())
                if (annot instanceof PDAnnotationRubberStamp)
                    stamp = (PDAnnotationRubberStamp) annot;
            assertNotNull("no signature stamp", stamp);
            assertEquals("SIGNATURE", stamp.getCOSObject().getString(COSName.SUBJ));
            assertEquals("Inspector", stamp.getContents());
            PDAppearanceStream appearance = stamp.getNormalAppearanceStream();
            PDResources resources = appearance.getResources();
            // The first image in the stamp's normal appearance resources is the drawn signature,
            // and it must hold a dark pixel from the stroke.
            PDImageXObject signature = (PDImageXObject) resources.getXObject(resources.getXObjectNames().iterator().next());
            assertTrue("the signature has no ink", hasDarkPixel(signature));
            // The photo is embedded under the field's name plus .jpg and must match the captured
            // bytes exactly.
            assertArrayEquals(photo, pdf.getDocumentCatalog().getNames().getEmbeddedFiles().getNames().get("Inspector.jpg")
                    .getEmbeddedFile().toByteArray());
        }
    }

    /** Main menu -> Blank forms -> Inspections -> Site check. */
    private static PDFFormActivity openBlankForm() throws Exception {
        MainMenuActivity menu = SignInHarness.signIn("dana").get();
        // the user waits for the first sync (a template download under way when it reloads the forms is lost)
        await(() -> !DataSource.isSyncing());
        // Each step builds the activity that the previous click started.
        menu.findViewById(R.id.btnBlankForms).performClick();
        ListingActivity listing = Robolectric.buildActivity(ListingActivity.class, started(ListingActivity.class)).setup().get();
        clickRow(listing, "Inspections");
        clickRow(listing, "Site check");
        PDFFormActivity form = Robolectric.buildActivity(PDFFormActivity.class, started(PDFFormActivity.class)).setup().get();
        // Layout must first give the PDF view a width, since onScreen scales page points by it.
        await(() -> form.findViewById(R.id.pdf_view).getWidth() > 0);
        return form;
    }

    private static void clickRow(Activity activity, String text) throws InterruptedException {
        View row = await(() -> {
            // Finds the text anywhere in the window, then climbs to the view whose parent is a
            // RecyclerView, which is the row itself. A null keeps the wait retrying while the list
            // loads.
            View found = find(activity.getWindow().getDecorView(), text);
            while (found != null && !(found.getParent() instanceof RecyclerView))
                found = (View) found.getParent();
            return found;
        });
        row.performClick();
    }

    private static void clickText(View root, String text) {
        find(root, text).performClick();
    }

    private static View find(View view, String text) {
        // Depth-first in child order, so the first TextView whose text equals the string wins over
        // any later duplicate.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Where the view shows a point of the page: the page fills its width less 16 pixels each side. */
    private static float[] onScreen(View view, float x, float y) {
        // The scale is the view width less 32 pixels of margin, over the page's 420 units, and y
        // is flipped because PDF measures from the bottom. For a 452-pixel-wide view the scale is
        // 1, so page point 50,210 lands at 66,106.
        float scale = (view.getWidth() - 32f) / PAGE_WIDTH;
        return new float[] {16 + x * scale, 16 + (PAGE_HEIGHT - y) * scale};
    }

    private static void tap(View view, float x, float y) {
        float[] at = onScreen(view, x, y);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 milliseconds later at one spot make a tap. Idling the main looper
        // then runs what the tap posted, before the caller checks.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static Bitmap screenshot(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    private static int pixel(Bitmap shot, View view, float x, float y) {
        float[] at = onScreen(view, x, y);
        // Coordinates are cut down to whole pixels.
        return shot.getPixel((int) at[0], (int) at[1]);
    }

    private static boolean hasDarkPixel(PDImageXObject image) throws Exception {
        java.awt.image.BufferedImage pixels = image.getImage();
        // Only the low byte, the blue channel, is tested; black ink passes since every channel is
        // zero.
        for (int x = 0; x < pixels.getWidth(); x++)
            for (int y = 0; y < pixels.getHeight(); y++)
                if ((pixels.getRGB(x, y) & 0xFF) < 128)
                    return true;
        return false;
    }

    private static byte[] jpeg() {
        // An 8 by 8 solid blue bitmap compressed at quality 90. The embedded file is compared to
        // these bytes whole, so the app must store them unchanged.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * A form page with a title, a check box "Guards", a radio group "Weather" (Dry, Wet) and a
     * required signature field "Inspector".
     */
    private static byte[] template() throws Exception {
        try (PDDocument doc = new PDDocument()) {
            // A 420 by 300 point page, so the drawing checks can tell it apart from a US Letter
            // page.
            PDPage page = new PDPage(new PDRectangle(PAGE_WIDTH, PAGE_HEIGHT));
            doc.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                content.beginText();
                content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD), 28);
                // The baseline starts at 40,256, just under the row the title scan reads.
                content.newLineAtOffset(40, 256);
                content.showText("SITE CHECK");
                content.endText();
            }
            PDAcroForm form = new PDAcroForm(doc);
            doc.getDocumentCatalog().setAcroForm(form);

            PDCheckBox guards = new PDCheckBox(form);
            guards.setPartialName("Guards");
            // The check box's on state is named Yes; the radio on states, Dry and Wet, become the
            // group's possible values.
            guards.setWidgets(List.of(widget(doc, page, "Yes", 40, 200)));

            PDRadioButton weather = new PDRadioButton(form);
            weather.setPartialName("Weather");
            weather.setWidgets(Arrays.asList(widget(doc, page, "Dry", 40, 160), widget(doc, page, "Wet", 100, 160)));

            PDSignatureField inspector = new PDSignatureField(form);
            inspector.setPartialName("Inspector");
            // Required is what the app marks with a red frame over the signature field.
            inspector.setRequired(true);
            PDAnnotationWidget signHere = inspector.getWidgets().get(0);
            // PDRectangle takes x, y, width and height here, so the field covers 40 to 240 across
            // and 60 to 120 up.
            signHere.setRectangle(new PDRectangle(40, 60, 200, 60));
            signHere.setPage(page);

            form.setFields(Arrays.<PDField>asList(guards, weather, inspector));
            // Widgets also go into the page's annotation list so that viewers find them on the
            // page; the field tree alone only links fields to widgets.
            List<PDAnnotation> annots = page.getAnnotations();
            annots.addAll(guards.getWidgets());
            annots.addAll(weather.getWidgets());
            annots.add(signHere);
            page.setAnnotations(annots);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Saved to memory before the document closes, so the returned bytes stay usable.
            doc.save(out);
            return out.toByteArray();
        }
    }

    /** A 20-point square button widget, off, whose on state draws a black square. */
    private static PDAnnotationWidget widget(PDDocument doc, PDPage page, String on, float x, float y) throws Exception {
        PDAnnotationWidget widget = new PDAnnotationWidget();
        // The lower left corner sits at the given x,y.
        widget.setRectangle(new PDRectangle(x, y, 20, 20));
        widget.setPage(page);
        widget.setPrinted(true);
        COSDictionary states = new COSDictionary();
        // Both states draw the same square inset one point in the 20-point box: the on state fills
        // it and Off strokes only its outline.
        for (String state : new String[] {on, "Off"}) {
            PDAppearanceStream stream = new PDAppearanceStream(doc);
            stream.setBBox(new PDRectangle(20, 20));
            try (PDAppearanceContentStream content = new PDAppearanceContentStream(stream)) {
                content.addRect(1, 1, 18, 18);
                if (state.equals(on))
                    content.fill();
                else
                    content.stroke();
            }
            states.setItem(state, stream);
        }
        PDAppearanceDictionary appearance = new PDAppearanceDictionary();
        // The state streams go under the normal appearance key N, and the appearance state picks
        // which one is drawn.
        appearance.getCOSObject().setItem(COSName.N, states);
        widget.setAppearance(appearance);
        widget.setAppearanceState("Off");
        return widget;
    }
}
