/*
 * Same grouping shape as EmotionTypes, but holding EmotionsElementInfo and not Serializable.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.util.List;

public class EmotionTypesInfo {
    public String type;
    public String typeName;
    public List<EmotionsElementInfo> list;
}
