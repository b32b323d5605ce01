/*
 * Holds a row count, a column count and a long array named region, with value equality over all
 * three. equals uses Arrays.equals and hashCode uses Arrays.hashCode, so two instances with equal
 * contents in separate arrays compare equal.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.util.Arrays;

public class GetMotionDetectInfo {
    private int row;
    private int col;
    private long[] region;

    /**
     * The array is kept by reference, so writing into it after the object is stored in a hash set
     * or map changes its hashCode.
     */
    public GetMotionDetectInfo(int row, int col, long[] region) {
        this.row = row;
        this.col = col;
        this.region = region;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public long[] getRegion() {
        return region;
    }

    public void setRegion(long[] region) {
        this.region = region;
    }

    @Override
    public String toString() {
        return "GetMotionDetectInfo{" + "row=" + row + ", col=" + col + ", region=" + Arrays.toString(region) + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        GetMotionDetectInfo that = (GetMotionDetectInfo) o;

        if (row != that.row) return false;
        if (col != that.col) return false;
        return Arrays.equals(region, that.region);
    }

    @Override
    public int hashCode() {
        int result = row;
        result = 31 * result + col;
        result = 31 * result + Arrays.hashCode(region);
        return result;
    }
}
