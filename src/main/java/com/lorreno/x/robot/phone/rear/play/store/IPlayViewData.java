/*
 * Read-only player state for views: lifecycle state, progress and buffer percentages, time text,
 * resume position and last error.
 */
package com.lorreno.x.robot.phone.rear.play.store;

public interface IPlayViewData {

	public enum PlayState {
		UNINIT, INIT, PLAY, PAUSE, ERROR, EXIT, END
	}
	public enum PlayError {
		TIMEOUT, UNKNOW
	}
	public abstract PlayState getPlayState();

	public abstract int getCurrentProgress();

	public abstract int getBufferProgress();

	public abstract String getPlayTimes();
	
	/**
	 * 获取视频播放的起始时间，用于断点续播 
	 * */
	public abstract int getMediaPlaySeekTo();
	
	public abstract PlayError getPlayError();
}
