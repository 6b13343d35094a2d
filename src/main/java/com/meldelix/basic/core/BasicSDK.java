package com.meldelix.basic.core;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.meldelix.basic.interfaces.BaiscSDKCPUScoreListener;
import com.meldelix.basic.interfaces.BasicSDKLocationListener;
import com.meldelix.basic.interfaces.BasicSDKPermissionListener;
import com.meldelix.basic.interfaces.BasicSDKReportListener;
import com.meldelix.basic.interfaces.BasicSDKScreenshotListener;
import com.meldelix.basic.model.BasicLocationManager;
import com.meldelix.basic.model.MeldelixCPUScore;
import com.meldelix.basic.model.MeldelixDevice;
import com.meldelix.basic.model.MeldelixPackage;
import com.meldelix.basic.model.MeldelixPushReceiver;
import com.meldelix.basic.model.MeldelixTemp;
import com.meldelix.basic.model.SimulateKeychain;
import com.meldelix.basic.utils.NetUtil;
import com.meldelix.basic.utils.ScreenShotListenManager;
import com.meldelix.basic.utils.UIHelper;
import com.meldelix.basic.widgets.MeldelixWebViewActivity;
import com.meldelix.basic.widgets.MeldelixWebViewActivityMars;
import com.meldelix.basic.widgets.MeldelixWebViewActivitySimple;
import com.meldelix.basic.widgets.PCPermissionActivity;
import com.meldelix.basic.widgets.PermissionActivity;
import com.meldelix.basicsdk.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Eager singleton. initApplication must run before onCreate and before any method that reaches
 * app, keychain or the mst* helpers.
 */
public class BasicSDK {

	/** BasicSDK封装实例化对象 */
	private static BasicSDK instance = new BasicSDK();

	/** 当前屏幕方向 */
	public static int orientation = Configuration.ORIENTATION_PORTRAIT;
	/** AlarmManager */
	private AlarmManager pushAlarm;
	/** 通知ID组，因为通知较多时用，所以存放多个ID */
	private List<PendingIntent> pushIntents = new ArrayList<PendingIntent>();
	/** 电量广播接收器 */
	private BroadcastReceiver batteryReceiver;
	/** BroadcastReceiver 注册返回的电量百分比 */
	private float batteryPercent = 1;

	/** SimulateKeychain 工具 */
	private SimulateKeychain keychain;
	/** MeldelixPackage 工具 */
	private MeldelixPackage mstPackage;
	/** MeldelixDevice 工具 */
	private MeldelixDevice mstDevice;

	/** MeldelixCPUScore 工具 */
	private MeldelixCPUScore mstCPUScore;

	/** MeldelixTemp 工具 */
	private MeldelixTemp mstTemp;

	/** Application */
	private Application app;
	/** location */
	private static BasicLocationManager location;

	// 截屏回调的ScreenShotListenManager
	private ScreenShotListenManager manager;
	private ScreenShotListenManager pcmanager;
	// 请求权限状态码，唯一标识即可
	private static final int PERMISSION_STATUS = 666;
	// requestPermission's own code, so each result reaches only the listener that asked for it
	private static final int PC_PERMISSION_STATUS = 667;

	/** 6.0 以上权限监听 */
	private BasicSDKPermissionListener permissionListener = null;

	/** 权限监听 */
	private BasicSDKPermissionListener pcpermissionListener = null;

	/**
	 * BasicSDK 私有构造方法
	 */
	private BasicSDK() {
	}

	/**
	 * 获取BasicSDK实例,公共入口
	 * 
	 * @return BasicSDK实例
	 */
	public static BasicSDK getInstance() {
		return instance;
	}

	/**
	 * 初始化Application
	 * 
	 * @param app
	 *            Application
	 * 
	 */
	public void initApplication(Application app) {
		if (mstPackage == null) {
			mstPackage = new MeldelixPackage(app);
		}

		if (mstDevice == null) {
			mstDevice = new MeldelixDevice(app);
		}

		if (mstCPUScore == null) {
			mstCPUScore = new MeldelixCPUScore();
		}

		if (mstTemp == null) {
			mstTemp = new MeldelixTemp();
		}
		DisplayMetrics dm = app.getResources().getDisplayMetrics();

		// Unlike the helpers above, the keychain is rebuilt on every call.
		keychain = new SimulateKeychain();
		// This only ever sets landscape. A later call with portrait metrics leaves the value
		// unchanged.
		if (dm.widthPixels > dm.heightPixels) {
			BasicSDK.orientation = Configuration.ORIENTATION_LANDSCAPE;
		}

		this.app = app;
	}

	/**
	 * 初始化注册方法
	 * 
	 * @param bundle
	 */
	public void onCreate(Bundle bundle) {
		batteryReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Integer division first, then scaling to a 0..1 fraction: level 57, scale 100
				// gives 57, then 0.57. A zero scale keeps the previous value.
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				if (scale != 0) {
					batteryPercent = level * 100 / scale;
					batteryPercent = batteryPercent / 100;
				}
			}
		};
		IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current level at registration
		// instead of keeping the initial 1.
		app.registerReceiver(batteryReceiver, batteryFilter);
	}

	/**
	 * 注销电量广播接收器，放在 onDestroy方法中执行
	 */
	public void onDestroy() {
		try {
			if (batteryReceiver != null) {
				// Clearing the field makes a second onDestroy a no-op instead of a second
				// unregister.
				app.unregisterReceiver(batteryReceiver);
				batteryReceiver = null;
			}
		} catch (Exception e) {
			BasicSDKLog.e("unregisterReceiver error");
		}
	}

	/**
	 * 返回 app 信息
	 * 
	 * @return
	 */
	public MeldelixPackage getMeldelixPackage() {
		return mstPackage;
	}

	/**
	 * 返回 Device 信息
	 * 
	 * @return
	 */
	public MeldelixDevice getMeldelixDevice() {
		return mstDevice;
	}

	/**
	 * 获取设备ID
	 * 
	 * @return 设备ID
	 */
	public String getDeviceID() {
		return mstDevice.getDeviceID();
	}

	public String getDeviceInfo() {
		return mstDevice.getDeviceDetail();
	}

	/**
	 * 加载网页
	 * 
	 * @param gameAct
	 * @param url
	 * @param type
	 *            2 使用系统浏览器打开，其他值使用内置网页界面
	 */
	public void loadUrl(final Activity gameAct, final String url, final int type) {
		// Null or empty urls are only logged.
		if (url != null && !"".equals(url)) {
			// Type 2 starts the browser on the calling thread. Other types start on the UI thread:
			// 3 and 4 pick dedicated pages, anything else the simple page.
			if (type == 2) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				gameAct.startActivity(intent);

			} else {
				// 在UI线程中启动网页界面
				gameAct.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent intent = null;
						if (type == 3) {
							intent = new Intent(gameAct, MeldelixWebViewActivity.class);
						} else if (type == 4) {
							intent = new Intent(gameAct, MeldelixWebViewActivityMars.class);
						} else {
							intent = new Intent(gameAct, MeldelixWebViewActivitySimple.class);
						}
						intent.putExtra("type", type);
						intent.putExtra("url", url);
						gameAct.startActivity(intent);
					}
				});

			}
		} else {
			BasicSDKLog.e("url is empty");
		}
	}

	/**
	 * 获取当前的网络连接状态是否可用
	 * 
	 * @return "1" 可用，"0" 不可用
	 */
	public String getNetworkStatus() {
		if (mstDevice.getNetworkStatus()) {
			return "1";
		} else {
			return "0";
		}
	}

	/**
	 * 保存数据
	 * 
	 * @param k
	 * @param v
	 */
	public void saveDataInDevice(String k, String v) {
		// A null key or value is dropped without notice.
		if (k != null && v != null) {
			keychain.saveData(k, v);
		}
	}

	/**
	 * 获取数据
	 * 
	 * @param k
	 */
	public String getDataFromDevice(String k) {
		return keychain.getData(k);
	}

	/**
	 * 设置本地推送
	 * 
	 * @param pushTime
	 * @param pushMessage
	 */
	public void setLocalPush(long pushTime, String pushMessage) {
		if (app == null) {
			BasicSDKLog.e("set local push failed");
			return;
		}
		// pushTime is wall-clock milliseconds, and RTC_WAKEUP wakes the device to deliver it.
		pushAlarm = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent();
		intent.setClass(app, MeldelixPushReceiver.class);
		intent.setAction("com.meldelix.basic.utils.ALARM_RECEIVER");
		intent.putExtra("title", mstPackage.getAppName());
		intent.putExtra("message", pushMessage);
		// The request code is the push's place in pushIntents, so each call gets its own PendingIntent and
		// alarm; an equal PendingIntent would replace the alarm already scheduled.
		PendingIntent pi = PendingIntent.getBroadcast(app.getApplicationContext(), pushIntents.size(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		pushAlarm.set(AlarmManager.RTC_WAKEUP, pushTime, pi);

		pushIntents.add(pi);
	}

	/**
	 * 取消设置过的所有推送
	 */
	public void cancelLocalPush() {
		// pushAlarm is assigned only in setLocalPush, so before any push this just logs.
		if (pushAlarm == null) {
			BasicSDKLog.e("cancel push failed");
			return;
		}
		for (int i = 0; i < pushIntents.size(); i++) {
			pushAlarm.cancel(pushIntents.get(i));
		}
	}

	/**
	 * 获取电池电量百分比，精度 小数点后2位
	 * 
	 * @return float
	 */
	public float getBatteryPercent() {
		// A fraction in hundredths (0.57 for 57 %), not 0..100. It reads 1 until the first battery
		// broadcast arrives.
		return batteryPercent;
	}

	/**
	 * 启动定位服务
	 * 
	 * @param activity
	 * @param listener
	 * @param miniDistance
	 *            最小移动距离
	 * @param miniTime
	 *            ，单位为秒
	 */
	public void startLocationService(final Activity activity, final BasicSDKLocationListener listener,
			final long miniDistance, final long miniTime) {

		/**
		 * 动态申请权限
		 */
		ArrayList<String> permission = new ArrayList<>();
		permission.add("android.permission.ACCESS_COARSE_LOCATION");
		permission.add("android.permission.ACCESS_FINE_LOCATION");
		// The listener runs once: at once when both permissions are granted, else with the result
		// that comes back through onActivityResult.
		requestNeedPermission(activity, permission, new BasicSDKPermissionListener() {
			@Override
			public void finish(int statusCode) {
				Log.d("sdkdebug", "定位权限申请返回：" + statusCode);
				if (statusCode == BasicSDKPermissionListener.PERMISSION_GRANTED) {
					location = new BasicLocationManager();
					// Seconds become milliseconds here: 30 becomes 30000.
					location.startLocation(activity, listener, miniDistance, miniTime * 1000);
				} else {
					String content = activity.getResources().getString(R.string.permission_location_setting);
					Toast.makeText(activity, content, Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	/**
	 * 监听截屏事件注册方法
	 * 
	 * @param activity
	 * @param listener
	 * @param onOff
	 *            1 开启监听，其他值停止监听
	 */
	public void registerScreenshotNotification(final Activity activity, final BasicSDKScreenshotListener listener,
			int onOff) {

		/**
		 * 取消截屏监听
		 */
		if (onOff != 1) {
			// Stopping touches only the manager started here; one started by
			// startScreenshotListener keeps running.
			if (manager != null) {
				Log.d("sdkdebug", "停止监听");
				manager.stopListen();
			}
			return;
		}
		/**
		 * 动态申请权限
		 */
		ArrayList<String> permission = new ArrayList<>();
		permission.add("android.permission.WRITE_EXTERNAL_STORAGE");

		requestNeedPermission(activity, permission, new BasicSDKPermissionListener() {
			@Override
			public void finish(int statusCode) {
				Log.d("sdkdebug", "截屏权限申请返回：" + statusCode);
				if (statusCode == BasicSDKPermissionListener.PERMISSION_GRANTED) {
					if (manager != null) {
						manager.stopListen();
					}
					manager = ScreenShotListenManager.newInstance(activity);
					manager.setListener(listener);
					manager.startListen();
					System.out.println("sdktest 开启截屏监听");
				}
			}
		});
	}

	/**
	 * 监听截屏时间注册方法
	 * 
	 * @param activity
	 * @param listener
	 * @param onOff
	 *            1 开启监听，其他值停止监听
	 */
	public void startScreenshotListener(final Activity activity, final BasicSDKScreenshotListener listener,
			int onOff) {

		/**
		 * 取消截屏监听
		 */
		if (onOff != 1) {
			if (pcmanager != null) {
				Log.d("sdkdebug", "停止监听");
				pcmanager.stopListen();
			}
			return;
		}

		if (pcmanager != null) {
			pcmanager.stopListen();
		}
		// Unlike registerScreenshotNotification, this starts without asking for storage
		// permission.
		pcmanager = ScreenShotListenManager.newInstance(activity);
		pcmanager.setListener(listener);
		pcmanager.startListen();

	}

	/**
	 * 关闭定位服务,切记在生命周期结束方法中调用。
	 */
	public void stopLocationService() {
		// location stays null until a location permission request succeeds.
		if (location == null) {
			return;
		}
		location.stopLocation();
	}

	/**
	 * 6.0动态权限申请
	 * 
	 * @param ctx
	 * @param permissions
	 * @param listener
	 * 
	 */
	public void requestNeedPermission(Activity ctx, ArrayList<String> permissions,
			BasicSDKPermissionListener listener) {
		/**
		 * 根据需要申请的权限个数，在此处循环申请
		 */

		permissionListener = listener;
		// The first missing permission starts one activity for the whole list, whose result is the
		// only answer; with all granted the listener gets 0 once. Only the last listener passed
		// here is kept.
		for (String permission : permissions) {
			// 确定是否已经被授予权限--授予了
			if (checkIsAskPermission(ctx, permission)) {
				Log.d("sdkdebug", "权限已经获取");
			} else {
				// 没有授予权限则申请
				Intent intent = new Intent(app, PermissionActivity.class);
				// Below API 23 the activity still opens, with needGrant false and no permission
				// list.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					intent.putExtra("permissions", permissions);
					intent.putExtra("needGrant", true);
				} else {
					Log.d("sdkdebug", " 6.0以下不用做权限处理");
					intent.putExtra("needGrant", false);
				}
				// requestPermission uses its own request code, so the result reaches only this
				// method's listener.
				ctx.startActivityForResult(intent, PERMISSION_STATUS);
				return;
			}
		}
		permissionListener.finish(BasicSDKPermissionListener.PERMISSION_GRANTED);

	}

	/**
	 * 6.0动态权限申请
	 * 
	 * @param ctx
	 * @param permissions
	 * @param listener
	 * 
	 */
	public void requestPermission(Activity ctx, ArrayList<String> permissions, BasicSDKPermissionListener listener) {
		/**
		 * 根据需要申请的权限个数，在此处循环申请
		 */

		pcpermissionListener = listener;
		// As in requestNeedPermission: one activity for the first missing permission, else 0 once.
		for (String permission : permissions) {
			// 确定是否已经被授予权限--授予了
			if (checkIsAskPermission(ctx, permission)) {

				Log.d("sdkdebug", "权限已经获取");
			} else {
				// 没有授予权限则申请
				Intent intent = new Intent(app, PCPermissionActivity.class);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					intent.putExtra("permissions", permissions);
					intent.putExtra("needGrant", true);
				} else {
					Log.d("sdkdebug", " 6.0以下不用做权限处理");
					intent.putExtra("needGrant", false);
				}
				ctx.startActivityForResult(intent, PC_PERMISSION_STATUS);
				return;
			}
		}
		pcpermissionListener.finish(BasicSDKPermissionListener.PERMISSION_GRANTED);

	}

	/**
	 * 判断是否已经授予权限
	 */
	public boolean checkIsAskPermission(Activity context, String permission) {

		int code = ContextCompat.checkSelfPermission(context, permission);
		if (code != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		return true;
	}

	/**
	 * 6.0以上权限处理逻辑
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode becomes the status code, 0 meaning granted, for the listener of the method
		// whose request code came back. Listeners stay set after use, and exceptions they throw are
		// swallowed.
		if (requestCode == PERMISSION_STATUS || requestCode == PC_PERMISSION_STATUS) {
			try {
				// 权限处理结果监听
				if (requestCode == PC_PERMISSION_STATUS && pcpermissionListener != null) {
					pcpermissionListener.finish(resultCode);
				}
				if (requestCode == PERMISSION_STATUS && permissionListener != null) {
					permissionListener.finish(resultCode);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 设备信息上传
	 * 
	 * @param url
	 * @param jsonObj
	 *            获取的数据信息
	 * @param listener
	 *            上传监听
	 */
	public void reportDeviceInfo(final String url, final JSONObject jsonObj, final BasicSDKReportListener listener) {

		// Network work runs on a new thread, and the listener is called on that thread, not the UI
		// thread.
		new Thread(new Runnable() {

			@Override
			public void run() {

				String body = NetUtil.doPostJson(url, jsonObj);

				try {
					JSONObject json = new JSONObject(body);
					// getJSONObject throws when _shards is missing, so a body that isn't JSON or
					// lacks _shards.failed ends in the catch, which reports the failure. Success
					// needs failed == 0.
					if (json.getJSONObject("_shards") != null) {
						if (json.getJSONObject("_shards").getInt("failed") == 0) {
							listener.onSuccess(1, body);
						} else {
							listener.onFail(0, body);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onFail(0, body);
				}

			}
		}).start();

	}

	/**
	 * 设备信息上传
	 * 
	 * @param url
	 * @param jsonString
	 *            获取的数据信息
	 * @param listener
	 *            上传监听
	 */
	public void reportDeviceInfoByString(final String url, final String jsonString, final BasicSDKReportListener listener) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				// Same flow as reportDeviceInfo, with the body already a string.
				String body = NetUtil.doPostJson(url, jsonString);

				try {
					JSONObject json = new JSONObject(body);
					if (json.getJSONObject("_shards") != null) {
						if (json.getJSONObject("_shards").getInt("failed") == 0) {
							listener.onSuccess(1, body);
						} else {
							listener.onFail(0, body);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onFail(0, body);
				}

			}
		}).start();

	}

	/**
	 * 获取最大CPU频率
	 * 
	 * @return
	 */
	public int getMaxCpuFreq() {
		return mstDevice.getMaxCpuFreq();
	}

	/**
	 * 获取最小CPU频率
	 * 
	 * @return
	 */
	public int getMinCpuFreq() {
		return mstDevice.getMinCpuFreq();
	}

	/**
	 * 获取当前CPU频率
	 * 
	 * @return
	 */
	public int getCurCpuFreq() {
		return mstDevice.getCurCpuFreq();
	}

	/**
	 * 依次跑整数、浮点、求圆周率测试各若干次，并返回平均每次花费的时间，单位为毫秒
	 *
	 * @param times
	 *            每项测试的次数
	 */
	public void runCpuScore(final int times, final BaiscSDKCPUScoreListener listener) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				double totalMS = 0;
				double average = 0;

				// The three loops add to one total and are divided only by times, so the average
				// is the cost of one run of all three tests: times 5 with each test at 2 ms gives
				// 30 / 5 = 6.
				for (int i = 0; i < times; i++) {
					totalMS = totalMS + mstCPUScore.cpuInitTest();
				}

				for (int i = 0; i < times; i++) {
					totalMS = totalMS + mstCPUScore.cpuFloatTest();
				}

				for (int i = 0; i < times; i++) {
					totalMS = totalMS + mstCPUScore.cpuPITest();
				}

				// With times 0 this is 0/0, NaN. JSONObject rejects NaN, so the result holds only
				// "times".
				average = totalMS / times;

				JSONObject resultJson = new JSONObject();
				try {
					resultJson.put("times", times);
					resultJson.put("avgCostMS", average);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Called on the worker thread.
				listener.finish(resultJson.toString());

			}
		}).start();
	}

	/**
	 * 获取CPU温度
	 *
	 * @return float
	 */
	public float getCpuTemp() {
		return mstTemp.getCpuTemp();
	}

	/**
	 * 获取GPU温度
	 *
	 * @return float
	 */
	public float getGpuTemp() {
		return mstTemp.getGpuTemp();
	}

	/**
	 * 跳转去app设置页
	 * 
	 * @param activity
	 */
	public void goAppSetting(Activity activity) {
		UIHelper.goAppSetting(activity);
	}

	/**
	 * 显示跳转去app设置页的对话框
	 * 
	 * @param activity
	 * @param canCancel
	 * @return 对话框
	 */
	public Dialog showSettingDialog(Activity activity, boolean canCancel) {
		return UIHelper.showSettingDialog(activity, canCancel);
	}

	/**
	 * 测试方法
	 */
	public String getTestString() {
		return app.getResources().getString(R.string.mst_back);
	}

	/**
	 * 检查权限通用方法
	 * 
	 * @param activity
	 *            activity
	 * @param permissions
	 *            权限字符串组
	 * @return true 已授权  false 未授权
	 */
	public static boolean checkPermission(Activity activity, String... permissions) {
		// Runtime permissions start at API 23, so earlier devices always count as granted.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		ArrayList<String> needRequestPemissionList = new ArrayList<>();
		/**
		 * 逐个判断你要的权限是否已经通过
		 */
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				needRequestPemissionList.add(permission);
			}
		}
		String[] needRequestPermissions = new String[needRequestPemissionList.size()];
		int i = 0;
		for (String needRequestPemission : needRequestPemissionList) {
			needRequestPermissions[i++] = needRequestPemission;
		}
		// True only when nothing is missing. No permissions passed also gives true.
		return (needRequestPermissions.length <= 0);
	}

}
