/*
 * Stand-in for the Cocos2d-x engine's Lua bridge (org.cocos2dx.lib), with no Lua: each call of a
 * global Lua function is printed.
 */
package org.cocos2dx.lib;

public class Cocos2dxLuaJavaBridge {

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        System.out.println("Lua call " + luaFunctionName + "(\"" + value + "\")");
        return 0;
    }
}
