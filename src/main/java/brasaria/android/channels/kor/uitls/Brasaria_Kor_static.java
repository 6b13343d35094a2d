/*
 * Decides whether a reminder is due by comparing saved times with a configured interval, and
 * records those times. The two check methods read a millisecond timestamp from a private
 * preferences file and return true only when the configuration's show flag is set and the gap
 * exceeds notifyIntervalDays days. The two save methods write the current time into the same file
 * and key that the matching check reads. Every method reads Brasaria_Entry_Model.mActivity, so it
 * must be set before any call.
 */
package brasaria.android.channels.kor.uitls;

import android.app.Activity;
import android.content.SharedPreferences;

import brasaria.android.configure.Brasaria_Configure;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Kor_static {

	public static boolean isFbBindAccount() {
		boolean res = false;
		if (Brasaria_Configure.getInstance().isShow()) {
			long lastLoginTime = Brasaria_Entry_Model.mActivity.getSharedPreferences("user_login",
					Brasaria_Entry_Model.mActivity.MODE_PRIVATE).getLong("last_login_time", 0);
			Logs.i("info", " Brasaria_Sea_static lastLoginTime = " + lastLoginTime);
			// With notifyIntervalDays 3 the limit is 3*24*60*60*1000 = 259,200,000 ms. A missing
			// key reads as 0, so the gap is the whole epoch time and the check passes on first
			// use.
			if (System.currentTimeMillis() - lastLoginTime >
					Brasaria_Configure.getInstance().notifyIntervalDays() * 24 * 60 * 60 * 1000L) {
				res = true;
			}
		}
		Logs.i("info", " Brasaria_Sea_static isFbBindAccount res = " + res);
		return res;
	}

	public static boolean isShowBindTipsDialog() {
		boolean res = false;
		if (Brasaria_Configure.getInstance().isShow()) {
			long lastBindTipsTime = Brasaria_Entry_Model.mActivity.getSharedPreferences("user_bindtips",
					Brasaria_Entry_Model.mActivity.MODE_PRIVATE).getLong("last_bindtips_time", 0);
			Logs.i("info", " Brasaria_Sea_static last_bindtips_time = " + lastBindTipsTime);
			if (System.currentTimeMillis() - lastBindTipsTime >
					Brasaria_Configure.getInstance().notifyIntervalDays() * 24 * 60 * 60 * 1000L) {
				res = true;
			}
		}
		Logs.i("info", " Brasaria_Sea_static isShowBindTipsDialog res = " + res);
		return res;
	}

	public static void saveFbLastLoginTime() {
		SharedPreferences preferences = Brasaria_Entry_Model.mActivity.
				getSharedPreferences("user_login", Brasaria_Entry_Model.mActivity.MODE_PRIVATE);
		long lastTime = System.currentTimeMillis();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("last_login_time", lastTime);
		// apply writes to disk in the background, but later reads in this process already see the
		// new value.
		editor.apply();
	}

	public static void saveLastShowBindTipsTime() {
		SharedPreferences preferences = Brasaria_Entry_Model.mActivity.
				getSharedPreferences("user_bindtips", Brasaria_Entry_Model.mActivity.MODE_PRIVATE);
		long lastTime = System.currentTimeMillis();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("last_bindtips_time", lastTime);
		editor.apply();
	}
}
