package com.lorreno.x.robot.lc.bussinessrestapi.service;

import com.lorreno.business.Service;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.DeviceResponse;

import java.util.ArrayList;

/**
 * Device list and device permission queries.
 */
public interface DeviceService extends Service {
    /**
     * 得到宝宝设备列表
     * @param babyId
     * @return
     * @throws BusinessException
     */
    ArrayList<DeviceResponse> getBabyDeviceList(long babyId) throws BusinessException;

    /**
     * 按照主副宝，宝宝名排序
     * @param deviceResponseList
     */
    void sortDeviceListByMainAndName(ArrayList<DeviceResponse> deviceResponseList);

    /**
     * 检查是否有权限使用设备
     * @param deviceId
     * @param deviceType
     * @return
     * @throws BusinessException
     */
    boolean checkDevicePermission(String deviceId, String deviceType) throws BusinessException;

}
