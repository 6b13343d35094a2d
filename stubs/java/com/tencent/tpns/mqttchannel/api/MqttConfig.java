// Stand-in for the Tencent push SDK (TPNS) long-connection setting; kept, nothing connects.
package com.tencent.tpns.mqttchannel.api;

import android.content.Context;

import com.tencent.android.tpush.XGPushConfig;

public class MqttConfig {
    public static void setKeepAliveInterval(Context ctx, int seconds) {
        XGPushConfig.put(ctx, "keepAliveInterval", String.valueOf(seconds));
    }
}
