/*
 * Read-only view of an article detail: its id, page URL and like count.
 */
package com.lorreno.x.robot.phone.rear.knowledge.entity;

public interface IKnowledgeDetailViewData {

    public long getId();
    public String getUrl();
    public long getLikeCount();
}
