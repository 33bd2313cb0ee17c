package com.dalladex.waterfallphotoblend.Ads;

import android.content.Context;

import com.dalladex.waterfallphotoblend.MyApplicationClass;
import com.dalladex.waterfallphotoblend.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Loads a rewarded ad into MyApplicationClass.rewardedAd; on failure the field stays as it is.
 */
public class RewardVideoAd {

    public RewardVideoAd(Context context) {
        RewardedAd.load(context, context.getString(R.string.rewardad), new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        MyApplicationClass.rewardedAd = rewardedAd;
                    }
                });
    }
}
