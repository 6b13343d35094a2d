/*
 * One static switch gates every Log.i call; a null message prints as "null".
 */
package brasaria.tools.android.logs;

import android.util.Log;

/**
 * Platform log output; silent after SetLogs(false).
 */
public class Logs {
	private static boolean isLog = true;

	public static void SetLogs(boolean on) {
		isLog = on;
	}

	public static void i(String tag, String msg) {
		if (isLog) {
			Log.i(tag, String.valueOf(msg));
		}
	}
}
