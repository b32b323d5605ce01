/*
 * Tells a receiver what to refresh using one of the two int codes, REFRESH_ALL or REFRESH_RECORD,
 * either through the annotated constructor or through the setter.
 */
package com.lorreno.x.robot.phone.record.event;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RecordRefreshEvent {
    public static final int REFRESH_ALL = 0;
    public static final int REFRESH_RECORD = 1;

    private int refreshWhich;

    public void setRefreshWhich(int refreshWhich) {
        this.refreshWhich = refreshWhich;
    }

    public int getRefreshWhich() {
        return refreshWhich;
    }

    /**
     * The no-argument constructor leaves refreshWhich at 0, which equals REFRESH_ALL.
     */
    public RecordRefreshEvent() {

    }

    public RecordRefreshEvent(@RefreshWhich int refreshWhich) {
        this.refreshWhich = refreshWhich;
    }

    /**
     * With SOURCE retention the IntDef check only exists for compile-time tooling; setRefreshWhich
     * is not annotated, so it accepts any int.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {REFRESH_ALL, REFRESH_RECORD})
    public @interface RefreshWhich{}

    @Override
    public String toString() {
        return "RecordEvent{" +
                "refreshWhich=" + refreshWhich +
                '}';
    }
}
