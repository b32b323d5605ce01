package com.example.dhcommonlib.p2pClient;

/**
 * Keeps, per device, the port last confirmed as connected.
 */
public interface IPortCache {

    /**
     * 添加成功连接到P2P平台的端口号
     * @param deviceSNCode
     * @param port
     */
    void addPort(String deviceSNCode, int port);

    /**
     * 获取设备对应的端口号
     * @param deviceSNCode
     * @return
     */
    int getPort(String deviceSNCode);

    /**
     * 删除对应的设备
     * @param deviceSNCode
     */
    void removePort(String deviceSNCode);

    /**
     * 清理所有内部端口
     */
    void clear();
}
