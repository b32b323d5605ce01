// Stand-in for the phone's camcorder (android.media.MediaRecorder), as a Robolectric shadow:
// Robolectric's own shadow keeps the recorder's settings and states but writes nothing, so what
// the app records would be missing. This one also writes the recording: stop() writes the output
// file as an MP4 box sequence (ftyp; moov with mvhd holding the length recorded, from start() to
// stop() on the looper clock, and tkhd holding the video size; mdat with the frames, here zero
// bytes at the configured bit rate, 1 Mbit/s when none is set). Like the platform's, stop()
// throws a RuntimeException when nothing was recorded. Kept next to CameraHelper, the app's
// camera code that records.
package com.lorreno.x.robot.phone.videomessage.camera;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

@Implements(MediaRecorder.class)
public class ShadowVideoRecorder extends ShadowMediaRecorder {

    /**
     * -1 while not recording; set only after super.start() returns.
     */
    private long startedAt = -1;

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        // Length in looper-clock milliseconds; 0 when start() was never called.
        long length = startedAt < 0 ? 0 : SystemClock.uptimeMillis() - startedAt;
        // Cleared before super.stop(), so a stop that throws still leaves the recorder unstarted.
        startedAt = -1;
        super.stop();
        if (length <= 0 || getOutputPath() == null) {
            throw new RuntimeException("stop failed: nothing recorded");
        }
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            // ftyp: brand isom, minor version 0, compatible brands isom and mp41; 24 bytes in all.
            out.write(box("ftyp", "isom".getBytes(), new byte[4], "isommp41".getBytes()));
            out.write(box("moov", mvhd(length), tkhd(length)));
            // At the default 1 Mbit/s, 3000 ms gives 1000000 / 8 * 3000 / 1000 = 375000 zero
            // bytes.
            int bitRate = getVideoEncodingBitRate() > 0 ? getVideoEncodingBitRate() : 1000000;
            out.write(box("mdat", new byte[(int) (bitRate / 8 * length / 1000)]));
        } catch (IOException e) {
            throw new RuntimeException("stop failed: " + e.getMessage(), e);
        }
    }

    /** Movie header: version 0, times 0, time scale 1000 (milliseconds), the length, rate 1, volume 1. */
    private static byte[] mvhd(long length) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);
        data.writeInt(0);
        data.writeInt(0);
        data.writeInt(0);
        // Time scale 1000, so the length in milliseconds is the duration as is.
        data.writeInt(1000);
        data.writeInt((int) length);
        // Rate 1.0 in 16.16 fixed point, then volume 1.0 in 8.8.
        data.writeInt(0x00010000);
        data.writeShort(0x0100);
        // 10 reserved bytes; after the matrix come 24 pre-defined bytes, then next track ID 2.
        data.write(new byte[10]);
        writeMatrix(data);
        data.write(new byte[24]);
        data.writeInt(2);
        return box("mvhd", bytes.toByteArray());
    }

    /** Track header of the one video track: enabled, the length, the video size in 16.16. */
    private byte[] tkhd(long length) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);
        // Version 0 with flags 3 (track enabled, in movie), two zero times, track ID 1, a reserved
        // word, then the length.
        data.writeInt(0x00000003);
        data.writeInt(0);
        data.writeInt(0);
        data.writeInt(1);
        data.writeInt(0);
        data.writeInt((int) length);
        // Reserved, layer, alternate group, volume and reserved: 16 zero bytes.
        data.write(new byte[16]);
        writeMatrix(data);
        // 16.16 fixed point: 640 becomes 0x02800000; an unset negative size writes 0.
        data.writeInt(Math.max(getVideoWidth(), 0) << 16);
        data.writeInt(Math.max(getVideoHeight(), 0) << 16);
        return box("tkhd", bytes.toByteArray());
    }

    private static void writeMatrix(DataOutputStream data) throws IOException {
        // Unity matrix: 1.0 in 16.16 for a and d, and 1.0 in 2.30 for w.
        int[] identity = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int value : identity) {
            data.writeInt(value);
        }
    }

    private static byte[] box(String type, byte[]... parts) throws IOException {
        // The size counts the 8-byte header of size and type.
        int size = 8;
        for (byte[] part : parts) {
            size += part.length;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(size);
        DataOutputStream data = new DataOutputStream(bytes);
        data.writeInt(size);
        data.writeBytes(type);
        for (byte[] part : parts) {
            data.write(part);
        }
        return bytes.toByteArray();
    }
}
