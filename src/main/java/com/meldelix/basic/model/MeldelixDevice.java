/*
 * Gathers hardware, OS, network, storage and CPU facts about the running device and turns them
 * into one JSON string. The constructor stores the system services and the context in static
 * fields, so it must run before any other method is called. getDeviceDetail then calls the private
 * static helpers one after another, and each helper reads those statics or reads system files.
 * Because the fields are static, constructing a second instance replaces the services that every
 * instance sees. The CPU frequency bounds are cached in static fields after their first nonzero
 * read.
 */
package com.meldelix.basic.model;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MeldelixDevice {

	/**
	 * Shared by all instances and set in the constructor. getIMEI, isTablet and getCountryCode
	 * read it, the last two through the static field itself.
	 */
	private static TelephonyManager tm;

	private static ConnectivityManager cm;

	private static WifiManager wm;

	private static ActivityManager am;

	private static ContentResolver cr;

	/**
	 * Kept so that getCountryCode can fall back to the locale's country when the SIM gives none.
	 */
	private static Context context;

	public MeldelixDevice(Context context) {
		tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		cr = context.getContentResolver();
		MeldelixDevice.context = context;
	}

	/**
	 * Builds the object one key at a time. A JSONException skips the remaining puts, but the
	 * partly filled object is still returned as a string.
	 */
	public String getDeviceDetail() {
		JSONObject jDev = new JSONObject();
		try {
			jDev.put("model", Build.MODEL);
			jDev.put("device_id", getAndroidId(cr));
			jDev.put("mac", getMacAddress(wm));
			jDev.put("network", getNetworkState(cm));
			jDev.put("os_version", Build.VERSION.RELEASE);
			jDev.put("system_name", "android");
			jDev.put("cpu_abi", Build.CPU_ABI);
			// "broken" is 1 when an su binary is found at one of the checked paths, and 0
			// otherwise.
			jDev.put("broken", getRootStatus());
			jDev.put("sdk_version", android.os.Build.VERSION.SDK_INT);
			jDev.put("brand", android.os.Build.BRAND);
			jDev.put("imei", getIMEI(tm));
			// total_memory is in kB as parsed from /proc/meminfo. rom_size and sdcard_size are
			// free space in kB, passed as strings.
			jDev.put("total_memory", getTotalMemory(am));
			jDev.put("rom_size", getRomSize());
			jDev.put("sdcard_size", getSDCardSize());
			jDev.put("country_code", getCountryCode());
			// The CPU frequencies are the raw cpufreq numbers for cpu0, or 0 when they can't be
			// read.
			jDev.put("cpu_max_freq", getMaxCpuFreq());
			jDev.put("cpu_min_freq", getMinCpuFreq());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jDev.toString();
	}

	/**
	 * Returns an empty string on devices with no phone radio. Any exception thrown by getDeviceId,
	 * such as a denied permission, also leaves the empty string.
	 */
	private static String getIMEI(TelephonyManager tm) {
		if (isTablet()) {
			return "";
		}
		String deviceId = "";
		try {
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
		}

		return deviceId;
	}

	/**
	 * Treats any device whose phone type is PHONE_TYPE_NONE as a tablet. It reads the static tm,
	 * so the constructor must have run first.
	 */
	private static boolean isTablet() {
		if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
			return true;
		}

		return false;
	}

	private static String getAndroidId(ContentResolver resolver) {
		return Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
	}

	@SuppressWarnings("unused")
	private static int get_SimState(TelephonyManager tm) {
		return tm.getSimState();
	}

	/**
	 * Maps a connected Wi-Fi network to "WIFI" and any connected mobile network to "GPRS". Other
	 * connected types and no connection both give "NO_NET", and a null manager gives null.
	 */
	@SuppressWarnings("deprecation")
	private static String getNetworkState(ConnectivityManager cm) {
		if (cm == null) {
			return null;
		}
		NetworkInfo networkinfo = cm.getActiveNetworkInfo();
		if (networkinfo == null || !networkinfo.isConnected()) {
			return "NO_NET";
		}
		if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		} else if (networkinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			return "GPRS";
		}
		return "NO_NET";
	}

	/**
	 * Uses the same test as getNetworkState but only asks whether some active network is
	 * connected, whatever its type.
	 */
	public boolean getNetworkStatus() {
		if (cm == null) {
			return false;
		}
		NetworkInfo networkinfo = cm.getActiveNetworkInfo();
		if (networkinfo == null || !networkinfo.isConnected()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Parses the first line of /proc/meminfo, the total, in kB. For example, "MemTotal:  3882476
	 * kB" gives 3882476. The ActivityManager argument is not used. If the read fails, firstLine stays
	 * null and the parse throws.
	 */
	private static long getTotalMemory(ActivityManager am) {
		String memInfoPath = "/proc/meminfo";// 系统内存信息文件
		String firstLine = null;
		BufferedReader reader = null;
		try {
			FileReader fileReader = new FileReader(memInfoPath);
			// The 8-character buffer only sets the chunk size; readLine still returns the whole
			// line.
			reader = new BufferedReader(fileReader, 8);
			String line = reader.readLine();// 读取meminfo第一行，系统总内存大小
			if (line != null) {
				firstLine = line;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return Integer.parseInt(firstLine.substring(firstLine.indexOf(':') + 1, firstLine.indexOf('k')).trim());
	}

	/**
	 * From Android 6 on, the address comes from the wlan0 interface; on older releases it comes
	 * from WifiManager. Bytes are written as upper-case hex pairs joined by colons. For example,
	 * bytes 0x0A, 0x1B build "0A:1B:", and the trailing colon is then removed, giving "0A:1B".
	 */
	private static String getMacAddress(WifiManager wm) {
		String macAddress = "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
				for (NetworkInterface nif : all) {
					if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

					byte[] macBytes = nif.getHardwareAddress();
					// An interface without a hardware address ends the search and returns the
					// empty string.
					if (macBytes == null) {
						return macAddress;
					}

					StringBuilder res1 = new StringBuilder();
					for (byte b : macBytes) {
						res1.append(String.format("%02X:",b));
					}

					if (res1.length() > 0) {
						res1.deleteCharAt(res1.length() - 1);
					}
					macAddress = res1.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Returns an empty string when there is no connection info.
			WifiInfo wifiInfo = wm.getConnectionInfo();
			macAddress = (wifiInfo == null) ? "" : wifiInfo.getMacAddress();
		}
		return macAddress;
	}

	/**
	 * Returns the same ANDROID_ID value that getDeviceDetail puts under device_id.
	 */
	public String getDeviceID() {
		return getAndroidId(cr);
	}

	/**
	 * Returns only the first line of the file, or "" if the file doesn't exist. readLine gives
	 * null for an empty file.
	 */
	private String readIDFromFile(File f) throws IOException {
		String id = "";
		if (f.exists()) {
			BufferedReader reader = new BufferedReader(new FileReader(f));
			id = reader.readLine();
			reader.close();
		}
		return id;
	}

	/**
	 * Creates any missing parent directories and the file itself, then replaces the file's
	 * contents with the id, with no newline added.
	 */
	private void writeIDToFile(File f, String uniqueId) throws IOException {
		if (!f.getParentFile().exists()) {
			f.getParentFile().mkdirs();
		}
		if (!f.exists()) {
			f.createNewFile();
		}
		FileWriter out = new FileWriter(f);
		out.write(uniqueId);
		out.flush();
		out.close();
	}

	/**
	 * Only the two fixed su paths are checked; an su binary anywhere else still gives 0.
	 */
	private static int getRootStatus() {
		try {
			if (new File("/system/bin/su").exists()
					|| new File("/system/xbin/su").exists()) {
				return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	@SuppressWarnings("deprecation")
	private static String getRomSize() {
		File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getAbsolutePath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize / 1024 + "";
	}

	/**
	 * Returns an empty string when external storage isn't mounted; otherwise it returns free kB,
	 * worked out the same way as getRomSize.
	 */
	private static String getSDCardSize() {
		String size = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { 
            File path = Environment.getExternalStorageDirectory();

            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            size = availableBlocks * blockSize / 1024 + "";
        }
        return size;
	}

	/**
	 * Uses the SIM's ISO country code first. If that is empty, it uses the locale's country in
	 * upper case. It returns "" when neither is available or when an exception is thrown.
	 */
	private static String getCountryCode() {
		String loc = "";
		try {
			if (tm != null) {
				loc = tm.getSimCountryIso();
			}
			if (loc.isEmpty() && context != null) {
				loc = context.getResources().getConfiguration().locale.getCountry().toUpperCase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loc;
	}

	/**
	 * A value of 0 means "not read yet", so a failed read is tried again on the next call.
	 */
	private static int mMaxCpuFreq;

	private static int mMinCpuFreq;

	/**
	 * Runs cat on cpu0's cpuinfo_max_freq and collects the output in 24-byte chunks. The parsed
	 * number is cached for later calls.
	 */
	public int getMaxCpuFreq() {
		if (mMaxCpuFreq != 0) {
			return mMaxCpuFreq;
		}

		String result= "";
		StringBuffer sb = new StringBuffer(result);
		InputStream is = null;
		try {
			ProcessBuilder pb = new ProcessBuilder("/system/bin/cat",
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
			is = pb.start().getInputStream();
			if (is != null) {
				byte[] buffer = new byte[24];
				while (is.read(buffer) != -1) {
					// Newlines and the NUL padding of a fresh buffer are removed so that only the
					// digits reach the parse.
					sb.append((new String(buffer)).replace("\n","").replace("\0",""));
				}
				is.close();
			}
		} catch (IOException e) {
			// An IOException sets the text to "0", so the method returns 0 and nothing is cached.
			sb = new StringBuffer("0");
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		int intValue = 0;
		// Text that isn't a number, including an empty read, becomes 0 here.
		try {
			intValue = Integer.valueOf(sb.toString());
		} catch (Exception e) {
			intValue = 0;
		}

		mMaxCpuFreq = intValue;

		return intValue;
	}

	/**
	 * Works the same way as getMaxCpuFreq, but reads cpuinfo_min_freq and uses its own cache.
	 */
	public int getMinCpuFreq() {
		if (mMinCpuFreq != 0) {
			return mMinCpuFreq;
		}

		String result= "";
		StringBuffer sb = new StringBuffer(result);
		InputStream is = null;
		try {
			ProcessBuilder pb = new ProcessBuilder("/system/bin/cat",
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
			is = pb.start().getInputStream();
			if (is != null) {
				byte[] buffer = new byte[24];
				while (is.read(buffer) != -1) {
					sb.append((new String(buffer)).replace("\n","").replace("\0",""));
				}
			}
		} catch (IOException e) {
			sb = new StringBuffer("0");
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		int intValue = 0;
		try {
			intValue = Integer.valueOf(sb.toString());
		} catch (Exception e) {
			intValue = 0;
		}

		mMinCpuFreq = intValue;

		return intValue;
	}

	/**
	 * Reads cpu0's current scaling frequency straight from the file on every call, with no cache.
	 * It returns 0 when the file is missing or can't be read.
	 */
	public int getCurCpuFreq() {
		String result = "0";
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"));
			result = br.readLine().trim();
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		int intValue = 0;
		try {
			intValue = Integer.valueOf(result);
		} catch (Exception e) {
			intValue = 0;
		}
		return intValue;
	}

	/**
	 * Returns the second whitespace-separated field of the first /proc/meminfo line that contains
	 * type. For example, "MemFree:   123456 kB" gives "123456". If no line matches, str is null,
	 * the split throws, and the result is "0".
	 */
	public String getMemInfoType(String type) {
		String result = "0";
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader("/proc/meminfo"), 4096);
			String str = null;
			while ((str = br.readLine()) != null) {
				if (str.contains(type)) {
					break;
				}
			}
			result = str.split("\\s+")[1];
		} catch (Exception e) {
			e.printStackTrace();
			result = "0";
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
