/*
 * Describes an RTSP source: a URL, a playback flag, an encryption flag with psk, a start time and
 * user info. The constructor sets the inherited className to "RTSPCamera". toJsonString serializes
 * the object with Gson.
 */
package com.mm.Api;

import com.google.gson.Gson;

public class RTSPCamera extends Camera {

	public static final String CLASS_NAME = "RTSPCamera";

	private boolean isPlayBack;
	private String rtspURL;
	private boolean isEncrypt;
	private String psk;
	private double startTime;
	private String userInfo;

	public RTSPCamera() {
		className = CLASS_NAME;
		// With startTime 0 and userInfo "", both appear in the JSON. rtspURL and psk stay null
		// until set, and Gson leaves null fields out by default.
		startTime = 0;
		userInfo = "";
	}

	public boolean isPlayBack() {
		return isPlayBack;
	}

	public void setPlayBack(boolean isPlayBack) {
		this.isPlayBack = isPlayBack;
	}

	public String getRtspURL() {
		return rtspURL;
	}

	public void setRtspURL(String rtspURL) {
		this.rtspURL = rtspURL;
	}

	public boolean isEncrypt() {
		return isEncrypt;
	}

	public void setEncrypt(boolean isEncrypt) {
		this.isEncrypt = isEncrypt;
	}

	public String getPsk() {
		return psk;
	}

	public void setPsk(String psk) {
		this.psk = psk;
	}

	@Override
	public String toString() {
		// This text omits startTime and userInfo.
		return "RTSPCamera [isPlayBack=" + isPlayBack
			+ ", rtspURL=" + rtspURL
			+ ", isEncrypt=" + isEncrypt
			+ ", psk=" + psk
			+ "]";
	}

	@Override
	public String toJsonString() {
		Gson gson = new Gson();
		// Passing getClass() serializes the fields of the runtime class together with inherited
		// ones, className included.
		return gson.toJson(this, getClass());
	}

	public double getStartTime() {
		return startTime;
	}

	public void setStartTime(double startTime) {
		this.startTime = startTime;
	}

	public String getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}
}
