/*
 * Runs a repeating background post to the platform's heartbeat address while a login lasts.
 * startHeartbeat reads the address and interval from the init data and replaces any running timer
 * with one on a single daemon thread, and stopHeartbeat shuts it down; both lock the instance, so
 * a start and a stop never interleave over mTimer.
 */
package brasaria.android.account;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * Tells the platform the user is still logged in (0007) every initHeartbeat seconds.
 */
public class Brasaria_Account_HeartBeat {
	private ScheduledExecutorService mTimer;

	public synchronized void startHeartbeat() {
		// Stopping first keeps a second start from leaving two timers posting at once.
		stopHeartbeat();
		final String url = Brasaria_Entry_Model.getInstance().netInitData.getHeartbeat_url();
		long seconds;
		try {
			// A missing, blank or non-numeric interval becomes 0, which the check below treats as
			// no heartbeat; for example " 30 " trims to 30 seconds.
			seconds = Long.parseLong(Brasaria_Entry_Model.getInstance().netInitData.getHeartbeat_time().trim());
		} catch (Exception e) {
			seconds = 0;
		}
		if (Brasaria_Statics.IsNull(url) || seconds <= 0) {
			return;
		}
		mTimer = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "brasaria-heartbeat");
			// A daemon thread does not keep the process alive on its own.
			t.setDaemon(true);
			return t;
		});
		// The first post waits one full interval, and with a fixed delay each wait starts only
		// after the previous post returns, so a slow answer pushes later beats back.
		mTimer.scheduleWithFixedDelay(() -> {
			JSONObject req = Brasaria_Statics.getBaseParams("0007");
			Logs.i("info", "heartbeat answer " + Brasaria_Statics.postPlatform(url, req));
		}, seconds, seconds, TimeUnit.SECONDS);
	}

	public synchronized void stopHeartbeat() {
		if (mTimer != null) {
			mTimer.shutdownNow();
			mTimer = null;
		}
	}
}
