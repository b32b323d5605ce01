// Stand-in for the camera maker's native picture-decrypt library behind PicDecrypter (JNI), as a
// Robolectric shadow: the native side is not served, so under Robolectric decryptPic runs here.
// The maker's cipher is not known, so no picture is decrypted: data without the encrypted-picture
// mark ("DHAV") is not encrypted, a missing key is a key error, a too small output buffer is
// reported as such, and anything else is an encryption this stand-in does not support.
package com.mm.Component.DecryptComponent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PicDecrypter.class)
public class ShadowPicDecrypter {

	@Implementation
	protected static int decryptPic(byte[] srcBufIn, int srcBufInLen, String key, byte[] destOutBuf,
			int[] destOutBufLen) {
		// Fewer than 4 bytes cannot hold the mark, and a claimed length past the array counts as
		// incomplete instead of throwing.
		if (srcBufIn == null || srcBufInLen < 4 || srcBufInLen > srcBufIn.length) {
			return PicDecrypter.DECRYPT_DATA_INCOMPLETE;
		}
		if (srcBufIn[0] != 'D' || srcBufIn[1] != 'H' || srcBufIn[2] != 'A' || srcBufIn[3] != 'V') {
			return PicDecrypter.DECRYPT_DATA_NOT_ENCRYPTED;
		}
		if (key == null || key.length() == 0) {
			return PicDecrypter.DECRYPT_KEY_ERROR;
		}
		// destOutBufLen[0] is the room offered: it must fit the array and hold the input minus the
		// 4-byte mark, so 100 input bytes need 96.
		if (destOutBuf == null || destOutBufLen == null || destOutBufLen.length == 0
				|| destOutBufLen[0] > destOutBuf.length || destOutBufLen[0] < srcBufInLen - 4) {
			return PicDecrypter.DECRYPT_BUFF_NOT_ENOUGH;
		}
		// Reached only for marked input with a key and enough room.
		return PicDecrypter.DECRYPT_NOT_SUPPORTED_ENCRYPTION;
	}
}
