package ca.dortaro.safetymanager.ui.scheduleditem;

import static ca.dortaro.safetymanager.SignInHarness.await;
import static ca.dortaro.safetymanager.SignInHarness.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.SignInHarness;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.ui.ListingActivity;
import ca.dortaro.safetymanager.ui.forms.PDFFormActivity;
import ca.dortaro.safetymanager.ui.mainmenu.MainMenuActivity;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Scheduled items from the main menu: one edited (a user, a day with its form, a comment) and
 * saved, a row's upload after a save that failed offline, and a day's form saved in the editor,
 * also after the item screen is rebuilt meanwhile, with the item saved once the form is sent, or
 * offline with the row uploaded later.
 * The tests share one back end, so each works on its own item of assignments.json.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduledItemsTest {

    private MainMenuActivity menu;
    private ActivityController<ListingActivity> listing;

    @Before
    public void openScheduledItems() throws Exception {
        SignInHarness.setUp("/backend/assignments.json");
        menu = SignInHarness.signIn("dana").get();
        ArrayList<View> buttons = new ArrayList<>();
        menu.getWindow().getDecorView().findViewsWithText(buttons, menu.getString(R.string.label_scheduled_items), View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        listing = Robolectric.buildActivity(ListingActivity.class, started(ListingActivity.class)).setup();
    }

    @After
    public void signOut() {
        SignInHarness.online(true);
        DataSource.Logout();
    }

    @Test
    public void anItemEditedWithAUserADayAndACommentIsSaved() throws Exception {
        row(listing.get().findViewById(R.id.list), "Fence inspection").performClick();
        ScheduledItemActivity item = Robolectric.buildActivity(ScheduledItemActivity.class, started(ScheduledItemActivity.class)).setup().get();

        // Details: the days need the hazard report
        Spinner form = page(item, 0).getView().findViewById(R.id.spinner_requiredForm);
        form.setSelection(position(form, "Hazard report"));
        // Users: lee
        page(item, 3).getView().findViewById(R.id.newItem).performClick();
        choose((AlertDialog) showing(), "Lee Okafor");
        row(page(item, 3).getView().findViewById(R.id.list), "Lee Okafor");
        // Days: today, and its new form opened
        page(item, 2).getView().findViewById(R.id.newItem).performClick();
        ((android.app.AlertDialog) showing()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView days = page(item, 2).getView().findViewById(R.id.list);
        row(days, "").performClick();
        started(PDFFormActivity.class);  // the day's new form opens; it is sent with the item
        // Comments
        page(item, 1).getView().findViewById(R.id.newItem).performClick();
        AlertDialog comment = (AlertDialog) showing();
        first(comment.getWindow().getDecorView(), EditText.class).setText("Posts 4 to 9 lean");
        comment.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        row(page(item, 1).getView().findViewById(R.id.list), "Posts 4 to 9 lean");

        shadowOf(item).clickMenuItem(R.id.action_save);

        JsonNode user = await(() -> one("SecurityItems", e -> e.path("ScheduledItemId").asInt() == 50));
        assertEquals(8, user.path("UserId").asInt());
        JsonNode day = one("ScheduledItemDays", e -> e.path("ScheduledItemId").asInt() == 50);
        JsonNode dayForm = one("FormCompletions", e -> e.path("Id").asInt() == day.path("FormCompletionId").asInt());
        assertEquals(11, dayForm.path("CompanyFormId").asInt());
        assertEquals("Posts 4 to 9 lean", one("ScheduledItemComments", e -> e.path("ScheduledItemId").asInt() == 50).path("Comment").asText());

        // all saved: once the item is loaded again, the toolbar's close icon closes without asking
        await(() -> item.getSupportFragmentManager().findFragmentByTag("Loader") == null);
        first(item.findViewById(R.id.toolbar), ImageButton.class).performClick();
        assertTrue(item.isFinishing());
    }

    @Test
    public void aRowIsUploadedAfterItsSaveFailedOffline() throws Exception {
        SignInHarness.online(false);
        row(listing.get().findViewById(R.id.list), "Gate inspection").performClick();
        ScheduledItemActivity item = Robolectric.buildActivity(ScheduledItemActivity.class, started(ScheduledItemActivity.class)).setup().get();
        ((EditText) item.findViewById(R.id.txtSubject)).setText("East gate inspection");
        saveFailsAndIsKeptLocally(item);

        SignInHarness.online(true);
        upload("East gate inspection");

        await(() -> "East gate inspection".equals(one("ScheduledItems", e -> e.path("Id").asInt() == 51).path("Subject").asText()));
    }

    /** Save, which fails for want of the network; the error is dismissed, and Back keeps the local save. */
    private void saveFailsAndIsKeptLocally(ScheduledItemActivity item) throws InterruptedException {
        shadowOf(item).clickMenuItem(R.id.action_save);
        AlertDialog failed = showing("error saving to the server");
        failed.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        item.onBackPressed();
        ((AlertDialog) showing()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();  // keep the local save
        listing.pause().resume();
    }

    /** The row's menu: Upload. */
    private void upload(String subject) throws InterruptedException {
        View row = row(listing.get().findViewById(R.id.list), subject);
        row.findViewById(R.id.menuButton).performClick();
        ViewGroup popup = (ViewGroup) last(((ShadowWindowManagerImpl) Shadow.extract(listing.get().getWindowManager())).getViews());
        ListView menu = first(popup, ListView.class);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItem(i).toString().equals(listing.get().getString(R.string.label_upload))) {
                menu.performItemClick(null, i, menu.getAdapter().getItemId(i));
            }
        }
    }

    @Test
    public void aDaysFormSavedInTheEditorIsKeptOnTheDay() throws Exception {
        saveADaysFormAndTheItem("Yard inspection", 52, false, false, false);
    }

    @Test
    public void aDaysFormSavedInTheEditorIsKeptOnTheDayWhenTheItemScreenIsRebuilt() throws Exception {
        saveADaysFormAndTheItem("Shed inspection", 53, true, false, false);
    }

    @Test
    public void aDaysFormSavedInTheEditorIsKeptOnTheDayWhenTheItemIsSavedAfterTheFormsSend() throws Exception {
        saveADaysFormAndTheItem("Pump inspection", 54, false, true, false);
    }

    @Test
    public void aDaysFormSavedInTheEditorOfflineIsKeptOnTheDayWhenTheRowIsUploaded() throws Exception {
        saveADaysFormAndTheItem("Tank inspection", 55, false, false, true);
    }

    /**
     * Days: today, whose new form is saved in the editor (after the phone is turned, if asked),
     * then the item is saved at once, while the form's own send is under way, or once that send
     * has ended; or, offline (the back end out of reach), the form and the item are saved, and
     * the row is uploaded once the network is back. The back end's day holds the form, which was
     * sent once, and Completed forms lists no unsent copy of it (a row without its number).
     */
    private void saveADaysFormAndTheItem(String subject, int itemId, boolean turnThePhone, boolean afterTheSend, boolean offline) throws Exception {
        // the user waits for the first sync: its closing save of pending forms would send a form
        // saved meanwhile a second time
        await(() -> !DataSource.isSyncing());
        int unsent = unsentHazardReports();
        int forms = SignInHarness.backend.entities("FormCompletions").size();
        row(listing.get().findViewById(R.id.list), subject).performClick();
        ActivityController<ScheduledItemActivity> screen = Robolectric.buildActivity(ScheduledItemActivity.class, started(ScheduledItemActivity.class)).setup();
        page(screen.get(), 2).getView().findViewById(R.id.newItem).performClick();
        ((android.app.AlertDialog) showing()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        row(page(screen.get(), 2).getView().findViewById(R.id.list), "").performClick();
        Intent editing = started(PDFFormActivity.class);
        if (turnThePhone)
            screen.recreate();
        if (offline) {
            SignInHarness.online(false);
            SignInHarness.backend.stop();
        }
        PDFFormActivity form = Robolectric.buildActivity(PDFFormActivity.class, editing).setup().get();
        shadowOf(form).clickMenuItem(R.id.pdfSave);
        shadowOf(screen.get()).receiveResult(editing, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        if (afterTheSend) {
            // the back end holds the form, and its send ends with the download of the processed copy
            await(() -> SignInHarness.backend.entities("FormCompletions").size() > forms);
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
        if (offline) {
            saveFailsAndIsKeptLocally(screen.get());
            SignInHarness.backend.restart();
            SignInHarness.online(true);
            upload(subject);
        } else
            shadowOf(screen.get()).clickMenuItem(R.id.action_save);

        JsonNode day = await(() -> one("ScheduledItemDays", e -> e.path("ScheduledItemId").asInt() == itemId));
        assertEquals(forms + 1, SignInHarness.backend.entities("FormCompletions").size());
        assertEquals(SignInHarness.backend.entities("FormCompletions").get(forms).path("Id").asInt(), day.path("FormCompletionId").asInt());

        await(() -> offline || screen.get().getSupportFragmentManager().findFragmentByTag("Loader") == null);
        assertEquals(unsent, unsentHazardReports());
    }

    /** Completed forms, opened from the main menu and scrolled through: its hazard reports listed without a number. */
    private int unsentHazardReports() throws InterruptedException {
        menu.findViewById(R.id.btnCompletedForms).performClick();
        RecyclerView list = Robolectric.buildActivity(ListingActivity.class, started(ListingActivity.class)).setup().get().findViewById(R.id.list);
        row(list, "");
        int unsent = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            if (((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.content)).getText().toString().startsWith("Hazard report"))
                unsent++;
        }
        return unsent;
    }

    // ---- the host's and the screen's parts ----

    /** The dialog on the screen, once it shows. */
    private static Dialog showing() throws InterruptedException {
        return await(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest.isShowing() ? latest : null;
        });
    }

    /** The dialog on the screen whose message says the given text, once it shows. */
    private static AlertDialog showing(String text) throws InterruptedException {
        return await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView message = dialog.findViewById(android.R.id.message);
                if (dialog.isShowing() && message != null && message.getText().toString().contains(text)) {
                    return (AlertDialog) dialog;
                }
            }
            return null;
        });
    }

    private static Fragment page(ScheduledItemActivity item, int position) {
        ViewPager pager = item.findViewById(R.id.viewpager);
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return item.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    /** The row whose text starts with the given text, once it shows. */
    private static View row(RecyclerView list, String text) throws InterruptedException {
        return await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (rowText(list, i).startsWith(text)) {
                    return list.getChildAt(i);
                }
            }
            return null;
        });
    }

    private static String rowText(RecyclerView list, int index) {
        return ((TextView) list.getChildAt(index).findViewById(R.id.content)).getText().toString();
    }

    private static int position(AdapterView<?> chooser, String label) {
        for (int i = 0; i < chooser.getAdapter().getCount(); i++) {
            if (label.equals(chooser.getAdapter().getItem(i).toString())) {
                return i;
            }
        }
        throw new AssertionError(label + " is not offered");
    }

    private static void choose(AlertDialog dialog, String label) {
        ListView list = dialog.getListView();
        int at = position(list, label);
        list.performItemClick(null, at, list.getAdapter().getItemId(at));
    }

    private static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    private static JsonNode one(String set, Predicate<JsonNode> test) {
        for (JsonNode entity : SignInHarness.backend.entities(set)) {
            if (test.test(entity)) {
                return entity;
            }
        }
        return null;
    }
}
