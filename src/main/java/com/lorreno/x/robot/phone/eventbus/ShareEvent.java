/*
 * Records a share outcome as public fields filled by the constructor: a success flag, the share
 * media and a URL.
 */
package com.lorreno.x.robot.phone.eventbus;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareEvent {
    public boolean isSuccess;
    public SHARE_MEDIA type;
    public String url;
    public ShareEvent(boolean isSuccess, SHARE_MEDIA type, String url){
        this.isSuccess=isSuccess;
        this.type = type;
        this.url = url;
    }
}
