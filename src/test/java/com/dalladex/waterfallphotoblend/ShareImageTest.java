/*
 * Tests the share screen under Robolectric. It registers a PNG under a content URI in the shadow
 * content resolver and starts the screen with that URI as a string extra. It then polls until the
 * main ImageView has a drawable and samples the rendered drawable's shape and colours. Finally it
 * checks the chooser intent that the share button starts and that back finishes the screen.
 */
package com.dalladex.waterfallphotoblend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share screen, started as the sticker screen starts it after saving: "imageToShare-uri" = the gallery URI. */
@RunWith(RobolectricTestRunner.class)
public class ShareImageTest {

    @Test
    public void showsSavedPictureAndSharesItThenBackReturns() throws Exception {
        // The gallery's part: the saved picture, read back from its content URI.
        Uri uri = Uri.parse("content://media/external/images/media/1");
        // The PNG is encoded once. The supplier builds a new stream over the same bytes on each
        // call, so every open of the URI starts at byte zero.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        TestImages.picture(200, 100, Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareImage.class);
        intent.putExtra("imageToShare-uri", uri.toString());
        // The cast selects the Serializable overload of putExtra, since a bare null would match
        // several overloads. The screen therefore receives an explicit null file next to the URI.
        intent.putExtra("file", (java.io.File) null);
        ShareImage activity = Robolectric.buildActivity(ShareImage.class, intent).setup().get();
        ImageView view = activity.findViewById(R.id.imageViewMain);
        // The picture arrives asynchronously, so each round sleeps in real time and then advances
        // the main looper by 20 ms. After 100 rounds it gives up, and a null drawable then fails
        // the next line.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            StickerAndTextViewActivityTest.idle(20);
        }
        Drawable d = view.getDrawable();
        // Drawing the drawable at its intrinsic size into a new bitmap lets pixels be sampled no
        // matter how the ImageView scales it.
        Bitmap shown = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, shown.getWidth(), shown.getHeight());
        d.draw(new Canvas(shown));
        // A 200x100 source gives a width/height ratio of 2.0. The 0.05 tolerance absorbs rounding
        // of the intrinsic size.
        assertEquals(2.0, shown.getWidth() / (double) shown.getHeight(), 0.05);
        assertEquals(Color.BLUE, shown.getPixel(2, 2));
        assertEquals(Color.WHITE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        AppStart.screenshot(activity, "share-1");

        activity.findViewById(R.id.share).performClick();
        // One click must start exactly one activity: a chooser wrapping an ACTION_SEND intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Without the read-grant flag, the app picked in the chooser could not open the content
        // URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Back must finish the screen directly, with no prompt in between.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
