/*
 * Robolectric helpers shared by the editor tests. They launch an editor with the extras
 * ImagesListActivity sends, then act as the outside screens (ChooseOption, the gallery,
 * EraseImage, StickerAndTextViewActivity) by checking the Intent the editor started and feeding a
 * result back. They also build multi-finger MotionEvents for drags, pinches and turns, and read
 * pixels from drawn views to check colour and placement. Work on the main looper only runs when a
 * helper advances it with idle, await or frames, so each step that posts work must be followed by
 * one of these before the test reads its effect. The assert routines bundle scenarios that several
 * editor tests check the same way.
 */
package com.dalladex.waterfallphotoblend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dalladex.waterfallphotoblend.Stickercat.StickerView1;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** What the editor tests share: opening an editor as ImagesListActivity does, answering its outside screens, touches. */
final class EditorKit {
    /**
     * PHOTO is the plain colour that sample() reads. STRIPE marks the left tenth, so a mirrored
     * photo would move it to the right edge. assertFiltersReplaceEachOther expects filter 12 to
     * change only the blue channel: (120, 80, 60) becomes (120, 80, 160).
     */
    static final int PHOTO = Color.rgb(120, 80, 60), STRIPE = Color.rgb(0, 40, 160);

    /**
     * Only static helpers, so no instances are made.
     */
    private EditorKit() {
    }

    /**
     * setup() runs create, start and resume, and REORDER_TO_FRONT matches the flag the list screen
     * sets. The 600 ms idle then runs every task the editor scheduled within that span during
     * start-up, before the caller acts.
     */
    static <T extends Activity> T open(Class<T> editor, String category, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), editor);
        intent.putExtra("position", position);
        intent.putExtra("categoryname", category);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        T activity = Robolectric.buildActivity(editor, intent).setup().get();
        idle(600);
        return activity;
    }

    /**
     * idleFor moves the main looper's clock forward by ms and runs every task due by then. Nothing
     * on the main looper runs between these calls.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper (and lets other threads work) until the value is there, for at most 5 s. */
    static <V> V await(Supplier<V> value) throws InterruptedException {
        // This allows at most 100 rounds. In each, 100 ms of looper time delivers whatever other
        // threads have posted, and 50 ms of real sleep gives those threads wall-clock time. A
        // supplier that keeps returning null ends in an AssertionError after about 5 s of
        // sleeping; a non-null value returns at once.
        for (int i = 0; i < 100; i++) {
            idle(100);
            V v = value.get();
            if (v != null) {
                return v;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing came");
    }

    /** The photo: PHOTO with a white middle and a STRIPE on its left edge, so that a mirror shows. */
    static Bitmap photo(int width, int height) {
        // The stripe spans x from 0 to width / 10. For photo(100, 80) that is x 0..10, while
        // sample() reads x 30, so the sample always lands on PHOTO.
        Bitmap bitmap = TestImages.picture(width, height, PHOTO);
        Paint paint = new Paint();
        paint.setColor(STRIPE);
        new Canvas(bitmap).drawRect(0, 0, width / 10f, height, paint);
        return bitmap;
    }

    /** Clicks the Add button, checks the Intent for ChooseOption, and answers it as ChooseOption does (code 21). */
    static void addPhoto(Activity activity, int addButton, String key, Bitmap photo) throws Exception {
        // The bitmap is written under the "VillagePhotoFrame" name through
        // TestImages.writeTempImage, and the folder path that call returns is what the editor
        // receives under key.
        addPhoto(activity, addButton, key, TestImages.writeTempImage(activity, "VillagePhotoFrame", photo));
    }

    /**
     * The click must start ChooseOption for a result before receiveResult, because the answer is
     * matched to that recorded Intent. The editor must also pass on its own categoryname extra.
     * The answer uses result code 21, with the folder path under key, and the 100 ms idle lets the
     * editor's resulting work run.
     */
    private static void addPhoto(Activity activity, int addButton, String key, String folder) {
        activity.findViewById(addButton).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(sent);
        assertEquals(ChooseOption.class.getName(), sent.intent.getComponent().getClassName());
        assertEquals(activity.getIntent().getStringExtra("categoryname"), sent.intent.getStringExtra("categoryname"));
        shadowOf(activity).receiveResult(sent.intent, 21, new Intent().putExtra(key, folder));
        idle(100);
    }

    /** Add answered with a folder that holds no picture, first and after a filtered photo: the photo view stays as it was. */
    static void assertUnreadablePhotoChangesNothing(Activity a, int addButton, String key, ImageView view) throws Exception {
        // getDir creates a private folder with nothing in it, so this answer names a folder that
        // holds no picture.
        String empty = a.getDir("empty", Context.MODE_PRIVATE).getPath();
        addPhoto(a, addButton, key, empty);
        assertNull(view.getDrawable());
        addPhoto(a, addButton, key, photo(100, 80));
        // A filter is applied first so that the shown bitmap is one the editor produced.
        // assertSame then shows the second empty answer did not even swap the Bitmap object.
        a.findViewById(R.id.Filter12).performClick();
        Bitmap shown = shown(view);
        addPhoto(a, addButton, key, empty);
        assertSame(shown, shown(view));
    }

    /** Clicks Gallery, checks the pick Intent, and answers it as the gallery does: RESULT_OK with the picture's URI. */
    static void pick(Activity a, Bitmap picture) throws Exception {
        // The pick must be started before the answer can be matched to it.
        a.findViewById(R.id.Gallery_ImageSe).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, sent.intent.getAction());
        assertEquals("image/*", sent.intent.getType());
        // The picture is saved as a full-quality PNG in the cache dir and returned as a file URI.
        // No idle follows, so the caller must advance the looper before the picture can appear.
        File file = new File(a.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(sent.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Lets time pass in frames, drawing the screen and telling scroll listeners as the display would (animated scrolls move on draws). */
    static void frames(Activity a, long ms) throws Exception {
        // dispatchOnScrollChanged is not public, so it is reached by reflection. Each 20 ms frame
        // runs the looper, draws the whole decor view, then fires the scroll listeners. ms is
        // rounded up to whole frames: 100 gives 5 frames, and 50 gives 3 (t = 0, 20, 40).
        Method scrolled = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        scrolled.setAccessible(true);
        for (long t = 0; t < ms; t += 20) {
            idle(20);
            TestImages.draw(a.getWindow().getDecorView());
            scrolled.invoke(a.getWindow().getDecorView().getViewTreeObserver());
        }
    }

    static Bitmap png(String folder) throws Exception {
        // This reads the fixed file name temp_img.png that the editor folders hold. It returns
        // null if the file does not decode, and the stream is closed either way.
        try (FileInputStream in = new FileInputStream(new File(folder, "temp_img.png"))) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Taps erase, checks what EraseImage gets (the unfiltered picture, of the given width), answers with its right half erased. */
    static void erase(Activity a, int button, int width) throws Exception {
        a.findViewById(button).performClick();
        // await polls for the start instead of reading once, so the EraseImage Intent may come
        // only after posted or background work has run.
        ShadowActivity.IntentForResult sent = await(() -> shadowOf(a).getNextStartedActivityForResult());
        assertEquals(EraseImage.class.getName(), sent.intent.getComponent().getClassName());
        Bitmap given = png(sent.intent.getStringExtra("image_Uri"));
        assertEquals(width, given.getWidth());
        // The picture must be the raw photo: the filters change this sample, and assertColor
        // allows 3 per channel.
        assertColor(PHOTO, sample(given));
        // copy makes a mutable ARGB_8888 bitmap, which setPixel requires.
        Bitmap erased = given.copy(Bitmap.Config.ARGB_8888, true);
        // The right half is cleared from x = width / 2; for width 100 that is columns 50..99.
        for (int x = given.getWidth() / 2; x < given.getWidth(); x++) {
            for (int y = 0; y < given.getHeight(); y++) {
                erased.setPixel(x, y, Color.TRANSPARENT);
            }
        }
        // The reply is shaped like EraseImage's own result, as EraseImageTest checks it: result
        // code 3, with the image_Uri folder named "SunsetPhotoEditor".
        Intent back = new Intent().putExtra("image_Uri", TestImages.writeTempImage(a, "SunsetPhotoEditor", erased));
        shadowOf(a).receiveResult(sent.intent, 3, back);
        idle(100);
    }

    /** Clicks save, checks StickerAndTextViewActivity opens with the folder, returns the PNG written there. */
    static Bitmap save(Activity a, int button) throws Exception {
        a.findViewById(button).performClick();
        // getNextStartedActivity consumes each Intent it returns, so any other started screens are
        // skipped and dropped until StickerAndTextViewActivity appears.
        Intent next = await(() -> {
            Intent i = shadowOf(a).getNextStartedActivity();
            return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(StickerAndTextViewActivity.class.getName()) ? i : null;
        });
        assertEquals(StickerAndTextViewActivity.class.getName(), next.getComponent().getClassName());
        String folder = next.getStringExtra("imageToShare-uri");
        // The folder must lie inside the app's data directory, which is the parent of
        // getFilesDir(). The assert message shows the folder when it does not.
        assertTrue(folder, folder.startsWith(a.getFilesDir().getParent()));
        return png(folder);
    }

    static Bitmap shown(ImageView view) {
        // This throws if the view has no drawable or one that is not a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Where the view's image matrix puts the image point (x, y). */
    static float[] placed(ImageView view, float x, float y) {
        // mapPoints overwrites p in place, turning image coordinates into view coordinates.
        float[] p = {x, y};
        view.getImageMatrix().mapPoints(p);
        return p;
    }

    /** One event with one finger per (x, y) pair; the pointer index goes into the action. */
    static MotionEvent fingers(int action, float... xy) {
        // Each x, y pair becomes one finger, and a trailing odd value is ignored. Pointer ids run
        // 0..n-1 in argument order, with pressure and size 1.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. Meta and button state, device id, edge flags and
        // flags are 0, precision is 1, and the source is the touchscreen.
        return MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    static void touch(View view, int action, float... xy) {
        // dispatchTouchEvent delivers the event the way real input reaches the view, so touch
        // listeners run before onTouchEvent.
        send(view::dispatchTouchEvent, action, xy);
    }

    /**
     * Pointer index 1 is packed above the action bits: ACTION_POINTER_DOWN (5) | 1 << 8 gives
     * 0x105, which means the second finger, the one at index 1, went down or up.
     */
    static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    /** Two fingers on a horizontal line through (cx, cy) going from span a to span b; then one is lifted and the other stays put. */
    static void pinch(Consumer<MotionEvent> to, float cx, float cy, float a, float b) {
        // Finger 0 goes down on the left, then finger 1 on the right. Five moves change the span
        // linearly. For a = 300, b = 200, cx = 160 the spans are 280, 260, 240, 220 and 200,
        // ending with the fingers at x 60 and 260. Finger 1 then lifts, and finger 0 moves and
        // lifts alone.
        send(to, MotionEvent.ACTION_DOWN, cx - a / 2, cy);
        send(to, SECOND_DOWN, cx - a / 2, cy, cx + a / 2, cy);
        for (int i = 1; i <= 5; i++) {
            float s = a + (b - a) * i / 5;
            send(to, MotionEvent.ACTION_MOVE, cx - s / 2, cy, cx + s / 2, cy);
        }
        send(to, SECOND_UP, cx - b / 2, cy, cx + b / 2, cy);
        send(to, MotionEvent.ACTION_MOVE, cx - b / 2, cy);
        send(to, MotionEvent.ACTION_UP, cx - b / 2, cy);
    }

    /** Two fingers opposite each other on a circle of radius r round (cx, cy), turned from 0 to deg degrees. */
    static void turn(Consumer<MotionEvent> to, float cx, float cy, float r, float deg) {
        send(to, MotionEvent.ACTION_DOWN, cx - r, cy);
        send(to, SECOND_DOWN, cx - r, cy, cx + r, cy);
        // dx and dy keep the last step's offsets, so both lifts happen where the fingers stopped.
        // For deg = 90 and r = 50 the steps are 30°, 60° and 90°, ending at (cx, cy - 50) and (cx,
        // cy + 50). Because screen y grows downward, a positive deg turns the fingers clockwise on
        // screen.
        float dx = r, dy = 0;
        for (int i = 1; i <= 3; i++) {
            double t = Math.toRadians(deg * i / 3);
            dx = (float) (r * Math.cos(t));
            dy = (float) (r * Math.sin(t));
            send(to, MotionEvent.ACTION_MOVE, cx - dx, cy - dy, cx + dx, cy + dy);
        }
        send(to, SECOND_UP, cx - dx, cy - dy, cx + dx, cy + dy);
        send(to, MotionEvent.ACTION_UP, cx - dx, cy - dy);
    }

    private static void send(Consumer<MotionEvent> to, int action, float... xy) {
        // The event is recycled right after delivery, so a receiver must not keep it past accept.
        MotionEvent event = fingers(action, xy);
        to.accept(event);
        event.recycle();
    }

    /** Clicks the button FilterN and returns the sample pixel of what the view then shows. */
    static int filter(Activity a, int n, ImageView view) {
        // The id is looked up by name at run time. If no FilterN exists, getIdentifier gives 0,
        // findViewById returns null, and the click throws.
        a.findViewById(a.getResources().getIdentifier("Filter" + n, "id", a.getPackageName())).performClick();
        return sample(shown(view));
    }

    /** A pixel of the photo's plain colour: 3/10 across, 1/10 down (off the stripe and the white middle). */
    static int sample(Bitmap b) {
        // For a 100 x 80 bitmap this reads pixel (30, 8).
        return b.getPixel(b.getWidth() * 3 / 10, b.getHeight() / 10);
    }

    /** The pixel of a drawing (of the view, or of a layout the view fills from its origin) where the view shows the photo's point (fx, fy). */
    static int sample(Bitmap drawn, ImageView view, float fx, float fy) {
        // Fractions of the shown bitmap are placed through the image matrix and truncated to whole
        // pixels. A point that falls outside drawn makes getPixel throw.
        Bitmap b = shown(view);
        float[] p = placed(view, fx * b.getWidth(), fy * b.getHeight());
        return drawn.getPixel((int) p[0], (int) p[1]);
    }

    static int sample(Bitmap drawn, ImageView view) {
        // The defaults 0.3 and 0.1 are the same point that sample(Bitmap) reads.
        return sample(drawn, view, 0.3f, 0.1f);
    }

    static List<StickerView1> stickers(View root) {
        // Only direct children are collected, in child order. root must be a ViewGroup.
        List<StickerView1> list = new ArrayList<>();
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof StickerView1) {
                list.add((StickerView1) group.getChildAt(i));
            }
        }
        return list;
    }

    /** Centres of the red (delete, top-left corner) and blue (bottom-right corner) handles of a sticker in edit mode. */
    static float[] handles(StickerView1 sticker) {
        // The 10 ms idle lets pending updates run before the sticker is drawn.
        idle(10);
        Bitmap b = TestImages.draw(sticker);
        // sum holds x, y and count for exact Color.RED in slots 0..2 and for exact Color.BLUE in
        // slots 3..5. Blended edge pixels match neither colour and are skipped. If either handle
        // is not drawn, its count is 0 and its centre becomes NaN.
        float[] sum = new float[6];
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int c = b.getPixel(x, y), k = c == Color.RED ? 0 : c == Color.BLUE ? 3 : -1;
                if (k >= 0) {
                    sum[k] += x;
                    sum[k + 1] += y;
                    sum[k + 2]++;
                }
            }
        }
        return new float[]{sum[0] / sum[2], sum[1] / sum[2], sum[3] / sum[5], sum[4] / sum[5]};
    }

    /** The pixel the sticker shows at the point (fx, fy) of its picture, found from its handles. */
    static int stickerPixel(StickerView1 sticker, float fx, float fy) {
        float[] h = handles(sticker);
        // x and y are interpolated separately, treating the handle centres as opposite corners of
        // an axis-aligned box. With handles at (10, 10) and (110, 60), the point (0.5, 0.5) reads
        // pixel (60, 35).
        return TestImages.draw(sticker).getPixel((int) (h[0] + fx * (h[2] - h[0])), (int) (h[1] + fy * (h[3] - h[1])));
    }

    static int resourcePixel(Activity a, String drawable) {
        // This reads the top-left pixel of the drawable found by name; getIdentifier gives 0 for
        // an unknown name.
        return BitmapFactory.decodeResource(a.getResources(), a.getResources().getIdentifier(drawable, "drawable", a.getPackageName())).getPixel(0, 0);
    }

    static int changed(Bitmap a, Bitmap b) {
        // The count runs over a's size, so b must be at least as large as a.
        int n = 0;
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                n += a.getPixel(x, y) != b.getPixel(x, y) ? 1 : 0;
            }
        }
        return n;
    }

    /** Filters 1..20 on the photo: 1 gives it back, the others change it, 12 adds blue, and 2 again gives its first result (no stacking). Returns filter 2's colour. */
    static int assertFiltersReplaceEachOther(Activity a, ImageView photo) {
        // The array has 21 slots so that index i holds filter i, and slot 0 is unused. Filter 1
        // must give PHOTO exactly, with no tolerance, and every other filter must differ from it
        // in at least one bit.
        int[] px = new int[21];
        for (int i = 1; i <= 20; i++) {
            px[i] = filter(a, i, photo);
            assertTrue("filter " + i, i == 1 ? px[i] == PHOTO : px[i] != PHOTO);
        }
        assertColor(Color.rgb(120, 80, 160), px[12]);
        // Filter 2 is clicked again after filter 20 and must give its first colour, which shows
        // each filter starts from the photo and not from the last result.
        assertColor(px[2], filter(a, 2, photo));
        return px[2];
    }

    /** A pinch on the screen shrinks the background: its top-left corner stays, its right part empties. */
    static void assertPinchShrinksBackground(Activity a, ImageView bottom) {
        Bitmap before = TestImages.draw(bottom);
        // The pinch goes straight to the activity's onTouchEvent and brings the span from 300 to
        // 200 around (160, 100). bx is three quarters of the shown bitmap's width, 240 for a
        // 320-wide image, and must turn from opaque to fully transparent.
        pinch(a::onTouchEvent, 160, 100, 300, 200);
        Bitmap after = TestImages.draw(bottom);
        assertColor(before.getPixel(1, 1), after.getPixel(1, 1));
        int bx = shown(bottom).getWidth() * 3 / 4;
        assertEquals(255, Color.alpha(before.getPixel(bx, 1)));
        assertEquals(0, Color.alpha(after.getPixel(bx, 1)));
    }

    /** Drags the sticker by (40, 30) from the middle of the handles c, which selects it; then its delete handle removes it. */
    static void assertStickerMovesAndDeletes(View root, StickerView1 s, float[] c, BooleanSupplier selected) {
        // The point between the two handle centres is the middle of the sticker. The drag must
        // also select it, and both handle centres must move by (40, 30) within 1 px.
        float cx = (c[0] + c[2]) / 2, cy = (c[1] + c[3]) / 2;
        TestImages.touch(s, MotionEvent.ACTION_DOWN, cx, cy);
        TestImages.touch(s, MotionEvent.ACTION_MOVE, cx + 40, cy + 30);
        TestImages.touch(s, MotionEvent.ACTION_UP, cx + 40, cy + 30);
        assertTrue(selected.getAsBoolean());
        float[] d = handles(s);
        assertEquals(c[0] + 40, d[0], 1);
        assertEquals(c[1] + 30, d[1], 1);
        // A single down on the red handle deletes the sticker. The 600 ms idle lets that take
        // effect, after which five stickers must remain, so the root must hold six before.
        TestImages.touch(s, MotionEvent.ACTION_DOWN, d[0], d[1]);
        idle(600);
        assertEquals(5, stickers(root).size());
        assertFalse(stickers(root).contains(s));
    }

    /** The photo at opacity 130; a new sticker set to 80 and left with the button leave; then a filter, and again an erase, keep the photo at 130. */
    static void assertStickerOpacityStaysOffPhoto(Activity a, SeekBar bar, ImageView photo, int leave, int eraser, int width) throws Exception {
        // Each round adds a sticker with duplicateimage and sets the bar to 50 while that sticker
        // is new, then leaves through leave. Round 0 then applies Filter12 and round 1 runs an
        // erase. After each round the photo's alpha must still be the 130 set before the loop.
        bar.setProgress(100);
        for (int step = 0; step < 2; step++) {
            a.findViewById(R.id.duplicateimage).performClick();
            bar.setProgress(50);
            a.findViewById(leave).performClick();
            if (step == 0) {
                a.findViewById(R.id.Filter12).performClick();
            } else {
                erase(a, eraser, width);
            }
            assertEquals(130, photo.getImageAlpha());
        }
    }

    /** Channels within 3 of each other (scaling and filtering round). */
    static void assertColor(int expected, int actual) {
        // Alpha is compared with the same tolerance as the colour channels, and the message shows
        // both values as ARGB hex.
        String msg = String.format("expected #%08x, was #%08x", expected, actual);
        assertEquals(msg, Color.alpha(expected), Color.alpha(actual), 3);
        assertEquals(msg, Color.red(expected), Color.red(actual), 3);
        assertEquals(msg, Color.green(expected), Color.green(actual), 3);
        assertEquals(msg, Color.blue(expected), Color.blue(actual), 3);
    }
}
