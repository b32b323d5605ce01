package com.lorreno.x.robot.phone.videomessage.entity;

/**
 * One transfer job: the remote url, the local file path and the key that identifies the job in
 * UrlEntityHandleTask, so two entities with the same key are never running at once. Without a
 * given key the local file path is the key.
 */
public class UrlPathEntity {

    protected String url;
    protected String filePath;
    protected String key;

    public UrlPathEntity(String url, String filePath) {
        // The file path doubles as the key, so two jobs for the same local file share one key.
        this(url, filePath, filePath);
    }

    /**
     * @param url      地址
     * @param filePath 本地路径
     * @param key      标识
     */
    public UrlPathEntity(String url, String filePath, String key) {
        // No value is checked, so nulls are stored as given.
        this.url = url;
        this.filePath = filePath;
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * There is no setter, so the key is fixed at construction.
     */
    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return "UrlPathEntity(hashcode:" + hashCode() + ") {url:" + url + ",key:" + key + ",filepath:" + filePath + "}";
    }
}
