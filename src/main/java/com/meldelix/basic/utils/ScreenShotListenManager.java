/*
 * startListen registers one ContentObserver per image table, internal and external, whose
 * callbacks arrive on the main thread. Each change runs handleChange, which reads the newest row
 * and hands its path to the listener only when it was taken at or after startTime, names a
 * screenshot and was not reported before. stopListen unregisters both observers, while the set of
 * reported paths lives as long as the instance.
 */
package com.meldelix.basic.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.meldelix.basic.core.BasicSDKLog;
import com.meldelix.basic.interfaces.BasicSDKScreenshotListener;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Watches the MediaStore image tables and reports each new image whose path names a screenshot,
 * taken after startListen, once, on the UI thread.
 */
public class ScreenShotListenManager {

	/**
	 * Matched as case-insensitive substrings: "/DCIM/Screenshots/Screenshot_1.png" lowercased
	 * contains "screenshot".
	 */
	private static final String[] KEYWORDS = { "screenshot", "screen_shot", "screen-shot", "screen shot",
			"screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap",
			"screen-cap", "screen cap" };

	private static final String[] PROJECTION = { MediaStore.Images.ImageColumns.DATA,
			MediaStore.Images.ImageColumns.DATE_TAKEN };

	private final Context context;
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	/**
	 * Never cleared, so a path reported once stays silent even after stopListen and startListen.
	 */
	private final Set<String> reported = new HashSet<String>();
	private BasicSDKScreenshotListener listener;
	private ContentObserver internalObserver;
	private ContentObserver externalObserver;
	/**
	 * Wall-clock milliseconds, compared with DATE_TAKEN, which MediaStore also keeps in epoch
	 * milliseconds.
	 */
	private long startTime;

	private ScreenShotListenManager(Context context) {
		this.context = context;
	}

	public static ScreenShotListenManager newInstance(Context context) {
		return new ScreenShotListenManager(context);
	}

	public void setListener(BasicSDKScreenshotListener listener) {
		this.listener = listener;
	}

	public void startListen() {
		// Drops any earlier observers first, so a repeated start does not register twice.
		stopListen();
		startTime = System.currentTimeMillis();
		internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
		externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// notifyForDescendants true also delivers changes to single-row uris under the table.
		context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true,
				internalObserver);
		context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
				externalObserver);
	}

	public void stopListen() {
		if (internalObserver != null) {
			context.getContentResolver().unregisterContentObserver(internalObserver);
			internalObserver = null;
		}
		if (externalObserver != null) {
			context.getContentResolver().unregisterContentObserver(externalObserver);
			externalObserver = null;
		}
	}

	/**
	 * Reads the newest row of the table that changed.
	 */
	private void handleChange(Uri table) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(table, PROJECTION, null, null,
					MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
			if (cursor == null || !cursor.moveToFirst()) {
				return;
			}
			String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
			long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
			// reported.add comes after the other checks, so only qualifying paths are marked; with
			// no listener set a path is still marked and will not be reported later.
			if (path != null && dateTaken >= startTime && isScreenshot(path) && reported.add(path)
					&& listener != null) {
				listener.onShot(path);
			}
		} catch (Exception e) {
			BasicSDKLog.e("screenshot query failed: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private static boolean isScreenshot(String path) {
		String lower = path.toLowerCase(Locale.ROOT);
		for (String keyword : KEYWORDS) {
			if (lower.contains(keyword)) {
				return true;
			}
		}
		return false;
	}

	private class MediaObserver extends ContentObserver {
		private final Uri table;

		MediaObserver(Uri table) {
			// Passing the main-thread handler makes onChange, and so the query and onShot, run on
			// the UI thread.
			super(uiHandler);
			this.table = table;
		}

		@Override
		public void onChange(boolean selfChange) {
			// Each observer re-queries only its own table.
			handleChange(table);
		}
	}
}
