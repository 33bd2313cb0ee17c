/*
 * Tests the sticker and text screen through view clicks and synthetic touches, sampling pixels of
 * the canvas layout that holds the picture and its stickers. start() writes a 300x300 green
 * picture to a temp folder, opens the screen on it and idles the looper. click, drag and
 * addSticker drive views and then advance the simulated clock. The tests cover fitting and the
 * watermark font, image-sticker and text-sticker gestures, the text tools, rewarded-ad watermark
 * removal, saving through MediaStore, a failed save on an old API level, the order in which back
 * closes panels, and the sticker limit and stacking. Static ad and consent state is shared across
 * tests, and the ad test resets it.
 */
package com.dalladex.waterfallphotoblend;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalladex.waterfallphotoblend.Ads.AdmobConsent;
import com.dalladex.waterfallphotoblend.Stickercat.StickerTextView;
import com.dalladex.waterfallphotoblend.Stickercat.StickerView1;
import com.google.android.gms.ads.TestAds;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sticker and text screen, started as the editors start it: "imageToShare-uri" = folder holding temp_img.png. */
@RunWith(RobolectricTestRunner.class)
public class StickerAndTextViewActivityTest {
    /**
     * Fully opaque, so getPixel comparisons match exactly. The colour also differs from the white,
     * blue and black the tests sample elsewhere.
     */
    static final int GREEN = 0xFF006600;

    /**
     * Also called by other tests in this package. The 100 ms idle lets work posted during setup
     * finish before anything is inspected.
     */
    static StickerAndTextViewActivity start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerAndTextViewActivity.class);
        intent.putExtra("imageToShare-uri", TestImages.writeTempImage(RuntimeEnvironment.getApplication(),
                "app_waterfallphotoblend", TestImages.picture(300, 300, GREEN)));
        StickerAndTextViewActivity activity = Robolectric.buildActivity(StickerAndTextViewActivity.class, intent).setup().get();
        idle(100);
        return activity;
    }

    /**
     * Advances the main looper's simulated clock, running every task that falls due within ms; no
     * real time passes. ShareImageTest also uses it.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The 50 ms idle afterwards lets work posted by the click handler run before assertions.
     */
    static void click(StickerAndTextViewActivity a, int id) {
        a.findViewById(id).performClick();
        idle(50);
    }

    static ViewGroup canvas(StickerAndTextViewActivity a) {
        return a.findViewById(R.id.rootRelative1);
    }

    /** Opens the tray and taps sticker_(position+1); returns the view it put on the picture. */
    static View addSticker(StickerAndTextViewActivity a, int position) {
        click(a, R.id.sticker);
        idle(100);
        RecyclerView tray = a.findViewById(R.id.sticker_recyclerview);
        tray.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.sticker_img).performClick();
        idle(50);
        return canvas(a).getChildAt(canvas(a).getChildCount() - 1);
    }

    /**
     * xy holds x,y pairs. The first pair is DOWN, each middle pair is a MOVE, and the last pair is
     * repeated as UP. A single pair is therefore a tap, and two quick calls make a double tap. An
     * odd-length array fails.
     */
    static void drag(View v, float... xy) {
        TestImages.touch(v, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) TestImages.touch(v, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        TestImages.touch(v, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    /**
     * Looks up drawable sticker_n by name and samples its pixel at (32,32). The tests compare
     * canvas pixels with this value to find where the sticker was drawn.
     */
    static int stickerColor(int n) {
        Bitmap b = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(),
                RuntimeEnvironment.getApplication().getResources().getIdentifier("sticker_" + n, "drawable", RuntimeEnvironment.getApplication().getPackageName()));
        return b.getPixel(32, 32);
    }

    @Test
    public void showsPictureFittedWithWatermark() throws Exception {
        StickerAndTextViewActivity a = start();
        AppStart.screenshot(a, "sticker-1-start");
        // 300x300 fitted into 320 x (470 - 120) dp at density 1: 320x320, canvas sized to it.
        Bitmap shown = TestImages.draw(canvas(a));
        // 320 wide is the limit: 320/300 also scales the height to 320, which fits within the 350
        // available.
        assertEquals(320, shown.getWidth());
        assertEquals(320, shown.getHeight());
        assertEquals(GREEN, shown.getPixel(20, 20));
        assertEquals(Color.WHITE, shown.getPixel(160, 160));
        TextView mark = a.findViewById(R.id.appname);
        assertEquals(a.getString(R.string.app_name), mark.getText().toString());
        // The width check is done both ways. It must match the brush font and must differ from the
        // default face, so a missing font cannot pass.
        float width = mark.getPaint().measureText("WaterFall");
        Paint paint = new Paint(mark.getPaint());
        paint.setTypeface(Typeface.createFromAsset(a.getAssets(), "fonts/brushsci.TTF"));
        assertEquals(paint.measureText("WaterFall"), width, 0.01);
        paint.setTypeface(Typeface.DEFAULT);
        assertNotEquals(paint.measureText("WaterFall"), width, 0.01);
    }

    @Test
    public void stickerIsAddedSelectedMovedScaledRotatedAndDeleted() throws Exception {
        StickerAndTextViewActivity a = start();
        click(a, R.id.sticker);
        idle(100);
        RecyclerView tray = a.findViewById(R.id.sticker_recyclerview);
        assertEquals(View.VISIBLE, tray.getVisibility());
        // The tray is a three-column grid of 59 entries, so adding or removing sticker resources
        // changes this number.
        assertEquals(3, ((GridLayoutManager) tray.getLayoutManager()).getSpanCount());
        assertEquals(59, tray.getAdapter().getItemCount());
        AppStart.screenshot(a, "sticker-2-tray");
        // sticker_5: a wide bar; placed at the centre, half the canvas wide (scale 160/64 = 2.5).
        tray.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.sticker_img).performClick();
        idle(50);
        assertEquals(View.INVISIBLE, tray.getVisibility());
        ViewGroup root = canvas(a);
        View sticker = root.getChildAt(root.getChildCount() - 1);
        assertTrue(sticker instanceof StickerView1);
        int c = stickerColor(5);
        Bitmap shot = TestImages.draw(root);
        // The selected sticker draws a blue handle at (240,240). Later checks use that pixel to
        // tell selected from deselected.
        assertEquals(c, shot.getPixel(160, 160));
        assertEquals(Color.BLUE, shot.getPixel(240, 240));
        // A tap beside it deselects (handles gone), a tap on it selects it again.
        drag(root, 300, 20);
        assertNotEquals(Color.BLUE, TestImages.draw(root).getPixel(240, 240));
        drag(root, 160, 160);
        assertEquals(Color.BLUE, TestImages.draw(root).getPixel(240, 240));
        // Drag 40 px left.
        drag(root, 160, 160, 140, 160, 120, 160);
        shot = TestImages.draw(root);
        assertEquals(c, shot.getPixel(185, 160));
        assertNotEquals(c, shot.getPixel(120, 250));
        assertNotEquals(c, shot.getPixel(220, 160));
        // The handle (now at 200,240) turned a quarter and pulled out 1.5x: the wide bar stands tall.
        drag(root, 200, 240, 100, 260, 0, 280);
        shot = TestImages.draw(root);
        AppStart.screenshot(a, "sticker-3-turned");
        assertEquals(c, shot.getPixel(120, 250));
        assertEquals(c, shot.getPixel(120, 70));
        assertNotEquals(c, shot.getPixel(185, 160));
        // The delete handle is the bitmap's top-left corner, now at (240, 40).
        drag(root, 240, 40);
        // The view must leave both the canvas hierarchy and the screen's stickerViews list.
        assertEquals(-1, root.indexOfChild(sticker));
        assertEquals(0, a.stickerViews.size());
        assertEquals(Color.WHITE, TestImages.draw(root).getPixel(120, 160));
    }

    @Test
    public void textStickerDoubleTapOpensDialogThatSetsText() throws Exception {
        StickerAndTextViewActivity a = start();
        click(a, R.id.add_On_text);
        // Adding text also shows the row of text tools.
        assertEquals(View.VISIBLE, a.findViewById(R.id.linear_modifytextButton).getVisibility());
        StickerTextView text = (StickerTextView) canvas(a).getChildAt(canvas(a).getChildCount() - 1);
        assertEquals("Double tap to Edit", text.getText());
        // Two taps at the same point within the idle interval form the double tap.
        drag(canvas(a), 160, 200);
        drag(canvas(a), 160, 200);
        DialogView_Window dialog = (DialogView_Window) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        AppStart.screenshot(a, "sticker-4-text");
        EditText field = dialog.findViewById(R.id.textEdit_update);
        field.setText("  Hello  ");
        dialog.findViewById(R.id.setText_inStickerView).performClick();
        assertFalse(dialog.isShowing());
        // Input is trimmed: "  Hello  " is stored as "Hello".
        assertEquals("Hello", text.getText());
        // Empty input puts the placeholder back, with a toast.
        drag(canvas(a), 160, 200);
        drag(canvas(a), 160, 200);
        assertTrue(dialog.isShowing());
        // The same dialog instance is shown again, still holding the last text.
        assertEquals("Hello", field.getText().toString());
        field.setText("   ");
        dialog.findViewById(R.id.setText_inStickerView).performClick();
        // Whitespace-only input counts as empty once trimmed.
        assertEquals("Double tap to Edit", text.getText());
        assertEquals("Please add some text", ShadowToast.getTextOfLatestToast());
        // The cross closes without touching the sticker.
        drag(canvas(a), 160, 200);
        drag(canvas(a), 160, 200);
        field.setText("abc");
        dialog.findViewById(R.id.cancel_dialog).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Double tap to Edit", text.getText());
    }

    @Test
    public void textToolsChangeTheSelectedTextSticker() throws Exception {
        StickerAndTextViewActivity a = start();
        click(a, R.id.add_On_text);
        StickerTextView sticker = (StickerTextView) canvas(a).getChildAt(canvas(a).getChildCount() - 1);
        // The tool assertions read the inner TextView, the sticker's first child.
        TextView text = (TextView) sticker.getChildAt(0);
        // Font: the panel opens; btn1 sets ALGER; the button again closes the panel.
        click(a, R.id.font_changing);
        assertEquals(View.VISIBLE, a.findViewById(R.id.font_text_scroll).getVisibility());
        // The font is identified by comparing text widths, as in the watermark test.
        click(a, R.id.btn1);
        Paint alger = new Paint(text.getPaint());
        alger.setTypeface(Typeface.createFromAsset(a.getAssets(), "fonts/ALGER.TTF"));
        assertEquals(alger.measureText("Double"), text.getPaint().measureText("Double"), 0.01);
        click(a, R.id.font_changing);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.font_text_scroll).getVisibility());
        // Colour: color3 is red.
        click(a, R.id.changeColor);
        assertEquals(View.VISIBLE, a.findViewById(R.id.color_test).getVisibility());
        click(a, R.id.color3);
        assertEquals(Color.RED, text.getCurrentTextColor());
        // Alignment, bold, underline.
        click(a, R.id.font_alligment);
        // The panels are exclusive: opening alignment hides the colour panel.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.color_test).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.format_allignment).getVisibility());
        click(a, R.id.right_align);
        assertEquals(Gravity.RIGHT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        // The alignment code is 1 for left, 2 for centre and 3 for right.
        assertEquals(3, sticker.getAllignmentIntValue());
        click(a, R.id.leftAlign);
        assertEquals(Gravity.LEFT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(1, sticker.getAllignmentIntValue());
        click(a, R.id.center_align);
        assertEquals(Gravity.CENTER_HORIZONTAL, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(2, sticker.getAllignmentIntValue());
        click(a, R.id.bold);
        assertTrue(sticker.isBold());
        // Either a bold typeface or fake-bold paint counts as bold.
        assertTrue(text.getTypeface().isBold() || text.getPaint().isFakeBoldText());
        click(a, R.id.underline);
        assertTrue((text.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        // The underline button toggles: a second click clears the flag.
        click(a, R.id.underline);
        assertFalse((text.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        // Size slider.
        click(a, R.id.seek_opacityId);
        assertEquals(View.VISIBLE, a.findViewById(R.id.relative_seekbar).getVisibility());
        ((SeekBar) a.findViewById(R.id.textOpacoty_seek)).setProgress(40);
        // The slider's progress of 40 becomes a text size of exactly 40 px.
        assertEquals(40f, text.getTextSize(), 0.01);
        // Shadow slider and colour.
        click(a, R.id.shadow_btnID);
        assertEquals(View.VISIBLE, a.findViewById(R.id.shadow_color_text_scroll).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.relative_seekbar1).getVisibility());
        ((SeekBar) a.findViewById(R.id.seek_shadowColor)).setProgress(5);
        click(a, R.id.shadow_color3);
        assertEquals(0xFF07AEC4, text.getShadowColor());
        // The shadow radius equals the shadow slider's progress of 5.
        assertEquals(5f, text.getShadowRadius(), 0.01);
        AppStart.screenshot(a, "sticker-5-tools");
        click(a, R.id.shadow_btnID);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.shadow_color_text_scroll).getVisibility());
        // Text again (close, reopen) adds a second sticker at size 24; the first keeps its 40.
        click(a, R.id.add_On_text);
        click(a, R.id.add_On_text);
        assertEquals(24f, ((StickerTextView) canvas(a).getChildAt(canvas(a).getChildCount() - 1)).getTextSize(), 0.01);
        assertEquals(40f, sticker.getTextSize(), 0.01);
    }

    @Test
    public void textStickerIsMovedTurnedAndDeletedByTouch() throws Exception {
        StickerAndTextViewActivity a = start();
        click(a, R.id.add_On_text);
        ViewGroup root = canvas(a);
        View sticker = root.getChildAt(root.getChildCount() - 1);
        // A 300x300 box at (10,10): drag it 20 px left, then pull its handle (now 278,298) a quarter turn in to half size.
        drag(root, 160, 200, 150, 200, 140, 200);
        // Two moves of 10 px each give translationX -20.
        assertEquals(-20f, sticker.getTranslationX(), 0.01);
        // The box's centre (160,160) moved to (140,160), so the handle's offset goes from
        // (138,138) to (-69,69): a 90° turn and half the length, hence rotation 90 and scale 0.5.
        drag(root, 278, 298, 150, 280, 71, 229);
        assertEquals(90f, sticker.getRotation(), 0.5);
        assertEquals(0.5f, sticker.getScaleX(), 0.01);
        // Its delete handle (the box's top-left corner) is now at (209, 91).
        drag(root, 209, 91);
        assertEquals(-1, root.indexOfChild(sticker));
    }

    @Test
    public void watchNowRemovesWatermarkOnlyWithAnAd() throws Exception {
        // These statics outlive a test, so all three are cleared: no preloaded ad, no stored
        // consent, and nothing to serve to the next load.
        MyApplicationClass.rewardedAd = null;
        AdmobConsent.sharedPreferences_consent = null;
        TestAds.nextAd = null;
        StickerAndTextViewActivity a = start();
        click(a, R.id.removewatermark);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Watch later only closes the dialog.
        dialog.findViewById(R.id.but_watchlater).performClick();
        assertFalse(dialog.isShowing());
        // No ad served: toast, the watermark stays.
        click(a, R.id.removewatermark);
        ShadowDialog.getLatestDialog().findViewById(R.id.but_watchnow).performClick();
        idle(100);
        // The expected toast text ends with a space and must match exactly.
        assertEquals("There is no Ad Try later ", ShadowToast.getTextOfLatestToast());
        assertEquals(a.getString(R.string.app_name), ((TextView) a.findViewById(R.id.appname)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.remove_watermark_lay).getVisibility());
        // With consent stored and an ad served to the screen's preload, the reward removes it.
        TestAds.nextAd = new RewardedAd();
        a = start();
        click(a, R.id.removewatermark);
        ShadowDialog.getLatestDialog().findViewById(R.id.but_watchnow).performClick();
        idle(100);
        // The reward empties the watermark text and hides its button row.
        assertEquals("", ((TextView) a.findViewById(R.id.appname)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.remove_watermark_lay).getVisibility());
    }

    @Test
    public void saveWritesPictureWithStickersToGalleryAndOpensShare() throws Exception {
        // The gallery's part: MediaStore hands out content://media/external/images/media/1 and a stream to a file.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gallery.png");
        // The output stream is a real file, so the written PNG can be decoded afterwards. The
        // stream must also be closed by the save.
        FileOutputStream gallery = new FileOutputStream(file);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerOutputStream(Uri.parse("content://media/external/images/media/1"), gallery);
        StickerAndTextViewActivity a = start();
        addSticker(a, 0);
        // Moves the sticker from the centre up to (160,80).
        drag(canvas(a), 160, 160, 160, 100, 160, 80);
        click(a, R.id.add_On_text);
        click(a, R.id.save);
        Intent next = null;
        // Saving finishes asynchronously. The loop polls up to 100 rounds of 20 ms real sleep plus
        // 20 ms simulated time until a start appears.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(20);
            idle(20);
            next = shadowOf(a).getNextStartedActivity();
        }
        assertEquals(ShareImage.class.getName(), next.getComponent().getClassName());
        assertEquals("content://media/external/images/media/1", next.getStringExtra("imageToShare-uri"));
        // Reads the first MediaStore insert, which carries the folder and MIME type of the saved
        // picture.
        ContentValues values = shadowOf(a.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("Pictures/WaterFallPhotoFrames", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("image/png", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertFalse(gallery.getFD().valid());
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(file));
        // The picture is saved at the canvas's fitted size of 320, not at the source's 300.
        assertEquals(320, saved.getWidth());
        assertEquals(320, saved.getHeight());
        // The sticker (moved up to 160,80), the black text across the middle, the white watermark at the bottom right.
        assertEquals(stickerColor(1), saved.getPixel(160, 80));
        // Loose thresholds allow for anti-aliasing. In each region, left and top are inclusive and
        // right and bottom are exclusive.
        assertTrue(count(saved, Color.BLACK, 20, 150, 300, 175) > 50);
        assertTrue(count(saved, Color.WHITE, 160, 290, 320, 320) > 20);
    }

    @Test
    public void failedWriteBeforeAndroidQRegistersNothingAndOpensNoShare() throws Exception {
        StickerAndTextViewActivity a = start();
        // A file holds the folder's name, so the picture cannot be written there.
        new File(Environment.getExternalStorageDirectory(), "WaterFallPhotoFrames").createNewFile();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to P through reflection to take the pre-Android Q save path. The
        // finally block restores it because the static field outlives this test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            click(a, R.id.save);
            // Waits until any toast appears, for at most 50 rounds.
            for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
                Thread.sleep(20);
                idle(20);
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // A failed write must leave no MediaStore insert behind.
        assertTrue(shadowOf(a.getContentResolver()).getInsertStatements().isEmpty());
    }

    /**
     * Counts pixels that exactly equal color, alpha included, over columns l..r-1 and rows
     * t..bottom-1.
     */
    static int count(Bitmap b, int color, int l, int t, int r, int bottom) {
        int n = 0;
        for (int y = t; y < bottom; y++) for (int x = l; x < r; x++) if (b.getPixel(x, y) == color) n++;
        return n;
    }

    @Test
    public void backClosesPanelsFirstThenAsksToLeave() throws Exception {
        StickerAndTextViewActivity a = start();
        View exit = a.findViewById(R.id.exit_layout);
        click(a, R.id.sticker);
        a.onBackPressed();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.sticker_recyclerview).getVisibility());
        assertEquals(View.INVISIBLE, exit.getVisibility());
        click(a, R.id.add_On_text);
        a.onBackPressed();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.linear_modifytextButton).getVisibility());
        assertEquals(View.INVISIBLE, exit.getVisibility());
        a.onBackPressed();
        assertEquals(View.VISIBLE, exit.getVisibility());
        AppStart.screenshot(a, "sticker-6-exit");
        click(a, R.id.no_exit);
        assertEquals(View.INVISIBLE, exit.getVisibility());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        click(a, R.id.yes_exit);
        assertTrue(a.isFinishing());
    }

    @Test
    public void stickerRules() throws Exception {
        StickerAndTextViewActivity a = start();
        ViewGroup root = canvas(a);
        // A touch outside the top sticker's picture falls through to the one below it.
        StickerView1 lower = (StickerView1) addSticker(a, 0);
        drag(root, 160, 160, 120, 160, 80, 160);
        StickerView1 upper = (StickerView1) addSticker(a, 1);
        // The touch at (30,160) misses the upper sticker's picture but hits the lower one, moving
        // it by (-10,+40) so it is centred at (70,200).
        drag(root, 30, 160, 20, 200);
        assertEquals(stickerColor(1), TestImages.draw(root).getPixel(70, 200));
        assertEquals(Color.BLUE, TestImages.draw(root).getPixel(150, 280));
        // ... and outside every sticker it reaches the picture, which takes them out of edit mode.
        drag(root, 300, 20);
        assertNotEquals(Color.BLUE, TestImages.draw(root).getPixel(150, 280));
        // At most 10 image stickers; deleting one frees a place.
        for (int i = 0; i < 9; i++) addSticker(a, 2);
        assertEquals(10, a.stickerViews.size());
        assertEquals("Please remove some stickers to add new stickers", ShadowToast.getTextOfLatestToast());
        // The first tap selects the top sticker at the centre, and the second lands on that
        // sticker's delete handle, freeing one place.
        drag(root, 160, 160);
        drag(root, 80, 80);
        assertEquals(9, a.stickerViews.size());
        addSticker(a, 2);
        assertEquals(10, a.stickerViews.size());
        // Both earlier stickers survive, so the deletion removed one of the later ones.
        assertTrue(root.indexOfChild(upper) >= 0 && root.indexOfChild(lower) >= 0);
    }
}
