/*
 * Robolectric tests of LocalPush's cached local notifications, which are kept as JSON strings in a
 * SharedPreferences file keyed by msgId. Entries are added with Unix-second time stamps, real time
 * is let pass their due point, and idling the main looper lets LocalPush show, reschedule or drop
 * them. The tests then read the cache and the posted notifications. The second test puts the game
 * activity on top of the task list first, so a due entry is dropped without a notification.
 */
package com.calnozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalPushTest {

    /**
     * Builds one entry as addLocalNotification takes it, every value a string; title and content
     * come from the id, so id 1 gives title t1 and a shown notification can be traced back.
     */
    private static HashMap<String, String> entry(String id, long timeStamp, long repeat) {
        HashMap<String, String> m = new HashMap<String, String>();
        m.put("msgId", id);
        m.put("title", "t" + id);
        m.put("content", "c" + id);
        m.put("timeStamp", "" + timeStamp);
        m.put("repeatTime", "" + repeat);
        return m;
    }

    @Test
    public void dueEntriesAreShownOnceOrRescheduledAndCancelAllEmptiesTheCache() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferences sp = ctx.getSharedPreferences(LocalPush.NOTIFICATION_LOCALCACHE, 0);
        LocalPush.init(ctx);
        // Unix seconds; the wait below multiplies by 1000 to get back to milliseconds.
        long due = System.currentTimeMillis() / 1000 + 2; // 1 to 2 s ahead
        LocalPush.addLocalNotification(entry("1", due, 0));
        LocalPush.addLocalNotification(entry("2", due, 3600));
        LocalPush.addLocalNotification(entry("3", due + 7200, 0));
        // Idling runs the queued adds, so all three are cached before anything is due.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, sp.getAll().size());

        // Real time has to pass because due came from System.currentTimeMillis; the 20 ms margin
        // lands just past the due second.
        Thread.sleep(Math.max(0, due * 1000 - System.currentTimeMillis() + 20)); // entries 1 and 2 come due
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);

        // Entry 1, repeat 0, is shown and removed; entry 2 is shown and its time stamp moves on by
        // its repeat of 3600 s; entry 3, two hours out, is left alone.
        assertEquals(2, sp.getAll().size());
        assertEquals(due + 3600, new JSONObject(sp.getString("2", null)).getLong("timeStamp"));
        assertTrue(sp.contains("3"));
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // Which notification comes first is not fixed, so the title may be t1 or t2.
        assertTrue(String.valueOf(shadowOf(n).getContentTitle()).matches("t[12]"));

        LocalPush.cancelAllLocalPush();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sp.getAll().isEmpty());
    }

    @Test
    public void whileTheGameIsInFrontADueEntryIsDroppedUnshownAndRemoveOrAPastOneLeavesNoEntry() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferences sp = ctx.getSharedPreferences(LocalPush.NOTIFICATION_LOCALCACHE, 0);
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        // The game activity at the top of the task list is what puts the game in front for this
        // test.
        front.topActivity = new ComponentName(ctx, "org.cocos2dx.lua.AppActivity");
        shadowOf(ctx.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(front));
        LocalPush.init(ctx);
        long now = System.currentTimeMillis() / 1000;
        // An entry already 60 s past is not kept in the cache at all.
        LocalPush.addLocalNotification(entry("1", now - 60, 0));
        LocalPush.addLocalNotification(entry("2", now + 2, 0));
        LocalPush.addLocalNotification(entry("3", now + 7200, 0));
        // Only msgId has to match; the zero times in this map do not stop the removal.
        LocalPush.removeLocalNotification(entry("3", 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singleton("2"), sp.getAll().keySet());

        Thread.sleep(Math.max(0, (now + 2) * 1000 - System.currentTimeMillis() + 20));
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        // Entry 2 came due while the game was in front: it left the cache and no notification was
        // posted.
        assertTrue(sp.getAll().isEmpty());
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }
}
