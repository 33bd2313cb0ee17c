// Stand-in for the Google User Messaging Platform (UMP) SDK: consent is never required.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

/** No form is ever shown; the listener is answered at once. */
public class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation();
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
