/*
 * Static screen width and height plus two image buttons, kept for other classes to reach.
 */
package com.dalladex.waterfallphotoblend;

import android.app.Application;
import android.widget.ImageButton;

public class SlideApplication extends Application {
    public static int width;
    public static int height;
    static ImageButton saveButton;
    static ImageButton addTextButton;
}
