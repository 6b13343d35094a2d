package com.meldelix.basic.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BasicModelTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void temperaturesReadZeroWhenNoZoneCountsAndLeaveNoZoneFileOpen() throws Exception {
		File zone = File.createTempFile("thermal", null);
		zone.deleteOnExit();
		Files.write(zone.toPath(), "-1".getBytes());
		// Two zones' temp files, as the first scan of /sys/class/thermal would list them.
		ArrayList<String> zones = new ArrayList<>(List.of(zone.getPath(), zone.getPath()));
		MeldelixTemp temp = new MeldelixTemp();
		ReflectionHelpers.setField(temp, "cpuFilePathList", zones);
		ReflectionHelpers.setField(temp, "gpuFilePathList", zones);
		assertEquals(0, temp.getCpuTemp(), 0);
		assertEquals(0, temp.getGpuTemp(), 0);
		Path real = zone.toPath().toRealPath();
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			assertFalse(fds.anyMatch(fd -> isLinkTo(fd, real)));
		}
	}

	private static boolean isLinkTo(Path fd, Path file) {
		try {
			return Files.readSymbolicLink(fd).equals(file);
		} catch (IOException e) { // an fd closed meanwhile
			return false;
		}
	}
}
