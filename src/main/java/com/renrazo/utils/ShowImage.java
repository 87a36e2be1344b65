/*
 * Returns a picture from the SD card cache through BitmapUtil when one exists for the URL.
 * Otherwise it returns null at once and downloads on a new thread, decodes and saves the picture,
 * then posts it to a Handler that finds the list's ImageView tagged with that URL and sets the
 * picture there.
 */
package com.renrazo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.ImageView;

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
public class ShowImage {
	
	Bitmap bitmap;
	PullListView listView;

	/**
	 * With this constructor listView stays null, so a download finishing after a cache miss throws
	 * inside handleMessage.
	 */
	public ShowImage(){}
	
	public ShowImage(PullListView listView){
		this.listView = listView;
	}
	
	public Bitmap getImageFromNet(final String imgurl) {

		// A cache hit returns synchronously and never touches the list or the network.
		if(BitmapUtil.bitmapExists(imgurl))
		{
			bitmap = BitmapUtil.getBitmapFromSDCard(imgurl);
			return bitmap;
		}
		else
		{
			// Created on the calling thread, so getImageFromNet must be called on a thread with a
			// Looper, normally the UI thread.
			final Handler handler = new Handler(){

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// The row's ImageView must carry the URL as its tag; if the row was recycled
					// for another URL, no view matches and the picture is dropped.
					ImageView imageView = (ImageView) listView.findViewWithTag(imgurl);
					if (imageView != null) {
						imageView.setImageBitmap((Bitmap) msg.obj);
					}
				}

			};
			
			new Thread() {
				@Override
				public void run() {
					// Each download keeps its own connection, streams and picture.
					HttpURLConnection httpconn = null;
					InputStream ins;
					BufferedInputStream bis = null;
					Bitmap bitmap;
					try {
						URL url = new URL(imgurl);
						httpconn = (HttpURLConnection) url.openConnection();
						ins = httpconn.getInputStream();
						bis = new BufferedInputStream(ins);
						SystemClock.sleep(5000);		
						bitmap = BitmapFactory.decodeStream(bis);
						
						// A failed decode gives null, and then nothing is saved or posted.
						if( bitmap !=null)
						{
							BitmapUtil.saveBitmap(bitmap,imgurl);							
							handler.sendMessage(handler.obtainMessage(0, bitmap));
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
			// On a cache miss the caller always gets null and relies on the Handler to fill the
			// view later.
			return null;
		}

	}

}
