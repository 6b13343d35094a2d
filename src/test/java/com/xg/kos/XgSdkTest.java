package com.xg.kos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.GameHarness;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XgSdkTest extends GameHarness {

    private static HashMap<String, String> map(String... kv) {
        HashMap<String, String> m = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void registerPushGivesLuaTheTokenAndReleasesTheFunction() throws Exception {
        XgSdk.registerPush(map("callback", "7"));
        await(() -> lua("release 7"));
        String token = XgSdk.getToken();
        assertTrue(lua("function 7 " + new JSONObject().put("flag", "0").put("token", token)));
    }

    @Test
    public void queryTokenTagsAnswersTheTagsLeftBySetAndDelete() throws Exception {
        XgSdk.registerPush(map("callback", "1"));
        XgSdk.setTags(map("arg", "vip,guild,cn"));
        XgSdk.deleteTags(map("arg", "guild"));
        XgSdk.queryTokenTags(map("accessId", "1500000001", "secretKey", "s3cret", "callback", "8"));
        await(() -> lua("release 8"));
        assertTrue(lua("function 8 {\"ret_code\":0,\"result\":{\"tags\":[\"cn\",\"vip\"]}}"));
    }

    @Test
    public void localNotificationIsPostedItsTapReachesTheCSideAndCancelRemovesIt() throws Exception {
        int id = XgSdk.registerLocalNotification(map("title", "Raid", "content", "Boss is up"));
        await(() -> false);
        NotificationManager nm = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(id);
        assertEquals("Raid", shadowOf(n).getContentTitle());

        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        Robolectric.buildActivity(AppActivity.class, tap).setup();
        assertEquals("xgsdk://xgsdk?from=xgsdk&msgId=0&title=Raid&content=Boss is up&customContent=",
                Cocos2dxActivity.nativeLastValue("setSchemeUrlC"));

        XgSdk.cancelNotifaction(map("msgid", "" + id));
        assertEquals(null, shadowOf(nm).getNotification(id));
    }
}
