/*
 * Reads the app's package name, version name and code, label, and MST_CPS_SOURCE meta-data once in
 * the constructor, then exposes them through getters. cpsSource can also be replaced later through
 * its setter. If the package lookup fails, the error is logged and every field except packageName
 * stays null or 0.
 */
package com.meldelix.basic.model;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.meldelix.basic.core.BasicSDKLog;

public class MeldelixPackage {

	private String packageName;

	private String versionText;

	private int versionCode;

	private String appName;

	private String cpsSource;

	private ApplicationInfo appInfo;

	public MeldelixPackage(Application app) {

		packageName = app.getPackageName();

		PackageManager pkgManager = app.getPackageManager();

		try {
			PackageInfo packageInfo = pkgManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
			versionText = packageInfo.versionName;
			versionCode = packageInfo.versionCode;
			appName = (String) packageInfo.applicationInfo.loadLabel(pkgManager);

			// A second lookup with GET_META_DATA is needed because metaData is only filled in when
			// that flag is passed.
			appInfo = pkgManager.getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				// cpsSource stays null when there is no meta-data bundle, when the key is absent,
				// or when the value isn't a string.
				cpsSource = appInfo.metaData.getString("MST_CPS_SOURCE");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			BasicSDKLog.e("get package info error");
		}
	}

	public ApplicationInfo getAppInfo() {
		return appInfo;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getVersionText() {
		return versionText;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getCpsSource() {
		return cpsSource;
	}

	public void setCpsSource(String cpsSource) {
		this.cpsSource = cpsSource;
	}

	public String getAppName() {
		return appName;
	}
}
