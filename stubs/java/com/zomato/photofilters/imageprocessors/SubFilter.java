// Stand-in for com.zomato.photofilters (AndroidPhotoFilters): one step of a Filter, working on ARGB pixels.
package com.zomato.photofilters.imageprocessors;

public interface SubFilter {
    /**
     * The library's SubFilter instead takes and returns a Bitmap, and has getTag and setTag.
     */
    void process(int[] pixels, int width, int height);
}
