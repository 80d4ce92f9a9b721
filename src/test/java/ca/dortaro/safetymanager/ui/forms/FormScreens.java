package ca.dortaro.safetymanager.ui.forms;

import static ca.dortaro.safetymanager.SignInHarness.await;
import static ca.dortaro.safetymanager.SignInHarness.started;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.SignInHarness;
import ca.dortaro.safetymanager.ui.ListingActivity;
import ca.dortaro.safetymanager.ui.dynamicforms.DynamicFormActivity;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.material.textfield.TextInputLayout;

import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

/** What the user sees of the form screens: list rows, dynamic form fields; and what the back end holds. */
final class FormScreens {

    private FormScreens() {
    }

    /** The row of the listing whose text starts with the given one, once it shows (frames pass if a dynamic form paused the clock). */
    static View row(ListingActivity listing, String text) throws InterruptedException {
        RecyclerView list = listing.findViewById(R.id.list);
        return await(() -> {
            if (ShadowChoreographer.isPaused())
                SignInHarness.frames(1);
            for (int i = 0; i < list.getChildCount(); i++)
                if (find(list.getChildAt(i), v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) != null)
                    return list.getChildAt(i);
            return null;
        });
    }

    /** From the blank forms list the app has started: the Inspections group, then Site inspection. */
    static RecyclerView openSiteInspection() throws InterruptedException {
        ListingActivity listing = Robolectric.buildActivity(ListingActivity.class, started(ListingActivity.class)).setup().get();
        row(listing, "Inspections").performClick();
        row(listing, "Site inspection").performClick();
        return dynamicForm();
    }

    /** The dynamic form the app has started, once its fields are listed (the frame clock paused). */
    static RecyclerView dynamicForm() throws InterruptedException {
        Intent intent = started(DynamicFormActivity.class);
        SignInHarness.frames(1);
        RecyclerView list = Robolectric.buildActivity(DynamicFormActivity.class, intent).setup().get().findViewById(R.id.recyclerView);
        await(() -> {
            SignInHarness.frames(1);
            return list.getAdapter();
        });
        return list;
    }

    /** The form's text field with the given label, scrolled to as the user does. */
    static TextInputLayout field(RecyclerView form, String label) {
        for (int i = 0; i < form.getAdapter().getItemCount(); i++) {
            form.scrollToPosition(i);
            SignInHarness.frames(2);
            RecyclerView.ViewHolder row = form.findViewHolderForAdapterPosition(i);
            View found = row == null ? null : find(row.itemView, v -> v instanceof TextInputLayout && label.equals(String.valueOf(((TextInputLayout) v).getHint())));
            if (found != null)
                return (TextInputLayout) found;
        }
        throw new AssertionError("No field " + label);
    }

    static String text(RecyclerView form, String label) {
        return field(form, label).getEditText().getText().toString();
    }

    /** The first entity of the back end's set that passes the test, or null. */
    static JsonNode held(String set, Predicate<JsonNode> test) {
        for (JsonNode entity : SignInHarness.backend.entities(set))
            if (test.test(entity))
                return entity;
        return null;
    }

    static Predicate<View> withText(String text) {
        return v -> v instanceof TextView && text.contentEquals(((TextView) v).getText());
    }

    static View find(View root, Predicate<View> test) {
        if (test.test(root))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null)
                    return found;
            }
        return null;
    }
}
