/*
 * Wraps network access. The availability check and GET both delegate to RequestConnection, while
 * Post builds a UTF-8 form itself, sends it and reads the answer as text.
 */
package com.renrazo.utils;

import android.content.Context;

import com.renrazo.net.RequestConnection;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 网络访问：判断网络、GET 取内容、POST 提交表单
 */
public class Network {

	public static boolean netIsAvailable(Context context) {
		return RequestConnection.netIsAvailable(context);
	}

	public static String getContentFromUrl(String url) {
		return RequestConnection.doGetJsonData(url);
	}

	/**
	 * Posts params as a UTF-8 form and returns the body of a 200 answer, or null. It goes through
	 * HttpURLConnection, so that an https address is posted over TLS.
	 */
	public static String Post(String url, Map<String, String> params) {
		try {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			// A null map throws here and, like every failure in this block, ends in a null return.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Only connecting is bounded, at 20 s; no read timeout is set.
			connection.setConnectTimeout(20000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// Closing the body stream ends the upload before getResponseCode waits for the answer.
			try (OutputStream out = connection.getOutputStream()) {
				new UrlEncodedFormEntity(pairs, "utf-8").writeTo(out);
			}
			// Any other status, 404 or 500 for example, skips reading and returns null.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				try (InputStream in = connection.getInputStream()) {
					return EntityUtils.toString(new InputStreamEntity(in), "utf-8");
				}
			}
		} catch (Exception e) {
			// Errors are only printed, so a caller sees the same null for a failed connection as
			// for a non-200 answer.
			e.printStackTrace();
		}
		return null;
	}
}
