/*
 * Builds a 0201 request from the shared base params plus logId, logKey and a params object, then
 * posts it encrypted on a worker thread through Brasaria_Statics.postPlatform; the answer is only
 * logged. sendAccountLogin is one fixed use of sendLog.
 */
package brasaria.android.statistics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * Posts logs (0201) to the statistics url of the init answer.
 */
public class Brasaria_Statistics_Entry {
	private static final Brasaria_Statistics_Entry mInstance = new Brasaria_Statistics_Entry();

	public static Brasaria_Statistics_Entry getInstance() {
		return mInstance;
	}

	public void sendAccountLogin() {
		HashMap<String, String> params = new HashMap<String, String>();
		// String.valueOf turns a null reference into the text "null" instead of failing.
		params.put("userId", String.valueOf(Brasaria_Entry_Model.getInstance().userInfo.getUserID()));
		sendLog("accountLogin", "sdk-login", params);
	}

	public void sendLog(String logId, String logKey, Map<String, ?> params) {
		String url = Brasaria_Entry_Model.getInstance().netInitData.getStatistics_url();
		// With no url the log is dropped, not queued or retried later.
		if (Brasaria_Statics.IsNull(url)) {
			Logs.i("info", "sendLog " + logId + " dropped: no statistics url");
			return;
		}
		JSONObject req = Brasaria_Statics.getBaseParams("0201");
		try {
			req.put("logId", logId);
			req.put("logKey", logKey);
			// A null params map still sends an empty JSON object.
			req.put("params", new JSONObject(params == null ? new HashMap<String, Object>() : params));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Nothing waits on the answer.
		Brasaria_Statics.postPlatform(url, req, res -> Logs.i("info", "sendLog " + logId + " answer " + res));
	}
}
