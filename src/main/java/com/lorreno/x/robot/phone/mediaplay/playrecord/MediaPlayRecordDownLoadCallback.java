/*
 * Adapts the player SDK's IWindowCall interface into a three-method download listener. Subclasses
 * implement success, failure and progress: onPlayerResult turns matching result pairs into the
 * first two, and onReceiveData feeds the third. Every other interface method does nothing or
 * returns a fixed value, false or null, except isPlayAvailable, which returns true.
 */
package com.lorreno.x.robot.phone.mediaplay.playrecord;

import com.mm.Api.IWindowCall;

public abstract class MediaPlayRecordDownLoadCallback implements IWindowCall {

    /**
     * Result values compared in onPlayerResult; a pair counts only when its source equals
     * DOWNLOAD_SOURCE.
     */
    public static final int DOWNLOAD_END = 2;
    public static final int DOWNLOAD_SOURCE = 5;
    public static final int DOWNLOAD_FAIL = 0;
    public static final int DOWNLOAD_BEGIN = 1;

    /**
     * 下载成功回调
     */
    public abstract void downLoadSuccess();

    /**
     * 下载失败回调
     */
    public abstract void downLoadFail();

    /*
    下载进度回调
     */
    public abstract void downLoadProgress(long downLoadPercent);

    /**
     * Worked example: type 2 with result 5 is completion, type 0 with result 5 is failure, and
     * type 2 with result 3 matches neither.
     */
    private boolean isDownLoadComplete(int type, int result) {
        return type == DOWNLOAD_END && result == DOWNLOAD_SOURCE;

    }

    private boolean isDownloadFail(int type, int result) {
        return type == DOWNLOAD_FAIL && result == DOWNLOAD_SOURCE;
    }

    /**
     * From here on, the window, stream and gesture hooks return false or do nothing; a subclass
     * overrides only the ones it needs.
     */
    @Override
    public boolean onSelectWinIndexChange(int arg0, int arg1) {
        return false;
    }

    @Override
    public void onStreamStartRequest(int arg0) {

    }

    @Override
    public void onStreamPlayed(int arg0) {

    }

    @Override
    public void onLoginResult(int arg0, int arg1) {

    }

    @Override
    public boolean onSplitNumber(int arg0, int arg1, int arg2, int arg3) {
        return false;
    }

    @Override
    public boolean doPageChange(int arg0, int arg1, int arg2, int arg3) {
        return false;
    }

    @Override
    public void notifyPlay(int arg0) {

    }

    @Override
    public void notifyStop(int arg0) {

    }

    @Override
    public void onFrameLost(int arg0) {

    }

    @Override
    public void onNetworkDisconnected(int arg0) {

    }

    @Override
    public void onResolutionChanged(int arg0, int arg1, int arg2) {

    }

    @Override
    public void onRecordStop(int arg0, int arg1) {

    }

    @Override
    public void onPlayerResult(int winIndex, int code, int resultSource) {
        // Only the two matching pairs trigger a callback. Any other code and source pair,
        // including DOWNLOAD_BEGIN with source 5, is ignored, so a subclass gets no start notice.
        if (isDownLoadComplete(code, resultSource)) {
            downLoadSuccess();
        } else if (isDownloadFail(code, resultSource)) {
            downLoadFail();
        }

    }

    @Override
    public void onPlayerTime(int arg0, long arg1) {

    }

    @Override
    public void onReceiveData(int winIndex, int size) {
        // The received size is passed on unchanged, widened from int to long, so the subclass gets
        // whatever count the SDK reports rather than a computed percentage.
        downLoadProgress(size);
    }

    @Override
    public Object getWinIndexView(int arg0) {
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

    @Override
    public void onBadFile(int arg0) {

    }

    @Override
    public void onFileTime(int arg0, long arg1, long arg2) {

    }

    @Override
    public boolean onMoveWindowBegin(int arg0) {
        return false;
    }

    @Override
    public void onPlayFinished(int arg0) {

    }

    @Override
    public boolean doSetToolbarText(int arg0, String arg1) {
        return false;
    }

    @Override
    public boolean doShowPTZPic(int arg0, int arg1) {
        return false;
    }

    @Override
    public boolean doMaxCell(int arg0) {
        return false;
    }

    @Override
    public boolean doHideFocusCell(int arg0) {
        return false;
    }

    @Override
    public boolean doShowFocusCell(int arg0) {
        return false;
    }

    @Override
    public boolean doResumeCell(int arg0) {
        return false;
    }

    @Override
    public boolean doResetCellPosition(int arg0, int arg1) {
        return false;
    }

    @Override
    public boolean onLongClickMoveBegin(int arg0, float arg1, float arg2) {
        return false;
    }

    @Override
    public boolean onLongClickMoveEnd(int arg0, float arg1, float arg2) {
        return false;
    }

    @Override
    public boolean onLongClickMoving(int arg0, float arg1, float arg2) {
        return false;
    }

    @Override
    public boolean onNomorePage(boolean arg0) {
        return false;
    }
}
