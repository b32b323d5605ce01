/*
 * Turns the player's window callbacks into three download events for subclasses: onReceiveData
 * becomes downLoadProgress, and onPlayerResult becomes downLoadSuccess or downLoadFail when its
 * code and result source match the constants below. Every other callback does nothing and returns
 * a fixed value, so a subclass implements only the three abstract methods.
 */
package com.lorreno.x.robot.phone.playonline;

import com.mm.Api.IWindowCall;

public abstract class HLSDownLoadCallback implements IWindowCall {

    public abstract void downLoadSuccess();

    public abstract void downLoadFail();

    /**
     * Receives the finishSize reported by onReceiveData, widened from int to long.
     */
    public abstract void downLoadProgress(long size);

    /**
     * 下载开始
     */
    public static final int DOWNLOAD_BEGIN = 1;
    /**
     * 下载结束
     */
    public static final int DOWNLOAD_END = 2;
    /**
     * 下载失败
     */
    public static final int DOWNLOAD_FAIL = 0;
    /**
     * 数据来源
     */
    public static final int DOWNLOAD_SOURCE =5;

    /**
     * Both checks require the result source to equal DOWNLOAD_SOURCE: code 2 with source 5 is
     * success, and code 0 with source 5 is failure, while code 2 with any other source, or code
     * DOWNLOAD_BEGIN, matches neither.
     */
    private boolean isDownLoadComplete(int msg, int other){
        if(msg == DOWNLOAD_END&&other ==DOWNLOAD_SOURCE){
            return true;
        }
        return false;
    }
    private boolean isDownloadFail(int msg, int other){
        if(msg == DOWNLOAD_FAIL&&other ==DOWNLOAD_SOURCE){
            return true;
        }
        return false;
    }



    /**
     * The playback-state callbacks here do nothing; for a download, only received data and player
     * results are acted on.
     */
    @Override
    public void notifyStop(int winIndex) {
    }

    @Override
    public void notifyPlay(int winIndex) {

    }

    @Override
    public void onStreamStartRequest(int winIndex) {

    }

    @Override
    public void onReceiveData(int winIndex, int finishSize) {
        downLoadProgress(finishSize);

    }

    @Override
    public void onStreamPlayed(int winIndex) {

    }

    @Override
    public void onPlayerResult(int winIndex, int code, int resultSource) {
        // Results that match neither check, such as a begin code, are dropped without notifying
        // the subclass.
        if(isDownLoadComplete(code,resultSource)){
            downLoadSuccess();
        }else if(isDownloadFail(code,resultSource)){
            downLoadFail();
        }

    }

    @Override
    public void onPlayerTime(int winIndex, long time) {

    }

    @Override
    public void onLoginResult(int winIndex, int result) {

    }

    /**
     * This hook and every boolean window hook after it return false and do nothing, except
     * isPlayAvailable.
     */
    @Override
    public boolean onMoveWindowBegin(int winIndex) {
        return false;
    }

    @Override
    public void onResolutionChanged(int winIndex, int width, int height) {

    }

    @Override
    public void onFileTime(int winIndex, long startTime, long endTime) {

    }

    @Override
    public void onFrameLost(int winIndex) {

    }

    @Override
    public void onNetworkDisconnected(int winIndex) {


    }

    @Override
    public void onRecordStop(int winIndex, int result) {

    }

    @Override
    public void onPlayFinished(int winIndex) {

    }

    @Override
    public void onBadFile(int winIndex) {

    }

    @Override
    public boolean onSelectWinIndexChange(int newWinIndex, int oldWinIndex) {
        return false;
    }

    @Override
    public boolean doMaxCell(int winIndex) {
        return false;
    }

    @Override
    public boolean doResumeCell(int winIndex) {
        return false;
    }

    @Override
    public boolean doResetCellPosition(int winIndex, int position) {
        return false;
    }

    @Override
    public boolean onSplitNumber(int first, int second, int third, int fourth) {
        return false;
    }

    @Override
    public boolean doSetToolbarText(int winIndex, String text) {
        return false;
    }

    @Override
    public boolean doShowPTZPic(int winIndex, int direction) {
        return false;
    }

    @Override
    public boolean doShowFocusCell(int winIndex) {
        return false;
    }

    @Override
    public boolean doPageChange(int first, int second, int third, int fourth) {
        return false;
    }

    @Override
    public boolean doHideFocusCell(int winIndex) {
        return false;
    }

    @Override
    public boolean onLongClickMoveBegin(int winIndex, float x, float y) {
        return false;
    }

    @Override
    public boolean onLongClickMoving(int winIndex, float x, float y) {
        return false;
    }

    @Override
    public boolean onLongClickMoveEnd(int winIndex, float x, float y) {
        return false;
    }

    @Override
    public boolean onNomorePage(boolean isLastPage) {
        return false;
    }

    /**
     * No view is supplied for any window index.
     */
    @Override
    public Object getWinIndexView(int winIndex) {
        return null;
    }

    /**
     * A download maps no address of its own and never refuses playback.
     */
    @Override
    public String getUrl(String str) {
        return null;
    }

    @Override
    public boolean isPlayAvailable(String str) {
        return true;
    }
}
