/*
 * Shows a dialog built in code with a prompt, a white drawing pad and a row of Clear, Cancel and
 * OK buttons. Touches on the pad extend a single path that the pad redraws as it grows. OK copies
 * that path into the fragment's signature field unless SignatureHelper judges it empty, and Cancel
 * sets the field to null. Every dismissal then hands the field's value to each registered
 * listener, so listeners must be added before the dialog closes.
 */
package ca.dortaro.safetymanager.ui.pdf;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.helpers.SignatureHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog with a pad where the user draws a signature. On dismissal every listener gets the drawn
 * path, or null when the user cancelled or drew nothing.
 */
public class SignatureFragment extends DialogFragment {

    /**
     * Called once per dismissal with the kept path, or null.
     */
    public interface Listener {
        void onDismiss(Path signature);
    }

    private final List<Listener> listeners = new ArrayList<>();
    private SignaturePad pad = null;
    /**
     * Result handed to listeners. Only the OK and Cancel buttons set it, so any other dismissal
     * passes on the value it last held, which is null at first.
     */
    private Path signature = null;

    /**
     * Null and already registered listeners are ignored, so each listener is told at most once per
     * dismissal.
     */
    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context ctx = inflater.getContext();
        float density = ctx.getResources().getDisplayMetrics().density;
        // Converts 8 dp to pixels, truncated: at density 2.0 this is 16 px, and at 1.5 it is 12
        // px.
        int margin = (int) (8 * density);

        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView prompt = new TextView(ctx);
        prompt.setText("Sign in the box below");
        prompt.setPadding(margin, margin, margin, 0);
        root.addView(prompt);

        pad = new SignaturePad(ctx);
        // The pad fills the width and is 200 dp tall, which is 400 px at density 2.0.
        LinearLayout.LayoutParams padParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (200 * density));
        padParams.setMargins(margin, margin, margin, margin);
        root.addView(pad, padParams);

        LinearLayout buttons = new LinearLayout(ctx);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        addButton(buttons, "Clear", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the path but keeps the dialog open.
                pad.clear();
            }
        });
        addButton(buttons, getString(R.string.actionCancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signature = null;
                dismiss();
            }
        });
        addButton(buttons, getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pad left blank, a dot or a straight stroke counts as no signature.
                signature = SignatureHelper.isSignatureEmpty(pad.path) ? null : new Path(pad.path);
                dismiss();
            }
        });
        root.addView(buttons);

        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Iterates over a copy so that a listener which registers another during the callback does
        // not cause a ConcurrentModificationException.
        for (Listener listener : new ArrayList<>(listeners))
            listener.onDismiss(signature);
    }

    private static void addButton(LinearLayout row, String text, View.OnClickListener onClick) {
        Button button = new Button(row.getContext());
        button.setText(text);
        button.setOnClickListener(onClick);
        // Zero width with weight 1 gives each button an equal share of the row, a third each for
        // the three buttons.
        row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    /**
     * A white area that records the finger's strokes in one path.
     */
    private static class SignaturePad extends View {
        /**
         * All strokes share this one path. Each touch-down starts a new subpath, so separate
         * strokes are not joined by a line.
         */
        final Path path = new Path();

        SignaturePad(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
        }

        void clear() {
            path.reset();
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(event.getX(), event.getY());
                    break;
                default:
                    // Returning true on ACTION_DOWN is what makes the view receive the later MOVE
                    // events. Up, cancel and other actions go to the default handling and add no
                    // point.
                    return super.onTouchEvent(event);
            }
            // Requests a redraw so the new segment shows at once.
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, SignatureHelper.defaultSignaturePaint);
        }
    }
}
