/*
 * Exposes the running application's package name, label, version code and version name. Each
 * getter reads from the application context on every call, and the getters that can fail return
 * null or 0 instead of throwing.
 */
package com.zalrevan.b4a;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import anywheresoftware.b4a.BA;

@BA.ShortName("Application")
public class ApplicationWrapper { 
	public String getPackageName() {
		return BA.applicationContext.getPackageName();
	}

	/**
	 * Resolves the label through its string resource id; any exception leaves the result null.
	 */
	public String getLabel() {
		String name = null;
		try {
			ApplicationInfo applicationInfo = BA.applicationContext.getApplicationInfo();
			int stringId = applicationInfo.labelRes;
			name = BA.applicationContext.getString(stringId);
		} catch (Exception e) {
		}

		return name;
	}
	
	/**
	 * Returns 0 when the package lookup throws.
	 */
	public int getVersionCode() {
		int versionCode = 0;
		try {
			PackageManager packageManager = BA.applicationContext.getPackageManager();
			// Flag 0 requests no extra package details; only the version fields are read.
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception ex) {
		}
		return versionCode;
	}
	
	/**
	 * Returns null when the package lookup throws.
	 */
	public String getVersionName() {
		String strVersion = null;
		try {
			PackageManager packageManager = BA.applicationContext.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			strVersion = packageInfo.versionName;
		} catch (Exception ex) {
		}		
		return strVersion;
	}
}
