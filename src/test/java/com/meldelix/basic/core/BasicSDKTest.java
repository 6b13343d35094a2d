/*
 * Robolectric tests of the BasicSDK singleton's device helpers: keychain storage, device reports
 * over HTTP, web pages, the update dialog and progress bar, screenshot detection, permissions,
 * location, CPU scoring and alarm-based local pushes. setUp initialises the SDK with the test
 * Application and builds a plain activity used as the game. Android services are driven through
 * Robolectric shadows, a JDK HttpServer answers the reports, and the Media provider below feeds
 * the screenshot listener one image row at a time. Asynchronous results are gathered in lists or
 * CompletableFutures and waited on with GameHarness.await or a timed get.
 */
package com.meldelix.basic.core;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.meldelix.basic.interfaces.BasicSDKReportListener;
import com.meldelix.basic.widgets.MeldelixWebViewActivity;
import com.meldelix.basic.widgets.MeldelixWebViewActivityMars;
import com.meldelix.basic.widgets.MeldelixWebViewActivitySimple;
import com.meldelix.basic.widgets.UpdateDialog;
import com.meldelix.basic.widgets.UpdateProgressView;
import com.meldelix.basicsdk.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lua.GameHarness;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BasicSDKTest {

	/**
	 * One shared instance; setUp initialises it with the Application before every test.
	 */
	private final BasicSDK sdk = BasicSDK.getInstance();
	private Application app;
	private Activity game;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		sdk.initApplication(app);
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void keychainKeepsEveryKeyAcrossStarts() {
		sdk.saveDataInDevice("uid", "42");
		sdk.initApplication(app); // a new start builds a new keychain over the same file
		sdk.saveDataInDevice("name", "kim");
		// Saving null makes the key read back as an empty string, not null.
		sdk.saveDataInDevice("dropped", null);
		// uid was saved before the second initApplication, so the new keychain loaded the existing
		// file and kept it.
		assertEquals("42", sdk.getDataFromDevice("uid"));
		assertEquals("kim", sdk.getDataFromDevice("name"));
		assertEquals("", sdk.getDataFromDevice("dropped"));
	}

	@Test
	public void deviceReportSucceedsOnlyOnAReplyWithoutFailedShards() throws Exception {
		final List<String> posted = new CopyOnWriteArrayList<>();
		// Port 0 lets the JDK pick a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			posted.add(ex.getRequestHeaders().getFirst("Content-Type") + " "
					+ new String(ex.getRequestBody().readAllBytes(), UTF_8));
			// Answers by path: /ok gives _shards.failed 0, /busy a plain-text reply, /empty {},
			// and any other path failed 1.
			String path = ex.getRequestURI().getPath();
			int failed = path.equals("/ok") ? 0 : 1;
			byte[] out = (path.equals("/busy") ? "busy" : path.equals("/empty") ? "{}"
					: "{\"_shards\":{\"failed\":" + failed + "}}").getBytes(UTF_8);
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			Report ok = new Report();
			sdk.reportDeviceInfo(base + "/ok", new JSONObject().put("model", "x1"), ok);
			// Success passes code 1 and the raw reply; every failure below passes code 0.
			assertEquals("success 1 {\"_shards\":{\"failed\":0}}", ok.get());
			// The pattern allows a charset after application/json.
			assertTrue(posted.get(0), posted.get(0).matches("application/json.* \\{\"model\":\"x1\"\\}"));

			Report bad = new Report();
			// The string is posted as given, newline included.
			sdk.reportDeviceInfoByString(base + "/bad", "index\n{\"a\":1}", bad);
			assertEquals("fail 0 {\"_shards\":{\"failed\":1}}", bad.get());
			assertTrue(posted.get(1).endsWith(" index\n{\"a\":1}"));

			// A reply that is not JSON or lacks _shards is a failure too.
			Report busy = new Report();
			sdk.reportDeviceInfo(base + "/busy", new JSONObject().put("model", "x1"), busy);
			assertEquals("fail 0 busy", busy.get());
			Report empty = new Report();
			sdk.reportDeviceInfoByString(base + "/empty", "{\"a\":1}", empty);
			assertEquals("fail 0 {}", empty.get());
		} finally {
			// Stopped in finally, so a failed assertion does not leave the port bound.
			server.stop(0);
		}
	}

	@Test
	public void loadUrlOpensThePageForItsType() {
		// Type 3 opens MeldelixWebViewActivity, 4 the Mars page, 1 the Simple page, and 2 an
		// ACTION_VIEW intent for another app.
		sdk.loadUrl(game, "https://example.test/news", 3);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(MeldelixWebViewActivity.class.getName(), intent.getComponent().getClassName());
		// landscape in this extra maps to SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
		intent.putExtra("screenOrientation", "landscape");
		// Robolectric only records the started intent, so the page is built from it to see what it
		// loads.
		MeldelixWebViewActivity page = Robolectric.buildActivity(MeldelixWebViewActivity.class, intent).setup().get();
		assertEquals("https://example.test/news", shadowOf((WebView) page.findViewById(R.id.mst_webview)).getLastLoadedUrl());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.getRequestedOrientation());
		page.findViewById(R.id.mst_game_back).performClick();
		assertTrue(page.isFinishing());

		sdk.loadUrl(game, "https://example.test/mars", 4);
		assertEquals(MeldelixWebViewActivityMars.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		sdk.loadUrl(game, "https://example.test/simple", 1);
		intent = shadowOf(game).getNextStartedActivity();
		page = Robolectric.buildActivity(MeldelixWebViewActivitySimple.class, intent).setup().get();
		assertEquals("https://example.test/simple", shadowOf((WebView) page.findViewById(R.id.mst_webview)).getLastLoadedUrl());
		// The Simple page hides this layout.
		assertEquals(View.GONE, page.findViewById(R.id.mst_webview_linearlayout_01).getVisibility());

		sdk.loadUrl(game, "https://example.test/out", 2);
		intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.test/out", intent.getDataString());
		// An empty URL starts nothing.
		sdk.loadUrl(game, "", 3);
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void updateDialogShowsThePercent() {
		UpdateDialog dialog = new UpdateDialog(game, "Downloading");
		dialog.show();
		// 25 of 200 is shown as 12.5%, one decimal kept.
		dialog.update(25, 200);
		TextView percent = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.percentCount);
		assertEquals("12.5%", percent.getText().toString());
		dialog.destroy();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void progressFillStartsInsideTheTrackAtZero() {
		UpdateProgressView bar = new UpdateProgressView(game);
		bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
		bar.setMaxCount(200);
		bar.setCurrentCount(0);
		List<RectF> drawn = new ArrayList<>();
		// Records each rounded rect instead of painting it.
		bar.draw(new Canvas() {
			@Override
			public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
				drawn.add(rect);
			}
		});
		// At 400x20, max 200 and count 0, the second rounded rect drawn still ends at 23, so the
		// fill does not shrink to nothing.
		assertEquals(23, drawn.get(1).right, 0);
	}

	@Test
	public void screenshotListenerReportsEachNewScreenshotOnce() {
		// Registered under the media authority that MediaStore image URIs use, so the listener's
		// queries reach this provider.
		Robolectric.setupContentProvider(Media.class, "media");
		List<String> shots = new ArrayList<>();
		sdk.startScreenshotListener(game, shots::add, 1);
		long now = System.currentTimeMillis();
		// A camera picture is not in a screenshot folder and is not reported.
		newImage("/sdcard/DCIM/Camera/IMG_1.jpg", now);
		// Taken a minute before now, so it is not reported.
		newImage("/sdcard/Pictures/Screenshots/Screenshot_old.png", now - 60000);
		newImage("/sdcard/Pictures/Screenshots/Screenshot_1.png", now);
		// The same path twice is reported once.
		newImage("/sdcard/Pictures/Screenshots/Screenshot_1.png", now);
		// null and 0 stop the listener, so Screenshot_2 is never reported.
		sdk.startScreenshotListener(game, null, 0);
		newImage("/sdcard/Pictures/Screenshots/Screenshot_2.png", now);
		assertEquals(List.of("/sdcard/Pictures/Screenshots/Screenshot_1.png"), shots);
	}

	@Test
	public void permissionRequestAnswersOnceForTheWholeList() {
		ArrayList<String> location = new ArrayList<>(List.of("android.permission.ACCESS_COARSE_LOCATION",
				"android.permission.ACCESS_FINE_LOCATION"));
		shadowOf(app).grantPermissions(location.toArray(new String[0]));
		List<Integer> results = new ArrayList<>();
		// With both permissions already granted each call answers 0 at once, one answer for the
		// whole list.
		sdk.requestNeedPermission(game, location, results::add);
		sdk.requestPermission(game, location, results::add);
		assertEquals(List.of(0, 0), results);

		shadowOf(app).denyPermissions(location.toArray(new String[0]));
		sdk.requestNeedPermission(game, location, results::add);
		assertNotNull(shadowOf(game).getNextStartedActivityForResult());
		// After the denial exactly one activity is started for a result; the second read finds
		// none.
		assertNull(shadowOf(game).getNextStartedActivityForResult());
	}

	@Test
	public void permissionResultReachesOnlyTheListenerThatAskedForIt() {
		String coarse = "android.permission.ACCESS_COARSE_LOCATION";
		shadowOf(app).grantPermissions(coarse);
		List<Integer> location = new ArrayList<>();
		List<Integer> storage = new ArrayList<>();
		sdk.requestNeedPermission(game, new ArrayList<>(List.of(coarse)), location::add);
		sdk.requestPermission(game, new ArrayList<>(List.of("android.permission.WRITE_EXTERNAL_STORAGE")), storage::add);
		// Location was granted and answered 0 at once; result 1 for the storage request's code
		// reaches only the storage listener.
		sdk.onActivityResult(shadowOf(game).getNextStartedActivityForResult().requestCode, 1, null);
		assertEquals(List.of(0), location);
		assertEquals(List.of(1), storage);
	}

	@Test
	public void locationWithoutProviderReportsTheTipAndRefusalToasts() throws Exception {
		shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION",
				"android.permission.ACCESS_FINE_LOCATION");
		// No active network and GPS off, yet permission held: the listener gets a JSON whose tip
		// is the open-location text.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		List<JSONObject> results = new ArrayList<>();
		sdk.startLocationService(game, results::add, 0, 10);
		assertEquals(app.getString(R.string.permission_location_open_tip), results.get(0).getString("tip"));

		shadowOf(app).denyPermissions("android.permission.ACCESS_COARSE_LOCATION",
				"android.permission.ACCESS_FINE_LOCATION");
		results.clear();
		sdk.startLocationService(game, results::add, 0, 10);
		// With permission denied the request uses code 666; result 1 for it shows the
		// location-setting toast and reports nothing to the listener.
		assertEquals(666, shadowOf(game).getNextStartedActivityForResult().requestCode);
		sdk.onActivityResult(666, 1, null);
		assertEquals(app.getString(R.string.permission_location_setting), ShadowToast.getTextOfLatestToast());
		assertTrue(results.isEmpty());
	}

	@Test
	public void locationFixReachesTheListenerWithItsCoordinates() throws Exception {
		shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION",
				"android.permission.ACCESS_FINE_LOCATION");
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		LocationManager lm = app.getSystemService(LocationManager.class);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		List<JSONObject> results = new CopyOnWriteArrayList<>();
		sdk.startLocationService(game, results::add, 0, 10);
		// GPS is on, but nothing is reported until a fix arrives.
		assertTrue(results.isEmpty());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(37.5665);
		fix.setLongitude(126.978);
		fix.setTime(System.currentTimeMillis());
		// The fix reaches the SDK's registered location listener, and its latitude and longitude
		// come through unchanged.
		shadowOf(lm).simulateLocation(fix);
		GameHarness.await(() -> !results.isEmpty());
		assertEquals(37.5665, results.get(0).getDouble("latitude"), 0);
		assertEquals(126.978, results.get(0).getDouble("longitude"), 0);
		// Stopped so the location updates do not outlive the test.
		sdk.stopLocationService();
	}

	@Test
	public void cpuScoreAveragesTheRunsAndCpuFrequenciesReadZeroWithoutCpufreq() throws Exception {
		CompletableFuture<String> one = new CompletableFuture<>();
		sdk.runCpuScore(1, one::complete);
		// One run reports times 1 and a non-negative average cost; zero runs report only
		// {"times":0}.
		JSONObject score = new JSONObject(one.get(60, TimeUnit.SECONDS));
		assertEquals(1, score.getInt("times"));
		assertTrue(score.getDouble("avgCostMS") >= 0);
		CompletableFuture<String> none = new CompletableFuture<>();
		sdk.runCpuScore(0, none::complete);
		assertEquals("{\"times\":0}", none.get(10, TimeUnit.SECONDS));

		// There is no /system/bin/cat off Android, so max and min fail to read; cur reads cpu0's cpufreq file.
		assertEquals(0, sdk.getMaxCpuFreq());
		assertEquals(0, sdk.getMinCpuFreq());
		File cur = new File("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
		// Whether cur is above 0 follows whether this host can read cpu0's scaling_cur_freq, so
		// the test holds on hosts with or without it.
		assertEquals(cur.canRead(), sdk.getCurCpuFreq() > 0);
	}

	@Test
	public void localPushAlarmPostsTheNotificationThatOpensTheGame() throws Exception {
		long at = System.currentTimeMillis() + 60000;
		sdk.setLocalPush(at, "Energy is full");
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The alarm fires at the exact wall-clock time passed and wakes the device.
		assertEquals(at, alarm.triggerAtTime);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);

		// Firing the alarm's PendingIntent and idling posts one notification titled with the
		// game's app_name and carrying the push text.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
		assertEquals(1, posted.size());
		Notification n = posted.get(0);
		assertEquals(app.getString(org.cocos2dx.lua.R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Energy is full", n.extras.getString(Notification.EXTRA_TEXT));

		// The game still has its task, but it is in the background when the notification is tapped.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, "org.cocos2dx.lua.AppActivity");
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 0, null);
		// IMPORTANCE_CACHED puts the game's process in the background.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		ShadowActivityManager am = shadowOf(app.getSystemService(ActivityManager.class));
		am.setTasks(List.of(task));
		am.setProcesses(List.of(process));
		// Tapping the notification then starts AppActivity with isPush true.
		n.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(app).getNextStartedActivity();
		assertEquals("org.cocos2dx.lua.AppActivity", start.getComponent().getClassName());
		assertTrue(start.getBooleanExtra("isPush", false));

		// cancelLocalPush removes the scheduled alarm.
		sdk.cancelLocalPush();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void twoLocalPushesKeepTheirOwnAlarms() {
		long at = System.currentTimeMillis() + 60000;
		sdk.setLocalPush(at, "Energy is full");
		sdk.setLocalPush(at + 60000, "Chest is ready");
		List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
		// Two pushes at different times keep two alarms, so the second did not replace the first.
		assertEquals(2, alarms.size());
	}

	private void newImage(String path, long taken) {
		// Sets the one row the provider returns, then notifies the image URI so the listener
		// queries it; idling runs the observer on the main looper.
		Media.row = new Object[] { path, taken };
		app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The MediaStore image table, holding the one newest image. */
	public static class Media extends ContentProvider {
		/**
		 * Static so newImage can replace it between notifications; query returns just this row.
		 */
		static Object[] row;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(
					new String[] { MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN });
			cursor.addRow(row);
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Completes once with success or fail, the code and the message; get waits 10 s, so a missing
	 * callback fails the test instead of hanging.
	 */
	private static class Report implements BasicSDKReportListener {
		private final CompletableFuture<String> result = new CompletableFuture<>();

		@Override
		public void onSuccess(int code, String message) {
			result.complete("success " + code + " " + message);
		}

		@Override
		public void onFail(int code, String message) {
			result.complete("fail " + code + " " + message);
		}

		String get() throws Exception {
			return result.get(10, TimeUnit.SECONDS);
		}
	}
}
