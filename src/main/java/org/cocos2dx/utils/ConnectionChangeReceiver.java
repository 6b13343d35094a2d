/*
 * Forwards connectivity and battery broadcasts: a connectivity change makes PCNetwork refresh its
 * network state, and a battery change passes status, level and scale to
 * PCCommHelper.setBatteryInfo. The hasFocus flag starts true and gates both, so while it is false
 * every broadcast is dropped.
 */
package org.cocos2dx.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    private boolean hasFocus = true;

    public void setHasFocus(boolean hasFocus) {
        this.hasFocus = hasFocus;
        // Regaining focus refreshes once, because connectivity changes that arrived while
        // unfocused were ignored.
        if (hasFocus) {
            PCNetwork.refreshNetState();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!hasFocus) {
            return;
        }
        String action = intent.getAction();
        // Actions are matched by substring; battery extras default to 0 when absent, the scale to 100.
        if (action.indexOf("CONNECTIVITY_CHANGE") != -1) {
            PCNetwork.refreshNetState();
        } else if (action.indexOf("BATTERY_CHANGED") != -1) {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            // 电池电量，最大值100
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            // 电池最大电量，默认为100
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            PCCommHelper.setBatteryInfo(status, level, scale);
        }
    }
}
