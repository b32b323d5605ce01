// Stand-in for the camera maker's SDK (com.mm.Api.DirectRTCamera): source for live view straight from a device.
// Only its type name is used (CameraFactory rebuilds it from JSON).
package com.mm.Api;

import com.google.gson.Gson;

public class DirectRTCamera extends DirectBaseCamera {

	public final static String CLASS_NAME = "DirectRTCamera";

	public DirectRTCamera() {
		this.className = CLASS_NAME;
	}

	@Override
	public String toJsonString() {
		Gson gson = new Gson();
		return gson.toJson(this, getClass());
	}
}
