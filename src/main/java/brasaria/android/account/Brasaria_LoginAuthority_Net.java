/*
 * Each public request method hands its fields to send as name/value pairs. send adds the base
 * parameters and the optional pgs map and posts to the login address. Every answer arrives in
 * onAnswer, which checks the stop flag, then parses the answer into the current user before
 * calling the callback. All callbacks pass flag 0.
 */
package brasaria.android.account;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;

/**
 * The platform's account requests: login (0002), register (0003), quick tourist login (0004) and
 * binding an account to the user (0005). A success fills the current user from the answer.
 */
public class Brasaria_LoginAuthority_Net {
	/** The code a request answers with after setNetStop(true). */
	public static final int NET_STOP = 999;

	public interface Login_Net_callback {
		void LoginSuccess(int flag, String tokenId, JSONObject answer);

		void LoginFail(int flag, int resetCode, String desc);
	}

	private final Login_Net_callback mCallback;
	/**
	 * Volatile because onAnswer reads it on whatever thread delivers the answer, not the thread
	 * that set it.
	 */
	private volatile boolean isNetStop = false;

	/**
	 * The context is not kept.
	 */
	public Brasaria_LoginAuthority_Net(Context context, Login_Net_callback callback) {
		mCallback = callback;
	}

	/** While stopped, every answer is dropped and reported as LoginFail(0, 999, ...). */
	public void setNetStop(boolean stop) {
		isNetStop = stop;
	}

	public void Login(String userName, String password) {
		send("0002", "userName", userName, "password", password);
	}

	public void Regist(String email, String userName, String password, String extend) {
		send("0003", "userName", userName, "password", password, "email", email);
	}

	public void RegistQuick(String userName) {
		send("0004", "userName", userName);
	}

	public void BindAccount_tw(String tokenId, String userName, String password, String email) {
		send("0005", "tokenId", tokenId, "userName", userName, "password", password, "email", email);
	}

	private void send(String interfaceId, String... fields) {
		JSONObject req = Brasaria_Statics.getBaseParams(interfaceId);
		try {
			// Fields are read in pairs; i + 1 < length drops a trailing name with no value, and a
			// null value is sent as an empty string, so ("userName", null) puts userName as "".
			for (int i = 0; i + 1 < fields.length; i += 2) {
				req.put(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
			}
			if (Brasaria_Statics.mHashMap_Pgs_Login != null) {
				req.put("pgsParams", new JSONObject(Brasaria_Statics.mHashMap_Pgs_Login));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Brasaria_Statics.postPlatform(Brasaria_Statics.userLoginUrl(), req, this::onAnswer);
	}

	private void onAnswer(String res) {
		// The stop check comes before parsing, so a stopped request leaves the user info untouched
		// even when the platform accepted it.
		if (isNetStop) {
			mCallback.LoginFail(0, NET_STOP, "stopped");
			return;
		}
		JSONObject json = Brasaria_Statics.okAnswer(res);
		if (json == null) {
			mCallback.LoginFail(0, Brasaria_Statics.resetCode(res), Brasaria_Statics.answerDesc(res));
			return;
		}
		// Unlike Brasaria_LoginAuth, the user info is not cleared before parsing here.
		Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(json);
		Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
		mCallback.LoginSuccess(0, json.optString("tokenId"), json);
	}
}
