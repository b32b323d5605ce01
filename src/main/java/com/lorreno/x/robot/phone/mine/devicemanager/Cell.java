/*
 * A mutable holder that pairs a rectangle with a chosen flag and an index.
 */
package com.lorreno.x.robot.phone.mine.devicemanager;

class Cell{
    public CustomRectF rectF;
    public boolean choose = false;
    public int index;

    public Cell(CustomRectF rectF, boolean choose, int index){
        this.rectF = rectF;
        this.choose = choose;
        this.index = index;
    }
}
