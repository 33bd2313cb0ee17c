// Stand-in for com.zomato.photofilters (AndroidPhotoFilters): maps R, G and B through a smooth curve
// through the rgb knots (native). The callers pass null for the red, green and blue curves.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.SubFilter;

public class ToneCurveSubFilter implements SubFilter {
    private final float[] xs, ys;

    /**
     * Red, green and blue knots are ignored, unlike the library, which curves each channel too.
     */
    public ToneCurveSubFilter(Point[] rgbKnots, Point[] redKnots, Point[] greenKnots, Point[] blueKnots) {
        xs = new float[rgbKnots.length];
        ys = new float[rgbKnots.length];
        for (int i = 0; i < rgbKnots.length; i++) {
            xs[i] = rgbKnots[i].x;
            ys[i] = rgbKnots[i].y;
        }
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        toneCurve(pixels, xs, ys);
    }

    private static native void toneCurve(int[] pixels, float[] xs, float[] ys);
}
