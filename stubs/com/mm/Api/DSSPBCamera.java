// Stand-in for the camera maker's SDK (com.mm.Api.DSSPBCamera): source for record playback through the platform's media server.
// Only its type name is used (CameraFactory rebuilds it from JSON).
package com.mm.Api;

import com.google.gson.Gson;

public class DSSPBCamera extends Camera {

	public final static String CLASS_NAME = "DSSPBCamera";

	public DSSPBCamera() {
		this.className = CLASS_NAME;
	}

	@Override
	public String toJsonString() {
		Gson gson = new Gson();
		return gson.toJson(this, getClass());
	}
}
