package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

/**
 * Picture parameters of a device camera (GetFrameParams): its direction (normal or flipped).
 */
public class FrameParamsInfo implements Serializable {

    /**
     * Kept as given with no check against normal or flipped; null until set.
     */
    private String direction;

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
