/*
 * Handles two broadcasts that form a local notification flow. A broadcast with action
 * LOCAL_PUSH_RECEIVER carries title and message extras, which are posted as a notification.
 * Tapping that notification sends a second broadcast back to this receiver with
 * LOCAL_NOTIFY_RECEIVER. On that second broadcast, the app's launcher activity is started with an
 * isPush extra, unless the app's process is already in the foreground. Broadcasts with any other
 * action are ignored.
 */
package com.meldelix.basic.model;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.meldelix.basic.core.BasicSDKLog;
import com.meldelix.basicsdk.R;

import java.util.List;

public class MeldelixPushReceiver extends BroadcastReceiver {

	/**
	 * Action that onReceive matches to post a notification built from the intent's title and
	 * message extras.
	 */
	public static final String LOCAL_PUSH_RECEIVER = "com.meldelix.basic.utils.ALARM_RECEIVER";

	/**
	 * Action set on the notification's tap intent, so the tap comes back to this receiver to
	 * launch the app.
	 */
	private static final String LOCAL_NOTIFY_RECEIVER = "com.meldelix.basic.utils.NOTIFY_RECEIVER";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (LOCAL_PUSH_RECEIVER.equals(intent.getAction())) {
			BasicSDKLog.d("receive alarm");
			Intent receiverIntent = new Intent(context,
					MeldelixPushReceiver.class);
			receiverIntent.setAction(LOCAL_NOTIFY_RECEIVER);
			// Request code 0 together with FLAG_UPDATE_CURRENT means every such notification
			// shares one PendingIntent, which is updated in place. The tap intent carries no
			// extras.
			PendingIntent notifyIntent = PendingIntent.getBroadcast(context, 0,
					receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder notifyBuilder = new Notification.Builder(context);
			notifyBuilder.setAutoCancel(true);
			notifyBuilder.setContentTitle(intent.getStringExtra("title"));
			notifyBuilder.setContentText(intent.getStringExtra("message"));
			notifyBuilder.setDefaults(Notification.DEFAULT_ALL);
			notifyBuilder.setSmallIcon(R.drawable.icon);
			notifyBuilder.setContentIntent(notifyIntent);
			Notification notification = notifyBuilder.build();
			// The notification id is the current time in seconds. Notifications posted in
			// different seconds stack, while a second one posted within the same second replaces
			// the first.
			notificationManager.notify((int) (System.currentTimeMillis() / 1000),
					notification);
		} else if (LOCAL_NOTIFY_RECEIVER.equals(intent.getAction())) {
			BasicSDKLog.d("receive notify");
			String packageName = context.getPackageName();
			// When the app is already in the foreground, the tap does nothing.
			if(isGameRunning(context, packageName)) {
				// game is running
			} else {
				Intent startIntent = new Intent(Intent.ACTION_MAIN, null);
				startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				startIntent.setPackage(packageName);
				// The first matching launcher activity is used. An empty result would make next()
				// throw NoSuchElementException.
				List<ResolveInfo> launcherActivities = context.getPackageManager().queryIntentActivities(startIntent, 0);
				String activity = launcherActivities.iterator().next().activityInfo.name;
				ComponentName clsName = new ComponentName(packageName, activity);
				Intent launchIntent = new Intent();
				// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
				// context, which isn't an activity.
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				launchIntent.setComponent(clsName);
				// The launched activity receives isPush set to true as an extra.
				launchIntent.putExtra("isPush", true);
				context.startActivity(launchIntent);
			}
		}
	}

	/**
	 * Looks whether the game's process is in front. Since Android 5 the running tasks list only
	 * the caller's own, so a game in the background would look running there.
	 */
	private boolean isGameRunning(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();

		// Only a process named exactly as the package counts, so secondary processes such as
		// "package:suffix" are not matched.
		for(ActivityManager.RunningAppProcessInfo pi : processList) {
			if(packageName.equals(pi.processName)
					&& pi.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
	
}
