/*
 * Implements IPlayerEventListener with empty callbacks, so a subclass overrides only the playback,
 * recording, login and timing events it cares about. It holds no state, and the only two methods
 * with results give fixed answers.
 */
package com.mm.uc;

import com.mm.Api.Time;

public class BasePlayerEventListener implements IPlayerEventListener {
    @Override
    public void notifyStop(int handle) {

    }

    @Override
    public void onPlayerResult(int handle, int result, int resultSource) {

    }

    @Override
    public void onResolutionChanged(int handle, int width, int height) {

    }

    @Override
    public void onFrameLost(int handle) {

    }

    @Override
    public void onStreamPlayed(int handle) {

    }

    @Override
    public void onRecordStop(int windowIndex, int error) {

    }

    @Override
    public void onStreamStartRequest(int windowIndex) {

    }

    @Override
    public void onReceiveData(int handle, int length) {

    }

    @Override
    public void onPlayFinished(int handle) {

    }

    @Override
    public void onFileTime(int handle, Time beginTime, Time endTime) {

    }

    @Override
    public void onPlayerTime(int handle, Time currentTime) {

    }

    @Override
    public void onNetworkDisconnected(int handle) {

    }

    @Override
    public void onBadFile(int handle) {

    }

    @Override
    public void onStreamSpeed(int handle, int speed) {

    }

    @Override
    public void onLoginResult(int winIndex, int code) {

    }

    @Override
    public String onGetUrl(String userInfo) {
        // Returns the same fixed text "not impl" for any userInfo, null included; a subclass
        // overrides this to supply a URL.
        return "not impl";
    }

    @Override
    public boolean onIsPlayAvailable(String userInfo) {
        // Reports playback as available for any userInfo, null included.
        return true;
    }
}
