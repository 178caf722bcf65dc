/*
 * Draws crop areas over a zoomable image and lets the user drag or resize them by touch. Each area
 * has its own matrix. That matrix is reset to the view's unrotated matrix on layout and zoom, and
 * shifted by the same delta on scroll, so the areas stay aligned with the image. A touch-down
 * selects an area, each move feeds it deltas and pans the view to keep it visible, and release
 * zooms so the area fills about three quarters of the view.
 */
package com.jd.jalvadex.ui.photopicker.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jd.jalvadex.ui.photopicker.CropImageActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class CropImageView extends ZoomableImageView {
    /**
     * Position of the previous touch event, so each move passes only the change since that event
     * to handleMotion.
     */
    private float lastX;
    private float lastY;
    /**
     * Area under the current gesture; null whenever no gesture is in progress.
     */
    CropArea selectedArea;
    /**
     * Hit code from getHit for the selected area, handed back unchanged to handleMotion on every
     * move.
     */
    private int touchHandle;

    /**
     * Hit testing walks this list in order, so an earlier area wins where areas overlap.
     */
    public ArrayList<CropArea> cropAreas = new ArrayList();
    /**
     * Must be set before any touch arrives, because onTouchEvent dereferences it first.
     */
    public CropImageActivity activity;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (CropState.getCurrent() != null) {
            Iterator iterator = this.cropAreas.iterator();
            while (iterator.hasNext()) {
                CropArea area = (CropArea) iterator.next();
                area.matrix.set(getUnrotatedMatrix());
                area.invalidate();
                if (area.hasFocus()) {
                    zoomToFit(area);
                }
            }
        }
        center(true, true);
    }

    @Override
    protected void onZoom(float scale, float centerX, float centerY) {
        super.onZoom(scale, centerX, centerY);
        Iterator iterator = this.cropAreas.iterator();
        while (iterator.hasNext()) {
            CropArea area = (CropArea) iterator.next();
            area.matrix.set(getUnrotatedMatrix());
            area.invalidate();
        }
    }

    @Override
    protected void onScroll(float dx, float dy) {
        super.onScroll(dx, dy);
        Iterator iterator = this.cropAreas.iterator();
        while (iterator.hasNext()) {
            CropArea area = (CropArea) iterator.next();
            // Scrolling moves the image, so each area matrix is translated by the same delta
            // instead of being reset.
            area.matrix.postTranslate(dx, dy);
            area.invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines the gesture, so its later events do not reach this view.
        if (this.activity.adjustPadding()) {
            return false;
        }
        Iterator iterator;
        CropArea area;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                iterator = this.cropAreas.iterator();
                while (iterator.hasNext()) {
                    area = (CropArea) iterator.next();
                    // a hit of 1 touches nothing; 32 is inside the area and moves it, anything else grows it
                    int handle = area.getHit(event.getX(), event.getY());
                    if (handle != 1) {
                        this.touchHandle = handle;
                        this.selectedArea = area;
                        this.lastX = event.getX();
                        this.lastY = event.getY();
                        this.selectedArea.setMode(this.touchHandle == 32 ? CropAction.Move : CropAction.Grow);
                        // Leaves the loop so only the first matching area is selected.
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.selectedArea != null) {
                    this.selectedArea.handleMotion(this.touchHandle, event.getX() - this.lastX, event.getY() - this.lastY);
                    this.lastX = event.getX();
                    this.lastY = event.getY();
                    keepInBounds(this.selectedArea);
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (this.selectedArea != null) {
                    zoomToFit(this.selectedArea);
                    this.selectedArea.setMode(CropAction.None);
                }
                this.selectedArea = null;
                break;
        }
        // Recenters the image during a move only while the scale is exactly 1, and always on
        // release.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (getScale() == 1.0f) {
                    center(true, true);
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
                center(true, true);
                break;
        }
        return true;
    }

    /**
     * Pans by the overflow that puts the drawn rectangle back inside the view edges; left overflow
     * wins over right, top over bottom. Example: view edges 0 and 1080 and a rect from 50 to 1100
     * give offsetX 0 and offsetX2 -20, so the view pans by -20.
     */
    private void keepInBounds(CropArea area) {
        Rect r = area.drawRect;
        int offsetX = Math.max(0, getLeft() - r.left);
        int offsetX2 = Math.min(0, getRight() - r.right);
        int offsetY = Math.max(0, getTop() - r.top);
        int offsetY2 = Math.min(0, getBottom() - r.bottom);
        if (offsetX == 0) {
            offsetX = offsetX2;
        }
        if (offsetY == 0) {
            offsetY = offsetY2;
        }
        if (offsetX != 0 || offsetY != 0) {
            panBy(offsetX, offsetY);
        }
    }

    /**
     * Targets the scale at which the area fills 75% of the tighter view dimension, never below 1.
     * Example: a 1080x1920 view, a 360x360 rect and scale 1 give min(2.25, 4) = 2.25; (2.25 - 1) /
     * 2.25 ≈ 0.56 exceeds 0.1, so it zooms. Changes of 10% or less are skipped.
     */
    private void zoomToFit(CropArea area) {
        Rect r = area.drawRect;
        float cropWidth = (float) r.width();
        float cropHeight = (float) r.height();
        float originalScale = getScale();
        float targetScale = Math.max(1.0f, Math.min((((float) getWidth()) / cropWidth) * 0.75f, (((float) getHeight()) / cropHeight) * 0.75f) * originalScale);
        if (Math.abs(targetScale - originalScale) / targetScale > 0.1f) {
            // The crop rectangle's center is mapped through the unrotated matrix to give the zoom
            // focus in view coordinates.
            float[] points = new float[]{area.cropRect.centerX(), area.cropRect.centerY()};
            getUnrotatedMatrix().mapPoints(points);
            zoomTo(targetScale, points[0], points[1], 300.0f);
        }
        keepInBounds(area);
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        Iterator iterator = this.cropAreas.iterator();
        while (iterator.hasNext()) {
            ((CropArea) iterator.next()).draw(c);
        }
    }

    public void addCropArea(CropArea cropArea) {
        this.cropAreas.add(cropArea);
        invalidate();
    }
}
