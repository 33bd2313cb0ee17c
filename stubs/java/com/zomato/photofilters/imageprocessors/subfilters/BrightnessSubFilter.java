// Stand-in for com.zomato.photofilters (AndroidPhotoFilters): adds a value to each colour channel (native).
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class BrightnessSubFilter implements SubFilter {
    private final int brightness;

    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        brightness(pixels, brightness);
    }

    private static native void brightness(int[] pixels, int value);
}
