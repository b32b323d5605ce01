/*
 * Serializable emotion entry: a name plus thumbnail and dynamic URLs.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

public class Emotions implements Serializable {
    public String emotionName;
    public String thumbUrl;
    public String dynamicUrl;
}
