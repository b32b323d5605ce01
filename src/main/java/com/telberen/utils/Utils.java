/*
 * Static helpers shared by the package: random strings, whole-file text read and write, simple
 * string shaping, marker-delimited substring search and MD5 hex digests. SimpleXmlObject.keys
 * relies on getSubString here.
 */
package com.telberen.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class Utils {

	
	static final String VEC = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
	private static Random rand = null;
	
	/**
	 * The Random is created on the first call and reused. Each character is drawn uniformly from
	 * the 62 in VEC, and a length of zero or less returns "".
	 */
	public static String randomString(int length)
	{
		if(null == rand)
		{
			rand = new Random();
		}
		
		String ret = "";
		for(int i = 0; i < length; i++)
		{
			ret += VEC.charAt(rand.nextInt(VEC.length()));
		}
		
		return ret;
	}
	
	/**
	 * Returns null if the file cannot be opened or read. The stream is closed in every case that
	 * opened it.
	 */
	public static String readTxtfile(File file){
		FileInputStream input = null;
		String content = "";
		try {
			input=new FileInputStream(file);
			ByteArrayOutputStream out=new ByteArrayOutputStream();
			byte[] b=new byte[1024];
			for(int n; (n=input.read(b))!=-1;){
				// Collects all bytes first and decodes them once with the platform charset.
				out.write(b,0,n);
			}
			content=out.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			content = null;
		} catch (IOException e) {
			e.printStackTrace();
			content = null;
		} finally {
			if(input != null)
			{
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return content;
	}
	
	public static String readTxtfile(String filename){
		return readTxtfile(new File(filename));
	}
	
	public static boolean saveTxtfile(String filename, String txt){
		boolean ret = false;
		File out = new File(filename);
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(out);
			// Overwrites any existing file, encodes with the platform default charset, and reports
			// failure by returning false.
			stream.write(txt.getBytes());
			stream.flush();
			ret = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(stream != null)
			{
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}
	
	public static String repeatString(String tpl, int length)
	{
		String ret = "";
		for(int i = 0; i < length; i++)
		{
			ret += tpl;
		}
		return ret;
	}
	
	public static String firstLetterUpperCase(String word)
	{
		// An empty word throws StringIndexOutOfBoundsException from substring(0,1).
		return word.substring(0,1).toUpperCase() + word.substring(1);
	}

	public static String firstLetterLowerCase(String word)
	{
		return word.substring(0,1).toLowerCase() + word.substring(1);
	}
	
	/**
	 * Case-sensitive: returns the text between the first head and the first tail after it, or null
	 * if either is missing; e.g. "<a>x</a>" with "<" and ">" gives "a".
	 */
	public static String getSubString(String str, String head, String tail)
	{
		String s = null;
		int beginPos = str.indexOf(head);
		if(beginPos >= 0)
		{
			beginPos += head.length();
			int endPos = str.indexOf(tail, beginPos);
			if(endPos >= 0)
			{
				s = str.substring(beginPos, endPos);
			}
		}
		return s;
	}
	
	public static String getSubStringFromLast(String str, String head, String tail)
	{
		String s = null;
		// Searches backwards for the last tail, then for the last head at or before it, so
		// "a[b]c[d]e" with "[" and "]" gives "d".
		int endPos = str.lastIndexOf(tail);
		if(endPos >= 0)
		{
			int beginPos = str.lastIndexOf(head, endPos);
			if(beginPos >= 0)
			{
				beginPos += head.length();
				s = str.substring(beginPos, endPos);
			}
		}

		return s;
	}

	
	public static String md5hex(String str)
	{
		String s = null;
		try
		{
		    // Returns 32 lowercase hex digits from the 16-byte digest of the platform-charset
		    // bytes, or null if MD5 is unavailable.
		    MessageDigest md = MessageDigest.getInstance("MD5");
		    byte[] array = md.digest((str).getBytes());

		    StringBuilder sb = new StringBuilder(array.length * 2);
		    for(byte b : array) 
		    {
		    	// pad to two hex digits
		    	if ((b & 0xff) < 0x10)
		    	{
		    		sb.append("0");
		    	}
		    	sb.append(Integer.toHexString(b & 0xff));
		    }
		    s = sb.toString();
		}
		catch (NoSuchAlgorithmException e){
		    e.printStackTrace();
		}
		return s;
	}

}
