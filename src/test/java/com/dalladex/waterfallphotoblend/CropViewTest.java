/*
 * Exercises CropView's freeform cut-out. start() writes a 280x280 picture under
 * "VillagePhotoFrame" and opens CropView on that folder. The tests drive the drawing view, which
 * sits as the first child of crop_it, with touch events. The magnifier must follow the finger. A
 * traced outline must be cut, trimmed and saved under "NaturePhotoFrame". A too-short outline or
 * "crop again" must replace the drawing view and empty the shared static point list. Further tests
 * check that a java.util.Timer thread lives only while resumed and that back asks before leaving.
 */
package com.dalladex.waterfallphotoblend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalladex.waterfallphotoblend.ImageProper.FreeformCropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CropViewTest {

    static CropView start() throws Exception {
        // 280 x 280 fits the crop area of the 320 x 470 screen (40 dp and 100 dp less) unscaled.
        String dir = TestImages.writeTempImage(RuntimeEnvironment.getApplication(), "VillagePhotoFrame",
                TestImages.picture(280, 280, Color.RED));
        // The folder, not the file, is passed as "getimagepath".
        return Robolectric.buildActivity(CropView.class, new Intent().putExtra("getimagepath", dir)).setup().get();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static View cropper(CropView activity) {
        // The drawing view is replaced on each restart, so it is looked up again every time rather
        // than kept.
        return ((ViewGroup) activity.findViewById(R.id.crop_it)).getChildAt(0);
    }

    /** Traces three sides of the square (a, a)-(b, b), from its top-right corner down, left and up; the cut closes the top. */
    static void trace(View view, int a, int b) {
        // Touches are given as x then y. For trace(view, 120, 260): down at (260,120), then along
        // x = 260 down to y = 260, left to x = 120, and up to y = 120. The 140 px sides are
        // multiples of 10, so every corner is hit exactly.
        TestImages.touch(view, MotionEvent.ACTION_DOWN, b, a);
        for (int i = a; i <= b; i += 10) TestImages.touch(view, MotionEvent.ACTION_MOVE, b, i);
        for (int i = b; i >= a; i -= 10) TestImages.touch(view, MotionEvent.ACTION_MOVE, i, b);
        for (int i = b; i >= a; i -= 10) TestImages.touch(view, MotionEvent.ACTION_MOVE, a, i);
        TestImages.touch(view, MotionEvent.ACTION_UP, a, a);
    }

    @Test
    public void tracedOutlineIsCutOutAndReturned() throws Exception {
        CropView activity = start();
        // The closeView overlay is removed before tracing.
        activity.findViewById(R.id.CloseView).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.closeView).getVisibility());
        View cropper = cropper(activity);
        View magnifier = activity.findViewById(R.id.magnifire_layout);
        ImageView zoom = activity.findViewById(R.id.imageview_magnifire);
        // Moving from (130,20) to (130,140) shows the magnifier. A point just right of its centre
        // is white near the middle of the picture and red near the top.
        TestImages.touch(cropper, MotionEvent.ACTION_DOWN, 130, 20);
        TestImages.touch(cropper, MotionEvent.ACTION_MOVE, 130, 140);
        assertEquals(View.VISIBLE, magnifier.getVisibility());
        Bitmap patch = ((BitmapDrawable) zoom.getDrawable()).getBitmap();
        assertEquals(Color.WHITE, patch.getPixel(patch.getWidth() / 2 + 20, patch.getHeight() / 2));
        TestImages.touch(cropper, MotionEvent.ACTION_MOVE, 130, 30);
        patch = ((BitmapDrawable) zoom.getDrawable()).getBitmap();
        assertEquals(Color.RED, patch.getPixel(patch.getWidth() / 2 + 20, patch.getHeight() / 2));
        // Lifting the finger hides the magnifier.
        TestImages.touch(cropper, MotionEvent.ACTION_UP, 130, 30);
        assertEquals(View.INVISIBLE, magnifier.getVisibility());

        // The outline round the lower right part, well away from the top-left corner.
        trace(cropper, 120, 260);
        // The trace from 120 to 260 encloses part of the white centre.
        activity.findViewById(R.id.done).performClick();
        // The cut result shows only after about a second.
        idle(1100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.crop_activity_ad_layout).getVisibility());
        assertTrue(((ImageView) activity.findViewById(R.id.show_out_put_image)).getDrawable() != null);
        // The cut is saved to a different folder from the input.
        String dir = activity.getDir("NaturePhotoFrame", 0).getAbsolutePath();
        Bitmap cut = BitmapFactory.decodeFile(new File(dir, "temp_img.png").getPath());
        // Trimmed to the outline and its soft edge: no wedge reaching to the corner (0, 0), the outside transparent.
        int w = cut.getWidth(), h = cut.getHeight();
        assertTrue(w < 280 && h < 280);
        // Alphas are never negative, so a sum of 0 means all four corners are fully transparent.
        assertEquals(0, Color.alpha(cut.getPixel(0, 0)) + Color.alpha(cut.getPixel(w - 1, 0))
                + Color.alpha(cut.getPixel(0, h - 1)) + Color.alpha(cut.getPixel(w - 1, h - 1)));
        int inside = cut.getPixel(w / 2, h / 2);
        // Forcing full alpha compares only the colour channels.
        assertEquals(Color.WHITE, inside | 0xFF000000);
        assertTrue(Color.alpha(inside) > 240);

        // Returns the NaturePhotoFrame folder under "image_Uri" with RESULT_OK.
        activity.findViewById(R.id.use_image).performClick();
        idle(400);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(dir, shadowOf(activity).getResultIntent().getStringExtra("image_Uri"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shortOutlineAndCropAgainStartOver() throws Exception {
        CropView activity = start();
        View first = cropper(activity);
        // An outline only 20 px long, which done rejects.
        TestImages.touch(first, MotionEvent.ACTION_DOWN, 100, 100);
        TestImages.touch(first, MotionEvent.ACTION_MOVE, 100, 120);
        TestImages.touch(first, MotionEvent.ACTION_UP, 100, 120);
        activity.findViewById(R.id.done).performClick();
        idle(1100);
        // points is static and shared by every FreeformCropView, so emptying it is seen here
        // through the class.
        assertEquals(0, FreeformCropView.points.size());
        // A fresh drawing view replaces the rejected one, and no result panel appears.
        assertNotSame(first, cropper(activity));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.crop_activity_ad_layout).getVisibility());

        trace(cropper(activity), 60, 200);
        activity.findViewById(R.id.done).performClick();
        idle(1100);
        View traced = cropper(activity);
        // "Crop again" after a successful cut hides the result, clears the points and brings a new
        // drawing view.
        activity.findViewById(R.id.crop_again).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.crop_activity_ad_layout).getVisibility());
        assertEquals(0, FreeformCropView.points.size());
        assertNotSame(traced, cropper(activity));
    }

    /** The live "Timer-" threads, waited for (up to 1 s) to come to the expected count. */
    static long timers(long expected) throws InterruptedException {
        // Counts threads with java.util.Timer's default "Timer-" name every 20 ms. After 50 tries
        // (about 1 s) it returns the last count even if it doesn't match, so the assertion shows
        // the real number.
        for (int i = 0; ; i++, Thread.sleep(20)) {
            long n = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
            if (n == expected || i == 50) return n;
        }
    }

    @Test
    public void orientationTimerRunsOnlyWhileResumed() throws Exception {
        // Taken first so that timers left over from earlier work are not counted.
        long before = timers(0);
        ActivityController<CropView> screen = Robolectric.buildActivity(CropView.class,
                new Intent().putExtra("getimagepath", TestImages.writeTempImage(RuntimeEnvironment.getApplication(),
                        "VillagePhotoFrame", TestImages.picture(280, 280, Color.RED)))).setup();
        // Each pause must stop the timer and each resume start exactly one. Leftover timers would
        // raise the count above before + 1.
        for (int i = 0; i < 3; i++) screen.pause().resume();
        assertEquals(before + 1, timers(before + 1));
        screen.pause();
        assertEquals(before, timers(before));
    }

    @Test
    public void backAsksThenLeavesWithoutResult() throws Exception {
        CropView activity = start();
        activity.onBackPressed();
        // Back shows the exit prompt instead of leaving.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.exit_layout).getVisibility());
        // Confirming finishes with no result set, so the default RESULT_CANCELED is returned.
        activity.findViewById(R.id.yes).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
