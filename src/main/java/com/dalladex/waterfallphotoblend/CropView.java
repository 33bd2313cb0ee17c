/*
 * Lets the user trace a freehand outline over an image, then cuts the image along that outline and
 * returns the result to the calling screen. onCreate reads temp_img.png from the directory named
 * by the "getimagepath" extra and scales it to fit the screen less margins. It then places a
 * FreeformCropView of the same size; the traced points live in FreeformCropView's static points
 * list. Done runs CropAction, which after two 500 ms delays builds a soft-edged masked bitmap,
 * trims it, screenshots the rootRelative layout and writes that as temp_img.png in a private
 * "NaturePhotoFrame" directory. Use Image returns that directory path as the "image_Uri" extra
 * with RESULT_OK, while Reset and Crop Again rebuild the cropper from the same scaled bitmap.
 */
package com.dalladex.waterfallphotoblend;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalladex.waterfallphotoblend.ImageProper.FreeformCropView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CropView extends AppCompatActivity {
    /**
     * OriginalImages is the source scaled in onCreate, reused by every crop and Reset;
     * resultingImage is the screen-sized composite from FinalImage. onDestroy recycles both.
     */
    public Bitmap OriginalImages, resultingImage;
    FreeformCropView cropper;
    RelativeLayout cropItLayout;
    /**
     * Holds a directory path, not a file path: readers append "temp_img.png" to it, and it is sent
     * back as the "image_Uri" extra.
     */
    String savedImagePath;


    /**
     * Full display size in pixels; FinalImage sizes its canvas from both, and saveImage sizes the
     * preview from screenWidth.
     */
    int screenWidth, screenHeight;
    String deviceManufacturer;
    boolean isActive = true;


    ImageView ourImage, outputImage;
    RelativeLayout closeViewLayout, rootLayout;
    ImageButton doneButton, resetButton, closeButton, drawButton;
    TextView doneText, resetText;

    ImageView showImage;

    /**
     * Created with the activity on the main thread, so the runnables it posts run on the UI
     * thread.
     */
    Handler uiHandler = new Handler();

    @SuppressLint("WrongConstant")
    private void manageBlinkEffect() {

        // Runs the shake animation once; onBackPressed, Crop Again and Use Image later reset and
        // cancel it.
        findViewById(R.id.use_image_layout).startAnimation(mShakeAnimation);
    }

    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // getDir creates the app-private directory if needed; the file name is fixed, so each save
        // overwrites the last one, and onCreate reads the same name.
        File directory = cw.getDir("NaturePhotoFrame", MODE_PRIVATE);
        File mypath1 = new File(directory, "temp_img.png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath1);
            // PNG is lossless, so the quality argument has no effect and transparent pixels stay
            // transparent; if compress throws, including on a null bitmap, the error is printed
            // and the directory path is still returned.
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

    public void CropAction() {
        // The layout is made visible before the point count is checked, so it also shows when the
        // crop is rejected.
        rootLayout.setVisibility(View.VISIBLE);
        int pointCount = FreeformCropView.points.size();
        // 0 points gives a prompt; 1 to 15 points, such as a short 10-point stroke, counts as too
        // short and the cropper is rebuilt; 16 or more goes on to the crop.
        if (pointCount == 0) {
            Toast.makeText(CropView.this, "Please crop it", Toast.LENGTH_SHORT).show();
        } else if (pointCount <= 15) {
            Toast.makeText(CropView.this, "Please crop it properly", Toast.LENGTH_SHORT).show();
            Reset();
        } else {
            findViewById(R.id.use_image_layout).clearAnimation();
            progressDialog = ProgressDialog.show(CropView.this, "Please Wait",
                    "Image is processing");
            // Use Image stays unclickable and the preview stays at zero height until saveImage has
            // written and shown the new result.
            useImageButton.setClickable(false);
            outputImage.setImageURI(null);
            outputImage.getLayoutParams().height = 0;
            progressText.setText("Image is processing...");
            progressBar.setVisibility(View.VISIBLE);
            // Posting the work 500 ms later hands control back to the UI thread first, so the
            // progress dialog can appear before the pixel work blocks that thread.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Chooses which side of the outline survives: true keeps the inside (SRC_IN),
                    // false keeps the outside (SRC_OUT).
                    boolean keepInside = FreeformCropView.keepsInside();
                    System.out.println("boolean_value" + keepInside);
                    // Catches failures from FinalImage, such as trimming a fully transparent
                    // result. saveImage only posts its work, so errors in its later runnable are
                    // not caught here.
                    try {

                        FinalImage(keepInside);

                        saveImage();

                        // adLayout is shown while saveImage's runnable is still pending;
                        // onBackPressed reads its visibility to tell whether a result is on
                        // screen.
                        adLayout.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        Toast.makeText(CropView.this, "Please crop it properly", Toast.LENGTH_SHORT).show();
                        adLayout.setVisibility(View.INVISIBLE);
                        progressDialog.dismiss();
                    }

                }
            }, 500);
        }
    }

    public void FinalImage(boolean xfer) {

        System.out.println("ImageCrop" + "=-=-=-=-=-");

        // The canvas is screen-sized, not image-sized; the original is drawn at its top-left
        // corner and the rest stays transparent until TrimBitmap removes it.
        resultingImage = Bitmap.createBitmap(screenWidth, screenHeight,
                OriginalImages.getConfig());
        Canvas canvas = new Canvas(resultingImage);


        // draw the blurred crop outline as a mask
        Paint paint = new Paint();
        // The 40 px normal blur feathers the mask, so the cut fades out over a band instead of
        // ending in a hard line.
        paint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);
        Path path = new Path();
        // The path starts at point 0 and the loop's first lineTo repeats it; Paint's default FILL
        // style closes the open path when it is filled. Only the mask's alpha matters to the next
        // step.
        path.moveTo(FreeformCropView.points.get(0).x, FreeformCropView.points.get(0).y);
        for (int i = 0; i < FreeformCropView.points.size(); i++) {

            path.lineTo(FreeformCropView.points.get(i).x, FreeformCropView.points.get(i).y);
        }
        System.out.println("points" + FreeformCropView.points.size());
        canvas.drawPath(path, paint);

        // With the mask already drawn, SRC_IN keeps source pixels only where the mask has alpha,
        // scaled by that alpha; SRC_OUT keeps them only where the mask is absent, giving the
        // inverse cut with the same feathered edge.
        if (xfer) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }

        canvas.drawBitmap(OriginalImages, 0, 0, paint);
        // Only the trimmed copy is shown; resultingImage keeps the full screen-sized bitmap.
        ourImage.setImageBitmap(TrimBitmap(resultingImage));
    }

    public void Reset() {

        // Drops the old cropper view and its outline; a new one is built below from the same
        // scaled bitmap.
        cropItLayout.removeAllViews();

        ourImage.setImageBitmap(null);


        // resize relativeLayout cropItLayout depend on image
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropItLayout.getLayoutParams();
        // Same sizing as onCreate, so the crop area again matches the scaled bitmap's size.
        params.height = OriginalImages.getHeight();
        params.width = OriginalImages.getWidth();
        cropItLayout.setLayoutParams(params);


        cropper = new FreeformCropView(this, OriginalImages, magnifierImage, magnifierLayout);
        cropItLayout.addView(cropper);
    }

    public Bitmap RotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        // With filtering on, createBitmap sizes the output to the rotated bounds, e.g. a 400 by
        // 300 source turned 90 degrees becomes 300 by 400.
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Returns the bounding box of all non-transparent pixels, scanning in from each side. If every
     * pixel is transparent, the large bounds stay -1 and createBitmap throws for a zero size.
     * CropAction's catch handles that case.
     */
    public Bitmap TrimBitmap(Bitmap bmp) {
        // Reads pixels one at a time with getPixel; a side scan can touch every pixel when content
        // lies near the far side.
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();

        // LOOP THROUGH PIXELS TO FIND THE FIRST
        // NON-TRANSPARENT PIXEL FROM EACH SIDE:
        int smallX = 0;
        // Example: content in columns 100 to 399 and rows 50 to 249 gives smallX 100, largeX 399,
        // smallY 50 and largeY 249, so a 300 by 200 bitmap at (100, 50).
        int largeX = -1;
        int smallY = 0;
        int largeY = -1;
        boolean foundPixel = false;

        // FIND SMALLEST X:
        for (int x = 0; x < imgWidth; x++) {
            // Once a hit is found the flag skips the remaining columns, so smallX keeps the first
            // hit rather than a later one.
            if (!foundPixel)
                for (int y = 0; y < imgHeight; y++) {
                    // Color.TRANSPARENT is 0, so only pixels whose whole ARGB value is zero count
                    // as empty; faint feathered edge pixels are kept inside the box.
                    if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                        smallX = x;
                        foundPixel = true;
                        break;
                    }
                }
        }


        // The flag is cleared before each side's scan, or the later scans would never record a
        // hit.
        foundPixel = false;
        // FIND LARGEST X:
        for (int x = imgWidth - 1; x >= 0; x--) {
            if (!foundPixel)
                for (int y = 0; y < imgHeight; y++) {
                    if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                        largeX = x;
                        foundPixel = true;
                        break;
                    }
                }
        }
        foundPixel = false;
        // FIND SMALLEST Y:
        for (int y = 0; y < imgHeight; y++) {
            if (!foundPixel)
                for (int x = 0; x < imgWidth; x++) {
                    if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                        smallY = y;
                        foundPixel = true;
                        break;
                    }
                }
        }

        foundPixel = false;
        // FIND LARGEST Y:
        for (int y = imgHeight - 1; y >= 0; y--) {
            if (!foundPixel)
                for (int x = 0; x < imgWidth; x++) {
                    if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                        largeY = y;
                        foundPixel = true;
                        break;
                    }
                }
        }
        // The box starts at (smallX, smallY) and spans largeX - smallX + 1 by largeY - smallY + 1
        // pixels, so the last columns and rows with content are kept.
        bmp = Bitmap.createBitmap(bmp, smallX, smallY, (largeX - smallX + 1), (largeY - smallY + 1));

        return bmp;
    }

    /**
     * Any exception is swallowed. deleteDir also removes the cache directory itself, but not the
     * getDir directory holding the saved image.
     */
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes children first, because File.delete removes only empty directories; the first failed
     * deletion stops the walk and returns false. A null or missing path returns false.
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

    public Bitmap getScreenShot() {
        Bitmap bitmap = null;
        try {
            // Captures only the rootRelative layout. Its background is made transparent before
            // drawing and stays that way, so areas without content come out transparent in the
            // PNG.
            RelativeLayout rootview = (RelativeLayout) findViewById(R.id.rootRelative);
            rootview.setBackgroundColor(Color.TRANSPARENT);
            // Uses the measured size; if the view has no measured size, createBitmap throws, the
            // error is logged and null is returned.
            bitmap = Bitmap.createBitmap(rootview.getMeasuredWidth(), rootview.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            rootview.draw(canvas);
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }

        return bitmap;
    }

    public boolean isApplicationSentToBackground(final Context context) {
        try {
            final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Checks only the top task: returns true only when its top activity belongs to another
            // package. Any exception yields false, which callers treat as foreground.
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
    public void onBackPressed() {
        // Invisible adLayout means no finished crop is on screen, so back only asks to exit;
        // otherwise back also discards the result and rebuilds the cropper. Both branches show the
        // exit prompt.
        if (adLayout.getVisibility() == View.INVISIBLE) {
            exitLayout.setVisibility(View.VISIBLE);
            mShakeAnimation.reset();
            mShakeAnimation.cancel();
        } else {
            adLayout.setVisibility(View.INVISIBLE);
            exitLayout.setVisibility(View.VISIBLE);
            Reset();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which fixes the window's features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop_view);

        deviceManufacturer = android.os.Build.MANUFACTURER;
        System.out.println("manufacturer" + deviceManufacturer);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);



        cropItLayout = (RelativeLayout) findViewById(R.id.crop_it);
        resetButton = (ImageButton) findViewById(R.id.reset);
        doneButton = (ImageButton) findViewById(R.id.done);


        closeViewLayout = (RelativeLayout) findViewById(R.id.closeView);
        closeButton = (ImageButton) findViewById(R.id.CloseView);


        showImage = (ImageView) findViewById(R.id.show);
        ourImage = (ImageView) findViewById(R.id.our_image);

        resetText = (TextView) findViewById(R.id.reset_text);
        doneText = (TextView) findViewById(R.id.done_text);


        adLayout = (RelativeLayout) findViewById(R.id.crop_activity_ad_layout);
        adLayout.setVisibility(View.INVISIBLE);


        useImageButton = (Button) findViewById(R.id.use_image);
        cropAgainButton = (Button) findViewById(R.id.crop_again);
        progressText = (TextView) findViewById(R.id.progress_text);
        progressBar = (ProgressBar) findViewById(R.id.progressesbar);
        outputImage = (ImageView) findViewById(R.id.show_out_put_image);
        // Zero height keeps the output preview hidden until saveImage gives it a height.
        outputImage.getLayoutParams().height = 0;

        rootLayout = (RelativeLayout) findViewById(R.id.rootRelative);
        rootLayout.setVisibility(View.INVISIBLE);

        magnifierImage = (ImageView) findViewById(R.id.imageview_magnifire);
        magnifierLayout = (RelativeLayout) findViewById(R.id.magnifire_layout);

// find the dimensions of the screen
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        float dimen = getResources().getDisplayMetrics().density;
        // Leaves 40 dp across and 100 dp down as margins; e.g. 1080 by 1920 at density 3 gives 960
        // by 1620.
        int screenMinusAddWidth = screenWidth - (int) (dimen * 40);
        int screenMinusAddHeight = screenHeight - (int) (dimen * 100);

        // The extra names a directory; the file name is fixed to temp_img.png, the same name
        // saveToInternalStorage writes.
        String image_path_name = getIntent().getStringExtra("getimagepath");
        File f = null;
        try {
            f = new File(image_path_name, "temp_img.png");

            try (FileInputStream in = new FileInputStream(f)) {
                OriginalImages = BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A missing extra, an unreadable file or undecodable data leaves the bitmap null; the
        // activity then finishes before any view uses it.
        if (OriginalImages == null) {
            super.finish();
            return;
        }
        // Every later step, including the crop area size, uses this scaled bitmap, not the decoded
        // original.
        OriginalImages = resizeImageToNewSize(OriginalImages, screenMinusAddWidth, screenMinusAddHeight);


        mShakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_animation_ad);

        //resize relativeLayout cropItLayout depend on image
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropItLayout.getLayoutParams();
        params.height = OriginalImages.getHeight();
        params.width = OriginalImages.getWidth();
        cropItLayout.setLayoutParams(params);


        cropper = new FreeformCropView(this, OriginalImages, magnifierImage, magnifierLayout);
        cropItLayout.addView(cropper);

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights the button for 300 ms as press feedback; the delayed runnable
                // restores the normal colour.
                resetButton.setColorFilter(getResources().getColor(R.color.sel_color));
                resetText.setTextColor(getResources().getColor(R.color.sel_color));
                Reset();

                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                        resetText.setTextColor(getResources().getColor(R.color.unsel_color));
                    }
                }, 300);


            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                closeViewLayout.setVisibility(View.INVISIBLE);
            }
        });


        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                doneButton.setColorFilter(getResources().getColor(R.color.sel_color));
                doneText.setTextColor(getResources().getColor(R.color.sel_color));
                // Returns quickly, since CropAction posts its heavy work to run later.
                CropAction();


                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doneButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                        doneText.setTextColor(getResources().getColor(R.color.unsel_color));
                    }
                }, 300);

            }
        });

        drawButton = (ImageButton) findViewById(R.id.draw_on_image);
        drawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(CropView.this, "Draw on Image ", Toast.LENGTH_SHORT).show();
            }
        });

        useImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After 300 ms the result is returned and the screen closed only if this app is
                // still in front; otherwise the screen stays open.
                CustomProgressbar_loading.showProgressBar(CropView.this, false);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isApplicationSentToBackground(getApplicationContext())) {
                            Intent resultIntent = new Intent();
                            // Sends the directory path; the image itself is the temp_img.png
                            // inside it.
                            resultIntent.putExtra("image_Uri",
                                    savedImagePath
                            );


                            setResult(RESULT_OK, resultIntent);
                            finish();
                            adLayout.setVisibility(View.INVISIBLE);
                            isActive = false;
                            mShakeAnimation.reset();
                            mShakeAnimation.cancel();
                        }
                        progressDialog.dismiss();
                        CustomProgressbar_loading.hideProgressBar();
                    }
                }, 300);

            }
        });


        cropAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Discards the shown result: hides the ad layout, rebuilds the cropper and stops
                // the shake.
                adLayout.setVisibility(View.INVISIBLE);
                Reset();
                mShakeAnimation.reset();
                mShakeAnimation.cancel();
            }
        });


        noButton = (Button) findViewById(R.id.no);
        yesButton = (Button) findViewById(R.id.yes);
        exitLayout = (RelativeLayout) findViewById(R.id.exit_layout);
        exitLayout.setVisibility(View.INVISIBLE);


        // The exit prompt: No just hides it, Yes hides it and closes the screen.
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLayout.setVisibility(View.INVISIBLE);
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLayout.setVisibility(View.INVISIBLE);
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {

        // Recycling frees the pixel memory, and nulling the fields stops any later use of the
        // recycled bitmaps.
        if (OriginalImages != null) {
            OriginalImages.recycle();
            OriginalImages = null;
        }
        if (resultingImage != null) {
            resultingImage.recycle();
            resultingImage = null;
        }

        isActive = false;


        // Clears only the cache directory; the saved temp_img.png lives under getDir, so the
        // returned image survives.
        deleteCache(this);

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();

        super.onDestroy();

    }

    Timer timer;

    @Override
    protected void onResume() {
        // A new Timer is made on each resume; its task runs on the timer's own thread, not the UI
        // thread.
        timer = new Timer();
        // Reapplies portrait orientation every 300 ms from a timer thread while the screen is
        // resumed; onPause cancels the timer.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

            }
        }, 0, 300);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Cancels the timer made by the matching onResume.
        timer.cancel();
        super.onPause();
    }


    /**
     * Fits the image inside the box with its aspect ratio kept, using the smaller ratio, and can
     * enlarge as well as shrink. Example: 2000 by 1000 into 960 by 1620 gives ratioW 0.48, ratioH
     * 1.62, ratio 0.48, so 960 by 480. An exception returns the input unchanged.
     */
    public Bitmap resizeImageToNewSize(Bitmap image, int reqWidth, int reqHeight) {
        try {
            int width = image.getWidth();
            int height = image.getHeight();
            float ratio = 1;
            float scaleWidth = reqWidth;
            float scaleHeight = reqHeight;
            if (height != reqHeight || width != reqWidth) {

                float ratioW = reqWidth / (float) width;
                float ratioH = reqHeight / (float) height;
                ratio = (ratioW < ratioH) ? ratioW : ratioH;
                scaleHeight = ratio * height;
                scaleWidth = ratio * width;
            }
            // The casts truncate, so each side may come out up to one pixel short.
            image = Bitmap.createScaledBitmap(image, (int) scaleWidth,
                    (int) scaleHeight, true);

        } catch (Exception e) {

        }

        return image;
    }

    public void saveImage() {
        // save the screenshot and show the output after a short delay
        Handler userhandler = new Handler();
        userhandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Taken 500 ms after FinalImage put the trimmed crop into ourImage; the PNG
                // overwrites the previous temp_img.png.
                savedImagePath = saveToInternalStorage(getScreenShot());
                System.out.println("######### saved_image_path " + savedImagePath);

                if (!isApplicationSentToBackground(getApplicationContext())) {
                    if (savedImagePath != null) {
                        // Gives the preview a height of 30 percent of screen width, e.g. 324 px on
                        // a 1080 px screen.
                        outputImage.getLayoutParams().height = (int) (screenWidth * .3);
                        outputImage.requestLayout();

                        File f = new File(savedImagePath, "temp_img.png");
                        // Reads back the file just written, so the preview shows exactly what Use
                        // Image returns.
                        try (FileInputStream in = new FileInputStream(f)) {
                            outputImage.setImageBitmap(BitmapFactory.decodeStream(in));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        progressText.setText("Cropped output image ");
                        progressBar.setVisibility(View.INVISIBLE);
                        useImageButton.setClickable(true);

                        manageBlinkEffect();
                    }
                    // Clears the working image after the capture, so only the preview shows the
                    // result.
                    ourImage.setImageBitmap(null);
                }

                else {

                    // While another app is in front the preview is not filled and Use Image stays
                    // unclickable until a later crop succeeds.
                    adLayout.setVisibility(View.INVISIBLE);

                    progressDialog.dismiss();

                }


            }
        }, 500);
    }

    ProgressDialog progressDialog;
    RelativeLayout adLayout;
    Button useImageButton, cropAgainButton, yesButton, noButton;
    TextView progressText;
    ProgressBar progressBar;
    RelativeLayout exitLayout, magnifierLayout;
    ImageView magnifierImage;
    private Animation mShakeAnimation;
    /**
     * Delay in milliseconds between runs of blinkRunnable.
     */
    private int mInterval = 2200;
    private Handler mHandler = new Handler();

    /**
     * Each run starts the shake, then in finally reposts itself after mInterval, so once posted it
     * repeats every 2200 ms even if the animation call throws, until it is removed from mHandler.
     */
    Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                findViewById(R.id.use_image_layout).startAnimation(mShakeAnimation);

            } finally {
                mHandler.postDelayed(blinkRunnable, mInterval);
            }
        }
    };
}
