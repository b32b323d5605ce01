package com.example.dhcommonlib.p2pClient;

/**
 * 设备绑定器, 将设备和P2P平台进行绑定
 */
public interface IDeviceBinder {

    /**
     * 绑定
     */
    void bind();

    /**
     * 查询绑定结果
     */
    int query(long timeout);

    /**
     * 获取设备的源码
     * @return
     */
    String getDeviceSncode();

    /**
     * 绑定P2P成功之后的一个端口号
     * @param port
     */
    void setPort(int port);

    /**
     * 获取绑定P2P成功后的一个端口号
     * @return
     */
    int getPort();

    /**
     * 获取连接的端口状态, 如: P2PComponent.PORT_STATUS_FAILED等
     * @return
     */
    int getPortStatus();

    /**
     * 设置连接的端口状态, 如: P2PComponent.PORT_STATUS_FAILED等
     * @param status
     */
    void setPortStatus(int status);

    /**
     * 设备是否与P2P平台进行绑定
     * @return
     */
    boolean isBinded();

    /**
     * 设置设备与P2P平台连接状态
     * @param binded
     */
    void setBinded(boolean binded);

    /**
     * 绑定过程是否失败
     * @return
     */
    boolean isFailed();

    /**
     * 对应的端口号是否已经失效了
     * @return
     */
    boolean isPortInvalid();

    /**
     * 清理所有动作, 该连接不再使用
     */
    void uninit();
}
