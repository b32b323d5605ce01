/*
 * Holds one int percent value, fixed at construction and read through getPercent.
 */
package com.lorreno.x.robot.phone.eventbus;

public class PercentEvent {
    int percent;
    public PercentEvent(int percent){
        this.percent=percent;
    }
    public int getPercent() {
        return percent;
    }
}
