package brasaria.android.channels;

import android.content.Intent;
import android.content.res.Configuration;

import org.json.JSONObject;

/**
 * What a channel (login, pay and extras of one store or partner) does for Brasaria_Entry.
 */
public abstract class Brasaria_Base_Charging {

	/** Result of Channel_CheckPayBindAccount: 3 when an account was bound. */
	public interface Charging_CheckBinding_callback {
		void callback(int result);
	}

	/** Runs after the platform init; the main channel reports InitSuccess. */
	public abstract void Init();

	public abstract boolean Login();

	public abstract void logout();

	public abstract void SwitchAccount();

	public abstract void ShowFloatFrame();

	public abstract void CloseFloatFrame();

	public abstract void Goto_UserCenter();

	/** Takes the order made by the platform (the 0101 answer) before Pay. */
	public abstract boolean Analysis_ChargrInfo(JSONObject chargingOrderParams);

	public abstract boolean Pay();

	public abstract String GetEnableInterface();

	public abstract String Channel_Spreads(String... data);

	public abstract void Destroyed();

	public abstract void onStart();

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onRestart();

	public abstract void onConfigurationChanged(Configuration newConfig);

	public abstract void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data);

	/** True when the channel shows its own exit dialog; false means exit at once. */
	public boolean Exit() {
		return false;
	}

	public void GoSnsShare(int ShareType, String caption, String description, String link, String picture) {
	}

	/** A channel without a bind dialog answers 1 (skipped). */
	public void Channel_CheckPayBindAccount(Charging_CheckBinding_callback callback) {
		callback.callback(1);
	}

	public void OpenUserAgreement() {
	}

	public void onNewIntent(Intent intent) {
	}
}
