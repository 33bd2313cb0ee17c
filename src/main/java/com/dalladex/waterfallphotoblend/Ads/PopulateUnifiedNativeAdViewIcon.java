package com.dalladex.waterfallphotoblend.Ads;

import android.widget.ImageButton;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Binds the ad like PopulateUnifiedNativeAdView and also puts its icon on the given button.
 */
public class PopulateUnifiedNativeAdViewIcon extends PopulateUnifiedNativeAdView {

    public PopulateUnifiedNativeAdViewIcon(NativeAd nativeAd, NativeAdView adView, ImageButton iconButton) {
        super(nativeAd, adView);
        if (nativeAd.getIcon() != null) {
            iconButton.setImageDrawable(nativeAd.getIcon().getDrawable());
        }
    }
}
