/*
 * Stand-in for the push service's REST API tag query (GET /v2/tags/query_token_tags), served by the
 * platform server stand-in: it answers the tags the Tencent push stand-in holds for device_token.
 */
package brasaria.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.tencent.android.tpush.XGPushManager;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XgTagsRoute implements HttpHandler {
	public static final String PATH = "/v2/tags/query_token_tags";

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String token = Brasaria_PlatformServer.parseForm(ex.getRequestURI().getRawQuery()).get("device_token");
		try {
			JSONObject answer = new JSONObject().put("ret_code", 0)
					.put("result", new JSONObject().put("tags", new JSONArray(XGPushManager.tagsOf(token))));
			Brasaria_PlatformServer.respond(ex, 200, "application/json", answer.toString());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
}
