/*
 * Lets the user place picture stickers and formatted text stickers on a picture, then saves the
 * result as a PNG and opens a share screen. onCreate decodes temp_img.png from the directory named
 * in the intent, fits it to the screen and sizes the canvas layout to match; init and initVal then
 * wire the font previews and every toolbar listener. The static textView and the field
 * mCurrentView hold the text sticker and picture sticker being edited, and most toolbar actions
 * first clear their controls and the panel highlights. Saving draws the canvas on the UI thread,
 * writes it on a worker thread and reports back on the UI thread, while banner, native and
 * rewarded ads load alongside.
 */
package com.dalladex.waterfallphotoblend;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.markushi.ui.CircleButton;

import com.dalladex.waterfallphotoblend.Ads.AdmobConsent;
import com.dalladex.waterfallphotoblend.Ads.PopulateUnifiedNativeAdView;
import com.dalladex.waterfallphotoblend.Ads.RewardVideoAd;
import com.dalladex.waterfallphotoblend.Stickercat.StickerTextView;
import com.dalladex.waterfallphotoblend.Stickercat.StickerView;
import com.dalladex.waterfallphotoblend.Stickercat.StickerView1;
import com.dalladex.waterfallphotoblend.openadclasses.ConstantValues;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

public class StickerAndTextViewActivity extends AppCompatActivity {
    ImageButton stickerButton, saveButton, removeWatermarkButton, addTextButton, alignmentButton, changeColorButton, fontButton, shadowButton, textSizeButton;

    TextView stickerLabel, addTextLabel, saveLabel, alignmentLabel, colorLabel, fontLabel, textSizeLabel, shadowLabel;
    TextView appNameText;
    RelativeLayout exitLayout;
    RelativeLayout rootView,modifyTextLayout,textSizeSeekBarLayout,shadowSeekBarLayout;
    Dialog rewardDialog;
    RecyclerView stickerRecycler;
    StickerImageAdapter stickerAdapter;
    File shareFile;
    HorizontalScrollView shadowColorScroll;
    HorizontalScrollView fontScroll;
    HorizontalScrollView colorScroll;
    LinearLayout alignmentLayout;
    RelativeLayout removeWatermarkLayout, lottieAdLayout;
    AdView bannerAdView;

    /**
     * Written by saveBitmap on the worker thread and read afterwards inside saveImage's UI-thread
     * callback. From Android Q on it holds the content URI of the new media store row; before Q it
     * holds a file URI for the PNG in the external folder.
     */
    Uri savedImageUri = null;
    /**
     * The canvas capture taken on the UI thread just before the save thread starts, so the worker
     * never touches views. onDestroy recycles it.
     */
    Bitmap screenShot;
    /**
     * shadowWidth is the last value from the shadow seek bar. applyShadowColor reuses it, so
     * picking a new shadow colour keeps the chosen width, and addTextSticker resets it from the
     * new sticker. shadowColor is read back from the sticker before each width change.
     */
    int shadowWidth = 0,shadowColor;


    SeekBar shadowSeekBar, textSizeSeekBar;
    CircleButton selectedShadowButton;
    CircleButton selectedColorButton;
    ImageButton rightAlignButton, leftAlignButton,boldButton, centerAlignButton,underlineButton ;
    boolean isReady = false;
    Bitmap currentBitmap;
    ImageView bottomImage;
    String pendingText = "";
    private RewardedAd mRewardedAd;
    /**
     * The text sticker that every format control acts on. addTextSticker and a sticker's onEdit
     * replace it, and it stays null until the first text is added, which is why most format paths
     * check it before use. Being static, it outlives this activity instance.
     */
    public static StickerTextView textView;
    Typeface currentTypeface;
    /**
     * The picture sticker currently in edit mode. setCurrentEdit and the sticker's onEdit switch
     * the old one out of edit mode before storing the new one, so only one picture sticker shows
     * its edit state at a time.
     */
    private StickerView1 mCurrentView;
    DialogView_Window textDialog;
    /**
     * Static reference to the same rootRelative1 layout that rootView holds. Picture stickers are
     * added and removed through this reference, text stickers through rootView, and getScreenShot
     * draws the same view.
     */
    public static RelativeLayout rootLayout;
    /**
     * Text stickers in creation order. onTop moves an entry to the end; the order of the views on
     * the canvas is handled separately by rootView.
     */
    private ArrayList<View> textStickerViews;
    /**
     * The font button that currently carries the highlight background. applyFonts sets it, and
     * changeTextColor clears its background whenever the tool panels are reset.
     */
    Button selectedFontButton;
    /**
     * Drives the bold toggle in apply_format. It is kept in step with boldState, and
     * AlignmentsSetOriginal reloads it from whichever text sticker becomes current.
     */
    boolean boldEnabled=false;
    boolean adFlag=false;
    CircleButton colorPickButton;

    final Context context = this;
    /**
     * Picture stickers now on the canvas, in stacking order with the top one last. Its size is the
     * count checked against the limit of ten in the sticker grid, and onDeleteClick removes
     * entries so the limit frees up again.
     */
    ArrayList stickerViews;
    ArrayList viewList;
    private Uri selectedImageUri = null;

    /**
     * Moves edit mode to the given picture sticker: the previous one, if any, leaves edit mode
     * first. The argument must not be null because it is used unconditionally.
     */
    private void setCurrentEdit(StickerView1 view) {
        if(mCurrentView != null){mCurrentView.setInEdit(false);}
        mCurrentView = view;
        mCurrentView.setInEdit(true);
    }

    /**
     * Called once from initVal to fill the exit dialog's ad slot.
     */
    private void showNativeAd_exit()
    {

        AdmobNativeAddLoad2();
    }

    /**
     * When the app-wide preloaded native ad exists, inflates the ad layout, binds the ad to it
     * through PopulateUnifiedNativeAdView and puts it into the exit dialog placeholder. Without a
     * preloaded ad it constructs AdmobNativeAdClass with this activity and leaves the placeholder
     * as it is. Any exception during inflate or bind is swallowed, so the screen still opens
     * without the ad.
     */
    public void AdmobNativeAddLoad2() {
        System.out.println("!!!!!!!!!!! ------------------------ ");
        if (MyApplicationClass.nativeAppInstallAd2 != null) {

            System.out.println("!!!!!!!!!!! MyApplicationClass.builder!=null " + MyApplicationClass.builder2);



            System.out.println("!!!!!!!!!!! nativeAppInstallAd " + MyApplicationClass.nativeAppInstallAd2);
            try
            {
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder2);
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);
                if (!(frameLayout == null || adView == null)) {
                    new PopulateUnifiedNativeAdView(MyApplicationClass.nativeAppInstallAd2, adView);
                    // Clearing the placeholder first means a repeated call replaces the ad instead
                    // of stacking a second one beside it.
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
            } catch (Exception e) {
            }
        } else {
            System.out.println("!!!!!!!!!!! Admob Ad NOT  loded in imageselection ");

            new AdmobNativeAdClass(this);
        }

    }

    /**
     * Syncs the text toolbar with the current text sticker after it is added, edited or deleted.
     * The alignment code stored on the sticker selects one icon: 1 left, 2 centre, 3 right; 0 or
     * any other value leaves all three in the unselected colour set by the first three lines. The
     * underline icon shows selected when getUnderlineFind returns 0, and the bold icon follows
     * isBold.
     */
    public void AlignmentsSetOriginal() {
        rightAlignButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        centerAlignButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        leftAlignButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        int value = StickerAndTextViewActivity.textView.getAllignmentIntValue();
        System.out.println("getting align val"+value);

        if(value != 0) {
            switch (value) {
                case 1: leftAlignButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    break;
                case 2: centerAlignButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    break;
                case 3: rightAlignButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    break;
                default:
                    rightAlignButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                    centerAlignButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                    leftAlignButton.setColorFilter(getResources().getColor(R.color.unsel_color));
            }
        }
        if (StickerAndTextViewActivity.textView!=null)
        {
            currentTypeface = StickerAndTextViewActivity.textView.getTypefaceFonts();
            if (StickerAndTextViewActivity.textView.getUnderlineFind() == 0) {
                underlineButton.setColorFilter(getResources().getColor(R.color.sel_color));
            } else {
                underlineButton.setColorFilter(getResources().getColor(R.color.unsel_color));
            }

            if (StickerAndTextViewActivity.textView.isBold()) {
                boldButton.setColorFilter(getResources().getColor(R.color.sel_color));
            } else {
                boldButton.setColorFilter(getResources().getColor(R.color.unsel_color));
            }
            // The bold and underline toggles follow this sticker, like their buttons.
            underlineOn = StickerAndTextViewActivity.textView.getUnderlineFind() == 0;
            boldEnabled = StickerAndTextViewActivity.textView.isBold();
            boldState = boldEnabled ? 1 : 0;
            // The text size is truncated to an int for the bar, e.g. 24.7 becomes 24, and SeekBar
            // clamps it to its range. Because the listener ignores the fromUser flag, this
            // programmatic change runs onProgressChanged, which stores the value in textSize and
            // applies it to the sticker again.
            textSizeSeekBar.setProgress((int) StickerAndTextViewActivity.textView.getTextSize());
            // Also runs the shadow listener when the value changes, so the sticker's own shadow
            // colour is reapplied with this width and shadowWidth takes the new value.
            shadowSeekBar.setProgress(StickerAndTextViewActivity.textView.getShadowWidth());
        }
    }

    /**
     * Order matters here: the layout must be set before any findViewById, the bitmap must be
     * decoded and scaled before the canvas is sized to it, and init and initVal need every view
     * field looked up first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_and_text_view);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        My_Application.cat_val_name="sticker_cat";
        exitLayout =  findViewById(R.id.exit_layout);
        lottieAdLayout = findViewById(R.id.rel_lottie_ad);
        // Ad setup depends on stored consent. With consent saved as true and a network connected,
        // the interstitial flag is reset and a rewarded ad load starts if none is cached. If the
        // consent preferences are not there yet, AdmobConsent is constructed. Consent saved as
        // false loads nothing here.
        if (AdmobConsent.sharedPreferences_consent!=null)
        {
            if (AdmobConsent.sharedPreferences_consent.getBoolean("consent",false)) {
                if (isConnectingToInternet())
                {
                    ConstantValues.mIntersterialAd_showing = false;

                    if (MyApplicationClass.rewardedAd == null)
                    {
                        new RewardVideoAd(this);

                    }
                }
            }
        }
        else
        {
            new AdmobConsent(this);
        }

        bannerAdView = findViewById(R.id.bannerAd);
        // The banner request is sent whatever the consent state is.
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);

        stickerViews = new ArrayList();
        viewList = new ArrayList();
        appNameText = findViewById(R.id.appname);
        // The header text uses the same typeface as the font button btn10 set up in init.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/brushsci.TTF");
        appNameText.setTypeface(typeface);
        stickerButton = findViewById(R.id.sticker);
        stickerLabel = findViewById(R.id.sticker_text);
        bottomImage = findViewById(R.id.bottom);
        addTextButton = findViewById(R.id.add_On_text);
        removeWatermarkLayout = findViewById(R.id.remove_watermark_lay);
        saveButton = findViewById(R.id.save);
        addTextLabel = findViewById(R.id.add_text_text);
        saveLabel = findViewById(R.id.save_text);
        removeWatermarkButton = findViewById(R.id.removewatermark);
        stickerRecycler = findViewById(R.id.sticker_recyclerview);
        rootView = findViewById(R.id.rootRelative1);
        // One dialog instance is created for the activity and pointed at different text stickers
        // through setUpdateText before each show.
        textDialog = new DialogView_Window(this);
        My_Application.img_effect = this;
        colorPickButton = findViewById(R.id.color2);
        textStickerViews = new ArrayList<>();
        modifyTextLayout = findViewById(R.id.linear_modifytextButton);
        alignmentButton = findViewById(R.id.font_alligment);
        changeColorButton = findViewById(R.id.changeColor);
        fontButton = findViewById(R.id.font_changing);
        textSizeButton = findViewById(R.id.seek_opacityId);
        shadowButton = findViewById(R.id.shadow_btnID);
        alignmentLabel = findViewById(R.id.text1);
        colorLabel = findViewById(R.id.text2);
        fontLabel = findViewById(R.id.text3);
        textSizeLabel = findViewById(R.id.text4);
        shadowLabel = findViewById(R.id.text5);
        shadowColorScroll = findViewById(R.id.shadow_color_text_scroll);
        fontScroll = findViewById(R.id.font_text_scroll);
        alignmentLayout = findViewById(R.id.format_allignment);
        colorScroll = findViewById(R.id.color_test);
        textSizeSeekBarLayout = findViewById(R.id.relative_seekbar);
        shadowSeekBarLayout = findViewById(R.id.relative_seekbar1);
        textSizeSeekBar = findViewById(R.id.textOpacoty_seek);
        shadowSeekBar = findViewById(R.id.seek_shadowColor);
        rightAlignButton = findViewById(R.id.right_align);
        leftAlignButton = findViewById(R.id.leftAlign);
        centerAlignButton = findViewById(R.id.center_align);
        boldButton = findViewById(R.id.bold);
        underlineButton = findViewById(R.id.underline);
        SlideApplication.saveButton = saveButton;
        SlideApplication.addTextButton = addTextButton;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        float density = metrics.density;

        // The extra is used as a directory path, not a URI: the picture is read from the file
        // temp_img.png inside that directory. The try-with-resources block closes the stream even
        // when decoding fails.
        String getUriImage = getIntent().getStringExtra("imageToShare-uri");
        Uri.parse(getUriImage);
        try {
            File f = new File(getUriImage, "temp_img.png");
            try (FileInputStream in = new FileInputStream(f)) {
                currentBitmap = BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Fits the picture into the full screen width and the screen height minus 120 dp for the
        // toolbars. Example: a 1080x2340 px screen at density 3 gives a 1080x1980 box; a 3000x2000
        // picture scales by min(0.36, 0.99) = 0.36 to 1080x720.
        currentBitmap = resizeImageToNewSize(currentBitmap, width,(int) (height-(120*density)));
        System.out.println("##############################" + currentBitmap.getWidth());
        System.out.println("##############################" + currentBitmap.getHeight());
        // The scaled size is stored in static fields of SlideApplication, where other code can
        // read the canvas size.
        SlideApplication.width = currentBitmap.getWidth();
        SlideApplication.height = currentBitmap.getHeight();
        bottomImage.setImageBitmap(currentBitmap);
        rootLayout = findViewById(R.id.rootRelative1);
        // The canvas layout is given exactly the scaled bitmap's size and centred, so
        // getScreenShot captures the picture and its stickers and no empty margin around them.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rootLayout.setLayoutParams(layoutParams);

        // Touches that no sticker consumes reach this listener. It takes every sticker out of edit
        // mode, hides the text tools if a text sticker exists, and returns true so the rest of the
        // gesture is consumed here.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                unSelectedUiColors();
                if (textView != null) {
                    textView.setControlItemsHidden(true);
                    changeTextColor();
                    hideTextLayouts();
                    modifyTextLayout.setVisibility(View.INVISIBLE);
                }
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                return true;
            }
        });

        // init only styles the font buttons; initVal wires the listeners and also fills the exit
        // ad. The sticker grid adapter is attached last.
        init();
        initVal();
        stickerAdapter = new StickerImageAdapter(this);
        // Three columns, matching the adapter, which sizes each cell to a third of the screen
        // width.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        stickerRecycler.setLayoutManager(gridLayoutManager);
        stickerRecycler.setAdapter(stickerAdapter);

    }

    /**
     * Resets the five text-tool icons and labels to the unselected colour and drops the font
     * button highlight. It leaves panel visibility to hideTextLayouts, and the colour and shadow
     * highlights to the shadow button handler and the apply methods.
     */
    public void changeTextColor() {
        if (selectedFontButton != null) {
            selectedFontButton.setBackgroundResource(0);
        }
        alignmentLabel.setTextColor(getResources().getColor(R.color.unsel_color));
        colorLabel.setTextColor(getResources().getColor(R.color.unsel_color));
        fontLabel.setTextColor(getResources().getColor(R.color.unsel_color));
        textSizeLabel.setTextColor(getResources().getColor(R.color.unsel_color));
        shadowLabel.setTextColor(getResources().getColor(R.color.unsel_color));
        shadowButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        fontButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        alignmentButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        changeColorButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        textSizeButton.setColorFilter(getResources().getColor(R.color.unsel_color));
    }

    /**
     * Gives each font button its own asset typeface so the button previews the font. applyFonts
     * loads the same asset path for the same button id, so the two lists must be changed together.
     */
    public void init() {
        Button b0 = findViewById(R.id.btn1);
        b0.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ALGER.TTF"));
        Button b1 = findViewById(R.id.btn2);
        b1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/arialbd.ttf"));
        Button b2 = findViewById(R.id.btn3);
        b2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/arizonia_regular_0.ttf"));
        Button b3 = findViewById(R.id.btn4);
        b3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BACK_TO_BLACK_DEMO_REGULAR.TTF"));
        Button b4 = findViewById(R.id.btn5);
        b4.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BELL.TTF"));
        Button b5 = findViewById(R.id.btn6);
        b5.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BELLB.TTF"));
        Button b6 = findViewById(R.id.btn7);
        b6.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BELLI.TTF"));
        Button b7 = findViewById(R.id.btn8);
        b7.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/bernhc.TTF"));
        Button b8 = findViewById(R.id.btn9);
        b8.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/broadw.TTF"));
        Button b9 = findViewById(R.id.btn10);
        b9.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/brushsci.TTF"));
        Button b10 = findViewById(R.id.btn12);
        b10.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/castelar.TTF"));

        Button b11 = findViewById(R.id.btn13);
        b11.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/dancingScript-Regular.otf"));

        Button b12 = findViewById(R.id.btn14);
        b12.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/forte.TTF"));

        Button b13 = findViewById(R.id.btn15);
        b13.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Hugs & Kisses xoxo Demo.ttf"));

        Button b14 = findViewById(R.id.btn17);
        b14.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/magnet.TTF"));

        Button b15 = findViewById(R.id.btn18);
        b15.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/misteral.TTF"));

        Button b16 = findViewById(R.id.btn19);
        b16.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/rage.TTF"));

        Button b17 = findViewById(R.id.btn21);
        b17.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/SCRIPTBL.TTF"));

        Button b18 = findViewById(R.id.btn22);
        b18.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/showg.TTF"));

        Button b19 = findViewById(R.id.btn23);
        b19.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Sofia-Regular.otf"));

        Button b20 = findViewById(R.id.btn24);
        b20.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ufonts.com_matura-mt-script-capitals.ttf"));

        Button b21 = findViewById(R.id.btn25);
        b21.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/VINERITC.TTF"));

        Button b22 = findViewById(R.id.btn26);
        b22.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/VIVALDII.TTF"));

        Button b23 = findViewById(R.id.btn27);
        b23.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/VLADIMIR.TTF"));

        Button b24 = findViewById(R.id.btn28);
        b24.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/harangton.TTF"));
        Button b25 = findViewById(R.id.btn29);
        b25.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/GIGI.TTF"));
        Button b26 = findViewById(R.id.btn30);
        b26.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Mathlete-Bulky.otf"));
        Button b27 = findViewById(R.id.btn31);
        b27.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/MTCORSVA.TTF"));
        Button b28 = findViewById(R.id.btn32);
        b28.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/NIAGENG.TTF"));
        Button b29 = findViewById(R.id.btn33);
        b29.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BOD_BLAR.TTF"));
        Button b30 = findViewById(R.id.btn34);
        b30.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/mtscriptcapitals.ttf"));
    }

    /**
     * Wires every toolbar listener. The tool panels follow one pattern: tapping the button of an
     * open panel closes it; otherwise all panels close, every icon is reset, and the chosen panel
     * opens with the bottom_up animation and its icon highlighted.
     */
    public void initVal() {
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unSelectedUiColors();

                changeTextColor();
                hideTextLayouts();
                modifyTextLayout.setVisibility(View.INVISIBLE);

                // The sticker tray toggles, and its icon is highlighted only on the opening
                // branch; unSelectedUiColors above has already reset it.
                if (stickerRecycler.getVisibility() == View.VISIBLE) {
                    stickerRecycler.setVisibility(View.INVISIBLE);
                    stickerRecycler.startAnimation(AnimationUtils.loadAnimation(StickerAndTextViewActivity.this, R.anim.bottom_down));

                } else {
                    stickerRecycler.setVisibility(View.VISIBLE);
                    stickerRecycler.startAnimation(AnimationUtils.loadAnimation(StickerAndTextViewActivity.this, R.anim.bottom_up));

                    stickerButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    stickerLabel.setTextColor(getResources().getColor(R.color.sel_color));

                }
            }
        });

        // The progress bar appears first and stays until saveImage's UI-thread callback hides it.
        // Resetting the selection turns off sticker edit states and text controls, and the panels
        // are closed before the canvas is drawn.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomProgressbar_loading.showProgressBar(StickerAndTextViewActivity.this,false);

                unSelectedUiColors();
                changeTextColor();
                hideTextLayouts();
                modifyTextLayout.setVisibility(View.INVISIBLE);
                stickerRecycler.setVisibility(View.INVISIBLE);
                saveImage(v);
            }
        });


        // After finish, the call goes to AppCompatActivity's back handling directly, skipping this
        // class's onBackPressed, which would otherwise only toggle the exit dialog again.
        findViewById(R.id.yes_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
                finish();
                StickerAndTextViewActivity.super.onBackPressed();
            }
        });
        findViewById(R.id.no_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
            }
        });

      // The exit dialog's ad slot is filled once while the listeners are being set up.
      showNativeAd_exit();

        // Opening the text panel always creates a new text sticker, so each open adds one more.
        // Tapping while the panel is open only closes it and leaves the stickers alone.
        addTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unSelectedUiColors();
                stickerRecycler.setVisibility(View.INVISIBLE);
                changeTextColor();
                hideTextLayouts();
                if (modifyTextLayout.getVisibility() == View.VISIBLE) {
                    modifyTextLayout.setVisibility(View.INVISIBLE);
                    modifyTextLayout.startAnimation(AnimationUtils.loadAnimation(StickerAndTextViewActivity.this, R.anim.bottom_down));

                } else {
                    modifyTextLayout.setVisibility(View.VISIBLE);
                    modifyTextLayout.startAnimation(AnimationUtils.loadAnimation(StickerAndTextViewActivity.this, R.anim.bottom_up));

                    addTextSticker();
                    addTextLabel.setTextColor(getResources().getColor(R.color.sel_color));
                    addTextButton.setColorFilter(getResources().getColor(R.color.sel_color));

                }
            }
        });
        // Closes every panel and the tray, then offers a rewarded ad that removes the watermark.
        removeWatermarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unSelectedUiColors();

                changeTextColor();
                hideTextLayouts();
                modifyTextLayout.setVisibility(View.INVISIBLE);
                stickerRecycler.setVisibility(View.INVISIBLE);
                DialogBoxClass_RewardedVido();
            }
        });
        // The shadow tool opens two panels together, the width seek bar and the colour strip, and
        // uses the strip's visibility to decide whether to open or close. It also clears both the
        // text colour and the shadow colour highlights each time.
        shadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectedColorButton != null) {
                    selectedColorButton.setBackgroundResource(0);
                }

                if (selectedShadowButton != null) {
                    selectedShadowButton.setBackgroundResource(0);
                }

                if (shadowColorScroll.getVisibility() == View.VISIBLE) {
                    hideTextLayouts();
                    changeTextColor();
                } else {
                    hideTextLayouts();
                    changeTextColor();
                    shadowButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    shadowLabel.setTextColor(getResources().getColor(R.color.sel_color));
                    shadowSeekBarLayout.setVisibility(View.VISIBLE);
                    shadowSeekBarLayout.startAnimation(AnimationUtils.loadAnimation(StickerAndTextViewActivity.this, R.anim.bottom_up));
                    shadowColorScroll.setVisibility(View.VISIBLE);
                    shadowColorScroll.startAnimation(AnimationUtils.loadAnimation(StickerAndTextViewActivity.this, R.anim.bottom_up));

                }

            }
        });
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fontScroll.getVisibility() == View.VISIBLE) {
                    hideTextLayouts();
                    changeTextColor();
                } else {
                    hideTextLayouts();
                    changeTextColor();
                    fontButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    fontLabel.setTextColor(getResources().getColor(R.color.sel_color));
                    fontScroll.setVisibility(View.VISIBLE);
                    fontScroll.startAnimation(AnimationUtils.loadAnimation(StickerAndTextViewActivity.this, R.anim.bottom_up));

                }
            }
        });
        alignmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alignmentLayout.getVisibility() == View.VISIBLE) {
                    hideTextLayouts();
                    changeTextColor();

                } else {
                    hideTextLayouts();
                    changeTextColor();
                    alignmentButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    alignmentLabel.setTextColor(getResources().getColor(R.color.sel_color));
                    alignmentLayout.setVisibility(View.VISIBLE);

                    alignmentLayout.startAnimation(AnimationUtils.loadAnimation(StickerAndTextViewActivity.this, R.anim.bottom_up));

                }
            }
        });
        changeColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (colorScroll.getVisibility() == View.VISIBLE) {
                    hideTextLayouts();
                    changeTextColor();

                } else {
                    hideTextLayouts();
                    changeTextColor();
                    changeColorButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    colorLabel.setTextColor(getResources().getColor(R.color.sel_color));
                    colorScroll.setVisibility(View.VISIBLE);
                    colorScroll.startAnimation(AnimationUtils.loadAnimation(StickerAndTextViewActivity.this, R.anim.bottom_up));

                }
            }
        });
        // The size panel only opens when a text sticker exists. Without one a toast appears, but
        // the icon and label stay highlighted until the next reset.
        textSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textSizeSeekBarLayout.getVisibility() == View.VISIBLE) {
                   hideTextLayouts();
                    changeTextColor();

                } else {
                    hideTextLayouts();
                    changeTextColor();
                    textSizeButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    textSizeLabel.setTextColor(getResources().getColor(R.color.sel_color));
                    if (textView == null) {
                        Toast.makeText(getApplicationContext(), "Please add Text", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        textSizeSeekBarLayout.setVisibility(View.VISIBLE);
                        textSizeSeekBarLayout.startAnimation(AnimationUtils.loadAnimation(StickerAndTextViewActivity.this, R.anim.bottom_up));

                    }
                }
            }
        });

        // Both seek bars get their progress and thumb tinted with the unselected colour.
        Drawable shadowProgressyDrawable = shadowSeekBar.getProgressDrawable();
        shadowProgressyDrawable.setColorFilter(getResources().getColor(R.color.unsel_color), PorterDuff.Mode.SRC_IN);
        shadowSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.unsel_color), PorterDuff.Mode.SRC_IN);

        // Every progress change reapplies the sticker's own current shadow colour with the new
        // width, e.g. progress 5 calls setShadowColor(currentColour, 5). Changes made by code,
        // such as those from AlignmentsSetOriginal, take the same path, and the width is kept in
        // shadowWidth for applyShadowColor.
        shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (StickerAndTextViewActivity.textView == null) {
                    return;
                }
                shadowWidth = i;
                System.out.println(i);
                shadowColor = textView.getShadowColor();
                textView.setShadowColor(shadowColor, shadowWidth);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        Drawable textSizeProgressDrawable = textSizeSeekBar.getProgressDrawable();
        textSizeProgressDrawable.setColorFilter(getResources().getColor(R.color.unsel_color), PorterDuff.Mode.SRC_IN);
        textSizeSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.unsel_color), PorterDuff.Mode.SRC_IN);

        // textSize mirrors the last progress value and goes straight to the current sticker's
        // setTextSize; with no text sticker the change is ignored.
        textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (StickerAndTextViewActivity.textView == null) {
                    return;
                }
                textSize = i;
                System.out.println(i);
                StickerAndTextViewActivity.textView.setTextSize(textSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (textView == null) {
                    return;
                }
                seekBar.setProgress(textSize);
            }
        });

        // The alignment buttons first set the gravity through apply_format, then move the
        // highlight, then store a code on the sticker: right 3, left 1, centre 2. These are the
        // codes AlignmentsSetOriginal reads back when the sticker is selected again.
        rightAlignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply_format(v);
                rightAlignButton.setColorFilter(getResources().getColor(R.color.sel_color));
                leftAlignButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                centerAlignButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                textView.setAllignmentIntValue(3);
            }
        });
        leftAlignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply_format(v);
                rightAlignButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                leftAlignButton.setColorFilter(getResources().getColor(R.color.sel_color));
                centerAlignButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                textView.setAllignmentIntValue(1);
            }
        });
        centerAlignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply_format(v);
                rightAlignButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                leftAlignButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                centerAlignButton.setColorFilter(getResources().getColor(R.color.sel_color));
                textView.setAllignmentIntValue(2);
            }
        });
        // Bold is a pure toggle: apply_format flips boldEnabled and updates the icon itself.
        boldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply_format(v);
            }
        });
        // The underline state is one activity-wide flag, read back from the selected sticker in
        // AlignmentsSetOriginal. It is flipped only after the format call, so apply_format sees
        // the old value.
        underlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StickerAndTextViewActivity.textView == null) {
                    return;
                }
                if (!underlineOn) {
                    apply_format(v);
                    underlineButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    underlineOn = true;
                } else if (underlineOn) {
                    StickerAndTextViewActivity.textView.removeUnderline();
                    underlineButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                    underlineOn = false;
                }
            }
        });
    }

    /**
     * Last size taken from the size seek bar; 10 until the first progress change.
     */
    int textSize = 10;

    /**
     * Hides all six tool panels at once, without animation and without touching icons; callers
     * pair it with changeTextColor.
     */
    public void hideTextLayouts() {
        shadowColorScroll.setVisibility(View.INVISIBLE);
        fontScroll.setVisibility(View.INVISIBLE);
        alignmentLayout.setVisibility(View.INVISIBLE);
        colorScroll.setVisibility(View.INVISIBLE);
        textSizeSeekBarLayout.setVisibility(View.INVISIBLE);
        shadowSeekBarLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Inner class, so it reaches the activity's sticker list, tray and buttons. Position p shows
     * the drawable named sticker_(p+1), found by name at bind time, so the 59 items need sticker_1
     * to sticker_59 to exist.
     */
    public class StickerImageAdapter extends RecyclerView.Adapter<StickerImageAdapter.MyViewHolder> {
        Context context;

        public StickerImageAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridstickerlist, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

            // Cells are square at a third of the screen width, and the image inside at a quarter.
            // Example: a 1080 px wide screen gives 360 px cells holding 270 px images.
            DisplayMetrics metric = getResources().getDisplayMetrics();
            int width = metric.widthPixels;
            holder.parentLayout.getLayoutParams().width = width / 3;
            holder.parentLayout.getLayoutParams().height = width / 3;
            holder.stickerImage.getLayoutParams().width = width / 4;
            holder.stickerImage.getLayoutParams().height = width / 4;
            String resourceName = "sticker_" + (position+1);
            int id = getResources().getIdentifier(resourceName, "drawable", getPackageName());
            Glide.with(StickerAndTextViewActivity.this).load(id).into(holder.stickerImage);
            holder.stickerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The limit counts picture stickers only. With 9 on the canvas a tap adds the
                    // tenth; with 10 the tap only shows the toast. The tray closes and its icon
                    // resets in both cases.
                    if (stickerViews.size() >= 10) {
                        Toast.makeText(context, "Please remove some stickers to add new stickers", Toast.LENGTH_SHORT).show();
                    } else {
                        // The final position captured at bind time picks the same drawable the
                        // cell shows.
                        String resourceName = "sticker_" + (position+1);
                        int id = getResources().getIdentifier(resourceName, "drawable", getPackageName());
                        stickerImage(id);
                    }
                    stickerRecycler.setVisibility(View.INVISIBLE);
                    stickerButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                    stickerLabel.setTextColor(getResources().getColor(R.color.unsel_color));

                }
            });
        }

        @Override
        public long getItemId(int position) {
            // Item ids are the positions, which stay stable because the list never changes.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position as the view type gives every row its own type, so
            // RecyclerView only reuses a holder for the same position.
            return position;
        }

        @Override
        public int getItemCount() {
            // Fixed count of sticker drawables.
            return 59;
        }

        /**
         * Holds the cell and its image; onBindViewHolder resizes both on each bind.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView stickerImage;
            RelativeLayout parentLayout;

            public MyViewHolder(@NonNull View itemView)
            {
                super(itemView);
                stickerImage = itemView.findViewById(R.id.sticker_img);
                parentLayout = itemView.findViewById(R.id.parent_layout);

            }
        }
    }

    /**
     * Takes the text sticker and the picture sticker out of their edit states and resets the
     * sticker and add-text icons. Save and text-tool icons are handled elsewhere.
     */
    public void unSelectedUiColors() {
        if (StickerAndTextViewActivity.textView != null) {
            StickerAndTextViewActivity.textView.setControlItemsHidden(true);
        }
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        stickerButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        stickerLabel.setTextColor(getResources().getColor(R.color.unsel_color));
        addTextButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        addTextLabel.setTextColor(getResources().getColor(R.color.unsel_color));
        stickerButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        stickerLabel.setTextColor(getResources().getColor(R.color.unsel_color));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * The app cache is cleared on every back press. Back first closes the text tools if a text
     * sticker exists. If the sticker tray is open it is closed; otherwise, when no text tools were
     * open, the exit confirmation is toggled.
     */
    @Override
    public void onBackPressed() {
        // Each back press clears the interstitial flag, asks the VM to run finalizers and collect
        // garbage, and empties the cache directory before deciding what to close.
        ConstantValues.mIntersterialAd_showing = false;
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(this);
        freeMemory();
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }

        // Read before the text block below hides the panel, so a press that only closes the text
        // tools does not also open the exit confirmation.
        boolean textToolsOpen = modifyTextLayout.getVisibility() == View.VISIBLE;
        if (textView != null) {
            textView.setControlItemsHidden(true);
            changeTextColor();
            hideTextLayouts();
            modifyTextLayout.setVisibility(View.INVISIBLE);
            addTextButton.setColorFilter(getResources().getColor(R.color.unsel_color));
            addTextLabel.setTextColor(getResources().getColor(R.color.unsel_color));
        }
        // An open sticker tray is closed first; the exit confirmation only toggles when neither
        // the tray nor the text tools were open.
        if (stickerRecycler.getVisibility() == View.VISIBLE) {
            stickerRecycler.setVisibility(View.INVISIBLE);
            stickerButton.setColorFilter(getResources().getColor(R.color.unsel_color));
            stickerLabel.setTextColor(getResources().getColor(R.color.unsel_color));
        }
        else if (!textToolsOpen)
        {
            if (exitLayout.getVisibility() == View.VISIBLE) {
                exitLayout.setVisibility(View.INVISIBLE);

            } else {
                exitLayout.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Returns true only when the top running task's top activity belongs to another package. An
     * empty task list, or any exception while asking the ActivityManager, gives false.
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
     * Returns true as soon as any network reported by the ConnectivityManager is in the CONNECTED
     * state; a missing service or a null list gives false.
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
     * Writes the bitmap as a PNG under a random number from 0 to 9999 and stores where it went in
     * savedImageUri. From Android Q on it inserts a media store row under
     * Pictures/WaterFallPhotoFrames and writes through the resolver. Before Q it writes a file
     * into a WaterFallPhotoFrames folder on external storage and then registers its path in the
     * media store. Example: number 42 gives WaterFallPhotoFrames42.png from Q on and
     * WaterFallPhotoFrames_42.png before Q. PNG is lossless, so the quality value 100 has no
     * effect on the output.
     */
    public void saveBitmap(Bitmap bitmap) {
        Random rand = new Random();
        int randomInt = rand.nextInt(10000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "WaterFallPhotoFrames" + randomInt + ".png");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "WaterFallPhotoFrames");
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            savedImageUri = imageUri;
            try (FileOutputStream fos = (FileOutputStream) resolver.openOutputStream(Objects.requireNonNull(imageUri))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                Objects.requireNonNull(fos);
            } catch (IOException e) {
                e.printStackTrace();
            }
            System.out.println("#### savedImageUri >Q " + savedImageUri);

        } else {

            // Only the pre-Q branch checks the bitmap; a null or recycled bitmap returns before
            // any folder or file is created.
            if (bitmap == null || bitmap.isRecycled()) return;
            String downloadPath = Environment.getExternalStorageDirectory() + "/WaterFallPhotoFrames";
            File direct = new File(downloadPath);
            if (!direct.exists()) {
                direct.mkdirs();
            }
            String fileName = String.format("%s_%d.png", "WaterFallPhotoFrames", randomInt);
            File file = new File(direct, fileName);
            // With only 10000 possible numbers a name can repeat; an existing file with that name
            // is deleted and recreated empty before the write.
            if (file.exists()) {
                boolean isDeleted = file.delete();
                if (isDeleted) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (Exception e) {
                // Nothing written: no media entry, and no URI for the share screen.
                savedImageUri = null;
                return;
            }
            // The DATA column registers the absolute path, so the media store has an entry for the
            // file written above.
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, "WaterFallPhotoFrames");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
            savedImageUri = Uri.fromFile(file.getAbsoluteFile());
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /**
     * The capture has to run on the UI thread because it draws views; compressing and writing run
     * on a plain worker thread, and everything after the write is posted back with runOnUiThread.
     */
    public void saveImage(View view) {
        saveButton.setColorFilter(getResources().getColor(R.color.sel_color));
        saveLabel.setTextColor(getResources().getColor(R.color.sel_color));
        screenShot = getScreenShot();
        Thread loadDataThread = new Thread(new Runnable() {
            @Override
            public void run() {
                saveBitmap(screenShot);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed write only tells the user. The share screen opens only while
                        // this app's task is still on top. Otherwise the branch below deletes the
                        // picture and asks the media scanner to rescan its path.
                        if (savedImageUri == null) {
                            Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
                        } else if (!isApplicationSentToBackground(getApplicationContext())) {
                            Intent intent = new Intent(StickerAndTextViewActivity.this, ShareImage.class);
                            intent.putExtra("imageToShare-uri", savedImageUri.toString());
                            intent.putExtra("file", shareFile);
                            StickerAndTextViewActivity.this.startActivity(intent);
                        } else {
                            // Saved while the app is in the background: remove the picture again
                            File file = new File(savedImageUri.getPath());
                            // The delete, the media store removal and the rescan run in the
                            // background, off the UI thread.
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... params) {
                                    String fileName = savedImageUri.getPath();
                                    // From Android Q on, the picture is a media store entry, not a file.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                                        getContentResolver().delete(savedImageUri, null, null);
                                    file.delete();
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    MediaScannerConnection.scanFile(StickerAndTextViewActivity.this,
                                            new String[]{fileName}, null, null);
                                    return null;
                                }
                            }.execute();
                        }
                        // Runs after every branch: the progress bar shown by the save click closes
                        // and the save icon returns to unselected.
                        CustomProgressbar_loading.hideProgressBar();
                        saveButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                        saveLabel.setTextColor(getResources().getColor(R.color.unsel_color));
                    }
                });
            }
        });
        loadDataThread.start();
    }



    /**
     * Creates a text sticker with placeholder text, black text, no shadow and size 24, makes it
     * the current textView and adds it centred on the canvas. It hides the controls of the
     * previous text sticker first, so only the new one shows them.
     */
    public void addTextSticker() {
        if (textView != null) {
            textView.setControlItemsHidden(true);
        }
        final StickerTextView view = new StickerTextView(getApplicationContext());
        view.setText("Double tap to Edit");
        // The last setFontFace call wins: the sticker ends with Typeface.DEFAULT in normal style,
        // and currentTypeface is left at DEFAULT, so a later bold toggle keeps that face.
        currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/BELL.TTF");
        view.setFontFace(currentTypeface, Typeface.NORMAL);
        view.setTextColor(Color.BLACK);
        view.setShadowColor(Color.BLACK, 0);
        view.setTextSize(24.0f);
        view.setFontFace(currentTypeface, Typeface.NORMAL);
        view.setTextColor(Color.BLACK);
        textView = view;
        // textView already points at the new sticker, so these progress resets reach it through
        // the seek bar listeners whenever a bar's value actually changes. AlignmentsSetOriginal
        // then moves both bars to the sticker's own size and shadow width.
        textSizeSeekBar.setProgress(0);
        shadowColor = view.getShadowColor();
        shadowWidth = view.getShadowWidth();
        shadowSeekBar.setProgress(0);
        currentTypeface = Typeface.DEFAULT;
        view.setFontFace(currentTypeface, Typeface.NORMAL);
        view.setTextColor(Color.BLACK);
        shadowColor = view.getShadowColor();
        shadowWidth = view.getShadowWidth();
        textSizeSeekBar.setProgress(0);
        AlignmentsSetOriginal();
        view.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onClick(MotionEvent event) {
                // A tap on the sticker opens the shared text dialog for this sticker.
                textDialog.setUpdateText(view);
                textDialog.show();
            }

            // Removes the view from the canvas, closes the text tools with the down animation and
            // resets the add-text icon before syncing the toolbar.
            @Override
            public void onDelete() {
                hideTextLayouts();
                unSelectedUiColors();
                rootView.removeView(view);
                addTextButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                addTextLabel.setTextColor(getResources().getColor(R.color.unsel_color));
                modifyTextLayout.setVisibility(View.INVISIBLE);
                modifyTextLayout.startAnimation(AnimationUtils.loadAnimation(StickerAndTextViewActivity.this, R.anim.bottom_down));
                AlignmentsSetOriginal();
            }

            // Makes this sticker the target of every format control: it becomes textView, its
            // typeface becomes currentTypeface, the dialog is pointed at it, its controls show,
            // and the toolbar and size bar are synced from its own values.
            @Override
            public void onEdit(View.OnTouchListener onTouchListener) {
                unSelectedUiColors();
                hideTextLayouts();
                changeTextColor();
                modifyTextLayout.setVisibility(View.VISIBLE);
                textView = view;

                currentTypeface = textView.getFontType();
                StickerAndTextViewActivity.this.textDialog.setUpdateText(view);
                addTextButton.setColorFilter(getResources().getColor(R.color.sel_color));
                addTextLabel.setTextColor(getResources().getColor(R.color.sel_color));
                modifyTextLayout.setVisibility(View.VISIBLE);
                textView.setControlItemsHidden(false);
                AlignmentsSetOriginal();
                textSizeSeekBar.setProgress((int) textView.getTextSize());
            }

            // Moves this text sticker to the end of textStickerViews. If it is already last, the
            // list is left as it is. Only the list order changes here.
            @Override
            public void onTop(View.OnTouchListener onTouchListener) {
                int position = StickerAndTextViewActivity.this.textStickerViews.indexOf(view);
                if (position == StickerAndTextViewActivity.this.textStickerViews.size() - 1) {
                    return;
                }
                StickerTextView stickerTextView = (StickerTextView) StickerAndTextViewActivity.this.textStickerViews.remove(position);
                StickerAndTextViewActivity.this.textStickerViews.add(StickerAndTextViewActivity.this.textStickerViews.size(), stickerTextView);
            }


        });
        // The text sticker starts as a 300x300 px box centred on the canvas.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(300, 300);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // The view goes into rootView, which lays it out with the params above, and is also
        // recorded in textStickerViews for onTop.
        rootView.addView(view, params);
        textStickerViews.add(view);
    }


    /**
     * Takes the tapped colour view, sets that colour on the current text sticker and moves the
     * highlight background to the tapped button. An id not listed returns early without touching
     * the highlight, and with no text sticker nothing changes. Every listed id must be a
     * CircleButton because of the cast after the switch.
     */
    public void applycolor(View view) {
        if (textView == null) return;
        switch (view.getId())
        {
            case R.id.color1_indian_red:
                textView.setTextColor(Color.parseColor("#000000"));
                if (selectedColorButton != null) {
                    selectedColorButton.setBackgroundResource(0);
                }
                break;

            case R.id.color2:
                textView.setTextColor(Color.YELLOW);
                if (selectedColorButton != null) {
                    selectedColorButton.setBackgroundResource(0);
                }
                break;

            case R.id.color3:
                textView.setTextColor(Color.RED);
                if (selectedColorButton != null) {
                    selectedColorButton.setBackgroundResource(0);
                }
                break;
            case R.id.color4:
                textView.setTextColor(Color.CYAN);
                if (selectedColorButton != null) {
                    selectedColorButton.setBackgroundResource(0);
                }
                break;
            case R.id.color5:
                textView.setTextColor(Color.parseColor("#1A37DF"));
                if (selectedColorButton != null) {
                    selectedColorButton.setBackgroundResource(0);
                }
                break;
            case R.id.color6:
                textView.setTextColor(Color.MAGENTA);
                if (selectedColorButton != null) {
                    selectedColorButton.setBackgroundResource(0);
                }
                break;
            case R.id.color7:
                textView.setTextColor(Color.argb(255, 142, 56, 142));
                if (selectedColorButton != null) {
                    selectedColorButton.setBackgroundResource(0);
                }
                break;
            case R.id.color8:
                textView.setTextColor(Color.argb(255, 113, 113, 198));
                if (selectedColorButton != null) {
                    selectedColorButton.setBackgroundResource(0);
                }
                break;
            case R.id.color9:
                textView.setTextColor(Color.argb(255, 142, 142, 56));
                if (selectedColorButton != null) {
                    selectedColorButton.setBackgroundResource(0);
                }
                break;
            case R.id.color10:
                textView.setTextColor(Color.argb(255, 198, 113, 113));
                if (selectedColorButton != null) {
                    selectedColorButton.setBackgroundResource(0);
                }
                break;
            case R.id.color11:
                textView.setTextColor(Color.argb(255, 255, 165, 0));
                if (selectedColorButton != null) {
                    selectedColorButton.setBackgroundResource(0);
                }
                break;
            case R.id.color12:
                textView.setTextColor(Color.parseColor("#2e9f83"));
                if (selectedColorButton != null) {
                    selectedColorButton.setBackgroundResource(0);
                }
                break;
            case R.id.color13:
                textView.setTextColor(Color.parseColor("#666633"));
                if (selectedColorButton != null) {
                    selectedColorButton.setBackgroundResource(0);
                }
                break;
            case R.id.color14:
                textView.setTextColor(Color.parseColor("#ffcc66"));
                if (selectedColorButton != null) {
                    selectedColorButton.setBackgroundResource(0);
                }
                break;
            case R.id.color15:
                textView.setTextColor(Color.parseColor("#006699"));
                if (selectedColorButton != null) {
                    selectedColorButton.setBackgroundResource(0);
                }
                break;

            case R.id.color17:
                textView.setTextColor(Color.parseColor("#f58996"));
                if (selectedColorButton != null) {
                    selectedColorButton.setBackgroundResource(0);
                }
                break;
            case R.id.color18:
                textView.setTextColor(Color.parseColor("#900c3e"));
                if (selectedColorButton != null) {
                    selectedColorButton.setBackgroundResource(0);
                }
                break;
            case R.id.color19:
                textView.setTextColor(Color.parseColor("#FFFFFF"));
                if (selectedColorButton != null) {
                    selectedColorButton.setBackgroundResource(0);
                }
                break;

            case R.id.color20:
                textView.setTextColor(Color.argb(255, 176, 23, 31));
                if (selectedColorButton != null) {
                    selectedColorButton.setBackgroundResource(0);
                }
                break;
            default:
                return;
        }
        // The previous highlight was cleared inside the matching case, so only the tapped button
        // keeps the ring.
        selectedColorButton = (CircleButton) view;
        selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
    }

    /**
     * Same pattern as applycolor for the shadow colour strip: each case applies its colour with
     * the width last chosen on the shadow seek bar, e.g. a width of 7 gives setShadowColor(colour,
     * 7). An id not listed leaves the highlight as it was.
     */
    public void applyShadowColor(View view) {
        if (textView == null) return;
        switch (view.getId())
        {
            case R.id.shadow_color1:
                textView.setShadowColor(Color.WHITE, shadowWidth);
                if (selectedShadowButton != null) {
                    selectedShadowButton.setBackgroundResource(0);
                }
                break;
            case R.id.shadow_color2:
                textView.setShadowColor(Color.parseColor("#045392"), shadowWidth);
                if (selectedShadowButton != null) {
                    selectedShadowButton.setBackgroundResource(0);
                }
                break;
            case R.id.shadow_color3:
                textView.setShadowColor(Color.parseColor("#07AEC4"), shadowWidth);
                if (selectedShadowButton != null) {
                    selectedShadowButton.setBackgroundResource(0);
                }
                break;
            case R.id.shadow_color4:
                textView.setShadowColor(Color.parseColor("#000000"), shadowWidth);
                if (selectedShadowButton != null) {
                    selectedShadowButton.setBackgroundResource(0);
                }
                break;
            case R.id.shadow_color5:
                textView.setShadowColor(Color.parseColor("#CEB903"), shadowWidth);
                if (selectedShadowButton != null) {
                    selectedShadowButton.setBackgroundResource(0);
                }
                break;
            case R.id.shadow_color6:
                textView.setShadowColor(Color.parseColor("#043B66"), shadowWidth);
                if (selectedShadowButton != null) {
                    selectedShadowButton.setBackgroundResource(0);
                }
                break;
            case R.id.shadow_color7:
                textView.setShadowColor(Color.parseColor("#424242"), shadowWidth);
                if (selectedShadowButton != null) {
                    selectedShadowButton.setBackgroundResource(0);
                }
                break;
            case R.id.shadow_color8:
                textView.setShadowColor(Color.parseColor("#9E9E9E"), shadowWidth);
                if (selectedShadowButton != null) {
                    selectedShadowButton.setBackgroundResource(0);
                }
                break;
            case R.id.shadow_color9:
                textView.setShadowColor(Color.parseColor("#E91E63"), shadowWidth);
                if (selectedShadowButton != null) {
                    selectedShadowButton.setBackgroundResource(0);
                }
                break;
            case R.id.shadow_color10:
                textView.setShadowColor(Color.parseColor("#d50000"), shadowWidth);
                if (selectedShadowButton != null) {
                    selectedShadowButton.setBackgroundResource(0);
                }
                break;
            case R.id.shadow_color11:
                textView.setShadowColor(Color.parseColor("#18FFFF"), shadowWidth);
                if (selectedShadowButton != null) {
                    selectedShadowButton.setBackgroundResource(0);
                }
                break;
            case R.id.shadow_color12:
                textView.setShadowColor(Color.parseColor("#1E32F7"), shadowWidth);
                if (selectedShadowButton != null) {
                    selectedShadowButton.setBackgroundResource(0);
                }
                break;
            case R.id.shadow_color13:
                textView.setShadowColor(Color.parseColor("#BA68C8"), shadowWidth);
                if (selectedShadowButton != null) {
                    selectedShadowButton.setBackgroundResource(0);
                }
                break;
            case R.id.shadow_color14:
                textView.setShadowColor(Color.parseColor("#FF5722"), shadowWidth);
                if (selectedShadowButton != null) {
                    selectedShadowButton.setBackgroundResource(0);
                }
                break;
            case R.id.shadow_color15:
                textView.setShadowColor(Color.parseColor("#055008"), shadowWidth);
                if (selectedShadowButton != null) {
                    selectedShadowButton.setBackgroundResource(0);
                }
                break;
            default:
                return;
        }
        selectedShadowButton = (CircleButton) view;
        selectedShadowButton.setBackgroundResource(R.drawable.shape_effect_btn);
    }

    /**
     * Loads the asset for the tapped font button, stores it in currentTypeface and applies it in
     * bold when boldState is 1, otherwise normal, so a font change keeps the bold setting. The
     * asset paths match those init uses for the same ids. An id not listed returns before the
     * highlight moves.
     */
    public void applyFonts(View view) {
        switch (view.getId()) {
            case R.id.btn1: {
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/ALGER.TTF");
                System.out.println("RTERYYHTJ" + boldState);
                if (boldState == 1) {
                    textView.setFontFace(currentTypeface, Typeface.BOLD);

                } else {
                    textView.setFontFace(currentTypeface, Typeface.NORMAL);
                }
                if (selectedFontButton != null) {
                    selectedFontButton.setBackgroundResource(0);
                }
                break;
            }
            case R.id.btn2: {

                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/arialbd.ttf");
                if (boldState == 1) {
                    textView.setFontFace(currentTypeface, Typeface.BOLD);

                } else {
                    textView.setFontFace(currentTypeface, Typeface.NORMAL);
                }
                if (selectedFontButton != null) {
                    selectedFontButton.setBackgroundResource(0);
                }
                break;
            }
            case R.id.btn3: {
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/arizonia_regular_0.ttf");
                if (boldState == 1) {
                    textView.setFontFace(currentTypeface, Typeface.BOLD);

                } else {
                    textView.setFontFace(currentTypeface, Typeface.NORMAL);
                }
                if (selectedFontButton != null) {
                    selectedFontButton.setBackgroundResource(0);
                }
                break;
            }
            case R.id.btn4: {
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/BACK_TO_BLACK_DEMO_REGULAR.TTF");
                if (boldState == 1) {
                    textView.setFontFace(currentTypeface, Typeface.BOLD);

                } else {
                    textView.setFontFace(currentTypeface, Typeface.NORMAL);
                }
                if (selectedFontButton != null) {
                    selectedFontButton.setBackgroundResource(0);
                }
                break;
            }
            case R.id.btn5: {
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/BELL.TTF");
                if (boldState == 1) {
                    textView.setFontFace(currentTypeface, Typeface.BOLD);

                } else {
                    textView.setFontFace(currentTypeface, Typeface.NORMAL);
                }
                if (selectedFontButton != null) {
                    selectedFontButton.setBackgroundResource(0);
                }
                break;
            }
            case R.id.btn6: {
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/BELLB.TTF");
                if (boldState == 1) {
                    textView.setFontFace(currentTypeface, Typeface.BOLD);

                } else {
                    textView.setFontFace(currentTypeface, Typeface.NORMAL);
                }
                if (selectedFontButton != null) {
                    selectedFontButton.setBackgroundResource(0);
                }
                break;
            }
            case R.id.btn7: {
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/BELLI.TTF");
                if (boldState == 1) {
                    textView.setFontFace(currentTypeface, Typeface.BOLD);

                } else {
                    textView.setFontFace(currentTypeface, Typeface.NORMAL);
                }
                if (selectedFontButton != null) {
                    selectedFontButton.setBackgroundResource(0);
                }
                break;
            }
            case R.id.btn8: {
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/bernhc.TTF");
                if (boldState == 1) {
                    textView.setFontFace(currentTypeface, Typeface.BOLD);

                } else {
                    textView.setFontFace(currentTypeface, Typeface.NORMAL);
                }
                if (selectedFontButton != null) {
                    selectedFontButton.setBackgroundResource(0);
                }
                break;
            }
            case R.id.btn9: {
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/broadw.TTF");
                if (boldState == 1) {
                    textView.setFontFace(currentTypeface, Typeface.BOLD);

                } else {
                    textView.setFontFace(currentTypeface, Typeface.NORMAL);
                }
                if (selectedFontButton != null) {
                    selectedFontButton.setBackgroundResource(0);
                }
                break;
            }
            case R.id.btn10: {
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/brushsci.TTF");
                if (boldState == 1) {
                    textView.setFontFace(currentTypeface, Typeface.BOLD);

                } else {
                    textView.setFontFace(currentTypeface, Typeface.NORMAL);
                }
                if (selectedFontButton != null) {
                    selectedFontButton.setBackgroundResource(0);
                }
                break;
            }
            case R.id.btn12: {
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/castelar.TTF");
                if (boldState == 1) {
                    textView.setFontFace(currentTypeface, Typeface.BOLD);

                } else {
                    textView.setFontFace(currentTypeface, Typeface.NORMAL);
                }
                if (selectedFontButton != null) {
                    selectedFontButton.setBackgroundResource(0);
                }
                break;
            }
            case R.id.btn13: {
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/dancingScript-Regular.otf");
                if (boldState == 1) {
                    textView.setFontFace(currentTypeface, Typeface.BOLD);

                } else {
                    textView.setFontFace(currentTypeface, Typeface.NORMAL);
                }
                if (selectedFontButton != null) {
                    selectedFontButton.setBackgroundResource(0);
                }
                break;
            }
            case R.id.btn14: {
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/forte.TTF");
                if (boldState == 1) {
                    textView.setFontFace(currentTypeface, Typeface.BOLD);

                } else {
                    textView.setFontFace(currentTypeface, Typeface.NORMAL);
                }
                if (selectedFontButton != null) {
                    selectedFontButton.setBackgroundResource(0);
                }
                break;
            }
            case R.id.btn15: {
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/Hugs & Kisses xoxo Demo.ttf");
                if (boldState == 1) {
                    textView.setFontFace(currentTypeface, Typeface.BOLD);

                } else {
                    textView.setFontFace(currentTypeface, Typeface.NORMAL);
                }
                if (selectedFontButton != null) {
                    selectedFontButton.setBackgroundResource(0);
                }
                break;
            }
            case R.id.btn17: {
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/magnet.TTF");
                if (boldState == 1) {
                    textView.setFontFace(currentTypeface, Typeface.BOLD);

                } else {
                    textView.setFontFace(currentTypeface, Typeface.NORMAL);
                }
                if (selectedFontButton != null) {
                    selectedFontButton.setBackgroundResource(0);
                }
                break;
            }
            case R.id.btn18: {
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/misteral.TTF");
                if (boldState == 1) {
                    textView.setFontFace(currentTypeface, Typeface.BOLD);

                } else {
                    textView.setFontFace(currentTypeface, Typeface.NORMAL);
                }
                if (selectedFontButton != null) {
                    selectedFontButton.setBackgroundResource(0);
                }
                break;
            }
            case R.id.btn19: {
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/rage.TTF");
                if (boldState == 1) {
                    textView.setFontFace(currentTypeface, Typeface.BOLD);

                } else {
                    textView.setFontFace(currentTypeface, Typeface.NORMAL);
                }
                if (selectedFontButton != null) {
                    selectedFontButton.setBackgroundResource(0);
                }
                break;
            }
            case R.id.btn21: {
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/SCRIPTBL.TTF");
                if (boldState == 1) {
                    textView.setFontFace(currentTypeface, Typeface.BOLD);

                } else {
                    textView.setFontFace(currentTypeface, Typeface.NORMAL);
                }
                if (selectedFontButton != null) {
                    selectedFontButton.setBackgroundResource(0);
                }
                break;
            }
            case R.id.btn22: {
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/showg.TTF");
                if (boldState == 1) {
                    textView.setFontFace(currentTypeface, Typeface.BOLD);

                } else {
                    textView.setFontFace(currentTypeface, Typeface.NORMAL);
                }
                if (selectedFontButton != null) {
                    selectedFontButton.setBackgroundResource(0);
                }
                break;
            }
            case R.id.btn23: {
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/Sofia-Regular.otf");
                if (boldState == 1) {
                    textView.setFontFace(currentTypeface, Typeface.BOLD);

                } else {
                    textView.setFontFace(currentTypeface, Typeface.NORMAL);
                }
                if (selectedFontButton != null) {
                    selectedFontButton.setBackgroundResource(0);
                }
                break;
            }
            case R.id.btn24: {
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/ufonts.com_matura-mt-script-capitals.ttf");
                if (boldState == 1) {
                    textView.setFontFace(currentTypeface, Typeface.BOLD);

                } else {
                    textView.setFontFace(currentTypeface, Typeface.NORMAL);
                }
                if (selectedFontButton != null) {
                    selectedFontButton.setBackgroundResource(0);
                }
                break;
            }
            case R.id.btn25: {
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/VINERITC.TTF");
                if (boldState == 1) {
                    textView.setFontFace(currentTypeface, Typeface.BOLD);

                } else {
                    textView.setFontFace(currentTypeface, Typeface.NORMAL);
                }
                if (selectedFontButton != null) {
                    selectedFontButton.setBackgroundResource(0);
                }
                break;
            }
            case R.id.btn26: {
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/VIVALDII.TTF");
                if (boldState == 1) {
                    textView.setFontFace(currentTypeface, Typeface.BOLD);

                } else {
                    textView.setFontFace(currentTypeface, Typeface.NORMAL);
                }
                if (selectedFontButton != null) {
                    selectedFontButton.setBackgroundResource(0);
                }
                break;
            }
            case R.id.btn27: {
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/VLADIMIR.TTF");
                if (boldState == 1) {
                    textView.setFontFace(currentTypeface, Typeface.BOLD);

                } else {
                    textView.setFontFace(currentTypeface, Typeface.NORMAL);
                }
                if (selectedFontButton != null) {
                    selectedFontButton.setBackgroundResource(0);
                }
                break;
            }
            case R.id.btn28: {
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/harangton.TTF");
                if (boldState == 1) {
                    textView.setFontFace(currentTypeface, Typeface.BOLD);

                } else {
                    textView.setFontFace(currentTypeface, Typeface.NORMAL);
                }
                if (selectedFontButton != null) {
                    selectedFontButton.setBackgroundResource(0);
                }
                break;
            }
            case R.id.btn29: {
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/GIGI.TTF");
                if (boldState == 1) {
                    textView.setFontFace(currentTypeface, Typeface.BOLD);

                } else {
                    textView.setFontFace(currentTypeface, Typeface.NORMAL);
                }
                if (selectedFontButton != null) {
                    selectedFontButton.setBackgroundResource(0);
                }
                break;
            }
            case R.id.btn30: {
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/Mathlete-Bulky.otf");
                if (boldState == 1) {
                    textView.setFontFace(currentTypeface, Typeface.BOLD);

                } else {
                    textView.setFontFace(currentTypeface, Typeface.NORMAL);
                }
                if (selectedFontButton != null) {
                    selectedFontButton.setBackgroundResource(0);
                }
                break;
            }
            case R.id.btn31: {
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/MTCORSVA.TTF");
                if (boldState == 1) {
                    textView.setFontFace(currentTypeface, Typeface.BOLD);

                } else {
                    textView.setFontFace(currentTypeface, Typeface.NORMAL);
                }
                if (selectedFontButton != null) {
                    selectedFontButton.setBackgroundResource(0);
                }
                break;
            }
            case R.id.btn32: {
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/NIAGENG.TTF");
                if (boldState == 1) {
                    textView.setFontFace(currentTypeface, Typeface.BOLD);

                } else {
                    textView.setFontFace(currentTypeface, Typeface.NORMAL);
                }
                if (selectedFontButton != null) {
                    selectedFontButton.setBackgroundResource(0);
                }
                break;
            }
            case R.id.btn33: {
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/BOD_BLAR.TTF");
                if (boldState == 1) {
                    textView.setFontFace(currentTypeface, Typeface.BOLD);

                } else {
                    textView.setFontFace(currentTypeface, Typeface.NORMAL);
                }
                if (selectedFontButton != null) {
                    selectedFontButton.setBackgroundResource(0);
                }
                break;
            }
            case R.id.btn34: {
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/mtscriptcapitals.ttf");
                if (boldState == 1) {
                    textView.setFontFace(currentTypeface, Typeface.BOLD);

                } else {
                    textView.setFontFace(currentTypeface, Typeface.NORMAL);
                }
                if (selectedFontButton != null) {
                    selectedFontButton.setBackgroundResource(0);
                }
                break;
            }
            default:
                return;
        }
        // The tapped font button takes the highlight background; changeTextColor clears it again
        // when the panels reset.
        selectedFontButton = (Button) view;
        selectedFontButton.setBackgroundResource(R.drawable.transparent_bg);
    }


    /**
     * One underline flag for the whole activity, flipped by the underline button and read back
     * from the selected sticker.
     */
    boolean underlineOn = false;

    /**
     * Dispatches one format button by view id onto the current text sticker; nothing happens when
     * no text sticker exists. Bold flips between Typeface.BOLD and NORMAL on currentTypeface and
     * mirrors the result into boldEnabled, boldState and the icon. The alignment ids map to
     * Gravity values.
     */
    public void apply_format(View view) {
        if (textView == null) return;
        switch (view.getId())
        {
            case R.id.bold:
                if (!boldEnabled)
                {
                    textView.setFontFace(currentTypeface, Typeface.BOLD);
                    boldState=1;
                    boldButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    boldEnabled=true;
                    System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& CASE 1");

                }else {
                    boldEnabled = false;
                    textView.setFontFace(currentTypeface, Typeface.NORMAL);
                    boldState =0;
                    boldButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                    System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& CASE 2");

                }
                break;
            case R.id.right_align:
                textView.setText_Allignment(Gravity.RIGHT);
                break;

            case R.id.leftAlign:
                textView.setText_Allignment(Gravity.LEFT);
                break;

            case R.id.center_align:
                textView.setText_Allignment(Gravity.CENTER);
                break;
            // Only turns underline on; removing it is done by the underline click handler through
            // removeUnderline.
            case R.id.underline:
                if (!underlineOn) {
                    textView.setUnderline(underlineButton);
                }
                break;

            default:
                break;
        }

    }

    /**
     * 1 when bold is on, 0 when off; applyFonts reads it so a newly picked font keeps the current
     * style.
     */
    int boldState=0;



    /**
     * The drawing-cache copy is used only for its width and height. The returned bitmap comes from
     * view.draw on a fresh ARGB_8888 canvas, which renders the picture and every sticker child at
     * the canvas size set in onCreate.
     */
    public Bitmap getScreenShot() {
        View view = findViewById(R.id.rootRelative1);
        view.setDrawingCacheEnabled(true);
        Bitmap img = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        Bitmap bitmap = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }


    /**
     * Builds a new dialog on each call. Watch now shows the ad only when online, an ad is cached
     * and consent is true; with no cached ad it shows a toast and starts a new load; offline it
     * shows a toast. The dialog closes in every case, and a cached ad without consent shows
     * nothing.
     */
    public void DialogBoxClass_RewardedVido() {
        rewardDialog = new Dialog(this, R.style.Theme_DialogCustom);
        rewardDialog.setContentView(R.layout.dialogbox_rewardedvideo);

        Button dialog_but_watchlater = rewardDialog.findViewById(R.id.but_watchlater);

        Button dialog_but_watchnow = rewardDialog.findViewById(R.id.but_watchnow);
        System.out.println("j;kgm bhytnm b");


        dialog_but_watchlater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rewardDialog.cancel();

            }
        });

        dialog_but_watchnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnectingToInternet())
                {

                    if (MyApplicationClass.rewardedAd != null)
                    {
                        if (AdmobConsent.sharedPreferences_consent.getBoolean("consent",false)) {
                            ConstantValues.mIntersterialAd_showing = true;
                            showRewardAd();
                        }
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "There is no Ad Try later ", Toast.LENGTH_SHORT).show();

                        new RewardVideoAd(StickerAndTextViewActivity.this);
                    }


                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Please Connect to internet to unlock this Category ", Toast.LENGTH_SHORT).show();
                }
                rewardDialog.cancel();
            }
        });
        // The dialog is not shown while the activity is finishing, which avoids opening a window
        // for an activity on its way out.
        if (!isFinishing())
        {
            rewardDialog.show();
        }
    }


    /**
     * Shows the app-wide cached rewarded ad. Earning the reward clears the header text and hides
     * the watermark layout. The shared flag is true while the ad covers the screen and false once
     * it ends or fails to show.
     */
    public void showRewardAd() {
        if (MyApplicationClass.rewardedAd != null) {
            MyApplicationClass.rewardedAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    appNameText.setText("");
                    removeWatermarkLayout.setVisibility(View.GONE);
                    ConstantValues.mIntersterialAd_showing = true;

                }
            });

            MyApplicationClass.rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    ConstantValues.mIntersterialAd_showing = true;

                }

                // A shown rewarded ad cannot be shown again, so the cached ad is dropped and a new
                // load starts.
                @Override
                public void onAdDismissedFullScreenContent() {
                    ConstantValues.mIntersterialAd_showing = false;
                    MyApplicationClass.rewardedAd = null;
                    new RewardVideoAd(StickerAndTextViewActivity.this);
                }

                // A failed show only shows a toast; the cached ad is kept for the next attempt.
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    ConstantValues.mIntersterialAd_showing = false;
                    Toast.makeText(getApplicationContext(), "There is no Ad Try later ", Toast.LENGTH_SHORT).show();

                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "There is no Ad Try later ", Toast.LENGTH_SHORT).show();
            new RewardVideoAd(StickerAndTextViewActivity.this);
        }
    }

    /**
     * Opens the shared text dialog for the current text sticker, the same way a tap on that
     * sticker does; textView must not be null here.
     */
    public void showTextForEdit() {
        textDialog.setUpdateText(textView);
        textDialog.show();
    }


    /**
     * Scales the image to fit inside maxWidth x maxHeight, keeping its aspect ratio with the
     * smaller of the two ratios; it scales up as well as down. Example: 800x600 into 1080x1980
     * gives ratios 1.35 and 3.3, so 1.35 and a 1080x810 result. The int casts truncate fractions,
     * and an image already exactly the box size is copied unscaled.
     */
    public Bitmap resizeImageToNewSize(Bitmap image, int maxWidth, int maxHeight) {
        int width = image.getWidth();
        int height = image.getHeight();
        float newWidth = maxWidth;
        float newHeight = maxHeight;
        float scale;

        if (height != maxHeight || width != maxWidth) {
            float scale1 = newWidth / width;
            float scale2 = newHeight / height;

            scale = (scale1 < scale2 ? scale1 : scale2);


            newHeight = height * scale;
            newWidth = width * scale;

        }
        return Bitmap.createScaledBitmap(image, (int) newWidth, (int) newHeight, true);
    }

    /**
     * Decodes the drawable with the given id into a new picture sticker that fills the whole
     * canvas, adds it to the canvas and to stickerViews, and puts it in edit mode.
     */
    public void stickerImage(final int id) {

        final StickerView1 stickerView = new StickerView1(getApplicationContext());
        stickerView.setBitmap(BitmapFactory.decodeResource(getResources(), id));

        stickerView.setOperationListener(new StickerView1.OperationListener() {
            @Override
            public void onDeleteClick()
            {
                // Removing the sticker from the list as well as the canvas lowers the count
                // checked against the limit of ten.
                stickerViews.remove(stickerView);
                rootLayout.removeView(stickerView);
            }

            // The sticker being edited becomes mCurrentView, the previous one leaves edit mode,
            // and bringToFront moves it above the other canvas children. Any open text tools close
            // so only one kind of editing is active.
            @Override
            public void onEdit(StickerView1 stickerView1) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView1;
                mCurrentView.setInEdit(true);
                mCurrentView.bringToFront();
                if (textView != null) {
                    textView.setControlItemsHidden(true);
                    changeTextColor();
                    hideTextLayouts();
                    modifyTextLayout.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onTop(StickerView1 stickerView1) {
                // Moves the sticker to the end of stickerViews unless it is already last; the
                // count does not change.
                int position = stickerViews.indexOf(stickerView1);
                if (position == stickerViews.size() - 1) {
                    return;
                }
                StickerView1 stickerView2 = (StickerView1) stickerViews.remove(position);
                stickerViews.add(stickerViews.size(), stickerView2);
            }

            @Override
            public void onRotate(StickerView1 stickerView1) {

            }


            @Override
            public void onNext(StickerView1 stickerView1) {

            }
        });
        // Each picture sticker view covers the full canvas.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(stickerView, params);
        stickerViews.add(stickerView);
        setCurrentEdit(stickerView);
        // After each add the cache directory is emptied and a finalization and garbage collection
        // pass is requested.
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();

    }

    /**
     * Only asks the VM to run pending finalizers and collect garbage; the VM decides when and
     * whether this happens.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Deletes the app's cache directory and its contents; any exception, including one from
     * deleteDir, is swallowed.
     */
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth first: for cache/a/b.txt it removes b.txt, then a, then cache. It stops at the
     * first failed child and returns false, leaving the rest in place. A null path, or one that is
     * neither file nor directory, returns false.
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
     * The decoded picture and the last capture are recycled before the cache is cleared and
     * super.onDestroy runs.
     */
    @Override
    protected void onDestroy() {

        if (currentBitmap != null) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
        if (screenShot != null) {
            screenShot.recycle();
            screenShot = null;
        }

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(this);
        freeMemory();
        super.onDestroy();
    }
}
