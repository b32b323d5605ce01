// Stand-in for the camera maker's SDK (com.mm.uc.IPlayerEventListener): the player events that a
// play window passes on to the app (BasePlayerEventListener is the tree's empty implementation).
package com.mm.uc;

import com.mm.Api.Time;

public interface IPlayerEventListener {

	void notifyStop(int handle);

	void onPlayerResult(int handle, int result, int resultSource);

	void onResolutionChanged(int handle, int width, int height);

	void onFrameLost(int handle);

	void onStreamPlayed(int handle);

	void onRecordStop(int windowIndex, int error);

	void onStreamStartRequest(int windowIndex);

	void onReceiveData(int handle, int length);

	void onPlayFinished(int handle);

	void onFileTime(int handle, Time beginTime, Time endTime);

	void onPlayerTime(int handle, Time currentTime);

	void onNetworkDisconnected(int handle);

	void onBadFile(int handle);

	void onStreamSpeed(int handle, int speed);

	void onLoginResult(int winIndex, int code);

	String onGetUrl(String userInfo);

	boolean onIsPlayAvailable(String userInfo);
}
