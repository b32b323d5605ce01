/*
 * Immutable, Serializable set of options for choosing local audio and video, made through its
 * nested Builder. The Builder checks the two limits and then copies its fields into a fresh
 * instance in build. Once built, the options can only be read. LocalMediaLoader tests the select
 * type bit by bit to decide which media tables to query.
 */
package com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush.avAlbum;

import java.io.Serializable;

/**
 * Options for picking local audio and video to push: which types to list, how many files may be
 * picked and the largest file size accepted.
 */
public class ImportConfiguration implements Serializable {

    /**
     * Bit flags: 1 lists audio, 2 lists video, 3 lists both.
     */
    public static final int SELECT_TYPE_AUDIO = 1;
    public static final int SELECT_TYPE_VIDEO = 2;
    public static final int SELECT_TYPE_MIX = SELECT_TYPE_AUDIO | SELECT_TYPE_VIDEO;

    /**
     * An instance built without setSelectType lists both audio and video.
     */
    private int selectType = SELECT_TYPE_MIX;
    /**
     * Stays 0 unless the builder sets it.
     */
    private int maxTotalNum;
    private long maxFileSize;

    public int getSelectType() {
        return selectType;
    }

    public int getMaxTotalNum() {
        return maxTotalNum;
    }

    /**
     * Largest accepted file in bytes.
     */
    public long getMaxFileSize() {
        return maxFileSize;
    }

    @Override
    public String toString() {
        return "ImportConfiguration{" +
                "selectType=" + selectType +
                ", maxTotalNum=" + maxTotalNum +
                ", maxFileSize=" + maxFileSize +
                '}';
    }

    /**
     * Holds the pending values; it starts with the same defaults as the built object.
     */
    public static class Builder {

        private int selectType = SELECT_TYPE_MIX;
        private int maxTotalNum;
        private long maxFileSize;

        /**
         * Not range-checked: 0 or 4 are stored as is, and LocalMediaLoader then finds neither
         * audio nor video bit and returns an empty album list.
         */
        public Builder setSelectType(int selectType) {
            this.selectType = selectType;
            return this;
        }

        public Builder setMaxTotalNum(int maxTotalNum) {
            // 0 is accepted; a negative value throws before the field changes, so the builder
            // keeps its earlier value.
            if (maxTotalNum < 0) {
                throw new IllegalArgumentException(" IllegalArgument with maxTotalNum " + maxTotalNum + " < 0 : ");
            }
            this.maxTotalNum = maxTotalNum;
            return this;
        }

        public Builder setMaxFileSize(long maxFileSize) {
            // Same rule as maxTotalNum: zero allowed, negatives rejected without changing the
            // builder.
            if (maxFileSize < 0) {
                throw new IllegalArgumentException(" IllegalArgument with maxFileSize " + maxFileSize + " < 0 : ");
            }
            this.maxFileSize = maxFileSize;
            return this;
        }

        /**
         * Each call makes a new instance from the current values, so one builder can produce
         * several configurations.
         */
        public ImportConfiguration build() {
            ImportConfiguration importConfiguration = new ImportConfiguration();
            importConfiguration.selectType = selectType;
            importConfiguration.maxTotalNum = maxTotalNum;
            importConfiguration.maxFileSize = maxFileSize;
            return importConfiguration;
        }
    }
}
