package com.example.dhcommonlib.p2pClient;

import java.util.List;

/**
 * Queue of device binders limited by the enqueue strategy; lookups by sncode ignore null or empty
 * codes.
 */
public interface IBindQueue {

    /**
     * 添加源码绑定器到队尾
     * @param binder
     */
    void addDeviceBinder(IDeviceBinder binder);

    /**
     * 从队列当中移除设备绑定器
     * @param binder
     */
    void removeDeviceBinder(IDeviceBinder binder);

    /**
     * 获取指定设备的源码绑定器
     * @return
     */
    IDeviceBinder getDeviceBinder(String deviceSncode);

    /**
     * 获取所有的设备绑定器
     * @return
     */
    List<IDeviceBinder> getDeviceBinders();

    /**
     * 获取队列中设备的个数
     * @return
     */
    int size();

    /**
     * 队列中只否包含指定的设备
     * @param deviceSncode
     * @return
     */
    boolean isContains(String deviceSncode);

    /**
     * 删除绑定队列中的所有元素
     */
    void clear();
}
