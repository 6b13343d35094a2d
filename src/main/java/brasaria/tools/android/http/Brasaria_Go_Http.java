/*
 * Sends one request over HttpURLConnection, retrying on any failure or non-200 status, and returns
 * the UTF-8 body or null. The constructor ignores its Context, and each attempt opens and
 * disconnects its own connection.
 */
package brasaria.tools.android.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import brasaria.tools.android.logs.Logs;

/**
 * Plain HTTP for the platform. Call it off the main thread.
 */
public class Brasaria_Go_Http {
	private static final int TIMEOUT_MS = 15000;

	public Brasaria_Go_Http(Context context) {
	}

	/**
	 * Sends params ("a=1&b=2") as a GET query or a form POST body, URL-encoding each value when
	 * encode is set, and tries again up to retry more times. Answers the body of a 200 answer, else
	 * null.
	 */
	public String Get_HttpString(String url, String params, boolean useGet, boolean encode,
			Map<String, String> headers, int retry) {
		// Encoded once, before the loop, so every attempt sends the same text.
		String body = params == null ? "" : (encode ? encodeParams(params) : params);
		// retry 0 gives one attempt, 2 gives three; a negative retry still gives one.
		for (int i = 0; i <= Math.max(0, retry); i++) {
			HttpURLConnection conn = null;
			try {
				String target = useGet && body.length() > 0 ? url + (url.contains("?") ? "&" : "?") + body : url;
				conn = (HttpURLConnection) new URL(target).openConnection();
				conn.setConnectTimeout(TIMEOUT_MS);
				conn.setReadTimeout(TIMEOUT_MS);
				conn.setRequestMethod(useGet ? "GET" : "POST");
				if (headers != null) {
					for (Map.Entry<String, String> h : headers.entrySet()) {
						conn.setRequestProperty(h.getKey(), h.getValue());
					}
				}
				if (!useGet) {
					conn.setDoOutput(true);
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes(StandardCharsets.UTF_8));
					out.close();
				}
				// Any other status, other 2xx codes included, falls through to the next attempt.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					byte[] b = new byte[4096];
					for (int n; (n = in.read(b)) > 0; ) {
						buf.write(b, 0, n);
					}
					in.close();
					return buf.toString("UTF-8");
				}
				Logs.i("info", "Get_HttpString " + url + " answered " + conn.getResponseCode());
			} catch (Exception e) {
				Logs.i("info", "Get_HttpString " + url + " failed: " + e);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		// Reached only after every attempt failed.
		return null;
	}

	private static String encodeParams(String params) {
		StringBuilder sb = new StringBuilder();
		for (String pair : params.split("&")) {
			int eq = pair.indexOf('=');
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Only the value after the first '=' is encoded; the key stays as is, and a pair
			// without '=' passes unchanged: "a=x y" becomes "a=x+y". Values holding '&' are split
			// before encoding.
			sb.append(eq < 0 ? pair : pair.substring(0, eq + 1) + URLEncoder.encode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return sb.toString();
	}
}
