/*
 * Rebuilds a Camera subclass from a JSON string: the className field picks the concrete class,
 * then Gson fills a new instance of that class from the same text.
 */
package com.mm.Api;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据json创建具体的Camera对象
 *
 */
public class CameraFactory {

	public static Camera getCameraByJson(String jsonStr) {
		String className;
		Camera data = null;
		Class<?> camera = null;
		try {
			JSONObject jsObj = new JSONObject(jsonStr);
			// getString throws JSONException when className is absent, and the catch turns that
			// into a null result, as it does for malformed JSON.
			className = jsObj.getString("className");

			if (className.equals("RTSPCamera")) {
				camera = RTSPCamera.class;
			}
			else if (className.equals("FileCamera")) {
				camera = FileCamera.class;
			}
			else if (className.equals(DirectPBCamera.CLASS_NAME)) {
				camera = DirectPBCamera.class;
			}
			else if (className.equals("DirectRTCamera")) {
				camera = DirectRTCamera.class;
			} else if (className.equals("DSSPBCamera")) {
				camera = DSSPBCamera.class;
			}
			else if (className.equals("DSSRTCamera")) {
				camera = DSSRTCamera.class;
			}
			else if (className.equals(CloudCamera.CLASS_NAME)) {
				camera = CloudCamera.class;
			}
			else {
				// unknown camera type: no class to deserialize into
				return null;
			}
		} catch (JSONException e) {
			return null;
		}
		
		Gson gson = new Gson();
		// Reached only after a known class was chosen, so camera is never null here.
		data = (Camera)gson.fromJson(jsonStr, camera);
		
		return data;
	}
}
