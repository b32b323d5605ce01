/*
 * Carries the texts for an update dialog, namely title, body, a non-scrolling body variant and the
 * cancel and confirm labels, plus a flag for showing it next time, as a serializable bean with no
 * logic beyond accessors.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

public class ApkUpdateDialogEntity implements Serializable {
    /**
     * A fixed id lets stored or transmitted instances still deserialize after compatible field
     * changes.
     */
    private static final long serialVersionUID = -5408856617785640445L;
    private String title;
    private String content;
    private String cancel;
    private String certain;
    private boolean isNextShow;
    private String contentNoScroll;

    public String getContentNoScroll() {
        return contentNoScroll;
    }

    public void setContentNoScroll(String contentNoScroll) {
        this.contentNoScroll = contentNoScroll;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isNextShow() {
        return isNextShow;
    }

    /**
     * The field isNextShow is exposed through isNextShow and setNextShow, so JavaBeans
     * introspection sees the property as nextShow.
     */
    public void setNextShow(boolean nextShow) {
        isNextShow = nextShow;
    }

    public String getCancel() {
        return cancel;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    public String getCertain() {
        return certain;
    }

    public void setCertain(String certain) {
        this.certain = certain;
    }
}
