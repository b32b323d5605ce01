/*
 * Declares the baby video operations. The category list, the hot album list and the albums per
 * category can each be read as stored or refreshed. Album videos and more albums for a type are
 * fetched by a range string.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service;

import com.lorreno.business.Service;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyVideoAlbumResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.TypeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.VideoResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.VideoTypeResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/* 宝宝模块 相关服务*/
public interface BabyCartoonService extends Service {
    List<VideoTypeResponse> getVideoTypeList() throws BusinessException;

    List<VideoTypeResponse> refreshVideoTypeList() throws BusinessException;

    List<BabyVideoAlbumResponse> getCartoonHotList() throws BusinessException;

    List<BabyVideoAlbumResponse> refreshCartoonHotList() throws BusinessException;

    /**
     * The albums are grouped in a map keyed by a Long id.
     */
    Map<Long, ArrayList<BabyVideoAlbumResponse>> getCartoonTypeAlbumList() throws BusinessException;

    /**
     * typeInfoList tells the refresh which categories to reload.
     */
    Map<Long, ArrayList<BabyVideoAlbumResponse>> refreshCartoonTypeAlbumList(List<TypeInfo> typeInfoList) throws BusinessException;

    ArrayList<VideoResponse> getAlbumVideos(long parentInventoryId, String range) throws BusinessException;

    /**
     * The refresh and pull-up variants take the same arguments but go through different sources in
     * the implementation.
     */
    ArrayList<BabyVideoAlbumResponse> refreshCartoonAlbumMoreList(long typeId, String range) throws BusinessException;

    ArrayList<BabyVideoAlbumResponse> pullUpCartoonAlbumMoreList(long typeId, String range) throws BusinessException;
}
