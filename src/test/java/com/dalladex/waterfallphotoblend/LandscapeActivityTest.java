/*
 * Robolectric tests for LandscapeActivity, which stacks a background (bottom), an optional frame
 * (frameimage), a photo (top) and duplicated stickers inside rootRelative. Tests open the screen
 * with a category at index 3 and add a 200 by 160 photo under the "imagesel_Uri" key. They then
 * click tools, move the seek bars and send touches, and read back the bitmaps the views show and
 * the picture that save produces. Several tests depend on order. The tests expect a touch on a
 * sticker to make opacity, filter and flip apply to that sticker, and a touch on the photo to move
 * them back to the photo. Gesture, filter, erase and save checks are shared through EditorKit with
 * the other screens.
 */
package com.dalladex.waterfallphotoblend;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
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
public class LandscapeActivityTest {

    /**
     * Common start: the background category at index 3 with a 200 by 160 photo. Image points below
     * are in this size, so (100,80) is the photo's centre.
     */
    private LandscapeActivity withPhoto() throws Exception {
        LandscapeActivity a = open(LandscapeActivity.class, "landscape_bg", 3);
        addPhoto(a, R.id.addimage, "imagesel_Uri", photo(200, 160));
        return a;
    }

    private static ImageView top(Activity a) {
        return a.findViewById(R.id.top);
    }

    private static ImageView bottom(Activity a) {
        return a.findViewById(R.id.bottom);
    }

    /**
     * Clicking duplicateimage adds a sticker, and the last entry of the sticker list under
     * rootRelative is taken as the one just added.
     */
    private static StickerView1 duplicate(Activity a) {
        a.findViewById(R.id.duplicateimage).performClick();
        java.util.List<StickerView1> list = stickers(a.findViewById(R.id.rootRelative));
        return list.get(list.size() - 1);
    }

    @Test
    public void showsBackgroundFittedAndStripChangesIt() {
        LandscapeActivity a = open(LandscapeActivity.class, "landscape_bg", 3);
        Bitmap shown = shown(bottom(a));
        // The background fills the display width with a 160:90 shape within one pixel. For
        // example, a width of 720 gives a height of 405.
        assertEquals(a.getResources().getDisplayMetrics().widthPixels, shown.getWidth());
        assertEquals(shown.getWidth() * 90 / 160, shown.getHeight(), 1);
        assertColor(resourcePixel(a, "landscape_bg_3"), shown.getPixel(0, 0));
        // The strip sits in scrollview_lay, and selectsuitbutton must reveal it before a strip
        // item is clicked.
        a.findViewById(R.id.selectsuitbutton).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.scrollview_lay).getVisibility());
        RecyclerView strip = a.findViewById(R.id.backgroundsrecyclerview);
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertColor(resourcePixel(a, "landscape_bg_1"), shown(bottom(a)).getPixel(0, 0));
        // Switching to landscape_bg_1 must keep the fitted width unchanged.
        assertEquals(shown.getWidth(), shown(bottom(a)).getWidth());
    }

    @Test
    public void frameCategoryShowsTheChosenFrameWithThePhoto() throws Exception {
        // With the frame category, frameimage must be visible, fitted to the display width and
        // showing landscape_frame_3.
        LandscapeActivity a = open(LandscapeActivity.class, "landscape_frame", 3);
        addPhoto(a, R.id.addimage, "imagesel_Uri", photo(200, 160));
        ImageView frame = a.findViewById(R.id.frameimage);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(a.getResources().getDisplayMetrics().widthPixels, shown(frame).getWidth());
        assertColor(resourcePixel(a, "landscape_frame_3"), shown(frame).getPixel(0, 0));
    }

    @Test
    public void addPhotoShowsItAndAsksFirstWhenStickersExist() throws Exception {
        LandscapeActivity a = withPhoto();
        assertColor(PHOTO, sample(shown(top(a))));
        // The drawn view is sampled as well as the bitmap, so a wrong matrix or alpha would show
        // up.
        assertColor(PHOTO, sample(TestImages.draw(top(a)), top(a)));
        // Once a sticker exists, add photo must not start the chooser at once. It must show
        // show_layout instead, and clicking yes must clear every sticker before ChooseOption is
        // started.
        duplicate(a);
        a.findViewById(R.id.addimage).performClick();
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertEquals(View.VISIBLE, a.findViewById(R.id.show_layout).getVisibility());
        a.findViewById(R.id.yes).performClick();
        assertEquals(0, stickers(a.findViewById(R.id.rootRelative)).size());
        assertEquals(ChooseOption.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void unreadablePhotoLeavesTheScreenAsItWas() throws Exception {
        LandscapeActivity a = open(LandscapeActivity.class, "landscape_bg", 3);
        // The test opens without a photo so the shared check can compare before and after an
        // unreadable result.
        assertUnreadablePhotoChangesNothing(a, R.id.addimage, "imagesel_Uri", top(a));
    }

    @Test
    public void photoMovesPinchesRotatesAndBackgroundPinches() throws Exception {
        LandscapeActivity a = withPhoto();
        ImageView view = top(a);
        float[] centre = placed(view, 100, 80);
        // Dragging from (100,100) to (130,120) must move the photo's centre by (30,20), within
        // half a pixel.
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 130, 120);
        touch(view, MotionEvent.ACTION_UP, 130, 120);
        float[] moved = placed(view, 100, 80);
        assertEquals(centre[0] + 30, moved[0], 0.5);
        assertEquals(centre[1] + 20, moved[1], 0.5);

        // The top edge runs from image x 0 to 200. Its screen length after the pinch, divided by
        // this one, must land between 1.15 and 1.55.
        float width = placed(view, 200, 0)[0] - placed(view, 0, 0)[0];
        pinch(view::dispatchTouchEvent, 160, 200, 200, 300);
        float grown = (placed(view, 200, 0)[0] - placed(view, 0, 0)[0]) / width;
        assertTrue("" + grown, grown > 1.15 && grown < 1.55);
        // The pinch must not shift the centre from where the drag left it.
        assertArrayEquals(moved, placed(view, 100, 80), 0.5f);

        // The turn is given 30, and the image x axis must then point at +30 degrees on screen.
        turn(view::dispatchTouchEvent, 160, 200, 60, 30);
        float[] o = placed(view, 0, 0), x = placed(view, 100, 0);
        assertEquals(30, Math.toDegrees(Math.atan2(x[1] - o[1], x[0] - o[0])), 0.5);

        assertPinchShrinksBackground(a, bottom(a));
    }

    @Test
    public void duplicatesUpToSixStickersThatMoveAndDelete() throws Exception {
        LandscapeActivity a = withPhoto();
        View root = a.findViewById(R.id.rootRelative);
        float[] c = null;
        // Six duplicates are made, and c keeps the bounds of the last sticker's handles. Later
        // code uses (c[0]+c[2])/2 as the horizontal centre.
        for (int i = 0; i < 6; i++) {
            c = handles(duplicate(a));
        }
        // A seventh click must be ignored, so the count stays capped at six.
        a.findViewById(R.id.duplicateimage).performClick();
        assertEquals(6, stickers(root).size());
        StickerView1 s = stickers(root).get(2);
        // The third sticker is moved and deleted. stickerActive is passed as a supplier so the
        // helper reads the flag whenever it needs it, not once up front.
        assertStickerMovesAndDeletes(root, s, c, () -> a.stickerActive);
    }

    @Test
    public void filtersReplaceEachOtherOnPhotoAndSticker() throws Exception {
        LandscapeActivity a = withPhoto();
        a.findViewById(R.id.effects).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.effectscroll).getVisibility());
        // The filter colour left on the photo is kept, so the test can show that filters later
        // applied to a sticker do not reach the photo.
        int filter2 = assertFiltersReplaceEachOther(a, top(a));

        StickerView1 s = duplicate(a);
        // With the new sticker selected, Filter17 and then Filter12 must each replace the other at
        // the sticker point 30% across and 10% down: first (200,80,60), then (120,80,160).
        a.findViewById(R.id.Filter17).performClick();
        assertColor(Color.rgb(200, 80, 60), stickerPixel(s, 0.3f, 0.1f));
        a.findViewById(R.id.Filter12).performClick();
        assertColor(Color.rgb(120, 80, 160), stickerPixel(s, 0.3f, 0.1f));
        assertColor(filter2, sample(shown(top(a))));
    }

    @Test
    public void opacityFlipAndBlur() throws Exception {
        LandscapeActivity a = withPhoto();
        a.findViewById(R.id.opacitybutton).performClick();
        SeekBar bar = a.findViewById(R.id.opacity);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Opacity progress 100 must draw the photo at alpha 130, give or take 2.
        bar.setProgress(100);
        assertEquals(130, Color.alpha(sample(TestImages.draw(top(a)), top(a))), 2);
        StickerView1 s = duplicate(a);
        float[] c = handles(s);
        // A touch on the sticker's centre selects it, so the next progress change goes to the
        // sticker. At progress 50 the sticker must read alpha 80 after a second touch, while the
        // photo keeps 130.
        TestImages.touch(s, MotionEvent.ACTION_DOWN, (c[0] + c[2]) / 2, (c[1] + c[3]) / 2);
        bar.setProgress(50);
        TestImages.touch(s, MotionEvent.ACTION_DOWN, (c[0] + c[2]) / 2, (c[1] + c[3]) / 2);
        assertEquals(80, Color.alpha(stickerPixel(s, 0.3f, 0.1f)), 2);
        assertEquals(130, top(a).getImageAlpha());

        // Flip acts on the selected sticker first: the point at 97% across must read
        // argb(80,0,40,160).
        a.findViewById(R.id.flipview).performClick();
        assertColor(Color.argb(80, 0, 40, 160), stickerPixel(s, 0.97f, 0.5f));
        // A touch on the photo at (5,5) sends the next flip to the photo. STRIPE must then appear
        // at the right edge and PHOTO at 70% across and 10% down.
        touch(top(a), MotionEvent.ACTION_DOWN, 5, 5);
        a.findViewById(R.id.flipview).performClick();
        Bitmap flipped = shown(top(a));
        assertColor(STRIPE, flipped.getPixel(flipped.getWidth() - 2, flipped.getHeight() / 2));
        assertColor(PHOTO, flipped.getPixel(flipped.getWidth() * 7 / 10, flipped.getHeight() / 10));

        // This picks landscape_bg_1 from the strip. Blur at 20 must keep the corner colour and
        // change more pixels than one row's width.
        a.findViewById(R.id.selectsuitbutton).performClick();
        ((RecyclerView) a.findViewById(R.id.backgroundsrecyclerview)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Bitmap picked = shown(bottom(a));
        a.findViewById(R.id.blur_button).performClick();
        SeekBar blur = a.findViewById(R.id.blur_seekbar);
        assertEquals(View.VISIBLE, blur.getVisibility());
        blur.setProgress(20);
        assertColor(resourcePixel(a, "landscape_bg_1"), shown(bottom(a)).getPixel(0, 0));
        assertTrue(changed(picked, shown(bottom(a))) > picked.getWidth());
    }

    @Test
    public void stickerOpacityStaysOffThePhoto() throws Exception {
        LandscapeActivity a = withPhoto();
        // The shared check runs with this screen's opacity bar, photo view, blur and erase
        // buttons.
        assertStickerOpacityStaysOffPhoto(a, a.findViewById(R.id.opacity), top(a), R.id.blur_button, R.id.erase, 200);
    }

    @Test
    public void eraseRoundTripKeepsFilterAndOpacity() throws Exception {
        LandscapeActivity a = withPhoto();
        // Filter12 and opacity 100 are set before erasing, and the erase round trip must keep
        // both. The photo must still read (120,80,160) at alpha 130, while the sampled top-right
        // area becomes fully transparent.
        a.findViewById(R.id.Filter12).performClick();
        ((SeekBar) a.findViewById(R.id.opacity)).setProgress(100);
        erase(a, R.id.erase, 200);
        Bitmap b = shown(top(a));
        assertColor(Color.rgb(120, 80, 160), sample(b));
        assertEquals(0, Color.alpha(b.getPixel(b.getWidth() * 9 / 10, b.getHeight() / 10)));
        assertEquals(130, top(a).getImageAlpha());

        // The same round trip applies to a sticker with Filter7 and opacity 50. It must come back
        // as argb(80,170,130,110) with its top-right area erased.
        StickerView1 s = duplicate(a);
        a.findViewById(R.id.Filter7).performClick();
        ((SeekBar) a.findViewById(R.id.opacity)).setProgress(50);
        erase(a, R.id.erase, b.getWidth());
        assertColor(Color.argb(80, 170, 130, 110), stickerPixel(s, 0.3f, 0.1f));
        assertEquals(0, Color.alpha(stickerPixel(s, 0.9f, 0.1f)));
    }

    @Test
    public void galleryBackgroundMustBeLandscape() throws Exception {
        LandscapeActivity a = open(LandscapeActivity.class, "landscape_bg", 3);
        Bitmap first = shown(bottom(a));
        // A 200 by 100 landscape picture is accepted and fitted to the first background's width,
        // with its height half of that width.
        pick(a, TestImages.picture(200, 100, Color.GREEN));
        Bitmap picked = shown(bottom(a));
        assertEquals(first.getWidth(), picked.getWidth());
        assertEquals(first.getWidth() / 2, picked.getHeight());
        assertColor(Color.GREEN, picked.getPixel(1, 1));
        // A 100 by 200 portrait picture is refused, so the very same bitmap object must stay
        // shown.
        pick(a, TestImages.picture(100, 200, Color.RED));
        assertSame(picked, shown(bottom(a)));
        ((SeekBar) a.findViewById(R.id.blur_seekbar)).setProgress(1);
        assertColor(Color.GREEN, shown(bottom(a)).getPixel(1, 1));
    }

    @Test
    public void toolColumnScrollsDownAndUp() throws Exception {
        LandscapeActivity a = open(LandscapeActivity.class, "landscape_bg", 3);
        ScrollView column = a.findViewById(R.id.bottom_scroll);
        View lower = a.findViewById(R.id.erase);
        // The erase button starts out below the visible part of the tool column.
        assertFalse(lower.getGlobalVisibleRect(new android.graphics.Rect()));
        a.findViewById(R.id.scrollbutton_up_down).performClick();
        // The test lets frames run for 1000 before checking that the column reached its bottom,
        // which is the child's height minus the column's height.
        frames(a, 1000);
        assertEquals(column.getChildAt(0).getHeight() - column.getHeight(), column.getScrollY());
        assertTrue(lower.getGlobalVisibleRect(new android.graphics.Rect()));
        // A second click must scroll the column back to the top.
        a.findViewById(R.id.scrollbutton_up_down).performClick();
        frames(a, 1000);
        assertEquals(0, column.getScrollY());
    }

    @Test
    public void saveWritesTheComposedPicture() throws Exception {
        LandscapeActivity a = withPhoto();
        StickerView1 s = duplicate(a);
        a.findViewById(R.id.Filter17).performClick();
        float[] c = handles(s);
        Bitmap saved = save(a, R.id.shareimagebutton);
        // The saved picture must show the background one pixel below the bottom view's top edge,
        // the photo at its place, and the Filter17 colour at the sticker's 30% and 10% point,
        // taken from the handle bounds.
        assertColor(resourcePixel(a, "landscape_bg_3"), saved.getPixel(1, bottom(a).getTop() + 1));
        assertColor(PHOTO, sample(saved, top(a)));
        assertColor(Color.rgb(200, 80, 60), saved.getPixel((int) (c[0] + 0.3f * (c[2] - c[0])), (int) (c[1] + 0.1f * (c[3] - c[1]))));
    }

    @Test
    public void backAsksAndYesLeaves() {
        LandscapeActivity a = open(LandscapeActivity.class, "landscape_bg", 3);
        // This screen uses no_exit and yes_exit, while the Imageselection screen uses no and yes.
        a.onBackPressed();
        assertEquals(View.VISIBLE, a.findViewById(R.id.exit_layout).getVisibility());
        a.findViewById(R.id.no_exit).performClick();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.exit_layout).getVisibility());
        a.onBackPressed();
        a.findViewById(R.id.yes_exit).performClick();
        assertTrue(a.isFinishing());
    }
}
