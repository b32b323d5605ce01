/*
 * Holds a string of <key>value</key> pairs: the put methods append to it, and the get methods
 * search it by tag name without regard to case. Nested objects are stored as their raw text and
 * read back by wrapping the found text in a new instance. Repeated tags of one key are read as a
 * list by getStringArray.
 */
package com.telberen.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SimpleXmlObject {
	
	public static void main(String[] args) {
		SimpleXmlObject test = new SimpleXmlObject();
		test.putFloat("test", (float)11.11);
		for(int i = 0; i < 3; i++)
		{
			SimpleXmlObject xxx = new SimpleXmlObject();
			xxx.putInt("id", i);
			xxx.putString("haha", "nihao" + String.valueOf(i));
			test.putObject("xxx", xxx);
		}
		String test_xml = test.toString();
		System.out.println(test_xml);
		
		SimpleXmlObject parse = new SimpleXmlObject(test_xml);
		System.out.println(parse.getFloat("test"));
		
		List<SimpleXmlObject> list = parse.getObjectArray("xxx");
		for(int i = 0; i < list.size(); i++)
		{
			SimpleXmlObject xxx = list.get(i);
			System.out.println(xxx.getString("id") + ", " + xxx.getString("haha"));
		}
	}
	
	
	private String xmlstr = "";
	public SimpleXmlObject()
	{
		xmlstr = "";
	}
	
	public SimpleXmlObject(String xmlstr)
	{
		this.xmlstr = xmlstr;
	}
	
	public String toString()
	{
		return xmlstr;
	}
	
	
	
	/**
	 * The value is inserted as is, with no escaping, and a repeated key is appended rather than
	 * replaced.
	 */
	public void putString(String key, String val)
	{
		xmlstr += "<" + key + ">" + val + "</" + key + ">";
	}

	public void putInt(String key, int val)
	{
		putString(key, String.valueOf(val));
	}
	
	public void putFloat(String key, float val)
	{
		putString(key, String.valueOf(val));
	}
	
	public void putObject(String key, SimpleXmlObject obj)
	{
		putString(key, obj.toString());
	}
	

	
	// Searches case-insensitively: str is upper-cased, so head and tail must be upper case
	private static int[] getSubString(String str, String head, String tail)
	{
		// Returns [start of the content, start of the closing tag] or null; e.g. "<id>5</id>" with
		// "<ID>" and "</ID>" gives [4, 5].
		int[] range = null;
		String strUpper = str.toUpperCase();
		int beginPos = strUpper.indexOf(head);
		if(beginPos >= 0)
		{
			int endPos = strUpper.indexOf(tail, beginPos);
			if(endPos >= 0)
			{
				range = new int[2];
				range[0] = head.length() + beginPos;
				range[1] = endPos;
			}
		}
		return range;
	}
	
	public String getString(String key)
	{
		String s = key.toUpperCase();
		int[] ret = getSubString(xmlstr, "<" + s + ">", "</" + s + ">");
		// Only the first occurrence is read. A missing key gives "", which makes getInt and
		// getFloat throw NumberFormatException.
		return ret == null ? "" : xmlstr.substring(ret[0], ret[1]);
	}
	
	public List<String> getStringArray(String key){
		String tmp = xmlstr;
		String s = key.toUpperCase();
		List<String> list = new ArrayList<String>();
		while(true)
		{
			int[] ret = getSubString(tmp, "<" + s + ">", "</" + s + ">");
			if(ret == null)
			{
				break;
			}
			list.add(tmp.substring(ret[0], ret[1]));
		
			// Cutting at the closing tag rather than after it still moves past the match, since
			// the next search looks for an opening tag; e.g. "<A>1</A><A>2</A>" yields "1" then
			// "2".
			tmp = tmp.substring(ret[1]);
		}
		return list;
	}
	
	public int getInt(String key)
	{
		return Integer.valueOf(getString(key));
	}
	
	public float getFloat(String key)
	{
		return Float.valueOf(getString(key));
	}
	
	
	public SimpleXmlObject getObject(String key)
	{
		return new SimpleXmlObject(getString(key));
	}
	
	public List<SimpleXmlObject> getObjectArray(String key)
	{
		List<String> listStr = getStringArray(key);
		List<SimpleXmlObject> list = new ArrayList<SimpleXmlObject>();
		for(int i = 0; i < listStr.size(); i++)
		{
			list.add(new SimpleXmlObject(listStr.get(i)));
		}
		return list;
	}
	
	public Iterator<String> keys()
	{
		List<String> list = new ArrayList<String>();
		String tmp = xmlstr;
		while(true)
		{
			// Unlike the other lookups this is case-sensitive. It takes the next tag name, jumps
			// past that tag's first closing tag, and stops at the first tag that has none.
			String key = Utils.getSubString(tmp, "<", ">");
			if(key != null)
			{
				String endLabel = "</" + key + ">";
				int pos = tmp.indexOf(endLabel);
				if(pos >= 0)
				{
					tmp = tmp.substring(pos + endLabel.length());
					list.add(key);
					continue;
				}
			}
			break;
		}
		return list.iterator();
	}

}
