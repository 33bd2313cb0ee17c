// Stand-in for the Google Mobile Ads SDK: serves no ads.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/** Test-only hook: an InterstitialAd or RewardedAd put here is delivered by the next load of its kind. Never set by src/main. */
public final class TestAds {
    public static Object nextAd;

    /** Answers a load later on the main looper: with nextAd when it is of the kind asked for, else with no fill. */
    public static <T> void answer(Class<T> kind, Consumer<T> loaded, Consumer<LoadAdError> failed) {
        final T ad = kind.isInstance(nextAd) ? kind.cast(nextAd) : null;
        if (ad != null) nextAd = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad != null) loaded.accept(ad);
            else failed.accept(new LoadAdError("No fill."));
        });
    }
}
