/*
 * Holds the options for a local album import: which media kinds to load, selection count limits,
 * the repeat-import flag, video duration bounds, a date filter and a tip value, and implements
 * Serializable. The nested Builder keeps its own copy of every field with the same defaults,
 * checks some values as each setter runs, and build() copies them into a new configuration through
 * the plain setters. Builder checks depend on call order, because each setter compares only
 * against values already stored, while the outer class's setters do no checking at all.
 */
package com.lorreno.x.robot.phone.common.localAlbum.business;

import java.io.Serializable;

public class ImportLocalConfiguration implements Serializable {

    public static final int SELECT_TYPE_IMAGE = 1;
    public static final int SELECT_TYPE_VIDEO = 2;
    /**
     * LocalMediaLoader.loadMediaByType tests only for the image and video values, so 3 or any
     * other number loads both kinds.
     */
    public static final int SELECT_TYPE_MIX = 3;

    /**
     * Defaults to image-only loading.
     */
    private int selectType = SELECT_TYPE_IMAGE;
    /**
     * Zero, the default, switches off the Builder's check that the picture and video limits fit
     * inside this total.
     */
    private int maxSelectNum;
    private int maxPictureNum;
    private int maxVideoNum;
    /**
     * When true, LocalMediaLoader fetches the ids already imported for the current baby and flags
     * matching items; flagged items stay in the result list.
     */
    private boolean filterRepeat = true;
    private int minVideoDuration = 5;
    private int maxVideoDuration = 60;
    /**
     * A value of zero or below means no date filter; a positive value keeps only media taken from
     * this instant up to 86,400,000 ms (one day) later, as LocalMediaLoader applies it.
     */
    private long dateLimit = -1;
    private int emptyAlbumTipRes = -1;

    public int getSelectType() {
        return selectType;
    }

    /**
     * Stores any value unchecked; range checks happen only in Builder.
     */
    public void setSelectType(int selecType) {
        this.selectType = selecType;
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

    public int getEmptyAlbumTipRes() {
        return emptyAlbumTipRes;
    }

    public void setEmptyAlbumTipRes(int emptyAlbumTipRes) {
        this.emptyAlbumTipRes = emptyAlbumTipRes;
    }

    @Override
    public String toString() {
        return "ImportLocalConfiguration{" +
                "selectType=" + selectType +
                ", maxSelectNum=" + maxSelectNum +
                ", maxPictureNum=" + maxPictureNum +
                ", maxVideoNum=" + maxVideoNum +
                ", filterRepeat=" + filterRepeat +
                ", minVideoDuration=" + minVideoDuration +
                ", maxVideoDuration=" + maxVideoDuration +
                ", dateLimit=" + dateLimit +
                ", emptyAlbumTipRes=" + emptyAlbumTipRes +
                '}';
    }

    /**
     * Fluent builder whose defaults mirror the outer fields, so an untouched Builder builds the
     * same values as new ImportLocalConfiguration().
     */
    public static class Builder {

        private int selectType = SELECT_TYPE_IMAGE;
        private int maxSelectNum;
        private int maxPictureNum;
        private int maxVideoNum;
        private boolean filterRepeat = true;
        private int minVideoDuration = 5;
        private int maxVideoDuration = 60;
        private long dateLimit = -1;
        private int emptyAlbumTipRes = -1;

        public Builder setSelectType(int selectType) {
            this.selectType = selectType;
            return this;
        }

        /**
         * Only rejects negatives and does not re-check picture and video limits set earlier, so
         * call this first for those checks to apply.
         */
        public Builder setMaxSelectNum(int maxSelectNum) {
            this.maxSelectNum = maxSelectNum;
            if (maxSelectNum < 0) {
                throw new IllegalArgumentException(" IllegalArgument with maxSelectNum " + maxSelectNum + " < 0 : ");
            }
            return this;
        }

        public Builder setMaxPictureNum(int maxPictureNum) {
            this.maxPictureNum = maxPictureNum;
            if (maxPictureNum < 0) {
                throw new IllegalArgumentException(" IllegalArgument with maxPictureNum " + maxPictureNum + " < 0 : ");
            }
            // Runs only if a positive total is already set. Example: maxSelectNum 9 and
            // maxVideoNum 4, then maxPictureNum 6 gives 10 > 9 and throws.
            if (maxSelectNum > 0 && this.maxPictureNum + maxVideoNum > maxSelectNum) {
                throw new IllegalArgumentException(" IllegalArgument with maxPictureNum + maxVideoNum " + (this.maxPictureNum + maxVideoNum) + " > maxSelectNum : " + maxSelectNum);
            }

            return this;
        }

        public Builder setMaxVideoNum(int maxVideoNum) {
            this.maxVideoNum = maxVideoNum;
            if (maxVideoNum < 0) {
                throw new IllegalArgumentException(" IllegalArgument with maxPictureNum " + maxPictureNum + " < 0 : ");
            }
            // Mirror of the picture check: with maxSelectNum 9 and maxPictureNum 5, a maxVideoNum
            // of 5 throws because 10 > 9.
            if (maxSelectNum > 0 && maxPictureNum + this.maxVideoNum > maxSelectNum) {
                throw new IllegalArgumentException(" IllegalArgument with maxPictureNum + maxVideoNum " + (maxPictureNum + this.maxVideoNum) + " > maxSelectNum : " + maxSelectNum);
            }
            return this;
        }

        public Builder setFilterRepeat(boolean filterRepeat) {
            this.filterRepeat = filterRepeat;
            return this;
        }


        /**
         * Not compared with minVideoDuration here; the pair is checked only in
         * setMinVideoDuration, so set the maximum first.
         */
        public Builder setMaxVideoDuration(int maxVideoDuration) {
            this.maxVideoDuration = maxVideoDuration;
            if (maxVideoDuration < 0) {
                throw new IllegalArgumentException(" IllegalArgument with maxVideoDuration " + maxVideoDuration + " < 0 : ");
            }
            return this;
        }

        public Builder setMinVideoDuration(int minVideoDuration) {
            this.minVideoDuration = minVideoDuration;
            if (minVideoDuration < 0) {
                throw new IllegalArgumentException(" IllegalArgument with minVideoDuration " + minVideoDuration + " < 0 : ");
            }
            // Compares against the current maximum, 60 unless changed, so setMinVideoDuration(90)
            // throws unless setMaxVideoDuration(90 or more) ran earlier.
            if (minVideoDuration > maxVideoDuration) {
                throw new IllegalArgumentException(" IllegalArgument with maxVideoDuration " + maxVideoDuration + " < minVideoDuration : " + minVideoDuration);
            }

            return this;
        }

        public Builder setDateLimit(long dateLimit) {
            this.dateLimit = dateLimit;
            return this;
        }

        public Builder setEmptyAlbumTipRes(int emptyAlbumTipRes) {
            this.emptyAlbumTipRes = emptyAlbumTipRes;
            return this;
        }

        /**
         * Copies every Builder field into a fresh instance; no cross-field check runs here, so
         * only the checks made by earlier setter calls hold.
         */
        public ImportLocalConfiguration build() {
            ImportLocalConfiguration importLocalConfiguration = new ImportLocalConfiguration();

            importLocalConfiguration.setSelectType(selectType);
            importLocalConfiguration.setMaxSelectNum(maxSelectNum);
            importLocalConfiguration.setMaxPictureNum(maxPictureNum);
            importLocalConfiguration.setMaxVideoNum(maxVideoNum);
            importLocalConfiguration.setFilterRepeat(filterRepeat);
            importLocalConfiguration.setMaxVideoDuration(maxVideoDuration);
            importLocalConfiguration.setMinVideoDuration(minVideoDuration);
            importLocalConfiguration.setDateLimit(dateLimit);
            importLocalConfiguration.setEmptyAlbumTipRes(emptyAlbumTipRes);

            return importLocalConfiguration;
        }

    }


}
