package com.belviren;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;

import org.cocos2dx.lua.AppActivity;

/**
 * An AppLovin interstitial: preload starts the SDK, which loads the ad in the background.
 */
public class AppLovin
{
    private static final AppLovin instance = new AppLovin();
    private AppActivity context;

    public static AppLovin getInstance()
    {
        return instance;
    }

    /**
     * Must run before playAd or isReady, because both use the activity stored here.
     */
    public void preload(AppActivity activity)
    {
        context = activity;
        AppLovinSdk.initializeSdk(activity);
    }

    public void playAd()
    {
        // Does nothing when no ad has loaded yet; the show is not queued for later.
        if (AppLovinInterstitialAd.isAdReadyToDisplay(context))
        {
            AppLovinInterstitialAd.show(context);
        }
    }

    /**
     * "1" when an ad is ready to show, else "0".
     */
    public String isReady()
    {
        return AppLovinInterstitialAd.isAdReadyToDisplay(context) ? "1" : "0";
    }
}
