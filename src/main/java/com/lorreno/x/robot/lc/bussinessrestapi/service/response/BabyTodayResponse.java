package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The baby's day on the home page: device type, score, remark and the statistics per function. isNoDevice stays true when the server sent no report.
 */
public class BabyTodayResponse implements Serializable {

    /**
     * Public and without a setter, unlike the other fields; code filling this object from a report
     * must set it to false itself.
     */
    public boolean isNoDevice = true;
    private String type;
    private int score;
    private String remark;
    /**
     * Null until setStatistics; the setter keeps the list passed in, not a copy.
     */
    private ArrayList<Statistics> statistics;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public ArrayList<Statistics> getStatistics() {
        return statistics;
    }

    public void setStatistics(ArrayList<Statistics> statistics) {
        this.statistics = statistics;
    }
}
