package com.lorreno.x.robot.phone.videochat;

/**
 * Posted on the EventBus once the phone's camera has been switched during a call, so the call
 * screen can re-apply the picture rotation for the camera now in use.
 */
public class SwitchCameraEvent {

    private boolean isFrontCamera;

    /**
     * True for the front camera, false for the back one. The value is fixed once the event is
     * built.
     */
    public SwitchCameraEvent(boolean isFrontCamera) {
        this.isFrontCamera = isFrontCamera;
    }

    public boolean isFrontCamera() {
        return isFrontCamera;
    }

    @Override
    public String toString() {
        return "SwitchCameraEvent{isFrontCamera=" + isFrontCamera + '}';
    }
}
