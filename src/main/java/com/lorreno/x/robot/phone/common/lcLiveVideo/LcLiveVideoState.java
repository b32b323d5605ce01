/*
 * Holds the status of one stream-pulling session: an int flow state, an int exception code, and a
 * set of boolean flags for capture, recording, pan-tilt, talk, mute, HD, mode change, full screen
 * and resume-on-return. The flags are AtomicBoolean, so a value written on one thread is seen by
 * reads on others. Every getter and setter touches a single value and no transition rules are
 * enforced, so callers must keep the combination of state, exception code and flags consistent
 * themselves.
 */
package com.lorreno.x.robot.phone.common.lcLiveVideo;

import java.util.concurrent.atomic.AtomicBoolean;

public class LcLiveVideoState {
    //=========================================取流流程状态定义========================================
    public static final int STATE_EXCEPTIPN_DEFAULT = -1;//异常类型：默认
    public static final int STATE_EXCEPTIPN_DEVICE_SLEEP = -2;//异常类型：休眠
    public static final int STATE_EXCEPTIPN_NO_PERMISSION = -3;//异常类型：无法获取准备就绪，无权限

    /**
     * Flow states run from 1 (not pulling) through 5 (exit) and are stored in frameState.
     */
    public static final int STATE_UN_PULL_STREAM = 1;//未取流
    public static final int STATE_PULLING_STREAM = 2;//正在取流
    public static final int STATE_PLAY_STREAM = 3;//取流成功并播放
    public static final int STATE_PLAY_EXCEPTION = 4;//取流异常
    public static final int STATE_PLAY_EXIT = 5;//退出流程

    //==========================================状态变量声明===========================================
    private int frameState;
    /**
     * Unlike the flags, the two int fields are plain, so a write on one thread carries no
     * visibility guarantee for a read on another.
     */
    private int exceptionState;
    private AtomicBoolean hasInit;// 是否已经取流成功
    private AtomicBoolean isCaptureingPicture;// 是否正在截图
    private AtomicBoolean isRecordingVideo;// 是否正在录像
    private AtomicBoolean isYunTaiing;// 是否正在云台控制
    private AtomicBoolean isTalking;// 是否正在语音对讲
    private AtomicBoolean isVoiceMute;// 是否是静音
    private AtomicBoolean isHDMode;// 是否是高清模式
    private AtomicBoolean isChangingMode;//是否正在切换模式
    private AtomicBoolean isFullScreen;//是否全屏
    private AtomicBoolean isNeedToResumeTalk;//APP切换回来是否需要恢复talk
    private AtomicBoolean isNeedToResumeVoice;//APP切换回来是否需要恢复Voice

    //==========================================状态变量初始定义========================================
    public LcLiveVideoState() {
        super();
        // The literal 1 equals STATE_UN_PULL_STREAM, so a new session starts as not yet pulling.
        this.frameState = 1;
        this.exceptionState = STATE_EXCEPTIPN_DEFAULT;
        this.hasInit = new AtomicBoolean(false);
        this.isCaptureingPicture = new AtomicBoolean(false);
        this.isRecordingVideo = new AtomicBoolean(false);
        this.isYunTaiing = new AtomicBoolean(false);
        this.isTalking = new AtomicBoolean(false);
        // Audio starts muted and HD mode starts on; every other flag starts false.
        this.isVoiceMute = new AtomicBoolean(true);
        this.isHDMode = new AtomicBoolean(true);
        this.isChangingMode = new AtomicBoolean(false);
        this.isFullScreen = new AtomicBoolean(false);
        this.isNeedToResumeTalk = new AtomicBoolean(false);
        this.isNeedToResumeVoice = new AtomicBoolean(false);
    }

    //=================================setter 和 getter 方法===========================================
    public int getFrameState() {
        return frameState;
    }

    public void setFrameState(int frameState) {
        this.frameState = frameState;
    }

    public boolean getHasInit() {
        return hasInit.get();
    }

    /**
     * This is a plain set, not compareAndSet: checking getHasInit and then calling this are two
     * separate steps, so two threads can both pass the check before either sets it.
     */
    public void setHasInit(boolean hasInit) {
        this.hasInit.set(hasInit);
    }

    public boolean getIsCaptureingPicture() {
        return isCaptureingPicture.get();
    }

    public void setIsCaptureingPicture(boolean isCaptureingPicture) {
        this.isCaptureingPicture.set(isCaptureingPicture);
    }

    public boolean getIsRecordingVideo() {
        return isRecordingVideo.get();
    }

    public void setIsRecordingVideo(boolean isRecordingVideo) {
        this.isRecordingVideo.set(isRecordingVideo);
    }

    public boolean getIsYunTaiing() {
        return isYunTaiing.get();
    }

    public void setIsYunTaiing(boolean isYunTaiing) {
        this.isYunTaiing.set(isYunTaiing);
    }

    public boolean getIsTalking() {
        return isTalking.get();
    }

    public void setIsTalking(boolean isTalking) {
        this.isTalking.set(isTalking);
    }

    public boolean getIsNeedToResumeTalk() {
        return isNeedToResumeTalk.get();
    }

    public void setIsNeedToResumeTalk(boolean isNeedToResumeTalk) {
        this.isNeedToResumeTalk.set(isNeedToResumeTalk);
    }

    public boolean getIsVoiceMute() {
        return isVoiceMute.get();
    }

    /**
     * The argument is stored directly into isVoiceMute, so passing true marks the audio as muted,
     * whatever the parameter is called.
     */
    public void setIsVoiceMute(boolean isGoundOpen) {
        this.isVoiceMute.set(isGoundOpen);
    }

    public void setIsNeedToResumeVoice(boolean isNeedToResumeVoice) {
        this.isNeedToResumeVoice.set(isNeedToResumeVoice);
    }

    public boolean getIsNeedToResumeVoice() {
        return isNeedToResumeVoice.get();
    }

    public boolean getIsHDMode() {
        return isHDMode.get();
    }

    public void setIsHDMode(boolean isHDMode) {
        this.isHDMode.set(isHDMode);
    }

    public boolean getIsChangingMode() {
        return isChangingMode.get();
    }

    public void setIsChangingMode(boolean isChangingMode) {
        this.isChangingMode.set(isChangingMode);
    }

    public boolean getIsFullScreen() {
        return isFullScreen.get();
    }

    public void setIsFullScreen(boolean isFullScreen) {
        this.isFullScreen.set(isFullScreen);
    }

    public int getExceptionState() {
        return exceptionState;
    }

    public void setExceptionState(int exceptionState) {
        // Does not change frameState; entering STATE_PLAY_EXCEPTION is a separate setFrameState
        // call.
        this.exceptionState = exceptionState;
    }

    @Override
    public String toString() {
        // Each AtomicBoolean prints its current value, so the string is a snapshot that can mix
        // values read at slightly different moments.
        return "LcLiveVideoState{" +
                "frameState=" + frameState +
                ", exceptionState=" + exceptionState +
                ", hasInit=" + hasInit +
                ", isCaptureingPicture=" + isCaptureingPicture +
                ", isRecordingVideo=" + isRecordingVideo +
                ", isYunTaiing=" + isYunTaiing +
                ", isTalking=" + isTalking +
                ", isVoiceMute=" + isVoiceMute +
                ", isHDMode=" + isHDMode +
                ", isChangingMode=" + isChangingMode +
                ", isFullScreen=" + isFullScreen +
                ", isNeedToResumeTalk=" + isNeedToResumeTalk +
                ", isNeedToResumeVoice=" + isNeedToResumeVoice +
                '}';
    }
}
