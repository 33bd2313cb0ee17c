// Stand-in for com.theartofdev.edmodo.cropper.CropImageView (Android-Image-Cropper): shows a bitmap scaled
// to fit, with a crop rectangle that is moved by dragging its inside and resized by its edges and corners.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
    private Bitmap source, image;
    private int rotation, ratioX = 1, ratioY = 1;
    private boolean fixed, moving, left, top, right, bottom;
    private final RectF crop = new RectF();
    private final RectF shown = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float scale = 1, lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        rotation = 0;
        rotateImage(0);
        requestLayout();
    }

    /** Sets the ratio and turns the fixed ratio on. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        ratioX = aspectRatioX;
        ratioY = aspectRatioY;
        setFixedAspectRatio(true);
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        fixed = fixAspectRatio;
        resetCrop();
    }

    /** Turns the image a further {@code degrees} clockwise. */
    public void rotateImage(int degrees) {
        rotation = (rotation + degrees) % 360;
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        image = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        resetCrop();
    }

    /** The chosen rectangle of the (rotated) image, at the image's resolution. */
    public Bitmap getCroppedImage() {
        int x = Math.round(crop.left), y = Math.round(crop.top);
        return Bitmap.createBitmap(image, x, y, Math.min(Math.round(crop.width()), image.getWidth() - x),
                Math.min(Math.round(crop.height()), image.getHeight() - y));
    }

    // The whole image, or the largest centred rectangle of the ratio when it is fixed.
    private void resetCrop() {
        if (image == null) return;
        float w = image.getWidth(), h = image.getHeight(), r = (float) ratioX / ratioY;
        if (fixed) {
            if (w / h > r) w = h * r;
            else h = w / r;
        }
        crop.set((image.getWidth() - w) / 2, (image.getHeight() - h) / 2, (image.getWidth() + w) / 2, (image.getHeight() + h) / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null) return;
        // Always fitted whole, never zoomed; the library can also zoom in on the crop window.
        scale = Math.min(getWidth() / (float) image.getWidth(), getHeight() / (float) image.getHeight());
        shown.set(0, 0, image.getWidth() * scale, image.getHeight() * scale);
        shown.offset((getWidth() - shown.width()) / 2, (getHeight() - shown.height()) / 2);
        canvas.drawBitmap(image, null, shown, null);
        RectF v = new RectF(shown.left + crop.left * scale, shown.top + crop.top * scale,
                shown.left + crop.right * scale, shown.top + crop.bottom * scale);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88000000);
        canvas.drawRect(shown.left, shown.top, shown.right, v.top, paint);
        canvas.drawRect(shown.left, v.bottom, shown.right, shown.bottom, paint);
        canvas.drawRect(shown.left, v.top, v.left, v.bottom, paint);
        canvas.drawRect(v.right, v.top, shown.right, v.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
        // Only a plain border; the library also draws corner handles and guidelines.
        canvas.drawRect(v, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null) return false;
        float x = (event.getX() - shown.left) / scale, y = (event.getY() - shown.top) / scale;
        float t = 24 * getResources().getDisplayMetrics().density / scale;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            boolean inX = x > crop.left - t && x < crop.right + t, inY = y > crop.top - t && y < crop.bottom + t;
            left = inY && Math.abs(x - crop.left) < t;
            right = inY && !left && Math.abs(x - crop.right) < t;
            top = inX && Math.abs(y - crop.top) < t;
            bottom = inX && !top && Math.abs(y - crop.bottom) < t;
            moving = !left && !right && !top && !bottom && crop.contains(x, y);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int bw = image.getWidth(), bh = image.getHeight();
            if (moving) {
                crop.offset(clamp(x - lastX, -crop.left, bw - crop.right), clamp(y - lastY, -crop.top, bh - crop.bottom));
            } else {
                float min = Math.min(t, Math.min(bw, bh) / 3f);
                RectF c = new RectF(crop);
                if (left) c.left = clamp(x, 0, c.right - min);
                if (right) c.right = clamp(x, c.left + min, bw);
                if (top) c.top = clamp(y, 0, c.bottom - min);
                if (bottom) c.bottom = clamp(y, c.top + min, bh);
                if (fixed) {
                    float r = (float) ratioX / ratioY;
                    float w = left || right ? c.width() : c.height() * r;
                    w = Math.min(w, Math.min(left ? c.right : bw - c.left, (top ? c.bottom : bh - c.top) * r));
                    if (left) c.left = c.right - w;
                    else c.right = c.left + w;
                    if (top) c.top = c.bottom - w / r;
                    else c.bottom = c.top + w / r;
                }
                crop.set(c);
            }
            invalidate();
        }
        lastX = x;
        lastY = y;
        return moving || left || right || top || bottom;
    }

    private static float clamp(float v, float lo, float hi) {
        return Math.max(lo, Math.min(v, hi));
    }
}
