/*
 * Runs a photo-blend editor in which a picked photo sits over a background image or under a frame,
 * both taken from a horizontal list of numbered drawables, and can be panned, pinched, rotated,
 * faded, flipped, filtered, erased in another screen and duplicated into up to six sticker views.
 * Images travel between screens as temp_img.png inside a private app directory whose path rides in
 * intent extras, and results come back through activity-result launchers. The inEditMode flag
 * decides whether the opacity slider, filter buttons, eraser and one of the flip buttons act on
 * the selected sticker or on the main photo. Toolbar handlers mostly reset icon colors and hide
 * the other panels first, and saving captures root_layout as one bitmap for the next screen. On
 * entry an interstitial and a native ad are shown when stored consent and a network connection
 * allow.
 */
package com.dalladex.waterfallphotoblend;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalladex.waterfallphotoblend.Ads.AdmobConsent;
import com.dalladex.waterfallphotoblend.Ads.AdmobFullScreenAd;
import com.dalladex.waterfallphotoblend.Ads.PopulateUnifiedNativeAdView;
import com.dalladex.waterfallphotoblend.ImageProper.MoveGestureDetector;
import com.dalladex.waterfallphotoblend.ImageProper.RotateGestureDetector;
import com.dalladex.waterfallphotoblend.ImageProper.ShoveGestureDetector;
import com.dalladex.waterfallphotoblend.Stickercat.StickerView1;
import com.dalladex.waterfallphotoblend.openadclasses.ConstantValues;
import com.bumptech.glide.Glide;
import com.commit451.nativestackblur.NativeStackBlur;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the touch listener of the photo view; RotatePanZoomHair registers it
 * after a photo is picked, so gestures reach onTouch only from then on.
 */
public class PortraitActivity extends AppCompatActivity implements View.OnTouchListener{

    RecyclerView backgroundsRecycler;
    BackgroundsAdapter backgroundsAdapter = null;
    /**
     * screenshotBitmap holds the captured canvas until the next screen starts; displayBitmap is
     * what the photo view shows after filters, while originalBitmap (declared below) stays the
     * unfiltered base; blurredBitmap is rebuilt from backgroundBitmap on each blur slider change,
     * so blur levels do not stack.
     */
    Bitmap screenshotBitmap, resizedBitmap, blurredBitmap, displayBitmap;
    float scaledHalfWidth, scaledHalfHeight;

    ImageButton eraserButton, effectsButton, blurImageButton, adjustButton, flipButton, flipBgcatButton, addImageBgButton, addImageButton, saveButton, saveBgcatButton, backgroundButton, framesButton, effectsBgButton, duplicateButton;
    /**
     * selectedIconButton is the filter button last tapped in applyFilter and carries the highlight
     * background; selectedThumbView is the highlighted thumbnail in the background list, and both
     * are cleared by setting background resource 0 before a new one is marked.
     */
    ImageButton selectedIconButton, selectedThumbView = null;

    ArrayList spareList;
    /**
     * stickerViews keeps the duplicated sticker views in stacking order; its size gates the
     * duplicate limit and decides whether adding a new photo first asks for confirmation.
     */
    ArrayList stickerViews;

    TextView eraserText, effectsText, addImageText, adjustText, flipText, backgroundText, blurImageText, saveText, backgroundEffectsText, flipBgcatText, saveBgcatText, framesText;
    /**
     * unfilteredBitmap is the fresh copy of originalBitmap that GetOrizinalImage draws; photo
     * filters are processed from this copy rather than from originalBitmap itself.
     */
    Bitmap unfilteredBitmap;
    /**
     * mainFilter is rebuilt for each photo filter choice and used once on unfilteredBitmap.
     */
    Filter mainFilter;
    HorizontalScrollView bgOptionScroll;
    /**
     * filterIndex starts at 1, the entry that shows the photo with no filter, and is re-applied
     * when an erased photo comes back; matrixStep selects a preset in applyMatrixOnce and
     * setMatrix, and at its default of 0 applyMatrixOnce matches no case while setMatrix falls to
     * its centred default; categoryPosition is the 1-based drawable number from the intent.
     */
    int filterIndex = 1, screenWidth, screenHeight, matrixStep, categoryPosition = 1;
    ImageView originalImage, backgroundImage, frameImage;
    LinearLayout frameBottomLayout;
    /**
     * Request code paired with result code 3 in onActivityResult; the erase launcher below checks
     * the same result code 3 without a request code.
     */
    public static int Request_Code1 = 3;
    /**
     * root_layout is sized to the fitted background in onCreate, holds the photo, background,
     * frame and sticker views, and is the view captured by getScreenShot; being static, it is
     * reassigned on each onCreate.
     */
    public static RelativeLayout root_layout;
    /**
     * mCurrentView is the sticker last put into edit mode; it stays null until the first
     * duplicate, which is why the toolbar handlers check it before calling setInEdit.
     */
    private StickerView1 mCurrentView;
    /**
     * mMatrix places the photo inside originalImage; onTouch rebuilds it from the scale, rotation
     * and focus fields on each touch event, and setMatrix replaces it with a fresh preset.
     */
    private Matrix mMatrix = new Matrix();
    /**
     * mFocusX and mFocusY are the view-pixel point the photo is positioned around; MoveListener
     * adds finger movement to them.
     */
    private float mFocusX = 0.0f;
    private float mFocusY = 0.0f;

    /**
     * mScaleFactor is multiplied by pinch steps and clamped to 0.1–10 in ScaleListener; setMatrix
     * forces it to 1.5 and RotatePanZoomHair reuses whatever value it holds.
     */
    private float mScaleFactor = 1.f;
    private float mRotationDegrees = 0.f;
    /**
     * mAlpha mirrors the slider as 30 plus progress, so its lowest value from the slider is 30; it
     * is passed to setImageAlpha or to the sticker's setOpacity.
     */
    private int mAlpha = 255;
    /**
     * The four detectors are created together in RotatePanZoomHair and fed the same MotionEvent in
     * onTouch; each listener only updates a field, and onTouch turns those fields into the matrix.
     */
    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector mMoveDetector;
    private ShoveGestureDetector mShoveDetector;

    /**
     * Panels toggled by the toolbar; showLayout is the confirm box shown before replacing a photo
     * that has stickers, and eraseLayout and adjustLayout hold the eraser and adjust tools that
     * frame mode hides.
     */
    RelativeLayout adLayout, adjustLayout, blurLayout, showLayout, eraseLayout, effectScrollLayout, scrollViewBgLayout;

    /**
     * flipState is shared by both flip buttons and only chooses which icon is shown; the bitmap
     * flip itself does not depend on it.
     */
    Boolean flipState = true;
    /**
     * bgOptionsShown, adjustShown and blurShown remember which bottom panel the user opened;
     * onTouch hides the panels while a finger is down or moving and reopens the flagged ones on
     * ACTION_UP, and unselectIconColors clears all three.
     */
    boolean bgOptionsShown = true;
    boolean adjustShown = false;
    boolean blurShown = false;
    /**
     * scrolledToEnd records whether the toolbar scroll sits at its right end, so showScrollButton
     * knows which way to jump.
     */
    boolean scrolledToEnd = false;
    /**
     * inEditMode is true while a sticker is selected; the opacity slider, filter buttons, eraser
     * and flipBgcatButton read it to pick between the sticker and the photo, and most toolbar
     * buttons plus any touch on the photo set it back to false.
     */
    boolean inEditMode = false;

    /**
     * Overwritten from the intent in onCreate; the value portrait_bg selects background mode and
     * any other value selects frame mode.
     */
    String categoryName = "portrait_bg";
    /**
     * Written by the eraser's worker thread and read on the UI thread inside the runOnUiThread
     * block that the same worker posts afterwards.
     */
    String savedImagePath = "";
    SeekBar blurSeekBar;
    /**
     * eraseSourceBitmap holds the selected sticker's bitmap on its way to the erase screen and the
     * erased result on its way back.
     */
    Bitmap eraseSourceBitmap = null;
    /**
     * Created while the activity is constructed on the main thread, so its posted runnables run
     * there, where the delayed ad and scroll steps may touch views.
     */
    Handler uiHandler = new Handler();
    /**
     * originalBitmap is the photo at fitted size before any filter; flips replace it with a
     * mirrored copy, and filters and new stickers start from it.
     */
    Bitmap originalBitmap;
    SeekBar opacitySeekBar;

    static {
        // Loaded once when the class is initialised, ahead of any Filter.processFilter call from
        // the photofilters library, which works through this native library.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Turns each pinch step into a running zoom factor that onTouch applies to the matrix.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        @Override
        public boolean onScale(ScaleGestureDetector detector)
        {
            mScaleFactor *= detector.getScaleFactor();
            // Clamp example: at 8.0 a pinch step of 1.5 gives 12.0, which is cut to 10.0; at 0.12
            // a step of 0.5 gives 0.06, which is raised to 0.1.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
            return true;
        }
    }

    /**
     * Keeps a running angle in degrees; onTouch rotates the photo by this amount around the centre
     * of its scaled size on each event.
     */
    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener
    {
        @Override
        public boolean onRotate(RotateGestureDetector detector)
        {
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    /**
     * Accumulates the focus movement reported by the detector into mFocusX and mFocusY; onTouch
     * then translates the photo so it follows that point.
     */
    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener
    {
        @Override
        public boolean onMove(MoveGestureDetector detector)
        {
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;
            return true;
        }
    }

    private class ShoveListener extends ShoveGestureDetector.SimpleOnShoveGestureListener
    {
        @Override
        public boolean onShove(ShoveGestureDetector detector)
        {
            mAlpha += detector.getShovePixelsDelta();
            if (mAlpha > 255)
            {
                mAlpha = 255;
            }else if(mAlpha < 0)
            {
                mAlpha = 0;
            }
            // The opacity slider alone sets the photo's alpha, so a shove leaves it at the slider's.
            mAlpha = 30 + opacitySeekBar.getProgress();
            return true;
        }
    }

    /**
     * selectedBackgroundIndex is the 0-based adapter position of the highlighted thumbnail while
     * drawable names are 1-based; selectedBackgroundResId is the drawable last picked from the
     * list; blurRadius is the blur slider value from 0 to 240.
     */
    int selectedBackgroundIndex = 1, selectedBackgroundResId = 0, blurRadius;
    /**
     * Resource id of the background or frame named by the intent, looked up by name in onCreate.
     */
    int initialBackgroundResId;
    /**
     * Builds the screen in one pass: starts the ad flow, reads display size and intent extras,
     * sets up background or frame mode with a fitted first image and its thumbnail list, then
     * wires the toolbar buttons. The photo view stays empty until a picture arrives through
     * imagePickLauncher.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portrait);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        adLayout = findViewById(R.id.rel_lottie_ad);
        // The ad flow runs only when the consent preferences exist, hold consent=true and a
        // connected network is found; when no preferences object exists yet, an AdmobConsent is
        // constructed instead.
        if(AdmobConsent.sharedPreferences_consent!=null){
            if (AdmobConsent.sharedPreferences_consent.getBoolean("consent", false)) {
                if(isConnectingToInternet()){
                    // The native ad is placed whether or not an interstitial is ready.
                    showNativeAd_exit();
                   if(AdmobFullScreenAd.interstitialAd_admob!=null){
                       // The adLayout overlay is shown for 2500 ms before the interstitial
                       // appears; the runnable hides it again just before calling show.
                       adLayout.setVisibility(View.VISIBLE);
                       uiHandler.postDelayed(new Runnable() {
                           @Override
                           public void run() {
                               // The flag is raised before show, and onAdShowedFullScreenContent
                               // sets it again; failure, dismissal and onBackPressed lower it.
                               ConstantValues.mIntersterialAd_showing=true;
                               adLayout.setVisibility(View.INVISIBLE);
                               AdmobFullScreenAd.interstitialAd_admob.show(PortraitActivity.this);
                           }
                       }, 2500);
                       // Callbacks are attached right after scheduling the show, well before the
                       // 2500 ms delay ends, so they are in place when the ad opens.
                       AdmobFullScreenAd.interstitialAd_admob.setFullScreenContentCallback(new FullScreenContentCallback() {
                           @Override
                           public void onAdShowedFullScreenContent() {
                               ConstantValues.mIntersterialAd_showing=true;
                           }
                           @Override
                           public void onAdFailedToShowFullScreenContent(AdError adError) {
                               // On failure or dismissal the overlay is hidden and a new
                               // AdmobFullScreenAd is constructed with this activity, the same
                               // step taken when no interstitial was loaded at entry.
                               ConstantValues.mIntersterialAd_showing=false;
                               adLayout.setVisibility(View.INVISIBLE);
                               new AdmobFullScreenAd(PortraitActivity.this);
                           }


                           @Override
                           public void onAdDismissedFullScreenContent() {
                               //  Called when fullscreen content is dismissed.
                               ConstantValues.mIntersterialAd_showing=false;
                               adLayout.setVisibility(View.INVISIBLE);
                               new AdmobFullScreenAd(PortraitActivity.this);
                           }

                           @Override
                           public void onAdClicked() {
                               // Called when a click is recorded for an ad.
                               super.onAdClicked();
                           }

                       });
                   }else{
                       // With no interstitial loaded, no overlay is shown and only a new
                       // AdmobFullScreenAd is constructed.
                       new AdmobFullScreenAd(PortraitActivity.this);
                   }
                }
            }
        }
        else{
            new AdmobConsent(this);
        }
        backgroundsRecycler = findViewById(R.id.backgroundsrecyclerview);
        // Screen size in pixels and density give the fitting box used for backgrounds and photos:
        // screen width by screen height minus 60 dp, e.g. 1080 by 2340 − 60 × 2.75 = 2175 px at
        // density 2.75.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        density = displayMetrics.density;
        // Also set again in onResume, so the value is restored whenever this screen comes back to
        // the front.
        My_Application.cat_val_name ="portraitbg";
        spareList = new ArrayList();
        showLayout = findViewById(R.id.show_layout);
        adjustLayout = findViewById(R.id.adjust_lay);
        exitLayout = findViewById(R.id.exit_layout);
        eraseLayout = findViewById(R.id.erase_lay);
        blurLayout = findViewById(R.id.blur_lay);
        root_layout = findViewById(R.id.root_layout);
        backgroundImage = findViewById(R.id.background_image);
        originalImage = findViewById(R.id.originalimage);
        frameImage = findViewById(R.id.frame_image);
        opacitySeekBar = findViewById(R.id.barOpacity);
        blurSeekBar = findViewById(R.id.blur_seekbar);
        frameBottomLayout = findViewById(R.id.frame_bottom_layout);
        saveText = findViewById(R.id.save_text);
        eraserText = findViewById(R.id.eraser_text);
        adjustText = findViewById(R.id.adjust_text);
        flipText = findViewById(R.id.flip_text);
        addImageText = findViewById(R.id.addimage_text);
        backgroundText = findViewById(R.id.background_text);
        effectScrollLayout = findViewById(R.id.effectscroll);
        duplicateButton = findViewById(R.id.duplicateimage);
        saveBgcatText = findViewById(R.id.save_bgcat_text);
        showScrollButton = findViewById(R.id.showscroll);
        saveButton = findViewById(R.id.save);
        effectsButton = findViewById(R.id.effects);
        bgOptionScroll = findViewById(R.id.bg_option_scroll);
        effectsBgButton = findViewById(R.id.background_effects);
        saveBgcatButton = findViewById(R.id.save_bgcat);
        eraserButton = findViewById(R.id.eraser);
        adjustButton = findViewById(R.id.adjust);
        flipButton = findViewById(R.id.flip);
        effectsText = findViewById(R.id.effects_text);
        backgroundEffectsText = findViewById(R.id.background_effects_text);
        flipBgcatButton = findViewById(R.id.flip_bgcat);
        flipBgcatText = findViewById(R.id.flip_bgcat_text);
        addImageButton = findViewById(R.id.addimage);
        addImageBgButton = findViewById(R.id.addimage_bg);
        blurImageButton = findViewById(R.id.blur_image);
        blurImageText = findViewById(R.id.blur_image_text);
        backgroundButton = findViewById(R.id.background);
        framesButton = findViewById(R.id.frames);
        framesText = findViewById(R.id.frames_text);
        scrollViewBgLayout = findViewById(R.id.scrollView_bg);
        stickerViews = new ArrayList<>();
        // categoryname picks the mode and position is the 1-based drawable number; with a missing
        // position the default 0 gives index −1, which matches no thumbnail, so none is
        // highlighted.
        categoryName = getIntent().getStringExtra("categoryname");
        categoryPosition = getIntent().getIntExtra("position", 0);
        // Drawable numbers start at 1 and adapter positions at 0, e.g. position 3 opens
        // portrait_bg_3 and highlights adapter item 2.
        selectedBackgroundIndex = categoryPosition - 1;
        // Background mode shows the image in backgroundImage and keeps the eraser and adjust
        // tools; the default branch shows it in frameImage and hides those tools plus the blur
        // tool.
        switch(categoryName){
            case "portrait_bg":
                adjustLayout.setVisibility(View.VISIBLE);
                eraseLayout.setVisibility(View.VISIBLE);
                // The name is built as categoryName_position, e.g. portrait_bg_4, and resolved to
                // a drawable id at run time.
                initialBackgroundResId = getResources().getIdentifier(categoryName + "_" + categoryPosition, "drawable", getPackageName());
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), initialBackgroundResId);
                // Fitted inside the screen box while keeping its aspect ratio; see
                // resizeImageToNewSize for a worked case.
                backgroundBitmap = resizeImageToNewSize(backgroundBitmap, screenWidth, (int) (screenHeight - 60 * density));
                // root_layout and originalImage take the fitted background's size, so the saved
                // capture and the photo's view area have the background's dimensions.
                root_layout.getLayoutParams().width= backgroundBitmap.getWidth();
                root_layout.getLayoutParams().height = backgroundBitmap.getHeight();
                originalImage.getLayoutParams().width= backgroundBitmap.getWidth();
                originalImage.getLayoutParams().height = backgroundBitmap.getHeight();
                backgroundImage.setImageBitmap(backgroundBitmap);
                backgroundImage.setVisibility(View.VISIBLE);
                frameImage.setVisibility(View.GONE);
                // Twenty thumbnails, named portrait_bg_1 to portrait_bg_20.
                backgroundsAdapter = new BackgroundsAdapter(this, "portrait_bg_", 20);
                backgroundsRecycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false));
                backgroundsRecycler.setAdapter(backgroundsAdapter);
                // The scroll to the highlighted item is posted 500 ms later instead of running
                // while the list is still being set up.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backgroundsRecycler.smoothScrollToPosition(selectedBackgroundIndex);
                    }
                }, 500);
                // Here the photo view's alpha starts equal to the slider's progress, before
                // opacityChangeListener is attached; later slider changes set it to 30 plus
                // progress.
                int progress = opacitySeekBar.getProgress();
                // Set alpha (opacity) of originalImage from seekbar
                originalImage.setImageAlpha(progress);
                opacitySeekBar.setOnSeekBarChangeListener(opacityChangeListener);
                // The slider starts hidden; adjustButton shows it.
                opacitySeekBar.setVisibility(View.INVISIBLE);
                frameBottomLayout.setVisibility(View.GONE);
                break;
            default:
                adjustLayout.setVisibility(View.GONE);
                eraseLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                frameBottomLayout.setVisibility(View.VISIBLE);
                initialBackgroundResId = getResources().getIdentifier(categoryName + "_" + categoryPosition, "drawable", getPackageName());
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), initialBackgroundResId);
                backgroundBitmap = resizeImageToNewSize(backgroundBitmap, screenWidth, (int) (screenHeight - 60  * density));
                root_layout.getLayoutParams().width= backgroundBitmap.getWidth();
                root_layout.getLayoutParams().height = backgroundBitmap.getHeight();
                originalImage.getLayoutParams().width= backgroundBitmap.getWidth();
                originalImage.getLayoutParams().height = backgroundBitmap.getHeight();
                frameImage.setImageBitmap(backgroundBitmap);
                backgroundImage.setVisibility(View.GONE);
                frameImage.setVisibility(View.VISIBLE);
                // Frame mode lists portrait_frame_1 to portrait_frame_20.
                backgroundsAdapter = new BackgroundsAdapter(this, "portrait_frame_", 20);
                backgroundsRecycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false));
                backgroundsRecycler.setAdapter(backgroundsAdapter);
                // A fresh Handler replaces the field; created in onCreate, it is bound to the main
                // thread like the first one.
                uiHandler = new Handler();
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backgroundsRecycler.smoothScrollToPosition(selectedBackgroundIndex);
                    }
                }, 500);
                // Frame mode positions the matrix preset before any photo is set; mImageWidth and
                // mImageHeight are still 0 then, so the translation puts the image's top-left
                // corner at the focus point.
                setMatrix();
                break;
        }
        // Runs setMatrix once per matrixStep value; with matrixStep at its initial 0 no case
        // matches and this call changes nothing.
        applyMatrixOnce();
        // Both mode buttons start highlighted with the thumbnail list open.
        scrollViewBgLayout.setVisibility(View.VISIBLE);
        backgroundButton.setColorFilter(getResources().getColor(R.color.sel_color));
        backgroundText.setTextColor(getResources().getColor(R.color.sel_color));
        framesButton.setColorFilter(getResources().getColor(R.color.sel_color));
        framesText.setTextColor(getResources().getColor(R.color.sel_color));
        // Toggles the thumbnail list; closing it leaves the icons unselected because
        // unselectIconColors already ran, and opening it marks the button again.
        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectIconColors();
                if(mCurrentView!=null){
                    mCurrentView.setInEdit(false);
                }
                inEditMode=false;
                effectScrollLayout.setVisibility(View.INVISIBLE);
                opacitySeekBar.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                if (scrollViewBgLayout.getVisibility() == View.VISIBLE) {
                    scrollViewBgLayout.setVisibility(View.INVISIBLE);
                } else {
                    bgOptionsShown = true;
                    scrollViewBgLayout.setVisibility(View.VISIBLE);
                    backgroundButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    backgroundText.setTextColor(getResources().getColor(R.color.sel_color));
                }
            }
        });

        // Jumps the toolbar scroll to the other end and swaps the arrow icon; scrolledToEnd is
        // kept current by the scroll listener below.
        showScrollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(scrolledToEnd){
                    bgOptionScroll.fullScroll(View.FOCUS_LEFT);
                    showScrollButton.setImageResource(R.drawable.backpressed_left);
                }else{
                    bgOptionScroll.fullScroll(View.FOCUS_RIGHT);
                    showScrollButton.setImageResource(R.drawable.backpressed);
                }
            }
        });
        // yes_exit and no_exit belong to exitLayout, which onBackPressed toggles instead of
        // leaving at once.
        findViewById(R.id.yes_exit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
                finish();
            }
        });

        findViewById(R.id.no_exit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
            }
        });


        // When the toolbar can no longer scroll right, the arrow points back and scrolledToEnd
        // turns true; when it cannot scroll left, the reverse. If the row fits without scrolling
        // both checks pass and the second wins, leaving scrolledToEnd false.
        bgOptionScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (!bgOptionScroll.canScrollHorizontally(1)) {
                    showScrollButton.setImageResource(R.drawable.backpressed);
                    scrolledToEnd = true;
                }
                if (!bgOptionScroll.canScrollHorizontally(-1 )) {
                    showScrollButton.setImageResource(R.drawable.backpressed_left);
                    scrolledToEnd = false;
                }
            }
        });

        // Same toggle as the background button, highlighting the frames icon instead.
        framesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectIconColors();
                if(mCurrentView!=null){
                    mCurrentView.setInEdit(false);
                }
                inEditMode=false;
                effectScrollLayout.setVisibility(View.INVISIBLE);
                opacitySeekBar.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                if (scrollViewBgLayout.getVisibility() == View.VISIBLE) {
                    scrollViewBgLayout.setVisibility(View.INVISIBLE);
                } else {
                    bgOptionsShown = true;
                    scrollViewBgLayout.setVisibility(View.VISIBLE);
                    framesButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    framesText.setTextColor(getResources().getColor(R.color.sel_color));
                }
            }
        });
        // Copies the photo into a new sticker view after leaving edit mode; the checks run in
        // order, so the sticker limit is reported before a missing photo. With sizes 0 to 5 a
        // sticker is added, so at most six exist.
        duplicateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectIconColors();
                if(mCurrentView!=null){
                    mCurrentView.setInEdit(false);
                }
                inEditMode=false;
                opacitySeekBar.setVisibility(View.INVISIBLE);
                scrollViewBgLayout.setVisibility(View.INVISIBLE);
                effectScrollLayout.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                if (stickerViews.size() >= 6) {
                    Toast.makeText(PortraitActivity.this, "Please remove some images to add new images", Toast.LENGTH_SHORT).show();
                } else if (originalImage.getDrawable() == null) {
                    Toast.makeText(PortraitActivity.this, "Please add the image to duplicate the image", Toast.LENGTH_SHORT).show();
                } else {
                    addimagesticker();
                }
            }
        });

        // Unlike effectsButton, this one leaves edit mode as it is, so with a sticker selected the
        // filter buttons then act on that sticker.
        effectsBgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectIconColors();
                opacitySeekBar.setVisibility(View.INVISIBLE);
                scrollViewBgLayout.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                if (effectScrollLayout.getVisibility() == View.VISIBLE) {
                    effectScrollLayout.setVisibility(View.INVISIBLE);
                } else {
                    effectScrollLayout.setVisibility(View.VISIBLE);
                    effectsBgButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    backgroundEffectsText.setTextColor(getResources().getColor(R.color.sel_color));
                }
            }
        });

        // Ends sticker editing first, so the filter buttons shown next act on the main photo.
        effectsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectIconColors();
                if(mCurrentView!=null){
                    mCurrentView.setInEdit(false);
                }
                inEditMode=false;
                opacitySeekBar.setVisibility(View.INVISIBLE);
                scrollViewBgLayout.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                if (effectScrollLayout.getVisibility() == View.VISIBLE) {
                    effectScrollLayout.setVisibility(View.INVISIBLE);
                } else {
                    effectScrollLayout.setVisibility(View.VISIBLE);
                    effectsButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    effectsText.setTextColor(getResources().getColor(R.color.sel_color));
                }
            }
        });

        // Blur slider range 0 to 240; each change blurs backgroundBitmap afresh, so the result
        // depends only on the current value, not on earlier moves.
        blurSeekBar.setProgress(0);
        blurSeekBar.setMax(240);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                blurRadius = blurSeekBar.getProgress();
                // The blurred copy only goes to the view; backgroundBitmap keeps the sharp image,
                // and picking a new background from the list shows it unblurred while the slider
                // keeps its position.
                blurredBitmap = NativeStackBlur.process(backgroundBitmap, blurRadius);
                backgroundImage.setImageBitmap(blurredBitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Finalisation and garbage collection are requested once the drag ends; bitmaps
                // blurred during earlier moves are no longer referenced by blurredBitmap.
                freeMemory();
            }
        });
        // With no stickers the picker opens straight away; with stickers the showLayout confirm
        // box asks first, because accepting removes them.
        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedIconButton != null) {
                    selectedIconButton.setBackgroundResource(0);
                }
                unselectIconColors();
                if(mCurrentView!=null){
                    mCurrentView.setInEdit(false);
                }
                inEditMode=false;
                effectScrollLayout.setVisibility(View.INVISIBLE);
                scrollViewBgLayout.setVisibility(View.INVISIBLE);
                opacitySeekBar.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                if (stickerViews.size() == 0) {
                    // The picker is not launched while another app's activity is on top, as judged
                    // by isApplicationSentToBackground.
                    if (!isApplicationSentToBackground(PortraitActivity.this)) {
                        Intent intent = new Intent(PortraitActivity.this, ChooseOption.class);
                        intent.putExtra("categoryname", categoryName);
                        imagePickLauncher.launch(intent);
                    }
                } else {
                    showLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Confirmed: removes each sticker view from root_layout, empties the list, then opens the
        // picker.
        findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showLayout.setVisibility(View.INVISIBLE);
                if (!isApplicationSentToBackground(PortraitActivity.this)) {
                    for (int j = 0; j < stickerViews.size(); j++) {
                        root_layout.removeView(((StickerView1) stickerViews.get(j)));
                    }
                    stickerViews.clear();
                    Intent intent = new Intent(PortraitActivity.this, ChooseOption.class);
                    intent.putExtra("categoryname", categoryName);
                    imagePickLauncher.launch(intent);
                }
            }
        });

        findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showLayout.setVisibility(View.INVISIBLE);
            }
        });

        // Second add-photo button with the same confirm flow as addImageButton.
        addImageBgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectIconColors();
                if(mCurrentView!=null){
                    mCurrentView.setInEdit(false);
                }
                inEditMode=false;
                effectScrollLayout.setVisibility(View.INVISIBLE);
                scrollViewBgLayout.setVisibility(View.INVISIBLE);
                opacitySeekBar.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                if (stickerViews.size() == 0) {
                    if (!isApplicationSentToBackground(PortraitActivity.this)) {
                        Intent intent = new Intent(PortraitActivity.this, ChooseOption.class);
                        intent.putExtra("categoryname", categoryName);
                        imagePickLauncher.launch(intent);
                    }
                } else {
                    showLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Mirrors the selected sticker while one is in edit mode, otherwise the main photo; unlike
        // flipButton it does not end edit mode first.
        flipBgcatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectIconColors();
                effectScrollLayout.setVisibility(View.INVISIBLE);
                scrollViewBgLayout.setVisibility(View.INVISIBLE);
                opacitySeekBar.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                flipBgcatButton.setColorFilter(getResources().getColor(R.color.sel_color));
                flipBgcatText.setTextColor(getResources().getColor(R.color.sel_color));
                // The highlight is cleared 300 ms later, giving a short flash instead of a lasting
                // selection.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipBgcatText.setTextColor(getResources().getColor(R.color.unsel_color));
                        flipBgcatButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                    }
                }, 300);
                if (inEditMode) {
                    // fliped() is called on the sticker; flipState still toggles the shared icon.
                    mCurrentView.fliped();
                    if (flipState) {
                        flipState = false;
                        flipBgcatButton.setImageResource(R.drawable.flip_1);
                    } else {
                        flipState = true;
                        flipBgcatButton.setImageResource(R.drawable.flip);
                    }
                } else if (originalImage.getDrawable() == null) {
                    Toast.makeText(PortraitActivity.this, "Please add the image to flip", Toast.LENGTH_SHORT).show();
                } else {
                    if (flipState) {
                        flipState = false;
                        flipBgcatButton.setImageResource(R.drawable.flip_1);
                    } else {
                        flipState = true;
                        flipBgcatButton.setImageResource(R.drawable.flip);
                    }
                    // Both the unfiltered base and the shown bitmap are mirrored with flip_image 2
                    // (left to right), so a later filter, which starts from originalBitmap, stays
                    // mirrored too.
                    originalBitmap = flip_image(originalBitmap, 2);
                    displayBitmap = flip_image(displayBitmap, 2);
                    originalImage.setImageBitmap(displayBitmap);
                    // The current mMatrix is set again with the new bitmap so the mirrored photo
                    // is drawn with its current position, zoom and rotation.
                    originalImage.setImageMatrix(mMatrix);
                }
            }
        });


        // Flips the main photo: it ends sticker editing first, then mirrors both bitmaps as
        // flipBgcatButton does outside edit mode.
        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectIconColors();
                if(mCurrentView!=null){
                    mCurrentView.setInEdit(false);
                }
                inEditMode=false;
                effectScrollLayout.setVisibility(View.INVISIBLE);
                scrollViewBgLayout.setVisibility(View.INVISIBLE);
                opacitySeekBar.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                flipButton.setColorFilter(getResources().getColor(R.color.sel_color));
                flipText.setTextColor(getResources().getColor(R.color.sel_color));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipText.setTextColor(getResources().getColor(R.color.unsel_color));
                        flipButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                    }
                }, 300);
                if (originalImage.getDrawable() == null) {
                    Toast.makeText(PortraitActivity.this, "Please add the image to flip", Toast.LENGTH_SHORT).show();
                } else {

                    if (flipState) {
                        flipState = false;
                        flipButton.setImageResource(R.drawable.flip_1);
                    } else {
                        flipState = true;
                        flipButton.setImageResource(R.drawable.flip);
                    }
                    displayBitmap = flip_image(displayBitmap, 2);
                    originalBitmap = flip_image(originalBitmap, 2);
                    originalImage.setImageBitmap(displayBitmap);
                    originalImage.setImageMatrix(mMatrix);
                }
            }
        });

        // Sends either the selected sticker's bitmap or the main photo to EraseImage; the PNG is
        // written on a worker thread while a progress bar shows, and the result returns through
        // eraseResultLauncher.
        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectIconColors();
                effectScrollLayout.setVisibility(View.INVISIBLE);
                opacitySeekBar.setVisibility(View.INVISIBLE);
                // The progress bar stays until the worker's UI callback hides it, or until the
                // no-photo check below returns early.
                CustomProgressbar_loading.showProgressBar(PortraitActivity.this, false);
                scrollViewBgLayout.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                if(inEditMode){
                    // The sticker's bitmap is read here on the UI thread, before the worker
                    // starts.
                    eraseSourceBitmap = mCurrentView.getBitmap();
                } else if (originalImage.getDrawable() == null) {
                    Toast.makeText(PortraitActivity.this, "Please add the image to erase", Toast.LENGTH_SHORT).show();
                    CustomProgressbar_loading.hideProgressBar();
                    eraserButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                    eraserText.setTextColor(getResources().getColor(R.color.unsel_color));
                    return;
                }

                eraserText.setTextColor(getResources().getColor(R.color.sel_color));
                eraserButton.setColorFilter(getResources().getColor(R.color.sel_color));
                // The file write runs off the UI thread; the launch and the color reset are posted
                // back to it with runOnUiThread.
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(inEditMode){
                            // inEditMode is read again on the worker thread; both branches write
                            // the same temp_img.png, and the returned directory path is passed on.
                            savedImagePath = saveToInternalStorage(eraseSourceBitmap);
                        }else {
                            savedImagePath = saveToInternalStorage(originalBitmap);
                        }
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // If another app is on top, no erase screen opens and the photo's
                                // alpha is set from the slider instead; the progress bar and icon
                                // are reset either way.
                                if (!isApplicationSentToBackground(getApplicationContext()))
                                {
                                    Intent intent = new Intent(PortraitActivity.this, EraseImage.class);
                                    intent.putExtra("image_Uri", savedImagePath);
                                    eraseResultLauncher.launch(intent);
                                }
                                else
                                {
                                    mAlpha=30 + opacitySeekBar.getProgress();
                                    originalImage.setImageAlpha(mAlpha);
                                }
                                eraserText.setTextColor(getResources().getColor(R.color.unsel_color));
                                eraserButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                                CustomProgressbar_loading.hideProgressBar();
                            }
                        });
                    }
                }).start();

            }
        });

        // Toggles the opacity slider; it leaves edit mode untouched, so with a sticker selected
        // the slider changes that sticker's opacity through opacityChangeListener.
        adjustButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectIconColors();
                effectScrollLayout.setVisibility(View.INVISIBLE);
                scrollViewBgLayout.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                if (originalImage.getDrawable() == null) {
                    Toast.makeText(PortraitActivity.this, "Please add the image to adjust", Toast.LENGTH_SHORT).show();
                } else {
                    if (opacitySeekBar.getVisibility() == View.VISIBLE) {
                        opacitySeekBar.setVisibility(View.INVISIBLE);
                    } else {
                        adjustShown = true;
                        opacitySeekBar.setVisibility(View.VISIBLE);
                        adjustText.setTextColor(getResources().getColor(R.color.sel_color));
                        adjustButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    }
                }
            }
        });

        // Toggles the background blur slider after ending sticker editing.
        blurImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectIconColors();
                if(mCurrentView!=null){
                    mCurrentView.setInEdit(false);
                }
                inEditMode=false;
                effectScrollLayout.setVisibility(View.INVISIBLE);
                scrollViewBgLayout.setVisibility(View.INVISIBLE);
                opacitySeekBar.setVisibility(View.INVISIBLE);
                if (blurSeekBar.getVisibility() == View.VISIBLE) {
                    blurSeekBar.setVisibility(View.INVISIBLE);
                } else {
                    blurShown = true;
                    blurSeekBar.setVisibility(View.VISIBLE);
                    blurImageButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    blurImageText.setTextColor(getResources().getColor(R.color.sel_color));
                }
            }
        });
        // Same save flow as saveButton, but it also resets its own icon color when no photo is
        // present.
        saveBgcatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomProgressbar_loading.showProgressBar(PortraitActivity.this, false);
                unselectIconColors();
                if(mCurrentView!=null){
                    mCurrentView.setInEdit(false);
                }
                inEditMode=false;
                effectScrollLayout.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                opacitySeekBar.setVisibility(View.INVISIBLE);
                scrollViewBgLayout.setVisibility(View.INVISIBLE);
                if (originalImage.getDrawable() == null) {
                    Toast.makeText(PortraitActivity.this, "Please add the image to save", Toast.LENGTH_SHORT).show();
                    CustomProgressbar_loading.hideProgressBar();
                    saveBgcatButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                    saveBgcatText.setTextColor(getResources().getColor(R.color.unsel_color));
                    return;
                }
                saveBgcatText.setTextColor(getResources().getColor(R.color.sel_color));
                saveBgcatButton.setColorFilter(getResources().getColor(R.color.sel_color));
                // The capture is taken on the UI thread, where views may be drawn, and only the
                // PNG encoding moves to the worker thread.
                screenshotBitmap = getScreenShot();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Overwrites the shared temp_img.png; the next screen receives the
                        // directory path under imageToShare-uri.
                        String path = saveToInternalStorage(screenshotBitmap);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isApplicationSentToBackground(getApplicationContext())) {
                                    Intent intent = new Intent(PortraitActivity.this, StickerAndTextViewActivity.class);
                                    intent.putExtra("imageToShare-uri", path);
                                    startActivity(intent);
                                    // The field is cleared only when the next screen starts;
                                    // otherwise it keeps the capture until onDestroy recycles it.
                                    screenshotBitmap = null;
                                }
                                saveBgcatText.setTextColor(getResources().getColor(R.color.unsel_color));
                                saveBgcatButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                                CustomProgressbar_loading.hideProgressBar();
                            }
                        });
                    }
                }).start();
            }
        });

        // Leaves edit mode and hides the panels before capturing root_layout, so the capture is
        // taken with no sticker in edit mode and no panel open.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomProgressbar_loading.showProgressBar(PortraitActivity.this, false);
                unselectIconColors();
                if(mCurrentView!=null){
                    mCurrentView.setInEdit(false);
                }
                inEditMode=false;
                effectScrollLayout.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                opacitySeekBar.setVisibility(View.INVISIBLE);
                scrollViewBgLayout.setVisibility(View.INVISIBLE);
                // Saving needs a photo; without one the progress bar is hidden and nothing is
                // written.
                if (originalImage.getDrawable() == null) {
                    Toast.makeText(PortraitActivity.this, "Please add the image to save", Toast.LENGTH_SHORT).show();
                    CustomProgressbar_loading.hideProgressBar();
                    return;
                }
                saveText.setTextColor(getResources().getColor(R.color.sel_color));
                saveButton.setColorFilter(getResources().getColor(R.color.sel_color));
                screenshotBitmap = getScreenShot();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String path = saveToInternalStorage(screenshotBitmap);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isApplicationSentToBackground(getApplicationContext())) {
                                    Intent intent = new Intent(PortraitActivity.this, StickerAndTextViewActivity.class);
                                    intent.putExtra("imageToShare-uri", path);
                                    startActivity(intent);
                                    screenshotBitmap = null;
                                }
                                saveText.setTextColor(getResources().getColor(R.color.unsel_color));
                                saveButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                                CustomProgressbar_loading.hideProgressBar();
                            }
                        });
                    }
                }).start();
            }
        });
        framesButton.setColorFilter(getResources().getColor(R.color.sel_color));
        framesText.setTextColor(getResources().getColor(R.color.sel_color));
    }

    /**
     * Arrow that jumps the toolbar scroll between its ends.
     */
    ImageButton showScrollButton;
    /**
     * One flag per matrixStep value 1 to 20, the rest declared further down; applyMatrixOnce
     * clears them all and sets the one for the current step.
     */
    boolean matrixApplied1 = false;
    boolean matrixApplied2 = false;
    boolean matrixApplied3 = false;
    boolean matrixApplied4 = false;
    boolean matrixApplied5 = false;
    boolean matrixApplied6 = false;
    boolean matrixApplied7 = false;
    boolean matrixApplied8 = false;
    boolean matrixApplied9 = false;

    /**
     * Entry point used by onCreate for the native ad.
     */
    private void showNativeAd_exit() {
        AdmobNativeAddLoad2();
    }

    /**
     * Shows a preloaded native ad from MyApplicationClass in fl_adplaceholder2 when one exists;
     * otherwise constructs an AdmobNativeAdClass with this activity. Exceptions while inflating or
     * filling the view are caught and ignored.
     */
    public void AdmobNativeAddLoad2() {
        System.out.println("!!!!!!!!!!! "+ "------------------------ ");
        if (MyApplicationClass.nativeAppInstallAd2 != null) {
            System.out.println("!!!!!!!!!!! MyApplicationClass.builder!=null"+" "+MyApplicationClass.builder2);
            System.out.println("!!!!!!!!!!! nativeAppInstallAd"+" "+MyApplicationClass.nativeAppInstallAd2);
            try {
                FrameLayout fl_adplaceholder1 = findViewById(R.id.fl_adplaceholder2);
                NativeAdView adView1 = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);

                if(fl_adplaceholder1!=null && adView1!=null){
                    // The ad view is filled before it is attached, and the placeholder is emptied
                    // first so repeated calls leave a single ad view.
                    new PopulateUnifiedNativeAdView(MyApplicationClass.nativeAppInstallAd2, adView1);
                    fl_adplaceholder1.removeAllViews();
                    fl_adplaceholder1.addView(adView1);
                }

            }catch (Exception e){
            }

        } else {
            System.out.println("!!!!!!!!!!! Admob Ad NOT  loded in imageselection ");

            new AdmobNativeAdClass(this);

        }

    }

    /**
     * Exit dialog: yes finishes the activity, no plays the slide-down animation and cancels the
     * dialog 300 ms later so the animation can run first.
     */
    public void DialogBoxClass_Back() {
        final Dialog dialog = new Dialog(this, R.style.Theme_DialogCustom);
        dialog.setContentView(R.layout.dialogbox_back);
        Button yesButton = dialog.findViewById(R.id.dialogButtonyes);
        Button noButton = dialog.findViewById(R.id.dialogButton_no);
        final RelativeLayout exitShapeLayout = dialog.findViewById(R.id.exit_shape_lay);
        exitShapeLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_up));
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitShapeLayout.startAnimation(AnimationUtils.loadAnimation(PortraitActivity.this, R.anim.bottom_down));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                    }
                }, 300);
            }
        });
        dialog.show();
    }

    /**
     * Registered as a field initialiser because activity-result launchers must be registered
     * before the activity is started; handles the photo picker's answer.
     */
    ActivityResultLauncher imagePickLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // Only result code 21 carries a photo; any other code leaves the editor as it is.
            if (result.getResultCode() == 21) {
                Intent data = result.getData();
                if (data != null) {
                    String imageUri = data.getStringExtra("imagesel_Uri");
                    Bitmap picked = null;
                    try {
                        // The extra holds a directory path and the photo is read from temp_img.png
                        // inside it; try-with-resources closes the stream even if decoding fails.
                        File file = new File(imageUri, "temp_img.png");
                        try (FileInputStream in = new FileInputStream(file)) {
                            picked = BitmapFactory.decodeStream(in);
                        }
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A missing or unreadable file leaves the current image untouched.
                    if (picked == null) {
                        return;
                    }
                    // The decoded photo is fitted to the screen box, and originalBitmap,
                    // resizedBitmap and displayBitmap then share that one bitmap; if fitting
                    // throws, the unfitted decode is kept.
                    originalBitmap = picked;
                    try
                    {
                        originalBitmap = resizeImageToNewSize(originalBitmap, screenWidth, (int) (screenHeight - 60 * density));
                    }
                    catch(Exception r)
                    {

                    }
                    resizedBitmap = originalBitmap;
                    // Resets pan and zoom around the new photo's size and installs the touch
                    // listener and fresh gesture detectors.
                    RotatePanZoomHair(resizedBitmap.getWidth(), resizedBitmap.getHeight());
                    displayBitmap = originalBitmap;
                    originalImage.setImageBitmap(displayBitmap);
                    // The view starts fully opaque and the slider goes to 225, which maps back to
                    // alpha 255 through 30 plus progress; filterIndex is not reset, while the
                    // shown photo is unfiltered.
                    originalImage.setImageAlpha(255);
                    opacitySeekBar.setProgress(225);
                    System.out.println("######%%%%%%%%%######"+filterIndex);
                    // The thumbnail list gets a new adapter, which rebinds the items and repaints
                    // the highlight from selectedBackgroundIndex.
                    switch(categoryName){
                        case "portrait_bg":
                            backgroundsAdapter = new BackgroundsAdapter(PortraitActivity.this, "portrait_bg_", 20);
                            backgroundsRecycler.setLayoutManager(new LinearLayoutManager(PortraitActivity.this,LinearLayoutManager.HORIZONTAL, false));
                            backgroundsRecycler.setAdapter(backgroundsAdapter);
                            break;
                        default:
                            backgroundsAdapter = new BackgroundsAdapter(PortraitActivity.this, "portrait_frame_", 20);
                            backgroundsRecycler.setLayoutManager(new LinearLayoutManager(PortraitActivity.this,LinearLayoutManager.HORIZONTAL, false));
                            backgroundsRecycler.setAdapter(backgroundsAdapter);
                            break;
                    }
                }
            }
        }
    });

    /**
     * Captures originalimage alone at its laid-out size; the drawing-cache copy is used only for
     * its width and height, and the view is then drawn again into a fresh ARGB_8888 bitmap.
     */
    public Bitmap getScreenShot1() {
        View screenView = findViewById(R.id.originalimage);
        screenView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(screenView.getDrawingCache());
        screenView.setDrawingCacheEnabled(false);
        Bitmap bitmap1 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap1);
        screenView.draw(canvas);
        return bitmap1;
    }
    boolean matrixApplied10 = false;
    /**
     * backgroundBitmap is the fitted, unblurred background; the blur slider reads it and the
     * background thumbnails replace it.
     */
    Bitmap backgroundBitmap;
    boolean matrixApplied11 = false;
    boolean matrixApplied12 = false;
    boolean matrixApplied13 = false;
    boolean matrixApplied14 = false;
    boolean matrixApplied15 = false;
    boolean matrixApplied16 = false;
    boolean matrixApplied17 = false;
    boolean matrixApplied18 = false;
    boolean matrixApplied19 = false;
    boolean matrixApplied20 = false;

    /**
     * Captures root_layout with its background, photo, frame and sticker children, using the same
     * two-step method as getScreenShot1.
     */
    public Bitmap getScreenShot() {
        View screenView = findViewById(R.id.root_layout);
        screenView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(screenView.getDrawingCache());
        screenView.setDrawingCacheEnabled(false);
        Bitmap bitmap1 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap1);
        screenView.draw(canvas);
        return bitmap1;
    }

    /**
     * Moves edit mode from the previous sticker to the given one; addimagesticker calls it right
     * after adding the view.
     */
    private void setCurrentEdit(StickerView1 stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        mCurrentView.setInEdit(true);

    }
    /**
     * Adds a sticker view holding originalBitmap with value 1, the no-filter entry, so a filter
     * shown on the photo is not carried over; the view is added last to root_layout, becomes the
     * edited sticker, and the app cache is cleared afterwards.
     */
    private void addimagesticker() {
        final StickerView1 stickerView = new StickerView1(getApplicationContext());
        stickerView.setBitmap(originalBitmap);
        stickerView.setVal(1);
        stickerView.setOperationListener(new StickerView1.OperationListener() {
            // Removes the sticker from both the list and the layout; 500 ms later edit mode ends
            // and the slider is set from the photo's alpha, so with inEditMode already false the
            // listener applies that alpha back to the photo.
            @Override
            public void onDeleteClick() {
                stickerViews.remove(stickerView);
                root_layout.removeView(stickerView);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inEditMode=false;
                        opacitySeekBar.setProgress(originalImage.getImageAlpha()-30);
                    }
                }, 500);
            }

            @Override
            public void onEdit(StickerView1 stickerView1) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView1;
                mCurrentView.setInEdit(true);
                mCurrentView.bringToFront();
                inEditMode=true;
                opacitySeekBar.setProgress(mCurrentView.getOpacity() - 30);
                // stickerFilterIndex follows the sticker's stored value so an erase result
                // re-applies that sticker's filter.
                stickerFilterIndex = mCurrentView.getVal();
                if (selectedIconButton != null) {
                    selectedIconButton.setBackgroundResource(0);
                }
            }

            @Override
            public void onTop(StickerView1 stickerView1) {
                int position = stickerViews.indexOf(stickerView1);
                if (position == stickerViews.size() - 1) {
                    return;
                }
                StickerView1 topSticker = (StickerView1) stickerViews.remove(position);
                stickerViews.add(stickerViews.size(), topSticker);
            }

            @Override
            public void onNext(StickerView1 stickerView1) {
            }

            @Override
            public void onRotate(StickerView1 stickerView1) {
            }
        });
        // MATCH_PARENT gives the sticker view the full size of root_layout.
        RelativeLayout.LayoutParams stickerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root_layout.addView(stickerView, stickerParams);
        stickerViews.add(stickerView);
        setCurrentEdit(stickerView);
        inEditMode=true;
        if (selectedIconButton != null) {
            selectedIconButton.setBackgroundResource(0);
        }
        // Clears the app cache directory and requests finalisation and collection after each
        // duplicate.
        deleteCache(PortraitActivity.this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
    }
    /**
     * Writes the bitmap as a lossless PNG named temp_img.png in the private
     * app_waterfallphotoblend directory and returns the directory's path, not the file's; readers
     * append temp_img.png themselves. Each call overwrites the same file, and on a write error the
     * path is still returned.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("waterfallphotoblend", Context.MODE_PRIVATE);
        File mypath = new File(directory, "temp_img.png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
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
        return directory.getAbsolutePath();
    }

    /**
     * Display density from onCreate; it converts the 60 dp taken off the screen height when
     * fitting images.
     */
    float density;
    /**
     * Handles the erase screen's answer: result code 3 with a directory path under image_Uri; the
     * erased PNG replaces the sticker's bitmap in edit mode or the main photo otherwise, and the
     * remembered filter is applied again.
     */
    ActivityResultLauncher eraseResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
    {
        @Override
        public void onActivityResult(ActivityResult result)
        {
            if (result.getResultCode() == 3)
            {
                Intent data = result.getData();
                String imageUri = data.getStringExtra("image_Uri");
                File file;
                try
                {
                    file = new File(imageUri, "temp_img.png");
                    if (inEditMode) {
                        try (FileInputStream in = new FileInputStream(file)) { eraseSourceBitmap = BitmapFactory.decodeStream(in); }
                    } else {
                        try (FileInputStream in = new FileInputStream(file)) { originalBitmap = BitmapFactory.decodeStream(in); }
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                if (inEditMode) {
                    // Results of 10 pixels or less on a side are refused with a toast, which also
                    // covers a failed decode that left the bitmap null.
                    if (eraseSourceBitmap != null && eraseSourceBitmap.getWidth() > 10 && eraseSourceBitmap.getHeight() > 10)
                    {
                        // The sticker's opacity is turned back into slider progress by subtracting
                        // 30, e.g. 255 becomes 225; setting that progress at the end lets the
                        // listener give the sticker 30 plus it, its opacity from before the erase.
                        int savedAlpha = mCurrentView.getOpacity();
                        savedAlpha -= 30;
                        mCurrentView.setEraseImageBitmap(eraseSourceBitmap);
                        stickerFilterIndex = mCurrentView.getVal();
                        // The filter is chosen from the value stored on the sticker, so a sticker
                        // that has been erased keeps the filter it had before.
                        // Called after setEraseImageBitmap so that the copy taken from getBitmap
                        // reflects what the sticker now holds.
                        GetOrizinalImage_Sticker();
                        // filterSelected stays true only for cases that build stickerFilter; case
                        // 1 and the default hand the unfiltered copy straight to the sticker.
                        boolean filterSelected = true;
                        switch (stickerFilterIndex)
                        {
                            case 1:
                                mCurrentView.setStickerFilterBitmap(stickerOriginalBitmap);
                                filterSelected = false;
                                break;
                            case 2:
                                System.out.println("############^^^^^^^&&&&&&***&&"+stickerOriginalBitmap);
                                stickerFilter = new Filter();
                                stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .7f, .0f, 1f));
                                break;
                            case 3:
                                stickerFilter = new Filter();
                                stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .2f, .2f, .0f));
                                break;
                            case 4:
                                stickerFilter = new Filter();
                                stickerFilter.addSubFilter(new ContrastSubFilter(1.2f));
                                break;
                            case 5:
                                stickerFilter = new Filter();
                                stickerFilter.addSubFilter(new BrightnessSubFilter(30));
                                break;
                            case 6:
                                stickerFilter = new Filter();
                                stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .4f, 1f));
                                break;
                            case 7:
                                stickerFilter = new Filter();
                                stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .5f, .5f, .5f));
                                break;
                            case 8:
                                stickerFilter = new Filter();
                                stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .1f, 1f, .8f));
                                break;
                            case 9:
                                stickerFilter = new Filter();
                                stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .3f, .5f, .0f));
                                break;
                            case 10:
                                stickerFilter = new Filter();
                                stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .8f, .0f, .5f));
                                break;
                            case 11:
                                stickerFilter = new Filter();
                                stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, 1f, .5f, .0f));
                                break;
                            case 12:
                                stickerFilter = new Filter();
                                stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, 0, 0, 1f));
                                break;
                            case 13:
                                stickerFilter = new Filter();
                                stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, 1f, .5f, .0f));
                                break;
                            case 14:
                                stickerFilter = new Filter();
                                stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .3f, .0f, .8f));
                                break;
                            case 15:
                                stickerFilter = new Filter();
                                stickerFilter.addSubFilter(new VignetteSubFilter(getApplicationContext(), 200));
                                break;
                            case 16:
                                stickerFilter = new Filter();
                                Point[] rgbList = new Point[]{new Point(0, 0), new Point(100, 159), new Point(255, 255)};
                                stickerFilter.addSubFilter(new ToneCurveSubFilter(rgbList, null, null, null));
                                break;
                            case 17:
                                stickerFilter = new Filter();
                                stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .8f, 0, 0));
                                break;
                            case 18:
                                stickerFilter = new Filter();
                                stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .6f, .0f));
                                break;
                            case 19:
                                stickerFilter = new Filter();
                                Point[] rgbList2 = new Point[]{new Point(0, 0), new Point(100, 200), new Point(255, 255)};
                                stickerFilter.addSubFilter(new ToneCurveSubFilter(rgbList2, null, null, null));
                                break;
                            case 20:
                                stickerFilter = new Filter();
                                stickerFilter.addSubFilter(new SaturationSubFilter(4.3f));
                                break;
                            default:
                                mCurrentView.setStickerFilterBitmap(stickerOriginalBitmap);
                                filterSelected = false;
                        }
                        if (filterSelected) {
                            // processFilter runs on stickerOriginalBitmap, the copy made just
                            // above from the erased sticker.
                            stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);
                            mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                        }
                        opacitySeekBar.setProgress(savedAlpha);
                    }
                    else
                    {
                        Toast.makeText(PortraitActivity.this, "InCompatible image", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    // The slider and mAlpha may still hold a sticker's opacity; the photo keeps its own.
                    opacitySeekBar.setProgress(originalImage.getImageAlpha() - 30);
                    // Same size check for the main photo; the slider reset above lets
                    // opacityChangeListener set mAlpha from the photo's alpha when the progress
                    // changes, and that mAlpha is passed to setImageAlpha below.
                    if (originalBitmap != null && originalBitmap.getWidth() > 10 && originalBitmap.getHeight() > 10)
                    {
                        // The erased PNG is fitted again to the screen box, and the base, resized
                        // and shown bitmaps all become this one.
                        originalBitmap = resizeImageToNewSize(originalBitmap, screenWidth, (int) (screenHeight - 60 * density));
                        originalImage.setImageBitmap(originalBitmap);
                        resizedBitmap = originalBitmap;
                        displayBitmap = originalBitmap;
                        boolean filterSelected = true;
                        // Re-applies the photo's last filter: each case first redraws
                        // originalBitmap into unfilteredBitmap with GetOrizinalImage, then builds
                        // mainFilter; case 1 and values outside 1–20 show the erased photo
                        // unfiltered.
                        switch (filterIndex) {
                            case 1:
                                GetOrizinalImage();
                                displayBitmap = originalBitmap;
                                originalImage.setImageBitmap(displayBitmap);
                                originalImage.setImageAlpha(mAlpha);
                                filterSelected = false;
                                break;
                            case 2:
                                // Filter 2
                                GetOrizinalImage();
                                mainFilter = new Filter();
                                mainFilter.addSubFilter(new ColorOverlaySubFilter(100, .7f, .0f, 1f));
                                break;
                            case 3:
                                // Filter 3
                                GetOrizinalImage();
                                mainFilter = new Filter();
                                mainFilter.addSubFilter(new ColorOverlaySubFilter(100, .2f, .2f, .0f));
                                break;
                            case 4:
                                // Filter 4
                                GetOrizinalImage();
                                mainFilter = new Filter();
                                mainFilter.addSubFilter(new ContrastSubFilter(1.2f));
                                break;
                            case 5:
                                // Filter 5
                                GetOrizinalImage();
                                mainFilter = new Filter();
                                mainFilter.addSubFilter(new BrightnessSubFilter(30));
                                break;
                            case 6:
                                // Filter 6
                                GetOrizinalImage();
                                mainFilter = new Filter();
                                mainFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .4f, 1f));
                                break;
                            case 7:
                                // Filter 7
                                GetOrizinalImage();
                                mainFilter = new Filter();
                                mainFilter.addSubFilter(new ColorOverlaySubFilter(100, .5f, .5f, .5f));
                                break;
                            case 8:
                                // Filter 8
                                GetOrizinalImage();
                                mainFilter = new Filter();
                                mainFilter.addSubFilter(new ColorOverlaySubFilter(100, .1f, 1f, .8f));
                                break;
                            case 9:
                                // Filter 9
                                GetOrizinalImage();
                                mainFilter = new Filter();
                                mainFilter.addSubFilter(new ColorOverlaySubFilter(100, .3f, .5f, .0f));
                                break;
                            case 10:
                                // Filter 10
                                GetOrizinalImage();
                                mainFilter = new Filter();
                                mainFilter.addSubFilter(new ColorOverlaySubFilter(100, .8f, .0f, .5f));
                                break;
                            case 11:
                                // Filter 11
                                GetOrizinalImage();
                                mainFilter = new Filter();
                                mainFilter.addSubFilter(new ColorOverlaySubFilter(100, 1f, .5f, .0f));
                                break;
                            case 12:
                                // Filter 12
                                GetOrizinalImage();
                                mainFilter = new Filter();
                                mainFilter.addSubFilter(new ColorOverlaySubFilter(100, 0, 0, 1f));
                                break;
                            case 13:
                                // Filter 13
                                GetOrizinalImage();
                                mainFilter = new Filter();
                                mainFilter.addSubFilter(new ColorOverlaySubFilter(100, 1f, .5f, .0f));
                                break;
                            case 14:
                                // Filter 14
                                GetOrizinalImage();
                                mainFilter = new Filter();
                                mainFilter.addSubFilter(new ColorOverlaySubFilter(100, .3f, .0f, .8f));
                                break;
                            case 15:
                                // Filter 15
                                GetOrizinalImage();
                                mainFilter = new Filter();
                                mainFilter.addSubFilter(new VignetteSubFilter(getApplicationContext(), 200));
                                break;
                            case 16:
                                // Filter 16
                                GetOrizinalImage();
                                mainFilter = new Filter();
                                Point[] rgbList = new Point[]{new Point(0, 0), new Point(100, 159), new Point(255, 255)};
                                mainFilter.addSubFilter(new ToneCurveSubFilter(rgbList, null, null, null));
                                break;
                            case 17:
                                // Filter 17
                                GetOrizinalImage();
                                mainFilter = new Filter();
                                mainFilter.addSubFilter(new ColorOverlaySubFilter(100, .8f, 0, 0));
                                break;
                            case 18:
                                // Filter 18
                                GetOrizinalImage();
                                mainFilter = new Filter();
                                mainFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .6f, .0f));
                                break;
                            case 19:
                                // Filter 19
                                GetOrizinalImage();
                                mainFilter = new Filter();
                                Point[] rgbList2 = new Point[]{new Point(0, 0), new Point(100, 200), new Point(255, 255)};
                                mainFilter.addSubFilter(new ToneCurveSubFilter(rgbList2, null, null, null));
                                break;
                            case 20:
                                // Filter 20
                                GetOrizinalImage();
                                mainFilter = new Filter();
                                mainFilter.addSubFilter(new SaturationSubFilter(4.3f));
                                break;
                            default:
                                originalImage.setImageAlpha(mAlpha);
                                filterSelected = false;
                                break;
                        }
                        // The filtered result goes to displayBitmap; originalBitmap stays
                        // unfiltered for the next filter or erase.
                        if (filterSelected) {
                            displayBitmap = mainFilter.processFilter(unfilteredBitmap);
                            originalImage.setImageBitmap(displayBitmap);
                            originalImage.setImageAlpha(mAlpha);
                        }
                    }
                    else
                    {
                        Toast.makeText(PortraitActivity.this, "InCompatible image", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }});

    /**
     * Maps slider progress to alpha as 30 plus progress, e.g. 0 gives 30 and 225 gives 255, and
     * sends it to the selected sticker in edit mode or to the photo otherwise. SeekBar also calls
     * this when code calls setProgress with a new value, so each such call elsewhere applies an
     * alpha to whichever target inEditMode names at that moment.
     */
    SeekBar.OnSeekBarChangeListener opacityChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(inEditMode) {
                mAlpha = 30 + opacitySeekBar.getProgress();
                mCurrentView.setOpacity(mAlpha);
            }else{
                mAlpha = 30 + opacitySeekBar.getProgress();
                originalImage.setImageAlpha(mAlpha);
            }
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Removes the app cache directory with its contents; exceptions are swallowed, so callers get
     * no signal of failure.
     */
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first: children before their directory, stopping at the first child that
     * cannot be deleted and returning false; a plain file is deleted directly, and null or a path
     * that is neither file nor directory returns false.
     */
    public boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                if (!deleteDir(new File(dir, children[i]))) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir == null || !dir.isFile()) {
            return false;
        } else {
            return dir.delete();
        }
    }

    /**
     * Runs setMatrix at most once per step value: for steps 1 to 20 the step's flag is checked,
     * all flags are cleared, setMatrix runs and that flag is set. Repeating the same step does
     * nothing, while switching to another step and back re-applies the preset; values outside 1 to
     * 20 do nothing.
     */
    private void applyMatrixOnce() {
        switch (matrixStep) {
            case 1:
                if (!matrixApplied1) {
                    changeBooleanvalues();
                    setMatrix();
                    matrixApplied1 = true;
                }
                break;
            case 2:
                if (!matrixApplied2) {
                    changeBooleanvalues();
                    setMatrix();
                    matrixApplied2 = true;
                }
                break;
            case 3:
                if (!matrixApplied3) {
                    changeBooleanvalues();
                    setMatrix();
                    matrixApplied3 = true;
                }
                break;
            case 4:
                if (!matrixApplied4) {
                    changeBooleanvalues();
                    setMatrix();
                    matrixApplied4 = true;
                }
                break;
            case 5:
                if (!matrixApplied5) {
                    changeBooleanvalues();
                    setMatrix();
                    matrixApplied5 = true;
                }
                break;
            case 6:
                if (!matrixApplied6) {
                    changeBooleanvalues();
                    setMatrix();
                    matrixApplied6 = true;
                }
                break;
            case 7:
                if (!matrixApplied7) {
                    changeBooleanvalues();
                    setMatrix();
                    matrixApplied7 = true;
                }
                break;
            case 8:
                if (!matrixApplied8) {
                    changeBooleanvalues();
                    setMatrix();
                    matrixApplied8 = true;
                }
                break;
            case 9:
                if (!matrixApplied9) {
                    changeBooleanvalues();
                    setMatrix();
                    matrixApplied9 = true;
                }
                break;
            case 10:
                if (!matrixApplied10) {
                    changeBooleanvalues();
                    setMatrix();
                    matrixApplied10 = true;
                }
                break;
            case 11:
                if (!matrixApplied11) {
                    changeBooleanvalues();
                    setMatrix();
                    matrixApplied11 = true;
                }
                break;
            case 12:
                if (!matrixApplied12) {
                    changeBooleanvalues();
                    setMatrix();
                    matrixApplied12 = true;
                }
                break;
            case 13:
                if (!matrixApplied13) {
                    changeBooleanvalues();
                    setMatrix();
                    matrixApplied13 = true;
                }
                break;
            case 14:
                if (!matrixApplied14) {
                    changeBooleanvalues();
                    setMatrix();
                    matrixApplied14 = true;
                }
                break;
            case 15:
                if (!matrixApplied15) {
                    changeBooleanvalues();
                    setMatrix();
                    matrixApplied15 = true;
                }
                break;
            case 16:
                if (!matrixApplied16) {
                    changeBooleanvalues();
                    setMatrix();
                    matrixApplied16 = true;
                }
                break;
            case 17:
                if (!matrixApplied17) {
                    changeBooleanvalues();
                    setMatrix();
                    matrixApplied17 = true;
                }
                break;
            case 18:
                if (!matrixApplied18) {
                    changeBooleanvalues();
                    setMatrix();
                    matrixApplied18 = true;
                }
                break;
            case 19:
                if (!matrixApplied19) {
                    changeBooleanvalues();
                    setMatrix();
                    matrixApplied19 = true;
                }
                break;
            case 20:
                if (!matrixApplied20) {
                    changeBooleanvalues();
                    setMatrix();
                    matrixApplied20 = true;
                }
                break;
        }

    }

    /**
     * Clears the twenty per-step flags so only the step being applied is marked afterwards.
     */
    public void changeBooleanvalues() {
        matrixApplied1 = false;
        matrixApplied2 = false;
        matrixApplied3 = false;
        matrixApplied4 = false;
        matrixApplied5 = false;
        matrixApplied6 = false;
        matrixApplied7 = false;
        matrixApplied8 = false;
        matrixApplied9 = false;
        matrixApplied10 = false;
        matrixApplied11 = false;
        matrixApplied12 = false;
        matrixApplied13 = false;
        matrixApplied14 = false;
        matrixApplied15 = false;
        matrixApplied16 = false;
        matrixApplied17 = false;
        matrixApplied18 = false;
        matrixApplied19 = false;
        matrixApplied20 = false;

    }

    /**
     * Resets zoom to 1.5 and rotation to 0, then builds a new matrix that scales the image and
     * centres it on a focus point chosen by matrixStep; onTouch later rebuilds the matrix from
     * mScaleFactor, mRotationDegrees and the focus set here.
     */
    public void setMatrix() {

        mScaleFactor = 1.5f;
        mRotationDegrees = 0.f;
        mMatrix.reset();

        mMatrix = new Matrix();

        // Half of the scaled image size; subtracting it from the focus point puts the image centre
        // on that point.
        float x = mImageWidth * mScaleFactor / 2;
        float y = mImageHeight * mScaleFactor / 2;

        mMatrix.postScale(mScaleFactor, mScaleFactor);

        // Steps 24, 25 and unlisted values centre the image on the screen; the two listed groups
        // use the three-quarter or the one-quarter line instead.
        switch (matrixStep) {

            case 24:
                mFocusX = screenWidth / 2f;
                mFocusY = screenHeight / 2f;

                break;
            case 25:
                mFocusX = screenWidth / 2f;
                mFocusY = screenHeight / 2f;
                break;
            // Centre on the line three quarters down the screen, e.g. y = 1755 on a 2340 px tall
            // screen.
            case 1:
            case 2:
            case 3:
            case 6:
            case 13:
            case 15:
            case 16:
            case 18:
            case 20:
                mFocusX = screenWidth / 2f;
                mFocusY = screenHeight / 4f * 3f;

                break;



            // Centre on the line one quarter down the screen, e.g. y = 585 on a 2340 px tall
            // screen.
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 14:
            case 17:
            case 19:
                mFocusX = screenWidth / 2f;
                mFocusY = screenHeight / 4f;
                break;

            default:
                mFocusX = screenWidth / 2f;
                mFocusY = screenHeight / 2f;
                break;
        }
        // Example: a 1080 × 2340 screen with the default focus (540, 1170) and an 800 × 1000 image
        // at 1.5 gives half sizes 600 and 750, so the translation is (−60, 420).
        mMatrix.postTranslate(mFocusX - x, mFocusY - y);

        originalImage.setImageMatrix(mMatrix);
    }



    /**
     * Returns a mirrored copy: 1 flips top to bottom, 2 left to right, and any other value returns
     * null; the input bitmap is not changed.
     */
    public Bitmap flip_image(Bitmap bitmap, int flip_value) {
        Matrix matrix = new Matrix();
        switch (flip_value) {
            case 1:
                matrix.preScale(1.0f, -1.0f);
                break;
            case 2:
                matrix.preScale(-1.0f, 1.0f);
                break;
            default:
                return null;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Shows originalBitmap at full alpha and draws the view's drawable into a new ARGB_8888 bitmap
     * of the drawable's intrinsic size, leaving the unfiltered copy in unfilteredBitmap for
     * mainFilter. The photo view stays at alpha 255 until the caller sets it again.
     */
    public void GetOrizinalImage(){
        originalImage.setImageBitmap(originalBitmap);
        originalImage.setImageAlpha(255);
        Drawable drawable = originalImage.getDrawable();
        unfilteredBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(unfilteredBitmap);
        drawable.draw(canvas);
    }
    /**
     * Same copy step for the selected sticker: its bitmap is shown briefly in the dupimage view,
     * drawn into stickerOriginalBitmap at full alpha, and the view is hidden again. Requires
     * mCurrentView to be set.
     */
    public void GetOrizinalImage_Sticker(){
        ImageView dupImage = findViewById(R.id.dupimage);
        dupImage.setVisibility(View.VISIBLE);
        dupImage.setImageBitmap(mCurrentView.getBitmap());
        dupImage.setImageAlpha(255);
        Drawable drawable = dupImage.getDrawable();
        stickerOriginalBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(stickerOriginalBitmap);
        drawable.draw(canvas);
        dupImage.setVisibility(View.GONE);
    }
    /**
     * stickerOriginalBitmap is the unfiltered sticker copy and stickerFilteredBitmap the filtered
     * result handed to the sticker.
     */
    Bitmap stickerFilteredBitmap, stickerOriginalBitmap;

    Filter stickerFilter;
    /**
     * Starts at 1, the no-filter entry; set from the tapped button or from the sticker's stored
     * value.
     */
    int stickerFilterIndex = 1;

    /**
     * Receives one of the twenty filter buttons and picks the filter by view id: with a sticker in
     * edit mode the index is stored on the sticker through setVal and applied to a fresh copy of
     * it; otherwise filterIndex is stored and the photo is refiltered from originalBitmap. The
     * tapped button gets the highlight in both cases, and a photo must be in the view first.
     */
    public void applyFilter(View v) {
        if (originalImage.getDrawable() == null) {
            Toast.makeText(PortraitActivity.this, "Please add the image to apply filters", Toast.LENGTH_SHORT).show();
            return;
        }

        else if (inEditMode) {

            // Each filter case in this branch stores the index on the sticker before copying it,
            // so later erases and onEdit read the same filter back.
            boolean filterSelected = true;
            switch (v.getId()) {

                case R.id.Filter1:

                    stickerFilterIndex = 1;
                    mCurrentView.setVal(stickerFilterIndex);

                    GetOrizinalImage_Sticker();

                    mCurrentView.setStickerFilterBitmap(stickerOriginalBitmap);
                    filterSelected = false;

                    break;
                case R.id.Filter2:

                    stickerFilterIndex = 2;
                    mCurrentView.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    System.out.println("############^^^^^^^&&&&&&***&&"+stickerOriginalBitmap);

                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .7f, .0f, 1f));
                    break;
                case R.id.Filter3:

                    stickerFilterIndex = 3;
                    mCurrentView.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .2f, .2f, .0f));
                    break;
                case R.id.Filter4:

                    stickerFilterIndex = 4;
                    mCurrentView.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ContrastSubFilter(1.2f));
                    break;
                case R.id.Filter5:

                    stickerFilterIndex = 5;
                    mCurrentView.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new BrightnessSubFilter(30));
                    break;
                case R.id.Filter6:

                    stickerFilterIndex = 6;
                    mCurrentView.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .4f, 1f));
                    break;
                case R.id.Filter7:

                    stickerFilterIndex = 7;
                    mCurrentView.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .5f, .5f, .5f));
                    break;
                case R.id.Filter8:

                    stickerFilterIndex = 8;
                    mCurrentView.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .1f, 1f, .8f));
                    break;
                case R.id.Filter9:

                    stickerFilterIndex = 9;
                    mCurrentView.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .3f, .5f, .0f));
                    break;
                case R.id.Filter10:

                    stickerFilterIndex = 10;
                    mCurrentView.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .8f, .0f, .5f));
                    break;
                case R.id.Filter11:

                    stickerFilterIndex = 11;
                    mCurrentView.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, 1f, .5f, .0f));

                    break;
                case R.id.Filter12:

                    stickerFilterIndex = 12;
                    mCurrentView.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, 0, 0, 1f));

                    break;
                case R.id.Filter13:

                    stickerFilterIndex = 13;
                    mCurrentView.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, 1f, .5f, .0f));

                    break;
                case R.id.Filter14:

                    stickerFilterIndex = 14;
                    mCurrentView.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .3f, .0f, .8f));


                    break;
                case R.id.Filter15:

                    stickerFilterIndex = 15;
                    mCurrentView.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();

                    stickerFilter.addSubFilter(new VignetteSubFilter(getApplicationContext(), 200));
                    break;
                case R.id.Filter16:

                    stickerFilterIndex = 16;
                    mCurrentView.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    // This curve is the same one as filter 16 in the erase-result handler.
                    Point[] rgbList = new Point[]{
                            new Point(0, 0),
                            new Point(100, 159),
                            new Point(255, 255)
                    };
                    stickerFilter.addSubFilter(new ToneCurveSubFilter(rgbList, null, null, null));
                    break;
                case R.id.Filter17:

                    stickerFilterIndex = 17;
                    mCurrentView.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .8f, 0, 0));
                    break;
                case R.id.Filter18:

                    stickerFilterIndex = 18;
                    mCurrentView.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .6f, .0f));

                    break;
                case R.id.Filter19:

                    stickerFilterIndex = 19;
                    mCurrentView.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    Point[] rgbList2 = new Point[]{
                            new Point(0, 0),
                            new Point(100, 200),
                            new Point(255, 255)
                    };

                    stickerFilter.addSubFilter(new ToneCurveSubFilter(rgbList2, null, null, null));

                    break;
                case R.id.Filter20:

                    stickerFilterIndex = 20;
                    mCurrentView.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new SaturationSubFilter(4.3f));

                    break;
                default:
                    filterSelected = false;
                    break;
            }
            if (filterSelected) {
                stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);
                mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
            }


        }
        else {
            // The slider may still hold a sticker's opacity; it is set back to the photo's first.
            opacitySeekBar.setProgress(originalImage.getImageAlpha() - 30);
            // Cases other than 1 and the default build mainFilter after GetOrizinalImage has
            // refreshed unfilteredBitmap.
            boolean filterSelected = true;
            switch (v.getId()) {

                case R.id.Filter1:

                    filterIndex = 1;
                    GetOrizinalImage();
                    // Filter 1 shows the unfiltered base directly, so nothing is processed.
                    displayBitmap = originalBitmap;
                    originalImage.setImageBitmap(displayBitmap);
                    filterSelected = false;

                    break;
                case R.id.Filter2:

                    filterIndex = 2;
                    // Filter 2
                    GetOrizinalImage();
                    mainFilter = new Filter();
                    mainFilter.addSubFilter(new ColorOverlaySubFilter(100, .7f, .0f, 1f));
                    break;
                case R.id.Filter3:

                    filterIndex = 3;
                    // Filter 3
                    GetOrizinalImage();
                    mainFilter = new Filter();
                    mainFilter.addSubFilter(new ColorOverlaySubFilter(100, .2f, .2f, .0f));
                    break;
                case R.id.Filter4:

                    filterIndex = 4;
                    // Filter 4
                    GetOrizinalImage();
                    mainFilter = new Filter();
                    mainFilter.addSubFilter(new ContrastSubFilter(1.2f));
                    break;
                case R.id.Filter5:

                    filterIndex = 5;
                    // Filter 5
                    GetOrizinalImage();
                    mainFilter = new Filter();
                    mainFilter.addSubFilter(new BrightnessSubFilter(30));
                    break;
                case R.id.Filter6:

                    filterIndex = 6;
                    // Filter 6
                    GetOrizinalImage();
                    mainFilter = new Filter();
                    mainFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .4f, 1f));
                    break;
                case R.id.Filter7:

                    filterIndex = 7;
                    // Filter 7
                    GetOrizinalImage();
                    mainFilter = new Filter();
                    mainFilter.addSubFilter(new ColorOverlaySubFilter(100, .5f, .5f, .5f));
                    break;
                case R.id.Filter8:

                    filterIndex = 8;
                    // Filter 8
                    GetOrizinalImage();
                    mainFilter = new Filter();
                    mainFilter.addSubFilter(new ColorOverlaySubFilter(100, .1f, 1f, .8f));
                    break;
                case R.id.Filter9:

                    filterIndex = 9;
                    // Filter 9
                    GetOrizinalImage();
                    mainFilter = new Filter();
                    mainFilter.addSubFilter(new ColorOverlaySubFilter(100, .3f, .5f, .0f));
                    break;
                case R.id.Filter10:

                    filterIndex = 10;
                    // Filter 10
                    GetOrizinalImage();
                    mainFilter = new Filter();
                    mainFilter.addSubFilter(new ColorOverlaySubFilter(100, .8f, .0f, .5f));
                    break;
                case R.id.Filter11:

                    filterIndex = 11;
                    // Filter 11
                    GetOrizinalImage();
                    mainFilter = new Filter();
                    mainFilter.addSubFilter(new ColorOverlaySubFilter(100, 1f, .5f, .0f));

                    break;
                case R.id.Filter12:

                    filterIndex = 12;
                    // Filter 12
                    GetOrizinalImage();
                    mainFilter = new Filter();
                    mainFilter.addSubFilter(new ColorOverlaySubFilter(100, 0, 0, 1f));

                    break;
                case R.id.Filter13:

                    filterIndex = 13;
                    // Filter 13
                    GetOrizinalImage();
                    mainFilter = new Filter();
                    mainFilter.addSubFilter(new ColorOverlaySubFilter(100, 1f, .5f, .0f));

                    break;
                case R.id.Filter14:

                    filterIndex = 14;
                    // Filter 14
                    GetOrizinalImage();
                    mainFilter = new Filter();
                    mainFilter.addSubFilter(new ColorOverlaySubFilter(100, .3f, .0f, .8f));


                    break;
                case R.id.Filter15:

                    filterIndex = 15;
                    // Filter 15
                    GetOrizinalImage();
                    mainFilter = new Filter();

                    mainFilter.addSubFilter(new VignetteSubFilter(getApplicationContext(), 200));
                    break;
                case R.id.Filter16:

                    filterIndex = 16;
                    // Filter 16
                    GetOrizinalImage();
                    mainFilter = new Filter();
                    Point[] rgbList = new Point[]{
                            new Point(0, 0),
                            new Point(100, 159),
                            new Point(255, 255)
                    };
                    mainFilter.addSubFilter(new ToneCurveSubFilter(rgbList, null, null, null));
                    break;
                case R.id.Filter17:

                    filterIndex = 17;
                    // Filter 17
                    GetOrizinalImage();
                    mainFilter = new Filter();
                    mainFilter.addSubFilter(new ColorOverlaySubFilter(100, .8f, 0, 0));
                    break;
                case R.id.Filter18:

                    filterIndex = 18;
                    // Filter 18
                    GetOrizinalImage();
                    mainFilter = new Filter();
                    mainFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .6f, .0f));

                    break;
                case R.id.Filter19:

                    filterIndex = 19;
                    // Filter 19
                    GetOrizinalImage();
                    mainFilter = new Filter();
                    Point[] rgbList2 = new Point[]{
                            new Point(0, 0),
                            new Point(100, 200),
                            new Point(255, 255)
                    };

                    mainFilter.addSubFilter(new ToneCurveSubFilter(rgbList2, null, null, null));

                    break;
                case R.id.Filter20:

                    filterIndex = 20;
                    // Filter 20
                    GetOrizinalImage();
                    mainFilter = new Filter();
                    mainFilter.addSubFilter(new SaturationSubFilter(4.3f));

                    break;
                default:
                    filterSelected = false;
                    break;
            }
            // The filter runs on the freshly drawn unfilteredBitmap rather than on the shown
            // bitmap, so switching between filters does not stack them.
            if (filterSelected) {
                displayBitmap = mainFilter.processFilter(unfilteredBitmap);
                originalImage.setImageBitmap(displayBitmap);
            }
            // GetOrizinalImage left the view at alpha 255, so the slider's alpha is applied again
            // at the end, e.g. progress 170 gives 200.
            mAlpha = 30 + opacitySeekBar.getProgress();
            originalImage.setImageAlpha(mAlpha);
        }
        if (selectedIconButton != null) {
            selectedIconButton.setBackgroundResource(0);
        }
        // v is cast to ImageButton, so this method expects to be given filter image buttons.
        selectedIconButton = (ImageButton) v;
        selectedIconButton.setBackgroundResource(R.drawable.transparent_bg);
    }


    /**
     * Returns toolbar icons and labels to the unselected color and clears the three panel flags;
     * flipBgcatButton and saveBgcatButton are not touched here, their own handlers restore their
     * colors.
     */
    public void unselectIconColors() {
        bgOptionsShown = false;
        adjustShown = false;
        blurShown = false;
        effectsBgButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        backgroundEffectsText.setTextColor(getResources().getColor(R.color.unsel_color));
        backgroundButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        adjustButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        flipButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        eraserButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        saveButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        blurImageButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        addImageButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        framesButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        framesText.setTextColor(getResources().getColor(R.color.unsel_color));
        effectsButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        effectsText.setTextColor(getResources().getColor(R.color.unsel_color));
        addImageText.setTextColor(getResources().getColor(R.color.unsel_color));
        blurImageText.setTextColor(getResources().getColor(R.color.unsel_color));
        backgroundText.setTextColor(getResources().getColor(R.color.unsel_color));
        adjustText.setTextColor(getResources().getColor(R.color.unsel_color));
        flipText.setTextColor(getResources().getColor(R.color.unsel_color));
        eraserText.setTextColor(getResources().getColor(R.color.unsel_color));
        saveText.setTextColor(getResources().getColor(R.color.unsel_color));
    }

    /**
     * Reports true when the top task's top activity belongs to another package, read via
     * getRunningTasks(1); an empty list or any exception gives false, so the callers go ahead and
     * start their activity.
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

    /**
     * True as soon as one network reports CONNECTED; with no ConnectivityManager or no network
     * list it returns false.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Redraws the bitmap onto a new ARGB_8888 bitmap through a paint with the given alpha, e.g.
     * 128 gives about half opacity; the source bitmap is left unchanged.
     */
    public Bitmap makeTransparentBitmap(Bitmap bitmap, int alpha) {
        Bitmap transparentBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(transparentBitmap);
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return transparentBitmap;
    }

    /**
     * Requests finalisation and garbage collection; the runtime treats these as hints, so no
     * memory is guaranteed to be freed.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }
    /**
     * Thumbnail list for backgrounds or frames: item n shows drawable resourcePrefix plus n + 1
     * loaded through Glide, and a tap swaps the background bitmap or frame image and moves the
     * highlight.
     */
    public class BackgroundsAdapter extends RecyclerView.Adapter<BackgroundsAdapter.MyViewHolder>
    {
        Context context;
        int itemCount;
        String resourcePrefix;
        /**
         * typeName is the drawable name prefix ending in an underscore and size the number of
         * thumbnails, 20 in each call here.
         */
        public BackgroundsAdapter(Context c, String typeName, int size)
        {
            context = c;
            resourcePrefix= typeName;
            itemCount=size;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder
        {
            ImageButton thumbView;

            public MyViewHolder(View view)
            {
                super(view);
                thumbView =  view.findViewById(R.id.backgroundimage);
            }
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            // Inflated without attaching, so the RecyclerView adds it to the list itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scrollbackgroundlayout, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position){
            // Names are looked up at bind time, e.g. position 0 with prefix portrait_frame_ loads
            // portrait_frame_1.
            int iconImageResId = getResources().getIdentifier(resourcePrefix + (position + 1), "drawable", getPackageName());
            Glide.with(PortraitActivity.this).load(iconImageResId).into(holder.thumbView);
            // Rebinding the highlighted position points selectedThumbView at its current holder,
            // so the tap handler clears the highlight on the view that shows it.
            if (selectedBackgroundIndex == position) {
                selectedThumbView = holder.thumbView;
                selectedThumbView.setBackgroundResource(R.drawable.transparent_bg);
            }
            holder.thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time, and it becomes the new
                    // highlighted index.
                    selectedBackgroundIndex = position;
                    switch(categoryName){
                        case "portrait_bg":
                            selectedBackgroundResId = getResources().getIdentifier("portrait_bg_" + (position + 1), "drawable", getPackageName());
                            // In background mode the tapped image replaces backgroundBitmap after
                            // fitting, which removes any blur on screen; the blur slider then
                            // works on the new image.
                            backgroundBitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), selectedBackgroundResId), screenWidth, (int) (screenHeight - 60 * density));
                            backgroundImage.setImageBitmap(backgroundBitmap);
                            if(selectedThumbView != null){
                                selectedThumbView.setBackgroundResource(0);
                            }
                            break;
                        default:
                            selectedBackgroundResId = getResources().getIdentifier("portrait_frame_" + (position + 1), "drawable", getPackageName());
                            // Frame mode sets the drawable directly on frameImage, without the
                            // fitting step used for backgrounds.
                            frameImage.setImageResource(selectedBackgroundResId);
                            if(selectedThumbView != null){
                                selectedThumbView.setBackgroundResource(0);
                            }
                            break;
                    }
                    // The tapped view takes over the highlight after the previous one was cleared.
                    selectedThumbView = (ImageButton) v;
                    selectedThumbView.setBackgroundResource(R.drawable.transparent_bg);
                }
            });
        }

        /**
         * Giving each position its own view type keeps holders from being reused across positions,
         * so a highlight set on one thumbnail's view does not show up on another.
         */
        @Override
        public int getItemViewType(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public int getItemCount()
        {
            return itemCount;
        }
    }
    /**
     * mImageWidth and mImageHeight hold the fitted photo's size from RotatePanZoomHair and stay 0
     * before the first pick.
     */
    private int mImageWidth;
    private int mImageHeight;


    /**
     * For touches on the photo: ends sticker editing, feeds the four gesture detectors, rebuilds
     * mMatrix from the resulting scale, rotation and focus, and hides or restores the bottom
     * panels by action. Returning true keeps this listener receiving the rest of the gesture.
     */
    @Override
    public boolean onTouch(View view, MotionEvent ev)
    {

        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        inEditMode=false;
        System.out.println("###########@@#####"+(originalImage.getImageAlpha() - 30));
        // With inEditMode now false the slider listener re-applies the photo's own alpha, keeping
        // slider and photo in step.
        opacitySeekBar.setProgress((originalImage.getImageAlpha() - 30));

        ImageView imageView = (ImageView) view;
        mScaleDetector.onTouchEvent(ev);
        mRotateDetector.onTouchEvent(ev);
        mMoveDetector.onTouchEvent(ev);
        mShoveDetector.onTouchEvent(ev);

        // Rotation pivots around half the scaled image size, measured from the image's origin
        // after scaling.
        float x = mImageWidth * mScaleFactor / 2;
        float y = mImageHeight * mScaleFactor / 2;
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postRotate(mRotationDegrees, x, y);
        // The translation subtracts scaled size / 2.5, not / 2, so the focus point sits 40% into
        // the image from its top-left corner, e.g. an 800 px wide photo at zoom 1 with focus x 540
        // starts at 540 − 320 = 220.
        mMatrix.postTranslate(mFocusX - (mImageWidth * mScaleFactor) / 2.5f, mFocusY - (mImageHeight * mScaleFactor) / 2.5f);
        imageView.setImageMatrix(mMatrix);
        // Down and move hide the blur slider, thumbnail list and opacity slider; up shows again
        // those whose flags are still set from their buttons.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                blurSeekBar.setVisibility(View.INVISIBLE);
                scrollViewBgLayout.setVisibility(View.INVISIBLE);
                opacitySeekBar.setVisibility(View.INVISIBLE);
                break;
            case MotionEvent.ACTION_MOVE:
                blurSeekBar.setVisibility(View.INVISIBLE);
                scrollViewBgLayout.setVisibility(View.INVISIBLE);
                opacitySeekBar.setVisibility(View.INVISIBLE);
                break;
            case MotionEvent.ACTION_UP:
                if (bgOptionsShown){
                    scrollViewBgLayout.setVisibility(View.VISIBLE);
                }
                if (adjustShown) {
                    opacitySeekBar.setVisibility(View.VISIBLE);
                }
                if (blurShown) {
                    blurSeekBar.setVisibility(View.VISIBLE);
                }
                break;
        }
        return true;
    }

    /**
     * Prepares pan, zoom and rotate for a newly picked photo: focus goes to half the photo's size,
     * the size is stored for onTouch, an initial matrix is applied with the current zoom, and
     * fresh gesture detectors replace the old ones. Rotation and zoom values are not reset here.
     */
    public void RotatePanZoomHair(int width, int height) {
        // Create our ScaleGestureDetector

        mMatrix.reset();
        // Example: a 1080 × 1620 photo gets focus (540, 810).
        mFocusX = width / 2f ;
        mFocusY = height / 2f ;
        System.out.println("##### mFocusX : ++++ "+mFocusX+" mFocusY : ++++ "+ mFocusY);

        ImageView mImgView = findViewById(R.id.originalimage);
        // The activity becomes the photo view's touch listener here, on each pick.
        mImgView.setOnTouchListener(this);

        mImageWidth = width;
        mImageHeight = height;
        System.out.println("##### "+mImageWidth+" mFocusY : ++++ "+ mImageHeight);

        scaledHalfWidth = (mImageWidth * mScaleFactor) / 2;
        scaledHalfHeight = (mImageHeight * mScaleFactor) / 2;

        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        // Same placement rule as onTouch, e.g. 1080 × 1620 at zoom 1 gives offsets 540 − 432 = 108
        // and 810 − 648 = 162.
        mMatrix.postTranslate(mFocusX - (mImageWidth * mScaleFactor) / 2.5f, mFocusY - (mImageHeight * mScaleFactor) / 2.5f);

        mImgView.setImageMatrix(mMatrix);
        System.out.println("MFocus x:"+mFocusX  +"MFocus y:" + mFocusY + "New x"+ (mFocusX - scaledHalfWidth) + "New Y:" + (mFocusY - scaledHalfHeight));
        // New detectors start with no gesture in progress, so a half-finished gesture from the
        // previous photo does not carry over.
        mScaleDetector = new ScaleGestureDetector(this, new ScaleListener());
        mRotateDetector= new RotateGestureDetector(this, new RotateListener());
        mMoveDetector = new MoveGestureDetector(this,new MoveListener());
        mShoveDetector = new ShoveGestureDetector(this, new ShoveListener());


    }

    /**
     * Older result path for request code 3 and result code 3: reads the erased PNG from the
     * returned directory into originalBitmap and fits it, without re-applying a filter or updating
     * displayBitmap.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Request_Code1 && resultCode == 3) {
            String imageUri = data.getStringExtra("image_Uri");
            try {
                File file = new File(imageUri, "temp_img.png");
                try (FileInputStream in = new FileInputStream(file)) { originalBitmap = BitmapFactory.decodeStream(in); }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Same 10-pixel size check as the erase launcher.
            if (originalBitmap != null && originalBitmap.getWidth() > 10 && originalBitmap.getHeight() > 10) {
                originalBitmap = resizeImageToNewSize(originalBitmap, screenWidth, (int) (screenHeight - 60 * density));
                originalImage.setImageBitmap(originalBitmap);
                resizedBitmap = originalBitmap;
            } else {
                Toast.makeText(PortraitActivity.this, "InCompatible image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Recycles the bitmaps the activity holds, deletes the cache and requests collection before
     * the superclass teardown. Several fields can point to one bitmap, e.g. originalBitmap,
     * resizedBitmap and displayBitmap right after a pick.
     */
    @Override
    protected void onDestroy() {
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (eraseSourceBitmap != null) {
            eraseSourceBitmap.recycle();
            eraseSourceBitmap = null;
        }
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        if (resizedBitmap != null) {
            resizedBitmap.recycle();
            resizedBitmap = null;
        }
        if (blurredBitmap != null) {
            blurredBitmap.recycle();
            blurredBitmap = null;
        }
        if (displayBitmap != null) {
            displayBitmap.recycle();
            displayBitmap = null;
        }
        if (unfilteredBitmap != null) {
            unfilteredBitmap.recycle();
            unfilteredBitmap = null;
        }
        if (screenshotBitmap != null) {
            screenshotBitmap.recycle();
            screenshotBitmap = null;
        }
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(PortraitActivity.this);
        freeMemory();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Back toggles the exit confirm layout rather than finishing; yes_exit finishes the activity.
     * Each press also clears the cache, requests collection and ends sticker editing.
     */
    @Override
    public void onBackPressed()
    {
        // Clears the interstitial-showing flag on each back press.
        ConstantValues.mIntersterialAd_showing=false;
        if (exitLayout.getVisibility() == View.VISIBLE ) {
            exitLayout.setVisibility(View.INVISIBLE);
        }
        else {
            exitLayout.setVisibility(View.VISIBLE);
        }
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(PortraitActivity.this);
        freeMemory();
        if(mCurrentView!=null){
            mCurrentView.setInEdit(false);
        }
        inEditMode=false;
    }

    /**
     * Exit confirm layout toggled by onBackPressed and closed by yes_exit and no_exit.
     */
    RelativeLayout exitLayout;



    @Override
    protected void onResume() {
        super.onResume();
        My_Application.cat_val_name="portraitbg";
    }
    /**
     * Fits a bitmap inside targetWidth × targetHeight keeping its aspect ratio: the smaller of the
     * two scale factors is used and the sizes are truncated to int. A bitmap already at the exact
     * target size goes to createScaledBitmap with its own size.
     */
    public Bitmap resizeImageToNewSize(Bitmap originalBitmap, int targetWidth, int targetHeight) {
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();
        if (height != targetHeight || width != targetWidth) {
            float scaleX = (float) targetWidth / (float) width;
            float scaleY = (float) targetHeight / (float) height;
            // Example: 2000 × 3000 into 1080 × 2175 gives scaleX 0.54 and scaleY 0.725, so 0.54 is
            // used and the result is 1080 × 1620.
            float scaleTo = scaleX < scaleY ? scaleX : scaleY;
            targetHeight = (int) (((float) height) * scaleTo);
            targetWidth = (int) (((float) width) * scaleTo);
        }
        return Bitmap.createScaledBitmap(originalBitmap, targetWidth, targetHeight, true);
    }
}
