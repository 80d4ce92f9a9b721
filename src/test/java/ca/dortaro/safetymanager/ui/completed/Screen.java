package ca.dortaro.safetymanager.ui.completed;

import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.SignInHarness;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.robolectric.RuntimeEnvironment;

/** What the user sees and does on the completed forms' screens: rows, popup menus, a finger on a pad. */
final class Screen {

    private Screen() {
    }

    /** Lets frames pass (the frame clock stays paused, as dynamic forms need) until the supplier finds what it looks for. */
    static <T> T shows(Supplier<T> until) throws InterruptedException {
        return SignInHarness.await(() -> {
            SignInHarness.frames(1);
            return until.get();
        });
    }

    /** The texts of the list's shown rows. */
    static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.getVisibility() == View.VISIBLE) {
                texts.add(((TextView) row.findViewById(R.id.content)).getText().toString());
            }
        }
        return texts;
    }

    /** The shown row whose text starts so, or null. */
    static View row(RecyclerView list, String start) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.getVisibility() == View.VISIBLE && ((TextView) row.findViewById(R.id.content)).getText().toString().startsWith(start)) {
                return row;
            }
        }
        return null;
    }

    /** The items of the popup menu on screen. */
    static List<String> menu() {
        ListView items = list(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            titles.add(items.getAdapter().getItem(i).toString());
        }
        return titles;
    }

    /** Taps the item of the popup menu on screen. */
    static void choose(int title) {
        ListView items = list(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        items.performItemClick(null, menu().indexOf(RuntimeEnvironment.getApplication().getString(title)), 0);
    }

    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger drawing a stroke through the points (x, y, x, y, ...) on the view. */
    static void stroke(View pad, float... points) {
        for (int i = 0; i < points.length; i += 2) {
            pad.dispatchTouchEvent(MotionEvent.obtain(0, i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, points[i], points[i + 1], 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(0, points.length, MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1], 0));
    }
}
