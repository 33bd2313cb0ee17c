/*
 * Shows a grid of 20 frame or background images, picked by the "categorytype" extra, and opens an
 * editing screen for the tapped image. onCreate starts ad loading, builds the grid and wires the
 * portrait/landscape toggle and an exit confirmation panel. The shared isPortrait and categoryName
 * fields decide how the inner FramesAdapter inflates, sizes and names each item. The same fields
 * decide which activity a tap launches after a 1.5 second progress dialog. onDestroy frees held
 * bitmaps and views and clears the app cache directory.
 */
package com.dalladex.waterfallphotoblend;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalladex.waterfallphotoblend.Ads.AdmobConsent;
import com.dalladex.waterfallphotoblend.Ads.AdmobFullScreenAd;
import com.dalladex.waterfallphotoblend.Ads.AdmobFullScreenAd2;
import com.dalladex.waterfallphotoblend.Ads.RewardVideoAd;
import com.dalladex.waterfallphotoblend.openadclasses.ConstantValues;
import com.bumptech.glide.Glide;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagesListActivity extends AppCompatActivity {

    int counter = 0;
    RecyclerView recyclerView;
    FramesAdapter adapter;
    Button portraitButton, landscapeButton;
    /**
     * Set to the activity itself at construction; the click runnables and onDestroy use it as the
     * Context for intents, the background check and the cache cleanup.
     */
    Context context = this;
    RelativeLayout cropLayout;
    ArrayList pendingItems = new ArrayList<>();
    ArrayList loadedItems = new ArrayList<>();
    RelativeLayout exitLayout;
    Button noButton, yesButton;
    /**
     * Read at bind time for the item layout, item sizing and drawable name prefix; it starts true,
     * so the grid first shows portrait items in two columns.
     */
    boolean isPortrait = true;
    /**
     * categoryType comes from the launching intent; categoryName holds one of four keys
     * ("portrait_frame", "landscape_frame", "portrait_bg", "landscape_bg") that the item click
     * switch maps to a target activity.
     */
    String categoryType, categoryName = "portrait_frame";
    RelativeLayout parentLayout;
    boolean isEnabled = true;
    CropImageView cropImageView;
    int pendingCount = 0, loadCount = 0;
    int screenWidth;
    int screenHeight;
    /**
     * Physical screen diagonal in inches, computed once in onCreate from pixel counts and dpi.
     */
    double screenDiagonal;
    Bitmap bitmapOne;
    Bitmap bitmapTwo;
    Bitmap bitmapThree;
    ProgressDialog progressDialog;
    /**
     * Clears everything under the app cache directory; any exception from the deletion is
     * swallowed, so a failed cleanup never interrupts the caller (onDestroy).
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first because File.delete only removes an empty directory, so each child must
     * go before its parent. Returns false for null or for a path that is neither file nor
     * directory.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                // The first child that fails to delete aborts the walk, leaving the parent and any
                // later siblings in place.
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
     * Only asks the runtime to run pending finalizers and collect garbage; the VM may treat these
     * as hints, so no memory is guaranteed to be released.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * True only when the top task reported by ActivityManager belongs to another package. An empty
     * task list or any exception gives false, so the caller then proceeds as if the app were in
     * front.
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
     * Scans every network the ConnectivityManager reports and returns true on the first one in the
     * CONNECTED state; a null manager or network list gives false.
     */
    public Boolean isConnectingToInternet() {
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
     * Back first closes the crop panel if it is showing; otherwise it only reveals the exit
     * confirmation panel, and the activity finishes only through that panel's yes button.
     */
    @Override
    public void onBackPressed() {
        if (cropLayout.getVisibility() == View.VISIBLE) {
            cropLayout.setVisibility(View.INVISIBLE);
        } else {
            exitLayout.setVisibility(View.VISIBLE);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_list);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Ads load only after stored consent is true and a network is connected; a null
        // preferences object means consent has not been set up, so the consent flow is started
        // instead.
        SharedPreferences sp = AdmobConsent.sharedPreferences_consent;
        if (sp != null) {
            if (sp.getBoolean("consent", false)) {
                if (isConnectingToInternet()) {
                    ConstantValues.mIntersterialAd_showing = false;
                    // The static holders in MyApplicationClass keep loaded ads across activities,
                    // so a new loader is created only when none is held yet.
                    if (MyApplicationClass.nativeAppInstallAd2 == null) {
                        new AdmobNativeAdClass(ImagesListActivity.this);
                    }
                    if (MyApplicationClass.rewardedAd == null) {
                        new RewardVideoAd(ImagesListActivity.this);
                    }
                    // The second interstitial is requested only once the first already exists, so
                    // at most one of the two loaders starts per onCreate.
                    if(AdmobFullScreenAd.interstitialAd_admob==null){
                        new AdmobFullScreenAd(ImagesListActivity.this);
                    }
                    else {
                        if(AdmobFullScreenAd2.interstitialAd_admob_share==null){
                            new AdmobFullScreenAd2(ImagesListActivity.this);
                        }
                    }
                }
            }
        } else {
            new AdmobConsent(ImagesListActivity.this);
        }

        // Any value other than "frames" selects the background images.
        categoryType = getIntent().getStringExtra("categorytype");
        recyclerView = findViewById(R.id.framerecyclerview);
        portraitButton = findViewById(R.id.frames_portrait);
        landscapeButton = findViewById(R.id.frames_landscape);
        parentLayout = findViewById(R.id.parent_layout);
        cropLayout = findViewById(R.id.Crop_Activity);
        // The crop panel starts hidden; onBackPressed relies on its visibility to decide what Back
        // does.
        cropLayout.setVisibility(View.INVISIBLE);
        cropImageView = findViewById(R.id.CropImageView);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // int divided by float dpi gives inches; for example 1080 by 2340 pixels at 420 dpi gives
        // about 2.57 by 5.57 inches and a diagonal near 6.14 inches.
        float yInches = screenHeight / metrics.ydpi;
        float xInches = screenWidth / metrics.xdpi;
        screenDiagonal = Math.sqrt((xInches * xInches) + (yInches * yInches));

        GridLayoutManager gridLayoutManager;
        // Portrait items use two columns and landscape items one; categoryName is set to match so
        // a tap before any toggle still resolves to a valid switch case.
        if (categoryType.equals("frames")) {
            if (isPortrait) {
                categoryName = "portrait_frame";
                adapter = new FramesAdapter(this, "portrait_frame");
                gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
            } else {
                categoryName = "landscape_frame";
                adapter = new FramesAdapter(this, "landscape_frame");
                gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
            }
        } else {
            if (isPortrait) {
                categoryName = "portrait_bg";
                adapter = new FramesAdapter(this, "portrait_bg");
                gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
            } else {
                categoryName = "landscape_bg";
                adapter = new FramesAdapter(this, "landscape_bg");
                gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
            }
        }

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        // Marks portrait as the selected tab to match the isPortrait default.
        portraitButton.setTextColor(getResources().getColor(R.color.white));
        portraitButton.setBackground(getResources().getDrawable(R.drawable.select_color));

        portraitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                portraitButton.setTextColor(getResources().getColor(R.color.white));
                portraitButton.setBackground(getResources().getDrawable(R.drawable.select_color));
                landscapeButton.setTextColor(getResources().getColor(R.color.black));
                landscapeButton.setBackground(getResources().getDrawable(R.drawable.unselect_color));

                // isPortrait must change before the adapter is set again, because
                // onCreateViewHolder and onBindViewHolder read it when the list is rebuilt to pick
                // layout, size and drawable names.
                isPortrait = true;
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(adapter);
                if (categoryType.equals("frames")) {
                    categoryName = "portrait_frame";
                } else {
                    categoryName = "portrait_bg";
                }
            }
        });

        landscapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                landscapeButton.setTextColor(getResources().getColor(R.color.white));
                landscapeButton.setBackground(getResources().getDrawable(R.drawable.select_color));
                portraitButton.setTextColor(getResources().getColor(R.color.black));
                portraitButton.setBackground(getResources().getDrawable(R.drawable.unselect_color));

                // Mirror of the portrait handler: one column, landscape layouts and landscape_*
                // drawable names.
                isPortrait = false;
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(adapter);
                if (categoryType.equals("frames")) {
                    categoryName = "landscape_frame";
                } else {
                    categoryName = "landscape_bg";
                }
            }
        });

        noButton = findViewById(R.id.no);
        yesButton = findViewById(R.id.yes);

        exitLayout = findViewById(R.id.exit_layout);
        // Hidden at start; onBackPressed shows it and the no button hides it again.
        exitLayout.setVisibility(View.INVISIBLE);

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLayout.setVisibility(View.INVISIBLE);
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirmed exit: deletes only the plain files directly inside Frames/Temp on
                // external storage and then the folder, which File.delete removes only if nothing
                // is left in it, such as a subfolder.
                File direct = new File(Environment.getExternalStorageDirectory()
                        + "/Frames/Temp");

                if (direct.isDirectory()) {
                    String[] children = direct.list();
                    for (int i = 0; i < children.length; i++) {
                        new File(direct, children[i]).delete();
                    }
                    direct.delete();
                }

                freeMemory();
                exitLayout.setVisibility(View.INVISIBLE);
                finish();
            }
        });
    }

    /**
     * Clears lists, recycles any bitmaps that were set and detaches child views before the cache
     * cleanup and super.onDestroy; bitmaps still null are skipped.
     */
    @Override
    protected void onDestroy() {
        pendingItems.clear();
        loadedItems.clear();
        if (bitmapOne != null)
            bitmapOne.recycle();
        if (bitmapThree != null)
            bitmapThree.recycle();
        if (bitmapTwo != null)
            bitmapTwo.recycle();
        RelativeLayout parentLayout = findViewById(R.id.parent_layout);
        parentLayout.removeAllViewsInLayout();
        // Uses the static deleteCache, which removes the whole cache directory tree and ignores
        // failures.
        deleteCache(context);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * Scales to fit inside newWidth by newHeight while keeping aspect ratio, using the smaller of
     * the two scale factors; a null bitmap returns null, and a NullPointerException during scaling
     * leaves the input bitmap as the result.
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
            // Example: 1000x500 into 400x400 gives scaleWidth 0.4 and scaleHeight 0.8; the smaller
            // 0.4 is used for both axes, producing 400x200. When sizes already match, the scale is
            // skipped and createScaledBitmap gets the same size.
            if (originalHeight != newHeight || originalWidth != newWidth) {
                if (scaleWidth < scaleHeight) {
                    scaleHeight = scaleWidth;
                }
                newHeight2 = originalHeight * scaleHeight;
                newWidth2 = originalWidth * scaleHeight;
            }
            oldBitmap = Bitmap.createScaledBitmap(oldBitmap,
                    (int) newWidth2, (int) newHeight2, true);

        } catch (NullPointerException e) {
        }

        return oldBitmap;
    }

    /**
     * Has a fixed count of 20 items; each item's image comes from a drawable found by name at bind
     * time rather than from a data list.
     */
    public class FramesAdapter extends RecyclerView.Adapter<FramesAdapter.MyViewHolder> {
        String type;
        Context context;

        public FramesAdapter(Context context, String type) {
            this.context = context;
            this.type = type;
        }

        @NonNull
        @Override
        public FramesAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            // The layout is chosen from the activity's current isPortrait, so holders made before
            // a toggle keep the old layout until the list is rebuilt.
            if (isPortrait)
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.framerecyclerviewobjectportrait, parent, false);
            else
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.framerecyclerviewobjectlandscape_, parent, false);
            return new FramesAdapter.MyViewHolder(view);
        }

        /**
         * Binding reads the outer activity's categoryType and isPortrait rather than the adapter's
         * own fields.
         */
        @Override
        public void onBindViewHolder(@NonNull FramesAdapter.MyViewHolder holder, int position) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            int resId = 0;
            // Drawable names are 1-based: position 0 looks up e.g. "portrait_frame_1" and position
            // 19 "portrait_frame_20"; getIdentifier returns 0 when no drawable has that name.
            if (categoryType.equals("frames")) {
                if (!isPortrait)
                    resId = getResources().getIdentifier("landscape_frame_" + (position + 1), "drawable", getPackageName());
                else
                    resId = getResources().getIdentifier("portrait_frame_" + (position + 1), "drawable", getPackageName());
            } else {
                if (!isPortrait)
                    resId = getResources().getIdentifier("landscape_bg_" + (position + 1), "drawable", getPackageName());
                else
                    resId = getResources().getIdentifier("portrait_bg_" + (position + 1), "drawable", getPackageName());
            }
            // Glide loads the drawable off the main thread and scales it into the holder's
            // ImageView.
            Glide.with(ImagesListActivity.this).load(resId).into(holder.image);

            // only portrait items are sized to half the screen
            if (isPortrait) {
                // Portrait cells take half the screen width and half the screen height; landscape
                // cells keep the sizes from their layout file.
                holder.layout.getLayoutParams().height = height / 2;
                holder.layout.getLayoutParams().width = width / 2;
                holder.image.getLayoutParams().height = height / 2;
                holder.image.getLayoutParams().width = width / 2;
            }

            // The handler captures position at bind time, so each cell opens its own 1-based item
            // number.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    progressDialog = ProgressDialog.show(ImagesListActivity.this, "Please wait",
                            "Image is processing");

                    Handler handler = new Handler();
                    // Runs 1500 ms later on the current thread's looper while the progress dialog
                    // is showing; the dialog is dismissed after the switch whether or not an
                    // activity was started.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // Both portrait keys open PortraitActivity, "landscape_frame" opens
                            // Imageselection and "landscape_bg" opens LandscapeActivity; each
                            // passes the 1-based position and categoryName.
                            switch (categoryName) {
                                case "portrait_frame":
                                    // No activity is started if the app went to the background
                                    // during the delay.
                                    if (isApplicationSentToBackground(context))
                                        break;
                                    Intent intent3 = new Intent(context, PortraitActivity.class);
                                    intent3.putExtra("position", position + 1);
                                    intent3.putExtra("categoryname", categoryName);
                                    // REORDER_TO_FRONT brings an existing instance of the target
                                    // activity forward instead of creating a new one.
                                    intent3.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivity(intent3);
                                    break;
                                case "portrait_bg":
                                    if (isApplicationSentToBackground(context))
                                        break;
                                    Intent intent2 = new Intent(context, PortraitActivity.class);
                                    intent2.putExtra("position", position + 1);
                                    intent2.putExtra("categoryname", categoryName);
                                    intent2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivity(intent2);
                                    break;
                                case "landscape_frame":
                                    if (isApplicationSentToBackground(context))
                                        break;
                                    Intent intent4 = new Intent(context, Imageselection.class);
                                    intent4.putExtra("position", position + 1);
                                    intent4.putExtra("categoryname", categoryName);
                                    intent4.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivity(intent4);
                                    break;
                                case "landscape_bg":
                                    if (isApplicationSentToBackground(context))
                                        break;
                                    Intent intent = new Intent(context, LandscapeActivity.class);
                                    intent.putExtra("position", position + 1);
                                    intent.putExtra("categoryname", categoryName);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivity(intent);
                                    break;
                            }
                            progressDialog.dismiss();
                        }
                    }, 1500);
                }
            });
        }

        /**
         * Returning the position as the view type gives each of the 20 positions its own type, so
         * a holder is reused only for the same position.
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
        public int getItemCount() {
            // Fixed at 20, matching drawables numbered 1 to 20 for each prefix.
            return 20;
        }

        /**
         * Caches the cell container and its image view, which binding resizes and loads into.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            RelativeLayout layout;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                layout = itemView.findViewById(R.id.gridobjectlayout);
                image = itemView.findViewById(R.id.gridimage);
            }
        }
    }
}
