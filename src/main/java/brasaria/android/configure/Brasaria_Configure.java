/*
 * Reads the two bind-tip keys from the loaded cfg through Brasaria_Statics on every call and keeps
 * no state of its own.
 */
package brasaria.android.configure;

import brasaria.android.pay.Brasaria_Statics;

/**
 * The bind tip settings of brasaria.cfg: bindTipShow (1 shows) and bindTipIntervalDays.
 */
public class Brasaria_Configure {
	private static final Brasaria_Configure mInstance = new Brasaria_Configure();

	public static Brasaria_Configure getInstance() {
		return mInstance;
	}

	public boolean isShow() {
		return "1".equals(Brasaria_Statics.get_cfg_value("bindTipShow"));
	}

	public int notifyIntervalDays() {
		try {
			// A value that cannot be trimmed or parsed, such as "7d", gives 0.
			return Integer.parseInt(Brasaria_Statics.get_cfg_value("bindTipIntervalDays").trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
