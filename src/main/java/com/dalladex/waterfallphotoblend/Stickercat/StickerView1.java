/*
 * Draws one bitmap through a matrix built from a centre, a scale, a rotation in degrees and a
 * horizontal flip, and changes those values from touches. Nothing is placed until ready() sees
 * both a bitmap and a laid-out size. It then centres the bitmap at half the view's width, and
 * every draw and touch passes through it first. Drawing, the handle outline and hit testing all
 * rebuild the same matrix from the shared fields, so a gesture only changes those fields and
 * invalidates. Touch handling is a small state machine held in mode, and the listener is told of
 * deletes and of gestures that start on the sticker.
 */
package com.dalladex.waterfallphotoblend.Stickercat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Image sticker filling its parent. It draws its bitmap under centre, scale, rotation and flip,
 * and answers only touches on the bitmap or, in edit mode, on its handles: delete (red) at the
 * bitmap's top-left corner, scale/rotate (blue) at its bottom-right corner.
 */
public class StickerView1 extends View {

    /**
     * A touch down on the red handle calls onDeleteClick and nothing else. A touch down that
     * starts a drag or handle gesture calls onEdit and then onTop, in that order.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView1 stickerView);

        void onTop(StickerView1 stickerView);

        void onNext(StickerView1 stickerView);

        void onRotate(StickerView1 stickerView);
    }

    /**
     * DRAG moves the centre with one finger. HANDLE scales and turns about the centre from the
     * blue handle. PINCH moves the centre with the midpoint of two fingers and scales and turns by
     * that pair.
     */
    private static final int NONE = 0, DRAG = 1, HANDLE = 2, PINCH = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Used three ways: as the handle circles' radius, as the hit distance for the handles, and in
     * turn(), where the longer side may not shrink below 2 * radius.
     */
    private final float radius;
    /**
     * getBitmap returns srcBitmap. shownBitmap is the one drawn and hit-tested;
     * setStickerFilterBitmap replaces only shownBitmap.
     */
    private Bitmap srcBitmap, shownBitmap;
    private OperationListener listener;
    /**
     * opacity is kept within 0..255 by setOpacity. mode is one of the constants above.
     */
    private int val = 1, opacity = 255, mode = NONE;
    /**
     * placed stays false until ready() first runs with a bitmap and a non-zero size. setBitmap
     * clears it so that a new bitmap is re-centred and refitted.
     */
    private boolean inEdit = true, placed, flipped;
    private float centerX, centerY, scale = 1f, rotation;
    /**
     * Snapshots taken by startGesture. turn() works relative to them rather than step by step, so
     * small errors don't pile up during a gesture.
     */
    private float lastX, lastY, startDist, startAngle, startScale, startRotation;

    public StickerView1(Context context) {
        super(context);
        // 16 dp in pixels; at a density of 2 this is 32 px.
        radius = 16 * getResources().getDisplayMetrics().density;
        // Lines are 2 px wide. The circles use the Paint's default fill style, so they are drawn
        // solid.
        handlePaint.setStrokeWidth(2);
    }

    public void setBitmap(Bitmap bitmap) {
        srcBitmap = shownBitmap = bitmap;
        // Forces ready() to centre and fit the new bitmap on the next draw or touch.
        placed = false;
        invalidate();
    }

    public Bitmap getBitmap() {
        return srcBitmap;
    }

    /**
     * Keeps the sticker where it is. Once placed, scale is multiplied by old longest side / new
     * longest side, so the sticker keeps its size on screen. For example, going from a 400 px to a
     * 200 px longest side doubles scale. Before placement, ready() fits the bitmap anyway.
     */
    public void setEraseImageBitmap(Bitmap bitmap) {
        if (placed && bitmap != null && shownBitmap != null) {
            scale *= (float) Math.max(shownBitmap.getWidth(), shownBitmap.getHeight()) / Math.max(bitmap.getWidth(), bitmap.getHeight());
        }
        srcBitmap = shownBitmap = bitmap;
        invalidate();
    }

    /**
     * scale is left as it is, so a bitmap of another size is drawn at a different size on screen.
     */
    public void setStickerFilterBitmap(Bitmap bitmap) {
        shownBitmap = bitmap;
        invalidate();
    }

    public void setVal(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOpacity(int opacity) {
        // For example, 300 becomes 255 and -5 becomes 0.
        this.opacity = Math.max(0, Math.min(255, opacity));
        invalidate();
    }

    public int getOpacity() {
        return opacity;
    }

    /**
     * The flip mirrors about the bitmap's centre, so the outline rectangle and the handles stay in
     * the same place on screen.
     */
    public void fliped() {
        flipped = !flipped;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false, and the view neither draws nor takes touches, while there is no bitmap or the
     * view has not been laid out. On the first success the scale makes the bitmap half the view's
     * width: in a 1080 px wide view, a 540 px bitmap gets 1.0 and a 2160 px bitmap gets 0.25.
     */
    private boolean ready() {
        if (shownBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        if (!placed) {
            centerX = getWidth() / 2f;
            centerY = getHeight() / 2f;
            scale = getWidth() / 2f / shownBitmap.getWidth();
            rotation = 0;
            placed = true;
        }
        return true;
    }

    /**
     * The steps run in this order: move the bitmap's centre to the origin, scale (negated in x
     * when flipped), rotate, then move to centre. This makes flip and rotation turn about the
     * bitmap's own centre. Example: a 100x50 bitmap at scale 2, rotation 0 and centre (300,200)
     * maps (0,0) to (-50,-25), then (-100,-50), then (200,150).
     */
    private Matrix build(boolean withFlip) {
        Matrix m = new Matrix();
        m.setTranslate(-shownBitmap.getWidth() / 2f, -shownBitmap.getHeight() / 2f);
        m.postScale(withFlip && flipped ? -scale : scale, scale);
        m.postRotate(rotation);
        m.postTranslate(centerX, centerY);
        return m;
    }

    /**
     * Returns screen points in the order top-left, top-right, bottom-right, bottom-left, as x,y
     * pairs. p[0..1] is the delete handle and p[4..5] is the scale/rotate handle.
     */
    private float[] corners() {
        float w = shownBitmap.getWidth(), h = shownBitmap.getHeight();
        float[] p = {0, 0, w, 0, w, h, 0, h};
        build(false).mapPoints(p);
        return p;
    }

    /**
     * Maps the touch back into bitmap pixels through the inverse matrix, so the test also works
     * when the sticker is rotated. Edges count as inside, and it returns false if the matrix can't
     * be inverted.
     */
    private boolean inside(float x, float y) {
        Matrix inverse = new Matrix();
        if (!build(true).invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= shownBitmap.getWidth() && p[1] <= shownBitmap.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!ready()) {
            return;
        }
        // The paint is shared by all draws, so the alpha is set fresh each time.
        paint.setAlpha(opacity);
        canvas.drawBitmap(shownBitmap, build(true), paint);
        if (inEdit) {
            float[] p = corners();
            handlePaint.setColor(Color.WHITE);
            // Draws the four edges. The modulo closes the outline: i = 6 joins p[6],p[7] back to
            // p[0],p[1].
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], handlePaint);
            }
            handlePaint.setColor(Color.RED);
            canvas.drawCircle(p[0], p[1], radius, handlePaint);
            handlePaint.setColor(Color.BLUE);
            canvas.drawCircle(p[4], p[5], radius, handlePaint);
        }
    }

    /**
     * The angle comes from atan2 in degrees, in -180..180.
     */
    private void startGesture(float ax, float ay, float bx, float by) {
        startDist = (float) Math.hypot(bx - ax, by - ay);
        startAngle = (float) Math.toDegrees(Math.atan2(by - ay, bx - ax));
        startScale = scale;
        startRotation = rotation;
    }

    /**
     * The new scale is startScale * current distance / start distance. For example, from 100 px to
     * 150 px at startScale 0.5 gives 0.75. A zero start distance keeps the current scale. Rotation
     * adds the change in the pair's angle, so a turn from 0° to 90° adds 90. A jump across ±180
     * changes it by 360, which draws the same.
     */
    private void turn(float ax, float ay, float bx, float by) {
        float s = startDist > 0 ? startScale * (float) Math.hypot(bx - ax, by - ay) / startDist : scale;
        // Rejects a scale that would make the longer side smaller than one handle's diameter. With
        // radius 32 px and a 400 px longest side, scale must stay at 0.16 or above. Rotation still
        // updates.
        if (s * Math.max(shownBitmap.getWidth(), shownBitmap.getHeight()) >= 2 * radius) {
            scale = s;
        }
        rotation = startRotation + (float) Math.toDegrees(Math.atan2(by - ay, bx - ax)) - startAngle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches pass through before a bitmap is present and the view is
        // laid out.
        if (!ready()) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The delete handle is tested first, so it wins where the handles overlap. mode is
                // set to NONE so the rest of that touch stream does nothing, but the stream is
                // still consumed.
                float[] p = corners();
                if (inEdit && Math.hypot(x - p[0], y - p[1]) <= radius) {
                    mode = NONE;
                    if (listener != null) {
                        listener.onDeleteClick();
                    }
                    return true;
                }
                // The gesture pair is the sticker's centre and the finger. Dragging the handle
                // away from the centre enlarges the sticker and circling it rotates the sticker.
                if (inEdit && Math.hypot(x - p[4], y - p[5]) <= radius) {
                    mode = HANDLE;
                    startGesture(centerX, centerY, x, y);
                } else if (inside(x, y)) {
                    mode = DRAG;
                } else {
                    mode = NONE;
                    // Returning false on ACTION_DOWN means Android sends this view no further
                    // events of this touch, so views beneath can take it.
                    return false;
                }
                lastX = x;
                lastY = y;
                if (listener != null) {
                    listener.onEdit(this);
                    listener.onTop(this);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger turns into a pinch only when the first touch was accepted.
                // Pointers 0 and 1 form the pair, and the midpoint becomes the drag reference.
                if (mode != NONE && event.getPointerCount() >= 2) {
                    mode = PINCH;
                    startGesture(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    lastX = (event.getX(0) + event.getX(1)) / 2;
                    lastY = (event.getY(0) + event.getY(1)) / 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // event.getX() reads pointer index 0. The centre moves by the change since the
                // last event, so the sticker keeps its offset from the finger.
                if (mode == DRAG) {
                    centerX += x - lastX;
                    centerY += y - lastY;
                    lastX = x;
                    lastY = y;
                } else if (mode == HANDLE) {
                    turn(centerX, centerY, x, y);
                } else if (mode == PINCH && event.getPointerCount() >= 2) {
                    float mx = (event.getX(0) + event.getX(1)) / 2, my = (event.getY(0) + event.getY(1)) / 2;
                    centerX += mx - lastX;
                    centerY += my - lastY;
                    lastX = mx;
                    lastY = my;
                    turn(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // During POINTER_UP the lifting pointer is still counted, so a count of 2 means
                // one finger remains. The mode falls back to DRAG from that finger's position, so
                // the sticker doesn't jump. Later moves read index 0, which is that finger once
                // the other has gone. With three or more pointers the pinch goes on.
                if (mode == PINCH && event.getPointerCount() == 2) {
                    int keep = event.getActionIndex() == 0 ? 1 : 0;
                    mode = DRAG;
                    lastX = event.getX(keep);
                    lastY = event.getY(keep);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends any gesture. The next touch must start again with ACTION_DOWN.
                mode = NONE;
                break;
        }
        // Every event after an accepted ACTION_DOWN is consumed, including moves in NONE mode.
        return true;
    }
}
