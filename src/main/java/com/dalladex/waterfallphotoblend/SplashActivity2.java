/*
 * Splash screen that shows the title with a multicolor gradient, initializes Mobile Ads, starts
 * the consent flow and opens StartActivity after a 5 second delay. callIntent posts the delayed
 * step, and isActive gates whether it runs: onPause clears it, onResume sets it and schedules
 * again. startNextIntent clears isActive itself, so any other delayed runnables still pending do
 * nothing once the app has moved on.
 */
package com.dalladex.waterfallphotoblend;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalladex.waterfallphotoblend.Ads.AdmobConsent;
import com.dalladex.waterfallphotoblend.openadclasses.ConstantValues;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.List;

public class SplashActivity2 extends AppCompatActivity {

    Handler handler;
    boolean isActive = true;
    SharedPreferences preferences;
    boolean flagL = false;
    boolean shouldShowAd = false;
    String firstTimeKey = "IsFirstTime1";
    InterstitialAd interstitialAd;
    boolean flagO = false;

    /**
     * Called from onCreate, onResume and onRestart, so several runnables can be queued at once;
     * only the first to run while isActive is true proceeds.
     */
    public void callIntent() {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isActive) {
                    startNextIntent();
                    System.out.println("^^^^^^@@@@@   onCreate after calling handler " + isActive);
                }
            }
        }, 5000);
    }


    /**
     * True only when another package owns the top task; an empty task list or any exception gives
     * false.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // When the app's task already exists and the launcher sends MAIN again, this extra splash
        // closes so the existing task shows instead of restarting the app.
        if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

            finish();
            return;
        }

        setContentView(R.layout.activity_splash2);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        TextView textView = findViewById(R.id.t11);
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BOD_BI.TTF"), Typeface.BOLD);
        Paint paint = textView.getPaint();
        // The gradient spans the measured width of the title text and one text height, so its
        // colors cover the title from left to right.
        float width = paint.measureText("WaterFall Photo Frames");

        // Null positions spread the five colors evenly; CLAMP repeats the edge colors beyond the
        // gradient's bounds.
        Shader textShader = new LinearGradient(0, 0, width, textView.getTextSize(),
                new int[]{
                        Color.parseColor("#E91E63"),
                        Color.parseColor("#2196F3"),
                        Color.parseColor("#EC9719"),
                        Color.parseColor("#9C27B0"),
                        Color.parseColor("#E91E63")
                }, null, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(textShader);


        handler = new Handler();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Cleared before consent starts, so no interstitial is treated as showing on entry.
        ConstantValues.mIntersterialAd_showing = false;
        new AdmobConsent(SplashActivity2.this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        callIntent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing isActive makes every delayed runnable already queued skip startNextIntent.
        isActive = false;
        if (handler != null) {
            handler.removeMessages(0);
        }
        System.out.println("^^^^^^@@@@@   onPause " + isActive);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        System.out.println("^^^^^^@@@@@   onRestart is handler " + isActive);
        // The interstitial is shown only when flagged, already loaded and the app is in front.
        if(shouldShowAd) {

            if (interstitialAd != null) {
                if(!isApplicationSentToBackground(SplashActivity2.this))

                        interstitialAd.show(SplashActivity2.this);
            }
        }
        callIntent();

    }

    @Override
    protected void onResume() {
        // Set before callIntent so the newly posted runnable, and any still queued, will proceed.
        isActive = true;
        System.out.println("^^^^^^@@@@@   onResume  " + isActive);
        callIntent();
        super.onResume();

    }

    /**
     * Fits the bitmap inside newWidth by newHeight with its aspect ratio kept, using the smaller
     * scale factor; for example 800x600 into 400x400 scales by 0.5 to 400x300. A null input
     * returns null, and any exception leaves the input bitmap as the result.
     */
    public Bitmap resizeImageToNewSize(Bitmap oldBitmap, int newWidth,
                                       int newHeight) {

        if (oldBitmap == null) {
            return null;
        }

        try {
            int originalWidth = oldBitmap.getWidth();
            int originalHeight = oldBitmap.getHeight();

            float newHeight2 = newHeight;
            float newWidth2 = newWidth;
            float scaleWidth = newWidth2 / originalWidth;
            float scaleHeight = newHeight2 / originalHeight;
            if (originalHeight != newHeight || originalWidth != newWidth) {
                if (scaleWidth < scaleHeight) {
                    scaleHeight = scaleWidth;
                }
                newHeight2 = originalHeight * scaleHeight;
                newWidth2 = originalWidth * scaleHeight;
            }
            oldBitmap = Bitmap.createScaledBitmap(oldBitmap,
                    (int) newWidth2, (int) newHeight2, true);

        } catch (Exception e) {
        }

        return oldBitmap;
    }

    public void startNextIntent() {

        // Skips navigation while another app is in front; isActive stays as it was, so the
        // runnable posted by a later onResume or onRestart can still navigate.
        if (isApplicationSentToBackground(SplashActivity2.this)) {
            return;
        }
        // Cleared first so other queued runnables do nothing after this navigation; finish removes
        // the splash from the back stack.
        isActive = false;
        Intent intent = new Intent(SplashActivity2.this, StartActivity.class);
        startActivity(intent);
        finish();
    }

}
