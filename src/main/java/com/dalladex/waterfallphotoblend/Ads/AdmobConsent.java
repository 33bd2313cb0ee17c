package com.dalladex.waterfallphotoblend.Ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Runs the consent update and stores canRequestAds() under "consent". Both statics are set in the
 * constructor, since callers read them right after.
 */
public class AdmobConsent {
    public static SharedPreferences sharedPreferences_consent;
    public static ConsentInformation consentInformation;

    public AdmobConsent(final Activity activity) {
        sharedPreferences_consent = activity.getSharedPreferences("admob_consent", Context.MODE_PRIVATE);
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);

        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        consentInformation.requestConsentInfoUpdate(activity, params, () -> {
            saveConsent();
            activity.runOnUiThread(() -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                    formError -> saveConsent()));
        }, formError -> saveConsent());
    }

    private static void saveConsent() {
        sharedPreferences_consent.edit().putBoolean("consent", consentInformation.canRequestAds()).apply();
    }
}
