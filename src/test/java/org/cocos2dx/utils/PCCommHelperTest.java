package org.cocos2dx.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Process;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.GameHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class PCCommHelperTest extends GameHarness {

    @Test
    public void callNativeWithActionOneQuitsTheGame() {
        HashMap<String, String> action = new HashMap<String, String>();
        action.put("action_code", "1");
        PCCommHelper.callNative(action);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void buildLuaJsonPramsLayersKeysOntoTheExtraObject() {
        String pay = PCCommHelper.buildLuaJsonPrams("code", "0", PCCommHelper.buildLuaJsonPrams("pbid", "p7",
                PCCommHelper.buildLuaJsonPrams("ssid", "s1", null)));
        assertEquals("{\"code\":\"0\",\"pbid\":\"p7\",\"ssid\":\"s1\"}", pay);
        assertEquals("{\"tokenId\":\"t1\",\"user\":{\"id\":3}}",
                PCCommHelper.buildLuaJsonPrams("tokenId", "t1", "{\"user\":{\"id\":3}}"));
    }

    @Test
    public void batteryBroadcastReachesTheCSideWithThePercent() throws Exception {
        act.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS,
                BatteryManager.BATTERY_STATUS_CHARGING).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 50));
        await(() -> false);
        assertEquals("2 90", Cocos2dxActivity.nativeLastValue("setBatteryInfoC"));
    }
}
