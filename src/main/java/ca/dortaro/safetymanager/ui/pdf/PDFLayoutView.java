package ca.dortaro.safetymanager.ui.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import ca.dortaro.safetymanager.helpers.PDFHelper;

import com.radaee.pdf.Document;
import com.radaee.pdf.Page;

/**
 * The view that shows an opened document, one page under the other at the width of the widest,
 * each drawn with its annotations by the PDF library, and hands taps on its annotations to a
 * Listener.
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

    /**
     * The pages' sizes in PDF units, and the heights of the pages above each page.
     */
    private float[] pageWidths = new float[0];
    private float[] pageHeights = new float[0];
    private float[] heightsAbove = new float[1];
    private float maxPageWidth = 1f;

    /**
     * The drawn pages in sight, at the view's scale; dropped when they go out of sight or change.
     */
    private final SparseArray<Bitmap> pageImages = new SparseArray<>();
    private final Paint pagePaint = new Paint();

    private final CompletionCallback redraw = new CompletionCallback() {
        @Override
        public void onComplete() {
            pageImages.clear();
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

        int pages = doc == null ? 0 : doc.GetPageCount();
        pageWidths = new float[pages];
        pageHeights = new float[pages];
        heightsAbove = new float[pages + 1];
        maxPageWidth = 1f;
        for (int i = 0; i < pages; i++) {
            pageWidths[i] = doc.GetPageWidth(i);
            pageHeights[i] = doc.GetPageHeight(i);
            heightsAbove[i + 1] = heightsAbove[i] + pageHeights[i];
            maxPageWidth = Math.max(maxPageWidth, pageWidths[i]);
        }
        pageImages.clear();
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
        pageImages.clear();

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
            RectF rect = new RectF(GAP, pageTop(i), GAP + pageWidths[i] * scale, pageTop(i) + pageHeights[i] * scale);
            // Pages out of sight are skipped.
            if (rect.top > getScrollY() + getHeight() || rect.bottom < getScrollY()) {
                pageImages.remove(i);
                continue;
            }

            Bitmap image = pageImage(i, rect);
            if (image != null)
                canvas.drawBitmap(image, null, rect, null);
            else
                canvas.drawRect(rect, pagePaint);
        }
    }

    // endregion

    // region - Private Methods

    /**
     * The page drawn at the size of rect, or null when it can't be drawn.
     */
    private Bitmap pageImage(int pageNo, RectF rect) {
        Bitmap image = pageImages.get(pageNo);
        if (image == null) {
            Page page = mDocument.GetPage(pageNo);
            image = Bitmap.createBitmap(Math.max(1, Math.round(rect.width())), Math.max(1, Math.round(rect.height())),
                    Bitmap.Config.ARGB_8888);
            boolean drawn = page != null && page.RenderToBmp(image);
            if (page != null)
                page.Close();
            if (!drawn)
                return null;
            pageImages.put(pageNo, image);
        }
        return image;
    }

    private void handleTouch(MotionEvent event, boolean longPress) {
        if (mDocument == null || mListener == null || getWidth() == 0)
            return;

        float y = event.getY() + getScrollY();
        int pageNo = -1;
        while (pageNo + 1 < mDocument.GetPageCount() && pageTop(pageNo + 1) <= y)
            pageNo++;
        if (pageNo < 0)
            return;

        Page page = loadPage(pageNo);
        if (page == null)
            return;

        // The last annotation under the touch is the one drawn on top, but for the rectangles
        // flagging required fields, which lie over the fields.
        Page.Annotation hit = null;
        for (int j = 0; j < page.GetAnnotCount(); j++) {
            Page.Annotation annot = page.GetAnnot(j);
            RectF rect = viewRect(annot, pageNo);
            if (rect != null && rect.contains(event.getX(), y)
                    && !PDFHelper.highlightAnnotationSubject.equals(annot.GetPopupSubject()))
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
                top + (pageHeights[pageNo] - Math.max(r[1], r[3])) * scale,
                GAP + Math.max(r[0], r[2]) * scale,
                top + (pageHeights[pageNo] - Math.min(r[1], r[3])) * scale);
    }

    private float scale() {
        return Math.max(1f, getWidth() - 2 * GAP) / maxPageWidth;
    }

    private float pageTop(int pageNo) {
        return GAP + heightsAbove[pageNo] * scale() + pageNo * GAP;
    }

    private int clampScroll(int y) {
        int pages = mDocument == null ? 0 : mDocument.GetPageCount();
        int max = Math.max(0, (int) pageTop(pages) - getHeight());
        return Math.max(0, Math.min(y, max));
    }

    // endregion
}
