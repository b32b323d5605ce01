// Stand-in for the camera maker's SDK (com.mm.Api.SurfaceInfo): the drawing target that the
// window hands to the player for one cell; it keeps the cell's SurfaceView until released.
package com.mm.Api;

import android.view.SurfaceView;

public class SurfaceInfo {

	private SurfaceView surfaceView;

	public void initSurfaceInfo(SurfaceView view) {
		surfaceView = view;
	}

	public void uinitSurface() {
		surfaceView = null;
	}
}
