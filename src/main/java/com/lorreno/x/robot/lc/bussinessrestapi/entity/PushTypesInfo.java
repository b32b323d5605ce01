/*
 * Serializable wrapper around a list of push-type elements taken from the GetPushType response
 * data.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import com.telberen.client.api.app.device.GetPushType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PushTypesInfo implements Serializable {

    /**
     * Starts as an empty list, so getpushTypes returns non-null until setPushTypes stores another
     * reference, which is kept as given.
     */
    public List<GetPushType.ResponseData.PushTypesElement> pushTypes = new ArrayList<GetPushType.ResponseData.PushTypesElement>();

    public List<GetPushType.ResponseData.PushTypesElement> getpushTypes() {
        return pushTypes;
    }

    public void setPushTypes(List<GetPushType.ResponseData.PushTypesElement> pushTypes) {
        this.pushTypes = pushTypes;
    }
}
