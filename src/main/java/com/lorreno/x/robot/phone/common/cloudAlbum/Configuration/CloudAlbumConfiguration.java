/*
 * Holds the settings for a cloud album screen: import or watch mode, the source collection ids,
 * the settings object for the chosen mode and a pager index. The nested Builder collects values
 * without checks, and build() passes them through this class's setters. Those setters throw
 * IllegalArgumentException on a null or empty id list, or on a missing settings object for the
 * current mode. Because those checks read the stored mode, setMode has to run before the two
 * mode-configuration setters.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum.Configuration;

import java.io.Serializable;
import java.util.ArrayList;

public class CloudAlbumConfiguration implements Serializable {
    public static final int MODE_IMPORT = 1;
    public static final int MODE_WHATCH = 2;
    public static final int PATCH_WONDERFULDAY = 1;
    public static final int PATCH_VIDEO_COLLECTION = 2;
    public static final int PATCH_PICTURE_COLLECTION = 3;
    public static final int PATCH_PICUTE_GROUP = 4;


    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public ArrayList<Integer> getPatchIdList() {
        return patchIdList;
    }

    public void setPatchIdList(ArrayList<Integer> patchIdList) {
        // Rejects a null or empty list. Since the Builder's default list is empty, build() throws
        // here unless setPatchIdList was given at least one id.
        if (patchIdList == null || patchIdList.size() == 0)
            throw new IllegalArgumentException(" patchIdList cannot be null or empty ! ");
        for (int patchId :patchIdList){
            if (!patchIdList.contains(patchId))
                throw new IllegalArgumentException(" illegal patch id ! ");
        }
        // Keeps the caller's list instance, so later changes to that list show through
        // getPatchIdList.
        this.patchIdList = patchIdList;
    }

    public WatchModeConfiguration getWatchModeConfiguration() {
        return watchModeConfiguration;
    }

    public void setWatchModeConfiguration(WatchModeConfiguration watchModeConfiguration) {
        // The check uses the mode already stored. With the default MODE_WHATCH, passing null
        // throws; after setMode(MODE_IMPORT), null is accepted.
        if (mode == MODE_WHATCH && watchModeConfiguration == null)
            throw new IllegalArgumentException("watchModeConfiguration cannot be null in MODE_WHATCH ");
        this.watchModeConfiguration = watchModeConfiguration;
    }

    public ImportModeConfiguration getImportModeConfiguration() {
        return importModeConfiguration;
    }

    public void setImportModeConfiguration(ImportModeConfiguration importModeConfiguration) {
        // Mirrors the watch check. Under any other mode, including the default MODE_WHATCH, a null
        // passes.
        if (mode == MODE_IMPORT && importModeConfiguration == null)
            throw new IllegalArgumentException("importModeConfiguration cannot be null in MODE_IMPORT ");
        this.importModeConfiguration = importModeConfiguration;
    }

    /**
     * 模式 MODE_IMPORT 或 MODE_WHATCH
     * 默认为 MODE_WHATCH
     */
    private int mode = MODE_WHATCH;

    /**
     * 数据源 集合id 列表  取值范围 PATCH_WONDERFULDAY PATCH_VIDEO_COLLECTION
     * PATCH_PICTURE_COLLECTION PATCH_PICUTE_GROUP
     */
    private ArrayList<Integer> patchIdList = new ArrayList<>();

    /**
     * watch相关配置
     * mode = MODE_WHATCH 必传
     */
    private WatchModeConfiguration watchModeConfiguration;

    /**
     * import相关配置
     * mode = MODE_IMPORT 必传
     */
    private ImportModeConfiguration importModeConfiguration;

    /**
     * Defaults to -1 when no page index is given; this class only stores and returns it.
     */
    private int pagerIndex = -1;

    @Override
    public String toString() {
        return "CloudAlbumConfiguration{" +
                "mode=" + mode +
                ", patchIdList=" + patchIdList +
                ", watchModeConfiguration=" + watchModeConfiguration +
                ", importModeConfiguration=" + importModeConfiguration +
                '}';
    }

    public int getPagerIndex() {
        return pagerIndex;
    }

    public void setPagerIndex(int pagerIndex) {
        this.pagerIndex = pagerIndex;
    }

    /**
     * Starts from the same defaults as the outer class: MODE_WHATCH, an empty id list, no mode
     * configurations and pager index -1. Its own setters store values without any checks.
     */
    public static class Builder {
        private int mode = MODE_WHATCH;
        private ArrayList<Integer> patchIdList = new ArrayList<>();
        private WatchModeConfiguration watchModeConfiguration;
        private ImportModeConfiguration importModeConfiguration;
        private int pagerIndex = -1;

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setPagerIndex(int pagerIndex) {
            this.pagerIndex = pagerIndex;
            return this;
        }

        public Builder setPatchIdList(ArrayList<Integer> patchIdList) {
            this.patchIdList = patchIdList;
            return this;
        }

        public Builder setWatchModeConfiguration(WatchModeConfiguration watchModeConfiguration) {
            this.watchModeConfiguration = watchModeConfiguration;
            return this;
        }

        public Builder setImportModeConfiguration(ImportModeConfiguration importModeConfiguration) {
            this.importModeConfiguration = importModeConfiguration;
            return this;
        }


        public CloudAlbumConfiguration build() {
            CloudAlbumConfiguration configuration = new CloudAlbumConfiguration();
            // Mode is applied first because the two mode-configuration setters below test it. For
            // example, build() with the default mode and no watch configuration throws at
            // setWatchModeConfiguration.
            configuration.setMode(mode);
            configuration.setPatchIdList(patchIdList);
            configuration.setImportModeConfiguration(importModeConfiguration);
            configuration.setWatchModeConfiguration(watchModeConfiguration);
            configuration.setPagerIndex(pagerIndex);
            return configuration;
        }
    }
}
