/*
 * Same cache-then-download lookup as ShowImage but with no Handler: on a cache miss it returns
 * null and the background thread only saves the decoded picture through BitmapUtil, so a later
 * call for the same URL finds it on the SD card.
 */
package com.renrazo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evnevo.more.mylistview.PullListView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 图片的显示与加载
 */
public class ShowImageSimple {

	/**
	 * Written both by the caller's thread and by each download thread, so its value depends on
	 * which finished last.
	 */
	Bitmap bitmap;
	PullListView listView;

	public ShowImageSimple(){}

	public ShowImageSimple(PullListView listView){
		this.listView = listView;
	}

	public Bitmap getImageFromNet(final String imgurl) {

		if(BitmapUtil.bitmapExists(imgurl))
		{	
			bitmap = BitmapUtil.getBitmapFromSDCard(imgurl);
			return bitmap;
		}
		else
		{
			new Thread() {

				@Override
				public void run() {
					// Each download keeps its own connection and streams.
					HttpURLConnection httpconn = null;
					InputStream ins;
					BufferedInputStream bis = null;
					try {
						URL url = new URL(imgurl);
						httpconn = (HttpURLConnection) url.openConnection();
						ins = httpconn.getInputStream();
						bis = new BufferedInputStream(ins);
						// A failed decode gives null, so nothing is saved.
						bitmap = BitmapFactory.decodeStream(bis);

						if( bitmap !=null)
						{
							BitmapUtil.saveBitmap(bitmap,imgurl);		
							// Reads the saved copy back into the shared field; the caller has
							// already received null by then.
							bitmap = BitmapUtil.getBitmapFromSDCard(imgurl);
						}

					} catch (MalformedURLException e) {
						e.printStackTrace();

					} catch (IOException e) {
						e.printStackTrace();

					} finally{
						if (httpconn != null) {
							httpconn.disconnect();
						}
						if (bis != null) {
							try {
								bis.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

					}
				}
			}.start();
			// Callers must retry later to get a downloaded picture.
			return null;
		}

	}

}
