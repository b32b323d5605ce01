// Stand-in for the phone camera's JPEG quality table (android.media.CameraProfile), as a
// Robolectric shadow: the platform reads the table from the camera driver, which Robolectric has
// not. Every camera offers the usual three levels: 70 (low), 85 (medium) and 95 (high). Kept next
// to CameraHelper, the app's camera code that needs it.
package com.lorreno.x.robot.phone.videomessage.camera;

import android.media.CameraProfile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CameraProfile.class)
public class ShadowCameraProfile {

    @Implementation
    protected static int getJpegEncodingQualityParameter(int cameraId, int quality) {
        // QUALITY_LOW, QUALITY_MEDIUM and QUALITY_HIGH are 0, 1 and 2, so this check keeps the
        // index inside the table; QUALITY_HIGH gives 95. cameraId is not used: every camera gets
        // the same table.
        if (quality < CameraProfile.QUALITY_LOW || quality > CameraProfile.QUALITY_HIGH) {
            throw new IllegalArgumentException("Unsupported quality level: " + quality);
        }
        return new int[]{70, 85, 95}[quality];
    }
}
