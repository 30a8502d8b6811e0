package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cocos2d-x Lua bridge (the game's Lua side is not part of this build): each
 * call is logged and recorded in calls as "name(value)".
 */
public class Cocos2dxLuaJavaBridge {
    public static final List<String> calls = new ArrayList<String>();

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        String call = luaFunctionName + "(" + value + ")";
        Log.i("Cocos2dxLuaJavaBridge", call);
        calls.add(call);
        // Always 0 here; the engine returns what the Lua function gave back.
        return 0;
    }
}
