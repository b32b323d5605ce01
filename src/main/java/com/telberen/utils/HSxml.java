/*
 * Converts an object's public fields to indented tag-per-field text and back by reflection. toXml
 * hands off to obj2Xml, which writes one element per non-null field and recurses one tab deeper
 * for nested objects and List entries. fromXml reads the text through SimpleXmlObject, converts
 * each field with string2Object, and calls itself for nested objects and List elements.
 * encodeToXml and decodeFromXml must stay in step for String values to survive the trip.
 */
package com.telberen.utils;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HSxml {
	
	public static class Test 
	{
		public String str1;
		public String str2;
		public String str3;
		public String str4;
		public String str5;
	}
	
	
	/**
	 * str1 and str3 contain spaces and travel as CDATA, while str2 takes the entity path.
	 */
	public static void main(String[] args) {
		Test test = new Test();
		test.str1 = "android_1&   11";
		test.str2 = "a8:15:4<d:>13:26:66";
		test.str3 = "0 ss 11";
		test.str4 = "WPA-PSK/WPA2-PSK";
		test.str5 = "5";
		
		
		String xml = new HSxml().toXml(test);
		System.out.println(xml);
		Test out = new HSxml().fromXml(xml, Test.class);
		System.out.println(out.str1);
		System.out.println(out.str2);
		System.out.println(out.str3);
		System.out.println(out.str4);
		System.out.println(out.str5);
		
		
	}
	
	private static String cDataBegin = "<![CDATA[";
	private static String cDataEnd = "]]>";
	
	/**
	 * Values containing a space are wrapped in CDATA unchanged. Other values have the five special
	 * characters turned into entities, with "&" replaced first so the entities added later are not
	 * escaped again; e.g. "4<d" becomes "4&lt;d".
	 */
	public String encodeToXml(String value)
	{
		// A null value is returned as null; obj2Xml skips fields whose value is null.
		if(value != null)
		{
			if(value.contains(" "))
			{
				value = cDataBegin + value + cDataEnd; 
			}
			else
			{
				value = value.replaceAll("&", "&amp;")
						.replaceAll("\"", "&quot;")
						.replaceAll("'", "&apos;")
						.replaceAll("<", "&lt;")
						.replaceAll(">", "&gt;");
			}
		}
	    return value;
	}
	
	public String decodeFromXml(String value)
	{
		if(value == null)
		{
			return value;
		}

		// Only strips the wrapper that encodeToXml adds for values containing a space; entity
		// replacement still runs afterwards, so literal "&amp;" inside CDATA text comes back as
		// "&".
		if(value.startsWith(cDataBegin) && value.endsWith(cDataEnd))
		{
			value = value.substring(cDataBegin.length(), value.length() - cDataEnd.length());
		}
		// "&amp;" is undone first, so "&amp;lt;" becomes "&lt;" and then "<": text that was
		// escaped twice is unescaped twice.
		value = value.replaceAll("&amp;", "&")
				     .replaceAll("&quot;","\"")
				     .replaceAll("&apos;", "'")
				     .replaceAll("&lt;", "<")
				     .replaceAll("&gt;", ">");
		return value;
	}
	
    /**
     * Matches the simple type name, so primitives and String count as basic but boxed types such
     * as Integer do not.
     */
    private boolean isBasicType(String type)
    {
    	return (type.equals("int") 
        		|| type.equals("long") 
        		|| type.equals("short") 
        		|| type.equals("float") 
        		|| type.equals("double")
        		|| type.equals("String") 
        		|| type.equals("char") 
        		|| type.equals("byte") 
        		|| type.equals("boolean"));
    }
	
    //对象转xml
	public String toXml(Object obj)
	{
		try {
			return obj2Xml(obj, "");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	//对象转xml
	private String obj2Xml(Object obj, String tabs) throws IllegalArgumentException, IllegalAccessException
	{
		String xml = "";
        Class<?> cls = obj.getClass();
        Field[] field = cls.getFields(); 

        for(int i = 0; i < field.length; i++) {  
        	Field f = field[i];
        	if(f.isSynthetic())
        	{
        		continue;
        	}
        	String type = f.getType().getSimpleName();
        	
        	String name = f.getName();
        	
        	Object value = f.get(obj);
        
        	
        	
        	// A null String is skipped, so fromXml leaves that field at its default.
        	if(isBasicType(type))
        	{
        		if(value != null)
        		{
        			xml += tabs + "<" + name + ">" + encodeToXml(String.valueOf(value)) + "</" + name + ">\r\n";
        		}
        		
        	
        	}
  			else
        	{
        		// Only a declared type named exactly List lands here. Each entry becomes its own
        		// element named after the field, so three entries repeat the tag three times.
        		if(type.equals("List"))
        		{
        			
        			List<?> list = (List<?>) value;
        			for(int k = 0; k < list.size(); k++)
        			{
        			
        				Object ele = list.get(k);
        				
        				if(isBasicType(ele.getClass().getSimpleName()))
        				{
        		    		xml += tabs + "<" + name + ">" + encodeToXml(String.valueOf(ele)) + "</" + name + ">\r\n";
        				}
        				else
        				{
        		    		xml += tabs + "<" + name + ">\r\n";
        					xml += obj2Xml(ele, tabs + "\t");
        		    		xml += tabs + "</" + name + ">\r\n";
        				}
        			}
        		}
        		else if(value != null)
        		{
            		xml += tabs + "<" + name + ">\r\n";
            		
            		xml += obj2Xml(value, tabs + "\t");
            		xml += tabs + "</" + name + ">\r\n";
        		}
        	}
        }
		return xml;
	}
	
	/**
	 * Needs an accessible no-argument constructor. Any exception while building, converting or
	 * assigning is printed and the call returns null. Tags match without regard to case, and a
	 * field with no tag keeps its default.
	 */
	public <T> T fromXml(String xml, Class<T> classOfT) 
	{
		Object obj;
		SimpleXmlObject xo = new SimpleXmlObject(xml);
		try {
			obj = classOfT.newInstance();

			Field[] field = classOfT.getFields();
			for(int i = 0; i < field.length; i++) {  
				Field f = field[i];
				String type = f.getType().getSimpleName();
				String name = f.getName();
				List<String> arr = xo.getStringArray(name);
				if(arr.size() == 0)
				{
					continue;
				}
				// Null here means the type is not one that string2Object converts, so the field is
				// read as a List or a nested object.
				Object value = string2Object(arr.get(0), type);
				if(value == null)
				{
					if(type.equals("List"))
					{
						// The element class comes from the declared type argument, e.g.
						// List<String> gives String. A raw List fails this cast and the call
						// returns null.
						Type fc =  f.getGenericType();
				        ParameterizedType pt = (ParameterizedType) fc;
				        Class<?> realType = (Class<?>) pt.getActualTypeArguments()[0];

				        ArrayList<Object> list = new ArrayList<Object>();
						for(int k = 0; k < arr.size(); k++)
						{
							Object listValue = string2Object(arr.get(k), realType.getSimpleName());
							if(listValue == null)
							{
								Object sub = fromXml(arr.get(k), realType);
								list.add(sub);
							}
							else
							{
								list.add(listValue);
							}
						}
						f.set(obj, list);
					}
					else
					{
						Object sub = fromXml(arr.get(0), f.getType());
						f.set(obj, sub);
					}
				}
				else
				{
					f.set(obj, value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			obj = null;
		}
		return (T) obj;
	}
	
	/**
	 * Only Strings are unescaped. Numbers are parsed from the raw text, so stray whitespace makes
	 * valueOf throw. Returns null for char, byte and all other types.
	 */
	private Object string2Object(String text, String type)
	{
		return (type.equals("int") ? Integer.valueOf(text) :
				(type.equals("long") ? Long.valueOf(text) :
				 (type.equals("short") ? Short.valueOf(text) :
				  (type.equals("float") ? Float.valueOf(text) :
				   (type.equals("double") ? Double.valueOf(text) :
					(type.equals("String") ? decodeFromXml(text) :
					 (type.equals("boolean") ? Boolean.valueOf(text) : null /* special type */))
				   )))));
	}
}
