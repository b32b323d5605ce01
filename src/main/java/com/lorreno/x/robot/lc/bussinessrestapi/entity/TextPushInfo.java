/*
 * Holds one push item as a type tag plus a value that is either text content or a field id. The
 * one-argument constructor leaves the type at "text", while the two-argument one lower-cases
 * whatever type it is given.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

public class TextPushInfo {
    private String type = "text";
    private String contentOrFieldId;
    public static final String TYPE_TEXT= "text";
    public static final String TYPE_EMOTION = "emotion";
    public TextPushInfo(String content) {
        this.contentOrFieldId = content;
    }

    public TextPushInfo(String type, String contentOrFieldId) {
        // Lower-casing stores "TEXT" or "Emotion" as "text" or "emotion", matching TYPE_TEXT and
        // TYPE_EMOTION. A null type throws NullPointerException here.
        this.type = type.toLowerCase();
        this.contentOrFieldId = contentOrFieldId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContentOrFieldId() {
        return contentOrFieldId;
    }

    public void setContentOrFieldId(String contentOrFieldId) {
        this.contentOrFieldId = contentOrFieldId;
    }

    @Override
    public String toString() {
        return "TextPushInfo{" +
                "type='" + type + '\'' +
                ", contentOrFieldId='" + contentOrFieldId + '\'' +
                '}';
    }
}
