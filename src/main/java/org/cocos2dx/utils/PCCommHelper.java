/*
 * Links the Android side to the game's native and Lua layers. The static native methods push
 * battery, location and scheme URL data into C++, and setBatteryInfo first converts Android
 * battery values. callNative dispatches an action map by its numeric action_code. sdkCallLua and
 * sdkCallLuaFunction queue calls to Lua global functions on the GL thread through the activity
 * stored by init, so init must run before them.
 */
package org.cocos2dx.utils;

import android.os.BatteryManager;
import android.util.Log;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class PCCommHelper {

    private static final int ACTION_CALL_JAVA_EXIT_GAME = 0x01;//调用java退出游戏

    /**
     * Set only by init; both Lua call methods dereference it, so calling them earlier throws
     * NullPointerException.
     */
    private static AppActivity gameAct;
    private static String sdkCallLuaFuncName = "sdkCallBack";

    public static void init(AppActivity activity) {
        gameAct = activity;
    }

    /**
     * 上报电量信息，此处为Android自带电源统计键值
     */
    public static void setBatteryInfo(int status, int level, int scale) {
        // Maps the Android status to the code the C++ side gets: charging gives 2, full gives 3
        // and unknown gives 0. Anything else, such as discharging or not charging, gives 1.
        int statusForC = 1;
        if(status == BatteryManager.BATTERY_STATUS_CHARGING){
            statusForC=2;
        }else if(status == BatteryManager.BATTERY_STATUS_FULL){
            statusForC=3;
        }else if(status == BatteryManager.BATTERY_STATUS_UNKNOWN){
            statusForC=0;
        }

        // The percentage is an integer and is truncated: level 45 with scale 50 gives 4500 / 50 =
        // 90, and level 1 with scale 3 gives 33.
        setBatteryInfoC(statusForC, level * 100 / scale);
    }

    public static void setSchemeUrl(String schemeUrl) {
        setSchemeUrlC(schemeUrl);
    }

    public static void setLocationInfo(String code) {
        setLocationInfoC(code);
    }

    /**
     * 调用Java中的方法（本地调用java方法）
     */
    public static void callNative(HashMap actionMap) {
        System.out.println(actionMap);
        if (null != actionMap) {
            // action_code must be a String holding a decimal integer; any code other than 1 falls
            // through the switch and does nothing.
            int actionCode = Integer.valueOf((String) actionMap.get("action_code"));
            switch (actionCode) {
                case ACTION_CALL_JAVA_EXIT_GAME:
                    quitGame();
                    break;
            }
        }
    }

    /**
     * lua 层初始化完成回调
     */
    public static void onLuaInitFinish(){
        System.out.println("dev onLuaInitFinish");
    }

    //调用退出游戏
    public static void quitGame() {
        // Kills the process directly, without finishing the activity or running its lifecycle
        // callbacks.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 执行lua方法的 第一种
     */
    public static void sdkCallLua(final int code, final String jsonData) {
        // The Lua call is queued for the GL thread and runs later, so this method returns before
        // Lua has seen the data.
        gameAct.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithTypeString(sdkCallLuaFuncName, code, jsonData);
            }
        });
    }

    /**
     * 执行lua方法的 第二种
     */
    public static void sdkCallLuaFunction(final String luaFunctionStrName, final String jsonData) {
        Log.e("TAG", "sdkCallLuaFunction==>" + luaFunctionStrName);
        Log.e("TAG", "sdkCallLuaFunction==>jsonData:" + jsonData);
        gameAct.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(luaFunctionStrName, jsonData);
            }
        });
        Log.e("TAG", "sdkCallLuaFunction ==>:" + luaFunctionStrName);
    }

    /**
     * 配置lua方法中的参数
     */
    public static String buildLuaJsonPrams(String keyName, String value, String extraJsonString) {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"" + keyName + "\":");
        sb.append("\"" + value + "\"");
        // extraJsonString is taken as a JSON object: its first character is dropped and its
        // closing brace ends the result, e.g. key a, value b, extra {"c":1} gives
        // {"a":"b","c":1}. An empty object {} adds nothing.
        if (extraJsonString != null && extraJsonString.length() > 2) {
            sb.append(",");
            sb.append(extraJsonString.substring(1));
        } else {
            sb.append("}");
        }
        return sb.toString();
    }

    /**
     * 将电量状态和百分比传递给C++层
     */
    public static native void setBatteryInfoC(int status, int percent);

    public static native void setLocationInfoC(String code);

    public static native void setSchemeUrlC(String code);


}
