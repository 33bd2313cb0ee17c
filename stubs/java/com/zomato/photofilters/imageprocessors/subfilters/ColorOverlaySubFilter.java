// Stand-in for com.zomato.photofilters (AndroidPhotoFilters): adds depth * weight to each channel (native).
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ColorOverlaySubFilter implements SubFilter {
    private final int depth;
    private final float red, green, blue;

    public ColorOverlaySubFilter(int depth, float red, float green, float blue) {
        this.depth = depth;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        // Width and height are ignored; the library's version processes a Bitmap.
        overlay(pixels, depth, red, green, blue);
    }

    private static native void overlay(int[] pixels, int depth, float red, float green, float blue);
}
