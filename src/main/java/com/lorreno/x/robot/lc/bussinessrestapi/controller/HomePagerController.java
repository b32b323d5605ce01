/*
 * Routes four home-page action names to HomePagerService calls. Each registered IOHandler matches
 * one name in canHandle and reads the first action argument, which is a long baby id, or a string
 * device id for the battery action. It fetches the service from LCBusiness on every call and
 * stores the service's return value as the action result. A BusinessException is caught and
 * becomes the action's error code instead, so callers check that code rather than catching
 * exceptions. The handlers keep no state between calls.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.controller;

import android.util.Log;

import com.lorreno.business.LCBusiness;
import com.lorreno.controller.BusinessController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.handler.IOHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.home.HomePagerDataInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.HomePagerService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BatteryPower;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.GrowupVideos;

import java.util.ArrayList;

/**
 * Handlers are registered once in the constructor. The action name strings below are the only link
 * between posters and these handlers, so they must stay identical on both sides.
 */
public class HomePagerController extends BusinessController
{
    public static final String ACTION_GET_WONDERFUL_DAY_DATA_ACTION = "lorreno.action.index.ACTION_GET_WONDERFUL_DAY_DATA_ACTION";

    public static final String ACTION_GET_BATTERY_LEVEL_DATA_ACTION = "lorreno.action.index.ACTION_GET_BATTERY_LEVEL_DATA_ACTION";

    public static final String ACTION_GET_HOMEPAGE_DATA = "lorreno.action.home.ACTION_GET_HOMEPAGE_DATA";

    public static final String ACTION_REFRESH_HOMEPAGE = "lorreno.action.home.ACTION_REFRESH_HOMEPAGE_DATA";

    public HomePagerController(){

        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_GET_WONDERFUL_DAY_DATA_ACTION.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // Argument 0 must be present and a long; the growth-video list for that id is
                // returned as an ArrayList of GrowupVideos.
                long babyId = action.getLongArg(0);
                HomePagerService homePagerService = LCBusiness.getService(HomePagerService.class);
                try{
                    Log.i("25837", "ACTION_GET_WONDERFUL_DAY_DATA_ACTION babyId="+babyId);
                    ArrayList<GrowupVideos> data = homePagerService.getGrowupVideos(babyId);
                    Log.i("25837", "ACTION_GET_WONDERFUL_DAY_DATA_ACTION:"+data);
                    action.setResult(data);
                }catch(BusinessException be){
                    // On failure no result is set here, only the error code carried by the
                    // exception.
                    action.setErrorCode(be.errorCode);
                    Log.i("25837", "ACTION_GET_WONDERFUL_DAY_DATA_ACTION errorCode="+be.errorCode);
                }

                // Returns true on both success and failure; the outcome is carried in the action's
                // result or error code.
                return true;
            }
        });

        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_GET_BATTERY_LEVEL_DATA_ACTION.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // Only this action takes a string argument: the device id passed to
                // queryBatteryPower, which yields a BatteryPower result.
                String deviceId = action.getStringArg(0);
                HomePagerService homePagerService = LCBusiness.getService(HomePagerService.class);
                try{
                    Log.i("25837", "ACTION_GET_BATTERY_LEVEL_DATA_ACTION deviceId="+deviceId);
                    BatteryPower data = homePagerService.queryBatteryPower(deviceId);
                    Log.i("25837", "ACTION_GET_BATTERY_LEVEL_DATA_ACTION:"+data);
                    action.setResult(data);
                }catch(BusinessException be){
                    action.setErrorCode(be.errorCode);
                    Log.i("25837", "ACTION_GET_BATTERY_LEVEL_DATA_ACTION errorCode="+be.errorCode);
                }

                return true;
            }
        });

        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_GET_HOMEPAGE_DATA.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                long babyId = action.getLongArg(0);
                HomePagerService homePagerService = LCBusiness.getService(HomePagerService.class);
                try {
                    Log.i("25837", "homecontroller_handle_get_homepage");
                    // Unlike the refresh action below, this path calls getCacheHomepagerDataInfo;
                    // both take the same baby id as argument 0.
                    HomePagerDataInfo dataInfo = homePagerService.getCacheHomepagerDataInfo(babyId);
                    action.setResult(dataInfo);
                } catch (BusinessException be) {
                    action.setErrorCode(be.errorCode);
                }

                return true;
            }
        });

        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_REFRESH_HOMEPAGE.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                long babyId = action.getLongArg(0);
                HomePagerService homePagerService = LCBusiness.getService(HomePagerService.class);
                try {
                    Log.i("25837", "homecontroller_handle_refresh_homepage");
                    // The refresh result goes straight to setResult without being logged; errors
                    // are handled as in the other three handlers.
                    action.setResult(homePagerService.refreshHomepagerDataInfo(babyId));
                } catch (BusinessException be) {
                    action.setErrorCode(be.errorCode);
                }

                return true;
            }
        });
    }
}
