/*
 * Tests the home screen. open() builds it, waits for the consent work started in onCreate, and
 * flushes the main looper. The tests then click views and read started intents and toasts from the
 * shadows. offline() swaps every network the shadow ConnectivityManager reports for a disconnected
 * one, so links show toasts instead of starting activities. The last test checks that the ad slot
 * stays empty while ads fail and that the shimmer view's drawing changes as simulated time passes.
 */
package com.dalladex.waterfallphotoblend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dalladex.waterfallphotoblend.Ads.AdmobConsent;
import com.dalladex.waterfallphotoblend.openadclasses.ConstantValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /** Opened as the splash opens it; waits for the consent task that onCreate runs on its own thread. */
    private static StartActivity open() throws Exception {
        // The wait ends once privacy_consent becomes GONE, which marks the consent work as done.
        // It allows at most 100 rounds of 20 ms real sleep, each followed by a main-looper idle.
        StartActivity home = Robolectric.buildActivity(StartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StartActivity.class)).setup().get();
        for (int i = 0; i < 100 && home.findViewById(R.id.privacy_consent).getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The short real sleep lets the background thread post its last work. The simulated second
        // then runs everything the main looper has queued, including delayed callbacks.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return home;
    }

    /**
     * Each entry keeps its network type but is rebuilt as DISCONNECTED and marked available, so
     * every NetworkInfo the manager hands out reads as not connected.
     */
    private static void offline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo())
            shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    info.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void backgroundsAndFramesOpenTheirLists() throws Exception {
        StartActivity home = open();
        home.findViewById(R.id.bgCategory).performClick();
        Intent bg = shadowOf(home).getNextStartedActivity();
        assertEquals(ImagesListActivity.class.getName(), bg.getComponent().getClassName());
        assertEquals("backgrounds", bg.getStringExtra("categorytype"));
        // Masking checks only the reorder-to-front bit; other flags may also be set.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, bg.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        home.findViewById(R.id.farmesCategory).performClick();
        Intent frames = shadowOf(home).getNextStartedActivity();
        assertEquals(ImagesListActivity.class.getName(), frames.getComponent().getClassName());
        assertEquals("frames", frames.getStringExtra("categorytype"));
    }

    @Test
    public void backAsksBeforeClosingTheApp() throws Exception {
        StartActivity home = open();
        View prompt = home.findViewById(R.id.exit_layout);
        assertEquals(View.INVISIBLE, prompt.getVisibility());
        home.onBackPressed();
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertFalse(home.isFinishing());
        home.findViewById(R.id.no).performClick();
        assertEquals(View.INVISIBLE, prompt.getVisibility());
        home.onBackPressed();
        home.findViewById(R.id.yes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void privacyPolicyAndConsentNeedAConnection() throws Exception {
        StartActivity home = open();
        home.findViewById(R.id.privacy_policy).performClick();
        Intent policy = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        // Online, the consent button shows no toast and starts nothing, so its effect is not
        // visible through the activity shadow.
        assertEquals("http://203.0.113.10/privacypolicynew.php", policy.getDataString());
        home.findViewById(R.id.privacy_consent).performClick();
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Offline, the two buttons show differently worded toasts. The exact strings are asserted,
        // so any change in wording breaks this test.
        offline(home);
        home.findViewById(R.id.privacy_policy).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Please connect to Internet", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.privacy_consent).performClick();
        assertEquals("Please connect to the Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreAppsAndCrossPromotionOpenStorePages() throws Exception {
        StartActivity home = open();
        // ids and pages are parallel arrays, and ids[i] must open a store URL beginning with the
        // common prefix plus pages[i]. Each promoted app's icon and caption lead to the same page.
        // The check uses startsWith because the app may add more query text after the trailing
        // "&".
        int[] ids = {R.id.moreapps, R.id.armyphotosuit, R.id.armyphotosuit_text, R.id.bird, R.id.bird_text,
                R.id.fightphotoeditor, R.id.fight_text};
        String[] pages = {"developer?id=Example+Studio", "details?id=com.example.armyphotosuit.policesuit.suit&",
                "details?id=com.example.armyphotosuit.policesuit.suit&", "details?id=com.example.birdphotoeditor&",
                "details?id=com.example.birdphotoeditor&", "details?id=com.example.fightphotoeditor&",
                "details?id=com.example.fightphotoeditor&"};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            Intent store = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // Passing the URL as the assertion message prints it when a page does not match.
            assertTrue(store.getDataString(), store.getDataString().startsWith("https://play.google.com/store/apps/" + pages[i]));
        }
        offline(home);
        home.findViewById(R.id.moreapps).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        // This toast's capitalisation differs from the privacy toasts, and the test pins each
        // wording exactly.
        assertEquals("Please Connect To Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shimmerRunsAndAdSlotStaysEmptyWhileEveryAdFails() throws Exception {
        // With the choreographer paused, animation frames follow the simulated clock that the loop
        // below advances.
        ShadowChoreographer.setPaused(true);
        // The flag is static and outlives each test in the same JVM. Resetting it first means the
        // assertion below proves that this open() set it.
        ConstantValues.mIntersterialAd_showing = false;
        StartActivity home = open();
        assertTrue(AdmobConsent.sharedPreferences_consent.getBoolean("consent", false));
        assertTrue(ConstantValues.mIntersterialAd_showing);
        // No ad view is ever added while every load fails.
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.fl_adplaceholder)).getChildCount());

        View shimmer = home.findViewById(R.id.shimmer_text);
        Bitmap before = TestImages.draw(shimmer);
        boolean moved = false;
        // Up to 15 steps of 100 ms, 1.5 simulated seconds in all. Each step redraws the shimmer
        // and compares it with the first frame, and any pixel difference counts as movement.
        for (int t = 0; t < 15 && !moved; t++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            moved = !before.sameAs(TestImages.draw(shimmer));
        }
        assertTrue(moved);
    }
}
