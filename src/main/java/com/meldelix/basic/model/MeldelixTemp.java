/*
 * Reads CPU and GPU temperatures from Linux thermal zones under /sys/class/thermal. On the first
 * call of each getter, the matching init method scans the zone directories and reads each zone's
 * type line. It keeps the temp file path of every zone whose lower-cased type contains one of the
 * flag substrings, and runs chmod on those paths. The getters then read the first line of each
 * cached path, scale integer readings above 100 by 1/1000, skip negative values and return the
 * average, or 0 when nothing was counted. Path lists and fail flags are per-instance state: once a
 * scan ends with no list, the fail flag stays set and the getter returns 0 without rescanning.
 */
package com.meldelix.basic.model;

import com.meldelix.basic.core.BasicSDKLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class MeldelixTemp {

	/**
	 * Substrings matched against a zone's lower-cased type line; any single match marks the zone
	 * as CPU.
	 */
	private String[] cpuTypeFlags = {"cpu", "mtktscpu", "tsens_tz_sensor", "exynos"};
	private String[] gpuTypeFlags = {"gpu"};

	/**
	 * Temperature file paths found by the init methods; stays null until at least one zone
	 * matches, and is reused by later calls once non-empty.
	 */
	private ArrayList<String> cpuFilePathList = null;
	private ArrayList<String> gpuFilePathList = null;

	/**
	 * Set when a scan ends without a path list; from then on both the init method and the getter
	 * return early, so the scan is not retried on this instance.
	 */
	private boolean isGetCpuTempFail = false;
	private boolean isGetGpuTempFail = false;

	/**
	 * 获取 CPU 温度
	 * <p>
	 * 获取失败时返回 0
	 */
	public float getCpuTemp() {

		// Scans only while the list is still empty and no failure has been recorded; otherwise the
		// cached paths are used.
		initCpuFilePathList();

		if (isGetCpuTempFail) {
			return 0;
		}

		List<String> errorList = new ArrayList<>();
		BufferedReader reader = null;

		int len = cpuFilePathList.size();
		int fileNum = 0;
		float tempSum = 0;
		float tmp = 0;
		float maxTmp = 0;
		float minTmp = 0;

		// 任一文件读取异常时结束遍历
		try {
			// A missing file or an unparsable line on any path ends the loop, and the average
			// covers only the files counted before it.
			for (int i = 0; i < len; i++) {
				String filePath = cpuFilePathList.get(i);
				reader = new BufferedReader(new FileReader(filePath));

				String line = reader.readLine();
				reader.close();

				if (line != null) {
					// Example: "45000" has no dot and is above 100, so it becomes 45.0; "45" stays
					// 45; "45.5" is parsed as is with no scaling.
					if (!line.contains(".")) { // 如果没小数点且大于 100，则需要 /1000
                        tmp = Float.parseFloat(line);
                        if (tmp > 100) {
                            tmp = (float) (tmp / 1000.0);
                        }
                    } else {
						tmp = Float.parseFloat(line);
					}

					// Negative readings are left out of both the sum and the count.
					if (tmp < 0) {
						continue;
					}

					tempSum += tmp;
					fileNum++;

					// 记录 cpu 最高和最低温度
					if (minTmp == 0) {
						minTmp = tmp;
                    }

					if (tmp > maxTmp) {
						maxTmp = tmp;
					}

					if (tmp < minTmp) {
						minTmp = tmp;
                    }
				}
			}

			if (reader != null) {
				reader.close();
			}
		} catch (FileNotFoundException e) {
			errorList.add(e.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
                }
            }
		}

		// Example: readings 40 and 50 give 45; with no reading counted, 0 is returned instead of
		// dividing by zero.
		return fileNum == 0 ? 0 : tempSum / fileNum;
    }

	/**
	 * 获取 GPU 温度
	 * <p>
	 * 获取失败时返回 0
	 */
	public float getGpuTemp() {

		// Follows the same steps as the CPU getter, without tracking a minimum or maximum.
		initGpuFilePathList();

		if (isGetGpuTempFail) {
			return 0;
		}

		List<String> errorList = new ArrayList<>();
		BufferedReader reader = null;

		int len = gpuFilePathList.size();
		int fileNum = 0;
		float tempSum = 0;
		float tmp = 0;

		// 任一文件读取异常时结束遍历
		try {
			for (int i = 0; i < len; i++) {
				String filePath = gpuFilePathList.get(i);
				reader = new BufferedReader(new FileReader(filePath));

				String line = reader.readLine();
				reader.close();

				if (line != null) {
					if (!line.contains(".")) { // 如果没小数点且大于 100，则需要 /1000
						tmp = Float.parseFloat(line);
						if (tmp > 100) {
							tmp = (float) (tmp / 1000.0);
                        }
                    } else {
						tmp = Float.parseFloat(line);
					}

					if (tmp < 0) {
						continue;
					}

					tempSum += tmp;
					fileNum++;
				}
			}

			if (reader != null) {
				reader.close();
			}
		} catch (FileNotFoundException e) {
			errorList.add(e.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return fileNum == 0 ? 0 : tempSum / fileNum;
	}

	/**
	 * 获取 CPU 文件路径集合
	 */
	private void initCpuFilePathList() {

		// A non-empty list means an earlier scan succeeded, so the filesystem is not read again.
		if (cpuFilePathList != null && cpuFilePathList.size() > 0) {
			// 已经获取到 cpu 文件路径集合
			return;
		}

		if (isGetCpuTempFail) {
			return;
		}

		BufferedReader reader = null;
		File[] thermalFiles = null;

		// 获取类型路径
		try {
			String thermalDir = "/sys/class/thermal/";

			// Starts chmod 777 on the thermal directory before listing it; the process is not
			// waited for.
			grantPermission(thermalDir);

			thermalFiles = new File(thermalDir).listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					// Only entries named thermal_zone followed by digits are counted.
					if (Pattern.matches("thermal_zone[0-9]+", pathname.getName())) {
						return true;
					}
					return false;
				}
			});

			// listFiles gives null when the directory can't be listed; the finally block then sets
			// the fail flag because no list exists.
			if (thermalFiles == null) {
				return;
			}

			int len = thermalFiles.length;
			// 遍历查找出单独 CPU 类型路径
			for (int i = 0; i < len; i++) {
				String thermalTypePath = "/sys/class/thermal/thermal_zone" + i + "/type"; // 类型路径
				String thermalValPath = "/sys/class/thermal/thermal_zone" + i + "/temp"; // 值路径

				// A missing type file throws and ends the scan; paths added before it stay in the
				// list.
				reader = new BufferedReader(new FileReader(thermalTypePath));
				String thermalType = reader.readLine();
				reader.close();

				if (thermalType != null && isCpuType(thermalType)) {
					if (this.cpuFilePathList == null) {
						this.cpuFilePathList = new ArrayList<>();
                    }

					// 赋予温度文件的权限
					grantPermission(thermalValPath);
					this.cpuFilePathList.add(thermalValPath);
				}
			}

			if (reader != null) {
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 没有list
			if (this.cpuFilePathList == null) {
				isGetCpuTempFail = true;
			}

			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取 GPU 文件路径集合
	 */
	private void initGpuFilePathList() {

		if (gpuFilePathList != null && gpuFilePathList.size() > 0) {
			// 已经获取到 GPU 文件路径集合
			return;
		}

		if (isGetGpuTempFail) {
			return;
		}

		BufferedReader reader = null;
		File[] thermalFiles = null;

		// 获取类型路径
		try {
			String thermalDir = "/sys/class/thermal/";
			// Unlike the CPU scan, no chmod is run on the directory here.
			thermalFiles = new File(thermalDir).listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					if (Pattern.matches("thermal_zone[0-9]+", pathname.getName())) {
						return true;
					}
					return false;
				}
			});

			if (thermalFiles == null) {
				return;
			}

			int len = thermalFiles.length;
			// 遍历查找出单独 GPU 类型路径
			for (int i = 0; i < len; i++) {
				String thermalTypePath = "/sys/class/thermal/thermal_zone" + i + "/type"; // 类型路径
				String thermalValPath = "/sys/class/thermal/thermal_zone" + i + "/temp"; // 值路径

				reader = new BufferedReader(new FileReader(thermalTypePath));
				String thermalType = reader.readLine();
				reader.close();

				if (thermalType != null && isGpuType(thermalType)) {
					if (this.gpuFilePathList == null) {
						this.gpuFilePathList = new ArrayList<>();
                    }

					// 赋予温度文件的权限
					grantPermission(thermalValPath);
					this.gpuFilePathList.add(thermalValPath);
				}
			}

			if (reader != null) {
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 没有list
			if (this.gpuFilePathList == null) {
				isGetGpuTempFail = true;
			}

			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 是否是 CPU 类型
	 */
	private boolean isCpuType(String type) {

		if (type == null || "".equals(type)) {
			return false;
		} else {
			// Lower-casing lets a type such as "CPU-therm" match the flag "cpu".
			type = type.toLowerCase();

			for (int i = 0; i < cpuTypeFlags.length; i++) {
				if (type.contains(cpuTypeFlags[i])) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 是否是 GPU 类型
	 */
	private boolean isGpuType(String type) {

		if (type == null || "".equals(type)) {
			return false;
		} else {
			type = type.toLowerCase();

			for (int i = 0; i < gpuTypeFlags.length; i++) {
				if (type.contains(gpuTypeFlags[i])) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 权限赋予
	 */
	private void grantPermission(String dir) {

		// Runs chmod as a separate process; an IOException from starting it is printed and
		// ignored, and the exit code is not read.
		String[] cmd = {"chmod", "777", dir};
		ProcessBuilder processBuilder = new ProcessBuilder(cmd);

		try {
			processBuilder.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打印 arrylist
	 */
	private void printArryList(List<String> arrayList) {

		// Logs a header line, then one line per element; a null list logs only the header.
		BasicSDKLog.i("打印list------------------------");
		if (arrayList != null) {
			for (int i = 0; i < arrayList.size(); i++) {
				BasicSDKLog.i(arrayList.get(i));
			}
		} else {
			return;
		}
	}
}
