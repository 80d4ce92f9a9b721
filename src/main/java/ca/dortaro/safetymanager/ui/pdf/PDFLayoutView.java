package ca.dortaro.safetymanager.ui.pdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import ca.dortaro.safetymanager.helpers.FormHelper;
import ca.dortaro.safetymanager.helpers.PDFHelper;

import com.radaee.pdf.Document;
import com.radaee.pdf.Page;

/**
 * The view that shows an opened document, one page under the other, and hands taps on its
 * annotations to a Listener. The PDF renderer is a stand-in, so each page is drawn plainly: a
 * page-sized white area with the rectangles of its annotations and the values of its fields.
 */
public class PDFLayoutView extends View {

    // region - Types

    /**
     * Given to the listener with each annotation; the listener calls it once it has finished
     * changing the annotation, so the view shows the new state.
     */
    public interface CompletionCallback {
        void onComplete();
    }

    public interface Listener {
        boolean onAnnotationTapped(Page.Annotation annot, int pageNo, CompletionCallback completionListener);

        void onNoneTapped(Page page, MotionEvent event);

        boolean onAnnotationLongPressed(Page.Annotation annot, int pageNo, CompletionCallback completionListener);
    }

    // endregion

    // region - Constants

    /**
     * The stand-in reports no page size, so every page is shown as a US Letter page (in points).
     */
    private static final float PAGE_WIDTH = 612f;
    private static final float PAGE_HEIGHT = 792f;
    private static final float GAP = 16f;

    // endregion

    // region - Public Members

    /**
     * While read-only, only link annotations are handed to the listener and long presses are
     * ignored.
     */
    public boolean isReadOnly = true;

    // endregion

    // region - Private Members

    private Document mDocument = null;
    private Listener mListener = null;
    private int pendingPage = -1;

    private final Paint pagePaint = new Paint();
    private final Paint fieldPaint = new Paint();
    private final Paint outlinePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The largest size of field text: 14dp.
     */
    private final float maxTextSize;

    private final CompletionCallback redraw = new CompletionCallback() {
        @Override
        public void onComplete() {
            invalidate();
        }
    };

    private final GestureDetector gestures;

    // endregion

    // region - Lifecycle Methods

    public PDFLayoutView(Context context) {
        this(context, null);
    }

    public PDFLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);

        pagePaint.setColor(Color.WHITE);
        fieldPaint.setColor(0x200066CC);
        outlinePaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.BLACK);
        maxTextSize = 14f * getResources().getDisplayMetrics().density;

        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollTo(0, clampScroll(getScrollY() + (int) distanceY));
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                handleTouch(e, false);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                handleTouch(e, true);
            }
        });
    }

    // endregion

    // region - Public Methods

    public void PDFOpen(Document doc, Listener listener) {
        mDocument = doc;
        mListener = listener;
        scrollTo(0, 0);
        invalidate();
    }

    public void gotoPage(int pageNo) {
        if (mDocument == null || pageNo < 0 || pageNo >= mDocument.GetPageCount())
            return;

        // Before the first layout the page positions are unknown; the move is made once the size
        // is set.
        if (getWidth() == 0) {
            pendingPage = pageNo;
            return;
        }

        scrollTo(0, clampScroll((int) pageTop(pageNo)));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    // endregion

    // region - Protected Methods

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (pendingPage >= 0) {
            int page = pendingPage;
            pendingPage = -1;
            gotoPage(page);
        } else {
            scrollTo(0, clampScroll(getScrollY()));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.LTGRAY);
        if (mDocument == null || getWidth() == 0)
            return;

        float scale = scale();
        for (int i = 0; i < mDocument.GetPageCount(); i++) {
            float top = pageTop(i);
            // Pages out of sight are skipped.
            if (top > getScrollY() + getHeight() || top + PAGE_HEIGHT * scale < getScrollY())
                continue;

            canvas.drawRect(GAP, top, GAP + PAGE_WIDTH * scale, top + PAGE_HEIGHT * scale, pagePaint);

            Page page = loadPage(i);
            if (page == null)
                continue;

            for (int j = 0; j < page.GetAnnotCount(); j++) {
                Page.Annotation annot = page.GetAnnot(j);
                RectF rect = viewRect(annot, i);
                if (rect != null)
                    drawAnnotation(canvas, annot, rect);
            }
        }
    }

    // endregion

    // region - Private Methods

    private void drawAnnotation(Canvas canvas, Page.Annotation annot, RectF rect) {
        int type = annot.GetType();
        boolean isField = type == PDFHelper.PDFAnnotType.Widget.getValue();

        if (isField)
            canvas.drawRect(rect, fieldPaint);

        // Links are green, the rectangles flagging required fields red, fields blue.
        if (type == PDFHelper.PDFAnnotType.Link.getValue())
            outlinePaint.setColor(0xFF008800);
        else if (type == PDFHelper.PDFAnnotType.Square.getValue())
            outlinePaint.setColor(Color.RED);
        else
            outlinePaint.setColor(0xFF0066CC);
        canvas.drawRect(rect, outlinePaint);

        String value = isField ? FormHelper.getFieldValue(annot) : null;
        if (value != null && !value.isEmpty()) {
            textPaint.setTextSize(Math.max(1f, Math.min(rect.height() * 0.7f, maxTextSize)));
            canvas.save();
            canvas.clipRect(rect);
            canvas.drawText(value, rect.left + 2f, rect.bottom - rect.height() * 0.2f, textPaint);
            canvas.restore();
        }
    }

    private void handleTouch(MotionEvent event, boolean longPress) {
        if (mDocument == null || mListener == null || getWidth() == 0)
            return;

        float y = event.getY() + getScrollY();
        int pageNo = (int) ((y - GAP) / (PAGE_HEIGHT * scale() + GAP));
        if (pageNo < 0 || pageNo >= mDocument.GetPageCount())
            return;

        Page page = loadPage(pageNo);
        if (page == null)
            return;

        // The last annotation under the touch is the one drawn on top.
        Page.Annotation hit = null;
        for (int j = 0; j < page.GetAnnotCount(); j++) {
            Page.Annotation annot = page.GetAnnot(j);
            RectF rect = viewRect(annot, pageNo);
            if (rect != null && rect.contains(event.getX(), y))
                hit = annot;
        }

        if (isReadOnly && (longPress || (hit != null && hit.GetType() != PDFHelper.PDFAnnotType.Link.getValue())))
            hit = null;

        if (hit != null) {
            if (longPress)
                mListener.onAnnotationLongPressed(hit, pageNo, redraw);
            else
                mListener.onAnnotationTapped(hit, pageNo, redraw);
        } else if (!longPress) {
            mListener.onNoneTapped(page, event);
        }
    }

    private Page loadPage(int pageNo) {
        Page page = mDocument.GetPage(pageNo);
        // Annotations are read only after ObjsStart.
        if (page != null && page.GetAnnotCount() == 0)
            page.ObjsStart();
        return page;
    }

    /**
     * The annotation's rectangle (PDF points, origin at the page's lower left) in view content
     * coordinates.
     */
    private RectF viewRect(Page.Annotation annot, int pageNo) {
        float[] r = annot == null ? null : annot.GetRect();
        if (r == null || r.length < 4)
            return null;

        float scale = scale();
        float top = pageTop(pageNo);
        return new RectF(
                GAP + Math.min(r[0], r[2]) * scale,
                top + (PAGE_HEIGHT - Math.max(r[1], r[3])) * scale,
                GAP + Math.max(r[0], r[2]) * scale,
                top + (PAGE_HEIGHT - Math.min(r[1], r[3])) * scale);
    }

    private float scale() {
        return Math.max(1f, getWidth() - 2 * GAP) / PAGE_WIDTH;
    }

    private float pageTop(int pageNo) {
        return GAP + pageNo * (PAGE_HEIGHT * scale() + GAP);
    }

    private int clampScroll(int y) {
        int pages = mDocument == null ? 0 : mDocument.GetPageCount();
        int max = Math.max(0, (int) pageTop(pages) - getHeight());
        return Math.max(0, Math.min(y, max));
    }

    // endregion
}
