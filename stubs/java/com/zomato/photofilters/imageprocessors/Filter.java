// Stand-in for com.zomato.photofilters (AndroidPhotoFilters) imageprocessors.Filter: runs its sub-filters
// in order on a mutable copy of the bitmap. The pixel work is native (libNativeImageProcessor), which the
// callers load with System.loadLibrary("NativeImageProcessor").
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Filter {
    private final List<SubFilter> subFilters = new ArrayList<>();

    public void addSubFilter(SubFilter subFilter) {
        subFilters.add(subFilter);
    }

    /** Returns a filtered copy; the input bitmap is left as it was. */
    public Bitmap processFilter(Bitmap bitmap) {
        // Copies first, so the input survives; the library changes the given mutable bitmap in
        // place.
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth(), h = out.getHeight();
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        for (SubFilter subFilter : subFilters) {
            subFilter.process(pixels, w, h);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }
}
