/*
 * Two matrices make up the drawn picture: mBaseMatrix fits the drawable to the view and changes
 * only on layout or a new drawable, while mSuppMatrix holds the user's zoom and pan, and
 * getDrawMatrix combines them. Touches go to a ScaleDragDetector, which calls back onScale, onDrag
 * and onFling, and to a platform GestureDetector for taps. Every change to mSuppMatrix ends in
 * checkAndDisplayMatrix, which corrects the position and pushes the combined matrix to the view.
 * It also records mScrollEdge, which onDrag uses to let the parent take horizontal swipes.
 */
package com.lorreno.x.ui.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.lorreno.x.ui.widget.photoview.gestures.OnGestureListener;
import com.lorreno.x.ui.widget.photoview.gestures.ScaleDragDetector;

/**
 * Adds zooming to an ImageView: the picture starts fitted and centred; pinch or double tap zooms
 * (between 1x and 3x), one finger pans a zoomed picture, and a single tap is passed to the view-tap
 * listener. While the picture's edge is reached, horizontal swipes are left to the parent (e.g. a
 * pager).
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener, OnGestureListener {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    /**
     * Scales relative to the fitted picture; a double tap cycles through all three.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3.0f;

    /**
     * Which horizontal edge of the picture lies on screen; EDGE_BOTH also covers a picture no
     * wider than the view.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    /**
     * Scratch array reused by getScale so each call needs no new allocation.
     */
    private final float[] mMatrixValues = new float[9];
    private final ScaleDragDetector mScaleDragDetector;
    private final android.view.GestureDetector mTapDetector;
    private final OverScroller mScroller;
    /**
     * Starts as EDGE_BOTH so an unzoomed picture lets the parent take swipes even before the first
     * matrix check.
     */
    private int mScrollEdge = EDGE_BOTH;
    private OnViewTapListener mViewTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        // setImageMatrix only takes effect with the MATRIX scale type.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        mScroller = new OverScroller(imageView.getContext());
        mScaleDragDetector = new ScaleDragDetector(imageView.getContext());
        mScaleDragDetector.setOnGestureListener(this);
        mTapDetector = new android.view.GestureDetector(imageView.getContext(),
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (mViewTapListener != null) {
                            mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                        }
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        float scale = getScale();
                        // At 1.0 a double tap goes to 1.75, at 1.75 to 3.0 and at 3.0 back to 1.0,
                        // each zoom centred on the tap point.
                        float target = scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE;
                        zoomTo(target, e.getX(), e.getY());
                        return true;
                    }
                });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    /** Refits the picture after the drawable changed. */
    public void update() {
        // Clearing the user's zoom first makes the new picture start fitted, at scale 1.
        mSuppMatrix.reset();
        updateBaseMatrix();
    }

    /**
     * Reads mSuppMatrix only, so 1.0 means fitted; the X scale stands for both axes because every
     * scale call here uses one factor for X and Y.
     */
    public float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Refits only when the bounds really change; the user's zoom in mSuppMatrix is kept and
        // re-checked against the new size.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            updateBaseMatrix();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Without a picture the touch is not consumed, so the view and its parent handle it as
        // usual.
        if (mImageView.getDrawable() == null) {
            return false;
        }
        ViewParent parent = v.getParent();
        // Each new touch stops a running fling and bars the parent from taking the gesture; onDrag
        // may lift the bar later.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mScroller.forceFinished(true);
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // A pinch can shrink the picture to half its fitted size (see onScale); on release it
            // springs back to 1x around the view centre.
            if (getScale() < MIN_SCALE) {
                zoomTo(MIN_SCALE, v.getWidth() / 2f, v.getHeight() / 2f);
            }
        }
        mScaleDragDetector.onTouchEvent(ev);
        mTapDetector.onTouchEvent(ev);
        // Always consumes the event, so both detectors see the whole gesture.
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        ViewParent parent = mImageView.getParent();
        // While a pinch is in progress the parent stays barred, so a pinch never turns into a page
        // swipe.
        if (parent == null || mScaleDragDetector.isScaling()) {
            return;
        }
        // At an edge, a sideways drag towards it belongs to the parent (next or previous page).
        if (mScrollEdge == EDGE_BOTH || (mScrollEdge == EDGE_LEFT && dx >= 1f)
                || (mScrollEdge == EDGE_RIGHT && dx <= -1f)) {
            // EDGE_LEFT means the left edge is showing, so a rightward drag (dx at least 1) pulls
            // past it; EDGE_RIGHT mirrors that for leftward drags.
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        RectF rect = getDisplayRect();
        int viewWidth = mImageView.getWidth();
        int viewHeight = mImageView.getHeight();
        // There is nothing to fling when the picture fits inside the view in both directions.
        if (rect == null || (rect.width() <= viewWidth && rect.height() <= viewHeight)) {
            return;
        }
        // Scroller positions are how far the view sits into the picture: a 1500-wide picture at
        // left -200 in a 1000-wide view starts at 200, with range 0..500.
        final int startScrollX = Math.round(-rect.left);
        final int startScrollY = Math.round(-rect.top);
        int maxX = Math.max(0, Math.round(rect.width() - viewWidth));
        int maxY = Math.max(0, Math.round(rect.height() - viewHeight));
        mScroller.fling(startScrollX, startScrollY, Math.round(velocityX), Math.round(velocityY), 0, maxX, 0, maxY);
        mImageView.postOnAnimation(new Runnable() {
            private int mCurrentX = startScrollX;
            private int mCurrentY = startScrollY;

            @Override
            public void run() {
                // Ends the frame loop; forceFinished on the next ACTION_DOWN stops it through
                // isFinished.
                if (mScroller.isFinished() || !mScroller.computeScrollOffset()) {
                    return;
                }
                int newX = mScroller.getCurrX();
                int newY = mScroller.getCurrY();
                // Moves by the old position minus the new, so a scroll X that rises by 10 shifts
                // the picture 10 pixels left.
                mSuppMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
                checkAndDisplayMatrix();
                mCurrentX = newX;
                mCurrentY = newY;
                mImageView.postOnAnimation(this);
            }
        });
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Past 3x only zooming out is applied, and below 0.5x only zooming in; a step from inside
        // the range is applied whole and may overshoot a bound a little.
        if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE / 2 || scaleFactor > 1f)) {
            mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        // The factor is taken relative to the current scale: going from 1.75 to 3.0 applies about
        // 1.714 around the focus point.
        float factor = scale / getScale();
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        checkAndDisplayMatrix();
    }

    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        // Maps the drawable's intrinsic bounds through both matrices to get the picture's place on
        // screen; the rect is a shared field, so a caller must read it before the next call.
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    private Matrix getDrawMatrix() {
        // The base fit is applied first, then the user's zoom and pan in view coordinates.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    /** Keeps the picture centred when smaller than the view and its edges on screen otherwise. */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        int viewWidth = mImageView.getWidth();
        int viewHeight = mImageView.getHeight();
        float deltaX = 0;
        float deltaY = 0;
        // A picture shorter than the view is centred, and a taller one showing a gap at the top or
        // bottom is pulled back to fill it. For a view 1000 high, a 600-high picture at top 100
        // gets deltaY 200 - 100 = 100.
        if (rect.height() <= viewHeight) {
            deltaY = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }
        // Same rule for the width, while recording which edge is on screen for onDrag: the left
        // edge at or inside the view gives EDGE_LEFT, the right edge EDGE_RIGHT, neither
        // EDGE_NONE.
        if (rect.width() <= viewWidth) {
            deltaX = (viewWidth - rect.width()) / 2 - rect.left;
            mScrollEdge = EDGE_BOTH;
        } else if (rect.left >= 0) {
            deltaX = -rect.left;
            mScrollEdge = EDGE_LEFT;
        } else if (rect.right <= viewWidth) {
            deltaX = viewWidth - rect.right;
            mScrollEdge = EDGE_RIGHT;
        } else {
            mScrollEdge = EDGE_NONE;
        }
        // The correction goes into mSuppMatrix so the next gesture starts from the corrected
        // place.
        mSuppMatrix.postTranslate(deltaX, deltaY);
        mImageView.setImageMatrix(getDrawMatrix());
    }

    /** Fits the picture inside the view and centres it. */
    private void updateBaseMatrix() {
        Drawable d = mImageView.getDrawable();
        int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        mBaseMatrix.reset();
        // With no drawable, no room or a zero intrinsic size, the base matrix stays identity; the
        // display check still runs so the view gets the current matrix.
        if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        checkAndDisplayMatrix();
    }
}
