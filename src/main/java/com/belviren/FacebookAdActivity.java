package com.belviren;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import org.cocos2dx.lua.AppActivity;

/**
 * Loads a Facebook Audience Network interstitial and shows it once it has loaded. As in
 * UnityAdsActivity, all instances share the static context set by setActivity.
 */
public class FacebookAdActivity extends Activity
{
    private static AppActivity context;
    private InterstitialAd interstitialAd;

    /**
     * Must run before loadInterstitialAd, because the ad is made with this static context.
     */
    public static void setActivity(AppActivity activity)
    {
        context = activity;
    }

    public void loadInterstitialAd(String ad_id)
    {
        Log.i("FacebookAdActivity", "ad_id: " + ad_id);

        interstitialAd = new InterstitialAd(context, ad_id);
        interstitialAd.setAdListener(new InterstitialAdListener()
        {
            @Override
            public void onAdLoaded()
            {
                // The ad shows as soon as its load ends; there is no separate ready check or play
                // call.
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd();
    }
}
