/*
 * Robolectric tests drive the Imageselection screen through the EditorKit helpers. Each test opens
 * the screen with the landscape_frame category at index 3, and most then add a 100 by 80 photo
 * through the addimage button. The tests click views, send touch gestures and read back the
 * bitmaps that the ImageViews show. Assertions compare pixels against resource pixels or the PHOTO
 * and STRIPE colours, or they compare the screen positions of image points. In this way frame
 * fitting, photo placement, gestures, filters, flip, save, the gallery background and the back
 * prompt are all judged by what ends up drawn.
 */
package com.dalladex.waterfallphotoblend;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dalladex.waterfallphotoblend.EditorKit.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ImageselectionTest {

    /**
     * Shared starting point for the photo tests: frame 3 of landscape_frame, with a 100 by 80
     * photo passed to addPhoto under the "getimagepath" key. The other screens' tests pass
     * "imagesel_Uri" instead.
     */
    private Imageselection withPhoto() throws Exception {
        Imageselection a = open(Imageselection.class, "landscape_frame", 3);
        addPhoto(a, R.id.addimage, "getimagepath", photo(100, 80));
        return a;
    }

    /**
     * On this screen R.id.top holds the photo, so every gesture, filter, sample and save check
     * below targets it.
     */
    private static ImageView top(Imageselection a) {
        return a.findViewById(R.id.top);
    }

    @Test
    public void showsFrameFittedAndStripChangesItAndPlacesThePhoto() throws Exception {
        Imageselection a = withPhoto();
        ImageView frame = a.findViewById(R.id.frameimage);
        // The frame must span the full display width and keep a 160:90 shape within one pixel. For
        // a 480 pixel wide display the height must be 270.
        Bitmap shown = shown(frame);
        assertEquals(a.getResources().getDisplayMetrics().widthPixels, shown.getWidth());
        assertEquals(shown.getWidth() * 90 / 160, shown.getHeight(), 1);
        // Index 3 from open must select landscape_frame_3, which is checked through its top-left
        // pixel.
        assertColor(resourcePixel(a, "landscape_frame_3"), shown.getPixel(0, 0));
        // While frame 3 is shown, the photo's centre must sit at half the display width.
        float[] centre = placed(top(a), shown(top(a)).getWidth() / 2f, shown(top(a)).getHeight() / 2f);
        assertEquals(a.getResources().getDisplayMetrics().widthPixels / 2f, centre[0], 0.5);

        RecyclerView strip = a.findViewById(R.id.backgroundsrecyclerview);
        // Clicking strip position 0 swaps in landscape_frame_1. The photo's centre must then move
        // to three quarters of the width, so each frame places the photo at its own spot.
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertColor(resourcePixel(a, "landscape_frame_1"), shown(frame).getPixel(0, 0));
        centre = placed(top(a), shown(top(a)).getWidth() / 2f, shown(top(a)).getHeight() / 2f);
        assertEquals(a.getResources().getDisplayMetrics().widthPixels * 3 / 4f, centre[0], 0.5);
    }

    @Test
    public void addPhotoShowsIt() throws Exception {
        Imageselection a = withPhoto();
        Bitmap b = shown(top(a));
        assertEquals(a.getResources().getDisplayMetrics().widthPixels, b.getWidth());
        // The colour is checked both in the bitmap and in what the view actually draws, so a
        // correct bitmap drawn through a wrong matrix or alpha would still fail.
        assertColor(PHOTO, sample(b));
        assertColor(PHOTO, sample(TestImages.draw(top(a)), top(a)));
    }

    @Test
    public void unreadablePhotoLeavesTheScreenAsItWas() throws Exception {
        Imageselection a = open(Imageselection.class, "landscape_frame", 3);
        // The test starts without a photo, so the shared check can compare the screen before and
        // after an unreadable result.
        assertUnreadablePhotoChangesNothing(a, R.id.addimage, "getimagepath", top(a));
    }

    @Test
    public void photoMovesPinchesRotatesAndBackgroundPinches() throws Exception {
        Imageselection a = withPhoto();
        ImageView view = top(a);
        Bitmap b = shown(view);
        // The photo's centre in screen coordinates is the reference for the drag check.
        float[] centre = placed(view, b.getWidth() / 2f, b.getHeight() / 2f);
        // The drag goes from (100,100) to (130,120), so the centre must shift by exactly (30,20),
        // within half a pixel.
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 130, 120);
        touch(view, MotionEvent.ACTION_UP, 130, 120);
        float[] moved = placed(view, b.getWidth() / 2f, b.getHeight() / 2f);
        assertEquals(centre[0] + 30, moved[0], 0.5);
        assertEquals(centre[1] + 20, moved[1], 0.5);

        // This is the on-screen length of the image's top edge before the pinch. The length after
        // the pinch, divided by this one, gives the scale factor.
        float width = placed(view, b.getWidth(), 0)[0] - placed(view, 0, 0)[0];
        pinch(view::dispatchTouchEvent, 160, 200, 200, 300);
        float grown = (placed(view, b.getWidth(), 0)[0] - placed(view, 0, 0)[0]) / width;
        // The pinch must grow the photo by a factor between 1.15 and 1.55, and the centre must
        // stay where the drag left it.
        assertTrue("" + grown, grown > 1.15 && grown < 1.55);
        assertArrayEquals(moved, placed(view, b.getWidth() / 2f, b.getHeight() / 2f), 0.5f);

        // The turn here is given -30. The image x axis, from image point (0,0) to (100,0), must
        // then point at -30 degrees on screen, within half a degree.
        turn(view::dispatchTouchEvent, 160, 200, 60, -30);
        float[] o = placed(view, 0, 0), x = placed(view, 100, 0);
        assertEquals(-30, Math.toDegrees(Math.atan2(x[1] - o[1], x[0] - o[0])), 0.5);

        // Pinching the background view bottom must shrink it.
        assertPinchShrinksBackground(a, a.findViewById(R.id.bottom));
    }

    @Test
    public void filtersReplaceEachOther() throws Exception {
        Imageselection a = withPhoto();
        // The effects button must reveal the filter row before the filters are tried.
        a.findViewById(R.id.effects).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.effectscroll).getVisibility());
        assertFiltersReplaceEachOther(a, top(a));
    }

    @Test
    public void flipMirrorsThePhoto() throws Exception {
        Imageselection a = withPhoto();
        // Filter12 is applied before the flip, so the mirror check runs on a filtered bitmap.
        a.findViewById(R.id.Filter12).performClick();
        Bitmap before = shown(top(a));
        a.findViewById(R.id.flipview).performClick();
        Bitmap after = shown(top(a));
        int w = before.getWidth(), h = before.getHeight();
        // Each sampled column x after the flip must match column w-1-x from before it. For x = 1
        // that is column w-2, at the opposite edge.
        for (int x : new int[]{1, w / 10, w / 2, w - 2}) {
            assertColor(before.getPixel(w - 1 - x, h / 2), after.getPixel(x, h / 2));
        }
        // After a switch to Filter1, the flip must still hold: STRIPE stays at column w-2 on the
        // right.
        a.findViewById(R.id.Filter1).performClick();
        assertColor(STRIPE, shown(top(a)).getPixel(w - 2, h / 2));
    }

    @Test
    public void saveWritesFrameAndPhoto() throws Exception {
        Imageselection a = withPhoto();
        ImageView frame = a.findViewById(R.id.frameimage);
        // The screen position of frame pixel (1,1) is reused as the lookup point in the saved
        // image.
        float[] corner = placed(frame, 1, 1);
        Bitmap saved = save(a, R.id.shareimagebutton);
        // The saved picture must carry frame 3 at that spot and the photo where the photo view
        // sits.
        assertColor(resourcePixel(a, "landscape_frame_3"), saved.getPixel((int) corner[0], (int) corner[1]));
        assertColor(PHOTO, sample(saved, top(a)));
    }

    @Test
    public void galleryBackgroundShowsBehindPhotoAndFrame() throws Exception {
        Imageselection a = withPhoto();
        // A 640 by 400 green gallery picture becomes the background, and the bottom view must
        // become visible.
        pick(a, TestImages.picture(640, 400, Color.GREEN));
        ImageView bottom = a.findViewById(R.id.bottom);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // Above both the photo and the frame, only the background can show.
        ImageView frame = a.findViewById(R.id.frameimage);
        // This takes the higher of the two top edges. Both must start more than 10 pixels down, so
        // there is a band above them where only green can show.
        float above = Math.min(placed(top(a), 0, 0)[1], placed(frame, 0, 0)[1]);
        assertTrue("" + above, above > 10);
        Bitmap saved = save(a, R.id.shareimagebutton);
        // The middle of that band in the saved image must be green.
        assertColor(Color.GREEN, saved.getPixel(saved.getWidth() / 2, (int) above / 2));
    }

    @Test
    public void backAsksAndYesLeaves() {
        Imageselection a = open(Imageselection.class, "landscape_frame", 3);
        // Back first shows exit_layout. Clicking no hides it again as INVISIBLE, and only clicking
        // yes finishes the screen.
        a.onBackPressed();
        assertEquals(View.VISIBLE, a.findViewById(R.id.exit_layout).getVisibility());
        a.findViewById(R.id.no).performClick();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.exit_layout).getVisibility());
        a.onBackPressed();
        a.findViewById(R.id.yes).performClick();
        assertTrue(a.isFinishing());
    }
}
