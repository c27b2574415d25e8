// Stand-in for Google Mobile Ads' listener: the load event, the one the app handles.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }
}
