/*
 * Checks network connectivity and runs blocking HTTP GET requests that return the response body as
 * UTF-8 text. Also keeps a cancel flag for each instance, which callers set and read.
 */
package com.renrazo.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class RequestConnection {
    private boolean isCancelled = false;

    /**
     * Returns false when there is no active network, including when getActiveNetworkInfo returns
     * null.
     */
    public static boolean netIsAvailable(Context context) {
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Blocks until done, so it must run off the main thread. Returns null for any status other
     * than 200 or for any exception. The 20000 ms limit covers only connecting, not reading.
     */
    public static String doGetJsonData(String url) {
        String strXml = null;
        try {
            HttpGet request = new HttpGet(url);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
            HttpResponse response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                byte[] bResultXml = EntityUtils.toByteArray(response.getEntity());

                if (null != bResultXml) {
                    strXml = new String(bResultXml, "utf-8");

                    System.out.println(strXml);

                }
            }
            // Each call builds its own client, so its connections are closed here.
            httpClient.getConnectionManager().shutdown();

        } catch (Exception e) {

            e.printStackTrace();

        }
        return strXml;
    }

    /**
     * Once set, nothing here resets it to false.
     */
    public void setCancel() {
        this.isCancelled = true;
    }

    public boolean getState() {
        return isCancelled;
    }
}
