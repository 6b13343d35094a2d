/*
 * Checks that the game activity starts and that Lua hears init result 0 from sdkCallBack.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest extends GameHarness {

    @Test
    public void comesUpAndLuaHearsTheInitResult() {
        assertTrue(lua("sdkCallBack 0 "));
    }
}
