/*
 * Serializable group of PhotoInfo entries that share one date string.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;
import java.util.List;

public class PhotoListInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String date;
    public List<PhotoInfo> list;

}
