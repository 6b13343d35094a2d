/*
 * Keeps scheduled local notifications as JSON strings in a private SharedPreferences file and
 * hands due ones to the XG push SDK. init must run first: it stores the context, opens the cache
 * and starts a check message that reschedules itself on this Handler. The static add, remove and
 * cancel methods post messages to the same Handler, so cache edits and checks run in order on the
 * thread of the Looper that init ran on. Each check posts due entries, drops them from the cache
 * and stores repeating ones again with their next time.
 */
package com.calnozo;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalPush extends Handler {
	/**
	 * With the division in handleMessage, the cache is checked every 60000 / 12 = 5000 ms.
	 */
	static public final long NOTIFICATION_BROADCAST_INTERVAL = 60 * 1000; //消息发送间隔
    static public final String NOTIFICATION_LOCALCACHE = "XGLocalNotificationCache";
	static public final int ACTION_ADD_LOCAL_NOTIFICATION = 1;
	static public final int ACTION_CHECK_LOCAL_NOTIFICATION = 2;
	static public final int ACTION_REMOVE_LOCAL_NOTIFICATION = 3;
	static public final int ACTION_CANCEL_ALL_LOCAL_NOTIFICATION = 4;
    public static final String CHANNEL_ID_STRING = "kos_notification";

	static private Context m_context = null;
	static private LocalPush mHandler = null;
	static private SharedPreferences sp = null;

	/**
	 * The static add, remove and cancel methods all use mHandler, which only this method sets, so
	 * they must not be called before it.
	 */
	public static void init(Context context) {
		m_context = context;
		sp = context.getSharedPreferences(NOTIFICATION_LOCALCACHE, Context.MODE_PRIVATE);
		mHandler = new LocalPush();
		Message message = new Message();
		message.what = ACTION_CHECK_LOCAL_NOTIFICATION;
		mHandler.sendMessage(message);
	}

	/**
	 * 判断应用是否运行在前台
	 */
	static public boolean isForeground(Context context, String activityName) {
		if (context == null || TextUtils.isEmpty(activityName)) {
			return false;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the most recent task's top activity is compared, by exact class name.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.size() <= 0) {
			return false;
		}
		ComponentName name = tasks.get(0).topActivity;
		return name != null && activityName.equals(name.getClassName());
	}

	static public boolean isLockScreen(Context context) {
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		return km.inKeyguardRestrictedInputMode();
	}

	private void _checkLocalNotifications() {
		// 获取缓存中所有本地推送列表
		Map<String, ?> notifications = _getCachedLocalNotifications();
		if (notifications == null) {
			return;
		}
		
		//启动推送
		XGPushManager.startPushService(m_context);

		// 循环判断，并加入到系统中
		long current = System.currentTimeMillis();
		// Posted messages get descending negative ids: with current = 1700000000000 they are
		// -1700000000000, then -1700000000001, and so on.
		long msgId = - current; //伪本地消息ID，为避免应见消息ID冲突，暂取负数
		for (Map.Entry<String, ?> entry : notifications.entrySet()) {
			if (!(entry.getValue() instanceof String)) {
				continue;
			}

			try {
                JSONObject json = new JSONObject((String) entry.getValue());
                String key = entry.getKey();
                long fireTime = json.getLong("fireTime"); // 获取定时发送ms时间戳
                // fireTime is in milliseconds, so entries not yet due wait for a later check.
                if (fireTime > current) {
                    continue;
                }

                // 如果在应用中，则消息推送任务移除
                if (!isLockScreen(m_context) && isForeground(m_context, "org.cocos2dx.lua.AppActivity")) {
                    _removeLocalNotification(key);
                } else {
					// 将消息加入本地消息列表
					XGLocalMessage msg = new XGLocalMessage();
	                msg.setMsgId(msgId--);
					msg.setType(1);
					msg.setTitle(json.getString("title"));
					msg.setContent(json.getString("content"));
					Date pushTime = new Date(fireTime);
					// The SDK takes date, hour and minute as separate strings in the device's
					// default time zone, so seconds are lost.
					msg.setDate(new SimpleDateFormat("yyyyMMdd").format(pushTime));
					msg.setHour(new SimpleDateFormat("HH").format(pushTime));
					msg.setMin(new SimpleDateFormat("mm").format(pushTime));
					msg.setAction_type(1);

					XGPushManager.addLocalNotification(m_context, msg);

	                _removeLocalNotification(key);
                }

				// The entry was already removed above; re-adding it under the same msgId key
				// stores the next occurrence, and the add method moves it forward again if it is
				// still in the past.
				long repeatTime = json.getLong("repeatTime"); // 获取重复发送时间
				if (repeatTime > 0) {
					// 修改定时时间为下一次推送时间
					long timeStamp = json.getLong("timeStamp");
					json.put("timeStamp", timeStamp + repeatTime);
					_addLocalNotificationByJSONObject(json);
				}
			} catch (JSONException e) {
                e.printStackTrace();
			}
		}
	}

	// 添加本地推送到缓存中
	private void _addLocalNotificationByJSONObject(JSONObject json) throws JSONException {
		long current = System.currentTimeMillis();
		// timeStamp and repeatTime arrive in seconds; fireTime is stored in milliseconds. Example:
		// timeStamp 100, repeatTime 60, current 250000 gives 100000, then 160000, 220000 and
		// finally 280000.
		long timeStamp = json.getLong("timeStamp") * 1000;
		json.put("fireTime", timeStamp);
		long repeatTime = json.getLong("repeatTime") * 1000;
		if (current > timeStamp) {
			// 需要加入的推送，已经过期
			if (repeatTime <= 0) {
				// 不做任何处理
				return;
			}
			// 根据循环间隔，计算下一次推送时间
			while (current > timeStamp) {
				timeStamp += repeatTime;
			}
			json.put("fireTime", timeStamp);
		}
		String msgId = json.getString("msgId");
		// The key is the msgId, so adding the same msgId again replaces the earlier entry.
		sp.edit().putString(msgId, json.toString()).apply();
	}

	private void _addLocalNotification(HashMap<String, String> info) {
		// All values are strings; JSONObject's getLong parses numeric strings, and a missing key
		// throws a JSONException, which is caught below, so nothing is stored.
		JSONObject json = new JSONObject(info);

		try {
			_addLocalNotificationByJSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void _removeLocalNotification(String msgId) {
		sp.edit().remove(msgId).apply();
	}

	private void _cancelAllLocalPush() {
		sp.edit().clear().apply();
	}

	private Map<String, ?> _getCachedLocalNotifications() {

		try {
			// 获取缓存中所有本地推送列表
			Map<String, ?> notifications = sp.getAll();
			// Returning null for an empty cache lets the check skip starting the push service.
			if (notifications.isEmpty()) {
				return null;
			}
			return notifications;
		} catch (NullPointerException e) {
			return null;
		}

	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case ACTION_ADD_LOCAL_NOTIFICATION: {
			HashMap<String, String> info = (HashMap<String, String>) msg.obj;
			_addLocalNotification(info);
		}
			break;
		case ACTION_CHECK_LOCAL_NOTIFICATION: {
			_checkLocalNotifications();
			// The check posts itself again after each run, so one call to init keeps it looping.
			sendEmptyMessageDelayed(msg.what, NOTIFICATION_BROADCAST_INTERVAL / 12);
		}
			break;
		case ACTION_REMOVE_LOCAL_NOTIFICATION: {
			HashMap<String, String> info = (HashMap<String, String>) msg.obj;
			// The map must carry the same "msgId" key that was used when the entry was added.
			String key = info.get("msgId");
			_removeLocalNotification(key);
		}
			break;
		case ACTION_CANCEL_ALL_LOCAL_NOTIFICATION: {
			_cancelAllLocalPush();
		}
			break;
		default:
			break;
		}
	}

	static public void addLocalNotification(HashMap<String, String> info) {
		Message message = new Message();
		message.what = ACTION_ADD_LOCAL_NOTIFICATION;
		message.obj = info;
		mHandler.sendMessage(message);
	}

	static public void removeLocalNotification(HashMap<String, String> info) {
		Message message = new Message();
		message.what = ACTION_REMOVE_LOCAL_NOTIFICATION;
		message.obj = info;
		mHandler.sendMessage(message);
	}

	static public void cancelAllLocalPush() {
		Message message = new Message();
		message.what = ACTION_CANCEL_ALL_LOCAL_NOTIFICATION;
		mHandler.sendMessage(message);
	}

}
