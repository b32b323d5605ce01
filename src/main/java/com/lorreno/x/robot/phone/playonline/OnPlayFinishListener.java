/*
 * Callback interface invoked once media playback has completed, with no arguments.
 */
package com.lorreno.x.robot.phone.playonline;

public interface OnPlayFinishListener {
	
	/**
	 * 播放完毕的回调函数
	 */
	public void playFinish();
}
