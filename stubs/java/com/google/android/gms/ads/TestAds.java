// Stand-in for the Google Mobile Ads SDK: serves no ads.
package com.google.android.gms.ads;

/** Test-only hook: an InterstitialAd or RewardedAd put here is delivered by the next load of its kind. Never used by src/main. */
public final class TestAds {
    public static Object nextAd;
}
