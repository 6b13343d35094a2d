/*
 * Tests PCCommHelper's native action call and Lua JSON builder, and the battery and network
 * reports, on a running game. Broadcasts are sent through the activity. The tests then await
 * either the last value passed to the C side or a Lua bridge call. The focus test depends on its
 * order: reports are held back while the window lacks focus, and the network state is sent again
 * once focus returns.
 */
package org.cocos2dx.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Process;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.GameHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class PCCommHelperTest extends GameHarness {

    @Test
    public void callNativeWithActionOneQuitsTheGameAndIgnoresOtherActions() {
        HashMap<String, String> action = new HashMap<String, String>();
        action.put("action_code", "2");
        PCCommHelper.callNative(action);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        action.put("action_code", "1");
        PCCommHelper.callNative(action);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void buildLuaJsonPramsLayersKeysOntoTheExtraObject() {
        // Each result is passed in as the next call's extra object, and a null extra starts from
        // an empty object. The added key comes before the extra's keys, giving code, then pbid,
        // then ssid.
        String pay = PCCommHelper.buildLuaJsonPrams("code", "0", PCCommHelper.buildLuaJsonPrams("pbid", "p7",
                PCCommHelper.buildLuaJsonPrams("ssid", "s1", null)));
        assertEquals("{\"code\":\"0\",\"pbid\":\"p7\",\"ssid\":\"s1\"}", pay);
        // A nested object in the extra stays a JSON object rather than becoming a string.
        assertEquals("{\"tokenId\":\"t1\",\"user\":{\"id\":3}}",
                PCCommHelper.buildLuaJsonPrams("tokenId", "t1", "{\"user\":{\"id\":3}}"));
    }

    @Test
    public void buildLuaJsonPramsOnAnEmptyExtraObjectGivesValidJson() {
        // An empty extra yields just the one key, with no stray comma.
        assertEquals("{\"tokenId\":\"t1\"}", PCCommHelper.buildLuaJsonPrams("tokenId", "t1", "{}"));
    }

    @Test
    public void batteryBroadcastReachesTheCSideWithThePercent() throws Exception {
        // Level 45 on scale 50 is 90 percent. Charging is reported as status 2, giving "2 90".
        act.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS,
                BatteryManager.BATTERY_STATUS_CHARGING).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 50));
        await(() -> "2 90".equals(Cocos2dxActivity.nativeLastValue("setBatteryInfoC")));
        assertEquals("2 90", Cocos2dxActivity.nativeLastValue("setBatteryInfoC"));

        // Without a scale extra, level 30 is reported as 30, and discharging is status 1, giving
        // "1 30".
        act.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS,
                BatteryManager.BATTERY_STATUS_DISCHARGING).putExtra(BatteryManager.EXTRA_LEVEL, 30));
        await(() -> "1 30".equals(Cocos2dxActivity.nativeLastValue("setBatteryInfoC")));
        assertEquals("1 30", Cocos2dxActivity.nativeLastValue("setBatteryInfoC"));
    }

    @Test
    public void networkAndBatteryReachTheGameOnlyWhileItHasFocusAndRefocusReportsTheNetwork() throws Exception {
        ConnectivityManager cm = act.getSystemService(ConnectivityManager.class);
        // An active, connected wifi network reaches Lua as netType WIFI.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        act.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> lua("onNetStateChange {\"netType\":\"WIFI\"}"));
        assertTrue(lua("onNetStateChange {\"netType\":\"WIFI\"}"));

        act.onWindowFocusChanged(false);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Saved so the check below can show that the battery broadcast changes nothing while the
        // window lacks focus.
        String battery = Cocos2dxActivity.nativeLastValue("setBatteryInfoC");
        act.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        act.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 7));
        ShadowLooper.idleMainLooper();
        assertFalse(lua("onNetStateChange {\"netType\":\"NO_NET\"}"));
        assertEquals(battery, Cocos2dxActivity.nativeLastValue("setBatteryInfoC"));

        // Regaining focus reports the current network, now none, as NO_NET without any new
        // broadcast.
        act.onWindowFocusChanged(true);
        await(() -> lua("onNetStateChange {\"netType\":\"NO_NET\"}"));
        assertTrue(lua("onNetStateChange {\"netType\":\"NO_NET\"}"));
    }
}
