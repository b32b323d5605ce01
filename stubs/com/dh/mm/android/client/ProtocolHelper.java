// Stand-in for the camera maker's SDK (com.dh.mm.android.client.ProtocolHelper): decrypts an
// encrypted picture file into another file through the tree's decrypt component
// (PicDecrypter.decryptPic). Returns 0 on success, -1 when the source cannot be read or the result
// not written, otherwise PicDecrypter's code.
package com.dh.mm.android.client;

import com.mm.Component.DecryptComponent.PicDecrypter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ProtocolHelper {

	public static int PicDecrypt(String destPath, String srcPath, String key) {
		byte[] src;
		try {
			src = readAll(srcPath);
		} catch (IOException e) {
			return -1;
		}
		byte[] dest = new byte[src.length];
		int[] destLen = new int[] { dest.length, 0 };
		int result = PicDecrypter.decryptPic(src, src.length, key, dest, destLen);
		if (result != PicDecrypter.DECRYPT_SUCCESS) {
			return result;
		}
		int length = Math.max(0, Math.min(destLen[0], dest.length));
		OutputStream out = null;
		try {
			out = new FileOutputStream(destPath);
			out.write(dest, 0, length);
			return 0;
		} catch (IOException e) {
			return -1;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// nothing more to do
				}
			}
		}
	}

	private static byte[] readAll(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toByteArray();
		} finally {
			in.close();
		}
	}
}
