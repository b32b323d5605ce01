/*
 * Decrypts a downloaded image file for the image loader when its first four bytes, read
 * little-endian, equal the Image4DH marker. On a match, ProtocolHelper.PicDecrypt writes the
 * output next to the input, with ".dh" appended to the path, using the key given to the
 * constructor. On a zero result the input is deleted and the new file is returned. Otherwise,
 * including null input or I/O errors, the input file is returned unchanged.
 */
package com.lorreno.x.robot.phone.common;

import com.dh.mm.android.client.ProtocolHelper;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 *图片解密，去掉图片数据的头
 */
public class DHFileImageDecode implements FileImageDecoder {

	private String key;
	private static final String TEMP_IMAGE_POSTFIX = ".dh";

	public DHFileImageDecode(String key){
		this.key = key;
	}

	@Override
	public File fileImageDecode(File tmpFileUri) {
		if(tmpFileUri != null) {
			byte[] header = new byte[4];
			try {
				FileInputStream in  = new FileInputStream(tmpFileUri);
				try {
					in.read(header);
				} finally {
					in.close();
				}
				if(Analyze4DH.Image4DH == Analyze4DH.bytes2Int(header)){
					in.close();
					File imageFile = new File(tmpFileUri.getAbsolutePath() + TEMP_IMAGE_POSTFIX);
					if(imageFile.exists()) {
						imageFile.deleteOnExit();
					}
					// Only a result of 0 counts as success; any other value keeps the input file
					// and falls through to return it.
					int result = ProtocolHelper.PicDecrypt(imageFile.getAbsolutePath(), tmpFileUri.getAbsolutePath(), key);
					if(result == 0) {
						tmpFileUri.delete();
						return imageFile;
					}
				}
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return tmpFileUri;
	}

	static class Analyze4DH {
		public final static int Image4DH = 0x56414844;

		public static int bytes2Int(byte bytes[]) {
			int iOutcome = 0;
			if (null != bytes && bytes.length >= 4) {
				for (int i = 0; i < 4; ++i) {
					// Byte i lands at bit 8*i, so {0x01,0x02,0x03,0x04} becomes 0x04030201; arrays
					// shorter than 4 give 0.
					iOutcome += (bytes[i] & 0xFF) << 8 * i;
				}
			}
			return iOutcome;
		}
	}

}
