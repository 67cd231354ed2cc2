/*
 * Two static network helpers: a check for a connected network, and a blocking HTTP GET that
 * returns the response body as text.
 */
package com.fenbevel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 网络工具类
 */
public class ToolNetworkUtil {

	/**
	 * 当前是否有已连接的网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network.
		return info != null && info.isConnected();
	}

	/**
	 * GET请求url, 返回内容; 请求失败或状态码不是200时抛出异常
	 */
	public static String getContent(String url) throws Exception {
		HttpClient client = new DefaultHttpClient();
		// execute blocks until the response arrives, so Android rejects this call on the main
		// thread.
		HttpResponse response = client.execute(new HttpGet(url));
		int code = response.getStatusLine().getStatusCode();
		// Any status other than 200 throws, 204 included.
		if (code != 200) {
			throw new Exception("HTTP " + code + " for " + url);
		}
		// UTF-8 is used only when the response declares no charset.
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}
