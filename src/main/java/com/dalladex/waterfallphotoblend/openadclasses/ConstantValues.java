/*
 * Holds one mutable static flag, with no accessors or synchronisation.
 */
package com.dalladex.waterfallphotoblend.openadclasses;

/**
 * Set while a full-screen ad is up (or the user leaves for a picker).
 */
public class ConstantValues {
    public static boolean mIntersterialAd_showing = false;
}
