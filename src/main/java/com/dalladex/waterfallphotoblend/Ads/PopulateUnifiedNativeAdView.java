package com.dalladex.waterfallphotoblend.Ads;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalladex.waterfallphotoblend.R;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Binds a native ad into an inflated ad_app_install view; assets the ad lacks are hidden.
 */
public class PopulateUnifiedNativeAdView {

    public PopulateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        TextView headline = adView.findViewById(R.id.ad_headline);
        TextView body = adView.findViewById(R.id.ad_body);
        TextView callToAction = adView.findViewById(R.id.ad_call_to_action);
        ImageView icon = adView.findViewById(R.id.ad_app_icon);
        MediaView media = adView.findViewById(R.id.ad_media);
        TextView price = adView.findViewById(R.id.ad_price);
        RatingBar stars = adView.findViewById(R.id.ad_stars);
        TextView store = adView.findViewById(R.id.ad_store);
        TextView advertiser = adView.findViewById(R.id.ad_advertiser);

        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(callToAction);
        adView.setIconView(icon);
        adView.setMediaView(media);
        adView.setPriceView(price);
        adView.setStarRatingView(stars);
        adView.setStoreView(store);
        adView.setAdvertiserView(advertiser);

        setText(headline, nativeAd.getHeadline());
        setText(body, nativeAd.getBody());
        setText(callToAction, nativeAd.getCallToAction());
        setText(price, nativeAd.getPrice());
        setText(store, nativeAd.getStore());
        setText(advertiser, nativeAd.getAdvertiser());

        if (nativeAd.getIcon() == null) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageDrawable(nativeAd.getIcon().getDrawable());
            icon.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            stars.setVisibility(View.GONE);
        } else {
            stars.setRating(nativeAd.getStarRating().floatValue());
            stars.setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    private static void setText(TextView view, String text) {
        if (text == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }
}
