// Stand-in for the camera maker's SDK (com.mm.Api.FileCamera): source for playing back a local
// recording file.
package com.mm.Api;

import com.google.gson.Gson;

public class FileCamera extends Camera {

	public final static String CLASS_NAME = "FileCamera";

	private String filePath;

	public FileCamera() {
		this.className = CLASS_NAME;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public String toJsonString() {
		Gson gson = new Gson();
		return gson.toJson(this, getClass());
	}
}
