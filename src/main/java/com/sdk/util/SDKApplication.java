/*
 * After the parent's setup, registers this application with SDKUtils, then runs SDKUtils'
 * application-create step.
 */
package com.sdk.util;

import brasaria.android.channels.Info.Brasaria_Channels_Application;

public class SDKApplication extends Brasaria_Channels_Application {
	@Override
	public void onCreate() {
		super.onCreate();
		SDKUtils.setApplication(this);
		SDKUtils.onApplicationCreate();
	}

}
