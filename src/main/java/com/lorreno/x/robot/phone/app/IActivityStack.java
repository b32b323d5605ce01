/*
 * Declares push and pop operations that each take an Activity.
 */
package com.lorreno.x.robot.phone.app;

import android.app.Activity;

public interface IActivityStack {

    public void push(Activity activity);

    public void pop(Activity activity);
}
