package com.dalladex.waterfallphotoblend.Ads;

import android.content.Context;

import com.dalladex.waterfallphotoblend.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Loads the share-screen interstitial into interstitialAd_admob_share; a failed load keeps the old one.
 */
public class AdmobFullScreenAd2 {
    public static InterstitialAd interstitialAd_admob_share;

    public AdmobFullScreenAd2(Context context) {
        InterstitialAd.load(context, context.getString(R.string.fullscreen_share), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        interstitialAd_admob_share = interstitialAd;
                    }
                });
    }
}
