/*
 * Groups the photos of one type taken on one date into a single serializable entry for a
 * highlights response; it only stores and prints the values it is given.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述：精彩瞬间接口返回
 */
public class BestPhotoResponse implements Serializable{

    private int type;//照片的类型
    private String date; //当前 精彩时刻的日期
    /**
     * Kept by reference: the constructor and setter store the caller's list, and the getter
     * returns that same list, so a change made through either side is seen by both.
     */
    private ArrayList<PhotoResponse> photoResponseList;//该类型下的照片集合


    public BestPhotoResponse() {
    }

    public BestPhotoResponse(int type, String date, ArrayList<PhotoResponse> photoResponseList) {
        this.type = type;
        this.date = date;
        this.photoResponseList = photoResponseList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<PhotoResponse> getPhotoResponseList() {
        return photoResponseList;
    }

    public void setPhotoResponseList(ArrayList<PhotoResponse> photoResponseList) {
        this.photoResponseList = photoResponseList;
    }

    @Override
    public String toString() {
        // The list is printed through ArrayList.toString, which calls toString on each
        // PhotoResponse element in turn.
        return "BestPhotoResponse{" +
                "type=" + type +
                ", date='" + date + '\'' +
                ", photoResponseList=" + photoResponseList +
                '}';
    }
}
