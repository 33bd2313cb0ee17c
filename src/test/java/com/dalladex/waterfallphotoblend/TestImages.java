/*
 * Builds test inputs and captures output: coloured bitmaps with a white marker, PNG files in an
 * app-private folder, single touch events sent to a view, and a view rendered to a bitmap. The
 * static helpers share no state, so any order of calls works.
 */
package com.dalladex.waterfallphotoblend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/** Pictures and touches that the tests hand to the app, as a camera, gallery or finger would. */
public final class TestImages {
    private TestImages() {
    }

    /** A picture of the given colour with a white square in its middle, so that its content can be checked. */
    public static Bitmap picture(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // The square covers the middle half of each axis: for 100 x 80 it spans x 25 to 75 and y
        // 20 to 60.
        new Canvas(bitmap).drawRect(width / 4f, height / 4f, width * 3 / 4f, height * 3 / 4f, paint);
        return bitmap;
    }

    /** Writes the picture as temp_img.png into the app's private folder dirName and returns the folder's path, as the screens hand it on. */
    public static String writeTempImage(Context context, String dirName, Bitmap bitmap) throws Exception {
        File dir = context.getDir(dirName, Context.MODE_PRIVATE);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "temp_img.png"))) {
            // PNG is lossless, so pixels read back as written; a later call for the same folder
            // overwrites this file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return dir.getAbsolutePath();
    }

    /** Sends one touch event at (x, y) in the view's coordinates to the view's touch handling. */
    public static boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        boolean handled = view.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    /** Draws the view as the screen shows it. */
    public static Bitmap draw(View view) {
        // At least 1 x 1, since createBitmap throws on a zero size, as for a view not yet laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
