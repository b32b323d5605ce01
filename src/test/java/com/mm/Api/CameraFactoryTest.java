/*
 * Round-trips cameras through CameraFactory.getCameraByJson: JSON from a camera's own toJsonString
 * must rebuild the same subclass with its settings, while JSON naming no known camera, or text
 * that is not JSON, must give null.
 */
package com.mm.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Runs on the plain android.app.Application rather than the app's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraFactoryTest {

    @Test
    public void cameraComesBackFromItsJsonWithItsSettings() {
        RTSPCamera live = new RTSPCamera();
        live.setRtspURL("rtsp://robot.invalid/live");
        live.setEncrypt(true);
        live.setPsk("SN0001");
        // Only the type, URL and psk are compared after the round trip.
        Camera back = CameraFactory.getCameraByJson(live.toJsonString());
        assertTrue(back instanceof RTSPCamera);
        assertEquals("rtsp://robot.invalid/live", ((RTSPCamera) back).getRtspURL());
        assertEquals("SN0001", ((RTSPCamera) back).getPsk());

        Camera cloud = CameraFactory.getCameraByJson(new CloudCamera("http://h.invalid/a.m3u8", "p/", "k", true).toJsonString());
        assertEquals("http://h.invalid/a.m3u8", ((CloudCamera) cloud).getM3u8Url());
    }

    @Test
    public void unknownTypeOrBrokenJsonGivesNoCamera() {
        assertNull(CameraFactory.getCameraByJson("{\"className\":\"TapeCamera\"}"));
        // JSON without a className, and text that is not JSON at all, give null as well.
        assertNull(CameraFactory.getCameraByJson("{\"rtspURL\":\"rtsp://x\"}"));
        assertNull(CameraFactory.getCameraByJson("not json"));
    }
}
