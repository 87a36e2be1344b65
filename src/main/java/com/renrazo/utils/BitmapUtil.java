/*
 * Keeps bitmaps on disk as one PNG file per URL, so a picture fetched once can be decoded again
 * without the network.
 */
package com.renrazo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renrazo.icon.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的文件缓存：每个URL一个文件，放在 FileManager.getSaveFilePath() 下
 */
public class BitmapUtil {

	private static File fileOf(String url) {
		return new File(FileManager.getSaveFilePath(), url.replaceAll("[^A-Za-z0-9.]", "_"));
	}

	public static boolean bitmapExists(String url) {
		return fileOf(url).exists();
	}

	public static Bitmap getBitmapFromSDCard(String url) {
		return BitmapFactory.decodeFile(fileOf(url).getAbsolutePath());
	}

	public static void saveBitmap(Bitmap bitmap, String url) {
		File file = fileOf(url);
		// Creates the folder on the first save.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
