// Stand-in for the AppLovin SDK; no ad network is reached. initializeSdk loads an interstitial on
// the main looper.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.adview.AppLovinInterstitialAd;

public class AppLovinSdk {
    public static void initializeSdk(Context context) {
        AppLovinInterstitialAd.loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                AppLovinInterstitialAd.loaded = true;
            }
        });
    }
}
