/*
 * Implements ChildStoryService by forwarding each call to ChildStoryDao, which it looks up from
 * LCAccess on every call rather than holding in a field. Reads come from the DAO's cache methods,
 * and refreshAudioTypeList asks the DAO for a new menu and returns it directly. The paged rank and
 * album lists are loaded through the DAO's refresh methods, which report to the caller's callback.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service;

import com.lorreno.access.LCAccess;
import com.lorreno.business.AbstractService;
import com.lorreno.x.robot.lc.bussinessrestapi.access.ChildStoryDao;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.AudioTypeResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.datacallback.ServiceDataCallback;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayaplatform.response.AlbumResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChildStoryServiceImpl extends AbstractService implements ChildStoryService {
    private PlatformService mPlatformService;
    public boolean init() {
        mPlatformService = getServer().getService(PlatformService.class);
        return true;
    }

    public void uninit() {

    }

    @Override
    public List<AudioTypeResponse> getAudioTypeList() throws BusinessException {
        ChildStoryDao childStoryDao = LCAccess.getDao(ChildStoryDao.class);
        return childStoryDao.getAudioTypeListFromCache();
    }

    @Override
    public List<AudioTypeResponse>  refreshAudioTypeList() throws BusinessException {
        ChildStoryDao childStoryDao = LCAccess.getDao(ChildStoryDao.class);
        return childStoryDao.refreshAudioTypeList();
    }

    @Override
    public List<AlbumResponse> getChildRankList() throws BusinessException {
        ChildStoryDao childStoryDao = LCAccess.getDao(ChildStoryDao.class);
        return childStoryDao.getChildRankListFromCache();
    }

    @Override
    public void refreshChildRankList(final ServiceDataCallback<ArrayList<AlbumResponse>,ArrayList<AlbumResponse> > serviceDataCallBack)
            throws BusinessException {
        // A refresh is the same DAO request as a pull-up fixed to page 1, so the first page is
        // reloaded; pullUpChildRankList below passes the caller's page instead.
        LCAccess.getDao(ChildStoryDao.class).refreshChildRankList(serviceDataCallBack, 1);
    }

    @Override
    public void pullUpChildRankList(final ServiceDataCallback<ArrayList<AlbumResponse>,ArrayList<AlbumResponse> > serviceDataCallBack, int pageNo)
            throws BusinessException {
        ChildStoryDao childStoryDao = LCAccess.getDao(ChildStoryDao.class);
        // pageNo goes to the DAO unchanged and is not range-checked here, so the valid page
        // numbers are whatever the DAO accepts.
        childStoryDao.refreshChildRankList(serviceDataCallBack, pageNo);
    }

    @Override
    public Map<Long, ArrayList<AlbumResponse>> getTypeAlbumList() throws BusinessException{
        ChildStoryDao childStoryDao = LCAccess.getDao(ChildStoryDao.class);
        // The map holds each age group's list keyed by ageGroupId; the overload below returns a
        // single group's list.
        return childStoryDao.getTypeAlbumListFromCache();
    }

    @Override
    public ArrayList<AlbumResponse> getTypeAlbumList(Long ageGroupId) throws BusinessException {
        ChildStoryDao childStoryDao = LCAccess.getDao(ChildStoryDao.class);
        // ageGroupId is a boxed Long, so a null id is passed to the DAO's cache lookup as it is.
        return childStoryDao.getTypeAlbumListFromCache(ageGroupId);
    }

    @Override
    public void refreshTypeAlbumList(final ServiceDataCallback<ArrayList<AlbumResponse>, ArrayList<AlbumResponse>> serviceDataCallBack, long ageGroupId) throws BusinessException {
        // Page 1 again: refreshing an age group's albums restarts its paging, while
        // pullUpTypeAlbumList supplies later pages for the same ageGroupId.
        LCAccess.getDao(ChildStoryDao.class).refreshTypeAlbumList(serviceDataCallBack, ageGroupId, 1);
    }

    @Override
    public void pullUpTypeAlbumList(final ServiceDataCallback<ArrayList<AlbumResponse>, ArrayList<AlbumResponse>> serviceDataCallBack, long ageGroupId, int pageNo) throws BusinessException {
        ChildStoryDao childStoryDao = LCAccess.getDao(ChildStoryDao.class);
        childStoryDao.refreshTypeAlbumList(serviceDataCallBack, ageGroupId, pageNo);
    }
}
