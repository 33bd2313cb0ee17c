// Stand-in for com.zomato.photofilters (AndroidPhotoFilters): scales colourfulness around grey (native).
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class SaturationSubFilter implements SubFilter {
    private final float level;

    public SaturationSubFilter(float level) {
        this.level = level;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        // Ignores width, height; the library processes Bitmaps.
        saturation(pixels, level);
    }

    private static native void saturation(int[] pixels, float value);
}
