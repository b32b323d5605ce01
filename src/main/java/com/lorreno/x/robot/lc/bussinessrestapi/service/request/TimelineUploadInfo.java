/*
 * Groups the timeline files of one upload under an upload id, adding the baby id and import type
 * on top of UploadInfo.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.request;

import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.upload.uploadentity.UploadInfo;

import java.util.ArrayList;

public class TimelineUploadInfo extends UploadInfo<TimelineUploadFileEntity> {
    /**
     * 导入类型
     * 0：代表从本地图库导入（客户端裁切封面）
     * 1：代表从云空间导入（服务端裁剪封面）
     */
    private int type = 0;

    /**
     * dev上抛,标识app处理
     */
    private long babyId;

    /**
     * The type argument replaces the field's default of 0; the id and file list go to UploadInfo.
     */
    public TimelineUploadInfo(long uploadId, ArrayList<TimelineUploadFileEntity> timelineUploadFileEntityList, long babyId, int type) {
        super(uploadId, timelineUploadFileEntityList);
        this.babyId = babyId;
        this.type = type;
    }


    public long getBabyId() {
        return babyId;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Appends UploadInfo's toString after this class's two fields.
     */
    @Override
    public String toString() {
        return "TimelineUploadInfo{" +
                "type=" + type +
                ", babyId=" + babyId +
                '}' + super.toString();
    }
}
