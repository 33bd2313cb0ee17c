/*
 * Static holders for loaded ads shared across activities; ImagesListActivity checks them for null
 * before starting new loads.
 */
package com.dalladex.waterfallphotoblend;

import android.app.Application;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class MyApplicationClass extends Application {
    public static RewardedAd rewardedAd=null;
    public static NativeAd nativeAppInstallAd2 = null;
    public  static AdLoader.Builder builder2=null;
}
