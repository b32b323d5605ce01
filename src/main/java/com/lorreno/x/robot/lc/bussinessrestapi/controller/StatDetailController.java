/*
 * Answers one action with per-day statistics for a given id by calling
 * HomePagerService.getBabyDayInfo. It stores the returned FunStatGroupInfo list as the result or,
 * on BusinessException, the error code.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.controller;

import android.util.Log;

import com.lorreno.business.LCBusiness;
import com.lorreno.controller.BusinessController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.handler.IOHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.HomePagerService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.FunStatGroupInfo;

import java.util.ArrayList;

/**
 * 宝贝详情
 */
public class StatDetailController extends BusinessController {

    public static final String ACTION_GET_BABY_DAY_INFO_DATA_ACTION = "lorreno.action.index.ACTION_GET_BABY_DAY_INFO_DATA_ACTION";

    public StatDetailController() {

        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_GET_BABY_DAY_INFO_DATA_ACTION.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {

                // Argument 0 is a long id and argument 1 the data type string, both passed
                // unchanged to the service.
                long babyId = action.getLongArg(0);
                String babyDayInfoDataType = action.getStringArg(1);
                HomePagerService homePagerService = LCBusiness.getService(HomePagerService.class);

                // The end time sent is now in whole seconds: 12,345 ms since the epoch gives 12,
                // because integer division drops the fraction.
                long endTime = System.currentTimeMillis() / 1000;
                try {
                    Log.i("25837", "ACTION_GET_BABY_DAY_INFO_DATA_ACTION babyId="+babyId+" , type=["+babyDayInfoDataType+
                    "], endTime ="+endTime);
                    ArrayList<FunStatGroupInfo> childOfFunStatGroupInfos =
                            homePagerService.getBabyDayInfo(babyId, babyDayInfoDataType, endTime);
                    Log.i("25837", "ACTION_GET_BABY_DAY_INFO_DATA_ACTION:"+childOfFunStatGroupInfos);
                    action.setResult(childOfFunStatGroupInfos);
                } catch (BusinessException be) {
                    // The error code is both stored and logged, and the handler returns true
                    // either way.
                    action.setErrorCode(be.errorCode);
                    Log.i("25837", "ACTION_GET_BABY_DAY_INFO_DATA_ACTION errorCode="+be.errorCode);
                }
                return true;
            }
        });
    }
}
