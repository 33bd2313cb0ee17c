package com.dalladex.waterfallphotoblend.ImageProper;

import android.content.Context;
import android.view.MotionEvent;

/** Two fingers side by side dragged up or down; reports the change of their mean y. */
public class ShoveGestureDetector extends BaseGestureDetector {

    public interface OnShoveGestureListener {
        boolean onShove(ShoveGestureDetector detector);

        boolean onShoveBegin(ShoveGestureDetector detector);

        void onShoveEnd(ShoveGestureDetector detector);
    }

    public static class SimpleOnShoveGestureListener implements OnShoveGestureListener {
        public boolean onShove(ShoveGestureDetector detector) {
            return false;
        }

        public boolean onShoveBegin(ShoveGestureDetector detector) {
            return true;
        }

        public void onShoveEnd(ShoveGestureDetector detector) {
        }
    }

    private final OnShoveGestureListener mListener;

    public ShoveGestureDetector(Context context, OnShoveGestureListener listener) {
        mListener = listener;
    }

    /** Exactly two fingers, more side by side than one above the other. */
    protected boolean accept(MotionEvent e) {
        return e.getPointerCount() == 2
                && Math.abs(e.getY(1) - e.getY(0)) < Math.abs(e.getX(1) - e.getX(0));
    }

    protected boolean begin() {
        return mListener.onShoveBegin(this);
    }

    protected boolean fire() {
        return mListener.onShove(this);
    }

    protected void end() {
        mListener.onShoveEnd(this);
    }

    public float getShovePixelsDelta() {
        return mCurrY - mPrevY;
    }
}
