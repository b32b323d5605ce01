/*
 * Read-only fields of one article list entry, including title, publish time, thumbnail and counts.
 */
package com.lorreno.x.robot.phone.rear.knowledge.entity;

public interface IKnowledgeItem {
    public String getTitle();
    public String getUrl();
    public String getDesc();
    public String getPublicTime();
    public String getThumbUrl();
    public long getReadCount();
    public long getLikeCount();
}
