// Stand-in for com.zomato.photofilters (AndroidPhotoFilters): darkens towards the edges, alpha 0..255
// giving the strength (native).
package com.zomato.photofilters.imageprocessors.subfilters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class VignetteSubFilter implements SubFilter {
    private final int alpha;

    /**
     * Context is ignored; the library uses it to load a vignette image.
     */
    public VignetteSubFilter(Context context, int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        vignette(pixels, width, height, alpha);
    }

    private static native void vignette(int[] pixels, int width, int height, int alpha);
}
