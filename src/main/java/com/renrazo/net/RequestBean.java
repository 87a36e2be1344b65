/*
 * Owns a RequestConnection and exposes its cancel flag for callers to set and read.
 */
package com.renrazo.net;

import android.app.Activity;

import com.renrazo.constant.Final;

import java.util.List;


public class RequestBean {
	public RequestConnection remoteRequester = new RequestConnection();

	/**
	 * Only sets a flag. doGetJsonData is static and does not read it.
	 */
	public void cancelConn() {
		remoteRequester.setCancel();
	}

	public boolean getConnState() {
		return remoteRequester.getState();
	}

	public <TopicNumber> List doGetTpoNumInfo(Activity context){
		String url = Final.TOPIC_NUMBER;
		RequestConnection.doGetJsonData(url);
		return null;
	}
}
