/*
 * Bundles the current baby, the current device and a CloudAlbumConfiguration into one serializable
 * object. It can be filled through the three-argument constructor or through the empty constructor
 * and setters. Nothing is checked, so any of the three can be null.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum.Configuration;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.DeviceResponse;

import java.io.Serializable;

public class InitPatchConfiguration implements Serializable {
    public InitPatchConfiguration(BabyResponse currentBaby, DeviceResponse currentDevice, CloudAlbumConfiguration cloudAlbumConfiguration) {
        this.currentBaby = currentBaby;
        this.currentDevice = currentDevice;
        this.cloudAlbumConfiguration = cloudAlbumConfiguration;
    }

    /**
     * Leaves all three fields null until the setters are called.
     */
    public InitPatchConfiguration() {
    }

    public BabyResponse getCurrentBaby() {
        return currentBaby;
    }

    public void setCurrentBaby(BabyResponse currentBaby) {
        this.currentBaby = currentBaby;
    }

    public DeviceResponse getCurrentDevice() {
        return currentDevice;
    }

    public void setCurrentDevice(DeviceResponse currentDevice) {
        this.currentDevice = currentDevice;
    }

    public void setCloudAlbumConfiguration(CloudAlbumConfiguration cloudAlbumConfiguration) {
        this.cloudAlbumConfiguration = cloudAlbumConfiguration;
    }

    public CloudAlbumConfiguration getCloudAlbumConfiguration() {
        return cloudAlbumConfiguration;
    }

    private BabyResponse currentBaby;

    private DeviceResponse currentDevice;

    private CloudAlbumConfiguration cloudAlbumConfiguration;


    @Override
    public String toString() {
        // Nested values print through their own toString, so the album configuration shows in its
        // CloudAlbumConfiguration{...} form, and null fields print as null.
        return "InitPatchConfiguration{" +
                "currentBaby=" + currentBaby +
                ", currentDevice=" + currentDevice +
                ", cloudAlbumConfiguration=" + cloudAlbumConfiguration +
                '}';
    }
}
