/*
 * Holds one question-and-answer exchange with its chat id and timestamp. equals and hashCode cover
 * all four fields, so two instances match only when id, timestamp, question and answer all agree,
 * and a null question or answer matches only null.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

public class ChatInfo implements Serializable {

    private long   chatId;//topicId
    private String question;
    private String answer;
    private long   ts;//时间戳

    public ChatInfo(long chatId, String question, String answer, long ts) {
        this.chatId = chatId;
        this.question = question;
        this.answer = answer;
        this.ts = ts;
    }

    /**
     * This constructor leaves ts at 0, so the instance equals a four-argument one only if that one
     * also has ts 0.
     */
    public ChatInfo(String question, String answer, long chatId) {
        this.question = question;
        this.answer = answer;
        this.chatId = chatId;
    }

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means no subclass instance ever equals a
        // plain ChatInfo, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        ChatInfo chatInfo = (ChatInfo) o;

        return chatId == chatInfo.chatId && ts == chatInfo.ts && (question != null ? question.equals(chatInfo.question) : chatInfo.question == null) && (answer != null ? answer.equals(chatInfo.answer) : chatInfo.answer == null);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its high and low halves; chatId 1 gives 1,
        // and chatId 1L<<32 also gives 1.
        int result = (int) (chatId ^ (chatId >>> 32));
        // Multiplying by 31 before each addition makes field order matter, and null fields add 0
        // in line with equals.
        result = 31 * result + (question != null ? question.hashCode() : 0);
        result = 31 * result + (answer != null ? answer.hashCode() : 0);
        result = 31 * result + (int) (ts ^ (ts >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "ChatInfo{" +
                "chatId='" + chatId + '\'' +
                ", question='" + question + '\'' +
                ", answer='" + answer + '\'' +
                ", ts=" + ts +
                '}';
    }
}
