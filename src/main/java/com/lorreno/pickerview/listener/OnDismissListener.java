/*
 * Callback for picker dialog dismissal, handing the receiver an untyped object.
 */
package com.lorreno.pickerview.listener;

/**
 * Picker对话框消失的监听器
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
