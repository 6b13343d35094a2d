// Stand-in for the Tencent push SDK (TPNS) server settings; kept, but nothing connects to them.
package com.tencent.tpns.baseapi;

import android.content.Context;

import com.tencent.android.tpush.XGPushConfig;

public class XGApiConfig {
    public static void setGuidServerAddr(Context ctx, String addr) {
        XGPushConfig.put(ctx, "guidServer", addr);
    }

    public static void setStatServerAddr(Context ctx, String addr) {
        XGPushConfig.put(ctx, "statServer", addr);
    }

    public static void setDebugMQTTServer(Context ctx, String addr) {
        XGPushConfig.put(ctx, "mqttServer", addr);
    }
}
