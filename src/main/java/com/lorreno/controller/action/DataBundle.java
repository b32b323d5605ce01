/*
 * Keeps an action's key-value data in an Android Bundle that is created on the first put, plus a
 * separate extras Bundle set from outside. Every typed put goes through getData, so writing
 * creates the bundle. Every typed get checks mData directly and returns null, 0 or false when
 * nothing has been written, so reading never creates it.
 */
package com.lorreno.controller.action;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

public class DataBundle {

	private Bundle mData;
	
	private Bundle mExtras;
	
	/**
	 * Package-private, so only classes in this package can create a DataBundle.
	 */
	DataBundle(){
		
	}

	/**
	 * Returns the live Bundle rather than a copy, so values a caller writes into it directly are
	 * seen by every getter below.
	 */
	public Bundle getData() {
		if(null == mData){
			mData = new Bundle();
		}
		return mData;
	}
	
	public void setExtras(Bundle extras) {
		mExtras = extras;
	}
	
	
	public void putString(String key, String data) {
		getData().putString(key, data);
	}
	
	public void putInt(String key, int data) {
		getData().putInt(key, data);
	}
	
	public void putShort(String key, short data) {
		getData().putShort(key, data);
	}
	
	public void putLong(String key, long data) {
		getData().putLong(key, data);
	}
	
	public void putBoolean(String key, boolean data) {
		getData().putBoolean(key, data);
	}
	
	public void putDouble(String key, double data) {
		getData().putDouble(key, data);
	}
	
	public void putFloat(String key, float data) {
		getData().putFloat(key, data);
	}
	
	public void putParcelable(String key , Parcelable data){
		getData().putParcelable(key, data);
	}
	
	public void putSerializable(String key , Serializable data){
		getData().putSerializable(key, data);
	}
	
	public void putBundle(String key , Bundle data){
		getData().putBundle(key, data);
	}
	
	
	public String getString(String key){
		return null == mData ? null : mData.getString(key);
	}
	
	public int getInt(String key){
		// Example: before any put, getInt("count") returns 0 and does not create mData; after
		// putInt("count", 5) it returns 5, and a key never written still gives 0 through Bundle's
		// own default.
		return null == mData ? 0 :mData.getInt(key);
	}
	
	public short getShort(String key){
		return null == mData ? (short)0 :mData.getShort(key);
	}
	
	public boolean getBoolean(String key){
		return null == mData ? false :mData.getBoolean(key);
	}
	
	public long getLong(String key){
		return null == mData ? 0 :mData.getLong(key);
	}
	
	public double getDouble(String key){
		return null == mData ? 0 :mData.getDouble(key);
	}
	
	public float getFloat(String key){
		return null == mData ? 0 :mData.getFloat(key);
	}
	
	public Parcelable getParcelable(String key){
		return null == mData ? null :mData.getParcelable(key);
	}
	
	public Serializable getSerializable(String key){
		return null == mData ? null :mData.getSerializable(key);
	}
	
	public Bundle getBundle(String key){
		return null == mData ? null :mData.getBundle(key);
	}
	
	public Object get(String key){
		return null == mData ? null :mData.get(key);
	}
	
	public boolean containsKey(String key){
		return null == mData ? false :mData.containsKey(key);
	}
	
	/**
	 * mExtras is never created here, so this returns null until setExtras is called.
	 */
	public Bundle getExtras() {
		return mExtras;
	}
}
