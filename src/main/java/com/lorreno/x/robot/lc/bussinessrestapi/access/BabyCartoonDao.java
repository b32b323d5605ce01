/*
 * Contract for cartoon video data. Each plain getter has a refresh counterpart, covering video
 * types, the hot album list and albums grouped under Long keys. refreshCartoonAlbumMoreList pages
 * one type's albums from a type id and a page parameter string. Every method may throw
 * BusinessException.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.access;

import com.lorreno.access.Dao;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyVideoAlbumResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.TypeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.VideoTypeResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface BabyCartoonDao extends Dao{
    ArrayList<VideoTypeResponse> getVideoTypeListFromCache() throws BusinessException;
    ArrayList<VideoTypeResponse> refreshVideoTypeList() throws BusinessException;
    List<BabyVideoAlbumResponse> getCartoonHotList() throws BusinessException;
    List<BabyVideoAlbumResponse> refreshCartoonHotList() throws BusinessException;
    ArrayList<BabyVideoAlbumResponse> refreshCartoonAlbumMoreList( long typeId,String pageParam) throws BusinessException;
    Map<Long,ArrayList<BabyVideoAlbumResponse>> getCartoonTypeAlbumList() throws BusinessException;
    /**
     * Takes the type list as input, unlike getCartoonTypeAlbumList, which takes no arguments.
     */
    Map<Long,ArrayList<BabyVideoAlbumResponse>> refreshCartoonTypeAlbumList(List<TypeInfo> typeInfoList) throws BusinessException;
}
