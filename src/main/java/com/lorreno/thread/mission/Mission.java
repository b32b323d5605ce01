/*
 * Contract for a unit of work run by the mission engine: cancellation state, lifecycle callbacks
 * around execute, and a name and tag.
 */
package com.lorreno.thread.mission;

/**
 * 任务
 */
public interface Mission {

    /**
     * 是否被取消
     */
    boolean isCanceled();

    /**
     * 开始执行时回调
     */
    void onStart();

    /**
     * 任务完成后执行当前回调
     */
    void onComplete();

    /**
     * 任务被取消后的回调
     */
    void onCancel();

    /**
     * 捕获到异常后的回调
     * @param e
     */
    void onCatchException(Exception e);

    void execute();

    void cancel();

    void setName(String name);

    void setTag(String tag);

    String getName();

    String getTag();
}
