package com.dalladex.waterfallphotoblend.ImageProper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.dalladex.waterfallphotoblend.EraseImage;

import java.util.ArrayList;

/**
 * Eraser canvas of EraseImage. Mode 0 erases along the finger, 1 paints the original back, 2
 * clears on release the area of similar colour around the target (flood fill). The brush sits
 * OffsetDistance px above the finger. With brush editing off, one finger pans and two pinch-zoom.
 * UndoArray and RedoArray hold whole-bitmap snapshots of the states before each change.
 */
public class EraserView extends View {
    public static ArrayList<Bitmap> UndoArray = new ArrayList<>(), RedoArray = new ArrayList<>();

    private final Bitmap src;
    private Bitmap bmp;
    private Canvas canvas;
    private final Matrix matrix = new Matrix(), inverse = new Matrix();
    private final Path path = new Path();
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG), ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PorterDuffXfermode erase = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    private BitmapShader original;
    private int mode, stroke = 38, offset = 100, threshold = 20, smooth = 17, count;
    private boolean manual = true, auto, down, drawing;
    private float cx, cy, lastX, lastY, span;

    public EraserView(Context context, Bitmap bitmap) {
        super(context);
        src = bitmap;
        UndoArray.clear();
        RedoArray.clear();
        if (bitmap != null) {
            setBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true));
            original = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(3);
        ring.setColor(Color.WHITE);
        ring.setShadowLayer(2, 0, 0, Color.BLACK);
    }

    private void setBitmap(Bitmap b) {
        bmp = b;
        canvas = new Canvas(b);
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** manual: brush strokes (modes 0, 1); autoErase: tap target (mode 2); both false: zoom and pan. */
    public void UpdateCategoryBrush(boolean manual, boolean autoErase) {
        this.manual = manual;
        auto = autoErase;
        invalidate();
    }

    public void setPaintStrokeWidth(int width) {
        stroke = width;
    }

    public void OffsetDistance(int distance) {
        offset = distance;
    }

    public void sethresoldSize(int size) {
        threshold = size;
    }

    public void setSmoothness(int smoothness) {
        smooth = smoothness;
    }

    public Bitmap getBitmap() {
        return bmp == null ? null : bmp.copy(Bitmap.Config.ARGB_8888, true);
    }

    public void undo() {
        step(UndoArray, RedoArray);
    }

    public void redo() {
        step(RedoArray, UndoArray);
    }

    private void step(ArrayList<Bitmap> from, ArrayList<Bitmap> to) {
        if (from.isEmpty() || drawing) return;
        to.add(bmp);
        setBitmap(from.remove(from.size() - 1));
    }

    /** Keeps the state before a change; at most 10 steps back, as each is a whole bitmap. */
    private void push() {
        UndoArray.add(bmp.copy(Bitmap.Config.ARGB_8888, true));
        if (UndoArray.size() > 10) UndoArray.remove(0);
        RedoArray.clear();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(src == null ? 0 : src.getWidth(), widthMeasureSpec),
                resolveSize(src == null ? 0 : src.getHeight(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (src != null) matrix.setRectToRect(new RectF(0, 0, src.getWidth(), src.getHeight()),
                new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
    }

    @Override
    protected void onDraw(Canvas c) {
        if (bmp == null) return;
        c.save();
        c.concat(matrix);
        c.saveLayer(0, 0, bmp.getWidth(), bmp.getHeight(), null);
        c.drawBitmap(bmp, 0, 0, null);
        if (drawing) c.drawPath(path, brush);
        c.restore();
        c.restore();
        if (down) {
            c.drawCircle(cx, cy, mode == 2 ? 20 : stroke / 2f, ring);
            if (mode == 2) {
                c.drawLine(cx - 30, cy, cx + 30, cy, ring);
                c.drawLine(cx, cy - 30, cx, cy + 30, ring);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int a = e.getActionMasked();
        if (!manual && !auto || EraseImage.ZoomEnabled || bmp == null) {
            zoom(e, a);
            return true;
        }
        cx = e.getX();
        cy = e.getY() - offset;
        float[] p = {cx, cy};
        matrix.invert(inverse);
        inverse.mapPoints(p);
        if (a == MotionEvent.ACTION_DOWN) {
            down = true;
            if (mode != 2) {
                float scale = matrix.mapRadius(1);
                brush.setStrokeWidth(stroke / scale);
                brush.setMaskFilter(smooth > 0 ? new BlurMaskFilter(smooth / scale, BlurMaskFilter.Blur.SOLID) : null);
                brush.setShader(mode == 1 ? original : null);
                brush.setXfermode(mode == 1 ? null : erase);
                path.reset();
                path.moveTo(p[0], p[1]);
                path.lineTo(p[0], p[1]);
                drawing = true;
            }
        } else if (a == MotionEvent.ACTION_MOVE && drawing) {
            path.lineTo(p[0], p[1]);
        } else if (a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL) {
            if (drawing) {
                push();
                canvas.drawPath(path, brush);
            } else if (a == MotionEvent.ACTION_UP && mode == 2) {
                fill((int) p[0], (int) p[1]);
            }
            down = drawing = false;
        }
        invalidate();
        return true;
    }

    /** Pans by the fingers' mean movement and scales by the change of the two-finger distance. */
    private void zoom(MotionEvent e, int a) {
        int n = e.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < n; i++) {
            x += e.getX(i) / n;
            y += e.getY(i) / n;
        }
        float s = n > 1 ? (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0)) : 0;
        if (a == MotionEvent.ACTION_MOVE && n == count) {
            matrix.postTranslate(x - lastX, y - lastY);
            if (s > 0 && span > 0) matrix.postScale(s / span, s / span, x, y);
            invalidate();
        }
        lastX = x;
        lastY = y;
        span = s;
        count = a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL ? 0 : n;
    }

    /** Clears the pixels joined to (x, y) whose R, G and B each lie within threshold of its colour. */
    private void fill(int x, int y) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        if (x < 0 || y < 0 || x >= w || y >= h) return;
        int[] px = new int[w * h], stack = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        int c = px[y * w + x], sp = 0;
        if (Color.alpha(c) == 0) return;
        stack[sp++] = y * w + x;
        px[y * w + x] = 0;
        while (sp > 0) {
            int i = stack[--sp];
            for (int k = 0; k < 4; k++) {
                int j = k == 0 ? (i % w > 0 ? i - 1 : -1) : k == 1 ? (i % w < w - 1 ? i + 1 : -1) : k == 2 ? i - w : i + w;
                if (j >= 0 && j < px.length && near(px[j], c)) {
                    px[j] = 0;
                    stack[sp++] = j;
                }
            }
        }
        push();
        bmp.setPixels(px, 0, w, 0, 0, w, h);
    }

    private boolean near(int p, int c) {
        return Color.alpha(p) != 0 && Math.abs(Color.red(p) - Color.red(c)) <= threshold
                && Math.abs(Color.green(p) - Color.green(c)) <= threshold
                && Math.abs(Color.blue(p) - Color.blue(c)) <= threshold;
    }
}
