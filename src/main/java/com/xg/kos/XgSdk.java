/*
 * Bridges a Cocos2d-x Lua game to the XG push SDK through static methods that each take a
 * string-to-string parameter map. init must run first, because every other method passes the
 * stored activity to the SDK. The configuration setters forward a single "arg" value.
 * registerPush, registerTicketPush and the account methods take a Lua function id in "callback",
 * and their SDK callbacks build a JSON object that is handed back to Lua on the GL thread. The
 * class also forwards tag edits, turns a clicked notification into a scheme URL on activity start,
 * and schedules local notifications.
 */
package com.xg.kos;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.sdk.util.SDKUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.tpns.baseapi.XGApiConfig;
import com.tencent.tpns.mqttchannel.api.MqttConfig;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.PCCommHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class XgSdk {

	/**
	 * Activity shared by all methods, both as the SDK context and as the runner that posts Lua
	 * callbacks to the GL thread; it stays null until init is called.
	 */
	private static Cocos2dxActivity mContext;
	/**
	 * Only registerPush sets this, from the "isLocalPushBySubThread" entry (true when it parses to
	 * 1), and isLocalPushBySubThread reads it; it stays false if that entry never arrives.
	 */
	private static boolean mIsLocalPushBySubThread;

	/**
	 * queryTokenTags fills this on its first call while it is null; later calls reuse the cached
	 * value instead of asking the SDK again.
	 */
	private static String mToken;

	public static void init(Cocos2dxActivity ctx) {
		// Must come before every other call in this class, since they all read mContext.
		mContext = ctx;
	}

	// ------------------initSDK接口---------------------- //
	public static void enableDebug(HashMap<String, String> paraMap) {

		// Only the exact string "true" enables debug; any other value, such as "TRUE" or "1",
		// disables it, and a missing "arg" key throws NullPointerException.
		Boolean isEnableDebug = paraMap.get("arg").equals("true");
		XGPushConfig.enableDebug(mContext, isEnableDebug);
	}

	public static void setAccessId(HashMap<String, String> paraMap) {

		// Long.valueOf throws NumberFormatException when "arg" is not a decimal number.
		long accessId = Long.valueOf(paraMap.get("arg"));
		XGPushConfig.setAccessId(mContext, accessId);
	}

	public static void setAccessKey(HashMap<String, String> paraMap) {
		String accessKey = paraMap.get("arg");
		XGPushConfig.setAccessKey(mContext, accessKey);
	}

	public static void enableOtherPush() {

		XGPushConfig.enableOtherPush(mContext, true);
	}

	// 打开华为推送日志
	public static void setHuaweiDebug() {
		XGPushConfig.setHuaweiDebug(true);
	}

	/*------------------其他推送通道---------------------- */
	public static void enableOtherPushWithParam(HashMap<String, String> paraMap) {

		String miAppId = paraMap.get("mi_appId");
		String miAppKey = paraMap.get("mi_appKey");
		String meizuAppId = paraMap.get("meizu_appId");
		String meizuAppKey = paraMap.get("meizu_appKey");

		// Other channels are switched on before either credential pair is checked, so they stay on
		// even when neither pair is supplied.
		XGPushConfig.enableOtherPush(mContext, true);
		// Each vendor's id and key are applied only as a pair; if either is null or empty, that
		// vendor's settings are left untouched.
		if (miAppId != null && miAppId.length() != 0 && miAppKey != null
				&& miAppKey.length() != 0) {
			XGPushConfig.setMiPushAppId(mContext, miAppId);
			XGPushConfig.setMiPushAppKey(mContext, miAppKey);
		}
		if (meizuAppId != null && meizuAppId.length() != 0
				&& meizuAppKey != null && meizuAppKey.length() != 0) {
			XGPushConfig.setMzPushAppId(mContext, meizuAppId);
			XGPushConfig.setMzPushAppKey(mContext, meizuAppKey);
		}
	}

	public static String getToken() {
		// Reads the token from the SDK config on every call, unlike the mToken value that
		// queryTokenTags caches.
		return XGPushConfig.getToken(mContext);
	}

	public static void setReportNotificationStatusEnable(
			HashMap<String, String> paraMap) {
		// Uses the same parsing rule as enableDebug: only the exact string "true" turns reporting
		// on.
		Boolean isEnable = paraMap.get("arg").equals("true");
		XGPushConfig.setReportNotificationStatusEnable(mContext, isEnable);
	}

	public static void setReportApplistEnable(HashMap<String, String> paraMap) {
		Boolean isEnable = paraMap.get("arg").equals("true");
		XGPushConfig.setReportApplistEnable(mContext, isEnable);
	}

	public static void initXgSDK() {
		// This variant sets the three server addresses from constants and then registers with a
		// callback that only logs, so no result reaches Lua.
		Log.d("registerPush", "xgsdk registerPush 注册：");
		// ------------------环境设置---------------------- //
		String guidServer = "https://api.tpns.sgp.tencent.com/guid/api/GetGuidAndMqttServer";
		String statServer = "https://api.tpns.sgp.tencent.com/log/statistics/push";
		String mqttServer = "tcp://150.109.29.195:1883";
		XGApiConfig.setGuidServerAddr(mContext, guidServer);
		XGApiConfig.setStatServerAddr(mContext, statServer);
		XGApiConfig.setDebugMQTTServer(mContext, mqttServer);

		Log.d("registerPush", "xgsdk registerPush begin");
		// Unlike registerPush, this runs on the calling thread rather than being posted to the UI
		// thread.
		XGPushManager.registerPush(mContext, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				Log.d("TPush", "xgsdk registerPush 注册成功，设备token为：" + data);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				Log.d("TPush", "xgsdk registerPush 注册失败，错误码：" + errCode
						+ ",错误信息：" + msg);
			}
		});
		// This logs as soon as registerPush returns; the outcome arrives later through the
		// callback.
		Log.d("registerPush", "xgsdk registerPush end");

	}

	public static void enableXGDebug(boolean enable) {
		XGPushConfig.enableDebug(mContext, enable);
		if (enable) {
			// The toast is posted to the UI thread because a Toast needs a looper thread; the
			// debug flag itself is set synchronously before that.
			SDKUtils.getInstance().activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, "TPPush debug is open.",
							Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	public static void registerPush(HashMap<String, String> paraMap) {
		Log.d("xgsdk", "registerPush 注册：" + paraMap.toString());
		// A flag entry of "1" means on and any other integer means off. An absent key keeps the
		// default, and a non-numeric value throws NumberFormatException from Integer.parseInt.
		boolean isDebug = false;
		boolean closePullUpOtherApp = false;
		boolean openWeakAlarm = false;
		int aliveInterval = 0;
		if (paraMap.get("isDebug") != null
				&& Integer.parseInt(paraMap.get("isDebug")) == 1) {
			isDebug = true;
		}
		Log.d("xgsdk", "isDebug=" + isDebug);

		if (paraMap.get("closePullUpOtherApp") != null
				&& Integer.parseInt(paraMap.get("closePullUpOtherApp")) == 1) {
			closePullUpOtherApp = true;
		}

		if (paraMap.get("openWeakAlarm") != null
				&& Integer.parseInt(paraMap.get("openWeakAlarm")) == 1) {
			openWeakAlarm = true;
		}
		// Unlike the local flags, this setting is stored in a static field so it outlives this
		// call.
		if (paraMap.get("isLocalPushBySubThread") != null) {
			mIsLocalPushBySubThread = Integer.parseInt(paraMap
					.get("isLocalPushBySubThread")) == 1;
		}
		if (paraMap.get("aliveInterval") != null) {
			aliveInterval = Integer.parseInt(paraMap.get("aliveInterval"));
		}

		// 先开启debug
		if (isDebug) {
			enableXGDebug(isDebug);
		}
		if (closePullUpOtherApp) {
			XGPushConfig.enablePullUpOtherApp(mContext, false);
		}
		// 针对保活或者其他需要长链保活的场景
		if (openWeakAlarm) {
			// aliveInterval大于0生效
			if (aliveInterval > 0) {
				// Only one of the two modes is applied. With aliveInterval "60", the keep-alive
				// interval becomes 60 and weak alarm mode is not set; an absent, zero or negative
				// interval falls to the else branch, which enables weak alarm mode instead.
				MqttConfig.setKeepAliveInterval(mContext, aliveInterval);
			} else {
				XGPushConfig.setForeignWeakAlarmMode(mContext, openWeakAlarm);
			}
		}

		// 设置环境
		String guidServer = paraMap.get("guidServer");
		String statServer = paraMap.get("statServer");
		String mqttServer = paraMap.get("mqttServer");

		// Each server address is overridden only when its key is present; an absent key leaves
		// whatever address the SDK already holds.
		if (guidServer != null) {
			XGApiConfig.setGuidServerAddr(mContext, guidServer);
		}

		if (statServer != null) {
			XGApiConfig.setStatServerAddr(mContext, statServer);
		}

		if (mqttServer != null) {
			XGApiConfig.setDebugMQTTServer(mContext, mqttServer);
		}

		// This is reached only when isDebug is true, in which case enableXGDebug has already
		// enabled debug, so it applies the same setting again.
		if (isDebug) {
			XGPushConfig.enableDebug(mContext, true);
		}

		Activity activity = SDKUtils.getInstance().activity;
		// "callback" must be present and numeric; otherwise this throws on the calling thread,
		// after the settings above have been applied but before registration starts.
		final int luaFunctionId = Integer.parseInt(paraMap.get("callback"));
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Every registration through this path enables other push channels, whatever the
				// map contains.
				XGPushConfig.enableOtherPush(mContext, true);
				XGPushManager.registerPush(mContext, new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
						Log.d("xgsdk", "xgsdk registerPush 注册成功，设备token为：" + data);

						Map<String, String> map = new HashMap<String, String>();
						map.put("flag", flag + "");
						// On success Lua receives {"flag", "token"}, and on failure {"errCode",
						// "msg"}, so it can tell the outcomes apart by which keys are present.
						map.put("token", data.toString());

						final JSONObject jObject = new JSONObject(map);

						// The Lua call is posted to the GL thread, and the function is released
						// right after it. Each callback id therefore serves exactly one result,
						// whether success or failure.
						mContext.runOnGLThread(new Runnable() {

							@Override
							public void run() {
								Cocos2dxLuaJavaBridge
										.callLuaFunctionWithString(
												luaFunctionId,
												jObject.toString());
								Cocos2dxLuaJavaBridge
										.releaseLuaFunction(luaFunctionId);
							}
						});
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
						Log.d("TPush", "xgsdk registerPush 注册失败，错误码："
								+ errCode + ",错误信息：" + msg);

						Map<String, String> map = new HashMap<String, String>();
						map.put("errCode", errCode + "");
						map.put("msg", msg);

						final JSONObject jObject = new JSONObject(map);

						mContext.runOnGLThread(new Runnable() {

							@Override
							public void run() {
								Cocos2dxLuaJavaBridge
										.callLuaFunctionWithString(
												luaFunctionId,
												jObject.toString());
								Cocos2dxLuaJavaBridge
										.releaseLuaFunction(luaFunctionId);
							}
						});
					}
				});
			}
		});
	}

	// ------------------设备和账号关系接口---------------------- //
	public static void registerTicketPush(HashMap<String, String> paraMap) {

		String account = paraMap.get("account");
		String ticket = paraMap.get("ticket");
		// "callback" and "ticketType" must both parse as integers; "account", "ticket" and "qua"
		// are passed through as given, including when null.
		final int luaFunctionId = Integer.parseInt(paraMap.get("callback"));
		int ticketType = Integer.parseInt(paraMap.get("ticketType"));
		String qua = paraMap.get("qua");

		// Unlike registerPush, this runs on the calling thread and does not enable other channels
		// first.
		XGPushManager.registerPush(mContext, account, ticket, ticketType, qua,
				new XGIOperateCallback() {

					@Override
					public void onSuccess(Object data, int flag) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("flag", flag + "");
						map.put("token", data.toString());

						Log.i("TOKENIS", "registerPush token:"
								+ data.toString());
						final JSONObject jObject = new JSONObject(map);
						mContext.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
										luaFunctionId, jObject.toString());
								Cocos2dxLuaJavaBridge
										.releaseLuaFunction(luaFunctionId);
							}
						});
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("errCode", errCode + "");
						map.put("msg", msg);

						final JSONObject jObject = new JSONObject(map);
						mContext.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
										luaFunctionId, jObject.toString());
								Cocos2dxLuaJavaBridge
										.releaseLuaFunction(luaFunctionId);
							}
						});
					}
				});
	}

	public static void bindAccount(HashMap<String, String> paraMap) {

		String account = paraMap.get("account");
		final int luaFunctionId = Integer.parseInt(paraMap.get("callback"));
		Log.i("AccountIs", "xgsdk account=" + account);

		XGPushManager.bindAccount(mContext, account,
				new XGIOperateCallback() {

					@Override
					public void onSuccess(Object data, int flag) {
						Log.i("AccountIs", "xgsdk bindAccount 成功");

						Map<String, String> map = new HashMap<String, String>();
						map.put("flag", flag + "");
						// The success payload carries a fixed "1" in "token" instead of the SDK's
						// data, so Lua gets the same shape as a registration but without a real
						// token.
						map.put("token", "1");

						final JSONObject jObject = new JSONObject(map);
						mContext.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
										luaFunctionId, jObject.toString());
								Cocos2dxLuaJavaBridge
										.releaseLuaFunction(luaFunctionId);
							}
						});
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
						Log.i("AccountIs", "xgsdk bindAccount 失败");

						Map<String, String> map = new HashMap<String, String>();
						map.put("errCode", errCode + "");
						map.put("msg", msg);

						final JSONObject jObject = new JSONObject(map);
						mContext.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
										luaFunctionId, jObject.toString());
								Cocos2dxLuaJavaBridge
										.releaseLuaFunction(luaFunctionId);
							}
						});
					}
				});
	}

	public static void appendAccount(HashMap<String, String> paraMap) {
		String account = paraMap.get("account"); // 需要追加的account
		final int luaFunctionId = Integer.parseInt(paraMap.get("callback"));

		XGPushManager.appendAccount(mContext, account,
				new XGIOperateCallback() {

					@Override
					public void onSuccess(Object data, int flag) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("flag", flag + "");
						// Unlike bindAccount and delAccount, appendAccount forwards the SDK's data
						// as the token.
						map.put("token", data.toString());

						final JSONObject jObject = new JSONObject(map);
						mContext.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
										luaFunctionId, jObject.toString());
								Cocos2dxLuaJavaBridge
										.releaseLuaFunction(luaFunctionId);
							}
						});
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("errCode", errCode + "");
						map.put("msg", msg);

						final JSONObject jObject = new JSONObject(map);
						mContext.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
										luaFunctionId, jObject.toString());
								Cocos2dxLuaJavaBridge
										.releaseLuaFunction(luaFunctionId);
							}
						});
					}
				});
	}

	public static void delAccount(HashMap<String, String> paraMap) {

		String account = paraMap.get("account");
		final int luaFunctionId = Integer.parseInt(paraMap.get("callback"));
		XGPushManager.delAccount(mContext, account,
				new XGIOperateCallback() {

					@Override
					public void onSuccess(Object data, int flag) {

						Map<String, String> map = new HashMap<String, String>();
						map.put("flag", flag + "");
						// This uses the same fixed "1" token as bindAccount.
						map.put("token", "1");

						final JSONObject jObject = new JSONObject(map);
						mContext.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
										luaFunctionId, jObject.toString());
								Cocos2dxLuaJavaBridge
										.releaseLuaFunction(luaFunctionId);
							}
						});
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("errCode", errCode + "");
						map.put("msg", msg);

						final JSONObject jObject = new JSONObject(map);
						mContext.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
										luaFunctionId, jObject.toString());
								Cocos2dxLuaJavaBridge
										.releaseLuaFunction(luaFunctionId);
							}
						});
					}

				});
	}

	public static void unregisterPush() {
		XGPushManager.unregisterPush(mContext);
	}

	public static void setTag(HashMap<String, String> paraMap) {
		String tag = paraMap.get("arg");
		XGPushManager.setTag(mContext, tag);
	}

	public static void deleteTag(HashMap<String, String> paraMap) {
		String tag = paraMap.get("arg");
		XGPushManager.deleteTag(mContext, tag);
	}

	/**
	 * 设置标签
	 *
	 * @param paraMap
	 *            "arg"：标签，多个标签用逗号分隔
	 */
	public static void setTags(HashMap<String, String> paraMap) {
		String tags = paraMap.get("arg");
		// Splits on commas and collapses duplicates, so "a,b,a" uploads {a, b}; spaces around the
		// commas are kept as part of each tag.
		String[] tagArray = tags.split(",");

		Set<String> setToUpload = new HashSet<String>(Arrays.asList(tagArray));
		// The timestamp suffix makes each operation name different, even when the same tags are
		// sent twice in a row.
		String operationName = "setTags:" + tags + System.currentTimeMillis();
		XGPushManager.setTags(mContext, operationName, setToUpload);
	}

	/**
	 * 删除标签
	 *
	 * @param paraMap
	 *            "arg"：标签，多个标签用逗号分隔
	 */
	public static void deleteTags(HashMap<String, String> paraMap) {

		String tags = paraMap.get("arg");
		String[] tagArray = tags.split(",");

		Set<String> setToUpload = new HashSet<String>(Arrays.asList(tagArray));
		// As in setTags, the tag set is deduplicated and the operation name is made unique by the
		// current time.
		String operationName = "deleteTags:" + tags + System.currentTimeMillis();
		XGPushManager.deleteTags(mContext, operationName, setToUpload);
	}

	/**
	 * 清空标签
	 */
	public static void cleanTags() {

		// The name contains no tags, so the timestamp alone tells repeated clear operations apart.
		String operationName = "cleanTags:" + System.currentTimeMillis();
		XGPushManager.cleanTags(mContext, operationName);
	}

	/**
	 * 追加标签
	 *
	 * @param paraMap
	 *            "arg"：标签，多个标签用逗号分隔
	 */
	public static void addTags(HashMap<String, String> paraMap) {
		String tags = paraMap.get("arg");
		String[] tagArray = tags.split(",");

		Set<String> setToUpload = new HashSet<String>(Arrays.asList(tagArray));
		String operationName = "addTags:" + tags + System.currentTimeMillis();
		XGPushManager.addTags(mContext, operationName, setToUpload);
	}

	public static boolean isNotificationOpened() {
		return XGPushManager.isNotificationOpened(mContext);
	}

	public static void queryTokenTags(HashMap<String, String> paraMap) {
		String accessId = paraMap.get("accessId");
		String accessKey = paraMap.get("secretKey");
		final int luaFunctionId = Integer.parseInt(paraMap.get("callback"));

		// accessId is parsed with Integer.parseInt here, unlike the long that setAccessId parses,
		// so it must fit in an int.
		XingeApp xingeApp = new XingeApp(Integer.parseInt(accessId), accessKey);
		// The token is fetched only while the cache is null; if getToken returns null, the next
		// call fetches it again.
		if (mToken == null) {
			mToken = getToken();
		}
		try {
			final JSONObject json = xingeApp.queryTokenTags(mToken);
			// Only a successful query reaches Lua; on a JSONException the trace is printed and the
			// Lua function is neither called nor released.
			mContext.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
							luaFunctionId, json.toString());
					Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void onActivityStarted(Activity activity) {
		XGPushClickedResult click = XGPushManager.onActivityStarted(activity);
		Log.d("TPush", "onResumeXGPushClickedResult:" + click);
		// A non-null result means the activity was opened by clicking a push notification.
		if (click != null) {// 判断是否来自信鸽的打开方式
			Log.d("TPush", "onResumeXGPushClickedResult-====>:"
					+ click.toString());

			// Builds the query from the click fields in the order msgId, title, content,
			// customContent, joined with "&", and passes the finished string to PCCommHelper.
			String schemeUrl = "xgsdk://xgsdk?from=xgsdk&";
			schemeUrl += "msgId=" + click.getMsgId() + "&";
			schemeUrl += "title=" + click.getTitle() + "&";
			schemeUrl += "content=" + click.getContent() + "&";
			schemeUrl += "customContent=" + click.getCustomContent();
			PCCommHelper.setSchemeUrl(schemeUrl);
		}
	}

	public static void onActivityStoped(Activity activity) {
		XGPushManager.onActivityStoped(activity);
	}

	// -----------------本地通知-----------------------
	public static int registerLocalNotification(HashMap<String, String> paraMap) {
		// Each field falls back to a default when its key is absent: type 1, title and content
		// "nil", today's date as yyyyMMdd, and hour and minute "10". A map holding only "title"
		// therefore schedules the notification for 10:10 today.
		XGLocalMessage msg = new XGLocalMessage();
		/** 本地通知类型，默认1 */
		String type = paraMap.get("type") != null ? paraMap.get("type") : "1";
		/** 通知标题 */
		String title = paraMap.get("title") != null ? paraMap.get("title")
				: "nil";
		/** 通知内容 */
		String content = paraMap.get("content") != null ? paraMap
				.get("content") : "nil";
		/** 日期(非required) */
		String date = paraMap.get("date") != null ? paraMap.get("date")
				: new SimpleDateFormat("yyyyMMdd").format(new Date());
		/** 时，xx(非required) */
		String hour = paraMap.get("hour") != null ? paraMap.get("hour") : "10";
		/** 分，xx(非required) */
		String min = paraMap.get("min") != null ? paraMap.get("min") : "10";

		Log.d("sdk", "addLocalNotification=" + date + ":" + hour + ":" + min);
		// type must parse as an int, while hour and min are passed on as strings.
		msg.setType(Integer.parseInt(type));
		msg.setTitle(title);
		msg.setContent(content);
		msg.setDate(date);
		msg.setHour(hour);
		msg.setMin(min);
		String packageDownloadUrl = paraMap.get("packageDownloadUrl");
		if (packageDownloadUrl != null) {
			msg.setPackageDownloadUrl(packageDownloadUrl);
		}

		String openPackageName = paraMap.get("openPackageName");
		if (openPackageName != null) {
			msg.setPackageName(openPackageName);
		}

		// actionType is applied before openUrl, so a present "openUrl" overrides it: with
		// actionType "1" plus an openUrl, the stored action type ends up as 2.
		String actionType = paraMap.get("actionType");
		if (actionType != null) {
			msg.setAction_type(Integer.parseInt(actionType));
		}

		String openUrl = paraMap.get("openUrl");
		if (openUrl != null) {
			msg.setUrl(openUrl);
			msg.setAction_type(2);
		}

		XGPushManager.addLocalNotification(mContext, msg);
		// The id is read from msg after addLocalNotification has been called.
		return msg.getNotificationId();
	}

	public static void clearLocalNotifications(HashMap<String, String> paraMap) {
		// The map is ignored; every local notification is cleared.
		XGPushManager.clearLocalNotifications(mContext);
	}

	public static void cancelNotifaction(HashMap<String, String> paraMap) {
		// "msgid" must be present and numeric, or Integer.parseInt throws.
		int notificationId = Integer.parseInt(paraMap.get("msgid"));
		XGPushManager.cancelNotifaction(mContext, notificationId);
	}

	public static boolean isLocalPushBySubThread() {
		// Returns the value last set by registerPush, or false if it was never set.
		return mIsLocalPushBySubThread;
	}

}
