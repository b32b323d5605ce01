package com.lorreno.thread.mission;

/**
 * 任务线程
 */
public enum MissionMode {

    /**
     * 当前线程
     */
    CurrentThread,

    /**
     * 主线程
     */
    MainThread,

    /**
     * 新线程
     */
    NewThread,

    /**
     * IO线程
     */
    IO,

    /**
     * Computation task
     */
    Computation
}
