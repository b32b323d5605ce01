/*
 * Describes one highlight clip by adding a clip type, two video URLs and an icon circle to the
 * common fields inherited from CloudAlbumResponse. The full constructor hands its first seven
 * arguments to the parent constructor before it sets the clip-specific fields. toString prints
 * this class's block followed by the parent's output.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

/**
 * 描述：精彩片段接口的响应bean
 */
public class CloudAbbrVideoResponse extends CloudAlbumResponse{

    /**
     * Held as text here, whereas CloudPictureResponse keeps its type as an int.
     */
    private String type; //哭 笑等精彩片段的类型
    private String templateVideoUrl; //模板内容视频地址
    private String templateUrl; //精彩片段的背景视频地址
    /**
     * The icon is described as a circle: a center X and Y plus a radius. The no-argument
     * constructor leaves all three at 0.0.
     */
    private double iconCenterX;//icon的中心位置
    private double iconCenterY;
    private double iconRadii;//icon半径

    public CloudAbbrVideoResponse() {
    }

    public CloudAbbrVideoResponse(long id, int mediaType, int resType, long babyId, String deviceId, String date, String thumbUrl, String type, String templateVideoUrl, String templateUrl, double iconCenterX, double iconCenterY, double iconRadii) {
        // The first seven arguments must stay in the parent constructor's order: id, mediaType,
        // resType, babyId, deviceId, date, thumbUrl.
        super(id, mediaType, resType, babyId, deviceId, date, thumbUrl);
        this.type = type;
        this.templateVideoUrl = templateVideoUrl;
        this.templateUrl = templateUrl;
        this.iconCenterX = iconCenterX;
        this.iconCenterY = iconCenterY;
        this.iconRadii = iconRadii;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTemplateVideoUrl() {
        return templateVideoUrl;
    }

    public void setTemplateVideoUrl(String templateVideoUrl) {
        this.templateVideoUrl = templateVideoUrl;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
    }

    public double getIconCenterX() {
        return iconCenterX;
    }

    public void setIconCenterX(double iconCenterX) {
        this.iconCenterX = iconCenterX;
    }

    public double getIconCenterY() {
        return iconCenterY;
    }

    public void setIconCenterY(double iconCenterY) {
        this.iconCenterY = iconCenterY;
    }

    public double getIconRadii() {
        return iconRadii;
    }

    public void setIconRadii(double iconRadii) {
        this.iconRadii = iconRadii;
    }

    @Override
    public String toString() {
        // The closing brace comes before super.toString(), so the output reads
        // CloudAbbrVideoResponse{...} followed directly by the parent's text.
        return "CloudAbbrVideoResponse{" +
                "type='" + type + '\'' +
                ", templateVideoUrl='" + templateVideoUrl + '\'' +
                ", templateUrl='" + templateUrl + '\'' +
                ", iconCenterX=" + iconCenterX +
                ", iconCenterY=" + iconCenterY +
                ", iconRadii=" + iconRadii +
                "}" + super.toString();
    }
}
