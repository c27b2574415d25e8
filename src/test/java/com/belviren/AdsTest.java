/*
 * Robolectric tests of the ad calls that InvokeHelper offers to Lua. The first starts the activity
 * and asks every network to show and to report readiness before any is ready, expecting nothing
 * shown and every answer "0", then "1" from all three after Device.idle(0). The second shows five
 * networks' ads and reads back which were shown, with which ids, from the log lines starting with
 * show or play.
 */
package com.belviren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Keeps only log entries whose message starts with "show" or "play", one "tag: message" line
     * each, so other logging cannot change the comparisons.
     */
    private static String shown() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith("show") || item.msg.startsWith("play")) log.append(item.tag).append(": ").append(item.msg).append('\n');
        }
        return log.toString();
    }

    @Test
    public void readyChecksAnswer0UntilTheNetworksAreReadyAndShowsWaitForIt() {
        Robolectric.buildActivity(AppActivity.class).create();
        InvokeHelper.showUnityAds();
        InvokeHelper.showVungleAds();
        InvokeHelper.showAppLovinAds();
        // Concatenating the three answers checks Unity, Vungle and AppLovin at once; "000" means
        // all three said not ready.
        assertEquals("000", InvokeHelper.isUnityAdsReady() + InvokeHelper.isVungleAdsReady() + InvokeHelper.isAppLovinAdsReady());
        assertEquals("", shown());

        Device.idle(0);
        assertEquals("111", InvokeHelper.isUnityAdsReady() + InvokeHelper.isVungleAdsReady() + InvokeHelper.isAppLovinAdsReady());
    }

    @Test
    public void eachShowCallShowsItsNetworksAd() {
        Device.start(null);
        InvokeHelper.showUnityAds();
        InvokeHelper.showVungleAds();
        InvokeHelper.showAppLovinAds();
        // The Google and Facebook calls take the ad unit or placement id, and the expected log
        // shows each id in its own interstitial line.
        InvokeHelper.googleAdInterstitial("google-unit-1");
        InvokeHelper.facebookAdInterstitial("fb-placement-1");
        Device.idle(0);

        assertEquals("UnityAds: show video of game 1051245\nVunglePub: play ad of app belviren_slots\n"
                + "AppLovinInterstitialAd: show interstitial of com.belviren\nInterstitialAd: show interstitial google-unit-1\n"
                + "InterstitialAd: show interstitial fb-placement-1\n", shown());
        // Beyond the show, Unity's finish must reach the Lua global
        // java_call_lua_unityads_completed with onUnityAdsFinish.
        assertTrue(Device.luaCalls().contains("callLuaGlobalFunctionWithString java_call_lua_unityads_completed onUnityAdsFinish"));
    }
}
