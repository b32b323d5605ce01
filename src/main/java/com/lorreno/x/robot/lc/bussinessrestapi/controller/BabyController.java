/*
 * Serves two baby-list actions from BabyService. One also fetches the device list and fills the
 * baby and device module caches; the other only returns a fresh baby list without touching any
 * cache. Both handlers are fields, and Java runs field initializers before the constructor body,
 * so both are set by the time the constructor registers them. Each handle returns true and reports
 * either the baby list as the result or a BusinessException's error code.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.controller;

import com.lorreno.business.LCBusiness;
import com.lorreno.controller.BusinessController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.handler.IOHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.service.BabyService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.DeviceService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.DeviceResponse;
import com.lorreno.utils.LogUtil;

import java.util.ArrayList;

public class BabyController extends BusinessController {

    /**
     * Matched by exact string equality, so senders should use this constant rather than retype the
     * value.
     */
    public static final String ACTION_GET_BABY_AND_DEVICE_LIST = "lorreno.action.baby. ACTION_GET_BABY_AND_DEVICE_LIST";
    public static final String ACTION_REFRESH_BABY_LIST = "lorreno.action.baby.ACTION_REFRESH_BABY_LIST";

    public BabyController() {
        addActionHandler();
    }

    /**
     * Private overload that passes each handler field to the inherited
     * addActionHandler(IOHandler), registering the get handler before the refresh handler.
     */
    private void addActionHandler() {
        addActionHandler(getBabyAndDeviceListHandler);
        addActionHandler(refreshBabyListHandler);
    }

    private IOHandler getBabyAndDeviceListHandler = new IOHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_GET_BABY_AND_DEVICE_LIST.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {

            BabyService mBabyService = LCBusiness.getService(BabyService.class);
            DeviceService mDeviceService = LCBusiness.getService(DeviceService.class);
            try {
                ArrayList<BabyResponse> mBabyList = mBabyService.getBabyList();
                // The baby list is cached before devices are fetched; if the device call throws,
                // the baby cache is already updated but no result is set.
                BabyModuleCacheManager.getInstance().setBabyList(mBabyList, false);
                ArrayList<DeviceResponse> mDeviceList = mDeviceService.getBabyDeviceList(-1L);
                // Receives both lists, so this step must follow both fetches.
                DeviceModuleCacheManager.getInstance().setDeviceInfoLists(mBabyList, mDeviceList);
                // Only babies are returned; the fetched device list is not part of the result and
                // is kept only through DeviceModuleCacheManager in this handler.
                action.setResult(mBabyList);
            } catch (BusinessException e) {
                action.setErrorCode(e.errorCode);
                LogUtil.d("50339", " e.errorCode : " + e.errorCode);
                e.printStackTrace();
            }

            return true;
        }
    };

    private IOHandler refreshBabyListHandler = new IOHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_REFRESH_BABY_LIST.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            LogUtil.d("50339", " ACTION_REFRESH_BABY_LIST handle ");
            BabyService mBabyService = LCBusiness.getService(BabyService.class);
            try {
                // Unlike the get handler, this fetch neither writes BabyModuleCacheManager nor
                // loads devices, so the caches keep their earlier contents.
                ArrayList<BabyResponse> mBabyList = mBabyService.getBabyList();
                action.setResult(mBabyList);
            } catch (BusinessException e) {
                action.setErrorCode(e.errorCode);
                e.printStackTrace();
                LogUtil.d("50339", " ACTION_REFRESH_BABY_LIST handle errorCode : " + e.errorCode);
            }
            return true;
        }
    };


}
