/*
 * Compares the device API level, read once when the class loads, against 33 to detect Android 13
 * or later.
 */
package com.sdk.util;

import android.os.Build;

public class VersionHelper {
	
    private static int BUILD_VERSION_SDK = Build.VERSION.SDK_INT;
	
	private static int ANDROID_13_API = 33;
	

	
	/**
	 * 当前版本是否为Android13及以上
	 */
	public static boolean isAndroid13Plus() {
		return BUILD_VERSION_SDK >= ANDROID_13_API; 
	}
	

}
