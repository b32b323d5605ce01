/*
 * Wraps one int state from the constructor, which getOfflineEvent returns unchanged.
 */
package com.lorreno.x.robot.phone.eventbus;

public class OfflineEvent {
    private int state;
    public OfflineEvent(int OfflineMessage) {
        this.state = OfflineMessage;
    }

    public int getOfflineEvent() {
        return state;
    }

}
