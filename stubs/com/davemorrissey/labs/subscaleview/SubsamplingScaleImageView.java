// Stand-in for subsampling-scale-image-view's SubsamplingScaleImageView: an ImageView that shows
// the whole bitmap fitted to the view; a double tap zooms in about the tap (drag to pan) and a
// second double tap fits it again.
package com.davemorrissey.labs.subscaleview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Unlike the library's view, which extends View and can pinch-zoom, this stub is an ImageView that
 * holds the whole bitmap and handles no pinch: only a double tap and a drag change the scale.
 */
public class SubsamplingScaleImageView extends ImageView {

    /** Scales are view pixels per image pixel. */
    private float maxScale = 2f;
    private float doubleTapZoomScale = 1f;
    private final Matrix zoomMatrix = new Matrix();
    private boolean zoomed;
    private final GestureDetector gestures;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zoomed) {
                    resetScaleAndCenter();
                } else {
                    zoomAt(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!zoomed) {
                    return false;
                }
                zoomMatrix.postTranslate(-dx, -dy);
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setDoubleTapZoomScale(float doubleTapZoomScale) {
        this.doubleTapZoomScale = doubleTapZoomScale;
    }

    /** Shows the whole image, centred. */
    public void resetScaleAndCenter() {
        zoomed = false;
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImage(ImageSource source) {
        resetScaleAndCenter();
        setImageBitmap(source.bitmap);
    }

    private void zoomAt(float x, float y) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF view = new RectF(0, 0, getWidth(), getHeight());
        float fit = Math.min(view.width() / image.width(), view.height() / image.height());
        float target = Math.min(doubleTapZoomScale, maxScale);
        if (target <= fit) {
            return;
        }
        zoomMatrix.setRectToRect(image, view, Matrix.ScaleToFit.CENTER);
        zoomMatrix.postScale(target / fit, target / fit, x, y);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(zoomMatrix);
        zoomed = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
