package com.lorreno.x.robot.phone.common.lcLiveVideo;

/**
 * State codes compared against the values reported by the stream callbacks; 0x63 is 99, well
 * outside the 0 to 5 range.
 */
public class LcVideoConstants {

    public static final String TAG = "LcVideo";

    //有效帧错误
    public static final int STATE_PACKET_FRAME_ERROR = 0x0;

    //RTSP TEARDOWN失败
    public static final int STATE_RTSP_TEARDOWN_ERROR = 0x1;

    //RTSP DESCRIBE 成功
    public static final int STATE_RTSP_DESCRIBE_READY = 0x2;

    //RTSP 鉴权失败
    public static final int STATE_RTSP_AUTHORIZATION_FAIL = 0x3;

    //RTSP PLAY 响应成功
    public static final int STATE_RTSP_PLAY_READY = 0x4;

    //RTSP 文件播放完成
    public static final int STATE_RTSP_FILE_PLAY_OVER = 0x5;

    //RTSP 服务不可用
    public static final int STATE_RTSP_SERVICE_UNAVAILABLE = 0x63;

    //控制云台类型：云台转头
    public static final String PTZ_CONTROL_PART_HEAD = "head";

    //控制云台类型：控颈（扭腰）
    public static final String PTZ_CONTROL_PART_BODY = "body";

}
