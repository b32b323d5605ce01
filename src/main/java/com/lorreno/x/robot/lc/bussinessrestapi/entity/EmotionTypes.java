/*
 * Serializable group of Emotions entries under a type code and type name.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;
import java.util.List;

public class EmotionTypes implements Serializable {
    public String type;
    public String typeName;
    public List<Emotions> emotions;
}
