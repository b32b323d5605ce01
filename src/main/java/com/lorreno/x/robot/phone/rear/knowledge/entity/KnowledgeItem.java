package com.lorreno.x.robot.phone.rear.knowledge.entity;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ArticleResponse;

/**
 * One article of the knowledge list, read from an ArticleResponse. A null response gives empty
 * texts and zero counts.
 */
public class KnowledgeItem implements IKnowledgeItem {

    private ArticleResponse mArticle;

    public KnowledgeItem(ArticleResponse article) {
        this.mArticle = article;
    }

    public long getId() {
        // Every getter checks for a null article separately, so a null response never throws.
        return mArticle == null ? 0 : mArticle.getId();
    }

    @Override
    public String getTitle() {
        return mArticle == null ? "" : mArticle.getTitle();
    }

    @Override
    public String getUrl() {
        return mArticle == null ? "" : mArticle.getUrl();
    }

    /**
     * The list shows the article's summary as its description.
     */
    @Override
    public String getDesc() {
        return mArticle == null ? "" : mArticle.getSummary();
    }

    /**
     * The publish time is in seconds; it is shown as a date such as "2017-03-15".
     */
    @Override
    public String getPublicTime() {
        // The publish time is multiplied by 1000 to get milliseconds, e.g. 60 s gives 60000 ms.
        // The 1000L keeps the product in long arithmetic.
        return mArticle == null ? "" : Utils.convertToDateStr(mArticle.getPublishTime() * 1000L);
    }

    @Override
    public String getThumbUrl() {
        return mArticle == null ? "" : mArticle.getThumbUrl();
    }

    @Override
    public long getReadCount() {
        return mArticle == null ? 0 : mArticle.getReadTimes();
    }

    @Override
    public long getLikeCount() {
        return mArticle == null ? 0 : mArticle.getLikeTimes();
    }

    @Override
    public String toString() {
        // Goes through the getters, so the date is formatted afresh on every call.
        return "KnowledgeItem{" +
                "id=" + getId() +
                ", title='" + getTitle() + '\'' +
                ", publicTime='" + getPublicTime() + '\'' +
                '}';
    }
}
