/*
 * Touches go to a pinch detector and a tap and drag detector, whose callbacks come down to
 * onScale, onDrag and onFling. Each of these changes the one zoom matrix, pulls the picture back
 * into place with checkBounds and redraws, and onDraw applies that matrix around Fresco's own
 * drawing. The picture's size must be given through update first: until then getDisplayRect
 * returns null, so bounds, flings and photo taps do nothing. Drags, pinches and touch-downs also
 * tell the parent whether it may take the gesture.
 */
package com.jd.jalvadex.module.itemdetail.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.OverScroller;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A Fresco image view that can be zoomed: pinch to zoom (1x to 3x), double-tap to toggle 2x,
 * drag and fling a zoomed picture. The picture is drawn fitted in the view and then through the
 * zoom matrix. While a zoomed picture can still move sideways the view keeps the touch from its
 * pager; at an edge the pager may turn. A single tap on the picture reports where it was tapped.
 */
public class PhotoDraweeView extends SimpleDraweeView implements OnScaleDragGestureListener {

    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    /**
     * Zoom on top of the fitted picture, built only from uniform postScale and postTranslate
     * calls, so its x scale is the zoom factor; update resets it to identity.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Reused by every getDisplayRect call, so a returned rectangle is overwritten by the next call
     * and must not be kept.
     */
    private final RectF displayRect = new RectF();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private final OverScroller scroller;
    private int imageWidth = -1;
    private int imageHeight = -1;
    private OnPhotoTapListener onPhotoTapListener;

    /**
     * Moves the picture one animation frame at a time: the scroller position says how far the
     * picture has travelled, and each frame applies only the change since the frame before.
     */
    private final Runnable flingRunnable = new Runnable() {
        private int lastX;
        private int lastY;

        @Override
        public void run() {
            if (scroller.isFinished()) {
                lastX = 0;
                lastY = 0;
                return;
            }
            if (scroller.computeScrollOffset()) {
                int x = scroller.getCurrX();
                int y = scroller.getCurrY();
                // A zero pair means no sample yet, so the first frame only records the position;
                // this is why onFling starts the scroller at (1, 1).
                if (lastX != 0 || lastY != 0) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    checkBounds();
                    invalidate();
                }
                lastX = x;
                lastY = y;
                postOnAnimation(this);
            }
        }
    };

    public PhotoDraweeView(Context context) {
        this(context, null);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                PhotoDraweeView.this.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                PhotoDraweeView.this.onScaleEnd();
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!scaleDetector.isInProgress()) {
                    // GestureDetector gives distance as previous minus current position, so it is
                    // negated to move the picture with the finger; during a pinch the focus
                    // already moves it.
                    onDrag(-distanceX, -distanceY);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                PhotoDraweeView.this.onFling(e2.getX(), e2.getY(), velocityX, velocityY);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (onPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    // Reports the tap as fractions of the shown picture: with the picture from x
                    // 100 to 900, a tap at x 500 gives 0.5 at any zoom.
                    onPhotoTapListener.onPhotoTap(PhotoDraweeView.this, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 2x zooms to 2x about the tap; at 2x or more returns to 1x, e.g. from 3x
                // the factor passed is 1/3.
                float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                onScale(target / getScale(), e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.onPhotoTapListener = listener;
    }

    /** The loaded picture's size; the zoom starts again from the fitted picture. */
    public void update(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        matrix.reset();
        invalidate();
    }

    private float getScale() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Where the picture is on screen, or null while its size is not known. */
    private RectF getDisplayRect() {
        if (imageWidth <= 0 || imageHeight <= 0 || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        // Fits the whole picture: a 1080 by 1920 view and a 500 by 1000 picture give fit 1.92 and
        // a rectangle from (60, 0) to (1020, 1920), which the matrix then maps to its zoomed
        // place.
        float fit = Math.min((float) getWidth() / imageWidth, (float) getHeight() / imageHeight);
        float w = imageWidth * fit;
        float h = imageHeight * fit;
        displayRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        matrix.mapRect(displayRect);
        return displayRect;
    }

    /** Keeps the picture filling the view where it is larger, and centred where it is smaller. */
    private void checkBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        float dx = 0;
        float dy = 0;
        // Per axis, a picture no wider than the view is centred; a wider one moves only far enough
        // to close a gap at an edge, so a 2000 wide picture with its left edge at 100 gets dx =
        // -100.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    @Override
    public void onDrag(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        checkBounds();
        invalidate();
        ViewParent parent = getParent();
        RectF rect = getDisplayRect();
        if (parent != null && rect != null) {
            // && binds before ||: the left edge is shown and the drag goes right, or the right
            // edge is shown and the drag goes left, which is when the pager may turn.
            boolean atEdge = rect.left >= 0 && dx > 0 || rect.right <= getWidth() && dx < 0;
            parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE && !atEdge);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        RectF rect = getDisplayRect();
        if (rect == null || getScale() <= MIN_SCALE) {
            return;
        }
        // Room left to travel: with a 1000 wide view and the picture from -500 to 1500, minX =
        // -500 and maxX = 500; a side with no room gives 0.
        int minX = (int) Math.min(0, getWidth() - rect.right);
        int maxX = (int) Math.max(0, -rect.left);
        int minY = (int) Math.min(0, getHeight() - rect.bottom);
        int maxY = (int) Math.max(0, -rect.top);
        // Start and limits are shifted by one, keeping the start away from the zero pair the
        // runnable reads as no sample.
        scroller.fling(1, 1, (int) velocityX, (int) velocityY, minX + 1, maxX + 1, minY + 1, maxY + 1);
        postOnAnimation(flingRunnable);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // postScale multiplies, so the clamped target becomes a factor: at 2.5x a pinch of 1.5
        // wants 3.75, is clamped to 3, and scales by 1.2 about the focus.
        float target = Math.max(MIN_SCALE, Math.min(scale * scaleFactor, MAX_SCALE));
        matrix.postScale(target / scale, target / scale, focusX, focusY);
        checkBounds();
        invalidate();
    }

    @Override
    public void onScaleEnd() {
        if (getParent() != null && getScale() > MIN_SCALE) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claims the gesture at its start while zoomed, before the pager can intercept the first
        // move.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null && getScale() > MIN_SCALE) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        // The gesture detector is called before the || so it sees every event even when the pinch
        // detector handled it.
        handled = gestureDetector.onTouchEvent(event) || handled;
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        // Fresco draws the fitted picture into the zoomed canvas; restoring keeps later drawing
        // unaffected.
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
