package com.dalladex.waterfallphotoblend.ImageProper;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/** Drag with one or more fingers; reports the change of the fingers' mean position. */
public class MoveGestureDetector extends BaseGestureDetector {

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);

        boolean onMoveBegin(MoveGestureDetector detector);

        void onMoveEnd(MoveGestureDetector detector);
    }

    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }

        public boolean onMoveBegin(MoveGestureDetector detector) {
            return true;
        }

        public void onMoveEnd(MoveGestureDetector detector) {
        }
    }

    private final OnMoveGestureListener mListener;

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        mListener = listener;
    }

    protected boolean accept(MotionEvent e) {
        return true;
    }

    protected boolean begin() {
        return mListener.onMoveBegin(this);
    }

    protected boolean fire() {
        return mListener.onMove(this);
    }

    protected void end() {
        mListener.onMoveEnd(this);
    }

    public PointF getFocusDelta() {
        return new PointF(mCurrX - mPrevX, mCurrY - mPrevY);
    }
}
