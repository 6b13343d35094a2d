// Stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxLuaJavaBridge: there is no Lua VM,
// so each call to Lua is printed and kept in order for the start command and the tests to read.
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxLuaJavaBridge {
    public static final List<String> calls = new CopyOnWriteArrayList<String>();

    private static int call(String what) {
        System.out.println("Lua <- " + what);
        calls.add(what);
        return 0;
    }

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        return call("function " + luaFunctionId + " " + value);
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        return call(luaFunctionName + " " + value);
    }

    public static int callLuaGlobalFunctionWithTypeString(String luaFunctionName, int type, String value) {
        return call(luaFunctionName + " " + type + " " + value);
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        return call("release " + luaFunctionId);
    }
}
