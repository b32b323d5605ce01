/*
 * Describes one highlight picture on top of the shared CloudAlbumResponse fields, and orders
 * pictures by their date string. compareTo returns 0 for an equal object and otherwise sorts in
 * descending string order of getDate().
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

/**
 * 描述：精彩图片接口的响应bean
 */
public class CloudPictureResponse extends CloudAlbumResponse implements Comparable<CloudPictureResponse> {

    /**
     * Stored as an int and not used in ordering; compareTo sorts by date alone.
     */
    private int ts; //图片拍摄的时刻
    private int type; //图片的类型
    private String srcUrl; //图片的原始地址

    public CloudPictureResponse() {
    }

    public CloudPictureResponse(long id, int mediaType, int resType, long babyId, String deviceId, String date, String thumbUrl, int ts, int type, String srcUrl) {
        super(id, mediaType, resType, babyId, deviceId, date, thumbUrl);
        this.ts = ts;
        this.type = type;
        this.srcUrl = srcUrl;
    }

    public int getTs() {
        return ts;
    }

    public void setTs(int ts) {
        this.ts = ts;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public void setSrcUrl(String srcUrl) {
        this.srcUrl = srcUrl;
    }

    @Override
    public int compareTo(CloudPictureResponse another) {
        if (another == null) {
            return -1;
        }
        if (another.equals(this)) {
            return 0;
        }

        // The operands are swapped (another first), which reverses String order; for example, if
        // this date is "B" and the other's is "A", then "A".compareTo("B") is negative, so this
        // one sorts first.
        return another.getDate().compareTo(getDate());
    }

    @Override
    public String toString() {
        // type is an int but is printed inside quotes, for example type='3'.
        return "CloudPictureResponse{" +
                "ts=" + ts +
                ", type='" + type + '\'' +
                ", srcUrl='" + srcUrl + '\'' +
                "}" + super.toString();
    }
}
