/*
 * Robolectric tests of ImagesListActivity. They check the category grid's item count, column count
 * and first thumbnail, and how the portrait and landscape buttons switch the columns and swap
 * their text colours. A tap must show a progress dialog and, about 1.5 s later, start the editor
 * for the category and orientation with a one-based position. Back must ask before closing. Each
 * test opens the list the way the home screen does and turns the paused main looper by hand.
 */
package com.dalladex.waterfallphotoblend;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalladex.waterfallphotoblend.Ads.AdmobConsent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagesListActivityTest {

    /** Opened as the home screen's Backgrounds or Frames button opens it, after the consent that the earlier screens stored. */
    private static ImagesListActivity open(String categoryType) {
        // REORDER_TO_FRONT and the categorytype extra match how the home screen starts this list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagesListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("categorytype", categoryType);
        ActivityController<ImagesListActivity> controller = Robolectric.buildActivity(ImagesListActivity.class, intent);
        // The consent object is built on the activity before setup runs onCreate, in the state the
        // earlier screens leave it.
        new AdmobConsent(controller.get());
        ImagesListActivity list = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static ImageView thumbnail(ImagesListActivity list, int position) {
        RecyclerView grid = list.findViewById(R.id.framerecyclerview);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this throws for rows off the grid.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.gridimage);
    }

    @Test
    public void gridShowsTheTwentyThumbnailsOfTheCategory() throws Exception {
        ImagesListActivity list = open("backgrounds");
        RecyclerView grid = list.findViewById(R.id.framerecyclerview);
        assertEquals(20, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        ImageView first = thumbnail(list, 0);
        // The thumbnail loads later, so the test polls with real sleeps and looper turns for up to
        // about 2 s.
        for (int i = 0; i < 100 && first.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        int expected = BitmapFactory.decodeResource(list.getResources(), R.drawable.portrait_bg_1).getPixel(2, 2);
        // The first thumbnail must show portrait_bg_1, compared at pixel (2, 2).
        assertEquals(expected, ((BitmapDrawable) first.getDrawable()).getBitmap().getPixel(2, 2));
    }

    @Test
    public void portraitAndLandscapeSwitchTheGridAndTheirColours() {
        ImagesListActivity list = open("frames");
        RecyclerView grid = list.findViewById(R.id.framerecyclerview);
        Button portrait = list.findViewById(R.id.frames_portrait);
        Button landscape = list.findViewById(R.id.frames_landscape);
        landscape.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // In landscape the grid has one column, and the first cell takes the full width.
        assertEquals(1, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(grid.getWidth(), grid.getChildAt(0).getWidth());
        assertEquals(list.getResources().getColor(R.color.white), landscape.getCurrentTextColor());
        assertEquals(list.getResources().getColor(R.color.black), portrait.getCurrentTextColor());
        portrait.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // In portrait there are two columns, and each cell is half the width, rounded down.
        assertEquals(grid.getWidth() / 2, grid.getChildAt(0).getWidth());
        assertEquals(list.getResources().getColor(R.color.white), portrait.getCurrentTextColor());
        assertEquals(list.getResources().getColor(R.color.black), landscape.getCurrentTextColor());
    }

    /** Taps the thumbnail at index 1 in the given grid; returns the screen started 1.5 s later. */
    private static Intent tap(String categoryType, boolean landscape) {
        ImagesListActivity list = open(categoryType);
        if (landscape) {
            list.findViewById(R.id.frames_landscape).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        thumbnail(list, 1).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog must be showing straight after the tap.
        assertTrue(progress.isShowing());
        // Nothing has started at 1400 ms, while at 1600 ms the dialog is gone and the editor has
        // started, so the delay lies between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(list).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(progress.isShowing());
        Intent next = shadowOf(list).getNextStartedActivity();
        // The position extra is one-based: tapping index 1 sends position 2.
        assertEquals(2, next.getIntExtra("position", 0));
        return next;
    }

    @Test
    public void tapOpensTheEditorOfTheCategory() {
        // Each row gives the category type, whether landscape is selected, the editor expected to
        // open and its categoryname. Landscape frames go to Imageselection, not LandscapeActivity.
        Object[][] cases = {{"frames", false, PortraitActivity.class, "portrait_frame"},
                {"backgrounds", false, PortraitActivity.class, "portrait_bg"},
                {"frames", true, Imageselection.class, "landscape_frame"},
                {"backgrounds", true, LandscapeActivity.class, "landscape_bg"}};
        for (Object[] c : cases) {
            Intent next = tap((String) c[0], (Boolean) c[1]);
            assertEquals(((Class<?>) c[2]).getName(), next.getComponent().getClassName());
            assertEquals(c[3], next.getStringExtra("categoryname"));
        }
    }

    @Test
    public void backAsksBeforeClosingTheList() {
        ImagesListActivity list = open("backgrounds");
        View prompt = list.findViewById(R.id.exit_layout);
        list.onBackPressed();
        // No hides the prompt as INVISIBLE, not GONE, and keeps the list open. A second back
        // followed by yes closes it.
        assertEquals(View.VISIBLE, prompt.getVisibility());
        list.findViewById(R.id.no).performClick();
        assertEquals(View.INVISIBLE, prompt.getVisibility());
        assertFalse(list.isFinishing());
        list.onBackPressed();
        list.findViewById(R.id.yes).performClick();
        assertTrue(list.isFinishing());
    }
}
