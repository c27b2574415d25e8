// Stand-in for the Vungle SDK; no ad network is reached. init makes an ad playable on the main
// looper; playAd logs the ad played.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class VunglePub {
    private static final VunglePub instance = new VunglePub();
    private String appId;
    private boolean playable;

    public static VunglePub getInstance() {
        return instance;
    }

    public void init(Context context, String appId) {
        this.appId = appId;
        playable = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                playable = true;
            }
        });
    }

    public boolean isAdPlayable() {
        return playable;
    }

    public void playAd() {
        if (playable) {
            Log.i("VunglePub", "play ad of app " + appId);
        }
    }
}
