/*
 * Declares the child-story audio operations: the audio submenu, a ranking list of albums, and
 * album lists grouped by age-group id. Each get method reads what is already held. The refresh and
 * pull-up methods ask for a page of fresh data and hand the result to a ServiceDataCallback
 * instead of returning it. In the implementation, refresh always asks for page 1 and pull-up
 * passes the caller's page number.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service;

import com.lorreno.business.Service;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.AudioTypeResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.datacallback.ServiceDataCallback;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayaplatform.response.AlbumResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * All methods may throw BusinessException; the two getTypeAlbumList overloads differ in that one
 * returns every age group as a map keyed by id and the other returns only one group's list.
 */
public interface ChildStoryService extends Service {
    /**
     * 获取内存里的音频二级菜单.
     * @return
     */
    List<AudioTypeResponse> getAudioTypeList() throws BusinessException;

    /**
     * 获取服务器的音频二级菜单.
     * @return
     */
    List<AudioTypeResponse> refreshAudioTypeList() throws BusinessException;

    /**
     * 获取排行榜列表
     * @return
     */
    List<AlbumResponse> getChildRankList() throws BusinessException;

    /**
     * 刷新排行榜列表
     */
    void refreshChildRankList(final ServiceDataCallback<ArrayList<AlbumResponse>, ArrayList<AlbumResponse> > serviceDataCallBack) throws BusinessException;

    /**
     * 拉升排行榜列表
     * @param pageNo
     */
    void pullUpChildRankList(final ServiceDataCallback<ArrayList<AlbumResponse>, ArrayList<AlbumResponse> > serviceDataCallBack, int pageNo) throws BusinessException;

    /**
     * 获取所有适龄段的专辑列表
     * @return
     */
    Map<Long, ArrayList<AlbumResponse>> getTypeAlbumList() throws BusinessException;

    /**
     * 获取该段的专辑列表
     * @param ageGroupId
     * @return
     * @throws BusinessException
     */
    ArrayList<AlbumResponse> getTypeAlbumList(Long ageGroupId) throws BusinessException;

    /**
     * 刷新对应分类符的专辑列表
     */
    void refreshTypeAlbumList(final ServiceDataCallback<ArrayList<AlbumResponse>, ArrayList<AlbumResponse> > serviceDataCallBack, long ageGroupId) throws BusinessException;

    /**
     * 拉升对应分类屏的专辑列表列表
     * @param pageNo
     */
    void pullUpTypeAlbumList(final ServiceDataCallback<ArrayList<AlbumResponse>, ArrayList<AlbumResponse> > serviceDataCallBack, long ageGroupId, int pageNo) throws BusinessException;



}
