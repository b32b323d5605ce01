/*
 * Supplies the device entries and a title string for the device view.
 */
package com.lorreno.x.robot.phone.rear.device;

import java.util.ArrayList;

public interface IDeviceViewData {

    ArrayList<DeviceItem> getDeviceList();
    String getResTitle();
}
