/*
 * Declares the cloud-album queries: a baby's growth videos for one device, and the photo list,
 * video list and photo groups for the device named in a request object. In the implementation,
 * each call first checks that the current baby may use that device's cloud function and throws
 * BusinessException if it may not.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service;

import com.lorreno.business.Service;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.GetPhotoRequest;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.GetVideoRequest;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.CloudAbbrVideoResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.CloudPictureResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.CloudVideoResponse;

import java.util.ArrayList;

/**
 * getPictureGroup reuses GetPhotoRequest, so group queries and list queries take the same request
 * shape.
 */
public interface CloudAlbumService extends Service {
    /**
     * 获取宝宝成长视频列表
     * @param babyId
     * @return
     * @throws BusinessException
     */
    ArrayList<CloudAbbrVideoResponse> getGrowUpVideoList(long babyId, String deviceId) throws BusinessException ;
    /**
     * 得到云相册图片列表
     * @throws BusinessException
     */

    ArrayList<CloudPictureResponse> getPictureList(GetPhotoRequest getPhotoRequest) throws BusinessException;

    /**
     * 得到云相册视频列表
     * @param getVideoRequest
     * @return
     * @throws BusinessException
     */
    ArrayList<CloudVideoResponse> getVideoList(GetVideoRequest getVideoRequest) throws BusinessException;

    /**
     * 得到云相册图片Group
     * @param getGroupRequest
     * @return
     * @throws BusinessException
     */
    ArrayList<CloudPictureResponse> getPictureGroup(GetPhotoRequest getGroupRequest) throws BusinessException;
}
