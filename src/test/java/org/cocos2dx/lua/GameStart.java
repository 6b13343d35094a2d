package org.cocos2dx.lua;

import com.xg.kos.XgSdk;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README), not a test: surefire's default run leaves it out. It brings the game up
 * (platform stand-in server, SDKApplication, AppActivity), focuses its window and registers push
 * as the Lua side does on start, and prints each call that reaches Lua.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart extends GameHarness {

    @Test
    public void start() throws Exception {
        game.windowFocusChanged(true);
        HashMap<String, String> push = new HashMap<String, String>();
        push.put("callback", "1");
        XgSdk.registerPush(push);
        await(() -> lua("release 1"));
        System.out.println("== What reached Lua:");
        for (String call : Cocos2dxLuaJavaBridge.calls) {
            System.out.println("   " + call);
        }
    }
}
