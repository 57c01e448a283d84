/*
 * Reads one string from the application's manifest meta-data.
 */
package com.torbero.manzhan.baidu.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PushUtils {

	/**
	 * The value of the application's meta-data entry under key, or null.
	 */
	public static String getMetaValue(Context context, String key) {
		try {
			// GET_META_DATA asks the package manager to fill metaData; without the flag that field
			// stays null.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data.
			if (info.metaData != null) {
				return info.metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
