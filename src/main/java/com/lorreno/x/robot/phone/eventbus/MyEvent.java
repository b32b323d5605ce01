/*
 * Public-field holder bundling an event type, flags, text and nested share or upload events.
 */
package com.lorreno.x.robot.phone.eventbus;

public class MyEvent {
    public long eventType;
    public boolean hideLayout;
    public ShareEvent shareEvent;
    public UploadEvent uploadEvent;
    public boolean close;
    public String data;
}
