/*
 * Carries one int message code, public and also returned by getMessage.
 */
package com.lorreno.x.robot.phone.eventbus;

public class UpgradeEvent {
    public int Message;

    public UpgradeEvent(int Message) {
        this.Message = Message;
    }

    public int getMessage() {
        return Message;
    }
}
