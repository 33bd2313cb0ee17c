/*
 * Runs a landscape photo-blend editor. A photo picked through ChooseOption is laid over a bundled
 * background or frame, and the user can move, scale and rotate it by touch, fade, flip, filter and
 * erase it, blur the background, add up to six duplicate stickers, and capture the whole layout
 * for sharing. The categoryname extra decides whether a background strip (landscape_bg) or a fixed
 * frame (landscape_frame) is used. originalBitmap keeps the unfiltered photo and filterIndex the
 * active filter, so every filter change and every erase round trip rebuilds displayBitmap from
 * originalBitmap. stickerActive routes the shared opacity, flip, filter and erase tools either to
 * currentSticker or to the main photo, and erase and share pass images to other screens through
 * one temp_img.png in a private app directory.
 */
package com.dalladex.waterfallphotoblend;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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

import com.dalladex.waterfallphotoblend.ImageProper.MoveGestureDetector;
import com.dalladex.waterfallphotoblend.ImageProper.RotateGestureDetector;
import com.dalladex.waterfallphotoblend.Stickercat.StickerView1;
import com.dalladex.waterfallphotoblend.openadclasses.ConstantValues;
import com.bumptech.glide.Glide;
import com.commit451.nativestackblur.NativeStackBlur;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LandscapeActivity extends AppCompatActivity implements View.OnTouchListener,
        View.OnClickListener{
    public static int IMAGE_PICKER = 1;
    /**
     * Request code that onActivityResult treats as a return from the erase screen; for it, only
     * result code 3 is accepted and the image_Uri extra is read as a directory path.
     */
    public static int Request_Code = 3;
    /**
     * Request code for a gallery pick in onActivityResult; a RESULT_OK result with a usable
     * landscape image is decoded into originalBitmap and shown as the background.
     */
    private static final int IMAGE_GALLERY_REQUEST = 20;
    private static final int CHECK_PERMISSION_REQUEST_WRITE_STORAGE = 51;
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;
    /**
     * Layout that holds every sticker view and that getScreenShot captures whole; being static, it
     * points at the layout bound by the most recent onCreate.
     */
    public static RelativeLayout rootRelative;
    RelativeLayout bgScrollLayout;
    ImageView bottomImage, topImage, frameImage;
    RelativeLayout showLayout, exitLayout;
    RelativeLayout adjustLayout, scrollviewLayout,effectsLayout;
    Handler scrollHandler;
    Filter imageFilter;
    ScrollView bottomScroll;
    ImageButton addImageButton, scrollToggleButton, opacityButton, flipButton, selectSuitButton,
            shareButton, galleryButton,previousButton = null, effectsButton, duplicateButton,blurButton;
    ImageButton galleryPickButton, eraseButton, galleryTabButton;
    SeekBar opacitySeekBar,blurSeekBar;
    Filter stickerFilter;
    /**
     * Current background blur radius, 0 to 240 as limited by blurSeekBar; the blur always starts
     * from backgroundBitmap, so radii never compound.
     */
    int blurRadius =0;
    RecyclerView backgroundsRecycler;
    BackgroundsAdapter backgroundsAdapter = null;
    TextView fadeText, saveText, bgText, flipText, effectsText, galleryText, eraseText,blurText;
    /**
     * atBottom mirrors whether bottomScroll sits at its end and picks the arrow icon;
     * stickerActive routes the shared tools to currentSticker instead of the photo; imageLoaded
     * marks that the first photo has already set up the gesture detectors.
     */
    boolean atBottom = false, stickerActive = false, imageLoaded = false;
    boolean isSaved = false;
    /**
     * stickerSnapshot is a full-alpha copy of the current sticker's bitmap and the input to every
     * sticker filter; stickerBitmap is the sticker image sent to, and returned from, the erase
     * screen.
     */
    Bitmap stickerSnapshot, stickerBitmap = null, filteredStickerBitmap;
    Uri imageUri = null;
    /**
     * Filter number of the selected sticker, 1 to 20; 1 and any number without a recipe leave the
     * sticker unfiltered. It is written to the sticker with setVal and read back with getVal.
     */
    int stickerFilterIndex = 1;
    /**
     * Directory path returned by saveToInternalStorage; the erase screen receives it and finds
     * temp_img.png inside.
     */
    String tempImagePath = "";
    /**
     * selectedIndex is the zero-based adapter row of the highlighted background, so drawable
     * number N sits in row N-1; selectedResourceId is the drawable id last picked from the strip.
     */
    int selectedIndex = 1, selectedResourceId = 0;
    ImageButton selectedBgButton = null;
    ImageView currentFilterView;
    Boolean flipped;
    /**
     * flipped only selects which flip icon is shown; the chained assignment starts both it and
     * imageLoard as TRUE.
     */
    Boolean imageLoard = flipped = Boolean.TRUE;
    String categoryName = "landscape_frame";
    int itemPosition;
    String manufacturer;
    ScaleGestureDetector touchScaleDetector;
    /**
     * Photo transform state used by onTouch. mScaleFactor starts at 0.6 for a first photo and is
     * clamped to 0.1..10 by ScaleListener; mFocusX and mFocusY are the screen point where the
     * scaled photo's center is placed, kept on screen by MoveListener.
     */
    private float mScaleFactor = 0.6f;
    private float mRotationDegrees = 0.f;
    private float mFocusX = 0.5f;
    private float mFocusY = 0.5f;
    /**
     * Size of the first photo loaded, used to find the scaled center; both stay 0 until a photo
     * arrives and are not updated by later photos.
     */
    private int mImageWidth;
    private int mImageHeight;
    /**
     * Rebuilt from the scale, rotation and focus fields on every touch; between touches it holds
     * the placement set by a photo load or by setMatrix.
     */
    private Matrix mMatrix = new Matrix();
    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector mMoveDetector;
    private InterstitialAd mInterstitialAd;
    static {
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * originalBitmap is the unfiltered, possibly flipped or erased photo that every filter
     * restarts from; displayBitmap is what topImage shows; snapshotBitmap is the copy photo
     * filters read; backgroundBitmap is the unblurred background the blur reads; blurredBitmap is
     * the last blur result.
     */
    Bitmap originalBitmap, tempBitmap = null, displayBitmap,snapshotBitmap, backgroundBitmap,blurredBitmap;
    /**
     * Active photo filter, 1 to 20 with 1 meaning none; the erase result handler reads it to apply
     * the same filter to the erased photo.
     */
    int filterIndex = 1;
    /**
     * Alpha last set from the opacity bar, always progress plus 30, so progress 225 gives the full
     * 255.
     */
    private int mAlpha=255;
    int screenWidth, screenHeight;

    Matrix  scaleMatrix;
    final Context activityContext = this;
    /**
     * Largest upright width or height scaleImage decodes at full resolution; set to the screen
     * width when the first photo loads and 0 before that.
     */
    static int maxDimension;
    /**
     * Binds the views, reads the categoryname and position extras and prepares the screen for that
     * category, then wires each toolbar button. In landscape_bg the chosen background is shown at
     * once and the background strip is filled; in landscape_frame the frame and strip are set up
     * only when a photo comes back from ChooseOption, and setMatrix places the photo transform
     * early. The category switch at the end runs after every view and listener is bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landscape);
        setContentView(R.layout.activity_landscape);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        backgroundsRecycler = findViewById(R.id.backgroundsrecyclerview);
        bgScrollLayout=findViewById(R.id.scrollView_bg);
        My_Application.cat_val_name = "landscapebg";
        bottomImage = findViewById(R.id.bottom);
        topImage = findViewById(R.id.top);

        showLayout = findViewById(R.id.show_layout);
        adjustLayout = findViewById(R.id.adjust);
        exitLayout = findViewById(R.id.exit_layout);
        addImageButton = findViewById(R.id.addimage);
        bottomScroll = findViewById(R.id.bottom_scroll);
        effectsButton = findViewById(R.id.effects);
        duplicateButton = findViewById(R.id.duplicateimage);
        selectSuitButton = findViewById(R.id.selectsuitbutton);
        shareButton = findViewById(R.id.shareimagebutton);
        opacitySeekBar = findViewById(R.id.opacity);
        blurSeekBar = findViewById(R.id.blur_seekbar);
        scrollviewLayout = findViewById(R.id.scrollview_lay);
        opacityButton = findViewById(R.id.opacitybutton);
        flipButton = findViewById(R.id.flipview);
        galleryPickButton = findViewById(R.id.Gallery_ImageSe);
        scrollToggleButton = findViewById(R.id.scrollbutton_up_down);
        eraseButton = findViewById(R.id.erase);
        rootRelative = findViewById(R.id.rootRelative);

        eraseText = findViewById(R.id.erase_text);
        fadeText = findViewById(R.id.fade_text);
        saveText = findViewById(R.id.save_text);
        bgText = findViewById(R.id.bg_text);
        flipText = findViewById(R.id.flip_text);
        effectsText = findViewById(R.id.effects_text);
        galleryText = findViewById(R.id.gallery_text);
        frameImage = findViewById(R.id.frameimage);
        blurButton=findViewById(R.id.blur_button);
        blurText=findViewById(R.id.blur_button_text);
        buttonLayout=findViewById(R.id.buttonLayout1);
        effectsLayout=findViewById(R.id.effectscroll);

        currentFilterView = findViewById(R.id.Filter1);
        currentFilterView.setBackgroundResource(R.drawable.transparent_bg);

        stickerList = new ArrayList<>();

        bottomImage.setImageResource(R.drawable.landscape_bg_2);
        topImage.setScrollBarFadeDuration(10);
        // topImage starts with the bar's initial progress as its alpha.
        int progress = opacitySeekBar.getProgress();
        topImage.setImageAlpha(progress);
        manufacturer = Build.MANUFACTURER;

        System.out.println("manufacturer"+manufacturer);
        opacitySeekBar.setOnSeekBarChangeListener(opacityListener);
        opacitySeekBar.setVisibility(View.INVISIBLE);
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // categoryname selects the branch in each category switch; position is the one-based
        // number of the chosen background or frame.
        categoryName = getIntent().getStringExtra("categoryname");
        itemPosition = getIntent().getIntExtra("position", 0);
        // Adapter rows count from 0 while drawable names count from 1, so position 3 highlights
        // row 2, which shows landscape_bg_3.
        selectedIndex = itemPosition-1;
        switch (categoryName)
        {
            case "landscape_frame" :
                break;

            case "landscape_bg":
                adjustLayout.setVisibility(View.VISIBLE);
                // The drawable name joins category and position, e.g. landscape_bg and 3 give
                // landscape_bg_3; it is decoded, fitted to the screen and kept unblurred in
                // backgroundBitmap for the blur bar.
                int bgResourceId = this.getResources().getIdentifier(categoryName+"_"+itemPosition, "drawable", this.getPackageName());
                backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), bgResourceId);
                backgroundBitmap = resizeImageToNewSize(backgroundBitmap, screenWidth, screenHeight);
                bottomImage.setImageBitmap(backgroundBitmap);
                bottomImage.setVisibility(View.VISIBLE);
                frameImage.setVisibility(View.INVISIBLE);
                // Twenty thumbnails, landscape_bg_1 to landscape_bg_20.
                backgroundsAdapter = new BackgroundsAdapter(LandscapeActivity.this, "landscape_bg_", 20);
                backgroundsRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
                backgroundsRecycler.setAdapter(backgroundsAdapter);
                scrollHandler = new Handler();
                // The strip is scrolled to the preselected row half a second after setup.
                scrollHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backgroundsRecycler.smoothScrollToPosition(selectedIndex);
                    }
                }, 500);

                break;
            case "landscape_adj":
                break;
        }
        // The background strip panel starts hidden in every category.
        scrollviewLayout.setVisibility(View.INVISIBLE);

        // Leaves sticker editing and closes every tool panel. With no stickers it goes straight to
        // ChooseOption; otherwise it shows the confirmation layout, whose yes button removes all
        // stickers first. The launch is skipped while isApplicationSentToBackground reports
        // another app on top.
        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentSticker != null)
                    currentSticker.setInEdit(false);
                if(currentFilterView != null)
                    currentFilterView.setBackgroundResource(0);
                stickerActive = false;
                changeColor();
                scrollviewLayout.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                opacitySeekBar.setVisibility(View.INVISIBLE);
                effectsLayout.setVisibility(View.INVISIBLE);
                if (stickerList.size() == 0) {
                    if(!isApplicationSentToBackground(LandscapeActivity.this)) {
                        Intent intent = new Intent(LandscapeActivity.this, ChooseOption.class);
                        intent.putExtra("categoryname", categoryName);
                        chooseOptionLauncher.launch(intent);
                    }
                }  else
                    showLayout.setVisibility(View.VISIBLE);
            }
        });

        // Confirmed exit: finishes and runs the default back behaviour directly, skipping this
        // activity's onBackPressed, which would only toggle the prompt again.
        findViewById(R.id.yes_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
                finish();
                LandscapeActivity.super.onBackPressed();
            }
        });
        findViewById(R.id.no_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
            }
        });
        // Confirmed replacement: every sticker view leaves rootRelative and the list is emptied
        // before ChooseOption opens, so copies of the old photo do not stay over the new one.
        findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLayout.setVisibility(View.INVISIBLE);
                if(!isApplicationSentToBackground(LandscapeActivity.this)) {
                    for (int i = 0; i < stickerList.size(); i++)
                        rootRelative.removeView(stickerList.get(i));
                    stickerList.clear();
                    Intent intent = new Intent(LandscapeActivity.this, ChooseOption.class);
                    intent.putExtra("categoryname", categoryName);
                    chooseOptionLauncher.launch(intent);
                }
            }
        });

        findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLayout.setVisibility(View.INVISIBLE);
            }
        });


        // Adds a sticker copy of originalBitmap, but only while fewer than six stickers exist and
        // topImage already shows a photo.
        duplicateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentSticker != null)
                    currentSticker.setInEdit(false);
                stickerActive = false;
                changeColor();

                opacitySeekBar.setVisibility(View.INVISIBLE);
                scrollviewLayout.setVisibility(View.INVISIBLE);
                effectsLayout.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                // Six stickers is the limit; further attempts only show a message.
                if (stickerList.size() >=6) {
                    Toast.makeText(LandscapeActivity.this, "Please remove some images to add new images",
                            Toast.LENGTH_SHORT).show();
                } else {

                    if(topImage.getDrawable() ==null )
                    {
                        Toast.makeText(LandscapeActivity.this, "Please add the image to duplicate the image",
                                Toast.LENGTH_SHORT).show();
                    }
                    else {
                        addimagesticker();
                    }
                }
            }
        });

        // Toggles the filter strip when a photo is shown, after closing the other panels.
        effectsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                changeColor();
                scrollviewLayout.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                opacitySeekBar.setVisibility(View.INVISIBLE);

                if(topImage.getDrawable() ==null )
                {
                    Toast.makeText(LandscapeActivity.this, "Please add the image to effects",
                            Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // The effects icon is highlighted only while the strip opens; changeColor
                    // above has already reset it for the closing case.
                    if (effectsLayout.getVisibility() == View.VISIBLE) {
                        effectsLayout.setVisibility(View.INVISIBLE);
                    } else {
                        effectsLayout.setVisibility(View.VISIBLE);

                        effectsButton.setColorFilter(getResources().getColor(R.color.sel_color));
                        effectsText.setTextColor(getResources().getColor(R.color.sel_color));

                    }
                }


            }
        });
        // Jumps the toolbar scroll to the other end and flips the arrow; atBottom is kept current
        // by the scroll listener below.
        scrollToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (atBottom) {
                    bottomScroll.fullScroll(ScrollView.FOCUS_UP);
                    scrollToggleButton.setImageResource(R.drawable.down);
                } else {
                    bottomScroll.fullScroll(ScrollView.FOCUS_DOWN);
                    scrollToggleButton.setImageResource(R.drawable.up);
                }
            }
        });

        // Keeps atBottom and the arrow in step with manual scrolling: at the end the arrow points
        // up, at the top it points down. When the content fits without scrolling both tests pass
        // and the second wins, leaving atBottom false.
        bottomScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if(!bottomScroll.canScrollVertically(1)) {
                    scrollToggleButton.setImageResource(R.drawable.up);
                    atBottom = true;
                }
                if(!bottomScroll.canScrollVertically(-1)) {
                    scrollToggleButton.setImageResource(R.drawable.down);
                    atBottom = false;
                }
            }
        });

        // Toggles the opacity bar when a photo is shown, closing the other panels first.
        opacityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeColor();
                effectsLayout.setVisibility(View.INVISIBLE);
                scrollviewLayout.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);

                if(topImage.getDrawable() ==null )
                {
                    Toast.makeText(LandscapeActivity.this, "Please add the image to adjust opacity",
                            Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Only INVISIBLE and VISIBLE are handled; a GONE bar would match neither
                    // branch and stay as it is.
                    if (opacitySeekBar.getVisibility() == View.INVISIBLE) {
                        opacitySeekBar.setVisibility(View.VISIBLE);
                        opacityButton.setColorFilter(getResources().getColor(R.color.sel_color));
                        fadeText.setTextColor(getResources().getColor(R.color.sel_color));
                    } else if (opacitySeekBar.getVisibility() == View.VISIBLE)
                        opacitySeekBar.setVisibility(View.INVISIBLE);

                }
            }
        });

        // Range and start value are set before the listener is attached, so no blur runs during
        // setup.
        blurSeekBar.setProgress(0);
        blurSeekBar.setMax(240);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Each change blurs backgroundBitmap afresh at the current radius, so moving from
                // 100 back to 40 gives a radius-40 blur of the clean background, not a blur of the
                // previous result.
                blurRadius = blurSeekBar.getProgress();
                blurredBitmap = NativeStackBlur.process(backgroundBitmap, blurRadius);
                bottomImage.setImageBitmap(blurredBitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // When the finger lifts, freeMemory requests collection of the bitmaps left behind
                // by repeated blurring.
                freeMemory();
            }
        });

        // Leaves sticker editing, closes the other panels and toggles the blur bar.
        blurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (currentSticker != null)
                    currentSticker.setInEdit(false);
                stickerActive = false;
                changeColor();
                effectsLayout.setVisibility(View.INVISIBLE);
                scrollviewLayout.setVisibility(View.INVISIBLE);
                opacitySeekBar.setVisibility(View.INVISIBLE);

                // The blur icon is highlighted only when the bar opens.
                if(blurSeekBar.getVisibility() == View.VISIBLE)
                    blurSeekBar.setVisibility(View.INVISIBLE);
                else
                {
                    blurSeekBar.setVisibility(View.VISIBLE);
                    blurButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    blurText.setTextColor(getResources().getColor(R.color.sel_color));
                }
            }
        });

        // Opens the gallery picker for a background image.
        galleryPickButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                openGallery(view);
            }
        });
        // Leaves sticker editing and toggles the background strip panel with a slide animation in
        // either direction.
        selectSuitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentSticker != null)
                    currentSticker.setInEdit(false);
                stickerActive = false;
                changeColor();
                effectsLayout.setVisibility(View.INVISIBLE);
                opacitySeekBar.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                // The icon and label are highlighted only when the panel opens; closing leaves
                // them in the reset colour.
                if (scrollviewLayout.getVisibility() == View.VISIBLE) {
                    scrollviewLayout.setVisibility(View.INVISIBLE);
                    scrollviewLayout.startAnimation(AnimationUtils.loadAnimation(LandscapeActivity.this, R.anim.bottom_down));
                } else {
                    scrollviewLayout.setVisibility(View.VISIBLE);
                    scrollviewLayout.startAnimation(AnimationUtils.loadAnimation(LandscapeActivity.this, R.anim.bottom_up));
                    bgText.setTextColor(getResources().getColor(R.color.sel_color));
                    selectSuitButton.setColorFilter(getResources().getColor(R.color.sel_color));
                }

            }
        });

        // Needs a photo on topImage; it closes every panel and highlights the save icon, which
        // saveImage resets once the capture has been handed on.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentSticker != null)
                    currentSticker.setInEdit(false);
                stickerActive = false;
                changeColor();
                if(topImage.getDrawable() == null)
                {
                    Toast.makeText(LandscapeActivity.this, "Please add the image to process", Toast.LENGTH_SHORT).show();
                    return;
                }
                effectsLayout.setVisibility(View.INVISIBLE);
                scrollviewLayout.setVisibility(View.INVISIBLE);
                opacitySeekBar.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                saveText.setTextColor(getResources().getColor(R.color.sel_color));
                shareButton.setColorFilter(getResources().getColor(R.color.sel_color));
                saveImage(view); //Saves a screenshot of the root layout and opens the share screen with its path
            }
        });// share button on click

        // Flips the selected sticker, or otherwise the main photo, closing all panels first.
        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeColor();
                scrollviewLayout.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                opacitySeekBar.setVisibility(View.INVISIBLE);
                effectsLayout.setVisibility(View.INVISIBLE);

                flipText.setTextColor(getResources().getColor(R.color.sel_color));
                flipButton.setColorFilter(getResources().getColor(R.color.sel_color));
                // The flip icon and label are only flashed, going back to the unselected colour
                // after 300 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        flipText.setTextColor(getResources().getColor(R.color.unsel_color));
                        flipButton.setColorFilter(getResources().getColor(R.color.unsel_color));

                    }
                }, 300);
                // With a sticker selected only that sticker is mirrored; flipped and its icon
                // toggle in both branches and are shared between photo and stickers.
                if(stickerActive)
                {
                    currentSticker.fliped();
                    if(flipped) {
                        flipped=false;
                        flipButton.setImageResource(R.drawable.flip_1);
                    }
                    else  {
                        flipped=true;
                        flipButton.setImageResource(R.drawable.flip);
                    }
                }
                else{
                    if (topImage.getDrawable() == null ) {
                        Toast.makeText(LandscapeActivity.this, "Please add the image to flip", Toast.LENGTH_SHORT).show();
                    } else {
                        if(flipped) {
                            flipped=false;
                            flipButton.setImageResource(R.drawable.flip_1);
                        }
                        else  {
                            flipped=true;
                            flipButton.setImageResource(R.drawable.flip);
                        }
                        // Both bitmaps are mirrored left to right: flipping originalBitmap as well
                        // keeps the flip when a later filter or erase restarts from it, while
                        // flipping displayBitmap keeps the filter now shown.
                        displayBitmap = flip(displayBitmap, 2);
                        originalBitmap = flip(originalBitmap, 2);
                        topImage.setImageBitmap(displayBitmap);
                    }
                }

            }
        });
        // In landscape_frame the photo transform is placed from the frame position before any
        // photo exists, while mImageWidth and mImageHeight are still 0.
        switch (categoryName)
        {
            case "landscape_frame" :
                setMatrix();
                break;
            case "landscape_bg":
                break;
            case "landscape_adj":
                break;
        }
    }


    /**
     * Returns a mirrored copy: type 1 flips top to bottom, type 2 left to right, any other type
     * returns null. The copy has the source's size.
     */
    public static Bitmap flip(Bitmap src, int type) {
        Matrix matrix = new Matrix();

        if (type == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type == 2) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return null;
        }
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }


    /**
     * Reads the MediaStore orientation column for photoUri, in degrees. Returns -1 when no cursor
     * comes back or the query matches anything but exactly one row; the cursor is closed on every
     * path.
     */
    private int getOrientation(LandscapeActivity context, Uri photoUri) {
        try (Cursor cursor = context.getContentResolver().query(photoUri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null)) {

            if (cursor == null || cursor.getCount() != 1) {
                return -1;
            }

            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
    /**
     * Writes bitmapImage as a quality-100 PNG named temp_img.png in the private directory
     * waterfallphotoblend, replacing the previous one, and returns the directory path, not the
     * file path; readers append temp_img.png themselves. A failed write is only printed, so the
     * path is returned even when the file is stale or missing. Erase and share both go through
     * this one file.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // Private app directory that holds the temporary image
        File directory = cw.getDir("waterfallphotoblend", Context.MODE_PRIVATE);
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
        return directory.getAbsolutePath();
    }


    /**
     * Requests finalization and garbage collection; the runtime decides whether anything is freed.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Puts every toolbar icon and label in the unselected colour; each tool handler calls it first
     * and then highlights itself, so only the tool just used is highlighted.
     */
    public void changeColor() {
        selectSuitButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        flipButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        shareButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        eraseButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        blurButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        opacityButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        effectsButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        effectsText.setTextColor(getResources().getColor(R.color.unsel_color));
        bgText.setTextColor(getResources().getColor(R.color.unsel_color));
        fadeText.setTextColor(getResources().getColor(R.color.unsel_color));
        flipText.setTextColor(getResources().getColor(R.color.unsel_color));
        saveText.setTextColor(getResources().getColor(R.color.unsel_color));

        eraseText.setTextColor(getResources().getColor(R.color.unsel_color));
        blurText.setTextColor(getResources().getColor(R.color.unsel_color));
    }

    RelativeLayout buttonLayout;
    /**
     * Horizontal strip of resourcePrefix thumbnails: row i shows the drawable named prefix plus
     * i+1, so prefix landscape_bg_ with 20 rows covers landscape_bg_1 to landscape_bg_20. Clicks
     * change the background only in the landscape_bg category.
     */
    public class BackgroundsAdapter extends RecyclerView.Adapter<BackgroundsAdapter.MyViewHolder>
    {
        Context context;
        String resourcePrefix;
        int itemCount;

        public BackgroundsAdapter(Context context, String prefix, int count) {
            this.context = context;
            resourcePrefix = prefix;
            itemCount = count;
        }

        /**
         * Stable ids equal to the row position.
         */
        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Returning the position as view type gives each row its own type, so RecyclerView reuses
         * a holder only for the same row.
         */
        @Override
        public int getItemViewType(int i) {
            return i;
        }

        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.scrollbackgroundlayout_land, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
                // Looks up the drawable by name and lets Glide load it into the row's button.
                int resourceId = getResources().getIdentifier(resourcePrefix+(position+1),"drawable",getPackageName());
                Glide.with(LandscapeActivity.this).load(resourceId).into(holder.imageButton);
                // The row matching selectedIndex takes the highlight when bound, and
                // selectedBgButton then points at that row's button.
                if(selectedIndex == position) {
                    selectedBgButton = holder.imageButton;
                    selectedBgButton.setBackgroundResource(R.drawable.transparent_bg);
                }
                holder.imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // selectedIndex follows the click in every category, but only landscape_bg
                        // loads a new background.
                        selectedIndex = position;
                        switch (categoryName) {
                            case "landscape_frame":
                                break;

                            case "landscape_bg":
                                // The clicked drawable is decoded, fitted to the screen and stored
                                // as the new unblurred backgroundBitmap; the blur bar keeps its
                                // position, but the shown background is unblurred until the bar
                                // moves again.
                                selectedResourceId = getResources().getIdentifier("landscape_bg_" + (position + 1), "drawable", getPackageName());
                                backgroundBitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), selectedResourceId), screenWidth, screenHeight);
                                bottomImage.setImageBitmap(backgroundBitmap);
                                // Moves the highlight from the previous button to the clicked one.
                                if (selectedBgButton != null)
                                    selectedBgButton.setBackgroundResource(0);
                                selectedBgButton = (ImageButton) view;
                                selectedBgButton.setBackgroundResource(R.drawable.transparent_bg);
                                break;
                            case "landscape_adj":
                                break;
                        }
                    }
                });
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        /**
         * Holds the single ImageButton of a strip row.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder
        {
            ImageButton imageButton;

            public MyViewHolder(final View itemView)
            {
                super(itemView);
                imageButton  = itemView.findViewById(R.id.backgroundimage);
            }
        }



    }


    //**********************  sticker options ***************
    public void GetOrizinalImage_Sticker() {

        // Copies the current sticker's bitmap into stickerSnapshot by drawing it through the
        // dupimage view at full alpha: the view is briefly shown, its drawable rendered at
        // intrinsic size onto a new ARGB_8888 bitmap, then the view is hidden again. Sticker
        // filters and the erase re-filter read stickerSnapshot, so each starts from the sticker's
        // current getBitmap result.
        ImageView view = (ImageView) findViewById(R.id.dupimage);

        view.setVisibility(View.VISIBLE);
        view.setImageBitmap(currentSticker.getBitmap());
        view.setImageAlpha(255);

        Drawable drawable = view.getDrawable();
        stickerSnapshot = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(stickerSnapshot);
        drawable.draw(canvas);
        view.setVisibility(View.GONE);
    }

    /**
     * Stickers in the order added, with onTop moving one to the end; its size caps duplicates at
     * six. currentSticker is the sticker in edit mode, if any.
     */
    ArrayList<StickerView1> stickerList;
    StickerView1 currentSticker = null;

    /**
     * Builds a sticker from originalBitmap with filter number 1, adds it over the whole of
     * rootRelative, appends it to stickerList and makes it the one in edit, so the shared tools
     * act on it next. After each addition the cache directory is cleared and collection requested.
     */
    private void addimagesticker() {
        final StickerView1 stickerView = new StickerView1(getApplicationContext());
        stickerView.setBitmap(originalBitmap);
        stickerView.setVal(1);
        stickerView.setOperationListener(new StickerView1.OperationListener() {
            @Override
            public void onDeleteClick() {
                // A deleted sticker leaves both the list and the layout; half a second later the
                // tools return to the photo and the bar shows the photo's alpha minus 30.
                stickerList.remove(stickerView);

                rootRelative.removeView(stickerView);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        stickerActive = false;
                        opacitySeekBar.setProgress(topImage.getImageAlpha() - 30);
                    }
                }, 500);

            }

            @Override
            public void onEdit(StickerView1 stickerView1) {
                // Selecting a sticker ends edit on the previous one, raises the new one to the top
                // of rootRelative and loads its values into the shared controls: the bar shows
                // opacity minus 30, e.g. opacity 200 appears as 170, and stickerFilterIndex takes
                // its filter number.
                if (currentSticker != null) {
                    currentSticker.setInEdit(false);
                }
                currentSticker.setInEdit(false);
                currentSticker = stickerView1;
                stickerView1.setInEdit(true);
                currentSticker.bringToFront();
                stickerActive = true;
                opacitySeekBar.setProgress(currentSticker.getOpacity() - 30);
                stickerFilterIndex = currentSticker.getVal();
                if (currentFilterView != null)
                    currentFilterView.setBackgroundResource(0);
            }

            @Override
            public void onRotate(StickerView1 stickerView1) {
            }

            @Override
            public void onNext(StickerView1 stickerView1) {
            }

            @Override
            public void onTop(StickerView1 stickerView) {

                final int position = stickerList.indexOf(stickerView);
                if (position == stickerList.size() - 1) {
                    return;
                }
                StickerView1 imageIcon = stickerList.remove(position);

                stickerList.add(stickerList.size(), imageIcon);

            }
        });

        // Each sticker view fills the whole root layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        rootRelative.addView(stickerView, params);


        stickerList.add(stickerView);

        setCurrentEdit(stickerView);
        stickerActive = true;
        // The cache directory is emptied after every new sticker.
        deleteCache(this);

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
    }

    /**
     * Deletes a file, or a directory tree depth first, and returns false at the first entry that
     * cannot be removed, leaving the rest in place; null, or a path that is neither file nor
     * directory, gives false.
     */
    public boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Deletes the app cache directory with its contents; any exception is swallowed, so callers
     * learn nothing of a failure.
     */
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {

        }
    }

    /**
     * Ends edit on the previous sticker and puts the given one in edit as currentSticker.
     */
    private void setCurrentEdit(StickerView1 stickerView) {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Resets topImage to originalBitmap at full alpha and renders that drawable into a new
     * snapshotBitmap, the input to every photo filter. Because the alpha is reset here, each
     * caller applies mAlpha again afterwards.
     */
    public void GetOrizinalImage() {

        topImage.setImageBitmap(originalBitmap);
        topImage.setImageAlpha(255);

        Drawable drawable = topImage.getDrawable();

        snapshotBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(snapshotBitmap);
        drawable.draw(canvas);
    }


    /**
     * Click handler for the Filter1 to Filter20 buttons. With a sticker selected it refreshes
     * stickerSnapshot, stores the number on the sticker and filters the sticker; otherwise it
     * refreshes snapshotBitmap from originalBitmap and filters the photo. Filters never stack,
     * since each path starts from a fresh copy. The same number-to-recipe table appears in the
     * erase result handler, and the two must stay in step.
     */
    public void applyFilter(View view)
    {
        if(topImage.getDrawable() == null)
        {
            Toast.makeText(LandscapeActivity.this, "Please add the image to apply filters", Toast.LENGTH_SHORT).show();
            return;
        }
        System.out.println("#########^^&&&&&&" + stickerSnapshot);
        if (stickerActive) {
            // Filter1 and unknown ids leave the sticker unfiltered
            boolean processSticker = true;
            // Each case stores the number on the sticker before building the recipe, so the erase
            // round trip can apply the same filter again.
            switch (view.getId()) {
                case R.id.Filter1:
                    stickerFilterIndex = 1;
                    currentSticker.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    currentSticker.setStickerFilterBitmap(stickerSnapshot);
                    processSticker = false;
                    break;
                case R.id.Filter10:
                    stickerFilterIndex = 10;
                    currentSticker.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .8f, .0f, .5f));
                    break;
                case R.id.Filter11:
                    stickerFilterIndex = 11;
                    currentSticker.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, 1f, 0.5f, .0f));
                    break;
                case R.id.Filter12:
                    stickerFilterIndex = 12;
                    currentSticker.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .0f, 1.0f));
                    break;
                case R.id.Filter13:
                    stickerFilterIndex = 13;
                    currentSticker.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, 1f, .5f, .0f));
                    break;
                case R.id.Filter14:
                    stickerFilterIndex = 14;
                    currentSticker.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.3f, .0f, 0.8f));
                    break;
                case R.id.Filter15:
                    stickerFilterIndex = 15;
                    currentSticker.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new VignetteSubFilter(getApplicationContext(), 200));
                    break;
                case R.id.Filter16:
                    stickerFilterIndex = 16;
                    currentSticker.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    ToneCurveSubFilter toneCurveSubFilter = new ToneCurveSubFilter(
                            new Point[]{new Point(0, 0),
                            new Point(100, 159),
                            new Point(255, 255)}, null, null, null
                    );
                    stickerFilter.addSubFilter(toneCurveSubFilter);
                    break;
                case R.id.Filter17:
                    stickerFilterIndex = 17;
                    currentSticker.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .8f, .0f, 0.0f));
                    break;
                case R.id.Filter18:
                    stickerFilterIndex = 18;
                    currentSticker.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .6f, .0f));
                    break;
                case R.id.Filter19:
                    stickerFilterIndex = 19;
                    currentSticker.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    ToneCurveSubFilter toneCurveSubFilter1 = new ToneCurveSubFilter(
                            new Point[]{new Point(0, 0),
                            new Point(100, 200),
                            new Point(255, 255)}, null, null, null
                    );
                    stickerFilter.addSubFilter(toneCurveSubFilter1);
                    break;
                case R.id.Filter2:
                    stickerFilterIndex = 2;
                    currentSticker.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    System.out.println("############^^^^^^^&&&&&&***&&" + stickerSnapshot);
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .7f, .0f, 1.0f));
                    break;
                case R.id.Filter20:
                    stickerFilterIndex = 20;
                    currentSticker.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new SaturationSubFilter(4.3f));
                    break;
                case R.id.Filter3:
                    stickerFilterIndex = 3;
                    currentSticker.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .2f, .2f, 0.0f));
                    break;
                case R.id.Filter4:
                    stickerFilterIndex = 4;
                    currentSticker.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ContrastSubFilter(1.2f));
                    break;
                case R.id.Filter5:
                    stickerFilterIndex = 5;
                    currentSticker.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new BrightnessSubFilter(30));
                    break;
                case R.id.Filter6:
                    stickerFilterIndex = 6;
                    currentSticker.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .4f, 1.0f));
                    break;
                case R.id.Filter7:
                    stickerFilterIndex = 7;
                    currentSticker.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .5f, .5f, 0.5f));
                    break;
                case R.id.Filter8:
                    stickerFilterIndex = 8;
                    currentSticker.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .1f, 1.0f, .8f));
                    break;
                case R.id.Filter9:
                    stickerFilterIndex = 9;
                    currentSticker.setVal(stickerFilterIndex);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .3f, .5f, .0f));
                    break;
                default:
                    processSticker = false;
                    break;
            }
            // The recipe runs on the fresh stickerSnapshot and its output becomes the sticker's
            // shown bitmap.
            if (processSticker) {
                filteredStickerBitmap = stickerFilter.processFilter(stickerSnapshot);
                currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
            }
            // topImage is shown with displayBitmap again so the photo keeps its own filter while
            // the sticker changes.
            topImage.setImageBitmap(displayBitmap);
        }
        else {
            // The bar may still hold a sticker's opacity; it is set back to the photo's first.
            opacitySeekBar.setProgress(topImage.getImageAlpha() - 30);
            // Filter1 shows the original image; unknown ids change nothing
            boolean processImage = true;
            switch (view.getId()) {
                case R.id.Filter1:
                    filterIndex = 1;
                    GetOrizinalImage();
                    // Filter1 shows originalBitmap itself.
                    displayBitmap = originalBitmap;
                    topImage.setImageBitmap(displayBitmap);
                    processImage = false;
                    break;
                case R.id.Filter10:
                    filterIndex = 10;
                    GetOrizinalImage();
                    imageFilter = new Filter();
                    imageFilter.addSubFilter(new ColorOverlaySubFilter(100, .8f, .0f, .5f));
                    break;
                case R.id.Filter11:
                    filterIndex = 11;
                    GetOrizinalImage();
                    imageFilter = new Filter();
                    imageFilter.addSubFilter(new ColorOverlaySubFilter(100, 1f, 0.5f, .0f));
                    break;
                case R.id.Filter12:
                    filterIndex = 12;
                    GetOrizinalImage();
                    imageFilter = new Filter();
                    imageFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .0f, 1.0f));
                    break;
                case R.id.Filter13:
                    filterIndex = 13;
                    GetOrizinalImage();
                    imageFilter = new Filter();
                    imageFilter.addSubFilter(new ColorOverlaySubFilter(100, 1f, .5f, .0f));
                    break;
                case R.id.Filter14:
                    filterIndex = 14;
                    GetOrizinalImage();
                    imageFilter = new Filter();
                    imageFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.3f, .0f, 0.8f));
                    break;
                case R.id.Filter15:
                    filterIndex = 15;
                    GetOrizinalImage();
                    imageFilter = new Filter();
                    imageFilter.addSubFilter(new VignetteSubFilter(getApplicationContext(), 200));
                    break;
                case R.id.Filter16:
                    filterIndex = 16;
                    GetOrizinalImage();
                    imageFilter = new Filter();
                    ToneCurveSubFilter toneCurveSubFilter = new ToneCurveSubFilter(
                            new Point[]{new Point(0, 0),
                            new Point(100, 159),
                            new Point(255, 255)}, null, null, null
                    );
                    imageFilter.addSubFilter(toneCurveSubFilter);
                    break;
                case R.id.Filter17:
                    filterIndex = 17;
                    GetOrizinalImage();
                    imageFilter = new Filter();
                    imageFilter.addSubFilter(new ColorOverlaySubFilter(100, .8f, .0f, 0.0f));
                    break;
                case R.id.Filter18:
                    filterIndex = 18;

                    GetOrizinalImage();
                    imageFilter = new Filter();
                    imageFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .6f, .0f));
                    break;
                case R.id.Filter19:
                    filterIndex = 19;
                    GetOrizinalImage();
                    imageFilter = new Filter();
                    ToneCurveSubFilter toneCurveSubFilter1 = new ToneCurveSubFilter(
                            new Point[]{new Point(0, 0),
                            new Point(100, 200),
                            new Point(255, 255)}, null, null, null
                    );
                    imageFilter.addSubFilter(toneCurveSubFilter1);
                    break;
                case R.id.Filter2:
                    filterIndex = 2;
                    GetOrizinalImage();
                    imageFilter = new Filter();
                    imageFilter.addSubFilter(new ColorOverlaySubFilter(100, .7f, .0f, 1.0f));
                    break;
                case R.id.Filter20:
                    filterIndex = 20;
                    GetOrizinalImage();
                    imageFilter = new Filter();
                    imageFilter.addSubFilter(new SaturationSubFilter(4.3f));
                    break;
                case R.id.Filter3:
                    filterIndex = 3;
                    GetOrizinalImage();
                    imageFilter = new Filter();
                    imageFilter.addSubFilter(new ColorOverlaySubFilter(100, .2f, .2f, 0.0f));
                    break;
                case R.id.Filter4:
                    filterIndex = 4;
                    GetOrizinalImage();
                    imageFilter = new Filter();
                    imageFilter.addSubFilter(new ContrastSubFilter(1.2f));
                    break;
                case R.id.Filter5:
                    filterIndex = 5;
                    GetOrizinalImage();
                    imageFilter = new Filter();
                    imageFilter.addSubFilter(new BrightnessSubFilter(30));
                    break;
                case R.id.Filter6:
                    filterIndex = 6;
                    GetOrizinalImage();
                    imageFilter = new Filter();
                    imageFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .4f, 1.0f));
                    break;
                case R.id.Filter7:
                    filterIndex = 7;
                    GetOrizinalImage();
                    imageFilter = new Filter();
                    imageFilter.addSubFilter(new ColorOverlaySubFilter(100, .5f, .5f, 0.5f));
                    break;
                case R.id.Filter8:
                    filterIndex = 8;
                    GetOrizinalImage();
                    imageFilter = new Filter();
                    imageFilter.addSubFilter(new ColorOverlaySubFilter(100, .1f, 1.0f, .8f));
                    break;
                case R.id.Filter9:
                    filterIndex = 9;
                    GetOrizinalImage();
                    imageFilter = new Filter();
                    imageFilter.addSubFilter(new ColorOverlaySubFilter(100, .3f, .5f, .0f));
                    break;
                default:
                    processImage = false;
                    break;
            }
            // The recipe runs on snapshotBitmap, a separate bitmap drawn from originalBitmap, and
            // its output becomes displayBitmap.
            if (processImage) {
                displayBitmap = imageFilter.processFilter(snapshotBitmap);
                topImage.setImageBitmap(displayBitmap);
            }
            // GetOrizinalImage set alpha to 255, so the bar's value is applied again: progress 100
            // gives alpha 130.
            mAlpha = opacitySeekBar.getProgress() + 30;
            topImage.setImageAlpha(mAlpha);
        }
        // The clicked filter button takes the highlight from the previous one; the cast requires
        // the clicked view to be an ImageButton.
        if (currentFilterView != null)
            currentFilterView.setBackgroundResource(0);
        currentFilterView = (ImageButton) view;
        currentFilterView.setBackgroundResource(R.drawable.transparent_bg);
    }

    /**
     * Receives the photo chosen in ChooseOption. Only result code 21 with data is handled; the
     * imagesel_Uri extra names a directory holding temp_img.png. The decoded photo becomes
     * originalBitmap and displayBitmap; in landscape_frame the frame for itemPosition is shown
     * over a hidden background and the strip is filled.
     */
    ActivityResultLauncher chooseOptionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == 21) {
                Intent intent = result.getData();
                if (intent != null) {
                    String imagePath = intent.getStringExtra("imagesel_Uri");
                    // imageUri keeps the directory path as parsed; the decode below uses the plain
                    // string.
                    imageUri = Uri.parse(imagePath);
                    Bitmap picked = null;
                    try {
                        // The extra holds a directory, not a file; the image is always the
                        // temp_img.png written inside it. If the file is missing or cannot be
                        // decoded, the screen is left as it was.
                        File f = new File(imagePath, "temp_img.png");
                        try (FileInputStream in = new FileInputStream(f)) {
                            picked = BitmapFactory.decodeStream(in);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (picked == null) {
                        return;
                    }
                    tempBitmap = picked;
                    System.out.println("##############@@@@@@@#####" + tempBitmap);
                    originalBitmap = tempBitmap;
                    switch (categoryName) {
                        case "landscape_frame":
                            System.out.println("DFgrtgrt"+categoryName+"_"+itemPosition);
                            // The frame drawable name joins category and position, e.g.
                            // landscape_frame and 4 give landscape_frame_4.
                            int frameResourceId = getResources().getIdentifier(categoryName + "_" + itemPosition, "drawable", getPackageName());

                            backgroundBitmap = BitmapFactory.decodeResource(getResources(), frameResourceId);
                            backgroundBitmap = resizeImageToNewSize(backgroundBitmap, screenWidth, screenHeight);
                            frameImage.setImageBitmap(backgroundBitmap);

                            bottomImage.setVisibility(View.INVISIBLE);
                            frameImage.setVisibility(View.VISIBLE);
                            backgroundsAdapter = new BackgroundsAdapter(LandscapeActivity.this, "landscape_bg_", 20);
                            backgroundsRecycler.setLayoutManager(new LinearLayoutManager(LandscapeActivity.this, RecyclerView.HORIZONTAL, false));
                            backgroundsRecycler.setAdapter(backgroundsAdapter);
                            adjustLayout.setVisibility(View.GONE);
                            break;

                        case "landscape_bg":
                            break;
                        case "landscape_adj":
                            break;
                    }
                    displayBitmap = tempBitmap;
                    topImage.setImageBitmap(displayBitmap);
                    // The first photo fixes mImageWidth and mImageHeight, attaches the touch
                    // listener to topImage and creates every gesture detector; later photos reuse
                    // them.
                    if (!imageLoaded) {
                        imageLoaded = true;
                        mImageWidth = tempBitmap.getWidth();
                        mImageHeight = tempBitmap.getHeight();
                        DisplayMetrics metrics = getResources().getDisplayMetrics();
                        final int screenWidth = metrics.widthPixels;
                        final int screenHeight = metrics.heightPixels;
                        // Start placement keeps the scaled center at mFocus. With scale 0.6 a
                        // 1000x800 photo gives mFocus (500, 400) and half size (300, 240), so the
                        // translation is (200, 160). In landscape_frame setMatrix has already set
                        // mScaleFactor to 1.5, so that value is used instead.
                        mFocusX = mImageWidth / 2f;
                        mFocusY = mImageHeight / 2f;
                        System.out.println(" X " +mFocusX+" Y "+mFocusY);
                        ImageView view = (ImageView) findViewById(R.id.top);
                        view.setOnTouchListener(LandscapeActivity.this);
                        float translateX = mImageWidth * mScaleFactor/2f;
                        float translateY = mImageHeight * mScaleFactor/2f;
                        mMatrix.postScale(mScaleFactor, mScaleFactor);
                        float xTransValue = mFocusX-translateX;
                        float yTransValue = mFocusY-translateY;
                        System.out.println(" newX "+xTransValue+" newY "+yTransValue);
                        // Center the image when its start position falls outside the screen
                        if(xTransValue < 0 || xTransValue > screenWidth)
                        {
                            // At scale 0.6 this branch is taken when the photo is more than five
                            // times the screen width, e.g. 6000 px on a 1080 px screen gives
                            // xTransValue 1200; focus and translation then both become the screen
                            // center.
                            xTransValue = screenWidth/2f;
                            yTransValue = screenHeight/2f;
                            mFocusX = xTransValue;
                            mFocusY = yTransValue;
                        }
                        mMatrix.postTranslate(xTransValue, yTransValue);
                        view.setImageMatrix(mMatrix);
                        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
                        mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
                        mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
                        scaleMatrix = new Matrix();
                        touchScaleDetector = new ScaleGestureDetector(LandscapeActivity.this, new BackgroundScaleListener());
                        // maxDimension takes the screen width here, the limit scaleImage uses.
                        maxDimension = screenWidth;
                    } else {
                        // A later photo is shown at scale 1.5, unrotated and centered on the
                        // screen, using the size stored from the first photo. For a stored 600x400
                        // on a 1080x2340 screen the half size is (450, 300) and the translation
                        // (90, 870).
                        mScaleFactor = 1.5f;
                        mRotationDegrees = 0.f;
                        mMatrix.reset();
                        mMatrix = new Matrix();
                        float translateX = mImageWidth * mScaleFactor / 2f;
                        float translateY = mImageHeight * mScaleFactor / 2f;
                        mMatrix.postScale(mScaleFactor, mScaleFactor);
                        mFocusX = screenWidth / 2f;
                        mFocusY = screenHeight / 2f;
                        float xTransValue = mFocusX - translateX;
                        float yTransValue = mFocusY - translateY;
                        mMatrix.postTranslate(xTransValue, yTransValue);
                        topImage.setImageMatrix(mMatrix);
                    }
                    // The new photo starts opaque; setProgress(225) also fires the opacity
                    // listener, which sets mAlpha to 225 + 30 = 255.
                    topImage.setImageAlpha(255);
                    opacitySeekBar.setProgress(225);
                }
            }
        }
    });
    /**
     * Receives a gallery pick for the background. The image must decode and exceed 10 px on both
     * sides; it is then fitted to the screen and accepted only if width is at least height,
     * becoming backgroundBitmap with the gallery button highlighted. On a 1080x2340 screen
     * 4000x3000 becomes 1080x810 and is accepted, while 3000x4000 becomes 1080x1440 and is
     * refused.
     */
    ActivityResultLauncher galleryLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK){
                Intent data = result.getData();
                if(data != null) {
                    Uri imageUri = data.getData();
                    if(imageUri != null) {
                        Bitmap picked = null;
                        // A stream that fails to open or decode leaves picked null and ends in the
                        // incompatible-image message.
                        try (InputStream imageStream = getContentResolver().openInputStream(imageUri)) {
                            picked = BitmapFactory.decodeStream(imageStream);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if(picked != null && picked.getWidth() > 10 && picked.getHeight() > 10) {
                            picked = resizeImageToNewSize(picked,screenWidth,screenHeight);
                            if (picked.getWidth() >= picked.getHeight()) {
                                backgroundBitmap = picked;
                                bottomImage.setImageBitmap(backgroundBitmap);
                                if (galleryTabButton != null)
                                    galleryTabButton.setBackgroundResource(0);
                                galleryTabButton = (ImageButton) findViewById(R.id.Gallery_ImageSe);
                                galleryTabButton.setBackgroundResource(R.drawable.transparent_bg);
                            } else
                                Toast.makeText(activityContext, "Width of image should be greater than height", Toast.LENGTH_SHORT).show();
                        }
                        else
                            Toast.makeText(activityContext, "InCompatible image", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    });
    /**
     * Receives the erase screen's result. Only result code 3 is handled; image_Uri names the
     * directory holding the edited temp_img.png. stickerActive decides whether the file goes back
     * to the sticker or replaces originalBitmap, and either way the filter number in use is
     * applied again so the erase keeps the current look.
     */
    ActivityResultLauncher eraseLauncher  = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == 3){
                Intent intent = result.getData();
                String imagePath = intent.getStringExtra("image_Uri");
                imageUri = Uri.parse(imagePath);
                System.out.println("##############&&&^^^%%%% is entered:" + imagePath);
                try {
                    File f = new File(imagePath, "temp_img.png");
                    // The same temp_img.png decodes into stickerBitmap or originalBitmap, chosen
                    // by stickerActive when the result arrives.
                    if (stickerActive) {
                        try (FileInputStream in = new FileInputStream(f)) { stickerBitmap = BitmapFactory.decodeStream(in); }
                    } else {
                        try (FileInputStream in = new FileInputStream(f)) { originalBitmap = BitmapFactory.decodeStream(in); }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (stickerActive) {
                    if (stickerBitmap != null && stickerBitmap.getWidth() > 10 && stickerBitmap.getHeight() > 10) {
                        // The bar is later set to the sticker's opacity minus 30, the same scale
                        // onEdit uses.
                        int alpha = currentSticker.getOpacity();
                        alpha = alpha - 30;
                        // The erased bitmap becomes the sticker's image, and
                        // GetOrizinalImage_Sticker then copies it into stickerSnapshot for
                        // filtering.
                        currentSticker.setEraseImageBitmap(stickerBitmap);
                        stickerFilterIndex = currentSticker.getVal();
                        GetOrizinalImage_Sticker();
                        // Re-apply the sticker's current filter to the erased bitmap
                        switch (stickerFilterIndex) {

                            case 2:
                                System.out.println("############^^^^^^^&&&&&&***&&" + stickerSnapshot);
                                stickerFilter = new Filter();
                                stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .7f, .0f, 1.0f));
                                break;
                            case 3:
                                stickerFilter = new Filter();
                                stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .2f, .2f, 0.0f));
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
                                stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .4f, 1.0f));
                                break;
                            case 7:
                                stickerFilter = new Filter();
                                stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .5f, .5f, 0.5f));
                                break;
                            case 8:
                                stickerFilter = new Filter();
                                stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .1f, 1.0f, .8f));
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
                                stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, 1f, 0.5f, .0f));
                                break;
                            case 12:
                                stickerFilter = new Filter();
                                stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .0f, 1.0f));
                                break;
                            case 13:
                                stickerFilter = new Filter();
                                stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, 1f, .5f, .0f));
                                break;
                            case 14:
                                stickerFilter = new Filter();
                                stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.3f, .0f, 0.8f));
                                break;
                            case 15:
                                stickerFilter = new Filter();
                                stickerFilter.addSubFilter(new VignetteSubFilter(getApplicationContext(), 200));
                                break;
                            case 16:
                                stickerFilter = new Filter();
                                ToneCurveSubFilter toneCurveSubFilter = new ToneCurveSubFilter(
                                        new Point[]{new Point(0, 0),
                                        new Point(100, 159),
                                        new Point(255, 255)}, null, null, null
                                );
                                stickerFilter.addSubFilter(toneCurveSubFilter);
                                break;
                            case 17:
                                stickerFilter = new Filter();
                                stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .8f, .0f, 0.0f));
                                break;
                            case 18:
                                stickerFilter = new Filter();
                                stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .6f, .0f));
                                break;
                            case 19:
                                stickerFilter = new Filter();
                                ToneCurveSubFilter toneCurveSubFilter1 = new ToneCurveSubFilter(
                                        new Point[]{new Point(0, 0),
                                        new Point(100, 200),
                                        new Point(255, 255)}, null, null, null
                                );
                                stickerFilter.addSubFilter(toneCurveSubFilter1);
                                break;
                            case 20:
                                stickerFilter = new Filter();
                                stickerFilter.addSubFilter(new SaturationSubFilter(4.3f));
                                break;
                            default:
                                // Numbers without a recipe, including 1, show the erased copy
                                // unfiltered and restore the bar.
                                currentSticker.setStickerFilterBitmap(stickerSnapshot);
                                opacitySeekBar.setProgress(alpha);
                                return;

                        }
                        filteredStickerBitmap = stickerFilter.processFilter(stickerSnapshot);
                        currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                        opacitySeekBar.setProgress(alpha);
                    } else {
                        Toast.makeText(LandscapeActivity.this, "InCompatible image", Toast.LENGTH_SHORT).show();
                    }
                }
                    else {
                    // An erased main image is first fitted to the screen, becomes the new
                    // unfiltered source, and then gets filterIndex applied again, at the photo's
                    // own opacity even if the bar and mAlpha still hold a sticker's.
                    opacitySeekBar.setProgress(topImage.getImageAlpha() - 30);
                    // The erased photo is fitted to the screen before it replaces originalBitmap,
                    // so later filters and flips act on the erased version.
                    if (originalBitmap != null && originalBitmap.getWidth() > 10 && originalBitmap.getHeight() > 10) {
                        originalBitmap = resizeImageToNewSize(originalBitmap, screenWidth, screenHeight);
                        topImage.setImageBitmap(originalBitmap);
                        displayBitmap = originalBitmap;
                        // Re-apply the current image filter to the erased bitmap
                        switch (filterIndex) {
                            // Number 1 shows originalBitmap unfiltered at mAlpha and returns
                            // without running a recipe.
                            case 1:
                                GetOrizinalImage();
                                displayBitmap = originalBitmap;
                                topImage.setImageBitmap(displayBitmap);
                                topImage.setImageAlpha(mAlpha);
                                return;
                            case 10:
                                GetOrizinalImage();
                                imageFilter = new Filter();
                                imageFilter.addSubFilter(new ColorOverlaySubFilter(100, .8f, .0f, .5f));
                                break;
                            case 11:
                                GetOrizinalImage();
                                imageFilter = new Filter();
                                imageFilter.addSubFilter(new ColorOverlaySubFilter(100, 1f, 0.5f, .0f));
                                break;
                            case 12:
                                GetOrizinalImage();
                                imageFilter = new Filter();
                                imageFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .0f, 1.0f));
                                break;
                            case 13:
                                GetOrizinalImage();
                                imageFilter = new Filter();
                                imageFilter.addSubFilter(new ColorOverlaySubFilter(100, 1f, .5f, .0f));
                                break;
                            case 14:
                                filterIndex = 14;
                                GetOrizinalImage();
                                imageFilter = new Filter();
                                imageFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.3f, .0f, 0.8f));
                                break;
                            case 15:
                                GetOrizinalImage();
                                imageFilter = new Filter();
                                imageFilter.addSubFilter(new VignetteSubFilter(getApplicationContext(), 200));
                                break;
                            case 16:
                                GetOrizinalImage();
                                imageFilter = new Filter();
                                ToneCurveSubFilter toneCurveSubFilter = new ToneCurveSubFilter(
                                        new Point[]{new Point(0, 0),
                                        new Point(100, 159),
                                        new Point(255, 255)}, null, null, null
                                );
                                imageFilter.addSubFilter(toneCurveSubFilter);
                                break;
                            case 17:
                                GetOrizinalImage();
                                imageFilter = new Filter();
                                imageFilter.addSubFilter(new ColorOverlaySubFilter(100, .8f, .0f, 0.0f));
                                break;
                            case 18:
                                GetOrizinalImage();
                                imageFilter = new Filter();
                                imageFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .6f, .0f));
                                break;
                            case 19:
                                GetOrizinalImage();
                                imageFilter = new Filter();
                                ToneCurveSubFilter toneCurveSubFilter1 = new ToneCurveSubFilter(
                                        new Point[]{new Point(0, 0),
                                        new Point(100, 200),
                                        new Point(255, 255)}, null, null, null
                                );
                                imageFilter.addSubFilter(toneCurveSubFilter1);
                                break;
                            case 2:
                                GetOrizinalImage();
                                imageFilter = new Filter();
                                imageFilter.addSubFilter(new ColorOverlaySubFilter(100, .7f, .0f, 1.0f));
                                break;
                            case 20:
                                GetOrizinalImage();
                                imageFilter = new Filter();
                                imageFilter.addSubFilter(new SaturationSubFilter(4.3f));
                                break;
                            case 3:
                                GetOrizinalImage();
                                imageFilter = new Filter();
                                imageFilter.addSubFilter(new ColorOverlaySubFilter(100, .2f, .2f, 0.0f));
                                break;
                            case 4:
                                GetOrizinalImage();
                                imageFilter = new Filter();
                                imageFilter.addSubFilter(new ContrastSubFilter(1.2f));
                                break;
                            case 5:
                                GetOrizinalImage();
                                imageFilter = new Filter();
                                imageFilter.addSubFilter(new BrightnessSubFilter(30));
                                break;
                            case 6:
                                GetOrizinalImage();
                                imageFilter = new Filter();
                                imageFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .4f, 1.0f));
                                break;
                            case 7:
                                GetOrizinalImage();
                                imageFilter = new Filter();
                                imageFilter.addSubFilter(new ColorOverlaySubFilter(100, .5f, .5f, 0.5f));
                                break;
                            case 8:
                                GetOrizinalImage();
                                imageFilter = new Filter();
                                imageFilter.addSubFilter(new ColorOverlaySubFilter(100, .1f, 1.0f, .8f));
                                break;
                            case 9:
                                GetOrizinalImage();
                                imageFilter = new Filter();
                                imageFilter.addSubFilter(new ColorOverlaySubFilter(100, .3f, .5f, .0f));
                                break;
                            default:
                                topImage.setImageAlpha(mAlpha);
                                return;
                        }
                        // As in applyFilter, the recipe runs on snapshotBitmap and the bar's alpha
                        // is applied after GetOrizinalImage reset it.
                        displayBitmap = imageFilter.processFilter(snapshotBitmap);
                        topImage.setImageBitmap(displayBitmap);
                        topImage.setImageAlpha(mAlpha);
                    }
                    else {
                        Toast.makeText(activityContext, "InCompatible image", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    });

    /**
     * Starts an ACTION_PICK for any image type with the public Pictures directory as data;
     * galleryLauncher handles the result. ConstantValues.mIntersterialAd_showing is set to true
     * before leaving.
     */
    public void openGallery(View view) {
        ConstantValues.mIntersterialAd_showing=true;
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        String picturesDirectoryPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getPath();
        Uri data = Uri.parse(picturesDirectoryPath);
        pickIntent.setDataAndType(data, "image/*");
        galleryLauncher.launch(pickIntent);
    }

    /**
     * Each return to the front sets the ConstantValues flag and the shared category name again.
     */
    @Override
    protected  void onResume() {
        ConstantValues.mIntersterialAd_showing=true;
        My_Application.cat_val_name = "landscapebg";
        super.onResume();

    }

    @Override
    protected void onStop () {
        super.onStop();

    }
    @Override
    public void onClick(View view)
    {
        galleryButton.setBackgroundResource(R.drawable.transparent_bg);
    }

    /**
     * Result path for two request codes. Request_Code with result 3 reads temp_img.png from the
     * image_Uri directory into originalBitmap, fits it to the screen and shows it unfiltered;
     * IMAGE_GALLERY_REQUEST with RESULT_OK decodes the picked image into originalBitmap and shows
     * it as the background.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Request_Code) {
            if (resultCode != 3) {
                return;
            }
            String imagePath = data.getStringExtra("image_Uri");
            imageUri = Uri.parse(imagePath);
            try {
                File f = new File(imagePath, "temp_img.png");
                try (FileInputStream in = new FileInputStream(f)) { originalBitmap = BitmapFactory.decodeStream(in); }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A failed decode, or 10 px or less on either side, is refused with a message.
            if (originalBitmap != null && originalBitmap.getWidth() > 10 && originalBitmap.getHeight() > 10) {
                originalBitmap = resizeImageToNewSize(originalBitmap, screenWidth, screenHeight);
                topImage.setImageBitmap(originalBitmap);
                displayBitmap = originalBitmap;
            } else {
                Toast.makeText(activityContext, "InCompatible image", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == IMAGE_GALLERY_REQUEST && resultCode == RESULT_OK) {
            Uri pickedUri = data.getData();
            try (InputStream imageStream = getContentResolver().openInputStream(pickedUri)) {
                originalBitmap = BitmapFactory.decodeStream(imageStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Unlike the galleryLauncher path, the image is shown as decoded, without fitting, and
            // backgroundBitmap is left unchanged.
            if (originalBitmap != null && originalBitmap.getWidth() > 10 && originalBitmap.getHeight() > 10) {
                if (originalBitmap.getWidth() >= originalBitmap.getHeight()) {
                    bottomImage.setImageBitmap(originalBitmap);
                    galleryButton.setBackgroundResource(0);
                    galleryButton = (ImageButton) findViewById(R.id.Gallery_ImageSe);
                    galleryButton.setBackgroundResource(R.drawable.transparent_bg);
                } else {
                    Toast.makeText(activityContext, "Width of image should be greater than height", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activityContext, "InCompatible image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true only when the top activity of the first running task belongs to another
     * package; an empty list or any exception gives false. Callers skip launching a screen when it
     * returns true.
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
        }catch (Exception e){}

        return false;
    }

    /**
     * Scales keeping the aspect ratio: a portrait bitmap is fitted to height, any other to width.
     * 600x800 with height 1200 gives ratio 1.5 and 900x1200; 800x600 with width 1080 gives 1.35
     * and 1080x810.
     */
    public static Bitmap scaleToFitWidth(Bitmap b, int width, int height) {
        float widthRatio = 1.0f;
        float heightRatio = 1.0f;
        int newWidth = 0;
        int newHeight = 0;
        if(b.getHeight() > (float) b.getWidth()){
            heightRatio = (float) height / b.getHeight();
            newWidth = (int) (b.getWidth() * heightRatio);
            newHeight = height;
        }
        else {
            widthRatio = (float) width / b.getWidth();
            newHeight = (int) (b.getHeight() * widthRatio);
            newWidth = width;
        }
        return Bitmap.createScaledBitmap(b,newWidth,newHeight,true);
    }

    /**
     * Decodes photoUri upright and near maxDimension, then passes it through a quality-100 PNG or
     * JPEG encoding chosen by its content type. A first pass reads only the bounds; width and
     * height swap for 90 and 270 degree photos so the size test uses upright dimensions.
     */
    private Bitmap scaleImage(LandscapeActivity context, Uri photoUri) throws IOException {
        InputStream is = context.getContentResolver().openInputStream(photoUri);
        BitmapFactory.Options dbo = new BitmapFactory.Options();
        dbo.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, dbo);
        is.close();

        int rotatedWidth, rotatedHeight;
        int orientation = getOrientation(context, photoUri);

        if (orientation == 90 || orientation == 270) {
            rotatedWidth = dbo.outHeight;
            rotatedHeight = dbo.outWidth;
        } else {
            rotatedWidth = dbo.outWidth;
            rotatedHeight = dbo.outHeight;
        }

        Bitmap srcBitmap;
        is = context.getContentResolver().openInputStream(photoUri);
        // The larger ratio is truncated to int for inSampleSize: 4000x3000 with maxDimension 1080
        // gives ratios 3.70 and 2.78, so the decoder is asked for a sample size of 3.
        if (rotatedWidth > maxDimension || rotatedHeight > maxDimension) {
            float widthRatio = (float) rotatedWidth / maxDimension;
            float heightRatio = (float) rotatedHeight / maxDimension;
            float maxRatio = Math.max(widthRatio, heightRatio);

            // Create the bitmap from file
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = (int) maxRatio;
            srcBitmap = BitmapFactory.decodeStream(is, null, options);
        } else {
            srcBitmap = BitmapFactory.decodeStream(is);
        }
        is.close();

		/*
         * if the orientation is not 0 (or -1, which means we don't know), we
		 * have to do a rotation.
		 */
        if (orientation > 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
        }
        // For a type other than image/png, image/jpg or image/jpeg nothing is written, the byte
        // array stays empty and decodeByteArray returns null.
        String type = context.getContentResolver().getType(photoUri);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (type.equals("image/png")) {
            srcBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } else if (type.equals("image/jpg") || type.equals("image/jpeg")) {
            srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        }
        byte[] byteArray = stream.toByteArray();
        stream.close();
        srcBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        return srcBitmap;
    }

    /**
     * Recycles every bitmap field that is set, requests collection and clears the cache directory
     * before the framework teardown.
     */
    @Override
    protected  void onDestroy() {
        if(originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if(stickerBitmap != null) {
            stickerBitmap.recycle();
            stickerBitmap = null;
        }
        if(tempBitmap != null) {
            tempBitmap.recycle();
            tempBitmap = null;
        }
        if(displayBitmap != null) {
            displayBitmap.recycle();
            displayBitmap = null;
        }
        if(snapshotBitmap != null) {
            snapshotBitmap.recycle();
            snapshotBitmap = null;
        }
        if(backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        if(stickerSnapshot != null) {
            stickerSnapshot.recycle();
            stickerSnapshot = null;
        }
        if(blurredBitmap != null) {
            blurredBitmap.recycle();
            blurredBitmap = null;
        }
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(this);
        freeMemory();
        super.onDestroy();
    }

    /**
     * Back only toggles the exit prompt and leaves sticker editing; the activity closes through
     * the prompt's yes button.
     */
    @Override
    public void onBackPressed() {

        if (exitLayout.getVisibility() == View.VISIBLE)
            exitLayout.setVisibility(View.INVISIBLE);
        else
            exitLayout.setVisibility(View.VISIBLE);
        if (currentSticker != null)
            currentSticker.setInEdit(false);
        stickerActive = false;
    }

    /**
     * Click handler for the erase tool. With a sticker selected its bitmap is taken; otherwise a
     * photo must be shown and originalBitmap is used. After 1.5 s the bitmap is written to
     * temp_img.png and its directory sent to EraseImage through eraseLauncher; when another app is
     * on top, the launch is skipped and topImage is restored to displayBitmap at mAlpha.
     */
    public void eraseImage(View view) {
        CustomProgressbar_loading.showProgressBar(this, false);
        changeColor();
        if(stickerActive) {
            stickerBitmap = currentSticker.getBitmap();
        }
        else if(topImage.getDrawable() == null)
        {
            Toast.makeText(this,"Please add the image to erase",Toast.LENGTH_SHORT).show();
            CustomProgressbar_loading.hideProgressBar();
            return;
        }
        eraseText.setTextColor(getResources().getColor(R.color.sel_color));
        eraseButton.setColorFilter(getResources().getColor(R.color.sel_color));
        opacitySeekBar.setVisibility(View.INVISIBLE);
        scrollviewLayout.setVisibility(View.INVISIBLE);
        effectsLayout.setVisibility(View.INVISIBLE);
        blurSeekBar.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Which bitmap is written depends on stickerActive when the delayed task runs.
                if (stickerActive)
                    tempImagePath = saveToInternalStorage(stickerBitmap);
                else
                    tempImagePath = saveToInternalStorage(originalBitmap);
                if(!isApplicationSentToBackground(getApplicationContext())) {
                    Intent intent = new Intent(LandscapeActivity.this, EraseImage.class);
                    intent.putExtra("image_Uri", tempImagePath);
                    eraseLauncher.launch(intent);
                }
                else{
                    topImage.setImageBitmap(displayBitmap);
                    topImage.setImageAlpha(mAlpha);
                }
                eraseText.setTextColor(getResources().getColor(R.color.unsel_color));
                eraseButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                CustomProgressbar_loading.hideProgressBar();
            }
        }, 1500);
    }

    /**
     * Captures rootRelative, with background, photo and stickers, by drawing the view onto a new
     * ARGB_8888 bitmap of its laid-out size; the drawing-cache copy only supplies the width and
     * height.
     */
    public Bitmap getScreenShot() {
        View v1 = findViewById(R.id.rootRelative);
        v1.setDrawingCacheEnabled(true);
        Bitmap bm = Bitmap.createBitmap(v1.getDrawingCache());
        v1.setDrawingCacheEnabled(false);
        Bitmap bmp = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        v1.draw(canvas);
        return bmp;
    }

    /**
     * Same capture as getScreenShot, limited to the topImage view.
     */
    public Bitmap getScreenShot1() {
        View v1 = findViewById(R.id.top);
        v1.setDrawingCacheEnabled(true);
        Bitmap bm = Bitmap.createBitmap(v1.getDrawingCache());
        v1.setDrawingCacheEnabled(false);
        Bitmap bmp = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        v1.draw(canvas);
        return bmp;
    }

    /**
     * Shared opacity bar: progress plus 30 becomes mAlpha and goes to currentSticker when a
     * sticker is selected, otherwise to topImage. The offset keeps alpha at 30 or more, e.g.
     * progress 0 gives 30. Code that moves the bar with setProgress runs this listener too.
     */
    SeekBar.OnSeekBarChangeListener opacityListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            int progress = opacitySeekBar.getProgress();
            if (stickerActive) {
                mAlpha = progress + 30;
                currentSticker.setOpacity(mAlpha);
            } else {
                mAlpha = progress + 30;
                topImage.setImageAlpha(mAlpha);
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
         * Writes to one fixed file under SunsetPhotoEditor/Temp on external storage and registers
         * it with MediaStore. For a null or recycled bitmap nothing is written, and the URI of the
         * previous save, or null, is returned. A failed write registers nothing and returns null.
         */
        public Uri saveBitmap(Bitmap bitmap) {

            if (bitmap != null && !bitmap.isRecycled()) {
                File parentFolder = new File(Environment.getExternalStorageDirectory() +
                        File.separator + "SunsetPhotoEditor" + File.separator + "Temp");

                if (!parentFolder.exists()) {
                    parentFolder.mkdirs();
                }

                // The formatted name is always Temp_100.png, so each call overwrites the same
                // file.
                String fileName = "Temp";
                String pngName = String.format("%s_%d.png",
                        fileName,
                        100);

                File file = new File(parentFolder, pngName);

                // An existing file is deleted and created empty before the stream opens it.
                if (file.exists()) {
                    if (file.delete()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                FileOutputStream out = null;

                try {
                    out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                } catch (Exception e) {
                    return null;
                }

                // Registers the written file in MediaStore with its title, PNG type and absolute
                // path.
                ContentValues image = new ContentValues(3);
                image.put(MediaStore.Images.ImageColumns.TITLE, fileName);
                image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                image.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());

                // A file URI for the written path, set only after the write succeeds.
                savedUri = Uri.fromFile(file.getAbsoluteFile());
                System.out.println("##############"+savedUri);
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
            }
            return savedUri;
        }

        /**
         * URI from the last successful saveBitmap; it stays set across calls.
         */
        Uri savedUri = null;

    /**
     * Captures the composite and hands it on. The progress display stays up until the delayed task
     * has written the capture to temp_img.png and started StickerAndTextViewActivity with the
     * directory path under imageToShare-uri; the launch is skipped while another app is on top,
     * and the share highlight is reset either way.
     */
    public void saveImage(View view)
    {
        CustomProgressbar_loading.showProgressBar(this, false);
        if(topImage.getDrawable() ==null)
        {
            Toast.makeText(activityContext,"Please add the image to save",Toast.LENGTH_SHORT).show();
            CustomProgressbar_loading.hideProgressBar();
            shareButton.setColorFilter(getResources().getColor(R.color.unsel_color));
            saveText.setTextColor(getResources().getColor(R.color.unsel_color));
            return;
        }

        // The capture runs one second after the click.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap combinedImageBitmap = getScreenShot();
                String combinedImageUri = saveToInternalStorage(combinedImageBitmap);
                if (!isApplicationSentToBackground(LandscapeActivity.this)) {
                    Intent intent = new Intent(LandscapeActivity.this, StickerAndTextViewActivity.class);
                    intent.putExtra("imageToShare-uri", combinedImageUri);
                    startActivity(intent);
                }
                CustomProgressbar_loading.hideProgressBar();
                shareButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                saveText.setTextColor(getResources().getColor(R.color.unsel_color));
            }
        }, 1000);

    }

    /**
     * Handles touches on topImage. Any touch ends sticker editing, clears the filter highlight and
     * shows the photo's opacity on the bar; the three detectors then update scale, rotation and
     * focus, and the matrix is rebuilt from those fields alone.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (currentSticker != null)
            currentSticker.setInEdit(false);
        stickerActive = false;
        if(currentFilterView != null)
            currentFilterView.setBackgroundResource(0);
        opacitySeekBar.setProgress(topImage.getImageAlpha() - 30);
        stickerActive = false;
        mScaleDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);

        float focusX = mImageWidth * mScaleFactor / 2f;
        float focusY = mImageHeight * mScaleFactor / 2f;


        // Order matters: scale first, then rotate about the scaled center, then move that center
        // to mFocus. For a 1000x800 photo at scale 1.5 the center is (750, 600); with mFocus (540,
        // 1170) the translation is (-210, 570).
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postRotate(mRotationDegrees, focusX, focusY);
        mMatrix.postTranslate(mFocusX - focusX, mFocusY - focusY);
        ((ImageView) v).setImageMatrix(mMatrix);
        ((ImageView) v).setAlpha(mAlpha);
        // Consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Each pinch step multiplies the factor, so 1.5 followed by a step of 1.1 gives 1.65.
            mScaleFactor *= detector.getScaleFactor();
            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));

            return true;
        }
    }

    /**
     * Subtracts each rotation step from mRotationDegrees, which onTouch applies about the scaled
     * center.
     */
    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    /**
     * Pinches that reach the activity scale bottomImage. Only the current step's factor, clamped
     * to 0.1..0.5, is set on scaleMatrix, so steps do not accumulate: a step of 1.02 and a step of
     * 0.95 both give 0.5.
     */
    public class BackgroundScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            float scaleFactor = detector.getScaleFactor();
            scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 0.5f));
            scaleMatrix.setScale(scaleFactor, scaleFactor);
            bottomImage.setImageMatrix(scaleMatrix);
            return true;
        }
    }

    /**
     * Adds each drag step to mFocus and clamps it to the screen rectangle, so the photo's center
     * stays on screen: on a 1080 px wide screen a focus of (1070, 500) dragged by (30, 0) stops at
     * (1080, 500).
     */
    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;
            if(mFocusX <= 0f)
                mFocusX = 0f;
            if(mFocusY <= 0f)
                mFocusY = 0f;
            if(mFocusX > screenWidth)
                mFocusX = screenWidth;
            if(mFocusY > screenHeight)
                mFocusY = screenHeight;
            return true;
        }
    }

    /**
     * Touches no view consumed go to the background pinch detector, which exists only after the
     * first photo loads; every event is reported as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(touchScaleDetector!=null) {
            touchScaleDetector.onTouchEvent(event);
        }
            return true;

    }

    /**
     * Fits the bitmap inside screenWidth by screenHeight keeping its aspect ratio by taking the
     * smaller ratio, so it may enlarge as well as shrink, and truncates the sizes to int.
     * 4000x3000 into 1080x2340 gives ratios 0.27 and 0.78, so 0.27 wins and the result is
     * 1080x810.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmap, int screenWidth, int screenHeight) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = screenWidth;
        float scaleHeight = screenHeight;

        // A bitmap already at screen size skips the ratios and is copied at the screen size.
        if (height != screenHeight || width != screenWidth) {

            scaleWidth = ((float) screenWidth) / width;
            scaleHeight = ((float) screenHeight) / height;

            float scale = (scaleWidth < scaleHeight) ? scaleWidth : scaleHeight;
            scaleWidth = width * scale;
            scaleHeight = height * scale;

        }

        return Bitmap.createScaledBitmap(bitmap, (int) scaleWidth, (int) scaleHeight, true);
    }

    /**
     * Places the photo transform from itemPosition at scale 1.5 and no rotation: the first listed
     * positions put the photo center at three quarters of the screen width, the second list at one
     * quarter, both 150 px below mid-height, and any other at the screen center. On a 1080x2340
     * screen position 1 gives focus (810, 1320) and position 2 gives (270, 1320). While
     * mImageWidth and mImageHeight are 0 the translation equals the focus.
     */
    public void setMatrix(){
        mScaleFactor = 1.5f;
        mRotationDegrees = 0.f;
        mMatrix.reset();
        mMatrix = new Matrix();
        float translateX = mImageWidth * mScaleFactor / 2f;
        float translateY = mImageHeight * mScaleFactor / 2f;
        mMatrix.postScale(mScaleFactor, mScaleFactor);
                switch (itemPosition) {
                    case 1:
                    case 5:
                    case 6:
                    case 10:
                    case 12:
                    case 15:
                    case 17:
                    case 19:
                    case 21:
                    case 26:
                        mFocusX = (screenWidth / 4f) * 3f;
                        mFocusY = (screenHeight / 2f) + 150f;
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 7:
                    case 8:
                    case 9:
                    case 11:
                    case 14:
                    case 16:
                    case 18:
                    case 20:
                    case 22:
                    case 23:
                    case 27:
                    case 28:
                        mFocusX = (screenWidth / 4f);
                        mFocusY = (screenHeight / 2f) + 150f;
                        break;
                    default:
                        mFocusX = screenWidth / 2f;
                        mFocusY = screenHeight / 2f;
                        break;
                }
        float xTransValue = mFocusX - translateX;
        float yTransValue = mFocusY - translateY;
        mMatrix.postTranslate(xTransValue, yTransValue);
        topImage.setImageMatrix(mMatrix);
    }

}
