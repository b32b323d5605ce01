/*
 * Holds one article's detail values, set once in the constructor and only read afterwards, since
 * the class has getters and no setters.
 */
package com.lorreno.x.robot.phone.rear.knowledge.entity;

/**
 * What the article detail screen shows and shares: the page to load, the title, the like count,
 * and the address and picture used when sharing.
 */
public class KnowledgeDetailViewData implements IKnowledgeDetailViewData {

    private long id;
    private String title;
    private String url;
    private String shareUrl;
    private long likeCount;
    private String thumbUrl;

    /**
     * Values are kept as given, so null strings stay null, unlike KnowledgeItem, which turns a
     * missing response into empty texts.
     */
    public KnowledgeDetailViewData(long id, String title, String url, String shareUrl, long likeCount, String thumbUrl) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.shareUrl = shareUrl;
        this.likeCount = likeCount;
        this.thumbUrl = thumbUrl;
    }

    @Override
    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String getUrl() {
        return url;
    }

    /**
     * The address handed out when sharing, kept apart from url, the page the screen loads.
     */
    public String getShareUrl() {
        return shareUrl;
    }

    @Override
    public long getLikeCount() {
        return likeCount;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    /**
     * Prints every field except thumbUrl.
     */
    @Override
    public String toString() {
        return "KnowledgeDetailViewData{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", likeCount=" + likeCount +
                '}';
    }
}
