/*
 * Hosts an editing screen that places a user's picture behind a decorative landscape frame and
 * lets the user place it by dragging, pinching and twisting. It also applies preset colour
 * filters, flips the picture, sets a background from the gallery and captures the result as a
 * screenshot for the next screen. onCreate reads the category and the 1-based frame number from
 * the launching intent, loads that frame, fills a horizontal list of twenty frame thumbnails and
 * places the picture with setMatrix. The picture arrives through chooseOptionLauncher, which also
 * creates the gesture detectors and attaches the touch listener. Gesture listeners write the
 * shared fields mFocusX, mFocusY, mScaleFactor and mRotationDegrees, which onTouch turns into
 * mMatrix, and setMatrix overwrites them with a preset placement for each frame. Filters always
 * start again from originalImage, which flips also mirror, and each filter result replaces
 * displayBitmap, so filters do not stack.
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
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.bumptech.glide.Glide;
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
import java.io.OutputStream;
import java.util.List;

/**
 * Activity for the frame editor. It is its own touch listener for the placed picture and its own
 * click listener, and it keeps all editing state in fields shared by the callbacks below.
 */
public class Imageselection extends AppCompatActivity implements OnTouchListener, OnClickListener {
    private static final int CHECK_PERMISSION_REQUEST_WRITE_STORAGE = 51;
    private static final int IMAGE_GALLERY_REQUEST = 20;
    /**
     * Request code checked by the older onActivityResult path; with a matching request, only
     * result code 3 is handled.
     */
    public static int Request_Code = 3;
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;
    /**
     * Upper bound in pixels for scaleImage's subsampling. It is set to the screen width when a
     * picture arrives through chooseOptionLauncher and is 0 before that.
     */
    static int maxImageSize;
    private InterstitialAd mInterstitialAd;
    ImageButton addImageButton;
    RecyclerView backgroundsRecycler;
    RelativeLayout backgroundScrollLayout;
    /**
     * Holds the 0-based row to scroll to after onCreate, but the 1-based frame number after any
     * thumbnail tap.
     */
    int selectedIndex;
    /**
     * Drawable id of the frame last chosen from the thumbnail list, found by name.
     */
    int frameResId;
    /**
     * Pinch detector for the background image. It stays null until a picture is loaded, which is
     * why onTouchEvent checks it.
     */
    ScaleGestureDetector touchScaleDetector;
    /**
     * Horizontal list of frame thumbnails. It is an inner class because a tap updates the
     * activity's position, frame image, placement flags and highlighted button directly.
     */
    public class BackgroundsAdapter extends RecyclerView.Adapter<BackgroundsAdapter.MyViewHolder> {
        Context context;
        /**
         * Resource name prefix; row r shows the drawable named with this prefix followed by r+1.
         */
        String framePrefix;
        int itemCount;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageButton imageButton;

            public MyViewHolder(View itemView) {
                super(itemView);
                imageButton = (ImageButton) itemView.findViewById(R.id.backgroundimage);
            }
        }

        public BackgroundsAdapter(Context context, String framePrefix, int itemCount) {
            this.context = context;
            this.framePrefix = framePrefix;
            this.itemCount = itemCount;
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }
        /**
         * Every row reports its own view type, so a holder built for one row is never rebound to a
         * different row.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.scrollbackgroundlayout_land, parent, false));
        }
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
            // Example: with prefix landscape_frame_ and row 0, this looks up the drawable
            // landscape_frame_1; getIdentifier gives 0 when no drawable has that name.
            int resourceId = getResources().getIdentifier(framePrefix+(position+1), "drawable", getPackageName());
            Glide.with(Imageselection.this).load(resourceId).into(holder.imageButton);
            // The 1-based frame number, set at launch and by each click, is compared with the
            // 0-based adapter position here.
            if(Imageselection.this.position == position + 1){
                // Remembers the highlighted button so that the next tap can clear its background.
                Imageselection.this.selectedBackgroundButton = holder.imageButton;
                Imageselection.this.selectedBackgroundButton.setBackgroundResource(R.drawable.transparent_bg);
            }
            holder.imageButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Stores the 1-based frame number in both fields before setMatrix runs,
                    // because setMatrix chooses the placement from position. Tapping row 4 sets
                    // both to 5.
                    Imageselection.this.selectedIndex = position + 1;
                    Imageselection.this.position = Imageselection.this.selectedIndex;

                    // Only the landscape_frame category reacts further to a tap; for any other
                    // category the click changes position and selectedIndex but nothing on screen.
                    switch (category) {
                        case "landscape_frame": {
                            // The frame drawable is found by name, for example landscape_frame_5
                            // for the fifth thumbnail.
                            Imageselection.this.frameResId = Imageselection.this.getResources().getIdentifier(
                                    "landscape_frame_" + Imageselection.this.selectedIndex,
                                    "drawable",
                                    Imageselection.this.getPackageName()
                            );
                            Imageselection.this.frameImage.setImageResource(Imageselection.this.frameResId);
                            // The flags stop a repeated tap from undoing the user's placement.
                            // Trace: when frame 3 is placed, only its flag is set, so tapping 3
                            // again skips setMatrix. Tapping 7 clears every flag, places the
                            // picture and sets flag 7. Tapping 3 after that places the picture
                            // again, because its flag was cleared.
                            switch (selectedIndex) {
                                case 1: {
                                    if (!Imageselection.this.position1Applied) {
                                        changeBooleanvalues();
                                        setMatrix();
                                        position1Applied = true;
                                    }
                                    break;
                                }
                                case 2: {
                                    if (!Imageselection.this.position2Applied) {
                                        changeBooleanvalues();
                                        setMatrix();
                                        position2Applied = true;
                                    }
                                    break;
                                }
                                case 3: {
                                    if (!Imageselection.this.position3Applied) {
                                        changeBooleanvalues();
                                        setMatrix();
                                        position3Applied = true;
                                    }
                                    break;
                                }
                                case 4: {
                                    if (!Imageselection.this.position4Applied){
                                        changeBooleanvalues();
                                        setMatrix();
                                        position4Applied = true;
                                    }
                                    break;
                                }
                                case 5: {
                                    if(!Imageselection.this.position5Applied){
                                        changeBooleanvalues();
                                        setMatrix();
                                        position5Applied = true;
                                    }
                                    break;
                                }
                                case 6: {
                                    if(!Imageselection.this.position6Applied){
                                        changeBooleanvalues();
                                        setMatrix();
                                        position6Applied = true;
                                    }
                                    break;
                                }
                                case 7: {
                                    if (!Imageselection.this.position7Applied) {
                                        changeBooleanvalues();
                                        setMatrix();
                                        position7Applied = true;
                                    }
                                    break;
                                }
                                case 8: {
                                    if (!Imageselection.this.position8Applied) {
                                        changeBooleanvalues();
                                        setMatrix();
                                        position8Applied = true;
                                    }
                                    break;
                                }
                                case 9: {
                                    if (!Imageselection.this.position9Applied) {
                                        changeBooleanvalues();
                                        setMatrix();
                                        position9Applied = true;
                                    }
                                    break;
                                }
                                case 10: {
                                    if (!Imageselection.this.position10Applied) {
                                        changeBooleanvalues();
                                        setMatrix();
                                        position10Applied = true;
                                    }
                                    break;
                                }
                                case 11: {
                                    if (!Imageselection.this.position11Applied) {
                                        changeBooleanvalues();
                                        setMatrix();
                                        position11Applied = true;
                                    }
                                    break;
                                }
                                case 12: {
                                    if (!Imageselection.this.position12Applied) {
                                        changeBooleanvalues();
                                        setMatrix();
                                        position12Applied = true;
                                    }
                                    break;
                                }
                                case 13: {
                                    if (!Imageselection.this.position13Applied) {
                                        changeBooleanvalues();
                                        setMatrix();
                                        position13Applied = true;
                                    }
                                    break;
                                }
                                case 14: {
                                    if (!Imageselection.this.position14Applied) {
                                        changeBooleanvalues();
                                        setMatrix();
                                        position14Applied = true;
                                    }
                                    break;
                                }
                                case 15: {
                                    if (!Imageselection.this.position15Applied) {
                                        changeBooleanvalues();
                                        setMatrix();
                                        position15Applied = true;
                                    }
                                    break;
                                }
                                case 16: {
                                    if (!Imageselection.this.position16Applied) {
                                        changeBooleanvalues();
                                        setMatrix();
                                        position16Applied = true;
                                    }
                                    break;
                                }
                                case 17: {
                                    if (!Imageselection.this.position17Applied) {
                                        changeBooleanvalues();
                                        setMatrix();
                                        position17Applied = true;
                                    }
                                    break;
                                }
                                case 18: {
                                    if (!Imageselection.this.position18Applied) {
                                        changeBooleanvalues();
                                        setMatrix();
                                        position18Applied = true;
                                    }
                                    break;
                                }
                                case 19: {
                                    if (!Imageselection.this.position19Applied) {
                                        changeBooleanvalues();
                                        setMatrix();
                                        position19Applied = true;
                                    }
                                    break;
                                }
                                case 20: {
                                    if (!Imageselection.this.position20Applied) {
                                        changeBooleanvalues();
                                        setMatrix();
                                        position20Applied = true;
                                    }
                                    break;
                                }
                            }
                            // Remove background from the previously selected button
                            if (Imageselection.this.selectedBackgroundButton != null) {
                                Imageselection.this.selectedBackgroundButton.setBackgroundResource(0);
                            }
                            // Update the selected button and apply background
                            Imageselection.this.selectedBackgroundButton = (ImageButton) v;
                            Imageselection.this.selectedBackgroundButton.setBackgroundResource(R.drawable.transparent_bg);
                            break;
                        }
                    }
                }
            });
        }
    }

    static {
        // Loads the native library that the photo filter classes use. Because it sits in a static
        // block, it runs once when the class is first loaded, before any processFilter call in
        // applyFilter.
        System.loadLibrary("NativeImageProcessor");
    }

    RelativeLayout effectScrollLayout;
    ImageButton effectsButton;
    ImageButton backgroundsButton;
    ImageView bottomImage;
    RelativeLayout exitLayout;
    ImageButton flipButton;
    ImageView frameImage;
    ImageButton galleryButton;
    TextView galleryText;
    TextView bgText;
    /**
     * Tracks only which flip icon is shown; the picture itself is mirrored on every tap, whatever
     * this holds.
     */
    Boolean flipped = Boolean.TRUE;
    TextView flipText;
    /**
     * Last decoded picture from any source, including a background chosen from the gallery. The
     * null checks in the share and flip handlers therefore pass once any picture has been decoded.
     */
    Bitmap imageBitmap;
    /**
     * Size of the placed picture in pixels, used to find its scaled centre in onTouch and
     * setMatrix. Both stay 0 until a picture arrives, so the first placement puts the top-left
     * corner at the focus point.
     */
    private int mImageHeight;
    private int mImageWidth;
    boolean busy = false;
    String manufacturer;
    /**
     * Matrix for the background pinch. It is built together with touchScaleDetector and is
     * overwritten, not accumulated, on each scale event.
     */
    Matrix scaleMatrix;
    RelativeLayout scrollViewLayout;
    int screenHeight;
    int screenWidth;
    ImageButton shareButton;
    TextView saveText;
    ImageView topImage;
    TextView effectsText;
    /**
     * Fresh bitmap rendered from originalImage by GetOrizinalImage; every filter except the first
     * processes this bitmap.
     */
    Bitmap originalBitmap;
    /**
     * Resized, unfiltered picture. Filters start again from it, and flips mirror it along with
     * displayBitmap, so a filter chosen after a flip keeps the mirrored orientation.
     */
    Bitmap originalImage = null;
    LinearLayout buttonLayout;
    Bitmap frameBitmap;
    /**
     * Gesture detectors for the placed picture; they are created in chooseOptionLauncher and
     * onTouch feeds them each event.
     */
    private MoveGestureDetector mMoveDetector;
    private RotateGestureDetector mRotateDetector;
    private ScaleGestureDetector mScaleDetector;
    /**
     * Transform for topImage. onTouch rebuilds it from the fields below on every touch event, and
     * setMatrix rebuilds it from the frame presets.
     */
    private Matrix mMatrix = new Matrix();
    /**
     * Starts at 0.6, but setMatrix, run from onCreate, sets it to 1.5 before any picture arrives;
     * pinches then keep it between 0.1 and 10.
     */
    private float mScaleFactor = 0.6f;
    private float mRotationDegrees = 0.f;
    /**
     * Screen point, in pixels once a placement has run, where the centre of the scaled picture is
     * drawn.
     */
    private float mFocusX = 0.5f;
    private float mFocusY = 0.5f;
    /**
     * Passed to the ImageView on every touch; 255 is fully opaque.
     */
    private int mAlpha = 255;
    /**
     * Parsed from a string that is also used as a directory for temp_img.png, so it holds a path
     * rather than a content URI.
     */
    Uri imageUri = null;

    final Context context = this;
    /**
     * Replaced in onCreate by the categoryname extra. The launching intent must supply that extra,
     * because a switch on a null String throws NullPointerException.
     */
    String category = "landscape_frame";
    /**
     * 1-based frame number from the position extra, or 0 when the extra is absent. setMatrix and
     * the thumbnail highlight read it, and thumbnail taps overwrite it.
     */
    int position;
    /**
     * Bitmap currently shown in topImage after a filter, a flip or a new picture. Flips mirror
     * whatever it holds, so a filtered picture stays filtered when flipped.
     */
    Bitmap displayBitmap;
    /**
     * Last file URI produced by saveBitmap; null until a save succeeds.
     */
    Uri savedUri;
    /**
     * One flag per frame number, set once that frame's placement has been applied. At most one
     * flag is true at a time, because each placement clears them all first.
     */
    boolean position1Applied = false,position2Applied = false,position3Applied = false,position4Applied = false
            ,position5Applied = false,position6Applied = false,position7Applied = false,position8Applied = false,position9Applied = false
            ,position10Applied = false,position11Applied = false,position12Applied = false,position13Applied = false,position14Applied = false
            ,position15Applied = false,position16Applied = false,position17Applied = false,position18Applied = false,position19Applied = false
            ,position20Applied = false;

    // Variables for handling background selection
    ImageButton selectedBackgroundButton = null;
    BackgroundsAdapter backgroundsAdapter = null;
    /**
     * Runs the delayed scroll to the launch frame.
     */
    Handler handler;

    /**
     * Mirrors a bitmap into a new bitmap of the same size. Direction 1 flips top to bottom, 2
     * flips left to right, and any other value returns null. Example: a 400 by 300 picture flipped
     * with 2 moves the column at x 0 to x 399.
     */
    public static Bitmap flip(Bitmap original, int direction) {
        Matrix matrix = new Matrix();

        switch (direction) {
            case 1:// vertical flip
                matrix.preScale(1f, -1f);
                break;

            case 2:// horizontal flip
                matrix.preScale(-1f, 1f);
                break;

            default:
                return null;
        }
        return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
    }
    /**
     * Most recent Filter built by applyFilter; choosing Filter1 leaves it unchanged.
     */
    Filter filter;
    /**
     * Highlighted effect button. It starts on Filter1, which shows the unfiltered picture.
     */
    ImageButton selectedFilterButton;
    /**
     * Receives the picture chosen on the ChooseOption screen. Only result code 21 is handled. Its
     * getimagepath extra names a directory holding temp_img.png, the same file name that
     * saveToInternalStorage writes.
     */
    ActivityResultLauncher<Intent> chooseOptionLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == 21) {
                        Intent data = result.getData();
                        if (data != null) {
                            String stringExtra = data.getStringExtra("getimagepath");
                            // imageUri keeps the raw directory path, which checkImageRotation
                            // later hands to scaleImage.
                            imageUri = Uri.parse(stringExtra);
                            Bitmap picked = null;
                            // try-with-resources closes the stream even when reading fails.
                            try (FileInputStream in = new FileInputStream(new File(stringExtra, "temp_img.png"))) {
                                picked = BitmapFactory.decodeStream(in);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // A missing or unreadable file leaves the screen as it was.
                            if (picked == null) {
                                return;
                            }
                            originalImage = picked;
                            try {
                                // Fits the picture inside the screen while keeping its aspect
                                // ratio; if scaling throws, the unscaled picture is kept.
                                originalImage = resizeImageToNewSize(originalImage, screenWidth, screenHeight);
                            } catch (Exception e) {
                            }
                            System.out.println("##############@@@@@@@#####"+originalImage);
                            // setMatrix at the end of this callback and onTouch use these sizes to
                            // find the picture's centre, so they must be set first.
                            mImageWidth = originalImage.getWidth();
                            mImageHeight = originalImage.getHeight();
                            System.out.println("DFgrtgrt"+category +"_"+position);
                            // Reloads the frame for the current position, for example
                            // landscape_frame_5, and fits it to the screen the same way as the
                            // picture.
                            int resourceId = getResources().getIdentifier(category +"_"+position, "drawable", getPackageName());
                            frameBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
                            frameBitmap = resizeImageToNewSize(frameBitmap, screenWidth, screenHeight); // Resize frame bitmap to screen size
                            frameImage.setImageBitmap(frameBitmap);

                            frameImage.setVisibility(View.VISIBLE);

                            // All three fields refer to the same bitmap here. Flips later replace
                            // displayBitmap and originalImage with new bitmaps, and filters
                            // replace displayBitmap.
                            displayBitmap = originalImage;
                            imageBitmap = originalImage;
                            topImage.setImageBitmap(imageBitmap);
                            DisplayMetrics metrics = getResources().getDisplayMetrics();
                            int width = metrics.widthPixels;
                            int height = metrics.heightPixels;

                            // First placement estimate. Example: a 2000 by 1000 screen and a 1500
                            // by 1000 picture give a focus of (750, 500). With mScaleFactor
                            // already 1.5 from onCreate, px is 1125, so newx is -375 and the focus
                            // moves to the screen centre (1000, 500).
                            mFocusX = mImageWidth / 2f;
                            mFocusY = mImageHeight / 2f;

                            System.out.println(" X " + mFocusX + " Y " + mFocusY);
                            topImage = (ImageView) findViewById(R.id.top);
                            topImage.setOnTouchListener(Imageselection.this);

                            float px = mImageWidth * mScaleFactor / 2f;
                            float py = mImageHeight * mScaleFactor / 2f;
                            mMatrix.postScale(mScaleFactor, mScaleFactor);
                            float newx = mFocusX - px;
                            float newy = mFocusY - py;
                            System.out.println(" newX " + newx + " newY " + newy);
                            // An x below 0 or past the screen width moves the focus to the screen
                            // centre; newy is replaced only in that case.
                            if (newx < 0 || newx > width) {
                                newx = width / 2.0f;
                                newy = height / 2.0f;
                                mFocusX = newx;
                                mFocusY = newy;
                            }
                            // The final setMatrix call rebuilds mMatrix and resets the focus from
                            // position, so the placement left after this callback is the one
                            // setMatrix computes.
                            mMatrix.postTranslate(newx, newy);
                            topImage.setImageMatrix(mMatrix);

                            // The detectors are created here, in the same callback that attached
                            // the listener above. Touch events are delivered only after this
                            // callback returns, so onTouch finds them ready.
                            mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
                            mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
                            mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());

                            scaleMatrix = new Matrix();
                            touchScaleDetector = new ScaleGestureDetector(Imageselection.this, new BackgroundScaleListener());
                            // Bounds scaleImage's subsampling by the screen width.
                            maxImageSize = width;

                            setMatrix();
                        }
                    }
                }
            }
    );
    /**
     * Sets the background behind the frame from a gallery pick. The picture must be more than 10
     * pixels in each direction and at least as wide as it is tall. For example, 800 by 600 is
     * accepted, 600 by 800 gets the width message, and 8 by 900 gets the InCompatible image
     * message.
     */
    ActivityResultLauncher<Intent> galleryLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        if (data == null) return;
                        Uri selectedImageUri = data.getData();
                        if (selectedImageUri == null) return;

                        // If the stream cannot be opened, no bitmap is decoded and the
                        // "InCompatible image" branch follows.
                        imageBitmap = null;
                        try (InputStream inputStream = getContentResolver().openInputStream(selectedImageUri)) {
                            imageBitmap = BitmapFactory.decodeStream(inputStream);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (imageBitmap != null && imageBitmap.getWidth() > 10 && imageBitmap.getHeight() > 10) {
                            if (imageBitmap.getWidth() >= imageBitmap.getHeight()) {
                                bottomImage.setImageBitmap(imageBitmap);
                                bottomImage.setVisibility(View.VISIBLE);
                                // Clears the highlight on the previously recorded button, which is
                                // null on the first accepted pick.
                                if (galleryButton != null) {
                                    galleryButton.setBackgroundResource(0);
                                }
                                // Same view as openGalleryButton.
                                galleryButton = (ImageButton) findViewById(R.id.Gallery_ImageSe);
                                galleryButton.setBackgroundResource(R.drawable.transparent_bg);

                            } else {
                                Toast.makeText(context, "Width of image should be greater than height", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(context, "InCompatible image", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
    );

    /**
     * Replaces the placed picture from the image_Uri directory path and fits it to the screen.
     * Unlike chooseOptionLauncher, it keeps the current matrix, the frame, and mImageWidth and
     * mImageHeight.
     */
    ActivityResultLauncher<Intent> imageUriLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        String stringExtra = data.getStringExtra("image_Uri");
                        imageUri = Uri.parse(stringExtra);
                        try (FileInputStream in = new FileInputStream(new File(stringExtra, "temp_img.png"))) {
                            imageBitmap = BitmapFactory.decodeStream(in);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Same size rule as the background pick, without the landscape
                        // requirement.
                        if (imageBitmap != null && imageBitmap.getWidth() > 10 && imageBitmap.getHeight() > 10) {
                            imageBitmap = resizeImageToNewSize(imageBitmap, screenWidth, screenHeight);
                            topImage.setImageBitmap(imageBitmap);
                            displayBitmap = imageBitmap;
                        } else {
                            Toast.makeText(context, "InCompatible image", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageselection);
        // Hides the status bar for the whole editing session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        backgroundsRecycler = (RecyclerView) findViewById(R.id.backgroundsrecyclerview);
        backgroundScrollLayout = (RelativeLayout) findViewById(R.id.scrollView_bg);
        bottomImage = (ImageView) findViewById(R.id.bottom);
        topImage = (ImageView) findViewById(R.id.top);
        System.out.println("############@@@@@@@@########## enter imageselection");
        addImageButton = (ImageButton) findViewById(R.id.addimage);
        backgroundsButton = (ImageButton) findViewById(R.id.selectsuitbutton);
        shareButton = (ImageButton) findViewById(R.id.shareimagebutton);
        effectsButton = (ImageButton) findViewById(R.id.effects);
        effectsText = (TextView) findViewById(R.id.effects_text);
        scrollViewLayout = (RelativeLayout) findViewById(R.id.scrollview_lay);
        flipButton = (ImageButton) findViewById(R.id.flipview);
        // openGalleryButton and galleryButton both refer to the view Gallery_ImageSe; this one
        // carries the click listener, and galleryButton tracks the highlight.
        openGalleryButton = (ImageButton) findViewById(R.id.Gallery_ImageSe);
        saveText = (TextView) findViewById(R.id.save_text);
        bgText = (TextView) findViewById(R.id.bg_text);
        flipText = (TextView) findViewById(R.id.flip_text);
        galleryText = (TextView) findViewById(R.id.gallery_text);
        frameImage = (ImageView) findViewById(R.id.frameimage);
        buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout1);
        effectScrollLayout = (RelativeLayout) findViewById(R.id.effectscroll);

        // Filter1 starts highlighted, matching the unfiltered picture.
        selectedFilterButton = findViewById(R.id.Filter1);
        selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
        exitLayout = (RelativeLayout) findViewById(R.id.exit_layout);
        // A default background is set but hidden again below for landscape frames, until
        // galleryLauncher makes bottomImage visible.
        bottomImage.setImageResource(R.drawable.landscape_bg_2);
        topImage.setScrollBarFadeDuration(10);
        manufacturer = Build.MANUFACTURER;
        System.out.println("manufacturer"+manufacturer);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        category = getIntent().getStringExtra("categoryname");
        // A missing extra gives 0. The frame lookup then uses the name landscape_frame_0, and
        // setMatrix falls to its centred default.
        position = getIntent().getIntExtra("position", 0);
        // Converts the 1-based frame number to the 0-based list row used for scrolling.
        selectedIndex = position - 1;
        switch (category) {
            case "landscape_frame": {
                System.out.println("DFgrtgrt"+category +"_"+position);
                // Example: position 3 resolves the drawable named landscape_frame_3.
                int resId = getResources().getIdentifier(category + "_" + position, "drawable", getPackageName());
                frameBitmap = BitmapFactory.decodeResource(getResources(), resId);
                // Fitting keeps the frame's aspect ratio, so on a screen of another shape the
                // frame is smaller than the screen in one direction.
                frameBitmap = resizeImageToNewSize(frameBitmap, screenWidth, screenHeight); // Resize frame bitmap to screen size
                frameImage.setImageBitmap(frameBitmap);

                bottomImage.setVisibility(View.INVISIBLE);
                frameImage.setVisibility(View.VISIBLE);
                // Twenty thumbnails, named landscape_frame_1 to landscape_frame_20.
                backgroundsAdapter = new BackgroundsAdapter(this, "landscape_frame_", 20);

                backgroundsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                backgroundsRecycler.setAdapter(backgroundsAdapter);
                // The scroll runs 500 ms later on the main thread; a tap within that time would
                // already have turned selectedIndex into a 1-based number.
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With position 5 this scrolls to row 4.
                        backgroundsRecycler.smoothScrollToPosition(selectedIndex);
                    }
                }, 500);
                break;
            }
        }

        // Places the picture for the launch frame and sets its flag, so tapping that same
        // thumbnail later keeps the user's placement.
        applyMatrixOnce();
        scrollViewLayout.setVisibility(View.VISIBLE);
        // The background panel opens highlighted, since it is made visible just above.
        bgText.setTextColor(getResources().getColor(R.color.sel_color));
        backgroundsButton.setColorFilter(getResources().getColor(R.color.sel_color));
        // Opens ChooseOption with the category; the result arrives in chooseOptionLauncher.
        addImageButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                changeColor();
                // Ensure any previously selected filter button's background is cleared
                if (selectedFilterButton != null) {
                    selectedFilterButton.setBackgroundResource(0);
                }
                scrollViewLayout.setVisibility(View.INVISIBLE);
                effectScrollLayout.setVisibility(View.INVISIBLE);
                // The next screen is launched only while this app's task is on top, as reported by
                // isApplicationSentToBackground.
                if (!isApplicationSentToBackground(Imageselection.this)) {
                    Intent intent = new Intent(Imageselection.this, ChooseOption.class);
                    intent.putExtra("categoryname", category);
                    chooseOptionLauncher.launch(intent);
                }
            }
        });


        openGalleryButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                openGallery(view);
            }
        });
        // Toggles the effects panel and hides the background panel. When topImage has no drawable,
        // it only shows a message.
        effectsButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                changeColor();
                scrollViewLayout.setVisibility(View.INVISIBLE);
                if (topImage.getDrawable() == null) {
                    Toast.makeText(Imageselection.this, "Please add the image to apply effects", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Pressing again while the panel is open slides it down, and the icon stays
                // unselected because changeColor already cleared it.
                if (effectScrollLayout.getVisibility() == View.VISIBLE) {
                    effectScrollLayout.setVisibility(View.INVISIBLE);
                    Imageselection.this.effectScrollLayout.startAnimation(AnimationUtils.loadAnimation(Imageselection.this, R.anim.bottom_down));
                    return;
                }
                Imageselection.this.effectsButton.setColorFilter(Imageselection.this.getResources().getColor(R.color.sel_color));
                Imageselection.this.effectsText.setTextColor(Imageselection.this.getResources().getColor(R.color.sel_color));
                Imageselection.this.effectScrollLayout.setVisibility(View.VISIBLE);
                Imageselection.this.effectScrollLayout.startAnimation(AnimationUtils.loadAnimation(Imageselection.this, R.anim.bottom_up));
            }
        });
        // Same toggle pattern for the background panel, which hides the effects panel.
        backgroundsButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                changeColor();
                effectScrollLayout.setVisibility(View.INVISIBLE);
                if (scrollViewLayout.getVisibility() == View.VISIBLE) {
                    scrollViewLayout.setVisibility(View.INVISIBLE);
                    scrollViewLayout.startAnimation(AnimationUtils.loadAnimation(Imageselection.this, R.anim.bottom_down));
                    return;
                }
                scrollViewLayout.setVisibility(View.VISIBLE);
                scrollViewLayout.startAnimation(AnimationUtils.loadAnimation(Imageselection.this, R.anim.bottom_up));
                Imageselection.this.bgText.setTextColor(Imageselection.this.getResources().getColor(R.color.sel_color));
                backgroundsButton.setColorFilter(Imageselection.this.getResources().getColor(R.color.sel_color));
            }
        });
        // Saves only when some picture has been decoded; otherwise the highlight is removed right
        // away.
        shareButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                changeColor();
                effectScrollLayout.setVisibility(View.INVISIBLE);
                scrollViewLayout.setVisibility(View.INVISIBLE);
                saveText.setTextColor(getResources().getColor(R.color.sel_color));
                shareButton.setColorFilter(getResources().getColor(R.color.sel_color));
                if(imageBitmap != null)
                saveImage(v);
                else {
                    Toast.makeText(context,"Please add the image to save",Toast.LENGTH_SHORT).show();
                    shareButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                    saveText.setTextColor(getResources().getColor(R.color.unsel_color));
                }
            }
        });
        // Confirms leaving by calling finish and then the base class back action, which skips this
        // class's onBackPressed, since that would only toggle the prompt again.
        findViewById(R.id.yes).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Imageselection.this.exitLayout.setVisibility(View.INVISIBLE);
                Imageselection.this.finish();
                Imageselection.super.onBackPressed();
            }
        });
        // Dismisses the exit prompt and stays on the screen.
        findViewById(R.id.no).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Imageselection.this.exitLayout.setVisibility(View.INVISIBLE);
            }
        });
        // Highlights the flip button for 300 ms. It then mirrors both displayBitmap and
        // originalImage left to right, so later filters start from the mirrored picture. The icon
        // alternates between flip_1 and flip on each tap.
        flipButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (imageBitmap == null){
                    Toast.makeText(context,"Please add the image to flip",Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    flipText.setTextColor(getResources().getColor(R.color.sel_color));
                    flipButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            flipText.setTextColor(getResources().getColor(R.color.unsel_color));
                            flipButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                        }
                    }, 300);
                }
                // Nothing is flipped while topImage has no drawable, though the highlight still
                // runs.
                if (Imageselection.this.topImage.getDrawable() == null) {
                } else {
                    if (Imageselection.this.flipped.booleanValue()) {
                        Imageselection.this.flipped = Boolean.FALSE;
                        Imageselection.this.flipButton.setImageResource(R.drawable.flip_1);
                    } else {
                        Imageselection.this.flipped = Boolean.TRUE;
                        Imageselection.this.flipButton.setImageResource(R.drawable.flip);
                    }
                    // Direction 2 mirrors left to right; each call returns a separate new bitmap.
                    displayBitmap = flip(displayBitmap, 2);
                    originalImage = flip(originalImage, 2);
                    topImage.setImageBitmap(displayBitmap);
                }
            }
        });

        // Places the picture again unconditionally. mImageWidth is still 0 here, so the picture's
        // top-left corner goes to the preset focus point.
        switch (category) {
            case "landscape_frame": {
                setMatrix();
                break;
            }
        }
    }

    // Places the image for the frame chosen at launch, once per frame
    private void applyMatrixOnce() {
        // Numbers outside 1 to 20 match no case, so no flag is set and nothing is placed here.
        switch (position) {
            case 1:
                if (!position1Applied) {
                    changeBooleanvalues();
                    setMatrix();
                    position1Applied = true;
                }
                break;
            case 2:
                if (!position2Applied) {
                    changeBooleanvalues();
                    setMatrix();
                    position2Applied = true;
                }
                break;
            case 3:
                if (!position3Applied) {
                    changeBooleanvalues();
                    setMatrix();
                    position3Applied = true;
                }
                break;
            case 4:
                if (!position4Applied) {
                    changeBooleanvalues();
                    setMatrix();
                    position4Applied = true;
                }
                break;
            case 5:
                if (!position5Applied) {
                    changeBooleanvalues();
                    setMatrix();
                    position5Applied = true;
                }
                break;
            case 6:
                if (!position6Applied) {
                    changeBooleanvalues();
                    setMatrix();
                    position6Applied = true;
                }
                break;
            case 7:
                if (!position7Applied) {
                    changeBooleanvalues();
                    setMatrix();
                    position7Applied = true;
                }
                break;
            case 8:
                if (!position8Applied) {
                    changeBooleanvalues();
                    setMatrix();
                    position8Applied = true;
                }
                break;
            case 9:
                if (!position9Applied) {
                    changeBooleanvalues();
                    setMatrix();
                    position9Applied = true;
                }
                break;
            case 10:
                if (!position10Applied) {
                    changeBooleanvalues();
                    setMatrix();
                    position10Applied = true;
                }
                break;
            case 11:
                if (!position11Applied) {
                    changeBooleanvalues();
                    setMatrix();
                    position11Applied = true;
                }
                break;
            case 12:
                if (!position12Applied) {
                    changeBooleanvalues();
                    setMatrix();
                    position12Applied = true;
                }
                break;
            case 13:
                if (!position13Applied) {
                    changeBooleanvalues();
                    setMatrix();
                    position13Applied = true;
                }
                break;
            case 14:
                if (!position14Applied) {
                    changeBooleanvalues();
                    setMatrix();
                    position14Applied = true;
                }
                break;
            case 15:
                if (!position15Applied) {
                    changeBooleanvalues();
                    setMatrix();
                    position15Applied = true;
                }
                break;
            case 16:
                if (!position16Applied) {
                    changeBooleanvalues();
                    setMatrix();
                    position16Applied = true;
                }
                break;
            case 17:
                if (!position17Applied) {
                    changeBooleanvalues();
                    setMatrix();
                    position17Applied = true;
                }
                break;
            case 18:
                if (!position18Applied) {
                    changeBooleanvalues();
                    setMatrix();
                    position18Applied = true;
                }
                break;
            case 19:
                if (!position19Applied) {
                    changeBooleanvalues();
                    setMatrix();
                    position19Applied = true;
                }
                break;
            case 20:
                if (!position20Applied) {
                    changeBooleanvalues();
                    setMatrix();
                    position20Applied = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes the bitmap as a PNG named temp_img.png in a private app directory, replacing any
     * earlier file. It returns the directory path rather than the file path. A failed write is
     * printed, and the path is still returned.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        String directory;
        FileOutputStream fos = null;
        directory = new ContextWrapper(getApplicationContext())
                .getDir("SunsetPhotoEditor", MODE_PRIVATE)
                .getAbsolutePath();
        File myPath = new File(
                directory, "temp_img.png");
        try {
            fos = new FileOutputStream(myPath);

            // The quality value 100 has no effect for PNG, which is lossless.
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return directory;
    }

    /**
     * Reads the ORIENTATION column for the URI. It returns -1 when the query gives no cursor or
     * anything other than exactly one row; otherwise it returns the stored degrees, for example
     * 90.
     */
    private int getOrientation(Imageselection context, Uri photoUri) {

        try (Cursor cursor = context.getContentResolver().query(photoUri,
                new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null)) {

            if (cursor == null || cursor.getCount() != 1) {
                return -1;
            }

            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
    ImageButton openGalleryButton;

    /**
     * Decodes the picture in two passes. The first pass reads only its bounds. The second decodes
     * the pixels, subsampling when either side exceeds maxImageSize after the sides are swapped
     * for a 90 or 270 degree orientation. It then rotates the result by the stored orientation and
     * round-trips it through PNG or JPEG bytes, chosen from the content type.
     */
    private Bitmap scaleImage(Imageselection context, Uri photoUri) throws IOException {

        InputStream is = context.getContentResolver().openInputStream(photoUri);
        BitmapFactory.Options dbo = new BitmapFactory.Options();
        dbo.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, dbo);
        is.close();

        int rotatedWidth, rotatedHeight;
        int orientation = getOrientation(context, photoUri);

        // A 3000 by 4000 photo with orientation 90 is treated as 4000 wide and 3000 high.
        if (orientation == 90 || orientation == 270) {
            rotatedWidth = dbo.outHeight;
            rotatedHeight = dbo.outWidth;
        } else {
            rotatedWidth = dbo.outWidth;
            rotatedHeight = dbo.outHeight;
        }

        Bitmap srcBitmap;
        is = context.getContentResolver().openInputStream(photoUri);
        // Example: a width of 4000 with maxImageSize 1080 gives a ratio of about 3.7, so
        // inSampleSize is 3. The decoder rounds that down to the power of two 2, giving 2000
        // pixels across.
        if (rotatedWidth > maxImageSize || rotatedHeight > maxImageSize) {
            float widthRatio = (float) rotatedWidth / maxImageSize;
            float heightRatio = (float) rotatedHeight / maxImageSize;
            float maxRatio = Math.max(widthRatio, heightRatio);

            // Create the bitmap from file
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The cast truncates, so a ratio of 1.9 gives a sample size of 1, meaning no
            // subsampling at all.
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

            srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(),
                    srcBitmap.getHeight(), matrix, true);
        }

        // Only image/png, image/jpg and image/jpeg are re-encoded; any other type leaves the byte
        // array empty.
        String type = context.getContentResolver().getType(photoUri);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (type.equals("image/png")) {
            srcBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        } else if (type.equals("image/jpg") || type.equals("image/jpeg")) {
            srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        }
        byte[] bMapArray = bos.toByteArray();
        bos.close();
        srcBitmap = BitmapFactory.decodeByteArray(bMapArray, 0, bMapArray.length);
        return srcBitmap;
    }

    /**
     * Portrait pictures are scaled to fit the height and all others to fit the width, keeping the
     * aspect ratio. Example: 1000 by 2000 into (1080, 1920) gives a factor of 0.96, so the result
     * is 960 by 1920.
     */
    public static Bitmap scaleToFitWidth(Bitmap b, int width, int height)
    {
        float factor;
        if(b.getHeight()>b.getWidth() ) {
            factor = height / (float) b.getHeight();
            width = (int) ((b.getWidth() * factor));
        }else {
            factor = width / (float) b.getWidth();
            height =(int) ((b.getHeight() * factor));
        }
        return Bitmap.createScaledBitmap(b, width, height, true);
    }


    /**
     * Shows originalImage in topImage, then draws that drawable into a new ARGB_8888 bitmap of its
     * intrinsic size, leaving originalBitmap as a separate copy for a filter to process. Until the
     * filter result is set, topImage shows the unfiltered picture.
     */
    public void GetOrizinalImage() {
        this.topImage.setImageBitmap(originalImage);
        Drawable drawable = this.topImage.getDrawable();
        originalBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(originalBitmap));
    }

    /**
     * Limits the picture's alpha to the fade_2 mask stretched to the picture's size. The result
     * becomes displayBitmap and is shown. The parameter hides the field with the same name.
     */
    public void MaskImage(Bitmap originalImage) {
        topImage = (ImageView) findViewById(R.id.top);

        mImageWidth = originalImage.getWidth();
        mImageHeight = originalImage.getHeight();
        System.out.println("Imagewidth : " + mImageWidth + "  Imageheight : " + mImageHeight);
        Bitmap maskImage = BitmapFactory.decodeResource(getResources(), R.drawable.fade_2);
        Bitmap scaledMask = Bitmap.createScaledBitmap(maskImage,
                mImageWidth,
                mImageHeight, true);
        System.out.println("widthmask : " + maskImage.getWidth() + "  heightmask : " + maskImage.getHeight());

        // The result canvas takes the mask's size, which equals the picture's size after the
        // scaling above.
        displayBitmap = Bitmap.createBitmap(scaledMask.getWidth(), scaledMask.getHeight(), Config.ARGB_8888);

        Canvas mCanvas = new Canvas(displayBitmap);
        Paint dstPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dstPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // The picture must be drawn first, because DST_IN keeps what is already on the canvas only
        // where the later drawing is opaque, scaling its alpha by the mask's.
        mCanvas.drawBitmap(originalImage, 0, 0, null);
        mCanvas.drawBitmap(scaledMask, 0, 0, dstPaint);
        dstPaint.setXfermode(null);
        this.topImage.setImageBitmap(displayBitmap);
    }
    /**
     * Applies the preset for the tapped effect button. Every case first rebuilds originalBitmap
     * from originalImage, so each preset acts on the unfiltered picture, not on the previous
     * result. An id outside Filter1 to Filter20 leaves the picture alone but still moves the
     * highlight to that view.
     */
    public void applyFilter(View v) {
        Bitmap bitmap = null;
        boolean filterSelected = true;
        switch (v.getId()) {
            case R.id.Filter1: {
                GetOrizinalImage();
                // Filter1 restores the unfiltered picture itself, with no Filter applied.
                bitmap = originalImage;
                break;
            }
            case R.id.Filter2: {
                GetOrizinalImage();
                Filter filter2 = new Filter();
                this.filter = filter2;
                // Overlay arguments are a depth, then red, green and blue weights; this preset
                // weights red and blue.
                filter2.addSubFilter(new ColorOverlaySubFilter(100, 0.7f, 0.0f, 1.0f));
                bitmap = filter2.processFilter(originalBitmap);
                break;
            }
            case R.id.Filter3: {
                GetOrizinalImage();
                Filter filter3 = new Filter();
                this.filter = filter3;
                filter3.addSubFilter(new ColorOverlaySubFilter(100, 0.2f, 0.2f, 0.0f));
                bitmap = filter3.processFilter(originalBitmap);
                break;
            }
            case R.id.Filter4: {
                GetOrizinalImage();
                Filter filter4 = new Filter();
                this.filter = filter4;
                filter4.addSubFilter(new ContrastSubFilter(1.2f));
                bitmap = filter4.processFilter(originalBitmap);
                break;
            }
            case R.id.Filter5: {
                GetOrizinalImage();
                Filter filter5 = new Filter();
                this.filter = filter5;
                filter5.addSubFilter(new BrightnessSubFilter(30));
                bitmap = filter5.processFilter(originalBitmap);
                break;
            }
            case R.id.Filter6: {
                GetOrizinalImage();
                Filter filter6 = new Filter();
                this.filter = filter6;
                filter6.addSubFilter(new ColorOverlaySubFilter(100, 0.0f, 0.4f, 1.0f));
                bitmap = filter6.processFilter(originalBitmap);
                break;
            }
            case R.id.Filter7: {
                GetOrizinalImage();
                Filter filter7= new Filter();
                this.filter= filter7;
                filter7.addSubFilter(new ColorOverlaySubFilter(100, .5f, .5f, .5f));
                bitmap = filter7.processFilter(originalBitmap);
                break;
            }
            case R.id.Filter8: {
                GetOrizinalImage();
                Filter filter8 = new Filter();
                this.filter = filter8;
                filter8.addSubFilter(new ColorOverlaySubFilter(100, .1f, 1f, .8f));
                bitmap = filter8.processFilter(originalBitmap);
                break;
            }
            case R.id.Filter9: {
                GetOrizinalImage();
                Filter filter9 = new Filter();
                this.filter = filter9;
                filter9.addSubFilter(new ColorOverlaySubFilter(100, .3f, .5f, 0f));
                bitmap = filter9.processFilter(originalBitmap);
                break;
            }
            case R.id.Filter10: {
                GetOrizinalImage();
                Filter filter9o = new Filter();
                this.filter = filter9o;
                filter9o.addSubFilter(new ColorOverlaySubFilter(100, 0.8f, 0f, 0.5f));
                bitmap = filter9o.processFilter(originalBitmap);
                break;
            }
            case R.id.Filter11: {
                GetOrizinalImage();
                Filter filter10 = new Filter();
                this.filter = filter10;
                filter10.addSubFilter(new ColorOverlaySubFilter(100, 1f, 0.5f, 0f));
                bitmap = filter10.processFilter(originalBitmap);
                break;
            }
            case R.id.Filter12: {
                GetOrizinalImage();
                Filter filter11 = new Filter();
                this.filter = filter11;
                filter11.addSubFilter(new ColorOverlaySubFilter(100, 0f, 0f, 1f));
                bitmap = filter11.processFilter(originalBitmap);
                break;
            }
            case R.id.Filter13: {
                GetOrizinalImage();
                Filter filter12 = new Filter();
                this.filter = filter12;
                filter12.addSubFilter(new ColorOverlaySubFilter(100, 1f, 0.5f, 0f));
                bitmap = filter12.processFilter(originalBitmap);
                break;
            }
            case R.id.Filter14: {
                GetOrizinalImage();
                Filter filter13 = new Filter();
                this.filter = filter13;
                filter13.addSubFilter(new ColorOverlaySubFilter(100, .3f, 0f, 0.8f));
                bitmap = filter13.processFilter(originalBitmap);
                break;
            }
            case R.id.Filter15: {
                GetOrizinalImage();
                Filter filter17o = new Filter();
                this.filter = filter17o;
                filter17o.addSubFilter(new VignetteSubFilter(getApplicationContext(), 200));
                bitmap = filter17o.processFilter(originalBitmap);
                break;
            }
            case R.id.Filter16: {
                GetOrizinalImage();
                Filter filter14 = new Filter();
                this.filter = filter14;
                // A tone curve through (0,0), (100,159) and (255,255) applied to all RGB channels:
                // an input level of 100 comes out at 159, lifting the darker tones while black and
                // white stay fixed. The three nulls leave the separate red, green and blue curves
                // unset.
                Point[] rgbKnots = new Point[3];
                rgbKnots[0] = new Point(0, 0);
                rgbKnots[1] = new Point(100, 159);
                rgbKnots[2] = new Point(255, 255);
                filter14.addSubFilter(new ToneCurveSubFilter(rgbKnots, null, null, null));
                bitmap = filter14.processFilter(originalBitmap);
                break;
            }
            case R.id.Filter17: {
                GetOrizinalImage();
                Filter filter15 = new Filter();
                this.filter = filter15;
                filter15.addSubFilter(new ColorOverlaySubFilter(100, 0.8f, 0f, 0f));
                bitmap = filter15.processFilter(originalBitmap);
                break;
            }
            case R.id.Filter18: {
                GetOrizinalImage();
                Filter filter16 = new Filter();
                this.filter = filter16;
                filter16.addSubFilter(new ColorOverlaySubFilter(100, 0f, 0.6f, 0f));
                bitmap = filter16.processFilter(originalBitmap);
                break;
            }
            case R.id.Filter19: {
                GetOrizinalImage();
                Filter filter17 = new Filter();
                this.filter = filter17;
                Point[] rgbKnots2 = new Point[3];
                rgbKnots2[0] = new Point(0, 0);
                // Same curve shape with a steeper lift: level 100 maps to 200.
                rgbKnots2[1] = new Point(100, 200);
                rgbKnots2[2] = new Point(255, 255);
                filter17.addSubFilter(new ToneCurveSubFilter(rgbKnots2, null, null, null));
                bitmap = filter17.processFilter(originalBitmap);
                break;
            }
            case R.id.Filter20: {
                GetOrizinalImage();
                Filter filter18 = new Filter();
                this.filter = filter18;
                filter18.addSubFilter(new SaturationSubFilter(4.3f));
                bitmap = filter18.processFilter(originalBitmap);
                break;
            }
            default:
                filterSelected = false;
                break;
        }
        // Unknown ids skip this step, so displayBitmap keeps its last value.
        if (filterSelected) {
            displayBitmap = bitmap;
            topImage.setImageBitmap(bitmap);
        }
        if (selectedFilterButton != null) {
            selectedFilterButton.setBackgroundResource(0);
        }
        // The cast requires every view passed in to be an ImageButton.
        selectedFilterButton = (ImageButton) v;
        selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
    }
    /**
     * Clears every frame flag; callers then set the flag for the frame just placed.
     */
    public void  changeBooleanvalues(){
        position1Applied = false;
        position2Applied = false;
        position3Applied = false;
        position4Applied = false;
        position5Applied = false;
        position6Applied = false;
        position7Applied = false;
        position8Applied = false;
        position9Applied = false;
        position10Applied = false;
        position11Applied = false;
        position12Applied = false;
        position13Applied = false;
        position14Applied = false;
        position15Applied = false;
        position16Applied = false;
        position17Applied = false;
        position18Applied = false;
        position19Applied = false;
        position20Applied = false;
    }

    /**
     * Resets every toolbar icon and label to the unselected colour; the panel and save handlers
     * call it first and then highlight their own entry.
     */
    public void changeColor() {
        effectsButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        effectsText.setTextColor(getResources().getColor(R.color.unsel_color));
        backgroundsButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        flipButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        shareButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        bgText.setTextColor(getResources().getColor(R.color.unsel_color));
        flipText.setTextColor(getResources().getColor(R.color.unsel_color));
        saveText.setTextColor(getResources().getColor(R.color.unsel_color));
    }

    /**
     * Uses scaleImage on imageUri only to measure the picture, then masks originalImage fitted to
     * the screen. If anything on that path throws, for example when imageUri cannot be opened, it
     * uses originalImage's own size and masks a copy scaled by scaleToFitWidth instead.
     */
    public void checkImageRotation() {

        DisplayMetrics mertics = getResources().getDisplayMetrics();

        int h, w;
        w = mertics.widthPixels;
        h = mertics.heightPixels;
        Bitmap bitmap;

        System.out.println("Imagewidth_D : " + w + "  Imageheight_D : " + h);
        try {
            bitmap = scaleImage(Imageselection.this, imageUri);
            mImageWidth = bitmap.getWidth();
            mImageHeight = bitmap.getHeight();
            MaskImage(resizeImageToNewSize(originalImage, screenWidth, screenHeight));
        } catch (Exception e) {
            mImageWidth = originalImage.getWidth();
            mImageHeight = originalImage.getHeight();
            System.out.println("Imagewidth" + mImageWidth + "Imageheight" + mImageHeight);
            MaskImage(scaleToFitWidth(originalImage, w, h));
        }
    }
    /**
     * Deletes the app cache directory along with everything in it; any exception is swallowed.
     */
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }
    /**
     * Deletes depth first, children before their directory. It stops at the first entry that
     * cannot be deleted and returns false, leaving the rest; a path that is neither a file nor a
     * directory also gives false.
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
        } else {
            if (dir != null && dir.isFile()) {
                return dir.delete();
            } else {
                return false;
            }
        }
    }
    /**
     * Only requests finalization and garbage collection; the runtime decides whether anything is
     * freed.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();

    }
    /**
     * Captures the rootRelative view. The drawing cache is copied only to learn the view's width
     * and height; the view then draws itself into a new ARGB_8888 bitmap of that size.
     */
    public Bitmap getScreenShot() {
        View rootview = findViewById(R.id.rootRelative);
        rootview.setDrawingCacheEnabled(true);
        Bitmap cachedBitmap = rootview.getDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(cachedBitmap);
        rootview.setDrawingCacheEnabled(false);

        Bitmap bmOverlay = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);

        rootview.draw(canvas);
        return bmOverlay;
    }

    /**
     * Same capture, limited to the view with id top.
     */
    public Bitmap getScreenShot1() {
        View rootview = findViewById(R.id.top);
        rootview.setDrawingCacheEnabled(true);
        Bitmap cachedBitmap = rootview.getDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(cachedBitmap);
        rootview.setDrawingCacheEnabled(false);

        Bitmap bmOverlay = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);

        rootview.draw(canvas);
        return bmOverlay;
    }
    /**
     * Compares the package of the top activity in the most recent running task with this app's
     * package, and returns true only when they differ. An empty list or any exception gives false.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Asking for one task returns at most the most recent one.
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
     * Older result path. Request 3 with result 3 loads temp_img.png from the directory named by
     * image_Uri, as imageUriLauncher does. Request 20 with RESULT_OK takes a gallery background
     * under the same size and landscape rules as galleryLauncher, but without making bottomImage
     * visible. Other combinations are ignored.
     */
    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent picImageIntent) {
        super.onActivityResult(reqCode, resCode, picImageIntent);
        if (reqCode == Request_Code) {
            switch (resCode) {
                case 3:
                    String stringExtra = picImageIntent.getStringExtra("image_Uri");
                    imageUri = Uri.parse(stringExtra);
                    try (FileInputStream in = new FileInputStream(new File(stringExtra, "temp_img.png"))) {
                        imageBitmap = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (imageBitmap == null || imageBitmap.getWidth() <= 10 || imageBitmap.getHeight() <= 10) {
                        Toast.makeText(context, "InCompatible image", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        imageBitmap = resizeImageToNewSize(imageBitmap, screenWidth, screenHeight);
                        topImage.setImageBitmap(imageBitmap);
                        displayBitmap = imageBitmap;
                        return;
                    }
                default:
                    return;
            }
        } else if (reqCode == IMAGE_GALLERY_REQUEST) {
            switch (resCode) {
                case RESULT_OK:
                    Uri selectedImageUri = picImageIntent.getData();
                    imageBitmap = null;
                    try (InputStream inputStream = getContentResolver().openInputStream(selectedImageUri)) {
                        imageBitmap = BitmapFactory.decodeStream(inputStream);
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                    if (imageBitmap == null || imageBitmap.getWidth() <= 10 || imageBitmap.getHeight() <= 10) {
                        Toast.makeText(context, "InCompatible image", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (imageBitmap.getWidth() >= imageBitmap.getHeight()) {
                        this.bottomImage.setImageBitmap(imageBitmap);
                        if (galleryButton != null) {
                            galleryButton.setBackgroundResource(0);
                        }
                        galleryButton = findViewById(R.id.Gallery_ImageSe);
                        galleryButton.setBackgroundResource(R.drawable.transparent_bg);
                        return;
                    } else {
                        Toast.makeText(context, "Width of image should be greater than height", Toast.LENGTH_SHORT).show();
                        return;
                    }
                default:
                    return;
            }
        }
    }
    /**
     * Back toggles the exit prompt instead of leaving; leaving happens through the yes button. The
     * cache is cleared on every press, before the prompt is even shown.
     */
    @Override
    public void onBackPressed() {
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(this);
        freeMemory();
        if (this.exitLayout.getVisibility() == View.VISIBLE) {
            this.exitLayout.setVisibility(View.INVISIBLE);
        } else {
            this.exitLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Click handler for views that use the activity as their listener. It highlights
     * galleryButton, which must already have been set by an accepted gallery pick.
     */
    @Override
    public void onClick(View view) {
        this.galleryButton.setBackgroundResource(R.drawable.transparent_bg);
    }
    /**
     * Recycles the held bitmaps before the base class shuts down. Several fields may refer to the
     * same bitmap, for example originalImage and displayBitmap right after a picture is loaded.
     */
    @Override
    protected void onDestroy() {

        if (imageBitmap != null) {
            imageBitmap.recycle();
            imageBitmap = null;
        }
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (frameBitmap != null) {
            frameBitmap.recycle();
            frameBitmap = null;
        }
        if (originalImage != null) {
            originalImage.recycle();
            originalImage = null;
        }
        if (displayBitmap != null) {
            displayBitmap.recycle();
            displayBitmap = null;
        }
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(this);
        freeMemory();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Every event goes to all three detectors, whose listeners update scale, rotation and focus;
     * the matrix is then rebuilt from those fields rather than adjusted. Example: a 1000 by 600
     * picture at scale 1.5 has its scaled centre at (750, 450), and rotation turns about that
     * point. A focus of (1500, 690) then translates by (750, 240), so the centre lands on the
     * focus.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);
        float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
        float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;

        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postRotate(mRotationDegrees, scaledImageCenterX, scaledImageCenterY);
        mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY - scaledImageCenterY);

        ImageView view = (ImageView) v;
        view.setImageMatrix(mMatrix);
        view.setAlpha(mAlpha);
        // Returning true keeps the following move and up events coming to this listener.
        return true;
    }

    /**
     * Touches that no view takes reach this method and drive only the background pinch, once a
     * picture has been loaded.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.touchScaleDetector != null) {
            this.touchScaleDetector.onTouchEvent(motionEvent);
        }
        return true;
    }
    /**
     * Opens a picker for images, pointed at the public Pictures directory; the result goes to
     * galleryLauncher.
     */
    public void openGallery(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(Uri
                .parse(Environment
                        .getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES)
                        .getPath()), "image/*");
        galleryLauncher.launch(intent);
    }
    /**
     * Scales the image to fit inside width2 by height2, keeping its aspect ratio and enlarging
     * small pictures too. Both ratios are computed and the smaller one is used. Example: 4000 by
     * 3000 into 2000 by 1000 gives ratios 0.5 and 0.333, so the result is 1333 by 1000. An exact
     * size match keeps the size unchanged.
     */
    public Bitmap resizeImageToNewSize(Bitmap image, int width2, int height2) {
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();

        float widthRatio;
        float heightRatio;

        if (imageHeight == height2 && imageWidth == width2) {
            heightRatio = height2;
            widthRatio = width2;
        } else {
            widthRatio = (float) width2 / imageWidth;
            heightRatio = (float) height2 / imageHeight;
            if (widthRatio < heightRatio) {
                heightRatio = widthRatio;
            } else {
                widthRatio = heightRatio;
            }
            heightRatio *= imageHeight;
            widthRatio *= imageWidth;
        }
        return Bitmap.createScaledBitmap(image, (int) widthRatio, (int) heightRatio, true);
    }
    /**
     * The file name is always Temp_100.png, so each save replaces the previous file, which is
     * deleted and recreated first. A null or recycled bitmap writes nothing and returns the last
     * savedUri, which may still be null. A failed write registers nothing and returns null.
     */
    public Uri saveBitmap(Bitmap b) {
        if (b != null) {
            if (!b.isRecycled()) {
                OutputStream fOut;
                // Files go to a Temp folder under the external storage root, created when missing.
                File file = new File(Environment.getExternalStorageDirectory() + "/SunsetPhotoEditor/Temp");
                if (!file.exists()) {
                    file.mkdirs();
                }
                String name = String.format("%s_%d.png",  "Temp",100);
                File img = new File(file, name);

                // If the old file exists but cannot be deleted, no new file is created here, and
                // the write below opens the existing file and replaces its contents.
                if (img.exists() && img.delete()) {
                    try {
                        img.createNewFile();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                try {
                    fOut = new FileOutputStream(img);

                    b.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.close();
                } catch (Exception e) {
                    return null;
                }
                // Registers the file with MediaStore by its absolute path. The URI returned by
                // insert is not kept; savedUri is the plain file URI instead.
                ContentValues values = new ContentValues(3);
                values.put(MediaStore.Images.ImageColumns.TITLE, "Temp");
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.ImageColumns.DATA, img.getAbsolutePath());
                savedUri = Uri.fromFile(img.getAbsoluteFile());
                System.out.println("##############"+savedUri);
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        return savedUri;
    }

    /**
     * Shows a progress indicator, then after 1000 ms on the main thread captures the editing area,
     * stores it privately and passes the directory path to the next screen under imageToShare-uri.
     * The save highlight is removed once that runs, whether or not the next screen opened.
     */
    public void saveImage(View view) {
        CustomProgressbar_loading.showProgressBar(this, false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap b = getScreenShot();
                // The returned path is a directory; joining temp_img.png to it gives the file, as
                // chooseOptionLauncher does with getimagepath.
                String newPath = saveToInternalStorage(b);
                if (!isApplicationSentToBackground(Imageselection.this)) {
                    Intent intent = new Intent(Imageselection.this, StickerAndTextViewActivity.class);
                    intent.putExtra("imageToShare-uri", newPath);
                    startActivity(intent);
                }

                CustomProgressbar_loading.hideProgressBar();
                shareButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                saveText.setTextColor(getResources().getColor(R.color.unsel_color));
            }
        }, 1000);

    }
    /**
     * Resets the placement for the current frame to scale 1.5, no rotation, and a focus chosen by
     * position, replacing any drag, pinch or twist. Frames 1, 2, 7, 9, 10, 14 and 18 put the
     * picture's centre at three quarters of the screen width, and frames 4 to 6, 8, 11 to 13, 15
     * to 17, 19 and 20 at one quarter. All of these use half the screen height plus 150 pixels.
     * Frame 3, 0 and any other number take the screen centre.
     */
    public void setMatrix() {
        mScaleFactor = 1.5f;
        mRotationDegrees = 0.f;
        // mMatrix is both reset and replaced by a new object; the ImageView receives the new one
        // below.
        mMatrix.reset();
        mMatrix = new Matrix();


        // Centre of the picture after scaling by 1.5, in the picture's own coordinates; the
        // translation below moves this point onto the focus.
        float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2f;
        float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2f;

        mMatrix.postScale(mScaleFactor, mScaleFactor);

        switch(position) {
            case 1:
                mFocusX = screenWidth / 4f * 3f; // Center X of the second half of the screen
                mFocusY = screenHeight / 2f + 150f; // Slightly adjust Y to place lower on Y axis

                break;
            case 2:
                mFocusX =  screenWidth / 4f * 3f; // Center X of the second half of the screen
                mFocusY = screenHeight / 2f +150f; // Slightly adjust Y to place lower on Y axis
                break;
            case 4:
                mFocusX = screenWidth / 4f; // Center X of the first half of the screen
                mFocusY = screenHeight / 2f +150f; // Slightly adjust Y to place lower on Y axis
                break;
            case 5:
                mFocusX = screenWidth / 4f; // Center X of the first half of the screen
                mFocusY = screenHeight / 2f + 150f; // Slightly adjust Y to place lower on Y axis
                break;
            case 6:
                mFocusX =  screenWidth / 4f; // Center X of the first half of the screen
                mFocusY = screenHeight / 2f + 150f; // Slightly adjust Y to place lower on Y axis
                break;
            case 7:
                mFocusX =  screenWidth / 4f * 3f; // Center X of the second half of the screen
                mFocusY = screenHeight / 2f + 150f; // Slightly adjust Y to place lower on Y axis

                break;
            case 8:
                mFocusX = screenWidth / 4f; // Center X of the first half of the screen
                mFocusY = screenHeight / 2f + 150f; // Slightly adjust Y to place lower on Y axis
                break;
            case 9:
                mFocusX =  screenWidth / 4f * 3f; // Center X of the second half of the screen
                mFocusY = screenHeight / 2f + 150f; // Slightly adjust Y to place lower on Y axis

                break;
            case 10:
                mFocusX =  screenWidth / 4f * 3f; // Center X of the second half of the screen
                mFocusY = screenHeight / 2f + 150f; // Slightly adjust Y to place lower on Y axis

                break;
            case 11:
                mFocusX = screenWidth / 4f; // Center X of the first half of the screen
                mFocusY = screenHeight / 2f + 150f; // Slightly adjust Y to place lower on Y axis
                break;
            case 12:
                mFocusX = screenWidth / 4f; // Center X of the first half of the screen
                mFocusY = screenHeight / 2f + 150f; // Slightly adjust Y to place lower on Y axis
                break;
            case 13:
                mFocusX = screenWidth / 4f; // Center X of the first half of the screen
                mFocusY = screenHeight / 2f + 150f; // Slightly adjust Y to place lower on Y axis
                break;
            case 14:
                mFocusX =  screenWidth / 4f * 3f; // Center X of the second half of the screen
                mFocusY = screenHeight / 2f + 150f; // Slightly adjust Y to place lower on Y axis
                break;
            case 15:
                mFocusX = screenWidth / 4f; // Center X of the first half of the screen
                mFocusY = screenHeight / 2f + 150f; // Slightly adjust Y to place lower on Y axis
                break;
            case 16:
                mFocusX = screenWidth / 4f; // Center X of the first half of the screen
                mFocusY = screenHeight / 2f + 150f; // Slightly adjust Y to place lower on Y axis
                break;
            case 17:
                mFocusX = screenWidth / 4f; // Center X of the first half of the screen
                mFocusY = screenHeight / 2f + 150f; // Slightly adjust Y to place lower on Y axis
                break;
            case 18:
                mFocusX =  screenWidth / 4f * 3f; // Center X of the second half of the screen
                mFocusY = screenHeight / 2f + 150f; // Slightly adjust Y to place lower on Y axis
                break;
            case 19:
                mFocusX = screenWidth / 4f; // Center X of the first half of the screen
                mFocusY = screenHeight / 2f + 150f; // Slightly adjust Y to place lower on Y axis
                break;
            case 20:
                mFocusX = screenWidth / 4f; // Center X of the first half of the screen
                mFocusY = screenHeight / 2f + 150f; // Slightly adjust Y to place lower on Y axis
                break;
            default:
                mFocusX = screenWidth / 2f;
                mFocusY = screenHeight / 2f;
                break;
        }

        // Example: a 2400 by 1080 screen, a 1200 by 800 picture and frame 4 give a scaled centre
        // of (900, 600) and a focus of (600, 690), so the translation is (-300, 90).
        float newX = mFocusX - scaledImageCenterX;
        float newY = mFocusY - scaledImageCenterY;

        mMatrix.postTranslate(newX, newY);
        topImage.setImageMatrix(mMatrix);
    }
    /**
     * Subtracts each reported rotation change from mRotationDegrees; onTouch applies the running
     * total.
     */
    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    /**
     * Adds the finger movement to the focus, then corrects at most one bound per event, because
     * the checks form an else-if chain. Example: a focus of (-5, -8) becomes (0, -8), and y is
     * corrected only on a later event where x is in range.
     */
    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;
            if (mFocusX <= 0) {
                mFocusX = 0;
            } else if (mFocusY <= 0) {
                mFocusY = 0;
            } else if (mFocusX > screenWidth) {
                mFocusX = screenWidth;
            } else if (mFocusY > screenHeight) {
                mFocusY = screenHeight;
            }
            return true;
        }
    }
    /**
     * Multiplies in each step's factor and clamps the result to 0.1 to 10; from 1.5, a step of 1.2
     * gives 1.8.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.f));
            return true;
        }
    }

    /**
     * Uses only the current step's factor, clamped to 0.1 to 0.5, and sets it as bottomImage's
     * absolute scale instead of accumulating it. A step of 1.05 sets 0.5, and a step of 0.3 sets
     * 0.3.
     */
    public class BackgroundScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scale = Math.max(0.1f, Math.min(detector.getScaleFactor(), 0.5f));
            scaleMatrix.setScale(scale, scale);
            bottomImage.setImageMatrix(scaleMatrix);
            return true;
        }
    }
}
