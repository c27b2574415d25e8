// Stand-in for Facebook Audience Network's interstitial listener: the load event only.
package com.facebook.ads;

public interface InterstitialAdListener {
    void onAdLoaded();
}
