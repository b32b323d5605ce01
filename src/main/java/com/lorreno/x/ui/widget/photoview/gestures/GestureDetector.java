package com.lorreno.x.ui.widget.photoview.gestures;

import android.view.MotionEvent;

/**
 * Touch-gesture decoder contract that reports drags, flings and scales to an OnGestureListener.
 */
public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();

	void setOnGestureListener(OnGestureListener listener);
}
