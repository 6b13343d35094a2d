package brasaria.android.channels.kor.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import brasaria.android.pay.Brasaria_GetResId;

/**
 * The short welcome banner at the top of the screen after a login: "Welcome, " and the name.
 */
public class Brasaria_Account_Kor_WelcomeFloatFrame {
	private static final Brasaria_Account_Kor_WelcomeFloatFrame mInstance = new Brasaria_Account_Kor_WelcomeFloatFrame();

	public static Brasaria_Account_Kor_WelcomeFloatFrame getInstance() {
		return mInstance;
	}

	public void Show(Context context, String text) {
		Toast toast = Toast.makeText(context,
				Brasaria_GetResId.GetString(context, "brasaria_string_kor_welcome") + text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}
}
