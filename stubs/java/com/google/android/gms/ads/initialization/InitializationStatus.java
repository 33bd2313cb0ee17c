// Stand-in for the Google Mobile Ads SDK: serves no ads.
package com.google.android.gms.ads.initialization;

/**
 * Empty; the SDK's InitializationStatus reports adapter states through getAdapterStatusMap.
 */
public class InitializationStatus {
}
