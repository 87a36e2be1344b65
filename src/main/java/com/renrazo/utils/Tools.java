/*
 * Static helpers with no shared state. They report package and device facts, sort a list, convert
 * dp to pixels, and convert bitmaps, including a circular crop.
 */
package com.renrazo.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.renrazo.model.TopicNumber;

import java.util.Collections;
import java.util.List;

/**
 * 设备信息、排序与图片转换的工具方法
 */
public class Tools {

	/**
	 * versionName of the manifest, or "" when the package can't be read.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getSDK() {
		// The SDK level as a decimal string, e.g. "19".
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/**
	 * The device id, or null where the system refuses it (newer Android keeps it from apps).
	 */
	public static String getIMEI(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * A refused permission raises SecurityException, which is a RuntimeException, and becomes
	 * null; a missing service fails the same way.
	 */
	public static String getIMSI(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static String getMacAddress(Context context) {
		try {
			// The Wi-Fi service is fetched from the application context.
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return wifi.getConnectionInfo().getMacAddress();
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * Sorts the list in place with ListSort and returns it.
	 */
	@SuppressWarnings("unchecked")
	public static List<TopicNumber> sortDaoString(List<TopicNumber> list) {
		// The caller's list itself is reordered, and ListSort's rule decides the order.
		Collections.sort(list, new ListSort());
		return list;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static Bitmap convertDrawable2BitmapSimple(Drawable drawable) {
		// Only a BitmapDrawable is accepted; any other Drawable throws ClassCastException.
		return ((BitmapDrawable) drawable).getBitmap();
	}

	/**
	 * 把图片裁成圆形：取中间的正方形，圆外透明
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// For a 200×100 picture, size is 100, left 50 and top 0, so the middle 100×100 square is
		// used.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// An opaque circle is drawn first and serves as the mask.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps the picture's pixels only where the circle is already drawn; everything
		// outside stays transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	public static Drawable convertBitmap2Drawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}
}
