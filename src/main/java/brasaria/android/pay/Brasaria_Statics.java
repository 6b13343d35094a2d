package brasaria.android.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Properties;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * Shared platform state (callbacks, login maps, keys from brasaria.cfg), the results that go to
 * the game, the input rules, and the platform's encrypted request.
 */
public class Brasaria_Statics {
	public static Brasaria_CallBackListener mCallBackListener;
	public static Brasaria_SpreadsCallBack mSpreadsCallBack;
	/** The payment in progress; the channel ends it with Brasaria_PaymentSuccess or Brasaria_PaymentFail. */
	public static Brasaria_PaymentCallBack mPaymentCallBack;
	/** Third-party login data sent as thirdParams. */
	public static HashMap<String, String> mHashMap_Login;
	/** The PGS player sent as pgsParams with a login. */
	public static HashMap<String, String> mHashMap_Pgs_Login;
	/** extendInfo of the last login answer. */
	public static JSONObject ExtendInfo;
	public static boolean IsExecute = false;
	/** Set while a login begun by Brasaria_SwitchAccount is under way. */
	public static boolean IsSwitching = false;
	/** The token the push channel got, if any. */
	public static String PushToken;
	public static String SecretKey;
	public static String SecretDK;
	public static String Brasaria_kkey;

	static Properties cfg;

	/** Reads assets/brasaria.cfg once and takes its keys. */
	public static synchronized void loadCfg(Context ctx) {
		if (cfg != null || ctx == null) {
			return;
		}
		Properties p = new Properties();
		try (InputStream in = ctx.getAssets().open("brasaria.cfg")) {
			p.load(in);
		} catch (Exception e) {
			Logs.i("info", "brasaria.cfg not read: " + e);
		}
		cfg = p;
		SecretKey = p.getProperty("secretKey");
		SecretDK = p.getProperty("secretDK");
		Brasaria_kkey = p.getProperty("localKey");
	}

	public static String get_cfg_value(String key) {
		loadCfg(Brasaria_Entry_Model.mActivity);
		return cfg == null ? null : cfg.getProperty(key);
	}

	public static void LoginSuccess(String tokenId, String userInfo) {
		if (IsSwitching) {
			SwitchingLoginSuccess(tokenId, userInfo);
			return;
		}
		IsExecute = false;
		Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.startHeartbeat();
		if (mCallBackListener != null) {
			mCallBackListener.Brasaria_LoginSuccess(tokenId, userInfo);
		}
	}

	public static void SwitchingLoginSuccess(String tokenId, String userInfo) {
		IsSwitching = false;
		IsExecute = false;
		Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.startHeartbeat();
		if (mCallBackListener != null) {
			mCallBackListener.Brasaria_SwitchingAccount(true, tokenId, userInfo);
		}
	}

	public static void LoginFail(int code) {
		LoginFail(code, "");
	}

	public static void LoginFail(int code, String msg) {
		Logs.i("info", "LoginFail code = " + code + ", msg = " + msg);
		IsExecute = false;
		boolean switching = IsSwitching;
		IsSwitching = false;
		if (mCallBackListener == null) {
			return;
		}
		if (switching) {
			mCallBackListener.Brasaria_SwitchingAccount(false, "", "");
		} else {
			mCallBackListener.Brasaria_LoginFail(code);
		}
	}

	public static void LogoutSuccess() {
		Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.stopHeartbeat();
		if (mCallBackListener != null) {
			mCallBackListener.Brasaria_LogoutSuccess();
		}
	}

	public static void exitGame() {
		Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.stopHeartbeat();
		if (mCallBackListener != null) {
			mCallBackListener.Brasaria_ExitGame();
		}
	}

	/** {"Logout":"Enabled|Disabled","SwitchAccount":...,"UserCenter":...} */
	public static String GetEnableInterface(boolean logout, boolean switchAccount, boolean userCenter) {
		JSONObject json = new JSONObject();
		try {
			json.put("Logout", logout ? "Enabled" : "Disabled");
			json.put("SwitchAccount", switchAccount ? "Enabled" : "Disabled");
			json.put("UserCenter", userCenter ? "Enabled" : "Disabled");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/** The text for a user-center error code: brasaria_ucenter_error_<code>, else brasaria_net_error. */
	public static String GetToast_Ucenter(Context ctx, int code) {
		int id = Brasaria_GetResId.GetId(ctx, "brasaria_ucenter_error_" + code, "string");
		if (id == 0) {
			id = Brasaria_GetResId.GetId(ctx, "brasaria_net_error", "string");
		}
		return id == 0 ? "" : ctx.getString(id);
	}

	public static boolean IsNull(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Letters, digits and '_' only. */
	public static boolean isAccount(String s) {
		return s != null && s.matches("[A-Za-z0-9_]+");
	}

	/** Letters only. */
	public static boolean isEnglish(String s) {
		return s != null && s.matches("[A-Za-z]+");
	}

	/** Digits only. */
	public static boolean isNumeric(String s) {
		return s != null && s.matches("[0-9]+");
	}

	/** Holds any white space. */
	public static boolean isSpaces(String s) {
		return s != null && s.matches("(?s).*\\s.*");
	}

	public static String base64encode(String s) {
		return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static HashMap<String, String> getHeader() {
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		return header;
	}

	/** The Adjust device id when Adjust is in the app, else null. */
	public static String getAdjustAdid() {
		try {
			Method m = Class.forName("com.adjust.sdk.Adjust").getMethod("getAdid");
			return (String) m.invoke(null);
		} catch (Throwable e) {
			return null;
		}
	}

	/** A platform request: interfaceId, the game's ids, deviceId, and tokenId when logged in. */
	public static JSONObject getBaseParams(String interfaceId) {
		JSONObject json = new JSONObject();
		try {
			Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
			json.put("interfaceId", interfaceId);
			json.put("serviceId", model.localInitData.serviceId);
			json.put("channelId", model.localInitData.channelId);
			json.put("deviceGroupId", model.localInitData.deviceGroupId);
			json.put("localeId", model.localInitData.localeId);
			String deviceId = Brasaria_Entry_Model.mActivity == null ? null
					: Settings.Secure.getString(Brasaria_Entry_Model.mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
			json.put("deviceId", deviceId == null ? "" : deviceId);
			if (!IsNull(model.userInfo.getUserToken())) {
				json.put("tokenId", model.userInfo.getUserToken());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/** Posts an encrypted request and answers the decrypted body, or null. Call it off the main thread. */
	public static String postPlatform(String url, JSONObject req) {
		if (IsNull(url)) {
			return null;
		}
		Logs.i("info", "platform request " + url + " " + req);
		String data = DK_CreateSecret.EncryptByDESFromStringKey(req.toString(), SecretKey);
		String res = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(url,
				"jsonStr=" + data + "&dk=" + SecretDK, false, true, getHeader(), 0);
		res = res == null ? null : DK_CreateSecret.DecryptByDESFromStringKey(res, SecretKey);
		Logs.i("info", "platform answer " + res);
		return res;
	}

	/** postPlatform on a worker thread; the answer (or null) comes back on the main thread. */
	public static void postPlatform(final String url, final JSONObject req, final Consumer<String> onAnswer) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			final String res = postPlatform(url, req);
			main.post(() -> onAnswer.accept(res));
		}).start();
	}

	/** The answer when it is {"status":"0","reset":"1000"}, else null. */
	public static JSONObject okAnswer(String res) {
		try {
			JSONObject json = new JSONObject(res);
			return "0".equals(json.optString("status")) && "1000".equals(json.optString("reset")) ? json : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** The account interface's url: the init answer's user url, else the cfg's initUserUrl. */
	public static String userLoginUrl() {
		String url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();
		if (IsNull(url)) {
			url = get_cfg_value("initUserUrl");
		}
		return url + "/uMember/userLoginMgr.do";
	}

	/** The desc of an answer, "" when there is none. */
	public static String answerDesc(String res) {
		try {
			return new JSONObject(res).optString("desc");
		} catch (Exception e) {
			return "";
		}
	}

	/** The error code of an answer: its reset, or -1 when there is none. */
	public static int resetCode(String res) {
		try {
			return Integer.parseInt(new JSONObject(res).getString("reset"));
		} catch (Exception e) {
			return -1;
		}
	}
}
