package com.lorreno.x.robot.lc.bussinessrestapi.model.res;

import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseRunnable;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.PushHistoryInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RandMusicInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;

import java.util.List;

public class ResModuleProxy {

    public static ResModuleProxy getInstance(){
        return Instance.instance;
    }
    public static class Instance {
        static ResModuleProxy instance = new ResModuleProxy();
    }

    //获取推送历史
    public void getPushHistorys(final long id, final int count, BaseHandler mBaseHandler){
        // The anonymous BaseRunnable is given the handler; the work in doBusiness is expected to
        // start from its constructor, since nothing here starts it.
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                List<PushHistoryInfo> pushHistoryInfos  = ResModuleImpl.getInstance().getPushHistorys(id, count);
                // What 1 means is set by BaseHandler. The list may be null when the server call
                // did not succeed.
                mBaseHandler.obtainMessage(1, pushHistoryInfos).sendToTarget();
            }
        };
    }

    //获取随机音乐
    public void getRandMusic(BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                RandMusicInfo randMusicInfo  = ResModuleImpl.getInstance().getRandMusic();
                // randMusicInfo is null when the server call did not succeed, so handlers must
                // check obj.
                mBaseHandler.obtainMessage(1, randMusicInfo).sendToTarget();
            }
        };
    }
}
