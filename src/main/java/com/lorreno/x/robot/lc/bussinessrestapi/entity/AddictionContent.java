/*
 * Holds the anti-addiction playback settings as a plain serializable value: seven public fields
 * that can be read or written directly or through the paired accessors, with toString listing them
 * all for logs. The class checks and links nothing; for example, nothing here keeps questionType
 * within 0 to 2 or compares playedCounts with playCounts.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

/**
 * 沉迷口位参数
 **/

public class AddictionContent implements Serializable{
    /**
     * 是否对小朋友开启沉迷开关
     */
    public boolean onOff;
    /**
     * 是否屏蔽沉迷开关
     */
    public boolean forbidOnOff;
    /**
     * 0-不可回答；1-部分可回答；2-全部可回答
     */
    public int questionType;
    /**
     * 播放总次数
     */
    public int playCounts;
    /**
     * 总时长
     */
    public int playTime;
    /**
     * 两次播放间隔，此参数定义播放后需要暂停的时间
     */
    public int playInterval;
    /**
     * 已经播放的次数
     */
    public int playedCounts;

    public boolean isOnOff() {
        return onOff;
    }

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public int getPlayCounts() {
        return playCounts;
    }

    /**
     * Any int is accepted, including zero or a negative count, and no bound is checked against
     * playedCounts.
     */
    public void setPlayCounts(int playCounts) {
        this.playCounts = playCounts;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public int getPlayInterval() {
        return playInterval;
    }

    public void setPlayInterval(int playInterval) {
        this.playInterval = playInterval;
    }

    public int getPlayedCounts() {
        return playedCounts;
    }

    /**
     * Only changed through this setter or the public field; nothing in this class increments it.
     */
    public void setPlayedCounts(int playedCounts) {
        this.playedCounts = playedCounts;
    }

    public boolean isForbidOnOff() {
        return forbidOnOff;
    }

    public void setForbidOnOff(boolean forbidOnOff) {
        this.forbidOnOff = forbidOnOff;
    }

    @Override
    public String toString() {
        // Lists the fields in declaration order, so a field added to the class must also be added
        // here or logs will omit it.
        return "AddictionContent{" +
                "onOff=" + onOff +
                ", forbidOnOff=" + forbidOnOff +
                ", questionType=" + questionType +
                ", playCounts=" + playCounts +
                ", playTime=" + playTime +
                ", playInterval=" + playInterval +
                ", playedCounts=" + playedCounts +
                '}';
    }
}
