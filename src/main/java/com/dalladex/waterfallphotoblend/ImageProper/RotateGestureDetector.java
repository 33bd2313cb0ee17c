package com.dalladex.waterfallphotoblend.ImageProper;

import android.content.Context;
import android.view.MotionEvent;

/** Two-finger turn; reports the change of the angle of the line between the first two fingers. */
public class RotateGestureDetector extends BaseGestureDetector {

    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);

        boolean onRotateBegin(RotateGestureDetector detector);

        void onRotateEnd(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }

        public boolean onRotateBegin(RotateGestureDetector detector) {
            return true;
        }

        public void onRotateEnd(RotateGestureDetector detector) {
        }
    }

    private final OnRotateGestureListener mListener;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        mListener = listener;
    }

    protected boolean accept(MotionEvent e) {
        return e.getPointerCount() > 1;
    }

    protected boolean begin() {
        return mListener.onRotateBegin(this);
    }

    protected boolean fire() {
        return mListener.onRotate(this);
    }

    protected void end() {
        mListener.onRotateEnd(this);
    }

    /** Previous minus current angle in degrees, within -180..180 (screen y points down). */
    public float getRotationDegreesDelta() {
        float d = (mPrevAngle - mCurrAngle) % 360;
        return d > 180 ? d - 360 : d < -180 ? d + 360 : d;
    }
}
