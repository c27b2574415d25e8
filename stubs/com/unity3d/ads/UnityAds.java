// Stand-in for Unity Ads; no ad network is reached. initialize makes the video placement ready on
// the main looper; show logs the ad shown, then tells the listener it started and completed.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UnityAds {
    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        INTERNAL_ERROR
    }

    private static final String PLACEMENT = "video";
    private static String gameId;
    private static IUnityAdsListener listener;
    private static boolean ready;

    public static void initialize(Activity activity, final String gameId, final IUnityAdsListener listener) {
        UnityAds.gameId = gameId;
        UnityAds.listener = listener;
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                ready = true;
                listener.onUnityAdsReady(PLACEMENT);
            }
        });
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity) {
        if (!ready) {
            return;
        }
        Log.i("UnityAds", "show " + PLACEMENT + " of game " + gameId);
        listener.onUnityAdsStart(PLACEMENT);
        listener.onUnityAdsFinish(PLACEMENT, FinishState.COMPLETED);
    }
}
