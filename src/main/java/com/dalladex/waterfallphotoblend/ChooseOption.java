/*
 * Runs a screen where the user takes a photo or picks one from the gallery, scales it to fit the
 * screen minus a 50dp strip at the bottom, and shows it in a CropImageView with free or square
 * framing and rotation. The camera and gallery results arrive through the ActivityResultLaunchers
 * and through the legacy onActivityResult override, and each path fills the shared bitmap field
 * and makes cropLayout visible. Done writes the cropped image to a private PNG. Depending on the
 * "categoryname" extra, it then returns the path to the caller with result code 21 or sends it to
 * CropView through cropLauncher, which forwards CropView's answer the same way. openCamera must
 * store selectedImageUri before the camera launches, because the camera callbacks read the photo
 * from that URI. The activity also loads a native ad when consent is recorded and a network is
 * connected.
 */
package com.dalladex.waterfallphotoblend;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.dalladex.waterfallphotoblend.Ads.AdmobConsent;
import com.dalladex.waterfallphotoblend.Ads.PopulateUnifiedNativeAdView;
import com.dalladex.waterfallphotoblend.openadclasses.ConstantValues;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.snackbar.Snackbar;
import com.theartofdev.edmodo.cropper.CropImageView;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChooseOption extends AppCompatActivity {

    /**
     * Request code that the legacy onActivityResult override compares against for camera results.
     */
    private static final int CAMERA_REQUEST = 1888;
    ProgressDialog progressDialog;
    Animation pulseAnimation;
    AdLoader adLoader;
    NativeAd nativeAd;
    String manufacturer;
    Snackbar snackbar;

    Button freeSizeButton, squareButton, rotateButton, doneButton;
    ImageButton cameraButton, galleryButton;
    RelativeLayout cropLayout;
    CropImageView cropImageView;
    Bitmap bitmap;
    AdView adView;
    /**
     * Read once when the activity object is built, and used to choose between Camera (KitKat or
     * lower) and openCamera.
     */
    int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Content URI of the file the camera app writes into. It is set by openCamera and kept across
     * recreation under the "picUri" key, so the camera callbacks can still open the photo.
     */
    private Uri selectedImageUri = null;
    private static final String FOLDER_NAME = "photoedit/imageview/";
    int screenWidth, screenHeight;
    float density;
    CardView cardView;
    TextView infoText;
    /**
     * Request code that the legacy onActivityResult override compares against for gallery results.
     */
    private final static int IMAGE_GALLERY_REQUEST = 20;
    int rotationAngle = 0;
    Context context = this;
    /**
     * Set to true on every resume and to false when a pending launch is replayed in onResume.
     */
    boolean isReady = true;
    /**
     * savedImagePath holds the value returned by saveToInternalStorage, and categoryName selects
     * the branch taken after Done.
     */
    String savedImagePath, categoryName, category;

    /**
     * When this is true at onResume, the Done dispatch runs once more and the flag is cleared.
     */
    boolean launchPending = false;
    int requestCount = 0;



    /**
     * Builds a loader for the sharescreen_nativead unit and starts one request. A delivered ad
     * replaces the previous one inside fl_adplaceholder, and a failure is only printed.
     */
    public void AdmobNativeAddLoad() {
        adLoader = new AdLoader.Builder(this, getResources().getString(R.string.sharescreen_nativead))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAds) {

                        // While the loader still reports more ads loading, the delivered ad is
                        // dropped and nothing is shown.
                        if (adLoader.isLoading()) {

                        } else {

                            // Show the ad.
                            if (nativeAd != null) {
                                // The old ad is destroyed before its reference is overwritten, so
                                // only one native ad holds resources at a time.
                                nativeAd.destroy();
                            }
                            nativeAd = nativeAds;
                            FrameLayout fl_adplaceholder = findViewById(R.id.fl_adplaceholder);


                            // The ad layout is inflated without a parent and is attached below
                            // only if the placeholder exists in the current layout.
                            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);

                            if (nativeAd != null && fl_adplaceholder != null) {
                                new PopulateUnifiedNativeAdView(nativeAds, adView);
                                // Clearing the placeholder first keeps exactly one ad view inside
                                // it.
                                fl_adplaceholder.removeAllViews();
                                fl_adplaceholder.addView(adView);
                            }
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Log the failure.
                        System.out.println("@@@@@@@@@@@@@@@@@ failed admob main " + loadAdError.getMessage());
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        // Methods in the NativeAdOptions.Builder class can be
                        // used here to specify individual options settings.
                        .build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Launches a capture intent with no EXTRA_OUTPUT. The shared callback decodes a photo only
     * when selectedImageUri is already set.
     */
    public void Camera(View view) {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        cameraLauncher.launch(cameraIntent);
    }

    /**
     * Registered in a field initializer, so the launcher exists before the activity starts, as
     * registration requires. It handles results from both Camera and openCamera.
     */
    ActivityResultLauncher<Intent> cameraLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Empties the cache directory and asks for garbage collection before a
                    // full-size photo is decoded into memory.
                    Runtime.getRuntime().runFinalization();
                    Runtime.getRuntime().gc();
                    deleteCache(ChooseOption.this);
                    freeMemory();
                    if (result.getResultCode() == RESULT_OK) {
                        if (selectedImageUri != null) {
                            try {

                                InputStream imageStream = null;
                                try {
                                    imageStream = getContentResolver().openInputStream(selectedImageUri);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                // Decodes the whole file at its full resolution; the downscale
                                // happens only after the size check below.
                                bitmap = BitmapFactory.decodeStream(imageStream);
                                imageStream.close();
                                DisplayMetrics metrics = getResources().getDisplayMetrics();
                                int width = metrics.widthPixels;
                                int height = metrics.heightPixels;
                                // Converts 50dp to pixels. At density 3.0 this gives 150, so a
                                // 1080x2340 screen yields a 1080x2190 target box.
                                int adViewHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
                                // Rejects a failed decode, which gives null, and any image that is
                                // 10 px or less on a side.
                                if (bitmap != null && bitmap.getWidth() > 10 && bitmap.getHeight() > 10) {
                                    // Continuing the example, a 4000x3000 photo gets ratios 0.27
                                    // and 0.73. The smaller ratio wins, giving 1080x810.
                                    bitmap = resizeImageToNewSize(bitmap, width, height - adViewHeight);

                                    cropLayout.setVisibility(View.VISIBLE);

                                    // Sizing the crop view to the scaled bitmap keeps the crop
                                    // frame aligned with the visible image.
                                    cropImageView.getLayoutParams().width = bitmap.getWidth();
                                    cropImageView.getLayoutParams().height = bitmap.getHeight();

                                    System.out.println("###################" + bitmap.getWidth() + " ### " + bitmap.getHeight());
                                    cropImageView.setImageBitmap(bitmap);
                                    // Stores a 1:1 ratio for later use by the Square button, but
                                    // starts in free mode to match the highlighted Free Size
                                    // button.
                                    cropImageView.setAspectRatio(5, 5);
                                    cropImageView.setFixedAspectRatio(false);

                                    squareButton.setTextColor(getResources().getColor(R.color.unsel_color));
                                    freeSizeButton.setTextColor(getResources().getColor(R.color.sel_color));

                                } else {
                                    Toast.makeText(context, "Incompatible image", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {

                                Toast.makeText(context, "Incompatible image", Toast.LENGTH_SHORT).show();
                            }

                        }
                    } else {
                        // Reads the code without acting on it, so a cancelled capture leaves the
                        // screen as it was.
                        result.getResultCode();
                    }
                }
            });

    /**
     * Handles a gallery pick. Glide decodes the image off the main thread, scaled down to the
     * screen box, and delivers it to a CustomTarget that fills the crop view.
     */
    ActivityResultLauncher<Intent> galleryLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        final Intent data = result.getData();
                        // Each of the three target callbacks below dismisses this dialog, so it
                        // closes on success, on clear and on failure.
                        progressDialog = ProgressDialog.show(ChooseOption.this, "Please wait",
                                "Loading");


                        Uri imageUri = data.getData();




                        System.out.println("%%%%%%%%%%%%sdddfsdfsfds 1: " + imageUri.toString());


                        DisplayMetrics metrics = getResources().getDisplayMetrics();
                        int width = metrics.widthPixels;
                        int height = metrics.heightPixels;
                        float density = metrics.density;
                        // override together with fitCenter scales the image to fit inside the box
                        // while keeping its aspect ratio, the same rule resizeImageToNewSize
                        // applies on the camera path.
                        Glide.with(context).asBitmap().load(imageUri).apply(new RequestOptions().override(width, (int)(height - 50 * density)).fitCenter()).into(new CustomTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                                System.out.println("###@@##@@@#######@@@#  ffr233"+ imageUri.getPath());
                                cropLayout.setVisibility(View.VISIBLE);

                                // Takes a mutable copy the activity owns, because the resource
                                // passed in stays under Glide's control and can be reused once the
                                // target is cleared.
                                bitmap = resource.copy(resource.getConfig(), true);

                                cropImageView.getLayoutParams().width = bitmap.getWidth();
                                cropImageView.getLayoutParams().height = bitmap.getHeight();

                                System.out.println("###################" + bitmap.getWidth() + " ### " + bitmap.getHeight());
                                cropImageView.setImageBitmap(bitmap);
                                cropImageView.setAspectRatio(5, 5);
                                cropImageView.setFixedAspectRatio(false);

                                squareButton.setTextColor(getResources().getColor(R.color.unsel_color));
                                freeSizeButton.setTextColor(getResources().getColor(R.color.sel_color));
                                progressDialog.dismiss();


                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                freeMemory();
                                deleteCache(ChooseOption.this);
                                Runtime.getRuntime().runFinalization();
                                Runtime.getRuntime().gc();
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                // A failed load only closes the dialog and shows no message.
                                progressDialog.dismiss();
                            }
                        });
                    } else {
                        result.getResultCode();
                    }
                }
            });

    /**
     * Receives the result of CropView, which is started from Done for the two background
     * categories.
     */
    ActivityResultLauncher<Intent> cropLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        final Intent data = result.getData();

                        if (data != null) {
                            // Forwards CropView's "image_Uri" string under the "imagesel_Uri" key
                            // with result code 21, the same key and code that the portrait_frame
                            // branch uses. A non-OK result keeps this screen open.
                            String uri = data.getStringExtra("image_Uri");
                            Intent i = new Intent();
                            i.putExtra("imagesel_Uri", uri);
                            setResult(21, i);
                            finish();

                        }
                    }
                }
            });

    /**
     * Older result path keyed by CAMERA_REQUEST and IMAGE_GALLERY_REQUEST. It fills the crop view
     * in the same way as the launchers.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Dismisses any visible snackbar and clears the cache before handling the result.
        if (snackbar != null) {
            snackbar.dismiss();
        }

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(this);
        freeMemory();

        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            // KitKat or lower: the returned intent carries either a URI or, when the camera app
            // wrote no file, a small bitmap in the "data" extra.
            if (sdkVersion <= Build.VERSION_CODES.KITKAT) {
                // This local shadows the field; only the URI from the returned intent is used in
                // this branch.
                Uri selectedImageUri = data.getData();
                InputStream imageStream = null;
                try {

                    if (selectedImageUri == null) {
                        bitmap = (Bitmap) data.getExtras().get("data");
                        System.out.println("#### OriginalImage " + bitmap);
                    } else {
                        try {
                            imageStream = getContentResolver().openInputStream(selectedImageUri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        bitmap = BitmapFactory.decodeStream(imageStream);
                        imageStream.close();
                    }

                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    int width = metrics.widthPixels;
                    int height = metrics.heightPixels;

                    // Here the image is scaled before the size check, whereas the launcher
                    // callback checks first and then scales.
                    int baseheight = (int) (50 * getResources().getDisplayMetrics().density);
                    bitmap = resizeImageToNewSize(bitmap, width, height - baseheight);

                    if (bitmap != null && bitmap.getHeight() > 10 && bitmap.getWidth() > 10) {
                        cropLayout.setVisibility(View.VISIBLE);

                        cropImageView.getLayoutParams().width = bitmap.getWidth();
                        cropImageView.getLayoutParams().height = bitmap.getHeight();

                        System.out.println("###################" + bitmap.getWidth() + " ### " + bitmap.getHeight());
                        cropImageView.setImageBitmap(bitmap);
                        cropImageView.setAspectRatio(5, 5);
                        cropImageView.setFixedAspectRatio(false);

                        // Sets the selection colours directly instead of from the sel_color and
                        // unsel_color resources.
                        squareButton.setTextColor(Color.WHITE);
                        freeSizeButton.setTextColor(Color.parseColor("#18FFFF"));
                    } else {
                        // Hides the crop panel so the user is back at the source choice.
                        cropLayout.setVisibility(View.INVISIBLE);
                        Toast.makeText(ChooseOption.this, "Incompatible image Bitmap", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                    Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT).show();
                }
            } else if (sdkVersion >= Build.VERSION_CODES.KITKAT_WATCH && requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
                if (selectedImageUri != null) {
                    try {
                        InputStream imageStream = null;
                        try {
                            imageStream = getContentResolver().openInputStream(selectedImageUri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        bitmap = BitmapFactory.decodeStream(imageStream);
                        imageStream.close();
                        DisplayMetrics metrics = getResources().getDisplayMetrics();
                        int width = metrics.widthPixels;
                        int height = metrics.heightPixels;

                        int adViewHeight = (int) (50 * context.getResources().getDisplayMetrics().density);

                        if (bitmap != null && bitmap.getWidth() > 10 && bitmap.getHeight() > 10) {

                            bitmap = resizeImageToNewSize(bitmap, width, height - adViewHeight);

                            cropLayout.setVisibility(View.VISIBLE);

                            cropImageView.getLayoutParams().width = bitmap.getWidth();
                            cropImageView.getLayoutParams().height = bitmap.getHeight();

                            System.out.println("###################" + bitmap.getWidth() + " ### " + bitmap.getHeight());
                            cropImageView.setImageBitmap(bitmap);
                            cropImageView.setAspectRatio(5, 5);
                            cropImageView.setFixedAspectRatio(false);

                            squareButton.setTextColor(getResources().getColor(R.color.unsel_color));
                            freeSizeButton.setTextColor(getResources().getColor(R.color.sel_color));

                        } else {
                            Toast.makeText(context, "Incompatible image", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {

                        Toast.makeText(context, "Incompatible image", Toast.LENGTH_SHORT).show();
                    }


                }
            }
        }

        // Same steps as the gallery launcher, except that no fitCenter is requested, only
        // override.
        if (requestCode == IMAGE_GALLERY_REQUEST && resultCode == RESULT_OK) {
            progressDialog = ProgressDialog.show(this, "Please wait",
                    "Loading");


            Uri imageUri = data.getData();




            System.out.println("%%%%%%%%%%%%sdddfsdfsfds 1: " + imageUri.toString());


            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            float density = metrics.density;
            Glide.with(context).asBitmap().load(imageUri).apply(new RequestOptions().override(width, (int)(height - 50 * density))).into(new CustomTarget<Bitmap>() {

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    System.out.println("###@@##@@@#######@@@#  ffr233" + imageUri.getPath());
                    cropLayout.setVisibility(View.VISIBLE);

                    bitmap = resource.copy(resource.getConfig(), true);

                    cropImageView.getLayoutParams().width = bitmap.getWidth();
                    cropImageView.getLayoutParams().height = bitmap.getHeight();

                    System.out.println("###################" + bitmap.getWidth() + " ### " + bitmap.getHeight());
                    cropImageView.setImageBitmap(bitmap);
                    cropImageView.setAspectRatio(5, 5);
                    cropImageView.setFixedAspectRatio(false);

                    squareButton.setTextColor(Color.WHITE);
                    freeSizeButton.setTextColor(Color.parseColor("#18FFFF"));
                    progressDialog.dismiss();


                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    freeMemory();
                    deleteCache(ChooseOption.this);
                    Runtime.getRuntime().runFinalization();
                    Runtime.getRuntime().gc();
                    progressDialog.dismiss();
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * The first back press while an image is shown only hides the crop panel. A press with the
     * panel hidden leaves the activity.
     */
    @Override
    public void onBackPressed() {
        ConstantValues.mIntersterialAd_showing = false;

        if (cropLayout.getVisibility() == View.VISIBLE) {
            cropLayout.setVisibility(View.INVISIBLE);
        } else {

            super.onBackPressed();
        }
    }

    /**
     * Sets up the layout, the ad consent check and every click handler. The handlers read
     * cropLayout and cropImageView, which are assigned further down, before any tap can occur.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.chooseoption);
        // Hides the status bar for this window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


//========== Google Ads CMP ================

        if(AdmobConsent.sharedPreferences_consent != null) {
            if (AdmobConsent.sharedPreferences_consent.getBoolean("consent", false)) {
                if (isConnectingToInternet()) {
                    ConstantValues.mIntersterialAd_showing = true;
                    AdmobNativeAddLoad();
                }
            }
        }
        else
            new AdmobConsent(this);

        ShimmerLayout mShimmerLayout = (ShimmerLayout) findViewById(R.id.shimmer_text);
        mShimmerLayout.startShimmerAnimation();
        cardView = (CardView) findViewById(R.id.card_view);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = getResources().getDisplayMetrics().density;

        cameraButton = findViewById(R.id.camera);
        galleryButton = findViewById(R.id.gallery);
        freeSizeButton = findViewById(R.id.free_size);
        squareButton = findViewById(R.id.square);
        rotateButton = findViewById(R.id.rotate);
        doneButton = findViewById(R.id.done);
        infoText= findViewById(R.id.text2);

        manufacturer = Build.MANUFACTURER;
        // Done and onResume switch on this value, so the caller must supply the "categoryname"
        // extra.
        categoryName = getIntent().getStringExtra("categoryname");
        category = getIntent().getStringExtra("cat");


        pulseAnimation = AnimationUtils.loadAnimation(this, R.anim.heartpulseanimation);

        // One Animation instance drives the pulse on both buttons.
        cameraButton.startAnimation(pulseAnimation);
        galleryButton.startAnimation(pulseAnimation);

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the shared ConstantValues.mIntersterialAd_showing flag before handing off
                // to the camera. onBackPressed sets it to false.
                ConstantValues.mIntersterialAd_showing = true;

                // KitKat or lower uses Camera with no output file; newer versions use openCamera,
                // which supplies a FileProvider URI.
                if (sdkVersion <= Build.VERSION_CODES.KITKAT) {
                    Camera(v);
                } else {
                    openCamera(v);
                }

            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                ConstantValues.mIntersterialAd_showing = true;
                openGallery(v);
            }
        });

        cropLayout = (RelativeLayout) findViewById(R.id.Crop_Activity);
        // Hidden until an image is loaded. onBackPressed uses this visibility to decide whether
        // back closes the panel or the screen.
        cropLayout.setVisibility(View.INVISIBLE);
        cropImageView = (CropImageView) findViewById(R.id.CropImageView);

        freeSizeButton.setTextColor(getResources().getColor(R.color.sel_color));

        findViewById(R.id.free_size).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // false lets the crop window take any shape. The Square handler sets true, which
                // locks it to the 5:5 ratio set when the image was loaded.
                cropImageView.setFixedAspectRatio(false);
                squareButton.setTextColor(getResources().getColor(R.color.unsel_color));
                freeSizeButton.setTextColor(getResources().getColor(R.color.sel_color));
            }
        });

        findViewById(R.id.square).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cropImageView.setFixedAspectRatio(true);
                squareButton.setTextColor(getResources().getColor(R.color.sel_color));
                freeSizeButton.setTextColor(getResources().getColor(R.color.unsel_color));
            }
        });

        findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Highlights the button for 100 ms as tap feedback.
                rotateButton.setTextColor(getResources().getColor(R.color.sel_color));

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        rotateButton.setTextColor(getResources().getColor(R.color.unsel_color));
                    }
                }, 100);

                // rotationAngle is only ever assigned 0, so each tap passes 90 to rotateImage and
                // the image turns a further quarter turn.
                int angle = rotationAngle + 90;
                if (rotationAngle == 360) {
                    rotationAngle = 0;
                }
                cropImageView.rotateImage(angle);
            }
        });

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //save as temporary image
                doneButton.setClickable(false);
                doneButton.setTextColor(getResources().getColor(R.color.sel_color));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Returns the region inside the crop window as a new bitmap.
                        Bitmap croppedBitmap = cropImageView.getCroppedImage();

                        // Always writes temp_img.png, so each Done overwrites the previous crop.
                        savedImagePath = saveToInternalStorage(croppedBitmap);

                        // Any category not listed here saves the file, resets the button colour
                        // and navigates nowhere.
                        switch (categoryName) {
                            case "portrait_frame":
                                // Skips navigation when isApplicationSentToBackground reports that
                                // another package's activity is on top of the task.
                                if (!(isApplicationSentToBackground(ChooseOption.this))) {
                                    Intent i = new Intent();
                                    i.putExtra("imagesel_Uri", savedImagePath);
                                    System.out.println("CCCCCCCCCCCCCchooseimage sendingleft not null " + savedImagePath);

                                    setResult(21, i);
                                    finish();
                                }
                                break;

                            case "landscape_bg":
                                if (!(isApplicationSentToBackground(ChooseOption.this))) {
                                    // Both background categories go through CropView, and
                                    // cropLauncher relays its answer back to the caller.
                                    Intent j = new Intent(ChooseOption.this, CropView.class);
                                    j.putExtra("getimagepath", savedImagePath);
                                    cropLauncher.launch(j);
                                }
                                break;

                            case "portrait_bg":
                                if (!(isApplicationSentToBackground(ChooseOption.this))) {
                                    Intent j = new Intent(ChooseOption.this, CropView.class);
                                    j.putExtra("getimagepath", savedImagePath);
                                    cropLauncher.launch(j);
                                }
                                break;

                            case "landscape_frame":
                                if (!(isApplicationSentToBackground(ChooseOption.this))) {
                                    // The class in this intent is never started. The intent only
                                    // carries "getimagepath" back to the caller through setResult.
                                    Intent j = new Intent(ChooseOption.this, Imageselection.class);
                                    j.putExtra("getimagepath", savedImagePath);
                                    setResult(21, j);
                                    finish();
                                }
                                break;
                        }
                        doneButton.setTextColor(getResources().getColor(R.color.unsel_color));
                    }
                }, 150);


            }
        });
    }

    /**
     * Creates an empty, uniquely named .jpg in the app-specific external Pictures directory.
     * createTempFile appends random digits after the "JPEG_" prefix and the yyyyMMdd_HHmmss
     * timestamp, so repeated captures do not collide.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // The returned path is discarded; the File itself is what the caller uses.
        image.getAbsolutePath();

        return image;
    }

    /**
     * Does nothing when no app can handle the capture intent or when the output file cannot be
     * created.
     */
    public void openCamera(View view) {

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;

            try {
                photoFile = createImageFile();
                System.out.println("#### photoFile " + photoFile);
            } catch (IOException ex) {
                // Error occurred while creating the File

            }

            if (photoFile != null) {

                // The authority string must match a FileProvider declared for this package. The
                // URI is stored in the field before launch because the callback reads the photo
                // from it.
                selectedImageUri = FileProvider.getUriForFile(this, "com.dalladex.waterfallphotoblend.fileprovider", photoFile);

                // EXTRA_OUTPUT makes the camera app write the full-size photo to this URI instead
                // of returning a thumbnail.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImageUri);

                cameraLauncher.launch(cameraIntent);
            }
        }
    }

    /**
     * Opens the system picker over external images; the chosen URI reaches galleryLauncher.
     */
    public void openGallery(View view) {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryLauncher.launch(galleryIntent);
    }

    /**
     * Writes the bitmap as lossless PNG to temp_img.png inside the app-private directory that
     * getDir returns for "VillagePhotoFrame". The string returned is the directory's absolute
     * path, not the file's.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("VillagePhotoFrame", Context.MODE_PRIVATE);
        File mypath = new File(directory, "temp_img.png");

        FileOutputStream fos = null;
        try {
            try {
                fos = new FileOutputStream(mypath);
                // Use the compress method on the BitMap object to write image to the OutputStream
                bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (Exception e) {
                e.printStackTrace();
            }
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
     * Recursively deletes the app's cache directory and ignores any exception.
     */
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }


    /**
     * Deletes depth-first, removing children before their parent. It returns false at the first
     * child that fails, leaving the remaining entries in place; a path that does not exist also
     * gives false.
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
     * Hints to the runtime to run finalizers and collect garbage. The runtime may ignore these
     * requests.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Looks at the top activity of the most recent task. It returns true only when that activity
     * belongs to another package, and returns false for an empty list or any exception.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {

            ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception E) {
        }
        return false;
    }

    /**
     * Returns true when any network reported by getAllNetworkInfo is in the CONNECTED state.
     */
    public Boolean isConnectingToInternet() {
        ConnectivityManager connectivity =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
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
     * Releases the ad objects and the bitmap, and clears the cache before calling super.onDestroy.
     */
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (snackbar != null) {
            snackbar.dismiss();
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(this);
        freeMemory();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Re-enables Done, which was disabled during the save, so it works again when the user
        // returns from a screen started by Done.
        doneButton.setClickable(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Sets the shared ConstantValues.mIntersterialAd_showing flag to true. While online with
        // no consent preferences yet, the AdmobConsent construction is repeated.
        ConstantValues.mIntersterialAd_showing = true;

        if(isConnectingToInternet() && AdmobConsent.sharedPreferences_consent ==null)
            new AdmobConsent(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the camera output URI so that a photo taken while the activity was recreated
        // can still be opened.
        selectedImageUri = savedInstanceState.getParcelable("picUri");

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(this);
        freeMemory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("fdggfrgfhhhhh");
        // Runs the same category dispatch as Done once when launchPending is set. savedImagePath
        // must then already hold a saved crop.
        doneButton.setClickable(true);
        isReady=true;
        if (launchPending) {
            launchPending = false;
            isReady=false;
            switch (categoryName) {
                case "portrait_frame":
                    if (!(isApplicationSentToBackground(ChooseOption.this))) {

                        Intent i = new Intent();
                        i.putExtra("imagesel_Uri", savedImagePath);

                        System.out.println("CCCCCCCCCCCCCchooseimage sendingleft not null " + savedImagePath);

                        setResult(21, i);
                        finish();
                    }
                    break;
                case "landscape_bg":
                    if (!(isApplicationSentToBackground(ChooseOption.this))) {
                        Intent j = new Intent(ChooseOption.this, CropView.class);
                        j.putExtra("getimagepath", savedImagePath);
                        cropLauncher.launch(j);
                    }
                    break;
                case "portrait_bg":
                    if (!(isApplicationSentToBackground(ChooseOption.this))) {
                        Intent j = new Intent(ChooseOption.this, CropView.class);
                        j.putExtra("getimagepath", savedImagePath);
                        cropLauncher.launch(j);
                    }
                    break;
                case "landscape_frame":
                    if (!(isApplicationSentToBackground(ChooseOption.this))) {
                        Intent j = new Intent(ChooseOption.this, Imageselection.class);
                        j.putExtra("getimagepath", savedImagePath);
                        setResult(21, j);
                        finish();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera output URI; onRestoreInstanceState reads it back.
        outState.putParcelable("picUri", selectedImageUri);

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(this);
        freeMemory();


    }

    /**
     * Scales the bitmap to fit inside width x height while keeping its aspect ratio, enlarging it
     * when it is smaller than the box. A 500x400 image in a 1080x2190 box gets ratios 2.16 and
     * 5.475; the smaller ratio wins, giving 1080x864.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmap, int width, int height) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // When the size already matches, the box size is passed through unchanged.
        if (bitmapHeight != height || bitmapWidth != width) {

            float widthRatio = (float) width / bitmapWidth;
            float heightRatio = (float) height / bitmapHeight;

            if (widthRatio < heightRatio)
                heightRatio = widthRatio;
            else
                widthRatio = heightRatio;

            // The cast truncates, so a side can come out one pixel short of the box.
            height = (int) (bitmapHeight * heightRatio);
            width = (int) (bitmapWidth * widthRatio);

        }

        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    // Saves the bitmap to a temp folder, registers it in the media store and returns its file URI,
    // or null when the file can't be written
    public Uri saveBitmap(Bitmap bitmap) {

        // Empties and removes the SunsetPhotoEditor/Temp folder under external storage before
        // writing, so only the newest file remains.
        String dirToDelete = Environment.getExternalStorageDirectory()
                + "/SunsetPhotoEditor/Temp";

        File dir = new File(dirToDelete);
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
        }
        dir.delete();

        Uri url = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            String path = Environment.getExternalStorageDirectory()
                    + "/SunsetPhotoEditor/Temp";

            File dir1 = new File(path);
            if (!dir1.exists()) dir1.mkdirs();
            // Produces the fixed name Temp_100.png, so every call reuses one file.
            String name = String.format("%s_%d.png", "Temp", 100);
            File file = new File(dir1, name);

            if (file.exists()) {
                if (file.delete()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            // try-with-resources closes the stream, and any write failure returns null before
            // anything is registered.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }  catch (Exception e) {
                return null;
            }
            // Fills the media store row with a title, the PNG MIME type and the absolute file
            // path.
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, "Temp");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            // The returned value is a file URI built from the path, not the content URI that the
            // insert below produces.
            url = Uri.fromFile(file.getAbsoluteFile());

            // The row's URI returned by insert is not kept.
            getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return url;

    }

}
