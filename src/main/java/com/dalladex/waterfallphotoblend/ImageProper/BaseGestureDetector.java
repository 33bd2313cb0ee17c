package com.dalladex.waterfallphotoblend.ImageProper;

import android.view.MotionEvent;

/**
 * Shared bookkeeping of the photo gestures: the pointers' mean position and the angle of the
 * pointer-0/pointer-1 line, for this event and the last accepted one. When the pointer count
 * changes, the previous values restart from the current ones, so that event gives no jump.
 */
public abstract class BaseGestureDetector {
    protected float mPrevX, mPrevY, mCurrX, mCurrY, mPrevAngle, mCurrAngle;
    private boolean mInProgress;
    private int mCount;

    /** Whether the gesture applies to this event's pointers. */
    protected abstract boolean accept(MotionEvent e);

    protected abstract boolean begin();

    protected abstract boolean fire();

    protected abstract void end();

    public boolean onTouchEvent(MotionEvent e) {
        int a = e.getActionMasked(), n = e.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < n; i++) {
            x += e.getX(i);
            y += e.getY(i);
        }
        mCurrX = x / n;
        mCurrY = y / n;
        mCurrAngle = n > 1 ? (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0))) : 0;
        boolean ok = a != MotionEvent.ACTION_UP && a != MotionEvent.ACTION_CANCEL && accept(e);
        if (!ok) {
            if (mInProgress) {
                mInProgress = false;
                end();
            }
        } else if (!mInProgress || n != mCount) {
            mPrevX = mCurrX;
            mPrevY = mCurrY;
            mPrevAngle = mCurrAngle;
            if (!mInProgress) mInProgress = begin();
        } else if (a == MotionEvent.ACTION_MOVE && fire()) {
            mPrevX = mCurrX;
            mPrevY = mCurrY;
            mPrevAngle = mCurrAngle;
        }
        mCount = ok ? n : 0;
        return true;
    }
}
