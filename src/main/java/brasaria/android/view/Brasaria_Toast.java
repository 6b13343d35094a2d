package brasaria.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * Shows a toast from any thread.
 */
public class Brasaria_Toast {
	public static void makeText(final Context ctx, final String text, final int duration) {
		if (ctx == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(ctx, text, duration).show());
	}

	/** A toast over the game's activity. */
	public static void makeText_ex(String text, int duration) {
		makeText(Brasaria_Entry_Model.mActivity, text, duration);
	}
}
