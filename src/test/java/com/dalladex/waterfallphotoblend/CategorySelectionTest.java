/*
 * Starts CategorySelection for the "portrait" type, recreates it, and checks that its first
 * fragment comes back as the portrait_frame page with a 20-item, two-column grid. A tap on the
 * third item must then start PortraitActivity, with a one-based position and the category name,
 * after a delay.
 */
package com.dalladex.waterfallphotoblend;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategorySelectionTest {

    @Test
    public void categoryPagesComeBackWhenRecreatedAndATapOpensTheEditor() {
        ActivityController<CategorySelection> controller = Robolectric.buildActivity(CategorySelection.class,
                new Intent().putExtra("categorytype", "portrait")).setup();
        // Destroys and rebuilds the activity with saved state, so the checks below run against the
        // rebuilt fragments.
        controller.recreate();
        Fragment first = controller.get().getSupportFragmentManager().getFragments().get(0);
        assertEquals("portrait_frame", ((CategoryCl) first).categoryName);
        GridView grid = first.requireView().findViewById(R.id.gridView1);
        assertEquals(20, grid.getAdapter().getCount());
        assertEquals(2, grid.getNumColumns());

        // Clicks position 2 with no item view.
        grid.performItemClick(null, 2, 2);
        // The editor intent appears only after this delay has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent editor = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PortraitActivity.class.getName(), editor.getComponent().getClassName());
        // Position 2 is passed on as 3.
        assertEquals(3, editor.getIntExtra("position", 0));
        assertEquals("portrait_frame", editor.getStringExtra("categoryname"));
    }
}
