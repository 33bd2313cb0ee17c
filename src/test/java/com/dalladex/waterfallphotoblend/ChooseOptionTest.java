/*
 * Drives ChooseOption as the camera or gallery would. takePhoto() registers a fake camera, writes
 * the picture through the FileProvider URI the activity asked for, and returns RESULT_OK. Tapping
 * done then writes temp_img.png under the app's "VillagePhotoFrame" folder and answers 21. The
 * folder is returned under "imagesel_Uri" for portrait_frame and under "getimagepath" for
 * landscape_frame. portrait_bg goes through CropView first. done() reads the saved file back so
 * its size and pixels can be checked.
 */
package com.dalladex.waterfallphotoblend;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseOptionTest {

    /**
     * The "categoryname" extra decides how the result is returned.
     */
    static ChooseOption start(String category) {
        return Robolectric.buildActivity(ChooseOption.class,
                new Intent().putExtra("categoryname", category)).setup().get();
    }

    /**
     * Advances the paused main looper's clock, running posts that fall due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Plays the camera app: writes the picture to EXTRA_OUTPUT and answers RESULT_OK. */
    static void takePhoto(ChooseOption activity, Bitmap picture) throws Exception {
        // FileProvider keeps the first test's (per-test) external folder in a static cache.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so reflection must open it first.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Registers a fake camera activity whose filter matches ACTION_IMAGE_CAPTURE. Implicit
        // intents also need CATEGORY_DEFAULT to match.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, filter);
        activity.findViewById(R.id.camera).performClick();
        // The intent is captured without running any camera.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.dalladex.waterfallphotoblend.fileprovider", output.getAuthority());
        // Writes the picture where the provider URI points, which is where the activity will read
        // it.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // No data intent is sent, as with a camera given EXTRA_OUTPUT. The picture is found
        // through the URI alone.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }

    static Bitmap done(ChooseOption activity) {
        activity.findViewById(R.id.done).performClick();
        idle(200);
        // getDir puts the folder under the app's data directory with an "app_" prefix. decodeFile
        // returns null when nothing was saved.
        return BitmapFactory.decodeFile(new File(activity.getDir("VillagePhotoFrame", 0), "temp_img.png").getPath());
    }

    @Test
    public void cameraPhotoIsCroppedAndReturnedForPortraitFrame() throws Exception {
        ChooseOption activity = start("portrait_frame");
        takePhoto(activity, TestImages.picture(200, 100, Color.RED));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Crop_Activity).getVisibility());
        View crop = activity.findViewById(R.id.CropImageView);
        // Lets pending posts run before the crop view is drawn.
        idle(100);
        Bitmap shown = TestImages.draw(crop);
        // The checks in this test show the picture white at its centre and red near its corner.
        assertEquals(Color.WHITE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        Bitmap saved = done(activity);
        ShadowActivity shadow = shadowOf(activity);
        // 21 is the result code for a finished choice in every category here.
        assertEquals(21, shadow.getResultCode());
        assertEquals(activity.getDir("VillagePhotoFrame", 0).getAbsolutePath(),
                shadow.getResultIntent().getStringExtra("imagesel_Uri"));
        assertTrue(activity.isFinishing());
        // Free size keeps the whole picture (fitted to the screen's width), content unchanged.
        int w = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        // With the test screen 320 px wide, the 200x100 picture is scaled by 1.6 to 320x160.
        assertEquals(w, saved.getWidth());
        assertEquals(w / 2, saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(2, 2));
        assertEquals(Color.WHITE, saved.getPixel(w / 2, w / 4));
    }

    @Test
    public void galleryPictureIsCroppedAndReturnedForLandscapeFrame() throws Exception {
        ChooseOption activity = start("landscape_frame");
        activity.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The helper's returned folder holds temp_img.png, which is handed over as a file URI, as
        // a gallery would.
        File file = new File(TestImages.writeTempImage(activity, "gallery", TestImages.picture(100, 200, Color.BLUE)), "temp_img.png");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Loading finishes off the main thread. Each round gives it 50 ms of real time, then runs
        // what it posted to the main looper, and stops after 100 rounds (about 5 s).
        for (int i = 0; i < 100 && activity.findViewById(R.id.Crop_Activity).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            idle(10);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Crop_Activity).getVisibility());

        Bitmap saved = done(activity);
        assertEquals(21, shadowOf(activity).getResultCode());
        assertEquals(activity.getDir("VillagePhotoFrame", 0).getAbsolutePath(),
                shadowOf(activity).getResultIntent().getStringExtra("getimagepath"));
        // The 100x200 picture keeps its 1:2 shape.
        assertEquals(210, saved.getWidth());
        assertEquals(420, saved.getHeight());
        assertEquals(Color.BLUE, saved.getPixel(2, 2));
        assertEquals(Color.WHITE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    @Test
    public void galleryFileThatIsNoPictureClosesTheLoadingDialog() throws Exception {
        ChooseOption activity = start("landscape_frame");
        activity.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File file = new File(activity.getCacheDir(), "notes.png");
        // The name ends in .png but the bytes can't be decoded.
        Files.write(file.toPath(), "no picture".getBytes());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The loading dialog is already up when the result arrives.
        assertTrue(activity.progressDialog.isShowing());
        for (int i = 0; i < 100 && activity.progressDialog.isShowing(); i++) {
            Thread.sleep(50);
            idle(10);
        }
        assertFalse(activity.progressDialog.isShowing());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.Crop_Activity).getVisibility());
    }

    @Test
    public void rotateTurnsBy90EachTimeAndSquareCropsSquare() throws Exception {
        ChooseOption activity = start("portrait_frame");
        takePhoto(activity, TestImages.picture(200, 100, Color.RED));
        // A quarter turn makes the 200x100 picture portrait, at 160x320. The second turn brings it
        // back to 320x160, 180° from the start.
        activity.findViewById(R.id.rotate).performClick();
        Bitmap saved = done(activity);
        assertEquals(160, saved.getWidth());
        assertEquals(320, saved.getHeight());
        activity.findViewById(R.id.rotate).performClick();
        saved = done(activity);
        assertEquals(320, saved.getWidth());
        assertEquals(160, saved.getHeight());
        // Square takes the shorter side, so 320x160 becomes 160x160. The top edge stays red and
        // the centre white.
        activity.findViewById(R.id.square).performClick();
        saved = done(activity);
        assertEquals(160, saved.getWidth());
        assertEquals(160, saved.getHeight());
        assertEquals(Color.WHITE, saved.getPixel(80, 80));
        assertEquals(Color.RED, saved.getPixel(80, 2));
    }

    @Test
    public void backgroundIsCutOutInCropViewAndReturned() throws Exception {
        // For portrait_bg, done does not finish. It starts CropView for a result, with the saved
        // folder under "getimagepath".
        ChooseOption activity = start("portrait_bg");
        takePhoto(activity, TestImages.picture(200, 100, Color.RED));
        done(activity);
        Intent cut = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CropView.class.getName(), cut.getComponent().getClassName());
        assertEquals(activity.getDir("VillagePhotoFrame", 0).getAbsolutePath(), cut.getStringExtra("getimagepath"));
        // CropView's "image_Uri" is passed back unchanged as "imagesel_Uri". "/cut" only has to
        // come back as it went in.
        shadowOf(activity).receiveResult(cut, Activity.RESULT_OK, new Intent().putExtra("image_Uri", "/cut"));
        assertEquals(21, shadowOf(activity).getResultCode());
        assertEquals("/cut", shadowOf(activity).getResultIntent().getStringExtra("imagesel_Uri"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backHidesCropPanelThenLeavesWithoutResult() throws Exception {
        ChooseOption activity = start("portrait_frame");
        takePhoto(activity, TestImages.picture(200, 100, Color.RED));
        // The first back only hides the crop panel.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.Crop_Activity).getVisibility());
        assertTrue(!activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // No result was set, so the activity's default RESULT_CANCELED is returned.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
