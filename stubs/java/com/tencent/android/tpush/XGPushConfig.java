// Stand-in for the Tencent push SDK (TPNS) settings: each setting is kept in SharedPreferences,
// as is the device token XGPushManager.registerPush gives out. Nothing connects to a push server.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

public class XGPushConfig {
    static boolean huaweiDebug;

    static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("XGPushConfig", Context.MODE_PRIVATE);
    }

    public static void put(Context ctx, String key, String value) {
        prefs(ctx).edit().putString(key, value).apply();
    }

    /**
     * In the SDK this token is issued by the push server. Here it is whatever registerPush made
     * locally, or null before the first registration.
     */
    public static String getToken(Context ctx) {
        return prefs(ctx).getString("token", null);
    }

    /**
     * Every setter below only stores its value. None of them turns on logging, vendor channels or
     * reporting as the SDK's settings do.
     */
    public static void enableDebug(Context ctx, boolean on) { put(ctx, "debug", "" + on); }
    public static void setAccessId(Context ctx, long id) { put(ctx, "accessId", "" + id); }
    public static void setAccessKey(Context ctx, String key) { put(ctx, "accessKey", key); }
    public static void enableOtherPush(Context ctx, boolean on) { put(ctx, "otherPush", "" + on); }
    public static void setHuaweiDebug(boolean on) { huaweiDebug = on; }
    public static void setMiPushAppId(Context ctx, String id) { put(ctx, "miAppId", id); }
    public static void setMiPushAppKey(Context ctx, String key) { put(ctx, "miAppKey", key); }
    public static void setMzPushAppId(Context ctx, String id) { put(ctx, "mzAppId", id); }
    public static void setMzPushAppKey(Context ctx, String key) { put(ctx, "mzAppKey", key); }
    public static void setReportNotificationStatusEnable(Context ctx, boolean on) { put(ctx, "reportNotificationStatus", "" + on); }
    public static void setReportApplistEnable(Context ctx, boolean on) { put(ctx, "reportApplist", "" + on); }
    public static void enablePullUpOtherApp(Context ctx, boolean on) { put(ctx, "pullUpOtherApp", "" + on); }
    public static void setForeignWeakAlarmMode(Context ctx, boolean on) { put(ctx, "foreignWeakAlarm", "" + on); }
}
