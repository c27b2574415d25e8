/*
 * Wraps the Unity Ads SDK: init registers a listener using the activity stored by setActivity, and
 * show plays an ad only when the SDK reports one ready. When an ad finishes with any state other
 * than ERROR, the listener calls the Lua global java_call_lua_unityads_completed on the GL thread.
 * setActivity must run before init or show, because both read that static activity.
 */
package com.belviren;

import android.app.Activity;
import android.util.Log;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class UnityAdsActivity extends Activity
{


    /**
     * Static so that instances made with new, as InvokeHelper does, all share the one activity set
     * through setActivity.
     */
    private static AppActivity context;

    public static void setActivity(AppActivity activity)
    {
        context = activity;
    }

    public void init(String game_id)
    {

        Log.i("UnityAdsActivity", "game_id: " + game_id);

        UnityAds.initialize(context, game_id, new IUnityAdsListener()
        {
            @Override
            public void onUnityAdsReady(String s)
            {
                Log.i("UnityAdsActivity", "onUnityAdsReady  1");
            }

            @Override
            public void onUnityAdsStart(String s)
            {
                Log.i("UnityAdsActivity", "onUnityAdsStart  1");
            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState)
            {
                Log.i("UnityAdsActivity", "onUnityAdsFinish  1");

                // Completed and skipped ads are treated alike, and both notify Lua; only ERROR is
                // logged without a call.
                if (finishState == UnityAds.FinishState.ERROR)
                {
                    Log.i("UnityAdsActivity", "onUnityAdsFinish  ERROR");
                } else
                {
                    Log.i("UnityAdsActivity", "onUnityAdsFinish COMPLETED OR SKIPPED");


                    // Goes through InvokeHelper.context to reach the GL thread, so that field must
                    // also be set by then.
                    InvokeHelper.context.runOnGLThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            String funcName = "java_call_lua_unityads_completed";
                            String data = "onUnityAdsFinish";
                            //调用Lua的函数
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(funcName, data);
                        }
                    });
                }

            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s)
            {
                Log.i("UnityAdsActivity", "onUnityAdsError  1");
            }
        });
    }

    /**
     * Returns "1" when an ad was started and "0" when none was ready.
     */
    public String show()
    {
        String result = "0";
        if (UnityAds.isReady())
        {
            UnityAds.show(context);
            result = "1";
        }

        return result;
    }


}
