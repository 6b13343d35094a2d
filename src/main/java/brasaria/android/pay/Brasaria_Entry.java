/*
 * Brasaria_Init loads brasaria.cfg, fills LocalInitData, builds the main, invite and push channels
 * by class name and posts request 0001. Only when onInitAnswer accepts the answer and no exit tip
 * is set are the channels initialised. The other methods route game calls to those channels or to
 * platform requests and report through listeners held in Brasaria_Statics. Pay is a chain: a login
 * check, an optional bind check for tourists, order 0101, then the channel's Analysis_ChargrInfo
 * and Pay. Lifecycle calls fan out to all three channels, the main one only after its Init.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_PushCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.channels.Info.Brasaria_Channels_Info;
import brasaria.android.info.ChargeInfo;
import brasaria.android.info.LocalInitData;
import brasaria.android.push.Brasaria_Base_Push;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.tools.android.logs.Logs;

/**
 * The game's entry to the platform: init, login, pay, logs and extras. The work is done by the
 * channel named in Brasaria_Channels_Info, the invite and push channels named in brasaria.cfg,
 * and the platform server.
 */
public class Brasaria_Entry {
	private static final String TAG = "Brasaria_Entry >> ";
	/** Pay failure codes: not logged in, no account bound, the order was refused. */
	public static final int PAY_FAIL_NOT_LOGIN = -1;
	public static final int PAY_FAIL_NOT_BOUND = -2;
	public static final int PAY_FAIL_ORDER = -3;
	/** Init failure code when the server gave no answer. */
	public static final int INIT_FAIL_NET = -1;

	/** Set to 1 once the user has chosen a way to log in. */
	public static int LoginFlag = 0;

	/**
	 * Created lazily under the class lock in getInstance, so there is one per process.
	 */
	private static Brasaria_Entry mInstance;
	/**
	 * Null when the class named by Brasaria_Channels_Info cannot be built. Each use checks for
	 * that, directly or through mChargingReady.
	 */
	private Brasaria_Base_Charging mCharging;
	/** The activity's lifecycle reaches the channel only once it is initialised (it builds its helpers in Init). */
	private boolean mChargingReady;
	/**
	 * Null when its cfg key is empty or names a class that cannot be built, and the same holds for
	 * mPush.
	 */
	private Brasaria_Base_Charging mInvite;
	private Brasaria_Base_Push mPush;

	/**
	 * A non-null activity replaces the shared one on every call, so the latest caller's activity
	 * is used for dialogs and intents.
	 */
	public static synchronized Brasaria_Entry getInstance(Activity activity) {
		if (activity != null) {
			Brasaria_Entry_Model.mActivity = activity;
		}
		if (mInstance == null) {
			mInstance = new Brasaria_Entry();
		}
		return mInstance;
	}

	public void SetLogs(boolean on) {
		Logs.SetLogs(on);
	}

	public void Brasaria_Init(String gameVer, String resVer, String extend, Brasaria_CallBackListener listener) {
		Brasaria_Statics.mCallBackListener = listener;
		Activity act = Brasaria_Entry_Model.mActivity;
		// The cfg must be loaded before any get_cfg_value read below.
		Brasaria_Statics.loadCfg(act);
		LocalInitData local = Brasaria_Entry_Model.getInstance().localInitData;
		local.serviceId = Brasaria_Statics.get_cfg_value("serviceId");
		local.channelId = Brasaria_Statics.get_cfg_value("channelId");
		local.deviceGroupId = Brasaria_Statics.get_cfg_value("deviceGroupId");
		local.localeId = Brasaria_Statics.get_cfg_value("localeId");

		Brasaria_Channels_Info info = new Brasaria_Channels_Info();
		// Reset before the channels are rebuilt, so a repeated init keeps lifecycle calls off the
		// new main channel until its answer arrives.
		mChargingReady = false;
		// The main channel's class name joins package and class, e.g. a.b and Foo give a.b.Foo.
		mCharging = (Brasaria_Base_Charging) create(info.getPackageName() + "." + info.getClassName());
		mInvite = (Brasaria_Base_Charging) create(Brasaria_Statics.get_cfg_value("inviteChannel"));
		mPush = (Brasaria_Base_Push) create(Brasaria_Statics.get_cfg_value("pushChannel"));

		// 0001 is the init request, posted to the cfg's initUrl. A JSON error while filling it is
		// only printed, and the request is still sent.
		JSONObject req = Brasaria_Statics.getBaseParams("0001");
		try {
			req.put("gameVersion", gameVer);
			req.put("resVersion", resVer);
			req.put("channelsVer", info.getChannelsVer());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Brasaria_Statics.postPlatform(Brasaria_Statics.get_cfg_value("initUrl"), req, this::onInitAnswer);
	}

	private void onInitAnswer(String res) {
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		// A null answer means no reply and reports INIT_FAIL_NET (-1). An answer NetInitData
		// rejects reports the code resetCode takes from it.
		if (res == null || !model.netInitData.praseToBaseInfo(res)) {
			Logs.i("info", TAG + "init failed: " + res);
			if (Brasaria_Statics.mCallBackListener != null) {
				Brasaria_Statics.mCallBackListener.Brasaria_InitFail(res == null ? INIT_FAIL_NET : Brasaria_Statics.resetCode(res));
			}
			return;
		}
		// The exit tip blocks the game: the dialog cannot be cancelled, its only button exits, and
		// no channel is initialised.
		if (model.netInitData.getTipExitGame()) {
			Activity act = Brasaria_Entry_Model.mActivity;
			new AlertDialog.Builder(act).setMessage(model.netInitData.getTipExitGameText()).setCancelable(false)
					.setPositiveButton(Brasaria_GetResId.GetString(act, "brasaria_exit_confirm"), (d, w) -> Brasaria_Statics.exitGame())
					.show();
			return;
		}
		// Push, invite and main channel initialise in that order. mChargingReady is set before
		// mCharging.Init, so lifecycle calls made during that Init already reach the channel.
		if (mPush != null) {
			mPush.Init(Brasaria_Entry_Model.mActivity);
		}
		if (mInvite != null) {
			mInvite.Init();
		}
		if (mCharging != null) {
			mChargingReady = true;
			mCharging.Init();
		}
	}

	/**
	 * Builds an object through its no-argument constructor from a trimmed class name. A blank name
	 * or any failure, including a missing class, gives null and a log line.
	 */
	private static Object create(String className) {
		if (Brasaria_Statics.IsNull(className)) {
			return null;
		}
		try {
			return Class.forName(className.trim()).getDeclaredConstructor().newInstance();
		} catch (Throwable e) {
			Logs.i("info", TAG + "no channel " + className + ": " + e);
			return null;
		}
	}

	public String getServiceId() {
		// Loads the cfg itself, so this works without Brasaria_Init having run.
		Brasaria_Statics.loadCfg(Brasaria_Entry_Model.mActivity);
		return Brasaria_Statics.get_cfg_value("serviceId");
	}

	public String getChannelId() {
		Brasaria_Statics.loadCfg(Brasaria_Entry_Model.mActivity);
		return Brasaria_Statics.get_cfg_value("channelId");
	}

	public void Brasaria_Login() {
		// IsSwitching is cleared here and set by Brasaria_SwitchAccount, so it tells which of the
		// two started the channel's login.
		Brasaria_Statics.IsSwitching = false;
		// Without a main channel, the login fails at once with code -1.
		if (mCharging == null) {
			Brasaria_Statics.LoginFail(INIT_FAIL_NET);
			return;
		}
		mCharging.Login();
	}

	public void Brasaria_Logout() {
		if (mCharging != null) {
			mCharging.logout();
		}
	}

	public void Brasaria_SwitchAccount() {
		if (mCharging != null) {
			Brasaria_Statics.IsSwitching = true;
			mCharging.SwitchAccount();
		}
	}

	public void Brasaria_GoCenter() {
		if (mCharging != null) {
			mCharging.Goto_UserCenter();
		}
	}

	/** With show set the channel may ask first; otherwise, or when it does not ask, the game exits at once. */
	public void Brasaria_ExitGame(boolean show) {
		// Exit's return value tells whether the channel handles exiting itself. Show false, a
		// missing channel or a false from Exit makes the game exit here.
		if (!show || mCharging == null || !mCharging.Exit()) {
			Brasaria_Statics.exitGame();
		}
	}

	public String Brasaria_GetEnableInterface() {
		// Without a main channel, the platform default is returned with all three flags false.
		return mCharging != null ? mCharging.GetEnableInterface() : Brasaria_Statics.GetEnableInterface(false, false, false);
	}

	public void Brasaria_SetSpreadsCallBack(Brasaria_SpreadsCallBack callBack) {
		Brasaria_Statics.mSpreadsCallBack = callBack;
	}

	/**
	 * data[0] names the command: CloseAccountWithUserInfo closes the account on the platform,
	 * OpenInstall_* goes to the invite channel, the rest to the main channel.
	 */
	public String Brasaria_Channel_Spreads(String... data) {
		// Null or empty data returns an empty string, which is also the answer when the target
		// channel is missing.
		if (data == null || data.length == 0) {
			return "";
		}
		if ("CloseAccountWithUserInfo".equals(data[0])) {
			closeAccount();
			return "";
		}
		if (data[0].startsWith("OpenInstall_")) {
			return mInvite == null ? "" : mInvite.Channel_Spreads(data);
		}
		return mCharging == null ? "" : mCharging.Channel_Spreads(data);
	}

	/**
	 * Posts request 0006 to the user login url and hands the raw answer to the spreads callback.
	 * With no answer, it sends a JSON with status 1 and reset -1 in its place. With no callback
	 * set, nothing is reported.
	 */
	private void closeAccount() {
		JSONObject req = Brasaria_Statics.getBaseParams("0006");
		Brasaria_Statics.postPlatform(Brasaria_Statics.userLoginUrl(), req, res -> {
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CloseAccountWithUserInfo",
						res == null ? "{\"status\":\"1\",\"reset\":\"-1\",\"desc\":\"\"}" : res);
			}
		});
	}

	/**
	 * Makes an order (0101) for a logged-in user and hands it to the channel's Pay. A tourist must
	 * first bind an account when the init answer forces it.
	 */
	public void Brasaria_Pay(final String propId, final String chargeCash, final String currencyType,
			final String propName, final String propCount, final String propDes, final String gameUrl,
			final String extendParams, Brasaria_PaymentCallBack callBack, final String roleLevel, final String roleVipLevel) {
		// Stored globally before any check, so it replaces the callback of any earlier pay.
		Brasaria_Statics.mPaymentCallBack = callBack;
		final Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		// An empty user id means no login, so the pay fails with -1 before any request.
		if (Brasaria_Statics.IsNull(model.userInfo.getUserID())) {
			callBack.Brasaria_PaymentFail(PAY_FAIL_NOT_LOGIN, "", propId);
			return;
		}
		// The order request is wrapped so it can run either at once or from the bind check's
		// callback.
		final Runnable order = () -> {
			JSONObject req = Brasaria_Statics.getBaseParams("0101");
			try {
				req.put("userId", model.userInfo.getUserID());
				req.put("propId", propId);
				req.put("chargeCash", chargeCash);
				req.put("currencyType", currencyType);
				req.put("propName", propName);
				req.put("propCount", propCount);
				req.put("propDes", propDes);
				req.put("gameUrl", gameUrl);
				req.put("extendParams", extendParams);
				req.put("roleLevel", roleLevel);
				req.put("roleVipLevel", roleVipLevel);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The order goes to the billing url from the init answer, and its answer is handled
			// with this pay's propId, currency and callback.
			Brasaria_Statics.postPlatform(model.netInitData.getBilling_Url(), req, res -> onOrderAnswer(res, propId, currencyType, callBack));
		};
		// Only a tourist (userType 1) under the init answer's force-bind switch is checked. A
		// result of 3 lets the order go on, and any other result fails the pay with -2.
		if (model.userInfo.getUserType() == 1 && model.netInitData.isForceBindSwitch() && mCharging != null) {
			mCharging.Channel_CheckPayBindAccount(result -> {
				if (result == 3) {
					order.run();
				} else {
					callBack.Brasaria_PaymentFail(PAY_FAIL_NOT_BOUND, "", propId);
				}
			});
		} else {
			order.run();
		}
	}

	private void onOrderAnswer(String res, String propId, String currencyType, Brasaria_PaymentCallBack callBack) {
		// When okAnswer gives null or ChargeInfo cannot be built from the answer, the pay fails
		// with -3 and an empty order id.
		JSONObject json = Brasaria_Statics.okAnswer(res);
		ChargeInfo info = json == null ? null : ChargeInfo.praseToChargeInfo(propId, currencyType, json);
		if (info == null) {
			callBack.Brasaria_PaymentFail(PAY_FAIL_ORDER, "", propId);
			return;
		}
		// The order is stored and reported as made before the channel pays. A missing channel, or
		// a false from Analysis_ChargrInfo or Pay, then fails that same order with -3 and its id,
		// so the game can receive both calls for one order.
		Brasaria_Entry_Model.getInstance().chargeInfo = info;
		callBack.Brasaria_OrderSuccess(0, info.getOrderId(), propId);
		if (mCharging == null || !mCharging.Analysis_ChargrInfo(json) || !mCharging.Pay()) {
			callBack.Brasaria_PaymentFail(PAY_FAIL_ORDER, info.getOrderId(), propId);
		}
	}

	public void Brasaria_SetGameInfo(int type, String serverName, String serverId, String roleName,
			String roleId, String roleLevel, String vipLevel) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("serverName", serverName);
		params.put("serverId", serverId);
		params.put("roleName", roleName);
		params.put("roleId", roleId);
		params.put("roleLevel", roleLevel);
		params.put("vipLevel", vipLevel);
		// type becomes the log id, and the role fields are sent under the key gameInfo.
		Brasaria_Statistics_Entry.getInstance().sendLog(String.valueOf(type), "gameInfo", params);
	}

	public void Brasaria_SendAnalyticsInfoLog(String logKey, Map<String, ?> params) {
		// Analytics logs all share the fixed log id analytics.
		Brasaria_Statistics_Entry.getInstance().sendLog("analytics", logKey, params);
	}

	public void Brasaria_SendGameInfoLog(String logId, String logKey, Map<String, ?> params) {
		Brasaria_Statistics_Entry.getInstance().sendLog(logId, logKey, params);
	}

	public void Brasaria_GetPushToken(Brasaria_PushCallBack callBack) {
		String token = Brasaria_Statics.PushToken;
		// With no push token yet, Fail gets "{}". Otherwise Success gets {"pushtoken": token}.
		if (Brasaria_Statics.IsNull(token)) {
			callBack.Fail("{}");
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("pushtoken", token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callBack.Success(json.toString());
	}

	public void Brasaria_OpenSpecificWebView(String url) {
		Brasaria_OpenSpecificWebView(url, null);
	}

	/** Opens url in MeldelixWebViewActivity (extras url and screenOrientation). */
	public void Brasaria_OpenSpecificWebView(String url, String screenOrientation) {
		Activity act = Brasaria_Entry_Model.mActivity;
		Intent intent = new Intent();
		// The activity is named by string, so when it cannot be started the failure is only
		// logged.
		intent.setClassName(act, "com.meldelix.basic.widgets.MeldelixWebViewActivity");
		intent.putExtra("url", url);
		// A null screenOrientation is still put as an extra.
		intent.putExtra("screenOrientation", screenOrientation);
		try {
			act.startActivity(intent);
		} catch (Exception e) {
			Logs.i("info", TAG + "no web view: " + e);
		}
	}

	public void Brasaria_onStart() {
		// The main channel gets lifecycle calls only after onInitAnswer sets mChargingReady.
		// Invite and push get them as soon as they exist, even before their Init runs.
		if (mChargingReady) mCharging.onStart();
		if (mInvite != null) mInvite.onStart();
		if (mPush != null) mPush.onStart();
	}

	public void Brasaria_onResume() {
		if (mChargingReady) mCharging.onResume();
		if (mInvite != null) mInvite.onResume();
		if (mPush != null) mPush.onResume();
	}

	public void Brasaria_onPause() {
		if (mChargingReady) mCharging.onPause();
		if (mInvite != null) mInvite.onPause();
		if (mPush != null) mPush.onPause();
	}

	public void Brasaria_onStop() {
		if (mChargingReady) mCharging.onStop();
		if (mInvite != null) mInvite.onStop();
		if (mPush != null) mPush.onStop();
	}

	public void Brasaria_onRestart() {
		if (mChargingReady) mCharging.onRestart();
		if (mInvite != null) mInvite.onRestart();
		if (mPush != null) mPush.onRestart();
	}

	public void Brasaria_onDestroy() {
		// The account heartbeat stops before the channels are torn down.
		Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.stopHeartbeat();
		if (mChargingReady) mCharging.Destroyed();
		if (mInvite != null) mInvite.Destroyed();
		if (mPush != null) mPush.Destroyed();
	}

	public void Brasaria_onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every channel sees each result, whatever requestCode it carries.
		if (mChargingReady) mCharging.onActivityResultBrasariaPay(requestCode, resultCode, data);
		if (mInvite != null) mInvite.onActivityResultBrasariaPay(requestCode, resultCode, data);
		if (mPush != null) mPush.onActivityResultBrasariaPay(requestCode, resultCode, data);
	}

	public void Brasaria_onConfigurationChanged(Configuration newConfig) {
		if (mChargingReady) mCharging.onConfigurationChanged(newConfig);
		if (mInvite != null) mInvite.onConfigurationChanged(newConfig);
		if (mPush != null) mPush.onConfigurationChanged(newConfig);
	}

	public void Brasaria_onNewIntent(Intent intent) {
		// Each channel gets the intent in turn, and no call depends on another's result.
		if (mChargingReady) mCharging.onNewIntent(intent);
		if (mInvite != null) mInvite.onNewIntent(intent);
		if (mPush != null) mPush.onNewIntent(intent);
	}
}
