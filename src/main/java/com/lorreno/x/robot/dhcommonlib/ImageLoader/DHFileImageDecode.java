/*
 * Post-processes an image file already saved on disk. When the file's first four bytes form the
 * marker Analyze4DH.Image4DH, a native routine decrypts it into a sibling file using the key given
 * at construction, and that file replaces the original. Any other file, or a failed decrypt, is
 * returned as is.
 */
package com.lorreno.x.robot.dhcommonlib.ImageLoader;

import com.dh.mm.android.client.ProtocolHelper;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.xutils.common.util.IOUtil;

/**
 * 加密文件的解码
 */
public class DHFileImageDecode implements FileImageDecoder {
    private String key = null;
    private static final String TEMP_IMAGE_POSTFIX = ".dh";
    public DHFileImageDecode(String key) {
        this.key = key;
    }

    @Override
    public File fileImageDecode(File tmpFileUri) {
        if (tmpFileUri != null) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(tmpFileUri);
                byte buffer[] = new byte[4];
                // A short read leaves the unfilled bytes at zero, and the marker's top byte is
                // non-zero, so a file under four bytes cannot match.
                fis.read(buffer);
                // 是否加密的图片
                if (Analyze4DH.bytes2Int(buffer) == Analyze4DH.Image4DH) {
                    fis.close();
                    File tmpfile = new File(tmpFileUri.getAbsolutePath() + TEMP_IMAGE_POSTFIX);
                    if (tmpfile.exists())
                        tmpfile.deleteOnExit();
                    //调用解码的so库
                    int nRet = ProtocolHelper.PicDecrypt(tmpfile.getAbsolutePath(), tmpFileUri.getAbsolutePath(), key);
                    // On a zero result the encrypted input is deleted and the decrypted ".dh" file
                    // is returned; on any other result the encrypted file is returned unchanged.
                    if (nRet == 0) {
                        tmpFileUri.delete();
                        return tmpfile;
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IOUtil.closeQuietly(fis);
            }
        }
        return tmpFileUri;
    }

    static class Analyze4DH {
        public final static int Image4DH = 0x56414844;

        /**
         * Reads the first four bytes as little-endian, shifting byte i left by 8*i, so the bytes
         * 44 48 41 56 (hex) give 0x56414844; a null or shorter array gives 0.
         */
        public static int bytes2Int(byte[] iByte) {
            int iOutcome = 0;
            if ((iByte != null) && (iByte.length >= 4)) {
                byte ib;

                for (int i = 0; i < 4; ++i) {
                    ib = iByte[i];
                    iOutcome += (ib & 0xff) << (8 * i);
                }

            }
            return iOutcome;
        }
    }
}
