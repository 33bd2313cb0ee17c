/*
 * Tests the launcher splash screen. The first test checks that the title is drawn in a bold asset
 * font with more than one hue. It then advances the simulated clock to show that the home screen
 * opens once, just after five seconds, and the splash finishes. The second test marks the screen
 * as not the task root before onCreate and checks that it finishes at once and never opens home.
 */
package com.dalladex.waterfallphotoblend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivity2Test {

    /**
     * The intent is built the way the launcher builds one, so any check the screen makes on action
     * or category sees a real launch.
     */
    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity2.class);
    }

    @Test
    public void titleInItsFontAndGradientThenHomeAfterFiveSeconds() {
        SplashActivity2 splash = Robolectric.buildActivity(SplashActivity2.class, launcherIntent()).setup().get();
        TextView title = splash.findViewById(R.id.t11);
        // The font is identified by width: a bold Typeface built from the asset at the title's
        // size must measure "WaterFall" within 0.01 px of the title's own paint.
        Paint expected = new Paint();
        expected.setTextSize(title.getTextSize());
        expected.setTypeface(Typeface.create(Typeface.createFromAsset(splash.getAssets(), "fonts/BOD_BI.TTF"), Typeface.BOLD));
        assertEquals(expected.measureText("WaterFall"), title.getPaint().measureText("WaterFall"), 0.01f);
        assertTrue(title.getTypeface().isBold());
        Bitmap drawn = TestImages.draw(title);
        // Scans every pixel. A pixel counts as pink when red beats blue by more than 40, and as
        // blue for the reverse. Needing both rules out a single flat text colour.
        boolean pink = false, blue = false;
        for (int x = 0; x < drawn.getWidth(); x++)
            for (int y = 0; y < drawn.getHeight(); y++) {
                int c = drawn.getPixel(x, y);
                pink |= Color.red(c) > Color.blue(c) + 40;
                blue |= Color.blue(c) > Color.red(c) + 40;
            }
        assertTrue(pink && blue);

        // Time here is the looper's simulated clock. At 4900 ms nothing has started and the splash
        // is still alive; the next 200 ms, reaching 5100 ms, crosses the five-second mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // A second read returning null shows that the delayed start fired only once.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void secondLauncherCopyOverRunningTaskClosesItself() {
        ActivityController<SplashActivity2> controller = Robolectric.buildActivity(SplashActivity2.class, launcherIntent());
        // Set before create, so that onCreate already sees the screen opened over a running task.
        shadowOf(controller.get()).setIsTaskRoot(false);
        // Only create() runs, not setup(), so the finishing decision must be made in onCreate.
        SplashActivity2 copy = controller.create().get();
        assertTrue(copy.isFinishing());
        // Six simulated seconds, past the splash delay, still start nothing, so the closing copy
        // leaves no pending start behind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(copy).getNextStartedActivity());
    }
}
