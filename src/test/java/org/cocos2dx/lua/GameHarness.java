package org.cocos2dx.lua;

import java.net.BindException;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.server.Brasaria_PlatformServer;

/** Starts the game as the device does: the platform stand-in server, then AppActivity, up to the init result. */
public abstract class GameHarness {
    protected Brasaria_PlatformServer server;
    protected ActivityController<AppActivity> game;
    protected AppActivity act;

    @Before
    public void startGame() throws Exception {
        Brasaria_Statics.loadCfg(RuntimeEnvironment.getApplication());
        // The settings name port 18080; another run on this machine may hold it for a while.
        for (long end = System.currentTimeMillis() + 60000; server == null;) {
            try {
                server = new Brasaria_PlatformServer(Brasaria_PlatformServer.DEFAULT_PORT, Brasaria_Statics.SecretDK,
                        Brasaria_Statics.SecretKey);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
        Cocos2dxLuaJavaBridge.calls.clear();
        game = Robolectric.buildActivity(AppActivity.class).setup();
        act = game.get();
        await(() -> lua("sdkCallBack 0 ") || lua("sdkCallBack 1 "));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The parameter map Lua hands over: key, value, key, value, ... */
    public static HashMap<String, String> params(String... kv) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    protected static boolean lua(String call) {
        return Cocos2dxLuaJavaBridge.calls.contains(call);
    }

    /** Runs the main looper until done, 10 s at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        ShadowLooper.idleMainLooper();
    }
}
