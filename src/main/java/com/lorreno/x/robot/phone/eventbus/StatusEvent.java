package com.lorreno.x.robot.phone.eventbus;

/**
 * Carries a device upgrade status text as the server gives it.
 */
public class StatusEvent {
    /**
     * Passed on unchanged; null or empty text is not checked.
     */
    String status;
    public StatusEvent(String status){
        this.status=status;
    }
    public String getStatus() {
        return status;
    }
}
