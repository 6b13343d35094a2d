package brasaria.android.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one busy dialog the platform shows while a request is under way.
 */
public class Brasaria_Loading {
	private static ProgressDialog mDialog;

	public static void show_Loading(Context ctx, String text, boolean cancelable) {
		stop_Loading();
		mDialog = new ProgressDialog(ctx);
		mDialog.setMessage(text);
		mDialog.setCancelable(cancelable);
		mDialog.show();
	}

	public static void stop_Loading() {
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mDialog = null;
		}
	}
}
