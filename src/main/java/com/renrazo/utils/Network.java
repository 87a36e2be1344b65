package com.renrazo.utils;

import android.content.Context;

import com.renrazo.net.RequestConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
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
	 * Posts params as a UTF-8 form and returns the body of a 200 answer, or null.
	 */
	public static String Post(String url, Map<String, String> params) {
		try {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			HttpPost request = new HttpPost(url);
			request.setEntity(new UrlEncodedFormEntity(pairs, "utf-8"));
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(response.getEntity(), "utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
