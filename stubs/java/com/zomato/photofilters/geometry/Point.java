// Stand-in for com.zomato.photofilters (AndroidPhotoFilters) geometry.Point: a knot of a tone curve.
package com.zomato.photofilters.geometry;

public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
