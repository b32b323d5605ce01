package com.lorreno.x.robot.phone.rear.play;

/**
 * Gives a screen one entry point for starting playback.
 */
public interface IPlay {
    /**
     * 进入 Play 的入口
     */
    void startPlay();
}
