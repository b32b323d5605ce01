/*
 * A RectF that adds hit tests against shifted copies of itself. The move tests shift the rectangle
 * by half its width and height: toward the top-left for the start and toward the bottom-right for
 * the end. The scale tests shift it by 2 units instead. Each test returns false for an empty
 * rectangle before checking the point.
 */
package com.lorreno.x.robot.phone.mine.devicemanager;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

public class CustomRectF extends RectF
{

    public CustomRectF(float left, float top, float right, float bottom)
    {
        super(left, top, right, bottom);
    }

    public CustomRectF(Rect r)
    {
        super(r);
    }

    public CustomRectF(RectF r)
    {
        super(r);
    }

    /**
     * 向左上偏移半个宽高的区域, 用于判断点移动的起点
     */
    public boolean containsMoveStart(float x, float y) {
        // For rect (10,10,30,30), this accepts x in [0,20), and the move-end test accepts (20,40],
        // so a point exactly on x=20 matches neither.
        return left < right && top < bottom // check for empty first
                && x >= left-width()/2 && x < right-width()/2
                && y >= top-height()/2 && y < bottom-height()/2;
    }

    /**
     * 向右下偏移半个宽高的区域, 用于判断点移动的终点
     */
    public boolean containsMoveEnd(float x, float y) {
        return left < right && top < bottom // check for empty first
                && x > left+width()/2 && x <= right+width()/2
                && y > top+height()/2 && y <= bottom+height()/2;
    }

    /**
     * 向左上偏移2的scaleStart区域
     */
    public boolean containsScaleStart(float x, float y) {
        // For rect (10,10,30,30), this accepts x in [8,28), with the right edge excluded.
        return left < right && top < bottom // check for empty first
                && x >= left-2 && x < right-2
                && y >= top-2 && y < bottom-2;
    }

    /**
     * 向右下偏移2的scaleEnd区域
     */
    public boolean containsScaleEnd(float x, float y) {
        // Unlike the start test, both edges are included: for rect (10,10,30,30), x in [12,32].
        return left < right && top < bottom // check for empty first
                && x >= left+2 && x <= right+2
                && y >= top+2 && y <= bottom+2;
    }

    /**
     * Reads a parcel back as a plain RectF, not a CustomRectF.
     */
    public static final Parcelable.Creator<RectF> CREATOR = new Parcelable.Creator<RectF>() {
        public RectF createFromParcel(Parcel in) {
            RectF r = new RectF();
            r.readFromParcel(in);
            return r;
        }

        public RectF[] newArray(int size) {
            return new RectF[size];
        }
    };
}
