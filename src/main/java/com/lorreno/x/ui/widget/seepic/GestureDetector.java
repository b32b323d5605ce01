/*
 * Contract for a touch gesture recognizer: it takes MotionEvents, reports whether it is scaling or
 * dragging, and sends callbacks to a registered OnGestureListener.
 */
package com.lorreno.x.ui.widget.seepic;

import android.view.MotionEvent;

public abstract interface GestureDetector {

	public boolean isScaling();

	public boolean isDragging();

	public void setOnGestureListener(OnGestureListener listener);

	public boolean onTouchEvent(MotionEvent ev);
}
