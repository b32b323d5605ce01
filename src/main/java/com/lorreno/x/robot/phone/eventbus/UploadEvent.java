/*
 * Describes an upload's state code, progress, URL, local file path and share media by copying all
 * five constructor arguments into public fields.
 */
package com.lorreno.x.robot.phone.eventbus;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UploadEvent {
    public UploadEvent(int state, int progress, String url, String filePath, SHARE_MEDIA media) {
        this.state = state;
        this.progress = progress;
        this.url = url;
        this.filePath = filePath;
        this.media = media;
    }

    public int progress;
    public String url;
    public String filePath;
    public int state;
    public SHARE_MEDIA media;
}
