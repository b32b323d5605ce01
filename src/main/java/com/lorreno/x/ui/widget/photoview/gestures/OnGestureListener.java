package com.lorreno.x.ui.widget.photoview.gestures;

/**
 * Callback when the user performs a gesture on the pane
 */
public interface OnGestureListener {

	/**
	 * dx and dy are the movement since the previous reported drag.
	 */
	public void onDrag(float dx, float dy);

	public void onFling(float startX, float startY, float velocityX, float velocityY);

	public void onScale(float scaleFactor, float focusX, float focusY);
}
