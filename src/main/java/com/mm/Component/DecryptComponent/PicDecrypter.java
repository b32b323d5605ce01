/*
 * Decrypts a picture buffer with a key through a native library, returning the native int status,
 * which the DECRYPT_ constants name.
 */
package com.mm.Component.DecryptComponent;

public class PicDecrypter 
{
	public static int DECRYPT_SUCCESS = 0;
	public static int DECRYPT_DATA_INCOMPLETE = 1;
	public static int DECRYPT_KEY_ERROR = 2;
	public static int DECRYPT_DATA_NOT_ENCRYPTED = 3;
	public static int DECRYPT_NOT_SUPPORTED_ENCRYPTION = 4;
	public static int DECRYPT_BUFF_NOT_ENOUGH = 5;
	
	public static int DECRYPT_INTERNER_ERROR = 99;
	
	static{
		System.loadLibrary("DecryptComponent");
	}
	
	static public int picDecrypt(byte[] srcBufIn, int srcBufInLen, String key,
			byte[] destOutBuf, Integer destOutBufLen)
	{
		// The output length goes to native code in an int array so that it can be written back;
		// only index 0 is set.
		int[] outLen = new int[2];
		// Unboxing throws NullPointerException if destOutBufLen is null.
		outLen[0] = destOutBufLen;
		int result = decryptPic(srcBufIn, srcBufInLen, key, destOutBuf, outLen);
		Integer actLen = Integer.valueOf(outLen[0]);
		return result;
	}
	
	public native static int decryptPic(byte []srcBufIn, int srcBufInLen, String key, 
			                             byte [] destOutBuf, int []destOutBufLen);
}
