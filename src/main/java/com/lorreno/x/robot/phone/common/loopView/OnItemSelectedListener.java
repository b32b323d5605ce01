/*
 * Callback contract that receives the index of the item just selected.
 */
package com.lorreno.x.robot.phone.common.loopView;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
