/*
 * Exercises XgSdk's push calls on a running game and checks what reached Lua through the recorded
 * bridge calls. A call that takes a callback answers as "function N <json>" and also records
 * "release N". Each test waits for the release and then checks the answer. Local notifications are
 * driven by advancing the main looper's clock and read from the notification manager shadow. Taps
 * are replayed by starting AppActivity with the saved pending intent. Account bindings are read
 * from XGPushManager's static ACCOUNTS map.
 */
package com.xg.kos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.tencent.android.tpush.XGPushManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.GameHarness;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class XgSdkTest extends GameHarness {

    @Test
    public void registerPushGivesLuaTheTokenAndReleasesTheFunction() throws Exception {
        // The answer carries flag "0" and the token that getToken returns afterwards.
        XgSdk.registerPush(params("callback", "7"));
        await(() -> lua("release 7"));
        String token = XgSdk.getToken();
        assertTrue(lua("function 7 " + new JSONObject().put("flag", "0").put("token", token)));
    }

    @Test
    public void registerPushAppliesTheSwitchesLuaAsksForAndVendorChannelsNeedIdAndKey() throws Exception {
        // isDebug is parsed as a number, so "yes" throws NumberFormatException before any
        // registering takes place.
        try {
            XgSdk.registerPush(params("isDebug", "yes", "callback", "2"));
            fail("a non-numeric flag must throw before registering");
        } catch (NumberFormatException expected) {
        }
        // A vendor channel is stored only with both id and key. Mi has both and its id is saved;
        // Meizu has an empty key, so no Meizu id is saved.
        XgSdk.enableOtherPushWithParam(params("mi_appId", "m1", "mi_appKey", "mk", "meizu_appId", "z1", "meizu_appKey", ""));
        // A value of 1 for each flag turns pulling up other apps off, weak alarm on and debug on.
        // The first two land in XGPushConfig as the strings "false" and "true".
        XgSdk.registerPush(params("isDebug", "1", "closePullUpOtherApp", "1", "openWeakAlarm", "1", "callback", "3"));
        await(() -> lua("release 3"));
        SharedPreferences xg = act.getSharedPreferences("XGPushConfig", Context.MODE_PRIVATE);
        assertEquals("false", xg.getString("pullUpOtherApp", null));
        assertEquals("true", xg.getString("foreignWeakAlarm", null));
        assertEquals("TPPush debug is open.", ShadowToast.getTextOfLatestToast());
        assertEquals("m1", xg.getString("miAppId", null));
        assertNull(xg.getString("mzAppId", null));
    }

    @Test
    public void accountsAnswerLuaOnceAndNeedARegisteredDevice() throws Exception {
        // Binding before any registration answers with errCode -1 and "not registered".
        XgSdk.bindAccount(params("account", "kim", "callback", "3"));
        await(() -> lua("release 3"));
        assertTrue(lua("function 3 {\"msg\":\"not registered\",\"errCode\":\"-1\"}"));

        XgSdk.registerPush(params("callback", "4"));
        XgSdk.bindAccount(params("account", "kim", "callback", "5"));
        XgSdk.appendAccount(params("account", "lee", "callback", "6"));
        // Only release 7, the last of the queued calls, is awaited, and the earlier answers are
        // expected by then. Bind and delete answer token "1", while append answers with the real
        // token.
        XgSdk.delAccount(params("account", "kim", "callback", "7"));
        await(() -> lua("release 7"));
        assertTrue(lua("function 5 {\"flag\":\"0\",\"token\":\"1\"}"));
        assertTrue(lua("function 6 " + new JSONObject().put("flag", "0").put("token", XgSdk.getToken())));
        assertTrue(lua("function 7 {\"flag\":\"0\",\"token\":\"1\"}"));
    }

    @Test
    public void registerTicketPushBindsTheAccountToTheToken() throws Exception {
        // No registerPush comes first: the ticket call registers the device and binds kim to the
        // new token, which the token-keyed ACCOUNTS map shows.
        XgSdk.registerTicketPush(params("account", "kim", "ticket", "t-1", "ticketType", "1", "qua", "q", "callback", "4"));
        await(() -> lua("release 4"));
        assertTrue(lua("function 4 " + new JSONObject().put("flag", "0").put("token", XgSdk.getToken())));
        Map<?, ?> accounts = ReflectionHelpers.getStaticField(XGPushManager.class, "ACCOUNTS");
        assertEquals(Collections.singleton("kim"), accounts.get(XgSdk.getToken()));
    }

    @Test
    public void queryTokenTagsAnswersTheTagsLeftBySetDeleteAddAndClean() throws Exception {
        XgSdk.registerPush(params("callback", "1"));
        // Tags are comma-separated. After setting vip, guild and cn and deleting guild, the query
        // lists cn and vip in sorted order.
        XgSdk.setTags(params("arg", "vip,guild,cn"));
        XgSdk.deleteTags(params("arg", "guild"));
        XgSdk.queryTokenTags(params("accessId", "1500000001", "secretKey", "s3cret", "callback", "8"));
        await(() -> lua("release 8"));
        assertTrue(lua("function 8 {\"ret_code\":0,\"result\":{\"tags\":[\"cn\",\"vip\"]}}"));

        // Entries are not trimmed: " jp" keeps its leading space and sorts first. kr, given twice,
        // appears once, and the trailing empty entry adds nothing.
        XgSdk.addTags(params("arg", "kr, jp,kr,"));
        XgSdk.queryTokenTags(params("accessId", "1500000001", "secretKey", "s3cret", "callback", "9"));
        await(() -> lua("release 9"));
        assertTrue(lua("function 9 {\"ret_code\":0,\"result\":{\"tags\":[\" jp\",\"cn\",\"kr\",\"vip\"]}}"));
        // After cleaning, the query answers an empty tag array.
        XgSdk.cleanTags();
        XgSdk.queryTokenTags(params("accessId", "1500000001", "secretKey", "s3cret", "callback", "10"));
        await(() -> lua("release 10"));
        assertTrue(lua("function 10 {\"ret_code\":0,\"result\":{\"tags\":[]}}"));
    }

    @Test
    public void localNotificationWithoutADateIsPostedTodayAtItsTimeItsTapReachesTheCSideAndCancelRemovesIt() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        // Three minutes are checked, not two, so the three-minute idle below also stays within
        // today.
        while (!day.format(new Date(System.currentTimeMillis() + 180000)).equals(day.format(new Date()))) {
            Thread.sleep(1000); // the default date is today's: wait until the time in two minutes is still today
        }
        // Hour and minute are taken from two minutes ahead. The alarm therefore fires inside the
        // three-minute idle but not on the plain idle that follows.
        Date soon = new Date(System.currentTimeMillis() + 120000);
        int id = XgSdk.registerLocalNotification(params("title", "Raid", "content", "Boss is up",
                "hour", new SimpleDateFormat("HH").format(soon), "min", new SimpleDateFormat("mm").format(soon)));
        NotificationManager nm = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
        // Idling without moving the clock runs only what is due now, so nothing has been posted
        // yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(nm).getNotification(id));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        Notification n = shadowOf(nm).getNotification(id);
        assertEquals("Raid", shadowOf(n).getContentTitle());

        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        Robolectric.buildActivity(AppActivity.class, tap).setup();
        assertEquals("xgsdk://xgsdk?from=xgsdk&msgId=0&title=Raid&content=Boss is up&customContent=",
                Cocos2dxActivity.nativeLastValue("setSchemeUrlC"));

        // The msgid to cancel is the id that registerLocalNotification returned.
        XgSdk.cancelNotifaction(params("msgid", "" + id));
        assertEquals(null, shadowOf(nm).getNotification(id));
    }

    @Test
    public void openUrlMakesTheTapOpenThePageAndClearDropsPendingNotifications() throws Exception {
        // A past date with actionType 1 and an openUrl is posted on a plain idle, and its tap is a
        // view intent on that url.
        int page = XgSdk.registerLocalNotification(params("title", "News", "date", "20200101", "actionType", "1",
                "openUrl", "https://example.test/news"));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(nm).getNotification(page).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://example.test/news", tap.getDataString());

        Date soon = new Date(System.currentTimeMillis() + 120000);
        // This one is due two minutes ahead but is cleared first, so it is still absent after
        // three minutes of clock.
        int later = XgSdk.registerLocalNotification(params("title", "Later", "date",
                new SimpleDateFormat("yyyyMMdd").format(soon), "hour", new SimpleDateFormat("HH").format(soon),
                "min", new SimpleDateFormat("mm").format(soon)));
        XgSdk.clearLocalNotifications(new HashMap<String, String>());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertNull(shadowOf(nm).getNotification(later));
    }
}
