package com.belviren.tools;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class Functions
{
    /**
     * Hands data to the Lua function with the given id on the GL thread, then releases that
     * function. A negative id means there is no Lua function to call.
     */
    public static void luaFunction(AppActivity activity, final int callback, final String data)
    {
        if (callback < 0)
        {
            return;
        }
        activity.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, data);
                // Releasing the function frees its Lua reference, so each callback id can be used
                // only once.
                Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
            }
        });
    }
}
