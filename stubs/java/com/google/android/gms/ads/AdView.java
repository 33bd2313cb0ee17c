// Stand-in for the Google Mobile Ads SDK: serves no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** An empty banner slot. */
public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No fill; no listener to tell. */
    public void loadAd(AdRequest adRequest) {
    }

    /**
     * Nothing to release; the SDK's AdView frees its ad here.
     */
    public void destroy() {
    }
}
