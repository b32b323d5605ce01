/*
 * Describes a playback camera through a public begin time, end time and record type, and tags
 * itself with its class name so CameraFactory can rebuild it from JSON.
 */
package com.mm.Api;

import com.google.gson.Gson;

/**
 * DirectPBCamera
* @ClassName: DirectPBCamera
* @Description: 设备直连回放开始播放时传入的设备信息对象。
 */

public class DirectPBCamera extends DirectBaseCamera {
	public long beginTime;
	public long endTime;
	
	//录像类型
	public int recordType;


	public final static String CLASS_NAME = "DirectPBCamera";
	
	public DirectPBCamera() {
		this.className = DirectPBCamera.CLASS_NAME;
	}


	/**
	 * 将类实例序列化为json字符串
	 * @Method: toJsonString
	 */
	@Override
	public String toJsonString() {
		Gson gson = new Gson();
		return gson.toJson(this, getClass());
	}
}
