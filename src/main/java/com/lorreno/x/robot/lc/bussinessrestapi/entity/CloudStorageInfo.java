/*
 * Holds the state of a cloud storage plan: a strategy id, begin and end times, time left and a
 * status code, together with a nested StrategyInfo that carries the plan's name, time limits,
 * snapshot and stream intervals and fee. Both classes are serializable beans with no logic. status
 * starts at -1, and strategyInfo starts as an empty StrategyInfo, so getStrategyInfo returns
 * non-null unless setStrategyInfo has been given null.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

public class CloudStorageInfo implements Serializable {
    private final static String TAG = "26499-" + CloudStorageInfo.class.getSimpleName();
    private long strategyId;
    private long beginTime;
    private long endTime;
    private int timeLeft;
    /**
     * -1 is the value before any status is set, which sets it apart from a status of 0.
     */
    private int status=-1;
    /**
     * Created eagerly, so callers can fill it through getStrategyInfo without a null check.
     */
    private StrategyInfo strategyInfo = new StrategyInfo();

    public void setStrategyId(long id) {
        strategyId = id;
    }

    public long getStrategyId() {
        return strategyId;
    }

    public void setEndTime(long time) {
        endTime = time;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setBeginTime(long time) {
        beginTime = time;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setTimeLeft(int time) {
        timeLeft = time;
    }

    public int getTimeLeft() {
        return timeLeft;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStrategyInfo(StrategyInfo info) {
        // Replaces the nested object instead of copying into it, so references taken earlier from
        // getStrategyInfo still point at the old one.
        strategyInfo = info;
    }

    public StrategyInfo getStrategyInfo() {
        return strategyInfo;
    }

    /**
     * Static, so it can be created and serialized without an outer instance; it has to be
     * Serializable because the outer class holds one in a field.
     */
    public static class StrategyInfo implements Serializable {
        private String name;
        private int timeLimit;
        private int alarmStorageTimeLimit;
        private int recordStorageTimeLimit;
        private int snapInterval;
        /**
         * Held as a String, unlike the int snapInterval.
         */
        private String streamInterval;
        private String fee;
        private boolean hasTimeLimit;

        public void setHasTimeLimit(boolean hasTimeLimit){
            this.hasTimeLimit=hasTimeLimit;
        }

        /**
         * Uses get rather than is for a boolean, which JavaBeans introspection still accepts for
         * the property hasTimeLimit.
         */
        public boolean getHasTimeLimit(){
            return hasTimeLimit;
        }

        public void setRecordStorageTimeLimit(int timeLimit){
            recordStorageTimeLimit=timeLimit;
        }

        public int getRecordStorageTimeLimit(){
            return recordStorageTimeLimit;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setAlarmStorageTimeLimit(int timeLimit) {
            alarmStorageTimeLimit = timeLimit;
        }

        public int getAlarmStorageTimeLimit() {
            return alarmStorageTimeLimit;
        }

        public void setTimeLimit(int timeLimit) {
            this.timeLimit = timeLimit;
        }

        public int getTimeLimit() {
            return timeLimit;
        }

        public void setSnapInterval(int snap) {
            snapInterval = snap;
        }

        public int getSnapInterval() {
            return snapInterval;
        }

        public void setStreamInterval(String streamTime) {
            streamInterval = streamTime;
        }

        public String getStreamInterval() {
            return streamInterval;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public String getFee() {
            return fee;
        }
    }
}
