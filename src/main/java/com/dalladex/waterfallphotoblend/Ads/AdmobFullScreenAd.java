package com.dalladex.waterfallphotoblend.Ads;

import android.content.Context;

import com.dalladex.waterfallphotoblend.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Loads an interstitial into interstitialAd_admob; a failed load keeps the old one.
 */
public class AdmobFullScreenAd {
    public static InterstitialAd interstitialAd_admob;

    public AdmobFullScreenAd(Context context) {
        InterstitialAd.load(context, context.getString(R.string.fullscreen_ad), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        interstitialAd_admob = interstitialAd;
                    }
                });
    }
}
