package com.lorreno.x.nativeapi;

public class NativeBase {
	@SuppressWarnings("unused")
	private long mNativeContext = 0;   // accessed by native methods
}
