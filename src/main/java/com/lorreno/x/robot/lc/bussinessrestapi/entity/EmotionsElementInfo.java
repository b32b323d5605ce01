/*
 * Same three string fields as Emotions, without implementing Serializable.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

public class EmotionsElementInfo {
	public String emotionName;
	public String thumbUrl;
	public String dynamicUrl;
}
