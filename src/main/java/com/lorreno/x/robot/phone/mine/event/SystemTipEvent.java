package com.lorreno.x.robot.phone.mine.event;

/**
 * Tells the mine tab whether unread system messages exist, to show or hide their red dot.
 */
public class SystemTipEvent {

    private final boolean hasNewSystemMessage;

    /**
     * true shows the system message dot and false hides it. The value is fixed once posted.
     */
    public SystemTipEvent(boolean hasNewSystemMessage) {
        this.hasNewSystemMessage = hasNewSystemMessage;
    }

    public boolean isHasNewSystemMessage() {
        return hasNewSystemMessage;
    }
}
