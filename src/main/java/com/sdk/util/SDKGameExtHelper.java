/*
 * Reads a JSON object from an asset file and serves its string values by key. Loading opens the
 * asset through the activity saved by initEnv. Before initEnv has run, that load fails, so lookups
 * find no config and return an empty string. Later initEnv calls only replace the saved activity.
 * A failed load leaves the config null, and each lookup retries it.
 */
package com.sdk.util;

import android.app.Activity;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class SDKGameExtHelper {

	private static Activity mActivity;
	private static boolean mIsInit = false;

	private final static String SDK_GAME_EXT_FILE = "Game-ExtensionFile.json";
	private static JSONObject mSdkGameExtConfig = null;
	
	/**
	 * 初始化
	 */
	public static void initEnv(Activity activity) {
		if (mIsInit) {
			if (mActivity != null && mActivity != activity) {
				mActivity = activity;
			}
		} else {
			mActivity = activity;
			loadSdkGameExtConfig();
			mIsInit = true;
		}
	}
	

	/**
	 * 加载Game-ExtensionFile.json自定义文件
	 */
	public static void loadSdkGameExtConfig() {
		if (mSdkGameExtConfig != null) {
			return;
		}
		// 读取Game-ExtensionFile.json文件成字符串
		StringBuilder builder = new StringBuilder();
		try {
			// 获取assets资源管理器
			AssetManager assetManager = mActivity.getAssets();
			// 通过管理器打开文件并读取
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					assetManager.open(SDK_GAME_EXT_FILE)));
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			reader.close();

			mSdkGameExtConfig = new JSONObject(builder.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 获取配置提供的配置项
	 */
	public static String getSdkGameExtValue(String configKey) {
		if (mSdkGameExtConfig == null) {
			loadSdkGameExtConfig();
			if (mSdkGameExtConfig == null) {
				return "";
			}
		}

		try {
			// get throws when the key is absent, and the cast throws for a non-string value; both
			// cases land in the catch and yield an empty string.
			String configValue = (String) mSdkGameExtConfig.get(configKey);

			if (configValue == null) {
				return "";
			}

			System.out.println("SDKGameExt " + "configKey" + "=" + configKey
					+ "," + "configValue" + "=" + configValue);

			return configValue;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}
}
