/*
 * Describes one download job: the URL, storage path and key held by the parent entity, plus a file
 * name without suffix and a numeric id. The constructor sets all five values at once, setters can
 * change the two added fields, and toString joins every value into one log line.
 */
package com.lorreno.x.robot.phone.videomessage.entity;

public class DownloadEntity extends UrlPathEntity{
    private String fileNameWithoutSuffix = null;//文件名，不带后缀名
    private long id;
    /**
     * @param url 下载地址
     * @param filepath 存放的路径
     * @param key 文件的key
     */
    public DownloadEntity(String url, String filepath, String key, String fileNameWithoutSuffix,long id) {
        super(url, filepath, key);
        this.fileNameWithoutSuffix = fileNameWithoutSuffix;
        this.id = id;
    }

    public String getFileNameWithoutSuffix() {
        return fileNameWithoutSuffix;
    }

    public void setFileNameWithoutSuffix(String fileNameWithoutSuffix) {
        this.fileNameWithoutSuffix = fileNameWithoutSuffix;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The hash code tells apart entities whose values are equal in the log.
        sb.append("DownloadInfoEntity(hashcode:" + hashCode() +") {");
        sb.append("url:" + url + ",");
        sb.append("key:" + key + ",");
        sb.append("id:" + id + ",");
        sb.append("fileNameWithoutSuffix:" + fileNameWithoutSuffix + ",");
        sb.append("filepath:" + filePath + "}");
        return sb.toString();
    }
}
