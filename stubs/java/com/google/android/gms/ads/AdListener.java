// Stand-in for the Google Mobile Ads SDK: serves no ads.
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * The SDK's AdListener also has onAdLoaded, onAdClicked and more.
     */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
