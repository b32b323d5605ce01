/*
 * Reads a whole stream into memory, decodes it as text in the caller's charset and closes the
 * stream.
 */
package com.lorreno.x.robot.dhcommonlib.hybrid;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 输入流工具
 */
public class InputStreamUtiles {

    /**
     * Reads the whole stream in the given charset and closes it.
     */
    public static String InputStreamToString(InputStream in, String encoding) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(encoding);
        } finally {
            // Runs whether reading succeeds or throws, and also when toString rejects an unknown
            // charset name.
            in.close();
        }
    }
}
