// Stand-in for AppLovin's interstitial: ready once the SDK has loaded it; show logs the ad shown.
package com.applovin.adview;

import android.content.Context;
import android.util.Log;

public class AppLovinInterstitialAd {
    public static boolean loaded;

    public static boolean isAdReadyToDisplay(Context context) {
        return loaded;
    }

    public static void show(Context context) {
        if (loaded) {
            Log.i("AppLovinInterstitialAd", "show interstitial of " + context.getPackageName());
        }
    }
}
