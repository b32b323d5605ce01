/*
 * Serializable video entry. It holds a long id, device and channel ids, begin and end times both
 * as ints and as local strings, and a thumbnail URL.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

public class VideoGroupInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public long videoId;
    public String deviceId;
    public String channelId;
    public int beginTime;
    public int endTime;
    public String beginTimeLocal;
    public String endTimeLocal;
    public String thumbUrl;

}
