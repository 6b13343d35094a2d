package com.meldelix.basic.core;

import android.util.Log;

/**
 * Every level writes under the one tag BasicSDK, so filtering logcat on that tag shows all SDK
 * messages.
 */
public class BasicSDKLog {

	/** Log TAG */
	static final String TAG = "BasicSDK";

	/**
	 * 打印error类型log
	 * 
	 * @param value
	 *            信息
	 */
	public static void e(String value) {
		Log.e(TAG, value);
	}

	/**
	 * 打印information类型log
	 * 
	 * @param value
	 *            信息
	 */
	public static void i(String value) {
		Log.i(TAG, value);
	}

	/**
	 * 打印debug类型log
	 * 
	 * @param value
	 *            信息
	 */
	public static void d(String value) {
		Log.d(TAG, value);
	}

	/**
	 * 打印warn类型log
	 * 
	 * @param value
	 *            信息
	 */
	public static void w(String value) {
		Log.w(TAG, value);
	}

}
