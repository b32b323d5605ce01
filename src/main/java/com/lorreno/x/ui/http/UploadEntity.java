package com.lorreno.x.ui.http;

import java.io.Serializable;

/**
 * @文件描述：uploadentity
 */
public class UploadEntity implements Serializable {

    /**
     * 文件创建时间
     */
    public String creatTime;

    /**
     * 文件服务器地址
     */
    public String uploadUrl;

    /**
     * 文件本地存储地址
     */
    public String filePath;

    /**
     * 视频宽度
     */
    public String width;

    /**
     * 视频高度
     */
    public String height;

    /**
     * 状态
     */
    public UploadState state;

    /**
     * 进度
     */
    public String progress;

    /**
     * 视频时常
     */
    public String duration;

}
