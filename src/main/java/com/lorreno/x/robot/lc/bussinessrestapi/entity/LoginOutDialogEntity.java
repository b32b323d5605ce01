/*
 * Holds the four texts a confirm dialog shows as a Serializable bean: title, message, and the
 * labels of its cancel and confirm buttons.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

/**
 * Texts of a confirm dialog (title, message, cancel and confirm buttons).
 */
public class LoginOutDialogEntity implements Serializable {

    private String title;
    /**
     * Body message shown under the title.
     */
    private String content;
    private String cancel;
    /**
     * Label of the confirm button, paired with cancel for the dialog's two choices.
     */
    private String certain;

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
