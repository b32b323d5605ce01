package com.lorreno.x.robot.phone.playonline;

/**
 * Playback controls for one media view, covering capture, recording, PTZ, talk, play, stop and
 * seek, as implemented by the playing fragment.
 */
interface MediaPlayInterface {
 
 /**
  * 拍照
  * 
  */
 String capture();
 
 /**
  * 开始录像
  */
 boolean startRecord();
 
 /**
  * 停止录像
  */
 void stopRecord();
 
 /**
  * 判断是否正在录像
  */
 boolean isRecord();
 
 /**
  * 开通云台
  */
 boolean openPTZ();
 
 /**
  * 关闭云台
  */
 boolean closePTZ();
 
 /**
  * 开启对讲
  */
 boolean openAudio();
 
 /**
  * 关闭对讲
  */
 boolean closeAudio();
 
 /**
  * 判断是否正在实时播放
  */
 boolean isTalking();
 
 /**
  * 开始播放视频
  * 
  * @param play_way
  *            播放方式
  * @param begin_time
  *            开始时间
  */
 void play(int play_way, int begin_time);
 
 /**
  * 重新播放
  */
 void replay();
 
 /**
  * Named as it stands; its contract is not documented here.
  */
 void rundissmissBysecond();
  
 /**
  *	拖动进度条，获得云录像
  */
 void sendCloudOrder(MediaPlayBaseFragment.Cloud cl, boolean isDissOrappear);
 
 void setCanSeekChanged(boolean sel);
 
 /**
  * 停止
  * 
  * @param swich
  *            是否切换
  */
 void stop(int swich);

	/**
	 * Moves playback to the given position; the unit is set by the implementer.
	 */
	void seek(int num);
 
}
