/*
 * Implements the push channel hooks of Brasaria_Base_Push, and every init, lifecycle,
 * activity-result and Channel_Spreads override here only writes an info log under the "our_push"
 * tag. The one method with real behavior is a private helper. It waits on a background thread for
 * an Adjust adid, then passes a push token to the Adjust SDK through reflection, so no
 * compile-time dependency on that SDK is needed.
 */
package brasaria.android.channels.Push.Google;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.lang.reflect.Method;
import java.util.HashMap;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.push.Brasaria_Base_Push;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Push_Google extends Brasaria_Base_Push {
	private static final String TAG = "our_push";
	private static final String TAG_MSG = "Brasaria_Push_Google >> ";
	private boolean mBrasariaPushFlag;

	@Override
	public void Init(Context context) {
		Logs.i(TAG, TAG_MSG + "Init");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logs.i(TAG, TAG_MSG + "onCreate");
	}

	@Override
	public void Destroyed() {
		Logs.i(TAG, TAG_MSG + "Destroyed");
	}

	@Override
	public void onStart() {
		Logs.i(TAG, TAG_MSG + "onStart");
	}

	@Override
	public void onResume() {
		Logs.i(TAG, TAG_MSG + "onResume");
	}

	@Override
	public void onPause() {
		Logs.i(TAG, TAG_MSG + "onPause");
	}

	@Override
	public void onStop() {
		Logs.i(TAG, TAG_MSG + "onStop");
	}

	@Override
	public void onRestart() {
		Logs.i(TAG, TAG_MSG + "onRestart");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Logs.i(TAG, TAG_MSG + "onConfigurationChanged");
	}

	@Override
	public void onNewIntent(Intent intent) {
		Logs.i(TAG, TAG_MSG + "onNewIntent");
	}

	@Override
	public void onActivityResultBrasariaPay(int requestCode, int resultCode,
			Intent data) {
		Logs.i(TAG, TAG_MSG + "onActivityResultBrasariaPay");
	}

	@Override
	public void Channel_Spreads(HashMap<String, Object> params) {
		Logs.i(TAG, TAG_MSG + "Channel_Spreads");
	}

	// Polls up to 10 times for an Adjust adid, then hands the push token to Adjust via reflection.
	private void setAdjustPushToken(final String googletoken) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Class<?> cls;
				try {
					int check = 0;
					while (check < 10) {
						// The sleep comes before each check, so an adid that is already set still
						// waits 2 seconds. Ten misses mean about 20 seconds before the thread ends
						// without setting a token.
						Thread.sleep(2*1000);
						if(!Brasaria_Statics.IsNull(Brasaria_Statics.getAdjustAdid())){
							cls = Class.forName("com.adjust.sdk.Adjust");
							// With no activity the one-argument setPushToken is looked up,
							// otherwise the overload that also takes a Context. The other overload
							// is never tried as a fallback.
							if(Brasaria_Entry_Model.mActivity == null){
								Method setPushToken = cls.getDeclaredMethod("setPushToken", String.class);
								setPushToken.invoke(null, googletoken);
							}else{
								Method setPushToken = cls.getDeclaredMethod("setPushToken", String.class,Context.class);
								setPushToken.invoke(null, googletoken,Brasaria_Entry_Model.mActivity);
								Logs.i(TAG, TAG_MSG + "adjust setPushToken");
							}
							break;
						}else{
							check ++;
						}
						
					}
				} catch (Exception e) {
					Logs.i(TAG, TAG_MSG + "setAdjustPushToken Exception : " + e.getMessage());
				}
			}
		}).start();
		
		
	}
}
