/*
 * Abstract contract for a push channel, with no state or behaviour of its own. Init takes a
 * Context, most other methods mirror the host activity's lifecycle, configuration, intent and
 * result events so the entry can forward each one, and Channel_Spreads hands over a parameter map;
 * subclasses supply every body.
 */
package brasaria.android.push;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

/**
 * What a push channel does for Brasaria_Entry; a token it gets goes to Brasaria_Statics.PushToken.
 */
public abstract class Brasaria_Base_Push {
	public abstract void Init(Context context);

	public abstract void onCreate(Bundle savedInstanceState);

	public abstract void Destroyed();

	public abstract void onStart();

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onRestart();

	public abstract void onConfigurationChanged(Configuration newConfig);

	public abstract void onNewIntent(Intent intent);

	public abstract void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data);

	public abstract void Channel_Spreads(HashMap<String, Object> params);
}
