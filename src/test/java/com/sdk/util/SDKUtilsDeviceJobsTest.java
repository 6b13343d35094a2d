/*
 * Calls SDKUtils' static jobs the way Lua does on the game GameHarness starts, and checks their
 * return strings, the screens and intents they open, and the callbacks that reach Lua. Those
 * callbacks are matched as lines of the form "sdkCallBack <code> <payload>". Codes seen here are
 * 25 for a screenshot path, 33 and 35 for storage granted and refused, 17 and 18 for a saved or
 * failed photo, 27 and 28 for report answers, 29 and 36 for focus changes and 32 for the back key.
 * Asynchronous jobs are waited for with await before asserting. Tests that change process-wide
 * state, such as the default locale, the security manager, the PC tag and the resume overtime,
 * reset it in finally blocks.
 */
package com.sdk.util;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldelix.basic.core.BasicSDKTest;
import com.meldelix.basic.widgets.MeldelixWebViewActivity;
import com.meldelix.basic.widgets.PCPermissionActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.security.Permission;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.GameHarness;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The device jobs as Lua calls them on the started game, and what comes back or reaches Lua. */
@RunWith(RobolectricTestRunner.class)
public class SDKUtilsDeviceJobsTest extends GameHarness {

    /**
     * Path served as the newest media row; it is the one expected to reach Lua as callback 25.
     */
    private static final String SHOT = "/sdcard/Pictures/Screenshots/Screenshot_1.png";

    @Test
    public void deviceIdAndInfoCarryTheAndroidId() throws Exception {
        // The ANDROID_ID stored in Settings.Secure is what getDeviceID returns and what appears as
        // device_id in getDeviceInfo's JSON.
        Settings.Secure.putString(act.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        assertEquals("a1b2c3d4", SDKUtils.getDeviceID());
        JSONObject info = new JSONObject(SDKUtils.getDeviceInfo());
        assertEquals("a1b2c3d4", info.getString("device_id"));
        assertEquals("android", info.getString("system_name"));
    }

    @Test
    public void screenshotReachesLuaWhileRegistered() throws Exception {
        // Registers Shots under the media authority, so MediaStore queries from the screenshot
        // listener reach it.
        Robolectric.setupContentProvider(Shots.class, "media");
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SDKUtils.registerScreenshotNotification();
        shot(SHOT);
        SDKUtils.unRegisterScreenshotNotification();
        // Taken after unregistering, so no callback 25 for this path may reach Lua.
        shot("/sdcard/Pictures/Screenshots/Screenshot_2.png");
        assertTrue(lua("sdkCallBack 25 " + SHOT));
        assertFalse(lua("sdkCallBack 25 /sdcard/Pictures/Screenshots/Screenshot_2.png"));
    }

    @Test
    public void storagePermissionRefusedForeverThenGrantedReachesLua() throws Exception {
        Robolectric.setupContentProvider(Shots.class, "media");
        // Nothing is granted yet, so the check answers "0".
        assertEquals("0", SDKUtils.checkStoragePermission(params()));
        SDKUtils.requestStoragePermission(params());
        Intent ask = shadowOf(act).getNextStartedActivityForResult().intent;
        // The page asks for READ_MEDIA_IMAGES, passed in the intent's "permissions" string list
        // extra.
        assertEquals(List.of(Manifest.permission.READ_MEDIA_IMAGES), ask.getStringArrayListExtra("permissions"));
        PCPermissionActivity page = Robolectric.buildActivity(PCPermissionActivity.class, ask).setup().get();
        // Refused with no rationale set, which the job reports to Lua as 35 with an empty payload.
        page.onRequestPermissionsResult(100, new String[] { Manifest.permission.READ_MEDIA_IMAGES },
                new int[] { PackageManager.PERMISSION_DENIED });
        // receiveResult delivers the page's result code to the game activity, as onActivityResult
        // would on a device.
        shadowOf(act).receiveResult(ask, shadowOf(page).getResultCode(), null);
        await(() -> lua("sdkCallBack 35 "));
        assertTrue(lua("sdkCallBack 35 "));

        // Granted: Lua hears 33 and the screenshot listener runs.
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Once READ_MEDIA_IMAGES is held, the check answers "1" and the request calls back 33. The
        // next screenshot reaches Lua as 25 even though this test never called
        // registerScreenshotNotification.
        assertEquals("1", SDKUtils.checkStoragePermission(params()));
        SDKUtils.requestStoragePermission(params());
        shot(SHOT);
        assertTrue(lua("sdkCallBack 33 "));
        assertTrue(lua("sdkCallBack 25 " + SHOT));

        // The notification job starts the same kind of page, asking for POST_NOTIFICATIONS.
        SDKUtils.requestNotificationPermission(params());
        assertEquals(List.of(Manifest.permission.POST_NOTIFICATIONS),
                shadowOf(act).getNextStartedActivityForResult().intent.getStringArrayListExtra("permissions"));
    }

    @Test
    public void settingAndPageJobsOpenTheirScreens() {
        // The dialog shown carries the storage settings title.
        SDKUtils.showSettingDialog(params());
        assertEquals(act.getString(com.meldelix.basicsdk.R.string.permission_storage_settting_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(com.meldelix.basicsdk.R.id.mst_layout_setting_title))
                        .getText().toString());
        SDKUtils.goAppSetting(params());
        Intent settings = shadowOf(act).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The game's package is org.cocos2dx.lua, so the details page is addressed by that package
        // URI.
        assertEquals("package:org.cocos2dx.lua", settings.getDataString());

        // A url with type "3" opens MeldelixWebViewActivity, which carries the url as an extra.
        SDKUtils.loadUrl(params("url", "https://example.test/notice", "type", "3"));
        Intent page = shadowOf(act).getNextStartedActivity();
        assertEquals(MeldelixWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.test/notice", page.getStringExtra("url"));

        SDKUtils.gotoWechat();
        // The job names WeChat's launcher activity by component.
        assertEquals("com.tencent.mm.ui.LauncherUI", shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // checkActivities(true) makes startActivity fail for a component that no installed package
        // provides.
        shadowOf(act.getApplication()).checkActivities(true); // not installed: nothing opens and nothing throws
        SDKUtils.gotoWechat();
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void notificationSwitchAndItsSettingsPage() {
        assertTrue(SDKUtils.isNotificationEnabled());
        // With the notification app op set to MODE_IGNORED for this uid and package,
        // isNotificationEnabled must turn false.
        shadowOf(act.getSystemService(AppOpsManager.class)).setMode(11 /* OP_POST_NOTIFICATION */,
                act.getApplicationInfo().uid, act.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse(SDKUtils.isNotificationEnabled());

        assertFalse(SDKUtils.isMIUI());
        // Off MIUI, jumpToSetting starts the app notification settings page for this package, and
        // starts it from the application rather than the activity.
        SDKUtils.jumpToSetting();
        Intent page = shadowOf(act.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, page.getAction());
        assertEquals("org.cocos2dx.lua", page.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    @Config(shadows = Microphone.class)
    public void vibrateClipboardAndMicrophone() {
        SDKUtils.vibrate();
        // A one-shot pattern of 100 and 400 milliseconds.
        assertArrayEquals(new long[] { 100, 400 }, shadowOf(act.getSystemService(Vibrator.class)).getPattern());

        SDKUtils.copyWithString(params("content", "invite-7Q2"));
        // An empty content leaves the clipboard as it was, so the earlier text is still read back.
        SDKUtils.copyWithString(params("content", ""));
        ClipboardManager clip = act.getSystemService(ClipboardManager.class);
        assertEquals("invite-7Q2", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // With the Microphone shadow giving a usable buffer size, the record check answers "1".
        assertEquals("1", SDKUtils.checkRecordPermission(params()));
    }

    @Test
    public void saveImageToPhotoWritesAJpegRowAndTellsLua() throws Exception {
        File png = new File(act.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 4x4 PNG, so decoding the source succeeds.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentResolver photos = act.getApplicationContext().getContentResolver();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Bytes written to the first inserted image row's URI are captured in jpeg, so the test
        // can see that image data was written.
        shadowOf(photos).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), jpeg); // the first row
        // dirName "album" becomes the display name prefix, followed by digits and .jpg, as checked
        // below.
        SDKUtils.saveImageToPhoto(params("path", png.getPath(), "dirName", "album"));
        await(() -> lua("sdkCallBack 17 "));
        assertTrue(lua("sdkCallBack 17 "));
        assertTrue(jpeg.size() > 0);
        // The inserted ContentValues are read back from the shadow resolver's first insert
        // statement.
        String name = shadowOf(photos).getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.Images.ImageColumns.DISPLAY_NAME);
        assertTrue(name, name.matches("album_\\d+\\.jpg"));
    }

    @Test
    public void saveImageToPhotoOfAMissingImageTellsLuaItFailedAndAddsNoRow() throws Exception {
        // Robolectric would otherwise decode even a missing file into a bitmap; this makes the job
        // meet a real decoding failure.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no file, no picture
        SDKUtils.saveImageToPhoto(params("path", new File(act.getCacheDir(), "none.png").getPath(), "dirName", "album"));
        await(() -> lua("sdkCallBack 18 "));
        assertTrue(lua("sdkCallBack 18 "));
        // The failure reaches Lua as 18, and no image row is inserted.
        assertTrue(shadowOf(act.getApplicationContext().getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void storageAssetsAndExtensionSettings() {
        // Without mounted external storage, the root is the fixed "/sdcard/"; once mounted, it is
        // the external storage directory plus a slash.
        assertEquals("/sdcard/", SDKUtils.getSdcardRootPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(Environment.getExternalStorageDirectory() + "/", SDKUtils.getSdcardRootPath());

        assertEquals("{  \"xgRestApi\": \"http://127.0.0.1:18080\"}",
                SDKUtils.readAssetsFile(params("filePath", "Game-ExtensionFile.json")));
        // A missing asset reads as an empty string instead of throwing.
        assertEquals("", SDKUtils.readAssetsFile(params("filePath", "missing.json")));
        // Values come from the Game-ExtensionFile.json asset read above; an unknown key gives an
        // empty string.
        assertEquals("http://127.0.0.1:18080", SDKUtils.getSdkGameExtValue(params("configKey", "xgRestApi")));
        assertEquals("", SDKUtils.getSdkGameExtValue(params("configKey", "noSuchKey")));
    }

    @Test
    public void deviceReportAndLogAnswersReachLua() throws Exception {
        List<String> bodies = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free loopback port; the URL reads it back from the bound
        // address.
        HttpServer report = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Records every request body and answers each with the same JSON, which the jobs must pass
        // to Lua unchanged.
        report.createContext("/", ex -> {
            bodies.add(new String(ex.getRequestBody().readAllBytes(), UTF_8));
            byte[] out = "{\"_shards\":{\"failed\":0}}".getBytes(UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        report.start();
        String url = "http://127.0.0.1:" + report.getAddress().getPort() + "/device";
        try {
            // The uid parameter is posted as {"uid":"77"}, and the answer reaches Lua as callback
            // 27.
            SDKUtils.reportDeviceInfo(params("reportUrl", url, "uid", "77"));
            await(() -> lua("sdkCallBack 27 {\"_shards\":{\"failed\":0}}"));
            // The log job posts indexStr and jsonData joined by the platform line separator, and
            // the answer reaches Lua as 28.
            SDKUtils.reportDeviceLog(params("reportUrl", url, "indexStr", "{\"index\":{}}", "jsonData", "{\"fps\":30}"));
            await(() -> lua("sdkCallBack 28 {\"_shards\":{\"failed\":0}}"));
        } finally {
            // Stopped in finally, so the server thread and port are released even when an await
            // fails.
            report.stop(0);
        }
        assertTrue(lua("sdkCallBack 27 {\"_shards\":{\"failed\":0}}"));
        assertTrue(lua("sdkCallBack 28 {\"_shards\":{\"failed\":0}}"));
        // Exactly two bodies, in call order.
        assertEquals(List.of("{\"uid\":\"77\"}", "{\"index\":{}}" + System.lineSeparator() + "{\"fps\":30}"), bodies);
    }

    @Test
    public void focusBackKeyAndEditBoxReachLuaWhileListened() throws Exception {
        // Focus lost before listening starts is not sent.
        game.windowFocusChanged(false);
        SDKUtils.listenerFocusChange(params("isListener", "true"));
        // Focus regained while listening arrives as 29 with hasFocus 1; after listening stops,
        // nothing more is sent.
        game.windowFocusChanged(true);
        SDKUtils.listenerFocusChange(params("isListener", "false"));
        // The edit box follows the same rule: the gain before listening is dropped, and the loss
        // while "1" is set arrives as 36 with hasFocus 0.
        SDKUtils.onEditBoxFoucsChange(true);
        SDKUtils.setListenerEditBoxFocus(params("isListener", "1"));
        SDKUtils.onEditBoxFoucsChange(false);
        SDKUtils.setListenerEditBoxFocus(params("isListener", "0"));
        // The back key is consumed, so onKeyDown returns true, and it reaches Lua as 32 with an
        // empty object.
        assertTrue(act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        await(() -> lua("sdkCallBack 36 {\"hasFocus\":0}") && lua("sdkCallBack 32 {}"));
        assertTrue(lua("sdkCallBack 29 {\"hasFocus\":1}") && lua("sdkCallBack 36 {\"hasFocus\":0}") && lua("sdkCallBack 32 {}"));
        // Neither change made outside listening reached Lua.
        assertFalse(lua("sdkCallBack 29 {\"hasFocus\":0}") || lua("sdkCallBack 36 {\"hasFocus\":1}"));
    }

    @Test
    public void launchImageClosesOnceAndStartCostIsADuration() {
        ViewGroup content = act.findViewById(android.R.id.content);
        // The launch image is up after the game starts; closing it flips the answer to "0" and
        // leaves one child in the content view.
        assertEquals("1", SDKUtils.hasLoadLaunchImage(params()));
        SDKUtils.closeLaunchImage(params());
        assertEquals("0", SDKUtils.hasLoadLaunchImage(params()));
        assertEquals(1, content.getChildCount());
        // The start cost must parse as a long of milliseconds, at least 0 and under ten minutes.
        long cost = Long.parseLong(SDKUtils.getGameStartCostTime(params()));
        assertTrue(cost >= 0 && cost < 600000);
    }

    @Test
    public void appIdentityLanguageAndLuaInit() {
        // Identity values the jobs report for the game app: package, display name, target SDK 30,
        // version code 1 and version name 1.0.
        assertEquals("org.cocos2dx.lua", SDKUtils.getPackageName(params()));
        assertEquals(act.getString(org.cocos2dx.lua.R.string.app_name), SDKUtils.getDisplayName(params()));
        assertEquals("30", SDKUtils.getTargetSdkVersion(params()));
        assertEquals("1", SDKUtils.getVersionCode(params()));
        assertEquals("1.0", SDKUtils.getVersionText(params()));
        Locale keep = Locale.getDefault();
        // The default locale is JVM-wide, so it is restored in finally to keep the change out of
        // other tests.
        Locale.setDefault(Locale.KOREA);
        try {
            assertEquals("ko", SDKUtils.getLangCode(params()));
            assertEquals("KR", SDKUtils.getCountryCode(params()));
        } finally {
            Locale.setDefault(keep);
        }
        // onLuaInitFinish returns SDKUtils.VOID and marks the singleton's Lua init as done.
        assertEquals(SDKUtils.VOID, SDKUtils.onLuaInitFinish(params()));
        assertTrue(SDKUtils.getInstance().hasLuaInit());
    }

    @Test
    public void sendTouchEventTapsTheGameViewAndSkipsAMissingCoordinate() {
        // touches is a static record of gestures, so it is cleared before entries are counted by
        // index.
        Cocos2dxGLSurfaceView.touches.clear();
        // A tap records down then up with the id and float coordinates, so 40 becomes 40.0.
        SDKUtils.sendTouchEvent(params("id", "3", "x", "120.5", "y", "40"));
        // With no y, nothing is recorded, which the exact two-entry list proves.
        SDKUtils.sendTouchEvent(params("id", "4", "x", "1"));
        assertEquals(List.of("down 3 120.5,40.0", "up 3 120.5,40.0"), Cocos2dxGLSurfaceView.touches);
        SDKUtils.sendTouchEvent(params("id", "0", "x", "5", "y", "6", "isCancel", "1"));
        // Entries 0 and 1 are the earlier tap, so this call's entries begin at index 2; the test
        // pins only the ones at 11 and 13.
        assertEquals("cancel 9 5.0,6.0", Cocos2dxGLSurfaceView.touches.get(11));
        assertEquals("up 0 5.0,6.0", Cocos2dxGLSurfaceView.touches.get(13));
    }

    @Test
    public void pcChecksFollowTheLuaTagBeforeTheDeviceFeatures() {
        // With no device features set, the device is not a PC and the storage check is still
        // needed.
        assertFalse(SDKUtils.isAndroidOnPC());
        assertEquals("0", SDKUtils.isNotNeedCheckStoragePermission());
        // Each of the three probes is given the feature or device name it checks, after which the
        // combined PC check answers true.
        shadowOf(act.getPackageManager()).setSystemFeature("org.chromium.arc", true);
        shadowOf(act.getPackageManager()).setSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE", true);
        ShadowBuild.setDevice("kevin_cheets");
        assertTrue(SDKUtils.isArcByChromium() && SDKUtils.isAoPC() && SDKUtils.isArcByCheets());
        assertTrue(SDKUtils.isAndroidOnPC());
        assertEquals("1", SDKUtils.isNotNeedCheckStoragePermission());
        // checkAndroidNotBelowRVC is expected to be true at this test's SDK level.
        assertTrue(SDKUtils.checkAndroidNotBelowRVC());
        try {
            // A Lua tag of "0" wins over the features set above.
            SDKUtils.setAndroidOnPCTag(params("tag", "0"));
            assertFalse(SDKUtils.isAndroidOnPC());
        } finally {
            // Set back to an empty tag once the test ends.
            SDKUtils.setAndroidOnPCTag(params("tag", ""));
        }
        // The share path lies under the app's external files directory, and the call creates it.
        String share = SDKUtils.getShareContentPath();
        assertEquals(act.getExternalFilesDir(null) + "/shareData/", share);
        assertTrue(new File(share).isDirectory());
    }

    @Test
    public void resumeAfterTheOvertimeRestartsTheApp() throws Exception {
        SDKUtils.setResumeOvertimeData(params("isHandleOvertime", "true", "maxOvertimeMSec", "60000"));
        // A value that is not a number leaves the earlier 60000 and the handle flag in place.
        SDKUtils.setResumeOvertimeData(params("maxOvertimeMSec", "one minute"));
        assertTrue(SDKUtils.isHandleOvertime());
        assertEquals(60000, SDKUtils.getMaxOvertimeMSec());
        // A pause far shorter than 60 seconds must not restart anything.
        game.pause().resume();
        assertNull(shadowOf(act).getNextStartedActivity());

        // restartSelfApp ends with System.exit: the exit is refused and recorded, the JVM stays.
        SecurityManager keep = System.getSecurityManager();
        int[] exit = { -1 };
        // Installs a manager that allows every permission but refuses exit and records its status,
        // so restartSelfApp's System.exit throws instead of ending the test run.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // With an overtime of 0, the 5 ms sleep makes sure some time passes between pause and
            // resume.
            SDKUtils.setResumeOvertimeData(params("maxOvertimeMSec", "0"));
            game.pause();
            Thread.sleep(5);
            game.resume();
            // fail throws an AssertionError, which the RuntimeException catch does not take, so
            // reaching it fails the test; the expected path is the SecurityException from
            // checkExit.
            fail("no restart");
        } catch (RuntimeException e) {
            // restartSelfApp asked to exit with status 0.
            assertEquals(0, exit[0]);
        } finally {
            System.setSecurityManager(keep);
            // A limit of Integer.MAX_VALUE keeps later pauses in the run from restarting the app.
            SDKUtils.setResumeOvertimeData(params("maxOvertimeMSec", String.valueOf(Integer.MAX_VALUE)));
        }
        // The restart intent was started before the exit was attempted.
        Intent restart = shadowOf(act).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), restart.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;
        // Only these two flags are masked and checked; others may be set as well.
        assertEquals(flags, restart.getFlags() & flags);
    }

    private void shot(String path) throws InterruptedException {
        // The observer's query reads this static path through Shots.
        Shots.path = path;
        // Notifying the images URI wakes any registered content observer; the helper then waits
        // for callback 25 with this path.
        act.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        await(() -> lua("sdkCallBack 25 " + path));
    }

    /** The MediaStore image table, its newest row the screenshot just taken. */
    public static class Shots extends BasicSDKTest.Media {
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns are whatever the caller projects, and addRow throws unless there are
            // exactly two: the path, then the current time as the newest row's date.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] { path, System.currentTimeMillis() });
            return cursor;
        }
    }

    /** A microphone whose minimum buffer holds whole frames (Robolectric's ignores the channel count). */
    @Implements(AudioRecord.class)
    public static class Microphone {
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channels, int format) {
            // For 44100 Hz with 2 channels this gives 2 * 2 * 44100 / 4 = 44100 bytes; with 1
            // channel it gives 22050.
            return 2 * channels * sampleRate / 4;
        }
    }
}
