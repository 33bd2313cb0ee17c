// Stand-in for com.zomato.photofilters (AndroidPhotoFilters): spreads each channel around mid-grey (native).
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ContrastSubFilter implements SubFilter {
    private final float contrast;

    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        // Ignores width and height, unlike the library's Bitmap-based process.
        contrast(pixels, contrast);
    }

    private static native void contrast(int[] pixels, float value);
}
