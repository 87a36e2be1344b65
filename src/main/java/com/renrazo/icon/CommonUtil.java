package com.renrazo.icon;

import android.os.Environment;

import com.renrazo.activities.ApplicationData;

public class CommonUtil {

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The SD card's root, or the app's own files folder without one; ends in a slash.
	 */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		}
		return ApplicationData.globalContext.getFilesDir().getAbsolutePath() + "/";
	}
}
