/*
 * Connects a game activity to the Brasaria_Entry account and payment SDK, the BasicSDK device
 * library and several Android system services. initSDK must run first. It creates the singleton
 * _instance that holds the AppActivity and installs the callbacker gcb, which hands each (code,
 * data) result to PCCommHelper.sdkCallLua on the GL thread. It then starts the SDK with the shared
 * login listener, registers the spreads listener and caches the enabled-interface JSON. Most
 * static entry points take a HashMap of string parameters, post their work with runOnUiThread and
 * return VOID at once; results arrive later through gcb.finish. Static flags keep state between
 * calls: focus listening, the PC tag, overtime settings, screenshot registration and Lua init.
 */
package com.sdk.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.meldelix.basic.core.BasicSDK;
import com.meldelix.basic.interfaces.BasicSDKPermissionListener;
import com.meldelix.basic.interfaces.BasicSDKReportListener;
import com.meldelix.basic.interfaces.BasicSDKScreenshotListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Pattern;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.utils.PCCommHelper;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_PushCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.servicecode.entry.Brasaria_ServiceCode_Entry;

public class SDKUtils {
	/**
	 * Holds the last payload from an "OpenInstall_InviteData" spreads callback, and getInviteData
	 * returns it unchanged. It becomes null when that callback delivers null.
	 */
	private static String inviteData = "";
	private static final String EMPTY = "";
	/**
	 * Payload for results that carry no data, such as share results, pre-registration failures and
	 * the back-key event.
	 */
	private static final String emptyJson = "{}";
    /**
     * Returned by entry points that do their work later on another thread or have no result to
     * give back.
     */
    static final String VOID = "VOID";
	/**
	 * Set by listenerFocusChange. While false, onWindowFocusChanged sends nothing.
	 */
	private static boolean isListenerFocus = false;
	/**
	 * Set by setListenerEditBoxFocus. While false, onEditBoxFoucsChange returns at once.
	 */
	private static boolean isListenerEditBoxFocus = false;
	private static boolean hasLuaInit = false; // lua初始化完成标志
	/**
	 * An empty value means there is no override. setAndroidOnPCTag stores it: "1" makes
	 * isAndroidOnPC return true, and any other non-empty value makes it return false.
	 */
	private static String androidOnPCTag = "";
	/**
	 * setResumeOvertimeData can turn this on but never back off, so once true it stays true for
	 * the life of the process.
	 */
	private static boolean isHandleOvertime = false;
	/**
	 * Milliseconds, 3000 by default. setResumeOvertimeData replaces it, and the static getter
	 * exposes it.
	 */
	private static int maxOvertimeMSec = 3000;
	// 跟lua通信的接口
	private static SDKCallbacker gcb;

	/**
	 * Stored by setApplication and read by onApplicationCreate, so setApplication has to be called
	 * first or BasicSDK receives null.
	 */
	private static Application application = null;

	// Ourpalm平台基础回调
	private static Brasaria_CallBackListener brasaria_callBackListener = new Brasaria_CallBackListener() {
		// Each callback in this listener calls gcb.finish, and initSDK sets gcb before it hands
		// the listener to Brasaria_Init. Callbacks arrive on whatever thread the SDK uses; gcb
		// moves the result onto the GL thread.
		@Override
		public void Brasaria_LogoutSuccess() {
			gcb.finish(SDKCallbacker.SDK_LOGOUT_SUCCESS, "");
		}

		@Override
		public void Brasaria_LogoutFail(int code) {
			// The failure code is dropped, and Lua receives empty data.
			gcb.finish(SDKCallbacker.SDK_LOGOUT_FAIL, "");
		}

		@Override
		public void Brasaria_LoginSuccess(String tokenId, String loginResult) {
			// Builds the Lua payload by adding the tokenId key and value on top of loginResult,
			// which is passed as the base argument. Other calls in this class pass a previously
			// built parameter string or null in that position.
			String param = PCCommHelper.buildLuaJsonPrams("tokenId", tokenId, loginResult);
			gcb.finish(SDKCallbacker.SDK_LOGIN_SUCCESS, param);
		}

		@Override
		public void Brasaria_LoginFail(int code) {
			// Among this listener's failure callbacks, only login failure forwards its numeric
			// code, as decimal text: code 3 arrives as "3".
			gcb.finish(SDKCallbacker.SDK_LOGIN_FAIL, "" + code);
		}

		@Override
		public void Brasaria_InitSuccess() {
			gcb.finish(SDKCallbacker.SDK_INIT_SUCCESS, "");
		}

		@Override
		public void Brasaria_InitFail(int code) {
			gcb.finish(SDKCallbacker.SDK_INIT_FAIL, "");
		}

		@Override
		public void Brasaria_ExitGame() {
			// Finishes the singleton's activity. No result goes to gcb, so Lua is not told about
			// the exit.
			getInstance().activity.finish();
		}

		@Override
		public void Brasaria_SwitchingAccount(boolean isSuccess, String tokenId, String loginResult) {
			String param = PCCommHelper.buildLuaJsonPrams("tokenId", tokenId, loginResult);
			// param is built in both cases, but the failure branch sends empty data and ignores
			// it.
			if (isSuccess) {
				gcb.finish(SDKCallbacker.SDK_SWITCH_USER_SUCCESS, param);
			} else {
				gcb.finish(SDKCallbacker.SDK_SWITCH_USER_FAIL, "");
			}
		}

		public void Brasaria_PayInventorySuccess(String result, String data) {}
	};
    
	/**
	 * Replaces the single global callbacker. Every asynchronous result in this class goes through
	 * whatever is stored here.
	 */
	public static void setCallbacker(SDKCallbacker cb) {
		gcb = cb;
	}
    /**
     * Makes repeat calls to registerScreenshotNotification do nothing until
     * unRegisterScreenshotNotification clears it.
     */
    private static boolean isRegisterScreenshotNotification = false;
	/**
	 * Assigned only by initSDK and null before that. Every method that reads _instance.activity or
	 * getInstance().activity depends on initSDK having run.
	 */
	public static SDKUtils _instance;
	public static SDKUtils getInstance() { return _instance; }

	/**
	 * Read-only view of the flag that setResumeOvertimeData can enable.
	 */
	public static boolean isHandleOvertime() { return isHandleOvertime; }
	public static int getMaxOvertimeMSec() { return maxOvertimeMSec; }

	/**
	 * The game activity. It supplies the UI thread, the GL thread, the context and the GL surface
	 * view used by the methods below.
	 */
	public AppActivity activity = null;
	/**
	 * Parsed once in initSDK. If the SDK string is not valid JSON, it stays null and every
	 * isSupport check returns false.
	 */
	public JSONObject enableJson = null;
	////////////////////////////////////////  流星SDK接口调用 ////////////////////////////////////

	public static void initSDK(final AppActivity act) {
		// The instance and its activity must exist before anything else, because the callbacker
		// and every SDK call below read _instance.activity.
		_instance = new SDKUtils();
		_instance.activity = act;

		setCallbacker(new SDKCallbacker() {
			public void finish(final int code, final String data) {
				// Moving the result onto the GL thread here means callers on the UI thread or on
				// SDK threads never have to switch threads before calling gcb.finish.
				_instance.activity.runOnGLThread(new Runnable() {
					public void run() { PCCommHelper.sdkCallLua(code, data); }
				});
			}
		});

		// 初始化Ourpalm平台
		Brasaria_Entry.getInstance(_instance.activity).Brasaria_Init("1", "1", null, brasaria_callBackListener);
		Brasaria_Entry.getInstance(_instance.activity).SetLogs(false);

		// Registered right after Brasaria_Init so that share, friend, pre-registration and offer
		// results have a receiver before any of those calls is made.
		initBrasariaSpreadsFunc();

		// The enabled-interface map is fetched once here, while getSupportedMethods fetches it
		// again on every call.
		String enable = Brasaria_Entry.getInstance(_instance.activity).Brasaria_GetEnableInterface();
		try {
			_instance.enableJson = new JSONObject(enable);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		initVoice(null);
	}

	/** 设置Ourpalm产品特性回调接口(初始化中,请直接调用) */
	public static void initBrasariaSpreadsFunc() {
		// 网络中转的数据处理回调 设置Ourpalm_Spreads方法可进行回调监听
		Brasaria_Entry.getInstance(_instance.activity).Brasaria_SetSpreadsCallBack(new Brasaria_SpreadsCallBack() {
			final Activity act = _instance.activity;

			@Override
			public void Brasaria_Spreads(String action, String... result) {

                // "0" (failed) and "2" (window closed) send 15, "1" (shared) sends 14. Any other value
                // sends nothing.
                if (action.equals("PhotoShare")) {
					// This branch and the others below read result[0] directly, so each action
					// expects the SDK to pass at least one result value.
					if (result[0].equals("0")) {
						// 好友动态分享失败
						gcb.finish(SDKCallbacker.SDK_SHARE_FAIL, emptyJson);
					} else if (result[0].equals("1")) {
						// 好友动态分享成功
						gcb.finish(SDKCallbacker.SDK_SHARE_SUCCESS, emptyJson);
					} else if (result[0].equals("2")) {
						// 关闭分享窗口
						gcb.finish(SDKCallbacker.SDK_SHARE_FAIL, emptyJson);
					}
				} else if (action.equals("Kakao_RegisteredFriends")) {
					// Kakao注册好友信息回调
					if (result[0] != null) {
						try {
							// 返回标准JSON字符串
							JSONObject ja = new JSONObject(result[0]);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else if (action.equals("Kakao_RecommendedInvitableFriends")) {
					// Kakao推荐这款游戏的好友列表回调
					if (result[0] != null) {
						try {
							// 返回标准JSON字符串
							JSONObject ja = new JSONObject(result[0]);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else if (action.equals("Kakao_GetFriends_After")) {
					// 根据上一次查询后返回的索引去获取额外的Kakao好友列表回调
					if (result[0] != null) {
						try {
							// 返回标准JSON字符串
							JSONObject ja = new JSONObject(result[0]);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else if (action.equals("Kakao_SendGameMessage")
						|| action.equals("Kakao_SendImageMessage")
						|| action.equals("Kakao_SendRecommendedInviteMessage")
						|| action.equals("Kakao_showMessageBlock")) {
					// 发送消息的回调
				} else if (action.equals("FB_GetFriendList")) {
					// FB获取好友列表的回调
					if (result[0] != null) {
						try {
							JSONObject ja = new JSONObject(result[0]);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else if (action.equals("FB_GetFriendList_next")) {
					// 根据上一次查询后返回的索引去获取下一页FB好友列表回调
				} else if (action.equals("FB_GetFriendList_previous")) {
					// 根据上一次查询后返回的索引去获取上一次的FB好友列表回调
				} else if (action.equals("Friend_Invitation")) {
					// FB好友邀请功能回调
				} else if (action.equals("FB_Logout")) {
					// FB退出操作回调
				} else if (action.equals("CheckGooglePreRegistrationCode")) {
					// 预约查询
					if (result[0].equals("0")) {
						// Both "0" and "1" count as success and are forwarded as the data string.
						// Any other value sends the failure code with "{}". For example, "1" sends
						// SUCCESS with data "1", and "2" sends FAIL with "{}".
						gcb.finish(SDKCallbacker.SDK_Google_CheckPreRegistration_SUCCESS, result[0]);
					} else if (result[0].equals("1")) {
						gcb.finish(SDKCallbacker.SDK_Google_CheckPreRegistration_SUCCESS, result[0]);
					} else {
						gcb.finish(SDKCallbacker.SDK_Google_CheckPreRegistration_FAIL, emptyJson);
					}
				} else if (action.equals("ConsumeGooglePreRegistrationCode")) {
					// 预约发放查询
					if (result[0].equals("0")) {
						// Same mapping as the check action: "0" or "1" are forwarded as success
						// data, and anything else sends failure with "{}".
						gcb.finish(SDKCallbacker.SDK_Google_ConsumePreRegistration_SUCCESS, result[0]);
					} else if (result[0].equals("1")) {
						gcb.finish(SDKCallbacker.SDK_Google_ConsumePreRegistration_SUCCESS, result[0]);
					} else {
						gcb.finish(SDKCallbacker.SDK_Google_ConsumePreRegistration_FAIL, emptyJson);
					}
				}
                else if (action.equals("OpenInstall_InviteData")){
                    // Cached before the null check, so getInviteData may later return null even
                    // though Lua received "{}" in this case.
                    inviteData = result[0];
                    if (result[0] != null) {
						gcb.finish(SDKCallbacker.SDK_SHARE_OPEN_INSTALL_SUCCESS, result[0]);
					} else {
						gcb.finish(SDKCallbacker.SDK_SHARE_OPEN_INSTALL_SUCCESS, emptyJson);
					}
                }
				else if (action.equals("CloseAccountWithUserInfo")) {
					// Forwards the SDK result string as it is, with no parsing.
					gcb.finish(SDKCallbacker.SDK_CLEAR_ACCOUNT_SUCCESS, result[0]);
				}
				else if (action.equals("ShowInAppOfferMessages")) {
					try {
						// Expects a JSON object with string fields status, code and desc. A parse
						// error or a missing field falls into the empty catch below, and then
						// nothing reaches Lua.
						JSONObject offerResult = new JSONObject(result[0]);
						String status = offerResult.getString("status");
						String code = offerResult.getString("code");
						String desc = offerResult.getString("desc");
						// Starts a fresh payload with code, then layers desc on top of it, so Lua
						// receives both keys in one string.
						String param = PCCommHelper.buildLuaJsonPrams("code", code, null);
						param = PCCommHelper.buildLuaJsonPrams("desc", desc, param);
						// Only status "1" counts as success. For example, status "0" with code
						// "E1" sends DISCOUNT_FAIL carrying code E1 and the desc text.
						if (status.equals("1")) {
							gcb.finish(SDKCallbacker.SDK_GOOGLEPC_PAY_DISCOUNT_SUCCESS, param);
						}
						else {
							gcb.finish(SDKCallbacker.SDK_GOOGLEPC_PAY_DISCOUNT_FAIL, param);
						}
					} catch (Exception e) {
					}
				}

			}
		});
	}


	/**
	 * The push token is only shown as a toast and never sent to gcb. If the JSON has no pushtoken
	 * field, the exception is printed and the toast shows null.
	 */
	public static void getPushToken(){
		_instance.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Brasaria_Entry.getInstance(_instance.activity).Brasaria_GetPushToken(new Brasaria_PushCallBack() {
					
					@Override
					public void Success(String result) {
						String pushtoken = null;
						try {
							pushtoken = new JSONObject(result).getString("pushtoken");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Toast.makeText(_instance.activity	, "推送token: " + pushtoken, Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void Fail(String result) {
						Toast.makeText(_instance.activity, "推送获取失败 ", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});

	}

	/**
	 * Returns before the login finishes. The outcome reaches Lua through Brasaria_LoginSuccess or
	 * Brasaria_LoginFail on the shared listener.
	 */
	public static void login() {
		_instance.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Brasaria_Entry.getInstance(_instance.activity).Brasaria_Login();
			}
		});
	}

	/**
	 * The outcome arrives through Brasaria_LogoutSuccess or Brasaria_LogoutFail.
	 */
	public static void logout() {
		_instance.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Brasaria_Entry.getInstance(_instance.activity).Brasaria_Logout();
			}
		});
	}

	/**
	 * The outcome arrives through Brasaria_SwitchingAccount, which picks the success or failure
	 * code from its boolean.
	 */
	public static void switchAccount() {
		_instance.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Brasaria_Entry.getInstance(_instance.activity).Brasaria_SwitchAccount();
			}
		});
	}

	public static void showAccountCenter() {
		_instance.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Brasaria_Entry.getInstance(_instance.activity).Brasaria_GoCenter();
			}
		});
	}

	public static void serviceQuestion() {
		_instance.activity.runOnUiThread(new Runnable() {
			public void run() {
				Brasaria_OpService_Entry.getInstance().EnterServiceQuestion();
			}
		});
	}

	/**
	 * Expects all seven keys. type must hold an integer, or Integer.parseInt throws
	 * NumberFormatException on the UI thread. The SDK call orders the arguments as server name
	 * before id and role name before id, which differs from the order read here.
	 */
	public static void submitExtraData(final HashMap<String,String> params) {
		_instance.activity.runOnUiThread(new Runnable() {
			public void run() {
				String type = params.get("type");
				String roleId = params.get("roleId");
				String roleName = params.get("roleName");
				String roleLevel = params.get("roleLevel");
				String serverId = params.get("serverId");
				String serverName = params.get("serverName");
				String vipLevel = params.get("vipLevel");
				Brasaria_Entry.getInstance(_instance.activity).Brasaria_SetGameInfo(Integer.parseInt(type), serverName, serverId, roleName, roleId, roleLevel, vipLevel);
			}
		});
	}

    public static void sendAnalyticsInfoLog(final HashMap<String,String> params) {
        _instance.activity.runOnUiThread(new Runnable() {
            public void run() {
                String logKey = params.get("logKey");
                String jsonStr = params.get("jsonStr");

                try {
                    // Copies every top-level key into a map, with each value converted to text by
                    // getString: a number 5 becomes "5" and a nested object becomes its JSON text.
                    JSONObject logJson = new JSONObject(jsonStr);
                    HashMap<String, Object> jsonMap = new HashMap<String, Object>();
                    Iterator<String> iter = logJson.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        jsonMap.put(key, logJson.getString(key));
                    }
                    Brasaria_Entry.getInstance(_instance.activity).Brasaria_SendAnalyticsInfoLog(logKey, jsonMap);
                }
                catch (JSONException e) {
                    // If jsonStr is not valid JSON, the SDK call is skipped and only both inputs
                    // are printed.
                    System.out.println("sendAnalyticsInfoLog logKey+"+logKey);
                    System.out.println("sendAnalyticsInfoLog jsonStr+"+jsonStr);
                    e.printStackTrace();
                }

            }
        });
    }

	/**
	 * Same JSON-to-string-map conversion as sendAnalyticsInfoLog, but it also passes logID and
	 * sends to Brasaria_SendGameInfoLog. A parse failure is only printed.
	 */
	public static void clientLog(final HashMap<String,String> params) {
        _instance.activity.runOnUiThread(new Runnable() {
            public void run() {
                String logID = params.get("logID");
                String logKey = params.get("logKey");
                String jsonStr = params.get("jsonStr");

                try {
                    JSONObject logJson = new JSONObject(jsonStr);
                    HashMap<String, Object> jsonMap = new HashMap<String, Object>();
                    Iterator<String> iter = logJson.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        jsonMap.put(key, logJson.getString(key));
                    }
                    Brasaria_Entry.getInstance(_instance.activity).Brasaria_SendGameInfoLog(logID,logKey, jsonMap);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
	}

	// 判断是否为兼容模式下的arc环境
	public static boolean isArcByChromiumDevice() {
		// Each of these checks asks PackageManager whether one named system feature is present.
		return getInstance().activity.getApplicationContext().getPackageManager().hasSystemFeature("org.chromium.arc.device_management");
	}

	public static boolean isArcByChromium() {
		return getInstance().activity.getApplicationContext().getPackageManager().hasSystemFeature("org.chromium.arc");
	}

	public static boolean isArcByFeaturePC() {
		return getInstance().activity.getApplicationContext().getPackageManager().hasSystemFeature("android.hardware.type.pc");
	}

	public static boolean isArcByCheets(){
		// matches needs the whole device name to fit: "eve_cheets" and "cheets_x" pass, but a
		// plain "cheets" does not, because each side needs at least one character.
		return android.os.Build.DEVICE != null && android.os.Build.DEVICE.matches(".+_cheets|cheets_.+");
	}

	public static boolean isAoPC() {
		// Separate check. isAndroidOnPC consults neither this feature nor isArcByCheets.
		return getInstance().activity.getApplicationContext().getPackageManager().hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE");
	}

	// 通过lua传递的数据来确定是否在arc环境中，是为了兼容部分对arc判断不准的情况
	public static void setAndroidOnPCTag(HashMap<String,String> params) {
		// A missing tag leaves the previous override in place, and an empty tag clears it so that
		// the feature checks decide again.
		String tag = params.get("tag");
		if (tag != null) {
			androidOnPCTag = tag;
		}
	}

	// 如果传递了有效的标记值，则以标记值为准；否则，走内部判断
	public static Boolean isAndroidOnPC() {
		// The override wins over detection: tag "0" gives false even on a device that reports one
		// of the features.
		if (!androidOnPCTag.isEmpty()) {
			return androidOnPCTag.equals("1");
		}

		// Any one of the three features is enough to count as PC.
		return (isArcByChromiumDevice() || isArcByChromium() || isArcByFeaturePC());
	}

	// 是否需要检查沙盒存储权限
	public static String isNotNeedCheckStoragePermission() {
		// Returned as a string flag, "1" on PC and "0" otherwise.
		return isAndroidOnPC() ? "1" : "0";
	}

	public static boolean checkAndroidNotBelowRVC() {
		// On PC this returns true whatever the API level, so getShareContentPath always takes the
		// app-specific directory branch there.
		if (isNotNeedCheckStoragePermission().equals("1")) {
			return true;
		}

		// 判断是否为R平台或以上版本
		return Build.VERSION.SDK_INT>=Build.VERSION_CODES.R;
	}

	public static String getShareContentPath() {
		if (checkAndroidNotBelowRVC()) {
			// The app-specific external directory with shareData/ appended. mkdir creates only
			// this last level.
			String filePath = getInstance().activity.getApplicationContext().getExternalFilesDir(null) + "/shareData/";
			System.out.println("getShareContentPath filePath="+filePath);
			File file = new File(filePath);
			// 如果文件夹不存在则自动创建文件夹
			if(!file.exists()) {
				System.out.println("filePath mkdir");
				file.mkdir();
			}

			return filePath;
		} else {
			// Below API R and not on PC, callers receive an empty string and have to handle it.
			return "";
		}
	}

	/**
	 * type must be present and numeric, or parsing throws. 1 shares text, 2 shares the image path,
	 * 3 shares title, text and url, and any other number does nothing. Image share results come
	 * back through the PhotoShare branch of the spreads callback.
	 */
	public static void share(final HashMap<String,String> params) {
		_instance.activity.runOnUiThread(new Runnable() {
			public void run() {
				String imagePath = params.get("image_url");
				if (imagePath != null && !imagePath.equals("")) {
					String[] cmd = {"chmod", "777", imagePath};
					ProcessBuilder pb = new ProcessBuilder(cmd);
					try {
						pb.start();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				// type:1文本分享,2图片,3富媒体
				String type = params.get("type");
				int shareType = Integer.parseInt(type);
				if (shareType == 1) {
					// 文本分享
					String text = params.get("text");
					if (text != null && !text.equals("")) {
						// Calls from share go through Brasaria_Entry_Model.mActivity rather than
						// _instance.activity.
						Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("share", text);
					}
				} else if (shareType == 2) {
					// 图片分享
					if (imagePath != null && !imagePath.equals("")) {
						Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("PhotoShare", imagePath);
					}
				} else if (shareType == 3) {
					// 富媒体分享
					String text = params.get("text");
					String url = params.get("url");
					String title = params.get("title");
					Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("share", title, text, url);
				}
			}
		}); 
	}

	/**
	 * Same type dispatch as share, but it uses the Android share chooser, and no result is ever
	 * reported to gcb.
	 */
	public static void nativeShare(final HashMap<String,String> params) {
		_instance.activity.runOnUiThread(new Runnable() {
			public void run() {
				String imagePath = params.get("image_url");
				if (imagePath != null && !imagePath.equals("")) {
					String[] cmd = {"chmod", "777", imagePath};
					ProcessBuilder pb = new ProcessBuilder(cmd);
					try {
						pb.start();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// type:1文本分享,2图片,3富媒体
				String type = params.get("type");
				int shareType = Integer.parseInt(type);
				if (shareType == 1) {
					// 文本分享
					String text = params.get("text");
					if (text != null && !text.equals("")) {
						Intent share_intent = new Intent();
						share_intent.setAction(Intent.ACTION_SEND);
						share_intent.putExtra(Intent.EXTRA_TEXT, text);// 分享的内容
						share_intent.setType("text/plain");// 分享发送的数据类型
						Intent intent = Intent.createChooser(share_intent, "分享到：");// 目标应用选择对话框的标题
						_instance.activity.startActivity(intent);
					}
				} else if (shareType == 2) {
					// 图片分享
					if (imagePath != null && !imagePath.equals("")) {
						Intent share_intent = new Intent();
						share_intent.setAction(Intent.ACTION_SEND);
						// Wraps the file through FileProvider with authority packageName +
						// ".fileprovider". getUriForFile throws IllegalArgumentException if the
						// file lies outside the paths that provider exposes.
						share_intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(_instance.activity,
								_instance.activity.getPackageName() + ".fileprovider", new File(imagePath)));
						// Without this read grant, the receiving app could not open the content
						// URI.
						share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						share_intent.setType("image/jpeg");
						Intent intent = Intent.createChooser(share_intent, "分享到：");// 目标应用选择对话框的标题
						_instance.activity.startActivity(intent);
					}
				} else if (shareType == 3) {
					// 富媒体分享
					String text = params.get("text");
					String url = params.get("url");
					String title = params.get("title");
					Intent share_intent = new Intent();
					share_intent.setAction(Intent.ACTION_SEND);
					// Text and url are joined with a newline. If either is missing, the literal
					// text null appears in the message.
					share_intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + url);// 分享的内容
					share_intent.setType("text/plain");// 分享发送的数据类型
					Intent intent = Intent.createChooser(share_intent, "分享到：");// 目标应用选择对话框的标题
					_instance.activity.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Reads ten string parameters and passes them in fixed order, with the two role levels after
	 * the callback. The order and payment outcomes come back through the anonymous callback below.
	 */
	public static void pay(final HashMap<String, String> params) {
		_instance.activity.runOnUiThread(new Runnable() {
			public void run() {
				String pid = params.get("propId");
				String cash = params.get("chargeCash");
				String currency = params.get("currencyType");
				String pname = params.get("propName");
				String pnum = params.get("propCount");
				String desc = params.get("propDes");
				String gurl = params.get("Gameurl");
				String ep = params.get("ExtendParams");
				String rolelv = params.get("rolelv");
				String roleviplv = params.get("roleviplv");
				Brasaria_Entry.getInstance(_instance.activity).Brasaria_Pay(pid, cash, currency, pname, pnum, desc, gurl, ep,
						new Brasaria_PaymentCallBack() {
							@Override
							public void Brasaria_OrderSuccess(int code, String ssid, String pbid) {
								// Builds a nested payload: ssid first, then pbid on top of it,
								// then code on top of that. A code of 0 is sent as "0".
								String extParam = PCCommHelper.buildLuaJsonPrams("pbid", pbid,
										PCCommHelper.buildLuaJsonPrams("ssid", ssid, null));

								String param = PCCommHelper.buildLuaJsonPrams("code", "" + code, extParam);
								// Order success and payment success both send SDK_CHARGE_SUCCESS
								// with the same payload shape, so Lua can tell them apart only by
								// the code value.
								gcb.finish(SDKCallbacker.SDK_CHARGE_SUCCESS, param);
							}

							@Override
							public void Brasaria_PaymentSuccess(int code, String ssid, String pbid) {
								String extParam = PCCommHelper.buildLuaJsonPrams("pbid", pbid,
										PCCommHelper.buildLuaJsonPrams("ssid", ssid, null));
								String param = PCCommHelper.buildLuaJsonPrams("code", "" + code, extParam);
								gcb.finish(SDKCallbacker.SDK_CHARGE_SUCCESS, param);
							}

							@Override
							public void Brasaria_PaymentFail(int code, String ssid, String pbid) {
								String extParam = PCCommHelper.buildLuaJsonPrams("pbid", pbid,
										PCCommHelper.buildLuaJsonPrams("ssid", ssid, null));
								String param = PCCommHelper.buildLuaJsonPrams("code", "" + code, extParam);
								gcb.finish(SDKCallbacker.SDK_CHARGE_FAIL, param);
							}
						}, rolelv, roleviplv);
			}
		});
	}

	// 打开指定的腾讯社区指定的页面
	public static void openTencentPage(HashMap<String, String> params) {
		// Passes the page value straight in as the spreads action name. Unlike most calls here, it
		// runs on the caller's thread.
		String pageName = params.get("page");
		Brasaria_Entry.getInstance(_instance.activity).Brasaria_Channel_Spreads(pageName);
	}

	public static void getKakaoRegisteredFriends() {
		// Results come back through the matching Kakao_ branches of the spreads callback. These
		// calls run on the caller's thread.
		Brasaria_Entry.getInstance(_instance.activity).Brasaria_Channel_Spreads("Kakao_RegisteredFriends");
	}
	public static void getKakaoRecommendedInvitableFriends() {
		Brasaria_Entry.getInstance(_instance.activity).Brasaria_Channel_Spreads("Kakao_RecommendedInvitableFriends");
	}
	public static void getKakaoRecommendedInvitableAfterFriends() {
		Brasaria_Entry.getInstance(_instance.activity).Brasaria_Channel_Spreads("Kakao_GetFriends_After");
	}

	public static void sendKakaoShareMessage(String data) {
	}
	public static void sendKakaoShareImageMessage(String link_url, String image_url) {
	}
	public static void sendKakaoRecommendedInviteMessage(String data) {}

	public static void showKakaoMessageBlock(Boolean isShow) {
	}

	public static void unregisterKakaoUser() {}

	public static void getFBFriendList() {
		// The list result is handled in the FB_GetFriendList branch of the spreads callback.
		Brasaria_Entry.getInstance(_instance.activity).Brasaria_Channel_Spreads("FB_GetFriendList");
	}
	public static void getFBNextFriendList() {
		Brasaria_Entry.getInstance(_instance.activity).Brasaria_Channel_Spreads("FB_GetFriendList_next");
	}
	public static void getFBPreviousFriendList() {
		Brasaria_Entry.getInstance(_instance.activity).Brasaria_Channel_Spreads("FB_GetFriendList_previous");
	}
	public static void inviteFBFriend(String title, String msg, String imgsrc) {
		Brasaria_Entry.getInstance(_instance.activity).Brasaria_Channel_Spreads("Friend_Invitation", title, msg, imgsrc);
	}
	public static void logoutFBAccount() {
		Brasaria_Entry.getInstance(_instance.activity).Brasaria_Channel_Spreads("FB_Logout");
	}
	// FB传递数据
	public static String callFacebookFunc(HashMap<String,String> params) {
		// Friend_Invitation sends only title and msg, with no image argument unlike
		// inviteFBFriend. Any other non-empty name is forwarded with no arguments, and a null or
		// empty name does nothing.
		String funcName = params.get("funcName");
		Logger.info("callFacebookFunc funcName="+funcName);
		if (funcName != null && !funcName.equals("")) {
			if (funcName.equals("Friend_Invitation")) {
				String title = params.get("title");
				String msg = params.get("msg");
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads(funcName, title, msg);
			} else {
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads(funcName);
			}
		}
		
		return VOID;
	}

	public static String getSupportedMethods() {
		// Fetches the raw JSON from the SDK on every call, independent of the enableJson copy
		// cached at init.
		return Brasaria_Entry.getInstance(_instance.activity).Brasaria_GetEnableInterface();
	}

	/**
	 * Looks up arg in the cached map. The result is true only when the value is exactly "Enabled";
	 * a missing key throws JSONException, which is printed, and the method returns false.
	 */
	public static boolean isSupport(HashMap<String,String> params) {
		String support = params.get("arg");
		String result = "Enabled";
		if (getInstance().enableJson == null) {
			return false;
		}

		try {
			result = getInstance().enableJson.getString(support);
			return result.equals("Enabled");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Same rule as isSupport, applied to the fixed key UserCenter.
	 */
	public static boolean isSupportAccountCenter() {
		String result = "Enabled";
		if (getInstance().enableJson == null) {
			return false;
		}

		try {
			result = getInstance().enableJson.getString("UserCenter");
			return result.equals("Enabled");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Same rule as isSupport, applied to the fixed key Logout.
	 */
	public static boolean isSupportLogout() {
		String result = "Enabled";
		if (getInstance().enableJson == null) {
			return false;
		}

		try {
			result = getInstance().enableJson.getString("Logout");
			return result.equals("Enabled");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Same rule as isSupport, applied to the fixed key SwitchAccount.
	 */
	public static boolean isSupportSwitchAccount() {
		String result = "Enabled";
		if (getInstance().enableJson == null) {
			return false;
		}

		try {
			result = getInstance().enableJson.getString("SwitchAccount");
			return result.equals("Enabled");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	public static String getServiceId() {
		return Brasaria_Entry.getInstance(_instance.activity).getServiceId();
	}

	public static String getChannelId() {
		return Brasaria_Entry.getInstance(_instance.activity).getChannelId();
	}

	public static String getServiceCode() {
		return Brasaria_ServiceCode_Entry.getInstance(_instance.activity).Brasaria_getServiceCode("");
	}

	////////////////////////////////////////  流星SDK接口调用 ////////////////////////////////////

	public void appTouchDeviceBack() {
		// Instance method, called on _instance. It reports the back key to Lua with "{}" and
		// leaves any handling to the Lua side.
		gcb.finish(SDKCallbacker.SDK_GAME_TOUCH_DEVICE_BACK, emptyJson);
	}

	/**
	 * Only starts the SDK exit flow. The activity is finished later, in Brasaria_ExitGame.
	 */
	public static String showExitDialog(HashMap<String,String> params) {
		// Posts the SDK exit flow to the UI thread and returns VOID without waiting for it.
		_instance.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_instance.exit();
			}
		});
		return VOID;
	}

	public void exit() {
		Brasaria_Entry.getInstance(_instance.activity).Brasaria_ExitGame(true);
	}

	/**
	 * Instance accessor for the static flag that onLuaInitFinish sets.
	 */
	public boolean hasLuaInit() { return hasLuaInit; }

	/**
	 * These lifecycle forwarders must be called from the activity's matching callbacks so that the
	 * SDK sees each state change.
	 */
	public void onPause() {
		Brasaria_Entry.getInstance(activity).Brasaria_onPause();
	}

	public void onRestart() {
		Brasaria_Entry.getInstance(activity).Brasaria_onRestart();
	}

	public void onResume() {
		Brasaria_Entry.getInstance(activity).Brasaria_onResume();
	}

	public void onStart() {
		Brasaria_Entry.getInstance(activity).Brasaria_onStart();
	}

	public void onStop() {
		Brasaria_Entry.getInstance(activity).Brasaria_onStop();
	}

	public void onDestroy() {
		Brasaria_Entry.getInstance(activity).Brasaria_onDestroy();
		// After the SDK is destroyed, the process kills itself, so no static state here survives
		// into the next launch and initSDK runs again from scratch.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Brasaria_Entry.getInstance(activity).Brasaria_onActivityResult(requestCode, resultCode, data);
		// Every activity result goes to both SDKs in this order, whatever the request code.
		BasicSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		Brasaria_Entry.getInstance(activity).Brasaria_onConfigurationChanged(newConfig);
	}
	
	public void onNewIntent(Intent intent) {
		Brasaria_Entry.getInstance(activity).Brasaria_onNewIntent(intent);
	}
	
	public static void exitGame() {
		// Finishes the activity at once and skips the SDK exit flow that showExitDialog starts.
		getInstance().activity.finish();
	}

	public static void setApplication(Application app) {
		application = app;
	}

	public static void onApplicationCreate() {
		// Needs setApplication to have stored the Application first.
		BasicSDK.getInstance().initApplication(application);
	}

	public static String getDeviceID() {
		return BasicSDK.getInstance().getDeviceID();
	}

	public static String getDeviceInfo() {
		return BasicSDK.getInstance().getDeviceInfo();
	}

    public static void registerScreenshotNotification() {
		// Returns early while the flag is set. The flag itself is set inside the posted runnable,
		// on the UI thread.
		if (isRegisterScreenshotNotification == true) return;

		getInstance().activity.runOnUiThread(new Runnable() {
            public void run() {
				isRegisterScreenshotNotification = true;
				BasicSDK.getInstance().registerScreenshotNotification(getInstance().activity, new BasicSDKScreenshotListener() {
                    @Override
                    public void onShot(String imagePath) {
                        // The screenshot path is sent as the raw data string.
                        gcb.finish(SDKCallbacker.SDK_SCREENSHOT_SUCCESS, imagePath);
                    }
                }, 1);
            }
        });
    }

	public static void unRegisterScreenshotNotification() {
		getInstance().activity.runOnUiThread(new Runnable() {
			public void run() {
				isRegisterScreenshotNotification = false;
				// Unregisters by passing a null listener with mode 0 to the same registration
				// call.
				BasicSDK.getInstance().registerScreenshotNotification(getInstance().activity, null, 0);
			}
		});
	}

	// 检查存储相关的权限
	public static String checkStoragePermission(HashMap<String, String> params) {
		// When VersionHelper.isAndroid13Plus() is true, this checks READ_MEDIA_IMAGES; otherwise
		// it checks WRITE_EXTERNAL_STORAGE. The answer is "1" or "0".
		if (VersionHelper.isAndroid13Plus()) {
			boolean granted = BasicSDK.getInstance().checkIsAskPermission(getInstance().activity, "android.permission.READ_MEDIA_IMAGES");
			return granted? "1" : "0";
		}
		else {
			boolean granted = BasicSDK.getInstance().checkIsAskPermission(getInstance().activity, "android.permission.WRITE_EXTERNAL_STORAGE");
			return granted? "1" : "0";
		}
	}

	public static String requestStoragePermission(HashMap<String, String> params) {
		getInstance().activity.runOnUiThread(new Runnable() {
			public void run() {
				ArrayList<String> permissions = new ArrayList<String>();
				if (VersionHelper.isAndroid13Plus()) {
					permissions.add("android.permission.READ_MEDIA_IMAGES");
				}
				else {
					permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
				}

				// Maps the three listener results to three codes. Any other result value sends
				// nothing.
				BasicSDK.getInstance().requestPermission(getInstance().activity, permissions, new BasicSDKPermissionListener(){
					@Override
					public void finish(int result) {
						if (result == BasicSDKPermissionListener.PERMISSION_GRANTED){
							System.out.println("注册截屏监听消息");
							// Granting also starts a screenshot listener through
							// startScreenshotListener, which does not touch
							// isRegisterScreenshotNotification.
							BasicSDK.getInstance().startScreenshotListener(getInstance().activity, new BasicSDKScreenshotListener() {
								@Override
								public void onShot(String imagePath) {
									System.out.println("zygtest imagePath2="+imagePath);
									gcb.finish(SDKCallbacker.SDK_SCREENSHOT_SUCCESS, imagePath);
								}
							}, 1);

							// The accept code is sent only after the screenshot listener has been
							// started.
							gcb.finish(SDKCallbacker.SDK_BASIC_requestSavePermission_ACCEPT, "");
						}
						else if (result == BasicSDKPermissionListener.PERMISSION_DENIED){
							System.out.println("用户拒绝");
							gcb.finish(SDKCallbacker.SDK_BASIC_requestStoragePermission_REFUSE, "");
						}
						else if(result == BasicSDKPermissionListener.PERMISSION_DENIED_NEVERAGAIN){
							System.out.println("用户拒绝,且永不提示");
							gcb.finish(SDKCallbacker.SDK_BASIC_requestSavePermission_FOREVER, "");
						}
					}
				});
			}
		});

		return VOID;
	}

	public static String requestNotificationPermission(HashMap<String, String> params) {
		getInstance().activity.runOnUiThread(new Runnable() {
			public void run() {
				// Below Android 13 nothing is requested. Every outcome is only printed and never
				// sent to Lua.
				if (VersionHelper.isAndroid13Plus()) {
					ArrayList<String> permissions = new ArrayList<String>();
					permissions.add("android.permission.POST_NOTIFICATIONS");

					BasicSDK.getInstance().requestPermission(getInstance().activity, permissions, new BasicSDKPermissionListener() {
						@Override
						public void finish(int result) {
							if (result == BasicSDKPermissionListener.PERMISSION_GRANTED) {
								System.out.println("notification accept.");
							} else if (result == BasicSDKPermissionListener.PERMISSION_DENIED) {
								System.out.println("用户拒绝");
								System.out.println("notification refuse.");
							} else if (result == BasicSDKPermissionListener.PERMISSION_DENIED_NEVERAGAIN) {
								System.out.println("notification forever.");
							}
						}
					});
				}
			}
		});

		return VOID;
	}

	public static String showSettingDialog(HashMap<String, String> params) {
		getInstance().activity.runOnUiThread(new Runnable() {
			public void run() {
				BasicSDK.getInstance().showSettingDialog(getInstance().activity, true);
			}
		});
		return VOID;
	}

	public static String goAppSetting(HashMap<String, String> params) {
		getInstance().activity.runOnUiThread(new Runnable() {
			public void run() {
				BasicSDK.getInstance().goAppSetting(getInstance().activity);
			}
		});
		return VOID;
	}

	public static void loadUrl(HashMap<String, String> params) {
		String url = params.get("url");
		String type = params.get("type");
		// type must be present and numeric, or Integer.parseInt throws before the web view opens.
		int nType = Integer.parseInt(type);

		Brasaria_Entry.getInstance(getInstance().activity).Brasaria_OpenSpecificWebView(url);
	}

	public static void vibrate() {
		Vibrator vibrator = (Vibrator)getInstance().activity.getApplicationContext().
				getSystemService(Context.VIBRATOR_SERVICE);
		// Pattern {100, 400} means wait 100 ms, then vibrate for 400 ms. A repeat index of -1
		// plays it once.
		vibrator.vibrate(new long[]{100, 400}, -1);
	}

	/**
	 * Reads, through reflection, the AppOpsManager method checkOpNoThrow(int, int, String) and the
	 * constant OP_POST_NOTIFICATION, then checks this app's uid and package against that op. Only
	 * MODE_ALLOWED gives true, and any reflection failure is printed and gives false.
	 */
	public static boolean isNotificationEnabled() {
		Context context = getInstance().activity.getApplicationContext();
		AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
		ApplicationInfo appInfo = context.getApplicationInfo();
		String pkg = context.getApplicationContext().getPackageName();
		int uid = appInfo.uid;
		Class appOpsClass;
		try {
			appOpsClass = Class.forName(AppOpsManager.class.getName());
			Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow",
					Integer.TYPE, Integer.TYPE, String.class);
			Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

			// The field is static, so the object passed to Field.get is ignored.
			int value = (Integer) opPostNotificationValue.get(Integer.class);
			return ((Integer) checkOpNoThrowMethod.invoke(appOpsManager, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void jumpToSetting() {
		Context context = getInstance().activity.getApplicationContext();
		// On API 26 and above, when isMIUI is false, it opens the app's notification settings;
		// otherwise it opens the app details page. FLAG_ACTIVITY_NEW_TASK is needed because these
		// start from the application context, not from an activity.
		if (!isMIUI() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// android 8.0引导
			Intent intent = new Intent();
			intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
			context.startActivity(intent);
		} else {
			// 其他
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.setData(Uri.fromParts("package", context.getPackageName(), null));
			context.startActivity(intent);
		}
	}

	private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
	private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
	private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
	/**
	 * Cache for isMIUI: -1 means not yet checked, 0 means no, 1 means yes.
	 */
	private static int _isMIUI = -1;

	/**
	 * Calls SystemProperties.get(key, default) through reflection; the target is ignored because
	 * the method is static. Any failure returns defaultValue.
	 */
	private static String getSystemProperty(String property, String defaultValue) {
		String value;
		try {
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			Method get = clazz.getMethod("get", String.class, String.class);
			value = (String) get.invoke(clazz, property, defaultValue);
		} catch (Exception e) {
			value = defaultValue;
		}
		return value;
	}

	public static boolean isMIUI() {
		if(_isMIUI != -1) {
			return _isMIUI == 1;
		}

		// Set to 0 before the checks, so a failed build.prop read below is remembered too, and
		// later calls return false without trying again.
		_isMIUI = 0;

		int sdkVersion = Build.VERSION.SDK_INT;
		// N_MR1 is API 25, so this branch covers API 26 and above. Any one of the three properties
		// with a non-empty value marks the device.
		if (sdkVersion > Build.VERSION_CODES.N_MR1) {
			// API 26及以上
			if (!TextUtils.isEmpty(getSystemProperty(KEY_MIUI_VERSION_CODE, EMPTY))
					|| !TextUtils.isEmpty(getSystemProperty(KEY_MIUI_VERSION_NAME, EMPTY))
					|| !TextUtils.isEmpty(getSystemProperty(KEY_MIUI_INTERNAL_STORAGE, EMPTY))) {
				_isMIUI = 1;
			}
			return _isMIUI == 1;
		}

		// API 25及以下，读取build.prop
		Properties prop = new Properties();
		// Reads build.prop under the system root directory. Here a key present with an empty value
		// still counts, because only null is rejected; the branch above uses isEmpty instead.
		try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
			prop.load(in);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		boolean isMIUI = prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
				|| prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
				|| prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null;
		if (isMIUI) {
			_isMIUI = 1;
		}

		return _isMIUI == 1;
	}

	/**
	 * The row is named dirName_<currentTimeMillis>.jpg and written at JPEG quality 100. Success
	 * sends 17, an image that does not decode or a stream failure sends 18. If the insert returns
	 * null, nothing is sent.
	 */
	public static void saveImageToPhoto(HashMap<String, String> params) {
		String imagePath = params.get("path");
		String dirName = params.get("dirName");

		Context context = getInstance().activity.getApplicationContext();
		// Decodes the whole file on the caller's thread. An unreadable or missing path gives null
		// and sends the failure code.
		Bitmap bmp = BitmapFactory.decodeFile(imagePath);
		if (bmp == null) {
			gcb.finish(SDKCallbacker.SDK_SAVE_PICTURES_FAIL, SDKUtils.EMPTY);
			return;
		}

		ContentResolver contentResolver = context.getContentResolver();
		ContentValues contentValues = new ContentValues();
		contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, dirName + "_" + System.currentTimeMillis() + ".jpg");
		contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
		// No relative path is set, so dirName only prefixes the file name and does not choose a
		// folder inside the shared images collection.
		Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
		if (imageUri != null) {
			try (OutputStream outputStream = contentResolver.openOutputStream(imageUri)) {
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
				outputStream.flush();
				outputStream.close();
				// The scan broadcast and the success code both follow the completed write.
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
				gcb.finish(SDKCallbacker.SDK_SAVE_PICTURES_SUCCESS, SDKUtils.EMPTY);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				gcb.finish(SDKCallbacker.SDK_SAVE_PICTURES_FAIL, SDKUtils.EMPTY);
			} catch (IOException e) {
				e.printStackTrace();
				gcb.finish(SDKCallbacker.SDK_SAVE_PICTURES_FAIL, SDKUtils.EMPTY);
			}
		}
	}

	/**
	 * 语音相关接口
	 */

	public static void initVoice(HashMap<String, String> params) {
		_instance.activity.runOnUiThread(new Runnable() {
			public void run() {
			}
		});
	}

	public static void startRecord(HashMap<String, String> params) {
		_instance.activity.runOnUiThread(new Runnable() {
			public void run() {
			}
		});
	}

	public static void stopRecord(HashMap<String, String> params) {
		_instance.activity.runOnUiThread(new Runnable() {
			public void run() {
			}
		});
	}

	public static void playVoice(final HashMap<String, String> params) {
		_instance.activity.runOnUiThread(new Runnable() {
			// id is read when the runnable is created, on the calling thread, not later on the UI
			// thread.
			private String id = params.get("id");
			public void run() {
			}
		});
	}

	public static void stopVoice(HashMap<String, String> params) {
		_instance.activity.runOnUiThread(new Runnable() {
			public void run() {
			}
		});
	}
	
	public static void sendVoice(String type, String text) {
		_instance.activity.runOnUiThread(new Runnable() {
			public void run() {
			}
		});
	}

	public static String checkRecordPermission(HashMap<String, String> params) {
		// Tests microphone access by actually starting a 44100 Hz stereo 16-bit capture. The
		// answer is "1" only if the recorder reaches the recording state.
		int bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_STEREO,AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		try
		{
			audioRecord.startRecording();
		}
		catch (IllegalStateException e)
		{
			// An IllegalStateException is only printed. Execution falls through to the state check
			// below, which then finds the recorder not recording and returns "0".
			e.printStackTrace();
		}
		catch (Throwable e)
		{
			// 其他异常：正在录音时先释放再抛出
			if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
			{
				// If the recorder was already recording when another error struck, it is stopped
				// and released before the error is rethrown; otherwise it is released and "0" is
				// returned.
				audioRecord.stop();
				audioRecord.release();
				throw e;
			}
			audioRecord.release();
			return "0";
		}
		// Releases the recorder on both paths, so the probe holds no audio resource after it
		// returns.
		if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)
		{
			audioRecord.release();
			return "0";
		}
		else
		{
			audioRecord.stop();
			audioRecord.release();
			return "1";
		}
	}

	public static String getSdcardRootPath() {
		// Falls back to "/sdcard/" when storage is not mounted. Otherwise it uses the real
		// directory with a trailing slash: "/storage/emulated/0" becomes "/storage/emulated/0/".
		String sdRootPath = "/sdcard/";
		
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)){
			File file = Environment.getExternalStorageDirectory();
			if (file != null) {
				sdRootPath = file.toString();
				if(!sdRootPath.endsWith("/")){
				  sdRootPath +="/";
				}
			}
		}
		
		return sdRootPath;
	}

	/**
	 * Lines are appended without separators, so a file holding "a", newline, "b" returns "ab". On
	 * an error, whatever was read so far is returned.
	 */
	public static String readAssetsFile(HashMap<String, String> params) {
		String filePath = params.get("filePath");
		if (filePath == null || filePath.equals("")) {
			return "";
		}

		StringBuilder result = new StringBuilder();
		try{
			AssetManager assetManager = getInstance().activity.getAssets();
			BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open(filePath)));
		    String line;

			while ((line = reader.readLine()) != null) {
		        result.append(line);
		    }
			reader.close();
		} catch(Exception e) {
		    e.printStackTrace();  
		}
		
		return result.toString();
	}

	public static void reportDeviceInfo(HashMap<String,String> params) {
		String reportUrl = params.get("reportUrl");
		// Removes reportUrl from the caller's own map. Every remaining entry becomes a JSON field
		// of the report.
		params.remove("reportUrl");

		JSONObject json = new JSONObject();
		try {
			Iterator<String> iterator = params.keySet().iterator();
			while (iterator.hasNext()){
				String key = iterator.next();
				json.put(key, params.get(key));
			}
		} catch(Exception e){
			e.printStackTrace();
		}

		// 发送给lib上报
		BasicSDK.getInstance().reportDeviceInfo(reportUrl, json, new BasicSDKReportListener() {
			@Override
			public void onSuccess(int statusCode, String responseString) {
				gcb.finish(SDKCallbacker.SDK_REPORT_DEVICEINFO_SUCCESS, responseString);
			}
			
			@Override
			public void onFail(int statusCode, String responseString) {
			}
		});
	}
	
	public static String getCpuTemp(HashMap<String,String> params) {
		return String.valueOf(BasicSDK.getInstance().getCpuTemp());
	}
	
	public static String getGpuTemp(HashMap<String,String> params) {
		return String.valueOf(BasicSDK.getInstance().getGpuTemp());
	}

	public static void reportDeviceLog(HashMap<String,String> params) {
		String reportUrl = params.get("reportUrl");
		String jsonData;
		
		JSONObject json = new JSONObject();
		String indexStr = "";
		String jsonStr = "";

		// Round-trips the two values through JSON. A missing parameter makes put drop the key,
		// getString then throws, and the body becomes "". With both present, the body is indexStr,
		// the platform line separator, then jsonData.
		try {
			json.put("indexStr", params.get("indexStr"));
			json.put("jsonData", params.get("jsonData"));
			indexStr = json.getString("indexStr");
			jsonStr = json.getString("jsonData");
			jsonData = indexStr + System.getProperty("line.separator") + jsonStr;
		} catch(Exception e){
			e.printStackTrace();
			jsonData="";
		}
		
		// 发送给lib上报
		BasicSDK.getInstance().reportDeviceInfoByString(reportUrl, jsonData, new BasicSDKReportListener() {
			@Override
			public void onSuccess(int statusCode, String responseString) {
				gcb.finish(SDKCallbacker.SDK_REPORT_DEVICELOG_SUCCESS, responseString);
			}
			
			@Override
			public void onFail(int statusCode, String responseString) {
			}
		});
	}
	
	public static void gotoWechat() {
		try {
			// Launches the launcher activity of a fixed external package. If that app is absent,
			// startActivity throws, and only a log line is written.
			Intent intent = new Intent("android.intent.action.MAIN");
			ComponentName cn = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
			intent.addCategory("android.intent.category.LAUNCHER");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cn);          
			getInstance().activity.startActivity(intent);
		} catch(Exception e) {
			Logger.info("检查到您手机没有安装微信");
		}
	}
	
	public static void listenerFocusChange(HashMap<String,String> params) {
		String isListener = params.get("isListener");
		// Only the exact string "true" enables focus reporting. A missing or different value
		// disables it.
		isListenerFocus = isListener != null && isListener.equals("true");
	}
	
	// 焦点发生变化
	public static void onWindowFocusChanged(boolean hasFocus) {
		// Called on the caller's thread. gcb then moves the payload, {"hasFocus":1} or
		// {"hasFocus":0}, to the GL thread.
		if (isListenerFocus) {
			try {
				JSONObject ret = new JSONObject();
				ret.put("hasFocus", hasFocus ? 1 : 0);
				gcb.finish(SDKCallbacker.SDK_GAME_FOCUS_CHANGE, ret.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	// 获取游戏的启动耗时
	public static String getGameStartCostTime(HashMap<String,String> params) {
		long ganeStartTimePoint = getInstance().activity.getGaneStartTime();
		// Elapsed milliseconds since the start time the activity recorded, as decimal text.
		return String.valueOf(System.currentTimeMillis() - ganeStartTimePoint);
	}

	// 是否加载启动图
	public static String hasLoadLaunchImage(HashMap<String,String> params) {
		boolean ret = getInstance().activity.hasLoadLaunchImage();
		return ret ? "1":"0";
	}
	
	// 关闭启动图
	public static String closeLaunchImage(HashMap<String,String> params) {
		getInstance().activity.runOnUiThread(new Runnable() {
			public void run() {
				getInstance().activity.removeLaunchImage();
			}
		});
			
		return VOID;
	}
	
	public static String getPackageName(HashMap<String,String> params) {
		// This fallback is returned only if the package lookup throws.
		String pkg = "playcrab";
		
		try {
			PackageInfo packageInfo = getInstance().activity.getPackageManager().getPackageInfo(getInstance().activity.getPackageName(), 0);
			pkg = packageInfo.packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pkg;
	}
	
	public static String getDisplayName(HashMap<String,String> params) {
		PackageManager pkgMan = getInstance().activity.getPackageManager();
		PackageInfo packageInfo = null;
		int labelRes = 0;
		String appName = "";
		try {
			packageInfo = pkgMan.getPackageInfo(getInstance().activity.getPackageName(), 0);
			// The name comes from the application's label resource id. A NameNotFoundException
			// leaves the result empty.
			labelRes = packageInfo.applicationInfo.labelRes;
			appName = getInstance().activity.getResources().getString(labelRes);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}  

		return appName;
	}

	public static String getTargetSdkVersion(HashMap<String,String> params) {
		return "" + getInstance().activity.getApplicationInfo().targetSdkVersion;
	}

	public static String copyWithString(final HashMap<String,String> params) {
		final Activity activity = getInstance().activity;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				String content = params.get("content");
				Logger.info("zygtest content="+content);
				if (content == null || "".equals(content)) {
					return;
				}
				// HONEYCOMB is API 11. Both branches use the same system clipboard, and the newer
				// one stores a plain-text clip under a fixed label.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(content);
				} else {
					ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("label", content);
					clipboard.setPrimaryClip(clip);
				}
			}
		});
		
		return VOID;
	}

	public static String getVersionCode(HashMap<String,String> params) {
		return Integer.toString(BasicSDK.getInstance().getMeldelixPackage().getVersionCode());
	}

	public static String getVersionText(HashMap<String,String> params) {
		return BasicSDK.getInstance().getMeldelixPackage().getVersionText();
	}

	public static String restartSelfApp(HashMap<String,String> params) {
		getInstance().activity.runOnUiThread(new Runnable() {
			public void run() {
				Activity activity = getInstance().activity;
				// Starts the launch activity in a new task, then System.exit ends the current
				// process right away, so the app comes back up in a fresh process.
				Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
				System.exit(0);
			}
		});
		
		return VOID;
	}

	public static String setResumeOvertimeData(HashMap<String,String> params) {
		try {
			String handleOvertime = params.get("isHandleOvertime");
			// Only "true" changes the flag, and nothing here turns it off again.
			if (handleOvertime != null && handleOvertime.equals("true")) {
				isHandleOvertime = true;
			}

			String maxTimeStr = params.get("maxOvertimeMSec");
			if (maxTimeStr != null && !maxTimeStr.equals("")) {
				// A non-numeric value throws into the empty catch and keeps the previous limit:
				// "5000" sets 5000, while "abc" leaves the limit unchanged.
				maxOvertimeMSec = Integer.valueOf(maxTimeStr);
			}
		} catch (Exception e) {}

		return VOID;
	}
	
	public static String getLangCode(HashMap<String,String> params) {
		// Language of the default locale, such as "en". getCountryCode below may return an empty
		// string.
		return Locale.getDefault().getLanguage();
	}
	
	public static String getCountryCode(HashMap<String,String> params) {
		return Locale.getDefault().getCountry();
	}
	
	public static String onLuaInitFinish(HashMap<String,String> params) {
		// Set once and never reset in this class. hasLuaInit reports it.
		hasLuaInit = true;
		return VOID;
	}
	
	public static String openUserCenter(HashMap<String,String> params) {
		getInstance().activity.runOnUiThread(new Runnable() {
			public void run() {
				Brasaria_Entry.getInstance(getInstance().activity).Brasaria_GoCenter();
			}
		});
		return VOID;
	}
	
	public static String sendTouchEvent(HashMap<String,String> params) {
		// All three of id, x and y are required, and a missing one makes the call a no-op. Values
		// that are present but not numeric throw.
		if (params.get("id") == null || params.get("x") == null || params.get("y") == null) {
			return VOID;
		}
		
		final int id = Integer.valueOf(params.get("id"));
		final float x = Float.valueOf(params.get("x"));
		final float y = Float.valueOf(params.get("y"));
		// With isCancel "1", pointer ids 0 to 9 are all cancelled at the given point before the
		// tap, which clears any touch still in progress.
		if ("1".equals(params.get("isCancel"))) {
			int[] idList = new int[10];
			float[] xList = new float[10];
			float[] yList = new float[10];
			for(int i = 0; i < 10; ++i) {
				idList[i] = i;
				xList[i] = x;
				yList[i] = y;
			}

			getInstance().activity.getGLSurfaceView().handleActionCancel(idList, xList, yList);
		}
		
		// A down followed at once by an up forms one synthetic tap at x, y with the given pointer
		// id.
		getInstance().activity.getGLSurfaceView().sendTouchDownEvent(id, x, y);
		getInstance().activity.getGLSurfaceView().sendTouchUpEvent(id, x, y);
		
		Logger.info("googleback sendTouchEvent in Java.x="+x+",y="+y);
		return VOID;
	}

	/**
	 * Counts the entries that CpuFilter accepts, so the result is at most "10". If the listing
	 * fails, for example when listFiles returns null, the caught exception gives "4".
	 */
	public static String getCPUCount(HashMap<String,String> params) {
		try {  
	        //Get CPU folder
	        File dir = new File("/sys/devices/system/cpu/");
	        //Filter to only list the devices we care about
	        File[] files = dir.listFiles(new CpuFilter());
	        return Integer.toString(files.length);
	    } catch(Exception e){  
	    	return Integer.toString(4);  
	    }  
	}
	
	/**
	 * Accepts a name only if it is exactly cpu followed by one digit: "cpu3" passes, while
	 * "cpufreq" and "cpu12" do not.
	 */
	private static class CpuFilter implements FileFilter {
		@Override
		public boolean accept(File pathname) {
			//Check if filename is "cpu", followed by a single digit number
			if(Pattern.matches("cpu[0-9]", pathname.getName())) {
				return true;
			}
			return false;
		}      
	}
	
	// 监听eidtbox的焦点
	public static String setListenerEditBoxFocus(HashMap<String, String> params) {
		if (params != null) {
			String isListener = params.get("isListener");
			// Only "1" enables. Null params leave the flag as it was, and the method always
			// returns "0".
			if (isListener != null && "1".equals(isListener)) {
				isListenerEditBoxFocus = true;
			} else {
				isListenerEditBoxFocus = false;
			}
		}
		
		return "0";
	}
	
	// Lua界面handle edit box 焦点
	public static void onEditBoxFoucsChange(final boolean hasFocus) {
		if (!isListenerEditBoxFocus) {
			return;
		}
		
		// Posts to the GL thread. gcb.finish then posts once more to the GL thread before Lua
		// runs.
		getInstance().activity.runOnGLThread(new Runnable() {
			public void run() {
				try {
					JSONObject ret = new JSONObject();
					ret.put("hasFocus", hasFocus ? 1 : 0);
					gcb.finish(SDKCallbacker.SDK_EDITBOX_FOCUS_CHANGE, ret.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	//   由游戏打开webview
	public static void opGameShowWebview(final HashMap<String,String> params) {
		getInstance().activity.runOnUiThread(new Runnable() {
			public void run() {
				Log.i("msg", "opGameShowWebview");
				String url = params.get("url");
				String screenOrientation = params.get("screenOrientation");
				// Passes the url and orientation through unchanged, on the UI thread.
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_OpenSpecificWebView(url, screenOrientation);
			}
		});
	}
	// 由游戏告诉调用 openinstall
	public static void callShareOpenInstall(final HashMap<String,String> params) {
		getInstance().activity.runOnUiThread(new Runnable() {
			public void run() {
				Log.i("msg", "callShareOpenInstall");
				String text = params.get("text");
				String shareKey = params.get("sharekey");
				// Any invite data arriving later comes through the OpenInstall_InviteData branch
				// of the spreads callback and is cached for getInviteData.
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("OpenInstall_sendShareInvite", text, shareKey);
			}
		});
	}
	// 由游戏告诉调用 渠道
	public static String getInviteData(HashMap<String,String> params) {
		return inviteData;
	}

	/**
	 * The check action sends goodId. The consume action sends six fields in a fixed order. Any
	 * other name is ignored, and the results return through the matching spreads branches.
	 */
	public static String callGooglePreRegistrationFunc(HashMap<String,String> params) {
		String funcName = params.get("funcName");
		Logger.info("callGooglePreRegistrationFunc funcName="+funcName);
		if (funcName != null && !funcName.equals("")) {
			if (funcName.equals("CheckGooglePreRegistrationCode")) {
				String goodId = params.get("goodId");
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads(funcName, goodId);
			} else if (funcName.equals("ConsumeGooglePreRegistrationCode")){
				String goodId = params.get("goodId");
				String roleId = params.get("roleId");
				String roleName = params.get("roleName");
				String serverId = params.get("serverId");
				String addr = params.get("addr");
				String customParams = params.get("customParams");
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads(funcName,
						goodId, roleId, roleName, serverId, addr, customParams);
			}
		}

		return VOID;
	}

	// 打开google连接url
	public static String callCheckGooglePromotionCode(HashMap<String,String> params) {
		String funcName = params.get("funcName");
		Logger.info("callCheckGooglePromotionCode funcName="+funcName);
		// Only the CheckGooglePromotionCode name, with its url, is forwarded. Any other name does
		// nothing.
		if (funcName != null && !funcName.equals("")) {
			if (funcName.equals("CheckGooglePromotionCode")) {
				String url = params.get("url");
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads(funcName, url);
			}
		}

		return VOID;
	}

	public static String getSdkGameExtValue(HashMap<String,String> params) {
		String configKey = params.get("configKey");
		// A null key returns EMPTY without calling the helper.
		if(configKey != null){
			return SDKGameExtHelper.getSdkGameExtValue(configKey);
		}
		return EMPTY;
	}

	// 是否支持退出功能
	public static boolean isSupportExit() {
		// Always true, with no enableJson lookup, unlike the isSupport checks above.
		return true;
	}

	// 获取渠道名称
	public static String getCurrChannelName() {
		return "";
	}

	public static void callClearAccount(HashMap<String, String> params) {
		System.out.println("callClearAccount in java");
		getInstance().activity.runOnUiThread(new Runnable() {
			public void run() {
				// The result returns through the CloseAccountWithUserInfo spreads branch as
				// SDK_CLEAR_ACCOUNT_SUCCESS with the raw string.
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("CloseAccountWithUserInfo");
			}
		});
	}

	public static void showInAppOfferMessages(HashMap<String, String> params){
		System.out.println("showInAppOfferMessages in java");
		getInstance().activity.runOnUiThread(new Runnable() {
			public void run() {
				// The result returns through the ShowInAppOfferMessages spreads branch as the
				// discount success or failure code.
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("ShowInAppOfferMessages");
			}
		});
	}

	public static String getAppsFlyerID(HashMap<String,String> params) {
		// Uses the direct return value of the spreads call, on the caller's thread. A null value
		// becomes "".
		String appsFlyaerID = Brasaria_Entry.getInstance(getInstance().activity).Brasaria_Channel_Spreads("getAppsFlyerID");
		if(null == appsFlyaerID){
			appsFlyaerID="";
		}
		System.out.println("appsFlyaerID="+appsFlyaerID);
		return appsFlyaerID;
	}

	public enum PendingAction {
		NONE,
		POST_PHOTO,
		POST_STATUS_UPDATE
	}
	
}
