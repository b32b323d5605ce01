/*
 * Turns resource replies from CivilImpl into app entities: a push history becomes a list of
 * PushHistoryInfo, and a random track becomes one RandMusicInfo. Both methods accept a reply only
 * when getApiRetCode() equals RestErrorCode.SUCCESS and getCode() is 200. Any other reply gives
 * null, so callers must treat null as failure. The single instance lives in the nested Instance
 * holder.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.model.res;

import android.text.TextUtils;

import com.telberen.client.api.app.res.GetPushHistorys;
import com.telberen.client.api.app.res.GetRandMusic;
import com.lorreno.x.robot.lc.bussinessrestapi.civil.CivilImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.PushHistoryInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RandMusicInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.common.RestErrorCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源
 */
public class ResModuleImpl implements ResModuleInterface {
    /**
     * The holder class is initialized on the first call, so the instance is created lazily, and
     * JVM class initialization makes that creation happen once.
     */
    public static ResModuleImpl getInstance(){
        return Instance.instance;
    }
    public static class Instance {
        static ResModuleImpl instance = new ResModuleImpl();
    }
    @Override
    public List<PushHistoryInfo> getPushHistorys(long last, int length) throws BusinessException {
        GetPushHistorys.Response mRsp = CivilImpl.getInstance().getPushHistorys(last,length);
        // Both checks must pass. For example, an apiRetCode of SUCCESS with code 500 goes to the
        // null branch rather than throwing.
        if (mRsp.getApiRetCode() == RestErrorCode.SUCCESS && mRsp.getCode() == 200) {
            List<PushHistoryInfo> resultList = new ArrayList<>();
            // One PushHistoryInfo is built per element, in reply order, so an empty historys list
            // yields an empty, non-null list.
            for(GetPushHistorys.ResponseData.HistorysElement info : mRsp.data.historys){
                PushHistoryInfo pushHistoryInfo = new PushHistoryInfo();
                pushHistoryInfo.setId(info.id);
                pushHistoryInfo.setPushTime(info.pushTime);
                // An empty or null source is not copied, so the entity keeps the source it was
                // constructed with.
                if(!TextUtils.isEmpty(info.source))
                    pushHistoryInfo.setSource(info.source);
                pushHistoryInfo.setResId(info.resId);
                pushHistoryInfo.setTitle(info.title);
                pushHistoryInfo.setTypeId(info.typeId);
                pushHistoryInfo.setTypeName(info.typeName);
                pushHistoryInfo.setCover(info.cover);
                pushHistoryInfo.setUrl(info.url);
                resultList.add(pushHistoryInfo);
            }
            return resultList;
        }else {
            return null;
        }
    }

    @Override
    public RandMusicInfo getRandMusic() throws BusinessException {
        GetRandMusic.Response mRsp = CivilImpl.getInstance().getRandMusic();
        // Same acceptance rule as getPushHistorys; any other reply gives null rather than an empty
        // RandMusicInfo.
        if (mRsp.getApiRetCode() == RestErrorCode.SUCCESS && mRsp.getCode() == 200) {
            RandMusicInfo randMusicInfo = new RandMusicInfo();
            randMusicInfo.setUrl(mRsp.data.url);
            randMusicInfo.setCover(mRsp.data.cover);
            randMusicInfo.setTypeName(mRsp.data.typeName);
            randMusicInfo.setTypeId(mRsp.data.typeId);
            randMusicInfo.setResId(mRsp.data.resId);
            randMusicInfo.setTitle(mRsp.data.title);
            return randMusicInfo;
        }else {
            return null;
        }
    }

}
