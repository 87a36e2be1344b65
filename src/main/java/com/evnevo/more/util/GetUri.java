/*
 * Reports whether a package is installed by asking the package manager for its info; a not-found
 * error counts as absent.
 */
package com.evnevo.more.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class GetUri {

	/**
	 * 判断手机上是否安装了该包名的应用
	 */
	public static boolean isAvilible(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
