package com.example.dhcommonlib.p2pClient;

/**
 * P2P client daemon 回调接口
 */
public interface IDaemonCallback {
    /**
     * 开始绑定设备
     */
    public void onRun();

    /**
     * 线程恢复运行
     */
    public void onSupspend();

    /**
     * 停止心跳包
     */
    public void onPause();

    /**
     * 停止绑定设备
     */
    public void onStop();
}
