/*
 * Robolectric tests for PortraitActivity, which fits its picture to the display height rather than
 * the width. The screen keeps the photo in originalimage, the background or frame in
 * background_image or frame_image, and stickers in root_layout. Each test opens the screen with
 * portrait_bg or portrait_frame at index 3, and most add a 100 by 80 photo through addimage_bg.
 * The tests then click tools and send touches while reading the drawn bitmaps, in the same way as
 * the landscape tests but with this screen's ids. Checks of its own cover the adjust button
 * revealing barOpacity, a blur bar that tops out at 240 and undoes itself at zero, flip on both
 * photo and sticker, and two different save buttons.
 */
package com.dalladex.waterfallphotoblend;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.dalladex.waterfallphotoblend.Stickercat.StickerView1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dalladex.waterfallphotoblend.EditorKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PortraitActivityTest {

    /**
     * Common start with the background category. In the frame case, the save test adds its photo
     * through addimage instead.
     */
    private PortraitActivity withPhoto() throws Exception {
        PortraitActivity a = open(PortraitActivity.class, "portrait_bg", 3);
        addPhoto(a, R.id.addimage_bg, "imagesel_Uri", photo(100, 80));
        return a;
    }

    private static ImageView photoView(PortraitActivity a) {
        return a.findViewById(R.id.originalimage);
    }

    @Test
    public void showsChosenPictureFittedAndStripChangesIt() {
        // Both categories must behave alike, each shown in its own view.
        for (String category : new String[]{"portrait_bg", "portrait_frame"}) {
            PortraitActivity a = open(PortraitActivity.class, category, 3);
            ImageView view = a.findViewById(category.equals("portrait_bg") ? R.id.background_image : R.id.frame_image);
            DisplayMetrics dm = a.getResources().getDisplayMetrics();
            Bitmap shown = shown(view);
            // The height is the display height minus 60 dp, truncated to an int, and the width
            // follows at 90/160 within one pixel. At 640 pixels and density 1 that gives 580 by
            // 326.
            assertEquals((int) (dm.heightPixels - 60 * dm.density), shown.getHeight());
            assertEquals(90 * shown.getHeight() / 160, shown.getWidth(), 1);
            // root_layout must be exactly as wide as the fitted picture.
            assertEquals(shown.getWidth(), a.findViewById(R.id.root_layout).getWidth());
            assertColor(resourcePixel(a, category + "_3"), shown.getPixel(0, 0));
            RecyclerView strip = a.findViewById(R.id.backgroundsrecyclerview);
            // Strip position 4 selects the fifth picture, with suffix _5.
            strip.findViewHolderForAdapterPosition(4).itemView.performClick();
            assertColor(resourcePixel(a, category + "_5"), shown(view).getPixel(0, 0));
        }
    }

    @Test
    public void addPhotoShowsItAndAsksFirstWhenStickersExist() throws Exception {
        PortraitActivity a = withPhoto();
        Bitmap shown = shown(photoView(a));
        // The photo must fill the display width, with PHOTO at 30% across and 10% down and white
        // at the centre.
        assertEquals(a.getResources().getDisplayMetrics().widthPixels, shown.getWidth());
        assertColor(PHOTO, shown.getPixel(shown.getWidth() * 3 / 10, shown.getHeight() / 10));
        assertColor(Color.WHITE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        // One sticker is enough to make add photo ask first through show_layout. Clicking yes must
        // empty root_layout and then start ChooseOption.
        a.findViewById(R.id.duplicateimage).performClick();
        a.findViewById(R.id.addimage_bg).performClick();
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertEquals(View.VISIBLE, a.findViewById(R.id.show_layout).getVisibility());
        a.findViewById(R.id.yes).performClick();
        assertEquals(0, stickers(a.findViewById(R.id.root_layout)).size());
        assertEquals(ChooseOption.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void unreadablePhotoLeavesTheScreenAsItWas() throws Exception {
        PortraitActivity a = open(PortraitActivity.class, "portrait_bg", 3);
        assertUnreadablePhotoChangesNothing(a, R.id.addimage_bg, "imagesel_Uri", photoView(a));
    }

    @Test
    public void photoMovesPinchesAndRotates() throws Exception {
        PortraitActivity a = withPhoto();
        ImageView view = photoView(a);
        Bitmap b = shown(view);
        float ax = b.getWidth() / 2.5f, ay = b.getHeight() / 2.5f; // the image point the focus holds
        // The screen position of that point is the reference for both the drag and the pinch.
        float[] focus = placed(view, ax, ay);

        // The drag comes in two moves of (15,10). The total of (30,20) must be applied, so no step
        // may be lost or counted twice.
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 115, 110);
        touch(view, MotionEvent.ACTION_MOVE, 130, 120);
        touch(view, MotionEvent.ACTION_UP, 130, 120);
        float[] moved = placed(view, ax, ay);
        assertEquals(focus[0] + 30, moved[0], 0.5);
        assertEquals(focus[1] + 20, moved[1], 0.5);

        float width = placed(view, b.getWidth(), 0)[0] - placed(view, 0, 0)[0];
        // The pinch must grow the photo by 1.15 to 1.55 and keep (ax, ay) where the drag left it.
        pinch(view::dispatchTouchEvent, 160, 200, 200, 300);
        float grown = (placed(view, b.getWidth(), 0)[0] - placed(view, 0, 0)[0]) / width;
        assertTrue("" + grown, grown > 1.15 && grown < 1.55);
        assertArrayEquals(moved, placed(view, ax, ay), 0.5f);

        // The turn is given 30, and the image x axis must point at +30 degrees, within half a
        // degree.
        turn(view::dispatchTouchEvent, 160, 200, 60, 30);
        float[] o = placed(view, 0, 0), x = placed(view, 100, 0);
        assertEquals(30, Math.toDegrees(Math.atan2(x[1] - o[1], x[0] - o[0])), 0.5);
    }

    @Test
    public void duplicatesUpToSixStickersThatMoveAndDelete() throws Exception {
        PortraitActivity a = withPhoto();
        View root = a.findViewById(R.id.root_layout);
        // Six clicks create six stickers, and the handle bounds of the sixth serve as the target
        // area.
        for (int i = 0; i < 6; i++) {
            a.findViewById(R.id.duplicateimage).performClick();
        }
        float[] c = handles(stickers(root).get(5));
        // A seventh click must be ignored, so the count stays at six.
        a.findViewById(R.id.duplicateimage).performClick();
        assertEquals(6, stickers(root).size());
        StickerView1 s = stickers(root).get(2);
        // A touch on the photo comes before the shared check, which reads inEditMode through the
        // supplier whenever it needs it.
        TestImages.touch(photoView(a), MotionEvent.ACTION_DOWN, 10, 10);
        assertStickerMovesAndDeletes(root, s, c, () -> a.inEditMode);
    }

    @Test
    public void filtersReplaceEachOtherOnPhotoAndSticker() throws Exception {
        PortraitActivity a = withPhoto();
        // background_effects must reveal effectscroll before the filters are tried.
        a.findViewById(R.id.background_effects).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.effectscroll).getVisibility());
        int filter2 = assertFiltersReplaceEachOther(a, photoView(a));

        a.findViewById(R.id.duplicateimage).performClick();
        StickerView1 s = stickers(a.findViewById(R.id.root_layout)).get(0);
        // Filter17 and then Filter12 must replace each other on the sticker, while the photo keeps
        // the colour returned above.
        a.findViewById(R.id.Filter17).performClick();
        assertColor(Color.rgb(200, 80, 60), stickerPixel(s, 0.3f, 0.1f));
        a.findViewById(R.id.Filter12).performClick();
        assertColor(Color.rgb(120, 80, 160), stickerPixel(s, 0.3f, 0.1f));
        assertColor(filter2, sample(shown(photoView(a))));
    }

    @Test
    public void opacityOfPhotoAndSticker() throws Exception {
        PortraitActivity a = withPhoto();
        // adjust must reveal barOpacity. Progress 100 must then draw the photo at alpha 130, give
        // or take 2.
        a.findViewById(R.id.adjust).performClick();
        SeekBar bar = a.findViewById(R.id.barOpacity);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.setProgress(100);
        assertEquals(130, Color.alpha(sample(TestImages.draw(photoView(a)), photoView(a))), 2);

        a.findViewById(R.id.duplicateimage).performClick();
        StickerView1 s = stickers(a.findViewById(R.id.root_layout)).get(0);
        float[] c = handles(s);
        // A touch selects the sticker and the bar is set to 50. A second touch on the same sticker
        // must leave the bar at 50 and the sticker at alpha 80, while the photo stays at 130.
        TestImages.touch(s, MotionEvent.ACTION_DOWN, (c[0] + c[2]) / 2, (c[1] + c[3]) / 2);
        bar.setProgress(50);
        TestImages.touch(s, MotionEvent.ACTION_DOWN, (c[0] + c[2]) / 2, (c[1] + c[3]) / 2);
        assertEquals(50, bar.getProgress());
        assertEquals(80, Color.alpha(stickerPixel(s, 0.3f, 0.1f)), 2);
        assertEquals(130, photoView(a).getImageAlpha());
    }

    @Test
    public void stickerOpacityStaysOffThePhoto() throws Exception {
        PortraitActivity a = withPhoto();
        // The shared check runs with this screen's ids: barOpacity, originalimage, blur_image and
        // eraser.
        assertStickerOpacityStaysOffPhoto(a, a.findViewById(R.id.barOpacity), photoView(a), R.id.blur_image, R.id.eraser, 320);
    }

    @Test
    public void blurBlursThePickedBackground() {
        PortraitActivity a = open(PortraitActivity.class, "portrait_bg", 3);
        ImageView bg = a.findViewById(R.id.background_image);
        RecyclerView strip = a.findViewById(R.id.backgroundsrecyclerview);
        // This picks portrait_bg_5, which the blur then works on.
        strip.findViewHolderForAdapterPosition(4).itemView.performClick();
        Bitmap picked = shown(bg);
        a.findViewById(R.id.blur_image).performClick();
        SeekBar bar = a.findViewById(R.id.blur_seekbar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The blur bar must run to 240. At 20 it must keep the size and corner colour and change
        // more pixels than one row's width, and at 0 no pixel may differ from the picked bitmap.
        assertEquals(240, bar.getMax());
        bar.setProgress(20);
        Bitmap blurred = shown(bg);
        assertEquals(picked.getWidth(), blurred.getWidth());
        assertColor(resourcePixel(a, "portrait_bg_5"), blurred.getPixel(0, 0));
        assertTrue(changed(picked, blurred) > picked.getWidth());
        bar.setProgress(0);
        assertEquals(0, changed(picked, shown(bg)));
    }

    @Test
    public void flipMirrorsPhotoAndSticker() throws Exception {
        PortraitActivity a = withPhoto();
        Bitmap before = shown(photoView(a));
        // After flip_bgcat, column x of the photo must match column w-1-x from before the flip.
        a.findViewById(R.id.flip_bgcat).performClick();
        Bitmap after = shown(photoView(a));
        int w = before.getWidth(), h = before.getHeight();
        for (int x : new int[]{1, w / 10, w / 2, w - 2}) {
            assertColor(before.getPixel(w - 1 - x, h / 2), after.getPixel(x, h / 2));
        }
        // A sticker duplicated after the flip must show STRIPE at 97% across, so it copies the
        // photo as flipped.
        a.findViewById(R.id.duplicateimage).performClick();
        StickerView1 s = stickers(a.findViewById(R.id.root_layout)).get(0);
        assertColor(STRIPE, stickerPixel(s, 0.97f, 0.5f));
        // With the sticker present, the second flip acts on the sticker. STRIPE must move to 3%
        // and PHOTO to 97%, while the photo itself keeps STRIPE at column w-2.
        a.findViewById(R.id.flip_bgcat).performClick();
        assertColor(STRIPE, stickerPixel(s, 0.03f, 0.5f));
        assertColor(PHOTO, stickerPixel(s, 0.97f, 0.5f));
        assertColor(STRIPE, shown(photoView(a)).getPixel(w - 2, h / 2));
    }

    @Test
    public void eraseRoundTripKeepsFilterAndOpacity() throws Exception {
        PortraitActivity a = withPhoto();
        // Filter12 and opacity 100 must survive the erase round trip: the photo reads (120,80,160)
        // at alpha 130, and the sampled top-right area becomes transparent.
        a.findViewById(R.id.Filter12).performClick();
        ((SeekBar) a.findViewById(R.id.barOpacity)).setProgress(100);
        erase(a, R.id.eraser, 320);
        Bitmap b = shown(photoView(a));
        assertColor(Color.rgb(120, 80, 160), sample(b));
        assertEquals(0, Color.alpha(b.getPixel(b.getWidth() * 9 / 10, b.getHeight() / 10)));
        assertEquals(130, photoView(a).getImageAlpha());

        // The sticker round trip with Filter7 and opacity 50 must give argb(80,170,130,110) and an
        // erased top-right area.
        a.findViewById(R.id.duplicateimage).performClick();
        StickerView1 s = stickers(a.findViewById(R.id.root_layout)).get(0);
        a.findViewById(R.id.Filter7).performClick();
        ((SeekBar) a.findViewById(R.id.barOpacity)).setProgress(50);
        erase(a, R.id.eraser, b.getWidth());
        assertColor(Color.argb(80, 170, 130, 110), stickerPixel(s, 0.3f, 0.1f));
        assertEquals(0, Color.alpha(stickerPixel(s, 0.9f, 0.1f)));
    }

    @Test
    public void saveWritesTheComposedPicture() throws Exception {
        // In the frame category the photo goes in through addimage and the picture is saved with
        // save. The frame must show at the corner, and PHOTO must show at the 0.3, 0.85 sample
        // point of the photo view.
        PortraitActivity a = open(PortraitActivity.class, "portrait_frame", 3);
        addPhoto(a, R.id.addimage, "imagesel_Uri", photo(100, 80));
        Bitmap saved = save(a, R.id.save);
        assertColor(resourcePixel(a, "portrait_frame_3"), saved.getPixel(1, 1));
        assertColor(PHOTO, sample(saved, photoView(a), 0.3f, 0.85f));

        // In the background category, a sticker with Filter17 is saved through save_bgcat. The
        // background must show at the corner, the sticker's colour at its 30% and 10% point, and
        // the photo in place.
        a = withPhoto();
        a.findViewById(R.id.duplicateimage).performClick();
        StickerView1 s = stickers(a.findViewById(R.id.root_layout)).get(0);
        a.findViewById(R.id.Filter17).performClick();
        float[] c = handles(s);
        saved = save(a, R.id.save_bgcat);
        assertColor(resourcePixel(a, "portrait_bg_3"), saved.getPixel(1, 1));
        assertColor(Color.rgb(200, 80, 60), saved.getPixel((int) (c[0] + 0.3f * (c[2] - c[0])), (int) (c[1] + 0.1f * (c[3] - c[1]))));
        assertColor(PHOTO, sample(saved, photoView(a)));
    }

    @Test
    public void backAsksAndYesLeaves() {
        PortraitActivity a = open(PortraitActivity.class, "portrait_bg", 3);
        // The prompt is fetched once because the same view must toggle. Clicking no must hide it
        // and leave the screen running.
        View prompt = a.findViewById(R.id.exit_layout);
        a.onBackPressed();
        assertEquals(View.VISIBLE, prompt.getVisibility());
        a.findViewById(R.id.no_exit).performClick();
        assertEquals(View.INVISIBLE, prompt.getVisibility());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        a.findViewById(R.id.yes_exit).performClick();
        assertTrue(a.isFinishing());
    }
}
