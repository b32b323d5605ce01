/*
 * Callback that receives the integer index of a selected wheel item.
 */
package com.lorreno.pickerview.listener;

/**
 * 触摸滚轮监听器
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
