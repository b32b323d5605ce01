package com.lorreno.x.robot.phone.mine.systemmessage;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Local copy of one system message in the xUtils database, kept per account to remember whether
 * it was read (isRead 1) or not (0). The account column is named "userName"; it holds the numeric
 * user id as text (older rows held the user name and are rewritten on opening the list).
 */
@Table(name = "system_message")
public class DbSystemMessage {

    /**
     * This is the local row key made by the database; msgId is the message's own id.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "msgId")
    private long msgId;

    @Column(name = "isRead")
    private int isRead;

    @Column(name = "title")
    private String title;

    /**
     * Queries on the account must use the column name "userName", not the field name userId.
     */
    @Column(name = "userName")
    private String userId;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "DbSystemMessage{id=" + id + ", msgId=" + msgId + ", isRead=" + isRead + ", title='" + title
                + "', userName='" + userId + "'}";
    }
}
