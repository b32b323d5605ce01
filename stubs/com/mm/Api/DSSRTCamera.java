// Stand-in for the camera maker's SDK (com.mm.Api.DSSRTCamera): source for live view through the platform's media server.
// Only its type name is used (CameraFactory rebuilds it from JSON).
package com.mm.Api;

import com.google.gson.Gson;

public class DSSRTCamera extends Camera {

	public final static String CLASS_NAME = "DSSRTCamera";

	public DSSRTCamera() {
		this.className = CLASS_NAME;
	}

	@Override
	public String toJsonString() {
		Gson gson = new Gson();
		return gson.toJson(this, getClass());
	}
}
