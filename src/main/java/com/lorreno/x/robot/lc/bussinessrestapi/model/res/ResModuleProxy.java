/*
 * Gives the resource calls a callback form. Each method wraps a blocking call to ResModuleImpl or
 * RearModuleImpl in a BaseRunnable built around the caller's BaseHandler. When the call returns,
 * it posts an HMC_SUCCESS message whose obj is the result. A null result from ResModuleImpl is
 * posted as is, so handlers must check obj. A BusinessException leaves doBusiness before any
 * HMC_SUCCESS message is sent.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.model.res;

import com.lorreno.x.robot.lc.bussinessrestapi.model.rear.RearModuleImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.ResInfo;
import android.util.Pair;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseRunnable;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.PushHistoryInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RandMusicInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;

import java.util.List;

public class ResModuleProxy {

    /**
     * Lazy singleton through the nested Instance holder, created on first access.
     */
    public static ResModuleProxy getInstance(){
        return Instance.instance;
    }
    public static class Instance {
        static ResModuleProxy instance = new ResModuleProxy();
    }

    //获取推送历史
    public void getPushHistorys(final long id, final int count, BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                List<PushHistoryInfo> pushHistoryInfos  = ResModuleImpl.getInstance().getPushHistorys(id, count);
                // obj is null here when the server reply was not a success.
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, pushHistoryInfos).sendToTarget();
            }
        };
    }

    //获取随机音乐
    public void getRandMusic(BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                RandMusicInfo randMusicInfo  = ResModuleImpl.getInstance().getRandMusic();
                // As with push history, obj may be null, because ResModuleImpl returns null for
                // any reply that is not a success.
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, randMusicInfo).sendToTarget();
            }
        };
    }

    //================ calls in the form the older screens use ================

    /**
     * 推送资源 resId to the robot; the result is the Pair of status and current action.
     */
    public void pushToRobot(final long resId, final String deviceId, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Only resId carries information; the text fields are empty strings and the
                // numeric ones are zero, so RearModuleImpl receives a ResInfo identified by its id
                // alone.
                ResInfo resInfo = new ResInfo(resId, "", "", 0, "", "", "", 0, 0, 0);
                Pair<String, Integer> result = RearModuleImpl.getInstance().pushToRobot(resInfo, deviceId);
                // The Pair returned by RearModuleImpl goes out unchanged as msg.obj.
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };
    }
}
