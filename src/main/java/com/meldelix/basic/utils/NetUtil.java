package com.meldelix.basic.utils;

import com.meldelix.basic.core.BasicSDKLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * JSON POST over HttpURLConnection. Call it off the UI thread.
 */
public class NetUtil {

	private static final int TIMEOUT_MS = 15000;

	public static String doPostJson(String url, JSONObject json) {
		return doPostJson(url, json == null ? "{}" : json.toString());
	}

	/**
	 * Posts body as application/json and returns the answer body, or "" when the request fails or
	 * the server answers with an error status.
	 */
	public static String doPostJson(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			os.close();

			InputStream is = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) != -1) {
				answer.write(buffer, 0, n);
			}
			is.close();
			return answer.toString("UTF-8");
		} catch (Exception e) {
			BasicSDKLog.e("post to " + url + " failed: " + e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
