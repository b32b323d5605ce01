/*
 * Holds a share payload whose four strings are fixed in the constructor and exposed only through
 * getters.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity.rear;

import java.io.Serializable;

/**
 * What is shared for a joined activity: the user's share page, title, text and thumbnail.
 */
public class RearShareInfo implements Serializable {

    /**
     * Link to the user's own share page for the activity.
     */
    private String userShareUrl;
    private String title;
    private String content;
    private String thumbUrl;

    /**
     * Takes share url, title, content and thumbnail in that order; nulls are stored as given.
     */
    public RearShareInfo(String userShareUrl, String title, String content, String thumbUrl) {
        this.userShareUrl = userShareUrl;
        this.title = title;
        this.content = content;
        this.thumbUrl = thumbUrl;
    }

    public String getUserShareUrl() {
        return userShareUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
