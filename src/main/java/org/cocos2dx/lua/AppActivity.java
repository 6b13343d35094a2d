/*
 * Runs the game's Cocos2d-x activity and wires the helper SDKs into it. onCreate puts a
 * full-screen launch image over the engine's view, initializes the SDK helpers and registers one
 * receiver for connectivity and battery broadcasts. Every lifecycle, key, result, configuration
 * and intent callback calls the superclass first and then forwards to the SDKUtils singleton, with
 * push and BasicSDK hooks where they apply. pauseTime, written in onPause, is the only state that
 * onResume reads back to decide whether to restart.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnozo.LocalPush;
import com.meldelix.basic.core.BasicSDK;
import com.sdk.util.SDKGameExtHelper;
import com.sdk.util.SDKUtils;
import com.xg.kos.XgSdk;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.utils.ConnectionChangeReceiver;
import org.cocos2dx.utils.PCCommHelper;

/**
 * The game's activity: starts the SDKs for Lua and hands them every lifecycle call. A launch
 * image covers the game until Lua closes it; coming back after more than the resume overtime
 * (setResumeOvertimeData) restarts the app.
 */
public class AppActivity extends Cocos2dxActivity {

    private long ganeStartTime;
    private long pauseTime;
    private ImageView launchImage;
    private ConnectionChangeReceiver connectionChangeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the recorded start time includes the engine's own setup;
        // getGaneStartTime returns this value unchanged.
        ganeStartTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        // Added after super.onCreate, so it lies above the content the superclass set.
        // MATCH_PARENT with FIT_XY stretches it over the whole window, whatever the image's aspect
        // ratio.
        launchImage = new ImageView(this);
        launchImage.setImageResource(R.drawable.launch_image);
        launchImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addContentView(launchImage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        SDKGameExtHelper.initEnv(this);
        PCCommHelper.init(this);
        XgSdk.init(this);
        LocalPush.init(this);
        BasicSDK.getInstance().onCreate(savedInstanceState);
        SDKUtils.initSDK(this);

        // The receiver must exist before the first focus change, because onWindowFocusChanged
        // dereferences it without a null check. onDestroy unregisters it.
        connectionChangeReceiver = new ConnectionChangeReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(connectionChangeReceiver, filter);
    }

    public long getGaneStartTime() {
        return ganeStartTime;
    }

    public boolean hasLoadLaunchImage() {
        return launchImage != null;
    }

    /**
     * Detaches the image and nulls the field, so later calls do nothing and hasLoadLaunchImage
     * turns false. The cast expects the image to still have a parent.
     */
    public void removeLaunchImage() {
        if (launchImage != null) {
            ((ViewGroup) launchImage.getParent()).removeView(launchImage);
            launchImage = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        connectionChangeReceiver.setHasFocus(hasFocus);
        SDKUtils.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the default handling that would finish the activity
        // never runs; SDKUtils decides what Back does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SDKUtils.getInstance().appTouchDeviceBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKUtils.getInstance().onStart();
        XgSdk.onActivityStarted(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKUtils.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKUtils.getInstance().onResume();
        // pauseTime is 0 until the first onPause, so the first resume never restarts. Example:
        // paused at 1,000,000 ms and resumed at 1,400,000 ms with a 300,000 ms limit gives 400,000
        // > 300,000, so the app restarts; exactly 300,000 would not.
        if (pauseTime > 0 && SDKUtils.isHandleOvertime()
                && System.currentTimeMillis() - pauseTime > SDKUtils.getMaxOvertimeMSec()) {
            SDKUtils.restartSelfApp(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Overwritten on every pause, so only the latest pause counts toward the overtime check.
        pauseTime = System.currentTimeMillis();
        SDKUtils.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKUtils.getInstance().onStop();
        XgSdk.onActivityStoped(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; it runs before the SDK teardown below.
        unregisterReceiver(connectionChangeReceiver);
        BasicSDK.getInstance().onDestroy();
        // Last: it ends the process.
        SDKUtils.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKUtils.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKUtils.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKUtils.getInstance().onNewIntent(intent);
    }
}
