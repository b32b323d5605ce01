/*
 * Read-only playback queries: position, duration, drag status and progress maximum.
 */
package com.lorreno.x.robot.phone.rear.play.store;

public interface IGetPlayInfo {
	public abstract int getCurrentPosition();

	public abstract int getDuration();

	public abstract boolean isDrag();

	public abstract int getMax();

}
