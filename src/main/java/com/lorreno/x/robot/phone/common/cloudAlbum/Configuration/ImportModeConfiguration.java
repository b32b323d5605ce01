/*
 * Describes how items are picked in import mode: media type, an overall count cap and per-type
 * caps, duplicate filtering, a video duration window in seconds and a date limit. The nested
 * Builder validates each value as it is set. build() copies the values into a new instance through
 * the outer class's plain setters, which check nothing. Some Builder checks compare against values
 * already held, so set maxSelectNum before the picture and video counts, and maxVideoDuration
 * before minVideoDuration.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum.Configuration;

import java.io.Serializable;

public class ImportModeConfiguration implements Serializable {
    public static final int SELECT_TYPE_IMAGE = 1;
    public static final int SELECT_TYPE_VIDEO = 2;
    public static final int SELECT_TYPE_MIX = 3;


    public int getSelectType() {
        return selectType;
    }


    /**
     * Like every setter of this class, stores the value unchecked; only the Builder rejects
     * negative or inconsistent values.
     */
    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public int getMaxSelectNum() {
        return maxSelectNum;
    }

    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    public int getMaxPictureNum() {
        return maxPictureNum;
    }

    public void setMaxPictureNum(int maxPictureNum) {
        this.maxPictureNum = maxPictureNum;
    }

    public int getMaxVideoNum() {
        return maxVideoNum;
    }

    public void setMaxVideoNum(int maxVideoNum) {
        this.maxVideoNum = maxVideoNum;
    }

    public boolean isFilterRepeat() {
        return filterRepeat;
    }

    public void setFilterRepeat(boolean filterRepeat) {
        this.filterRepeat = filterRepeat;
    }

    public int getMinVideoDuration() {
        return minVideoDuration;
    }

    public void setMinVideoDuration(int minVideoDuration) {
        this.minVideoDuration = minVideoDuration;
    }

    public int getMaxVideoDuration() {
        return maxVideoDuration;
    }

    public void setMaxVideoDuration(int maxVideoDuration) {
        this.maxVideoDuration = maxVideoDuration;
    }

    public long getDateLimit() {
        return dateLimit;
    }

    public void setDateLimit(long dateLimit) {
        this.dateLimit = dateLimit;
    }

    /**
     * 选择类型 枚举 SELECT_TYPE_IMAGE SELECT_TYPE_VIDEO SELECT_TYPE_MIX
     * 默认为 SELECT_TYPE_IMAGE
     */
    private int selectType = SELECT_TYPE_IMAGE;

    /**
     * 最多可选择数量
     * 默认为 49张
     */
    private int maxSelectNum = 49;

    /**
     * 最多可选择图片数量
     */
    private int maxPictureNum;

    /**
     * 最多可选择视频数量
     */
    private int maxVideoNum;

    /**
     * 过滤重复数据
     * 默认为 true
     */
    private boolean filterRepeat = true;

    /**
     * 选择视频 能选择的 视频最短时间 s
     * 默认为 5s
     */
    private int minVideoDuration = 5;

    /**
     * 选择视频 能选择的 视频最长时间 s
     * 默认为 60s
     */
    private int maxVideoDuration = 60;

    /**
     * 设置选择 指定日期以后的图片
     * 默认 -1
     */
    private long dateLimit = -1;

    @Override
    public String toString() {
        return "ImportModeConfiguration{" +
                "selectType=" + selectType +
                ", maxSelectNum=" + maxSelectNum +
                ", maxPictureNum=" + maxPictureNum +
                ", maxVideoNum=" + maxVideoNum +
                ", filterRepeat=" + filterRepeat +
                ", minVideoDuration=" + minVideoDuration +
                ", maxVideoDuration=" + maxVideoDuration +
                ", dateLimit=" + dateLimit +
                '}';
    }

    public static class Builder{
        /**
         * These defaults match the outer class fields. A bare build() therefore gives image type,
         * a cap of 49, picture and video caps of 0, filtering on, 5 to 60 seconds and a date limit
         * of -1.
         */
        private int selectType = SELECT_TYPE_IMAGE;
        private int maxSelectNum = 49;
        private int maxPictureNum;
        private int maxVideoNum;
        private boolean filterRepeat = true;
        private int minVideoDuration = 5;
        private int maxVideoDuration = 60;
        private long dateLimit = -1;

        public Builder setSelectType(int selectType) {
            this.selectType = selectType;
            return this;
        }

        public Builder setMaxSelectNum(int maxSelectNum) {
            this.maxSelectNum = maxSelectNum;
            // Zero passes here. The picture and video setters treat a zero maxSelectNum as no cap
            // on their sum.
            if (maxSelectNum < 0)
                throw new IllegalArgumentException(" IllegalArgument with maxSelectNum " + maxSelectNum + " < 0 : ");
            return this;
        }

        public Builder setMaxPictureNum(int maxPictureNum) {
            // The new value is stored before the checks, so the sum below includes it.
            this.maxPictureNum = maxPictureNum;
            if (maxPictureNum < 0)
                throw new IllegalArgumentException(" IllegalArgument with maxPictureNum " + maxPictureNum + " < 0 : ");
            // Compares against the current maxSelectNum and maxVideoNum. With maxSelectNum 49 and
            // maxVideoNum 20, setMaxPictureNum(30) gives 50 > 49 and throws. With maxSelectNum 0,
            // any non-negative pair passes. setMaxSelectNum does not redo this sum, so a cap set
            // afterwards is not compared with it.
            if (maxSelectNum > 0 && this.maxPictureNum + this.maxVideoNum > this.maxSelectNum) {
                throw new IllegalArgumentException(" IllegalArgument with maxPictureNum + maxVideoNum " + (this.maxPictureNum + this.maxVideoNum) + " > maxSelectNum : " + this.maxSelectNum);
            }
            return this;
        }

        public Builder setMaxVideoNum(int maxVideoNum) {
            this.maxVideoNum = maxVideoNum;
            if (maxVideoNum < 0)
                throw new IllegalArgumentException(" IllegalArgument with maxVideoNum " + maxVideoNum + " < 0 : ");
            // Same sum rule seen from the video side. With maxSelectNum 10 and maxPictureNum 4,
            // setMaxVideoNum(6) passes and setMaxVideoNum(7) throws.
            if (maxSelectNum > 0 && this.maxPictureNum + this.maxVideoNum > this.maxSelectNum) {
                throw new IllegalArgumentException(" IllegalArgument with maxPictureNum + maxVideoNum " + (this.maxPictureNum + this.maxVideoNum) + " > maxSelectNum : " + this.maxSelectNum);
            }
            return this;
        }

        public Builder setFilterRepeat(boolean filterRepeat) {
            this.filterRepeat = filterRepeat;
            return this;
        }

        public Builder setMaxVideoDuration(int maxVideoDuration) {
            this.maxVideoDuration = maxVideoDuration;
            // Only negatives are rejected; this setter does not compare against minVideoDuration.
            if (maxVideoDuration < 0)
                throw new IllegalArgumentException(" IllegalArgument with maxVideoDuration " + maxVideoDuration + " < 0 : ");
            return this;
        }

        public Builder setMinVideoDuration(int minVideoDuration) {
            this.minVideoDuration = minVideoDuration;
            if (minVideoDuration < 0)
                throw new IllegalArgumentException(" IllegalArgument with minVideoDuration " + minVideoDuration + " < 0 : ");
            // Checks against the maximum held now, which is 60 by default. setMinVideoDuration(70)
            // throws unless setMaxVideoDuration(70) or higher ran first; equal values pass.
            if (minVideoDuration > this.maxVideoDuration) {
                throw new IllegalArgumentException(" IllegalArgument with maxVideoDuration " + maxVideoDuration + " < minVideoDuration : " + minVideoDuration);
            }
            return this;
        }

        /**
         * Stored as given with no check; the default is -1.
         */
        public Builder setDateLimit(long dateLimit) {
            this.dateLimit = dateLimit;
            return this;
        }

        public ImportModeConfiguration build() {
            // Every call creates a fresh instance, so one builder can produce several
            // configurations with the same values.
            ImportModeConfiguration configuration = new ImportModeConfiguration();
            configuration.setSelectType(selectType);
            configuration.setMaxSelectNum(maxSelectNum);
            configuration.setFilterRepeat(filterRepeat);
            configuration.setMaxPictureNum(maxPictureNum);
            configuration.setMaxVideoNum(maxVideoNum);
            configuration.setMinVideoDuration(minVideoDuration);
            configuration.setMaxVideoDuration(maxVideoDuration);
            configuration.setDateLimit(dateLimit);
            return configuration;
        }
    }
}
