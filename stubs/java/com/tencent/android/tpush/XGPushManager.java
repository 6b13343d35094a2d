// Stand-in for the Tencent push SDK (TPNS) manager. The device token is made locally on the first
// registration; accounts and tags are kept per token in memory, as the push server would keep them
// (the platform server stand-in answers tag queries from tagsOf). Local notifications are posted
// through NotificationManager when due; tapping one opens the app with the click extras that
// onActivityStarted turns into an XGPushClickedResult.
package com.tencent.android.tpush;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class XGPushManager {
    private static final String TAG = "XGPushManager";
    private static final String CLICKED = "com.tencent.android.tpush.clicked";
    private static final String CHANNEL = "xg_local";
    private static final Map<String, Set<String>> TAGS = new ConcurrentHashMap<String, Set<String>>();
    private static final Map<String, Set<String>> ACCOUNTS = new ConcurrentHashMap<String, Set<String>>();
    private static final Map<Integer, Runnable> PENDING = new HashMap<Integer, Runnable>();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static int lastNotificationId;

    /** The tags the push server holds for a device token (empty for an unknown one). */
    public static Set<String> tagsOf(String token) {
        Set<String> tags = token == null ? null : TAGS.get(token);
        return tags == null ? Collections.<String>emptySet() : new TreeSet<String>(tags);
    }

    public static void registerPush(Context ctx, XGIOperateCallback callback) {
        String token = XGPushConfig.getToken(ctx);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            XGPushConfig.put(ctx, "token", token);
        }
        if (callback != null) {
            // The callback runs at once, on the caller's thread, before registerPush returns,
            // rather than after a reply from a push server.
            callback.onSuccess(token, 0);
        }
    }

    /** Registration with a login state (account, ticket and its type, qua): the token is bound to the account. */
    public static void registerPush(Context ctx, String account, String ticket, int ticketType, String qua,
            XGIOperateCallback callback) {
        // The ticket, its type and qua are ignored. The callback is passed only to bindAccount, so
        // it is called once, by the account binding.
        registerPush(ctx, null);
        bindAccount(ctx, account, callback);
    }

    public static void unregisterPush(Context ctx) {
        // Only the stored token is dropped. The next registerPush makes a fresh token, so tags and
        // accounts held in memory under the old one are no longer reached.
        XGPushConfig.prefs(ctx).edit().remove("token").apply();
    }

    public static void startPushService(Context ctx) {
        // Nothing runs in the background here: local notifications are posted in-process.
    }

    private static Set<String> of(Map<String, Set<String>> map, Context ctx) {
        String token = XGPushConfig.getToken(ctx);
        if (token == null) {
            return null;
        }
        Set<String> set = map.get(token);
        if (set == null) {
            set = Collections.synchronizedSet(new HashSet<String>());
            map.put(token, set);
        }
        return set;
    }

    private static void accounts(Context ctx, String account, int op, XGIOperateCallback callback) {
        Set<String> accounts = of(ACCOUNTS, ctx);
        if (accounts == null) {
            callback.onFail(null, -1, "not registered");
            return;
        }
        if (op == 0) {
            accounts.clear();
        }
        if (op < 2) {
            accounts.add(account);
        } else {
            accounts.remove(account);
        }
        callback.onSuccess(XGPushConfig.getToken(ctx), 0);
    }

    public static void bindAccount(Context ctx, String account, XGIOperateCallback callback) {
        accounts(ctx, account, 0, callback);
    }

    public static void appendAccount(Context ctx, String account, XGIOperateCallback callback) {
        accounts(ctx, account, 1, callback);
    }

    public static void delAccount(Context ctx, String account, XGIOperateCallback callback) {
        accounts(ctx, account, 2, callback);
    }

    private static void tags(Context ctx, String operation, Set<String> add, Set<String> remove, boolean clear) {
        Set<String> tags = of(TAGS, ctx);
        if (tags == null) {
            Log.w(TAG, operation + ": not registered");
            return;
        }
        if (clear) {
            tags.clear();
        }
        if (remove != null) {
            tags.removeAll(remove);
        }
        if (add != null) {
            tags.addAll(add);
        }
    }

    public static void setTag(Context ctx, String tag) {
        tags(ctx, "setTag", Collections.singleton(tag), null, false);
    }

    public static void deleteTag(Context ctx, String tag) {
        tags(ctx, "deleteTag", null, Collections.singleton(tag), false);
    }

    /** Replaces every tag of this device. */
    public static void setTags(Context ctx, String operation, Set<String> tags) {
        tags(ctx, operation, tags, null, true);
    }

    public static void addTags(Context ctx, String operation, Set<String> tags) {
        tags(ctx, operation, tags, null, false);
    }

    public static void deleteTags(Context ctx, String operation, Set<String> tags) {
        tags(ctx, operation, null, tags, false);
    }

    public static void cleanTags(Context ctx, String operation) {
        tags(ctx, operation, null, null, true);
    }

    public static boolean isNotificationOpened(Context ctx) {
        return ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
    }

    /** The click that launched this activity, once; null when it was not opened from a notification. */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !intent.getBooleanExtra(CLICKED, false)) {
            return null;
        }
        intent.removeExtra(CLICKED);
        return new XGPushClickedResult(intent.getLongExtra("msgId", 0), intent.getStringExtra("title"),
                intent.getStringExtra("content"), intent.getStringExtra("customContent"));
    }

    public static void onActivityStoped(Activity activity) {
        // The real SDK reports usage statistics here; there is no server to report to.
    }

    /** Posts the message at its date, hour and minute (at once when that is past). */
    public static void addLocalNotification(final Context ctx, final XGLocalMessage msg) {
        long due = System.currentTimeMillis();
        try {
            String day = msg.date != null ? msg.date : new SimpleDateFormat("yyyyMMdd").format(new Date());
            due = new SimpleDateFormat("yyyyMMddHHmm").parse(day + msg.hour + msg.min).getTime();
        } catch (Exception e) {
            Log.w(TAG, "bad local notification time, posting now: " + e);
        }
        final Context app = ctx.getApplicationContext();
        synchronized (PENDING) {
            msg.notificationId = ++lastNotificationId;
            Runnable post = new Runnable() {
                public void run() {
                    synchronized (PENDING) {
                        PENDING.remove(msg.notificationId);
                    }
                    post(app, msg);
                }
            };
            PENDING.put(msg.notificationId, post);
            HANDLER.postDelayed(post, Math.max(0, due - System.currentTimeMillis()));
        }
    }

    public static void clearLocalNotifications(Context ctx) {
        synchronized (PENDING) {
            for (Runnable r : PENDING.values()) {
                HANDLER.removeCallbacks(r);
            }
            PENDING.clear();
        }
    }

    public static void cancelNotifaction(Context ctx, int id) {
        synchronized (PENDING) {
            Runnable r = PENDING.remove(id);
            if (r != null) {
                HANDLER.removeCallbacks(r);
            }
        }
        ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    private static void post(Context ctx, XGLocalMessage msg) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent click;
        // Any action type other than 2, and type 2 without a url, opens the app. The SDK's other
        // action types, such as opening another package, are not handled, and packageName and
        // packageDownloadUrl are never read.
        if (msg.actionType == 2 && msg.url != null) {
            click = new Intent(Intent.ACTION_VIEW, Uri.parse(msg.url));
        } else {
            click = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            click.putExtra(CLICKED, true).putExtra("msgId", msg.msgId).putExtra("title", msg.title)
                    .putExtra("content", msg.content).putExtra("customContent", msg.customContent);
        }
        click.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(ctx, CHANNEL);
        } else {
            b = new Notification.Builder(ctx);
        }
        b.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(msg.title).setContentText(msg.content)
                .setAutoCancel(true).setContentIntent(PendingIntent.getActivity(ctx, msg.notificationId, click,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        nm.notify(msg.notificationId, b.build());
    }
}
