/*
 * Each full group of three bytes becomes a 24-bit number split into four 6-bit alphabet indices. A
 * trailing one or two bytes are zero-filled and padded with '=' to four characters.
 */
package com.telberen.utils;

/**
 * Standard Base64 (RFC 4648 alphabet, '=' padding, no line breaks), used to send pictures in
 * request bodies.
 */
public class Base64 {

	private static final char[] ALPHABET =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	/**
	 * Encodes the bytes; null gives "".
	 */
	public static String encode(byte[] data)
	{
		if (data == null)
		{
			return "";
		}
		// This is the exact output size: 4 bytes give (4 + 2) / 3 * 4 = 8 characters, one full
		// group and one padded group.
		StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
		int i = 0;
		for (; i + 2 < data.length; i += 3)
		{
			int n = ((data[i] & 0xff) << 16) | ((data[i + 1] & 0xff) << 8) | (data[i + 2] & 0xff);
			sb.append(ALPHABET[(n >> 18) & 0x3f]).append(ALPHABET[(n >> 12) & 0x3f])
					.append(ALPHABET[(n >> 6) & 0x3f]).append(ALPHABET[n & 0x3f]);
		}
		// rest is 0, 1 or 2 here, since the loop stops once fewer than three bytes remain.
		int rest = data.length - i;
		if (rest == 1)
		{
			int n = (data[i] & 0xff) << 16;
			sb.append(ALPHABET[(n >> 18) & 0x3f]).append(ALPHABET[(n >> 12) & 0x3f]).append("==");
		}
		else if (rest == 2)
		{
			int n = ((data[i] & 0xff) << 16) | ((data[i + 1] & 0xff) << 8);
			sb.append(ALPHABET[(n >> 18) & 0x3f]).append(ALPHABET[(n >> 12) & 0x3f])
					.append(ALPHABET[(n >> 6) & 0x3f]).append('=');
		}
		return sb.toString();
	}
}
