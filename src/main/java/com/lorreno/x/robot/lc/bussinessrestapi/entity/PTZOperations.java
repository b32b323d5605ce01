/*
 * Plain holder for a part name and three integers, angle, absolute and duration, set through
 * setters. There is no constructor, so the integers start at 0 and part starts as null.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

public class PTZOperations {
	
	private String part;

	private int angle;
	
	private int absolute;
	
	private int duration;

	public String getPart() {
		return part;
	}

	public void setPart(String part) {
		this.part = part;
	}

	public int getAngle() {
		return angle;
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}

	public int getAbsolute() {
		return absolute;
	}

	public void setAbsolute(int absolute) {
		this.absolute = absolute;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

}
