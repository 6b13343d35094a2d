/*
 * Reports the current network kind to Lua. The single static method asks the ConnectivityManager
 * of the activity held by SDKUtils for the active network, maps it to a string and calls the Lua
 * function onNetStateChange with that value as JSON.
 */
package org.cocos2dx.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sdk.util.SDKUtils;

/**
 * Reports the current network type to Lua: {"netType":"WIFI"}, "GPRS" for a mobile network, or
 * "NO_NET" when nothing is connected.
 */
public class PCNetwork {

    private static final String LUA_FUNC_NAME = "onNetStateChange";

    @SuppressWarnings("deprecation")
    public static void refreshNetState() {
        ConnectivityManager cm = (ConnectivityManager) SDKUtils.getInstance().activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        String netType = "NO_NET";
        // A null or disconnected network keeps "NO_NET", and so does a connected type that is
        // neither Wi-Fi nor mobile.
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = "WIFI";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                netType = "GPRS";
            }
        }
        PCCommHelper.sdkCallLuaFunction(LUA_FUNC_NAME, PCCommHelper.buildLuaJsonPrams("netType", netType, null));
    }
}
