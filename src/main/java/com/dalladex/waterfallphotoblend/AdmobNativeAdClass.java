/*
 * A view that, once constructed, asks the Google Mobile Ads SDK for one native ad and, when it
 * arrives, stores it in a static field of MyApplicationClass, where other code can read it; the
 * view draws nothing itself.
 */
package com.dalladex.waterfallphotoblend;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdmobNativeAdClass extends View {

    private static final String ADMOB_APP_ID = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
    private static final String ADMOB_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    AdLoader adLoader;

    public AdmobNativeAdClass(Context context) {

        super(context);

        // Loading starts in the constructor, so each new instance sends its own request.
        AdmobNativeAddLoad(context);

    }

    public void AdmobNativeAddLoad(Context context)
    {
        // The ad unit ID comes from a string resource, not from the constants above.
        AdLoader.Builder builder = new AdLoader.Builder(context, getResources().getString(R.string.sharescreen_nativead));

        adLoader = builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // keep the loaded ad for later display
                System.out.println("!!!!!!!!!!! admob ad loded ---- " + nativeAd);
                // Each later successful load replaces the ad this static field held before.
                MyApplicationClass.nativeAppInstallAd2 = nativeAd;

            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        // The request runs asynchronously, and the listener above fires later.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

}
