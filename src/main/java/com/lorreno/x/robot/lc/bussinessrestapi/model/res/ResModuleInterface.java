package com.lorreno.x.robot.lc.bussinessrestapi.model.res;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.PushHistoryInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RandMusicInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;

import java.util.List;

/**
 * 资源
 */
public interface ResModuleInterface {
    //获取推送历史
    List<PushHistoryInfo> getPushHistorys(long last, int length) throws BusinessException;

    //获取随机音乐
    RandMusicInfo getRandMusic() throws BusinessException;
}
