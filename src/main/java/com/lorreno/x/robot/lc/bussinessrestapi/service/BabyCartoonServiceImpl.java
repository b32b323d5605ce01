/*
 * Implements the baby video operations. Category, hot-album and per-category reads, and the
 * refresh of an album-more list, go through a BabyCartoonDao looked up on each call. Album videos
 * and pull-up album pages go straight to the PlatformService that init gets from LCBusiness. Those
 * two calls depend on init having run first.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service;

import com.lorreno.access.LCAccess;
import com.lorreno.business.AbstractService;
import com.lorreno.business.LCBusiness;
import com.lorreno.x.robot.lc.bussinessrestapi.access.BabyCartoonDao;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyVideoAlbumResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.TypeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.VideoResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.VideoTypeResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BabyCartoonServiceImpl extends AbstractService implements BabyCartoonService {
    private PlatformService mPlatformService;

    @Override
    public boolean init() {
        // Obtained through LCBusiness, whereas ActivityServiceImpl uses getServer(); it stays null
        // until init runs.
        mPlatformService = LCBusiness.getService(PlatformService.class);
        return false;
    }

    @Override
    public void uninit() {

    }

    //获取儿歌列表
    @Override
    public List<VideoTypeResponse> getVideoTypeList() throws BusinessException {
        BabyCartoonDao mBabyCartoonDao  = LCAccess.getDao(BabyCartoonDao.class);
        return mBabyCartoonDao.getVideoTypeListFromCache();
    }

    @Override
    public List<VideoTypeResponse> refreshVideoTypeList() throws BusinessException {
        BabyCartoonDao mBabyCartoonDao = LCAccess.getDao(BabyCartoonDao.class);
        return mBabyCartoonDao.refreshVideoTypeList();
    }

    //获取好听的动画列表
    @Override
    public List<BabyVideoAlbumResponse> getCartoonHotList() throws BusinessException {
        BabyCartoonDao mBabyCartoonDao  = LCAccess.getDao(BabyCartoonDao.class);
        return mBabyCartoonDao.getCartoonHotList();
    }

    @Override
    public List<BabyVideoAlbumResponse> refreshCartoonHotList() throws BusinessException {
        BabyCartoonDao mBabyCartoonDao = LCAccess.getDao(BabyCartoonDao.class);
        return mBabyCartoonDao.refreshCartoonHotList();
    }

    //获取动画分类列表
    @Override
    public Map<Long, ArrayList<BabyVideoAlbumResponse>> getCartoonTypeAlbumList() throws BusinessException {
        BabyCartoonDao mBabyCartoonDao  = LCAccess.getDao(BabyCartoonDao.class);
        return mBabyCartoonDao.getCartoonTypeAlbumList();
    }

    @Override
    public Map<Long, ArrayList<BabyVideoAlbumResponse>> refreshCartoonTypeAlbumList(List<TypeInfo> typeInfoList) throws BusinessException {
        BabyCartoonDao mBabyCartoonDao  = LCAccess.getDao(BabyCartoonDao.class);
        return mBabyCartoonDao.refreshCartoonTypeAlbumList(typeInfoList);
    }

    @Override
    public ArrayList<VideoResponse> getAlbumVideos(long parentInventoryId,String range) throws BusinessException {
        // Not cached: each call goes to the platform with the given range.
        return mPlatformService.getAlbumVideos(parentInventoryId, range);
    }

    @Override
    public ArrayList<BabyVideoAlbumResponse> refreshCartoonAlbumMoreList(long typeId, String range) throws BusinessException {
        BabyCartoonDao mBabyCartoonDao  = LCAccess.getDao(BabyCartoonDao.class);
        // A refresh goes through the DAO, which can keep the result.
        return mBabyCartoonDao.refreshCartoonAlbumMoreList(typeId,range);
    }

    @Override
    public ArrayList<BabyVideoAlbumResponse> pullUpCartoonAlbumMoreList(long typeId, String range) throws BusinessException {
        // A pull-up bypasses the DAO and asks the platform directly, so extra pages are not
        // handled by BabyCartoonDao.
        return mPlatformService.getAlbumList(typeId, range);
    }
}
