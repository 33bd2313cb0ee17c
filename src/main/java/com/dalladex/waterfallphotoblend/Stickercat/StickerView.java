package com.dalladex.waterfallphotoblend.Stickercat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Base of the boxed stickers: a frame holding one content view, with a border, a delete handle
 * (red, top-left corner) and a scale/rotate handle (blue, bottom-right corner). It moves, scales
 * and rotates itself through its translation, scale and rotation properties.
 */
public abstract class StickerView extends FrameLayout implements View.OnTouchListener {

    public interface OperationListener {
        void onClick(MotionEvent event);

        void onDelete();

        void onEdit(View.OnTouchListener l);

        void onTop(View.OnTouchListener l);
    }

    private static final int NONE = 0, DRAG = 1, HANDLE = 2;
    protected final float radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View mainView;
    private OperationListener listener;
    private boolean controlsHidden, moved;
    private int mode = NONE;
    private long lastTapTime = Long.MIN_VALUE / 2;
    private float downX, downY, lastX, lastY, startDist, startAngle, startScale, startRotation;

    public StickerView(Context context) {
        super(context);
        radius = 12 * getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        paint.setStrokeWidth(2);
    }

    protected void setMainView(View view) {
        mainView = view;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins((int) radius, (int) radius, (int) radius, (int) radius);
        addView(view, params);
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    public void setControlItemsHidden(boolean hidden) {
        controlsHidden = hidden;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mainView != null) {
            mainView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            int m = 2 * (int) radius;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(MeasureSpec.getSize(widthMeasureSpec), mainView.getMeasuredWidth() + m), MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(MeasureSpec.getSize(heightMeasureSpec), mainView.getMeasuredHeight() + m), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (controlsHidden) {
            return;
        }
        float right = getWidth() - radius, bottom = getHeight() - radius;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawRect(radius, radius, right, bottom, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        canvas.drawCircle(radius, radius, radius, paint);
        paint.setColor(Color.BLUE);
        canvas.drawCircle(right, bottom, radius, paint);
    }

    private float[] toParent(float x, float y) {
        float[] p = {x, y};
        getMatrix().mapPoints(p);
        p[0] += getLeft();
        p[1] += getTop();
        return p;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return onTouch(this, event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX(), y = event.getY();
        float[] p = toParent(x, y);
        float cx = getLeft() + getPivotX() + getTranslationX(), cy = getTop() + getPivotY() + getTranslationY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!controlsHidden && Math.hypot(x - radius, y - radius) <= radius) {
                    mode = NONE;
                    if (listener != null) {
                        listener.onDelete();
                    }
                    return true;
                }
                mode = !controlsHidden && Math.hypot(x - getWidth() + radius, y - getHeight() + radius) <= radius ? HANDLE : DRAG;
                startDist = (float) Math.hypot(p[0] - cx, p[1] - cy);
                startAngle = (float) Math.toDegrees(Math.atan2(p[1] - cy, p[0] - cx));
                startScale = getScaleX();
                startRotation = getRotation();
                downX = lastX = p[0];
                downY = lastY = p[1];
                boolean doubleTap = mode == DRAG && event.getEventTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout();
                moved = doubleTap;
                lastTapTime = Long.MIN_VALUE / 2;
                bringToFront();
                if (listener != null) {
                    listener.onEdit(this);
                    listener.onTop(this);
                    if (doubleTap) {
                        listener.onClick(event);
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    setTranslationX(getTranslationX() + p[0] - lastX);
                    setTranslationY(getTranslationY() + p[1] - lastY);
                    lastX = p[0];
                    lastY = p[1];
                    if (Math.hypot(p[0] - downX, p[1] - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        moved = true;
                    }
                } else if (mode == HANDLE) {
                    moved = true;
                    if (startDist > 0) {
                        float s = Math.max(0.5f, startScale * (float) Math.hypot(p[0] - cx, p[1] - cy) / startDist);
                        setScaleX(s);
                        setScaleY(s);
                    }
                    setRotation(startRotation + (float) Math.toDegrees(Math.atan2(p[1] - cy, p[0] - cx)) - startAngle);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mode == DRAG && !moved) {
                    lastTapTime = event.getEventTime();
                }
                mode = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        return true;
    }
}
