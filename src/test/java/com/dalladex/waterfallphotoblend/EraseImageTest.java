/*
 * Robolectric tests of EraseImage. A test writes a picture to a temp folder, starts the screen
 * with it, and drives the eraser view with touches and seek bars. It then reads the alpha of the
 * view's bitmap to check manual erase, repair, undo and redo, colour-threshold auto erase, pan and
 * pinch zoom, the background toggle and the back prompt. It also checks the trimmed PNG and result
 * code that Done hands back. Touch coordinates assume the picture is shown unscaled, so view
 * pixels and bitmap pixels match until a zoom or pan moves it.
 */
package com.dalladex.waterfallphotoblend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EraseImageTest {

    /** Opens the eraser on a 320 x 400 picture, which the screen (320 x 470, 406 above the tools) shows unscaled. */
    static EraseImage start(Bitmap picture) throws Exception {
        String dir = TestImages.writeTempImage(RuntimeEnvironment.getApplication(), "waterfallphotoblend", picture);
        // setup() runs create, start and resume, so the eraser view exists when this returns.
        return Robolectric.buildActivity(EraseImage.class, new Intent().putExtra("image_Uri", dir)).setup().get();
    }

    static void drag(View view, int y, int x0, int x1) {
        TestImages.touch(view, MotionEvent.ACTION_DOWN, x0, y);
        // x moves in 10 px steps and stops only when it equals x1, so x1 - x0 must be a multiple
        // of 10 or the loop never ends. A last move lands exactly on x1 before the up.
        for (int x = x0; x != x1; x += x1 > x0 ? 10 : -10) TestImages.touch(view, MotionEvent.ACTION_MOVE, x, y);
        TestImages.touch(view, MotionEvent.ACTION_MOVE, x1, y);
        TestImages.touch(view, MotionEvent.ACTION_UP, x1, y);
    }

    static int alpha(EraseImage activity, int x, int y) {
        // This reads the eraser's bitmap, not the screen, so panning and zooming do not change
        // these coordinates.
        return Color.alpha(activity.eraserView.getBitmap().getPixel(x, y));
    }

    @Test
    public void eraseRepairUndoRedoAndDone() throws Exception {
        EraseImage activity = start(TestImages.picture(320, 400, Color.BLUE));
        View view = activity.eraserView;
        // Zoom mode at start: a drag there and back pans and does not erase.
        drag(view, 250, 20, 300);
        drag(view, 250, 300, 20);
        // After a pan out and back, the picture's middle is still opaque.
        assertEquals(255, alpha(activity, 160, 150));

        activity.findViewById(R.id.eraser).performClick();
        drag(view, 250, 20, 300);
        // The brush (38 px) sits 100 px above the finger.
        assertEquals(0, alpha(activity, 40, 150));
        // A finger at y 250 erases a band centred on y 150 with radius 19, covering y 131..169. So
        // y 160 is cleared, while y 195 and the finger's own row at y 250 stay opaque.
        assertEquals(0, alpha(activity, 160, 150 + 10));
        assertEquals(255, alpha(activity, 160, 150 + 45));
        assertEquals(255, alpha(activity, 160, 250));

        activity.findViewById(R.id.undo).performClick();
        // Undo brings back the white square the picture has at (160, 150), and redo clears it
        // again.
        assertEquals(Color.WHITE, activity.eraserView.getBitmap().getPixel(160, 150));
        activity.findViewById(R.id.redo).performClick();
        assertEquals(0, alpha(activity, 160, 150));

        // Brush 100 px, no offset, little smoothing.
        EraseImage.seek_brush.setProgress(92);
        EraseImage.seek_offset.setProgress(0);
        EraseImage.seek_smooth.setProgress(0);
        drag(view, 360, 0, 320);
        // With no offset the brush follows the finger at y 360 with radius 50. It clears y
        // 310..410, so y 315 is erased and y 300 is not.
        assertEquals(0, alpha(activity, 160, 360 - 45));
        assertEquals(255, alpha(activity, 160, 360 - 60));

        activity.findViewById(R.id.repair).performClick();
        EraseImage.seek_brush.setProgress(12);
        // Repair restores only where the brush passes, along y 150 from x 100 to 200. Column 40,
        // erased earlier, stays clear, and undo takes back just this repair.
        drag(view, 150, 100, 200);
        assertEquals(Color.WHITE, activity.eraserView.getBitmap().getPixel(150, 150));
        assertEquals(0, alpha(activity, 40, 150));
        activity.findViewById(R.id.undo).performClick();
        assertEquals(0, alpha(activity, 150, 150));

        // Done trims the erased bottom band off and hands the picture on.
        activity.findViewById(R.id.done_eraser).performClick();
        // Done finishes only after both real time and turns of the looper, so this loop alternates
        // the two for up to about 2 s.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, shadowOf(activity).getResultCode());
        String dir = activity.getDir("SunsetPhotoEditor", 0).getAbsolutePath();
        assertEquals(dir, shadowOf(activity).getResultIntent().getStringExtra("image_Uri"));
        Bitmap saved = BitmapFactory.decodeFile(new File(dir, "temp_img.png").getPath());
        // The band erased at y 360 reaches from y 310 to the picture's bottom, so trimming keeps
        // the full width and leaves more than 300 and at most 310 rows.
        assertEquals(320, saved.getWidth());
        assertTrue(saved.getHeight() > 300 && saved.getHeight() <= 310);
        assertEquals(Color.BLUE, saved.getPixel(0, 0));
        assertEquals(0, Color.alpha(saved.getPixel(160, 150)));
    }

    @Test
    public void autoEraseRemovesTheTappedColourWithinThreshold() throws Exception {
        // The clips intersect, so the picture gets three bands: rows 0..99 are (140, 100, 100),
        // rows 100..199 are (115, 100, 100), and rows 200..399 are (100, 100, 100).
        Bitmap picture = Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.rgb(100, 100, 100));
        canvas.clipRect(0, 0, 320, 200);
        canvas.drawColor(Color.rgb(115, 100, 100));
        canvas.clipRect(0, 0, 320, 100);
        canvas.drawColor(Color.rgb(140, 100, 100));
        EraseImage activity = start(picture);
        activity.findViewById(R.id.auto_eraser).performClick();
        assertEquals(View.VISIBLE, EraseImage.threshold_layout.getVisibility());
        View view = activity.eraserView;
        // Tapped 100 px below the target at (160, 300).
        TestImages.touch(view, MotionEvent.ACTION_DOWN, 160, 400);
        TestImages.touch(view, MotionEvent.ACTION_UP, 160, 400);
        // At the default threshold the tapped bottom colour and the middle band, 15 red away, are
        // cleared, but the top band, 40 away, stays. Column 10 at y 390 is far from the tap and
        // still clear.
        assertEquals(0, alpha(activity, 10, 390));
        assertEquals(0, alpha(activity, 300, 150));
        assertEquals(255, alpha(activity, 160, 50));

        activity.findViewById(R.id.undo).performClick();
        // After undo, progress 10 clears only the tapped colour, leaving the middle band opaque.
        EraseImage.seek_threshold.setProgress(10);
        TestImages.touch(view, MotionEvent.ACTION_DOWN, 160, 400);
        TestImages.touch(view, MotionEvent.ACTION_UP, 160, 400);
        assertEquals(0, alpha(activity, 10, 390));
        assertEquals(255, alpha(activity, 300, 150));
    }

    @Test
    public void zoomPansAndPinches() throws Exception {
        EraseImage activity = start(TestImages.picture(320, 400, Color.BLUE));
        View view = activity.eraserView;
        // The white square spans x 80..240; a 40 px pan to the right moves its right edge to 280.
        drag(view, 200, 100, 140);
        assertEquals(Color.WHITE, TestImages.draw(view).getPixel(270, 200));
        // Two fingers spreading from 40 px to 80 px apart round (160, 200) double the picture there.
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        float[][] spans = {{140, 180}, {140, 180}, {120, 200}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_MOVE};
        for (int i = 0; i < 3; i++) {
            MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
            a.x = spans[i][0];
            b.x = spans[i][1];
            a.y = b.y = 200;
            // The first event has a pointer count of 1, so only the first entries of ids and
            // coords are used. The spans are 40 at the second down and 80 at the move, a factor of
            // 2 about x 160.
            MotionEvent e = MotionEvent.obtain(t, t, actions[i], i == 0 ? 1 : 2, ids, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0);
            view.dispatchTouchEvent(e);
        }
        Bitmap shown = TestImages.draw(view);
        // Picture x was at x + 40 after the pan; it is now at 160 + 2 * (x + 40 - 160) = 2x - 80.
        assertEquals(Color.BLUE, shown.getPixel(2, 200));
        // From 2x - 80, view x 76 shows picture x 78, which is blue, and view x 84 shows picture x
        // 82, inside the white square that starts at 80.
        assertEquals(Color.BLUE, shown.getPixel(76, 200));
        assertEquals(Color.WHITE, shown.getPixel(84, 200));
    }

    @Test
    public void backgroundButtonAndBackPrompt() throws Exception {
        EraseImage activity = start(TestImages.picture(320, 400, Color.BLUE));
        View main = activity.findViewById(R.id.main_layout);
        activity.findViewById(R.id.bg_color).performClick();
        // Each click on bg_color swaps the screen's background between transparent_2 and
        // transparent.
        assertEquals(R.drawable.transparent_2, shadowOf(main.getBackground()).getCreatedFromResId());
        activity.findViewById(R.id.bg_color).performClick();
        assertEquals(R.drawable.transparent, shadowOf(main.getBackground()).getCreatedFromResId());

        // Back only shows the exit prompt. Yes then finishes the screen with RESULT_CANCELED, so
        // no picture is handed back.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.exit_layout).getVisibility());
        assertTrue(!activity.isFinishing());
        activity.findViewById(R.id.yes).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
