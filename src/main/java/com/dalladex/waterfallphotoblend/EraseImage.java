/*
 * Hosts an image eraser screen: it decodes a PNG from a directory passed in the intent, scales it
 * to fit the display, and hands it to an EraserView that does the drawing. Tool buttons set the
 * static mode flags, call the view's mode methods and show the seek bars each tool uses, while the
 * seek bars forward brush settings to the view. The done button trims transparent borders on a
 * worker thread, saves the result as a PNG in a private directory and returns that directory to
 * the caller with result code 3. Around this, it gates native and interstitial AdMob ads on stored
 * consent and connectivity, and it clears shared undo state and the cache when destroyed.
 */
package com.dalladex.waterfallphotoblend;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalladex.waterfallphotoblend.Ads.AdmobConsent;
import com.dalladex.waterfallphotoblend.Ads.AdmobFullScreenAd;
import com.dalladex.waterfallphotoblend.Ads.PopulateUnifiedNativeAdViewIcon;
import com.dalladex.waterfallphotoblend.ImageProper.EraserView;
import com.dalladex.waterfallphotoblend.openadclasses.ConstantValues;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class EraseImage extends AppCompatActivity {

    /**
     * Created once in onCreate from the resized bitmap; every tool button and seek bar forwards to
     * it, and the done button reads the edited image back from it.
     */
    EraserView eraserView;
    /**
     * Holds the decoded, resized image, then the edited image taken from the view by the done
     * button; the worker thread replaces it with the trimmed copy, and onDestroy recycles whatever
     * it holds last.
     */
    Bitmap bitmap;
    ImageButton autoEraserButton, eraserButton, zoomButton, undoButton, redoButton, adButton,
            doneEraserButton, bgColorButton, repairButton;

    TextView autoEraseText, eraserText, zoomText, undoText, redoText, adText,
            doneEraserText, bgColorText, repairText;

    ImageButton adIconButton, closeAdButton;

    /**
     * Parent that receives the EraserView in onCreate; static and public, so it outlives this
     * instance until the next onCreate reassigns it.
     */
    public static RelativeLayout rootLayout;
    boolean busy = false;

    public static RelativeLayout admobNativeShow, mainLayout;
    boolean bgToggled = false;

    RelativeLayout exitLayout;
    Button noButton, yesButton;
    boolean active = true;
    public static RelativeLayout smoothness_layout, threshold_layout;
    /**
     * Set in onCreate from the intent extra, which is a directory path rather than a content Uri,
     * and reassigned by saveBitmap to the file it writes.
     */
    Uri imageUri = null;

    /**
     * Static so they can be reached without an instance; each is reassigned by findViewById on
     * every onCreate.
     */
    public static SeekBar seek_brush, seek_offset, seek_threshold, seek_smooth;
    public static LinearLayout brush_offset_layout;
    /**
     * Each of the four tool buttons leaves exactly one of these true; the done button clears the
     * first three but leaves ZoomEnabled as it was.
     */
    public static boolean EraserEnabled = true, RepairEnabled = false, AutoEraser = false, ZoomEnabled = false;

    /**
     * Back never closes the screen directly; it shows the yes/no overlay, and only the yes button
     * leaves.
     */
    @Override
    public void onBackPressed() {

        exitLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Writes the image as lossless PNG; quality 100 has no effect for PNG.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // private app directory for the edited image
        File directory = cw.getDir("SunsetPhotoEditor", Context.MODE_PRIVATE);
        // The file name is fixed, so each save overwrites the previous one in the same directory.
        File mypath = new File(directory, "temp_img.png");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returns the directory, not the file, whether or not the write succeeded; onCreate
        // rebuilds the file with new File(path, "temp_img.png"), so both sides share this
        // directory-plus-fixed-name convention.
        return directory.getAbsolutePath();
    }

    NativeAd nativeAd;
    RelativeLayout lottieAdLayout;

    /**
     * Requests one native ad for the unit id held in the eraser_nativead string; the result is
     * bound into R.id.fl_adplaceholder, and the icon button later toggles the panel that holds it.
     */
    public void AdmobNativeAddLoad() {
        AdLoader adLoader = new AdLoader.Builder(EraseImage.this, getResources().getString(R.string.eraser_nativead))

                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                        // Only one native ad is kept: the previous one is destroyed before the new
                        // one replaces it, and onDestroy destroys the last.
                        if (nativeAd != null) {

                            nativeAd.destroy();
                        }
                        nativeAd = unifiedNativeAd;

                        final FrameLayout frameLayout =
                                findViewById(R.id.fl_adplaceholder);
                        NativeAdView adView = (NativeAdView) getLayoutInflater()
                                .inflate(R.layout.ad_app_install, null);
                        // adLoaded turns true only when both the ad and its placeholder exist; the
                        // placeholder is then emptied so repeated loads never stack views.
                        if (nativeAd != null && frameLayout != null) {
                            adLoaded = true;
                            new PopulateUnifiedNativeAdViewIcon(nativeAd, adView, adIconButton);
                            frameLayout.removeAllViews();
                            frameLayout.addView(adView);
                        }
                    }

                }).withAdListener(new AdListener() {

                    // A failed load leaves adLoaded unchanged, so a panel from an earlier load can
                    // still be toggled.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    int screenWidth, screenHeight;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase_image);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        lottieAdLayout = findViewById(R.id.rel_lottie_ad);
        // A null consent store means consent was never set up: an AdmobConsent is created and no
        // ad is requested in this onCreate. Ads load only when consent is true and a network is
        // connected.
        if (AdmobConsent.sharedPreferences_consent != null) {
            if (AdmobConsent.sharedPreferences_consent.getBoolean("consent", false) && isConnectingToInternet()) {
                AdmobNativeAddLoad();
                // With an interstitial already held, the rel_lottie_ad layout stays visible for
                // 2500 ms, then the ad is shown; without one, a new AdmobFullScreenAd is created
                // with this activity instead.
                if (AdmobFullScreenAd.interstitialAd_admob != null) {
                    lottieAdLayout.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // The shared showing flag is raised before show() and stays raised
                            // until the callbacks below clear it on dismissal or failure.
                            ConstantValues.mIntersterialAd_showing = true;
                            lottieAdLayout.setVisibility(View.INVISIBLE);
                            AdmobFullScreenAd.interstitialAd_admob.show(EraseImage.this);

                        }
                    }, 2500);
                    // The callback is attached right after the delayed show is scheduled, so it is
                    // in place well before the 2500 ms elapse.
                    AdmobFullScreenAd.interstitialAd_admob.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Dismissal and failure take the same path: clear the flag, hide the
                            // waiting layout and create a fresh AdmobFullScreenAd with this
                            // activity.
                            ConstantValues.mIntersterialAd_showing = false;
                            lottieAdLayout.setVisibility(View.INVISIBLE);
                            new AdmobFullScreenAd(EraseImage.this);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            ConstantValues.mIntersterialAd_showing = false;
                            lottieAdLayout.setVisibility(View.INVISIBLE);
                            new AdmobFullScreenAd(EraseImage.this);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            ConstantValues.mIntersterialAd_showing = true;
                        }
                    });
                } else {
                    new AdmobFullScreenAd(EraseImage.this);
                }
            }
        } else {
            new AdmobConsent(EraseImage.this);
        }
        mainLayout = findViewById(R.id.main_layout);
        rootLayout = findViewById(R.id.rootLayout);
        autoEraserButton = findViewById(R.id.auto_eraser);
        eraserButton = findViewById(R.id.eraser);
        repairButton = findViewById(R.id.repair);
        zoomButton = findViewById(R.id.zoom);
        bgColorButton = findViewById(R.id.bg_color);
        adButton = findViewById(R.id.ad);

        undoButton = findViewById(R.id.undo);
        redoButton = findViewById(R.id.redo);
        doneEraserButton = findViewById(R.id.done_eraser);

        autoEraseText = findViewById(R.id.auto_erase_text);
        eraserText = findViewById(R.id.eraser_text);
        zoomText = findViewById(R.id.zoom_text);
        repairText = findViewById(R.id.repair_text);
        bgColorText = findViewById(R.id.bg_color_text);

        undoText = findViewById(R.id.undo_text);
        redoText = findViewById(R.id.redo_text);
        adText = findViewById(R.id.ad_text);
        doneEraserText = findViewById(R.id.done_eraser_text);
        brush_offset_layout = findViewById(R.id.brush_offset_layout);
        threshold_layout = findViewById(R.id.threshold_layout);
        smoothness_layout = findViewById(R.id.smoothness_layout);

        seek_brush = findViewById(R.id.seek_brush);
        seek_offset = findViewById(R.id.seek_offset);
        seek_threshold = findViewById(R.id.seek_threshold);
        seek_smooth = findViewById(R.id.seek_smoothness);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // The extra holds a directory path; the image inside it is always read from the fixed name
        // temp_img.png, matching what saveToInternalStorage writes.
        String path = getIntent().getStringExtra("image_Uri");
        imageUri = Uri.parse(path);
        try {

            File f = new File(path, "temp_img.png");
            try (FileInputStream in = new FileInputStream(f)) {
                // The stream is closed by try-with-resources; a missing file lands in the catch
                // below and leaves bitmap null.
                bitmap = BitmapFactory.decodeStream(in);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // If decoding failed, the resulting exception is swallowed here and bitmap stays null
            // when it is handed to EraserView.
            bitmap = resizeImageToNewSize(bitmap, screenWidth, screenHeight);
        } catch (Exception e) {

        }

        // The view is built from the already scaled bitmap, so its size follows
        // resizeImageToNewSize, not the file.
        eraserView = new EraserView(this, bitmap);
        rootLayout.addView(eraserView);


        // The screen opens in zoom mode: only ZoomEnabled is true, both brush arguments are false
        // and the zoom tool is tinted as selected.
        EraserEnabled = false;
        RepairEnabled = false;
        AutoEraser = false;
        ZoomEnabled = true;
        eraserView.UpdateCategoryBrush(false, false);
        zoomButton.setColorFilter(getResources().getColor(R.color.sel_color));
        zoomText.setTextColor(getResources().getColor(R.color.sel_color));
        // The button is tinted for 300 ms as press feedback, then a posted runnable restores the
        // unselected color.
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undoButton.setColorFilter(getResources().getColor(R.color.sel_color));
                undoText.setTextColor(getResources().getColor(R.color.sel_color));
                eraserView.undo();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        undoButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                        undoText.setTextColor(getResources().getColor(R.color.unsel_color));
                    }
                }, 300);
            }
        });

        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redoButton.setColorFilter(getResources().getColor(R.color.sel_color));
                redoText.setTextColor(getResources().getColor(R.color.sel_color));
                eraserView.redo();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        redoButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                        redoText.setTextColor(getResources().getColor(R.color.unsel_color));

                    }
                }, 300);
            }
        });
        // Ends editing: it shows a progress bar, leaves every brush mode off, hides all three
        // setting rows and captures the view's bitmap on the UI thread before the worker starts.
        doneEraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomProgressbar_loading.showProgressBar(EraseImage.this, false);
                resetColor();
                doneEraserButton.setColorFilter(getResources().getColor(R.color.sel_color));
                doneEraserText.setTextColor(getResources().getColor(R.color.sel_color));
                AutoEraser = false;
                EraserEnabled = false;
                RepairEnabled = false;
                eraserView.UpdateCategoryBrush(false, false);
                threshold_layout.setVisibility(View.INVISIBLE);
                brush_offset_layout.setVisibility(View.INVISIBLE);
                smoothness_layout.setVisibility(View.INVISIBLE);
                bitmap = eraserView.getBitmap();
                // Trimming reads pixels one at a time and saving writes a PNG, so both run off the
                // UI thread; every view change goes back through runOnUiThread.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {


                            // A bitmap with no content pixels makes TrimBitmap throw, which the
                            // catch turns into a toast and a return before anything is saved.
                            bitmap = TrimBitmap(bitmap);

                        } catch (Exception e) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(EraseImage.this, "Incompatible Image", Toast.LENGTH_SHORT).show();

                                    doneEraserButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                                    doneEraserText.setTextColor(getResources().getColor(R.color.unsel_color));
                                    active = false;
                                    CustomProgressbar_loading.hideProgressBar();
                                }
                            });

                            return;
                        }
                        // Saved under the same directory and fixed file name that onCreate reads
                        // from, so the caller gets back a path in the format it sent.
                        final String savedPath = saveToInternalStorage(bitmap);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The result is set and the screen finished only while the app is
                                // in the foreground; otherwise the screen stays open and only the
                                // progress bar and tint are reset.
                                if (!isApplicationSentToBackground(EraseImage.this)) {
                                    Intent intent = new Intent();
                                    intent.putExtra("image_Uri", savedPath);
                                    // Result code 3 with the directory in the image_Uri extra is
                                    // the contract the calling screen reads.
                                    setResult(3, intent);
                                    active = false;
                                    finish();
                                }
                                doneEraserButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                                doneEraserText.setTextColor(getResources().getColor(R.color.unsel_color));
                                CustomProgressbar_loading.hideProgressBar();
                            }
                        });

                    }
                });
                thread.start();

            }
        });
        // Auto eraser is mode 2 with the second brush argument true; it shows the threshold and
        // offset rows and hides smoothness.
        autoEraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                resetColor();
                autoEraserButton.setColorFilter(getResources().getColor(R.color.sel_color));
                autoEraseText.setTextColor(getResources().getColor(R.color.sel_color));
                AutoEraser = true;
                EraserEnabled = false;
                RepairEnabled = false;
                ZoomEnabled = false;
                eraserView.setMode(2);
                eraserView.UpdateCategoryBrush(false, true);
                threshold_layout.setVisibility(View.VISIBLE);
                brush_offset_layout.setVisibility(View.VISIBLE);
                smoothness_layout.setVisibility(View.INVISIBLE);
            }
        });
        // Manual eraser is mode 0 with the first brush argument true; it shows offset and
        // smoothness and hides threshold.
        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetColor();
                eraserButton.setColorFilter(getResources().getColor(R.color.sel_color));
                eraserText.setTextColor(getResources().getColor(R.color.sel_color));
                AutoEraser = false;
                EraserEnabled = true;
                RepairEnabled = false;
                ZoomEnabled = false;
                eraserView.setMode(0);
                eraserView.UpdateCategoryBrush(true, false);
                threshold_layout.setVisibility(View.INVISIBLE);
                brush_offset_layout.setVisibility(View.VISIBLE);
                smoothness_layout.setVisibility(View.VISIBLE);


            }
        });
        // Repair is mode 1 with the same brush arguments as the eraser, but it shows only the
        // offset row.
        repairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                resetColor();
                // Only the text is tinted for repair, matching resetColor, which resets repair's
                // text and nothing else for that tool.
                repairText.setTextColor(getResources().getColor(R.color.sel_color));
                AutoEraser = false;
                EraserEnabled = false;
                RepairEnabled = true;
                ZoomEnabled = false;
                eraserView.setMode(1);
                eraserView.UpdateCategoryBrush(true, false);
                threshold_layout.setVisibility(View.INVISIBLE);
                brush_offset_layout.setVisibility(View.VISIBLE);
                smoothness_layout.setVisibility(View.INVISIBLE);

            }
        });
        // Zoom does not call setMode; it only switches both brush arguments off and hides every
        // setting row.
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                resetColor();
                zoomButton.setColorFilter(getResources().getColor(R.color.sel_color));
                zoomText.setTextColor(getResources().getColor(R.color.sel_color));
                AutoEraser = false;
                EraserEnabled = false;
                RepairEnabled = false;
                ZoomEnabled = true;
                eraserView.UpdateCategoryBrush(false, false);
                threshold_layout.setVisibility(View.INVISIBLE);
                brush_offset_layout.setVisibility(View.INVISIBLE);
                smoothness_layout.setVisibility(View.INVISIBLE);

            }
        });
        // The label flashes for 300 ms like undo and redo, while the icon change shows which of
        // the two backgrounds is active.
        bgColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgColorText.setTextColor(getResources().getColor(R.color.sel_color));

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bgColorText.setTextColor(getResources().getColor(R.color.unsel_color));
                    }
                }, 300);


                // bgToggled flips on each press, alternating mainLayout between transparent_2 and
                // transparent and swapping the icon to match.
                if (!bgToggled) {
                    bgToggled = true;
                    bgColorButton.setImageResource(R.drawable.trans_icon1);
                    mainLayout.setBackgroundResource(R.drawable.transparent_2);

                } else {
                    bgToggled = false;
                    bgColorButton.setImageResource(R.drawable.trans_icon2);
                    mainLayout.setBackgroundResource(R.drawable.transparent);
                }
            }
        });


        // All three setting rows start hidden because the screen opens in zoom mode.
        threshold_layout.setVisibility(View.INVISIBLE);
        brush_offset_layout.setVisibility(View.INVISIBLE);
        smoothness_layout.setVisibility(View.INVISIBLE);
        // Progress 0 to 100 maps to stroke width 8 to 108; the default 30 would be 38. It is set
        // before the listener is attached, so the view is not told until the user moves the bar.
        seek_brush.setMax(100);
        seek_brush.setProgress(30);
        seek_brush.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                eraserView.setPaintStrokeWidth(progress + 8);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Offset spans 0 to 200 and is passed through unchanged; 100 sits at the middle of that
        // range.
        seek_offset.setMax(200);
        seek_offset.setProgress(100);
        seek_offset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                eraserView.OffsetDistance(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Threshold spans 0 to 50 and is passed as is, starting at 20; only the auto eraser shows
        // this bar.
        seek_threshold.setMax(50);
        seek_threshold.setProgress(20);
        seek_threshold.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                eraserView.sethresoldSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Smoothness maps 0 to 40 onto 2 to 42, so the default 15 becomes 17; the view is never
        // given a value below 2.
        seek_smooth.setMax(40);
        seek_smooth.setProgress(15);
        seek_smooth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                eraserView.setSmoothness(progress + 2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // The exit overlay starts hidden and is shown by onBackPressed; "no" only hides it again.
        noButton = findViewById(R.id.no);
        yesButton = findViewById(R.id.yes);
        exitLayout = findViewById(R.id.exit_layout);
        exitLayout.setVisibility(View.INVISIBLE);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                exitLayout.setVisibility(View.INVISIBLE);
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                exitLayout.setVisibility(View.INVISIBLE);
                // super.onBackPressed skips the overridden method, so the overlay is not shown
                // again while leaving.
                EraseImage.super.onBackPressed();
                finish();
            }
        });
        // Uses the same view id as adButton, so both fields refer to one button; this is also the
        // button the native ad populator receives.
        adIconButton = findViewById(R.id.ad);
        admobNativeShow = findViewById(R.id.ad_layout);
        admobNativeShow.setVisibility(View.INVISIBLE);
        closeAdButton = findViewById(R.id.close_ad);

        adIconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isConnectingToInternet()) {

                    // With an ad ready, the button toggles the panel; hiding it also requests a
                    // fresh ad when consent is stored, so the next opening shows a new one.
                    if (adLoaded) {
                        if (admobNativeShow.getVisibility() == View.INVISIBLE) {
                            admobNativeShow.setVisibility(View.VISIBLE);

                        } else {
                            admobNativeShow.setVisibility(View.INVISIBLE);
                            if (AdmobConsent.sharedPreferences_consent.getBoolean("consent", false)) {
                                AdmobNativeAddLoad();
                            }
                        }
                    } else {
                        admobNativeShow.setVisibility(View.INVISIBLE);
                        if (AdmobConsent.sharedPreferences_consent.getBoolean("consent", false)) {
                            AdmobNativeAddLoad();
                        }

                    }

                } else
                    Toast.makeText(EraseImage.this, "Please connect to internet", Toast.LENGTH_SHORT).show();
            }
        });
        // Closing the panel also asks for a replacement ad when consent is stored, as hiding it
        // from the icon button does.
        closeAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                admobNativeShow.setVisibility(View.INVISIBLE);
                if (AdmobConsent.sharedPreferences_consent.getBoolean("consent", false)) {
                    AdmobNativeAddLoad();
                }
            }
        });

        // The shake animation runs on the ad icon once, when the screen is created.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.shake_animation);
        adIconButton.startAnimation(anim);

    }

    @Override
    protected void onDestroy() {
        Runtime.getRuntime().gc();
        // The active flag is cleared here too, so any later check sees the screen as finished.
        active = false;
        // The delayed interstitial must not show over a closed screen, and the native ad holds it.
        handler.removeCallbacksAndMessages(null);
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // The bitmap is recycled after pending callbacks are removed, so none of the posted
        // runnables can touch it afterwards.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        // The undo and redo lists are static on EraserView. Without clearing them, history from
        // this session would carry into the next instance.
        EraserView.UndoArray.clear();
        EraserView.RedoArray.clear();
        ((RelativeLayout) findViewById(R.id.main_rel)).removeAllViews();
        // Deletes the app's whole cache directory, including the directory itself, not only files
        // made by this screen.
        deleteCache(EraseImage.this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * Any failure during deletion is swallowed, so destruction always continues.
     */
    public void deleteCache(Context context) {
        try {

            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first: children go before their directory, because File.delete removes only
     * empty directories.
     */
    public boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                // Stops at the first child that cannot be deleted and returns false, leaving later
                // siblings and the parent in place.
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            // Null or a path that is neither a file nor a directory, such as one that does not
            // exist, yields false.
            return false;
        }
    }

    /**
     * Set only by a successful native ad load; read by the ad icon button to decide whether the
     * panel can be shown.
     */
    boolean adLoaded = false;

    /**
     * Returns true as soon as any network reports CONNECTED; a missing manager or a null list
     * yields false.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

        }
        return false;

    }

    /**
     * True only when the top task's top activity belongs to a different package; an empty task
     * list or any exception counts as foreground.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            // Asks for a single task, the one on top, since only its top activity is compared.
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

    /**
     * Returns every tool to the unselected color before a tool button tints its own.
     */
    public void resetColor() {

        autoEraserButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        autoEraseText.setTextColor(getResources().getColor(R.color.unsel_color));
        eraserButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        eraserText.setTextColor(getResources().getColor(R.color.unsel_color));

        repairText.setTextColor(getResources().getColor(R.color.unsel_color));
        zoomButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        zoomText.setTextColor(getResources().getColor(R.color.unsel_color));

    }


    /**
     * Scales to fit inside the given box while keeping aspect ratio, using the smaller of the two
     * ratios, and scales up as well as down. For 2000x1000 into 1080x1920, ratioX is 0.54 and
     * ratioY 1.92, so the result is 1080x540.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmap, int newWidth, int newHeight) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The float cast keeps the division from truncating; with int division 1080 / 2000 would
        // be 0.
        float ratioX = newWidth / (float) bitmap.getWidth();
        float ratioY = newHeight / (float) bitmap.getHeight();
        float scaledWidth;
        float scaledHeight;
        // An exact size match skips the ratio math and keeps the size as is.
        if (h != newHeight || w != newWidth) {
            // On a tie, the else branch uses ratioY, which then equals ratioX, so the result is
            // the same.
            if (ratioX < ratioY) {
                scaledWidth = ratioX * bitmap.getWidth();
                scaledHeight = ratioX * bitmap.getHeight();
            } else {
                scaledHeight = ratioY * bitmap.getHeight();
                scaledWidth = ratioY * bitmap.getWidth();
            }
        } else {
            scaledWidth = newWidth;
            scaledHeight = newHeight;
        }
        // The (int) casts truncate: 1000 x 0.54 = 540.0 stays 540, but any fractional size drops
        // to the lower pixel. Filtering is on for smoother scaling.
        return Bitmap.createScaledBitmap(bitmap, (int) scaledWidth, (int) scaledHeight, true);
    }

    /**
     * Does nothing for a null or recycled bitmap. Otherwise it writes a PNG to external storage
     * and, once written, points imageUri at that file and registers it with MediaStore.
     */
    public void saveBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            FileOutputStream fileOutputStream;
            // Writes under a fixed folder on external storage, not into the private directory used
            // by the done button.
            String root = Environment.getExternalStorageDirectory() + "/SunsetPhotoEditor/" + "Temp";
            File myDir = new File(root);
            myDir.mkdirs();
            // The format yields the fixed name Temp_100.png, so each call overwrites the last
            // file.
            String fname = String.format("%s_%d.%s", "Temp", 100, "png");
            File file = new File(myDir, fname);
            try {
                fileOutputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.close();
            } catch (Exception e) {
                // Nothing written: the file is not registered.
                return;
            }
            // Registers the file by raw column names, so it is listed with image/png as its type
            // and the absolute path as its data.
            ContentValues cv = new ContentValues(3);
            cv.put("title", "Temp");
            cv.put("mime_type", "image/png");
            cv.put("_data", file.getAbsolutePath());
            imageUri = Uri.fromFile(file.getAbsoluteFile());
            ContentResolver resolver = getContentResolver();
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
        }
    }

    /**
     * Returns the smallest rectangle holding every pixel whose full ARGB value is non-zero; only a
     * value of exactly Color.TRANSPARENT (0) counts as empty. For a 10x8 image with content in
     * columns 2 to 5 and rows 1 to 3, this crops (2, 1, 4, 3).
     */
    public Bitmap TrimBitmap(Bitmap bmp) {

        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();

        //TRIM WIDTH - LEFT
        int startWidth = -1;
        // -1 means not found yet; once a column with content sets startWidth, the next pass hits
        // the else and breaks.
        for (int x = 0; x < imgWidth; x++) {
            if (startWidth == -1) {
                for (int y = 0; y < imgHeight; y++) {
                    if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                        startWidth = x;
                        break;
                    }
                }
            } else break;
        }

        //TRIM WIDTH - RIGHT
        int endWidth = 0;
        // Here 0 is the not-found mark. If the only content is at column 0, scanning runs down to
        // x = 0 and sets 0, so the result is still right.
        for (int x = imgWidth - 1; x >= 0; x--) {
            if (endWidth == 0) {
                for (int y = 0; y < imgHeight; y++) {
                    if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                        endWidth = x;
                        break;
                    }
                }
            } else break;
        }

        //TRIM HEIGHT - TOP
        int startHeight = -1;
        // Same scan by rows: the first row from the top with any content pixel becomes
        // startHeight.
        for (int y = 0; y < imgHeight; y++) {
            if (startHeight == -1) {
                for (int x = 0; x < imgWidth; x++) {
                    if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                        startHeight = y;
                        break;
                    }
                }
            } else break;
        }

        //TRIM HEIGHT - BOTTOM
        int endHeight = 0;
        // Scans up from the last row; as with endWidth, 0 doubles as not found, and content only
        // in row 0 still yields 0.
        for (int y = imgHeight - 1; y >= 0; y--) {
            if (endHeight == 0) {
                for (int x = 0; x < imgWidth; x++) {
                    if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                        endHeight = y;
                        break;
                    }
                }
            } else break;
        }

        // A bitmap with no content pixels leaves the start bounds at -1, so createBitmap gets a
        // negative x and throws; the done handler turns that into the "Incompatible
        // Image" toast.
        return Bitmap.createBitmap(bmp, startWidth, startHeight, endWidth - startWidth + 1, endHeight - startHeight + 1);
    }

}
