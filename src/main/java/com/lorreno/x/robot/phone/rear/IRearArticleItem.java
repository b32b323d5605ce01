/*
 * Read-only article entry with title, thumbnail, read count and status, plus a settable new flag.
 */
package com.lorreno.x.robot.phone.rear;

public interface IRearArticleItem {

    String getArticleTitle();

    String getArticleThumbUrl();

    long getArticleReadTimes();

    boolean isInvalid();

    int getStatus();

    boolean isNew();

    void setNew(boolean isNew);


}
