// Stand-in for the Google Mobile Ads SDK: serves no ads.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/** Never delivered by this stand-in; the getters are what the app binds. */
public abstract class NativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract Image getIcon();

    public abstract String getPrice();

    public abstract Double getStarRating();

    public abstract String getStore();

    public abstract String getAdvertiser();

    public void destroy() {
    }

    /**
     * Drawable only; the SDK's Image also offers getUri and getScale.
     */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
