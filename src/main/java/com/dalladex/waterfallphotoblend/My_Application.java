/*
 * Static values shared between screens: an activity reference and a category name string.
 */
package com.dalladex.waterfallphotoblend;

import android.app.Application;

public class My_Application extends Application {
    public static StickerAndTextViewActivity img_effect = null;
    public static String cat_val_name="landscapebg";
}
