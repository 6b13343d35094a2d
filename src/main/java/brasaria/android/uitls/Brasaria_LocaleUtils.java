/*
 * Turns the cfg localeId into a Locale and writes it into the Resources configuration, both on
 * entry and after a configuration change, so resources resolve in that language whatever the
 * device setting.
 */
package brasaria.android.uitls;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import brasaria.android.pay.Brasaria_Statics;

/**
 * Keeps the app in the user's locale, the localeId of brasaria.cfg (e.g. ko_KR).
 */
public class Brasaria_LocaleUtils {

	public static Locale getUserLocale(Context ctx) {
		// Loads the cfg from ctx first, because get_cfg_value loads it from mActivity, which may
		// still be null.
		Brasaria_Statics.loadCfg(ctx);
		String id = Brasaria_Statics.get_cfg_value("localeId");
		if (Brasaria_Statics.IsNull(id)) {
			return Locale.getDefault();
		}
		// "ko_KR" or "ko-KR" gives language ko, country KR; "ko" alone gives a language-only
		// Locale.
		String[] parts = id.trim().split("[_-]");
		return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
	}

	public static boolean needUpdateLocale(Context ctx, Locale locale) {
		return locale != null && !locale.equals(ctx.getResources().getConfiguration().locale);
	}

	public static void updateEnterLocale(Context ctx) {
		apply(ctx.getResources(), getUserLocale(ctx));
	}

	public static void OurplamonConfigurationChangedLocale(Configuration newConfig, Context ctx) {
		Locale locale = getUserLocale(ctx);
		// Reapplied only when the new configuration carries another locale.
		if (!locale.equals(newConfig.locale)) {
			apply(ctx.getResources(), locale);
		}
	}

	private static void apply(Resources res, Locale locale) {
		Configuration config = res.getConfiguration();
		// Changes the live Configuration object, then pushes it back into Resources.
		config.setLocale(locale);
		res.updateConfiguration(config, res.getDisplayMetrics());
	}
}
