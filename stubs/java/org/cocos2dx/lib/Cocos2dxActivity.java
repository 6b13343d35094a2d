// Stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxActivity: no renderer, no Lua VM.
// It loads the game's native library (stubs/jni) and runs "GL thread" work on the main looper.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private static boolean sLibLoaded;
    private final Handler mGLHandler = new Handler(Looper.getMainLooper());
    private Cocos2dxGLSurfaceView mGLSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!sLibLoaded) {
            System.loadLibrary("cocos2dlua");
            sLibLoaded = true;
        }
        mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        setContentView(mGLSurfaceView);
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    public void runOnGLThread(Runnable runnable) {
        mGLHandler.post(runnable);
    }

    /** Reads back what last reached the C side through {@code fn} (test and start use). */
    public static native String nativeLastValue(String fn);
}
