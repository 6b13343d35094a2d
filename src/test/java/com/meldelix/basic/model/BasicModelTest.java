/*
 * Robolectric tests for two model classes. The first test puts a thermal zone file holding -1 into
 * MeldelixTemp's private CPU and GPU path lists and expects both temperatures to read 0. It then
 * scans /proc/self/fd to check that no descriptor still points at that file. The second test
 * drives BasicLocationManager with LocationManager and ConnectivityManager shadowed and with
 * Places answering for Geocoder. It checks that a disabled GPS yields a tip, that one stop ends
 * repeated starts, and that each later location gets its own result, with a country only when
 * Places returns an address.
 */
package com.meldelix.basic.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.meldelix.basicsdk.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import org.cocos2dx.lua.GameHarness;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BasicModelTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void temperaturesReadZeroWhenNoZoneCountsAndLeaveNoZoneFileOpen() throws Exception {
		File zone = File.createTempFile("thermal", null);
		zone.deleteOnExit();
		// The only reading is -1; the test expects such a zone not to count, which leaves both
		// temperatures at 0.
		Files.write(zone.toPath(), "-1".getBytes());
		// Two zones' temp files, as the first scan of /sys/class/thermal would list them.
		ArrayList<String> zones = new ArrayList<>(List.of(zone.getPath(), zone.getPath()));
		MeldelixTemp temp = new MeldelixTemp();
		// ReflectionHelpers replaces the private lists directly, so no zone scan runs and both
		// getters read the same two entries.
		ReflectionHelpers.setField(temp, "cpuFilePathList", zones);
		ReflectionHelpers.setField(temp, "gpuFilePathList", zones);
		assertEquals(0, temp.getCpuTemp(), 0);
		assertEquals(0, temp.getGpuTemp(), 0);
		// toRealPath resolves any symlink in the temp directory's path, so it can equal what
		// readSymbolicLink returns for an open descriptor.
		Path real = zone.toPath().toRealPath();
		// Each entry of /proc/self/fd is a symlink to something this process holds open. The
		// listing's own descriptor points at the directory, not the zone file. The check works
		// only on Linux.
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			assertFalse(fds.anyMatch(fd -> isLinkTo(fd, real)));
		}
	}

	/**
	 * Compares the target of one descriptor link with the file; an entry that cannot be read
	 * counts as no match.
	 */
	private static boolean isLinkTo(Path fd, Path file) {
		try {
			return Files.readSymbolicLink(fd).equals(file);
		} catch (IOException e) { // an fd closed meanwhile
			return false;
		}
	}

	@Test
	@Config(shadows = BasicModelTest.Places.class)
	public void locationResultsCarryOnlyTheirOwnFixAndStopEndsEveryUpdate() throws Exception {
		// The whole test runs with no active network.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		LocationManager lm = app.getSystemService(LocationManager.class);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		List<JSONObject> results = new CopyOnWriteArrayList<>();
		BasicLocationManager location = new BasicLocationManager();
		// With GPS off, the first result is a tip carrying the location-open string.
		location.startLocation(app, results::add, 0, 0);
		assertEquals(app.getString(R.string.permission_location_open_tip), results.get(0).getString("tip"));

		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Two starts in a row, then one stop, must leave no listener, so a second start must not
		// leave the first start's listener registered.
		location.startLocation(app, results::add, 0, 0);
		location.startLocation(app, results::add, 0, 0);
		location.stopLocation();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());

		location.startLocation(app, results::add, 0, 0);
		Address found = new Address(Locale.KOREA);
		found.setCountryName("Korea"); // and no address line
		// The locations sent while this one-address list is set produce results 1 and 2; the
		// address has a country but no address line.
		Places.found = List.of(found);
		fix(lm, 37.5665); // the second fix comes while the first is looked up
		fix(lm, 35.1796);
		// Three results: the tip plus one per location, the second reported even though it arrived
		// during the first lookup.
		GameHarness.await(() -> results.size() == 3);
		// With an empty geocoder answer, the next result is expected to carry no country key.
		Places.found = List.of();
		fix(lm, 33.4996);
		GameHarness.await(() -> results.size() == 4);

		assertEquals(37.5665, results.get(1).getDouble("latitude"), 0);
		assertEquals("Korea", results.get(1).getString("country"));
		// A location result holds no tip key, unlike result 0.
		assertFalse(results.get(1).has("tip"));
		assertEquals(35.1796, results.get(2).getDouble("latitude"), 0);
		assertEquals(33.4996, results.get(3).getDouble("latitude"), 0);
		assertFalse(results.get(3).has("country"));
		location.stopLocation();
	}

	/**
	 * Simulates one GPS location at the given latitude, a fixed longitude and the current time.
	 */
	private static void fix(LocationManager lm, double latitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(126.978);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
	}

	/** Geocoder answers with the addresses set here. */
	@Implements(Geocoder.class)
	public static class Places {
		/**
		 * volatile, so a lookup run off the test thread sees the list the test set last.
		 */
		static volatile List<Address> found = List.of();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return found;
		}
	}
}
