/*
 * Builds one third-party login request from the shared login maps, posts it to the platform's
 * login address, and on an accepted answer replaces the current user's info before passing the
 * token to the listener. Callers fill Brasaria_Statics.mHashMap_Login, and optionally
 * mHashMap_Pgs_Login, before start; the request reads them at that moment.
 */
package brasaria.android.account;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;

/**
 * Logs in on the platform with a third party's login data (Brasaria_Statics.mHashMap_Login as
 * thirdParams), through the given interfaceId (0231 Facebook, 0232 Google).
 */
public class Brasaria_LoginAuth {
	public interface OnCompleteListener {
		void onComplete_Success(String tokenId, String userInfo);

		void onComplete_Fail(int code, String msg);
	}

	private final String mInterfaceId;
	private final OnCompleteListener mListener;

	/**
	 * The activity is not kept.
	 */
	public Brasaria_LoginAuth(Activity activity, String interfaceId, OnCompleteListener listener) {
		mInterfaceId = interfaceId;
		mListener = listener;
	}

	public void start() {
		JSONObject req = Brasaria_Statics.getBaseParams(mInterfaceId);
		try {
			// A null login map still sends thirdParams, as an empty object.
			req.put("thirdParams", new JSONObject(Brasaria_Statics.mHashMap_Login == null
					? new java.util.HashMap<String, String>() : Brasaria_Statics.mHashMap_Login));
			if (Brasaria_Statics.mHashMap_Pgs_Login != null) {
				req.put("pgsParams", new JSONObject(Brasaria_Statics.mHashMap_Pgs_Login));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Brasaria_Statics.postPlatform(Brasaria_Statics.userLoginUrl(), req, res -> {
			// okAnswer gives null for an answer that was not accepted, and the failure then
			// carries the platform's code and description.
			JSONObject json = Brasaria_Statics.okAnswer(res);
			if (json == null) {
				mListener.onComplete_Fail(Brasaria_Statics.resetCode(res), Brasaria_Statics.answerDesc(res));
				return;
			}
			Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
			// Clearing first keeps a previous user's values out of the new user info.
			model.userInfo.cleanUserInfo();
			model.userInfo.praseToBaseInfo(json);
			// bindingMode "2" gives user type 0; any other value, a missing one included, gives 1.
			model.userInfo.setUserType("2".equals(json.optString("bindingMode")) ? 0 : 1);
			Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
			mListener.onComplete_Success(json.optString("tokenId"), model.userInfo.toString());
		});
	}
}
