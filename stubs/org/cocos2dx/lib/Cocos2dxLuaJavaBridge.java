// Stand-in for the cocos2d-x engine's Lua bridge: there is no Lua here, so a call is logged under
// the tag "Lua", which shows what reaches the game.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i("Lua", luaFunctionName + "(" + value + ")");
        return 0;
    }
}
