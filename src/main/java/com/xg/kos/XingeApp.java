package com.xg.kos;

import com.sdk.util.SDKGameExtHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the push service's REST API (v2) at the base URL that Game-ExtensionFile.json gives
 * under "xgRestApi". Each request carries access_id and timestamp and is signed with the secret
 * key: sign = md5("GET" + host[:port] + path + each param as k=v sorted by name + secretKey).
 * The answer is {"ret_code":0,"result":{...}}; a request that fails gives ret_code -1.
 */
public class XingeApp {
	private static final String REST_API_KEY = "xgRestApi";
	private static final String QUERY_TOKEN_TAGS = "/v2/tags/query_token_tags";

	private final long accessId;
	private final String secretKey;

	public XingeApp(long accessId, String secretKey) {
		this.accessId = accessId;
		this.secretKey = secretKey;
	}

	/** The tags set for a device token: result.tags. */
	public JSONObject queryTokenTags(String deviceToken) throws JSONException {
		Map<String, String> params = new TreeMap<String, String>();
		params.put("device_token", deviceToken);
		return callRestful(QUERY_TOKEN_TAGS, params);
	}

	private JSONObject callRestful(String path, Map<String, String> params) throws JSONException {
		String body;
		try {
			URL url = new URL(SDKGameExtHelper.getSdkGameExtValue(REST_API_KEY) + path);
			params.put("access_id", String.valueOf(accessId));
			params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			StringBuilder sign = new StringBuilder("GET" + url.getAuthority() + url.getPath());
			StringBuilder query = new StringBuilder();
			for (Map.Entry<String, String> p : params.entrySet()) {
				sign.append(p.getKey()).append('=').append(p.getValue());
				query.append(p.getKey()).append('=').append(URLEncoder.encode(String.valueOf(p.getValue()), "UTF-8")).append('&');
			}
			query.append("sign=").append(md5(sign.append(secretKey).toString()));
			HttpURLConnection conn = (HttpURLConnection) new URL(url + "?" + query).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; in != null && (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			conn.disconnect();
			body = out.toString("UTF-8");
		} catch (Exception e) {
			JSONObject err = new JSONObject();
			err.put("ret_code", -1);
			err.put("err_msg", e.toString());
			return err;
		}
		return new JSONObject(body);
	}

	private static String md5(String s) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
