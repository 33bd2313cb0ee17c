/*
 * Acts as the launch screen. It sets up Mobile Ads consent, and when consent is stored as true and
 * a network is connected it loads a native ad into a placeholder and builds the full-screen and
 * native ad helpers. Consent state lives in static fields of AdmobConsent. onCreate, onRestart and
 * a delayed retry in onWindowFocusChanged read and refresh those fields, using background
 * executors that post view changes back to the UI thread. The two category handlers open
 * ImagesListActivity with a "categorytype" extra, asking for storage permissions first below API
 * 33. Back press reveals an exit panel.
 */
package com.dalladex.waterfallphotoblend;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.dalladex.waterfallphotoblend.Ads.AdmobConsent;
import com.dalladex.waterfallphotoblend.Ads.AdmobFullScreenAd;
import com.dalladex.waterfallphotoblend.Ads.AdmobFullScreenAd2;
import com.dalladex.waterfallphotoblend.Ads.PopulateUnifiedNativeAdView;
import com.dalladex.waterfallphotoblend.openadclasses.ConstantValues;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StartActivity extends AppCompatActivity {
    /**
     * Request code used for the write request. onRequestPermissionsResult acts only on this code,
     * so results for the read code 1 reach only the superclass.
     */
    private static final int CHECK_PERMISSION_REQUEST_WRITE_STORAGE = 51;
    /**
     * The native ad currently on screen; AdmobNativeAddLoad destroys it before storing a newly
     * loaded one.
     */
    NativeAd nativeAd;
    AdLoader adLoader;
    /**
     * Set in onCreate from the display metrics, in physical pixels.
     */
    int screenWidth;
    int screenHeight;

    /**
     * Created only when write permission is refused; dismissed on a later grant, on back press and
     * on pause.
     */
    Snackbar snackbar;
    CardView cardView;
    /**
     * Shown by onBackPressed and hidden again by the no button.
     */
    RelativeLayout exitLayout;
    Button yesButton, noButton;
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;
    /**
     * Boolean.parseBoolean(null) yields false, so this starts false and becomes true only when the
     * write result is granted.
     */
    boolean storagePermissionGranted = Boolean.parseBoolean(null);
    float screenDensity;
    /**
     * Set by both category openers before they check anything.
     */
    boolean categoryOpened = false;
    ImageView privacyPolicyView, privacyConsentView;
    SharedPreferences prefs = null;
    /**
     * isActive is cleared in onDestroy and at the end of each category handler, whichever branch
     * it took.
     */
    boolean isActive = true, pendingFlag = false;
    Animation heartPulseAnimation;
    String[] storagePermissions = null;
    boolean exitRequested = false;

    /**
     * Returns true when READ_EXTERNAL_STORAGE is already granted, or when the device is below API
     * 23 where install-time grants apply. Otherwise it starts an asynchronous request with the
     * given code and returns false at once, so the caller must act later on the result instead of
     * retrying immediately.
     */
    private boolean checkPermissionReadExtStorage(int requestType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestType);
                return false;
            }
        }
        return true;
    }

    /**
     * Same check for READ_MEDIA_IMAGES, which exists from API 33. On older devices it returns true
     * without asking.
     */
    private boolean checkPermissionReadExtStorageForTiramisu(int requestType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int result = checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES);
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, requestType);
                return false;
            }
        }
        return true;
    }

    /**
     * Same pattern for WRITE_EXTERNAL_STORAGE, always true below API 23. The request asks for
     * READ_EXTERNAL_STORAGE too, since a second request made while this one is pending is dropped.
     */
    private boolean checkPermissionWriteExtStorage(int requestType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, requestType);
                return false;
            }
        }
        return true;
    }

    /**
     * Recycled and cleared in onDestroy.
     */
    Bitmap cachedBitmap;

    /**
     * Empties the app cache directory through deleteDir and swallows any exception, so teardown in
     * onDestroy carries on.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }


    /**
     * Deletes depth first, because File.delete removes only empty directories: every child is
     * removed recursively before the directory itself. For example, cache/a/b.png removes b.png,
     * then a, then cache. It stops at the first failure and returns false, leaving the remaining
     * entries. It also returns false for null or a path that is neither file nor directory.
     */
    public static boolean deleteDir(File dir) {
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
     * Builds a loader for the native ad unit named in string resources and sends one request. When
     * an ad arrives, the old ad is destroyed, the new one is stored, and an inflated
     * ad_app_install view is filled by PopulateUnifiedNativeAdView. That view becomes the only
     * child of fl_adplaceholder. Load failures are ignored, so the placeholder keeps whatever it
     * showed before.
     */
    public void AdmobNativeAddLoad() {
        adLoader =
                new AdLoader.Builder(this, this.getResources().getString(R.string.firstscreen_nativead))
                        .forNativeAd(
                                new NativeAd.OnNativeAdLoadedListener() {
                                    @Override
                                    public void onNativeAdLoaded(NativeAd nativeAd) {
                                        // An ad delivered while the loader still reports loading
                                        // is neither stored nor shown. Only an ad arriving after
                                        // loading has finished replaces the current one.
                                        if (adLoader.isLoading()) {
                                            // The AdLoader is still loading ads.
                                            // Expect more adLoaded or onAdFailedToLoad callbacks.
                                        } else {
                                            // The previous ad is destroyed before its reference is
                                            // overwritten so its resources are released.
                                            if (StartActivity.this.nativeAd != null) {
                                                StartActivity.this.nativeAd.destroy();
                                            }
                                            StartActivity.this.nativeAd = nativeAd;
                                            FrameLayout frameLayout =
                                                    findViewById(R.id.fl_adplaceholder);
                                            NativeAdView adView =
                                                    (NativeAdView)
                                                            getLayoutInflater()
                                                                    .inflate(R.layout.ad_app_install, null);

                                            // If the current layout has no fl_adplaceholder, the
                                            // ad is kept in the field but never attached.
                                            if (StartActivity.this.nativeAd != null && frameLayout != null) {
                                                new PopulateUnifiedNativeAdView(nativeAd, adView);
                                                // Clearing first means repeated loads replace the
                                                // view rather than stacking ad views in the frame.
                                                frameLayout.removeAllViews();
                                                frameLayout.addView(adView);
                                            }
                                        }
                                    }
                                })
                        .withAdListener(
                                new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                                    }
                                })
                        .withNativeAdOptions(new NativeAdOptions.Builder().build())
                        .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Runs pending finalizers and asks twice for garbage collection; the VM is free to treat these
     * as hints.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }
    /**
     * Returns true only when the top activity of the newest running task belongs to another
     * package. An empty task list or any exception gives false, so callers treat an unclear state
     * as foreground.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        boolean isInBackground = false;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);

            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

            if (!taskInfo.isEmpty()) {
                ComponentName topActivity = taskInfo.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    isInBackground = true;
                }
            }
        } catch (Exception e) {
        }
        return isInBackground;
    }

    /**
     * Walks every network entry and returns true at the first one in state CONNECTED. It returns
     * false when the service is missing, the array is null or empty, or no entry is connected.
     */
    public Boolean isConnectingToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
        }
        return false;
    }

    /**
     * Reads the static consentInformation without a null check, which is why each caller in this
     * class tests it for null first.
     */
    public boolean isPrivacyOptionsRequired() {
        return AdmobConsent.consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * Does not call super, so pressing back never closes the activity by itself. It clears any
     * permission snackbar and shows the exit panel, whose yes button ends the task.
     */
    @Override
    public void onBackPressed() {
        if(snackbar != null)
            snackbar.dismiss();

        exitLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Each promo image and its caption share a case, so tapping either opens the same store
     * listing. Unknown ids return early, so startActivity never receives a null intent.
     */
    public void onClickApp(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.armyphotosuit:
            case R.id.armyphotosuit_text:
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.armyphotosuit.policesuit.suit&hl=en_IN&gl=US"));
                break;

            case R.id.bird:
            case R.id.bird_text:
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.birdphotoeditor&hl=en_IN&gl=US"));
                break;

            case R.id.fightphotoeditor:
            case R.id.fight_text:
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.fightphotoeditor&hl=en_IN&gl=US"));
                break;

            default:
                return;
        }
        startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_start);
        // Hides the status bar for this window after the layout is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        privacyPolicyView = findViewById(R.id.privacy_policy);
        privacyConsentView = findViewById(R.id.privacy_consent);


        // This first initialization runs before consent is known, and its completion callback does
        // nothing.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The checks below read the static sharedPreferences_consent and consentInformation fields
        // of AdmobConsent after this construction.
        new AdmobConsent(StartActivity.this);

        SharedPreferences preferences = AdmobConsent.sharedPreferences_consent;

        // Null preferences mean consent setup has not produced its store yet, so it is tried
        // again. With consent already stored and a network, ads load here at once without waiting
        // for the background check.
        if (preferences != null){
            if (preferences.getBoolean("consent",false)){
                if (isConnectingToInternet()) {
                    // The ConstantValues flag is set true before the full-screen helpers are
                    // built; onRestart sets it again.
                    ConstantValues.mIntersterialAd_showing = true;

                    AdmobNativeAddLoad();

                    new AdmobFullScreenAd(StartActivity.this);

                    new AdmobFullScreenAd2(StartActivity.this);

                    new AdmobNativeAdClass(StartActivity.this);

                    new AdmobConsent(StartActivity.this);
                }
            }
        }else {
            new AdmobConsent(StartActivity.this);
        }

        // Consent status is re-read off the main thread, and its visibility changes are posted
        // back with runOnUiThread. The executor is shut down once that task has run.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            new AdmobConsent(StartActivity.this);

            // When consentInformation is still null, the privacy icon keeps its current
            // visibility.
            if (AdmobConsent.consentInformation != null){
                if (isPrivacyOptionsRequired()) {
                    // Asks the system to rebuild the options menu now that privacy options are
                    // known to be required.
                    invalidateOptionsMenu();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            privacyConsentView.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            privacyConsentView.setVisibility(View.GONE);
                        }
                    });
                }
            }

            // With consent stored, ads are initialized again and the same loaders as the onCreate
            // path are built inside runOnUiThread, since AdmobNativeAddLoad inflates and attaches
            // views. Without consent, the privacy icon is shown so the user can open the form.
            if (AdmobConsent.sharedPreferences_consent.getBoolean("consent", false)) {

                MobileAds.initialize(StartActivity.this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {

                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        privacyConsentView.setVisibility(View.GONE);

                        ConstantValues.mIntersterialAd_showing = true;

                        AdmobNativeAddLoad();

                        new AdmobFullScreenAd(StartActivity.this);

                        new AdmobFullScreenAd2(StartActivity.this);

                        new AdmobNativeAdClass(StartActivity.this);

                        new AdmobConsent(StartActivity.this);

                        // Calling shutdown again after the earlier call has no further effect.
                        executor.shutdown();
                    }
                });

            } else runOnUiThread(() -> privacyConsentView.setVisibility(View.VISIBLE));
        });
        // shutdown only refuses new tasks; the consent task already submitted still runs to the
        // end.
        executor.shutdown();

        ShimmerLayout shimmerLayout = findViewById(R.id.shimmer_text);
        shimmerLayout.startShimmerAnimation();

        cardView = findViewById(R.id.card_view);


        // Density is pixels per dp, so 3.0 means a 10dp margin spans 30 pixels.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        screenWidth = displayMetrics.widthPixels;

        screenHeight = displayMetrics.heightPixels;

        screenDensity = getResources().getDisplayMetrics().density;

        // Installs a VM policy built with no detections set, replacing whatever VM policy was
        // active before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Private preferences file named after the package string, readable only by this app.
        prefs = this.getSharedPreferences("com.dalladex.waterfallphotoblend", Context.MODE_PRIVATE);

        // From API 33 no storage request is made at launch. Below it, both checks run and their
        // return values are ignored; any grant result arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            checkPermissionWriteExtStorage(CHECK_PERMISSION_REQUEST_WRITE_STORAGE);
            checkPermissionReadExtStorage(MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
        heartPulseAnimation = AnimationUtils.loadAnimation(this, R.anim.heartpulseanimation);

        exitLayout = findViewById(R.id.exit_layout);
        noButton = findViewById(R.id.no);
        yesButton = findViewById(R.id.yes);

        // INVISIBLE hides the panel but keeps its layout space, so the screen layout does not
        // shift.
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes this activity together with the activities below it in the task that
                // share its affinity.
                finishAffinity();
            }
        });

        privacyConsentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The privacy options form needs a network, so offline taps get a toast instead;
                // form errors are ignored.
                if (isConnectingToInternet())
                    UserMessagingPlatform.showPrivacyOptionsForm(
                            StartActivity.this,
                            formError -> {
                            });
                else Toast.makeText(StartActivity.this,"Please connect to the Internet" ,Toast.LENGTH_SHORT).show();
            }
        });

        privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isConnectingToInternet()) {
                    // With no app able to view the link, the exception is caught and the tap does
                    // nothing.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://203.0.113.10/privacypolicynew.php")));
                    } catch (ActivityNotFoundException exception) {
                    }
                } else
                    Toast.makeText(StartActivity.this, "Please connect to Internet", Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Teardown order: the active flag is cleared, the cached bitmap is recycled and dropped,
     * finalization and GC are requested, the cache directory is emptied, then freeMemory asks for
     * GC again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(this);
        freeMemory();
    }


    /**
     * Opens the developer's store page only while this app is in the foreground and a network is
     * connected; otherwise it shows a toast or does nothing.
     */
    public void onMoreApps(View view) {
        if (!isApplicationSentToBackground(this)) {
            if (isConnectingToInternet()) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
            } else Toast.makeText(this, "Please Connect To Internet", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        // An indefinite snackbar would otherwise still be showing when the user returns.
        if(snackbar != null)
            snackbar.dismiss();
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty results (for example, from an interrupted request) and every other request code
        // end here without a snackbar.
        if (requestCode == CHECK_PERMISSION_REQUEST_WRITE_STORAGE) {
            // An interrupted request delivers empty results
            if (grantResults.length == 0) {
                return;
            }
            // Only the first result, the write permission's, is read.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Environment.getExternalStorageDirectory().canWrite()) {
                }
                storagePermissionGranted = true;
                if(snackbar != null)
                    snackbar.dismiss();
                return;
            }
            // LENGTH_INDEFINITE keeps the message until it is dismissed by a later grant, a back
            // press or a pause.
            snackbar = Snackbar.make(findViewById(android.R.id.content), "App Requires Storage Permissions Please Enable it", Snackbar.LENGTH_INDEFINITE)
                    .setAction("ENABLE", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // ENABLE opens this app's system details page, so the user can grant
                            // storage there. The page is skipped when another app is on top.
                            if (!isApplicationSentToBackground(StartActivity.this)) {
                                Intent intent = new Intent();
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.addCategory("android.intent.category.DEFAULT");
                                // The "package:" scheme plus this package name selects the app
                                // whose settings are shown.
                                intent.setData(Uri.parse("package:" + StartActivity.this.getPackageName()));
                                // A new task keeps settings apart from this task; NO_HISTORY and
                                // EXCLUDE_FROM_RECENTS keep it out of back history and the recents
                                // list.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                StartActivity.this.startActivity(intent);
                            }
                        }
                    });
            // Red action text and white message text for the snackbar.
            snackbar.setActionTextColor(Color.RED);
            ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is set again every time the activity comes back from being stopped.
        ConstantValues.mIntersterialAd_showing = true;
        // Consent setup is retried only when online and when the preferences store is still
        // missing.
        if (isConnectingToInternet()){
            if (AdmobConsent.sharedPreferences_consent == null)
                new AdmobConsent(StartActivity.this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Retry the consent setup if it was not available at startup
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (AdmobConsent.consentInformation == null)
                    if (isConnectingToInternet()){
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        executor.execute(() -> {
                            new AdmobConsent(StartActivity.this);

                            if (AdmobConsent.consentInformation != null){
                                if (isPrivacyOptionsRequired()) {
                                    invalidateOptionsMenu();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            privacyConsentView.setVisibility(View.VISIBLE);
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            privacyConsentView.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }

                            // Unlike onCreate, this path only initializes ads and hides the icon;
                            // it builds no ad loaders.
                            if (AdmobConsent.sharedPreferences_consent.getBoolean("consent", false)) {

                                MobileAds.initialize(StartActivity.this, new OnInitializationCompleteListener() {
                                    @Override
                                    public void onInitializationComplete(InitializationStatus initializationStatus) {

                                    }
                                });
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        privacyConsentView.setVisibility(View.GONE);
                                        executor.shutdown();
                                    }
                                });

                            }
                        });
                        executor.shutdown();
                    }
            }

        }, 5000);

    }

    /**
     * On API 33 and above, it opens ImagesListActivity with categorytype "backgrounds" directly.
     * Below that, it opens only when both permission checks return true. Because &&
     * short-circuits, a missing write grant also skips the read check and its request. After
     * granting, the user must tap again, since nothing reopens the screen automatically.
     */
    public void openBgCategory(View view) {
        categoryOpened = true;
        if (!isApplicationSentToBackground(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (isApplicationSentToBackground(this)) {
                    isActive = false;
                    return;
                }
                Intent intent = new Intent(StartActivity.this, ImagesListActivity.class);
                // REORDER_TO_FRONT brings an existing ImagesListActivity forward instead of
                // stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("categorytype", "backgrounds");
                startActivity(intent);
                // Custom slide animations replace the default transition for this start.
                overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
            } else if (checkPermissionWriteExtStorage(CHECK_PERMISSION_REQUEST_WRITE_STORAGE) && checkPermissionReadExtStorage(MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)) {
                Intent intent2 = new Intent(StartActivity.this, ImagesListActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent2.putExtra("categorytype", "backgrounds");
                startActivity(intent2);
                overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
            }
        }
        isActive = false;
    }


    /**
     * Same flow as openBgCategory, but passes categorytype "frames".
     */
    public void openFramesCategory(View view) {
        categoryOpened = true;
        if (!isApplicationSentToBackground(this)) {
             if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                 if (isApplicationSentToBackground(this)) {
                     isActive = false;
                     return;
                 }
                 Intent intent = new Intent(StartActivity.this, ImagesListActivity.class);
                 intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                 intent.putExtra("categorytype", "frames");
                 startActivity(intent);
                 overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
             }else if (checkPermissionWriteExtStorage(CHECK_PERMISSION_REQUEST_WRITE_STORAGE) && checkPermissionReadExtStorage(MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)) {
                Intent intent = new Intent(StartActivity.this, ImagesListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("categorytype", "frames");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
            }
        }
        isActive = false;
    }


    /**
     * Fits the bitmap inside the given box while keeping its aspect ratio, using the smaller of
     * the two scale ratios. For example, 1000x500 into 1080x1920 gives ratios 1.08 and 3.84, so
     * the scale is 1.08 and the result is 1080x540. An exact size match still returns a bitmap
     * from createScaledBitmap at the same size.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmap, int screenWidth, int screenHeight) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int newWidth = screenWidth;
        int newHeight = screenHeight;

        if (width == screenWidth && height == screenHeight) {
            newHeight = height;
            newWidth = width;
        } else {
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;

            // Taking the smaller ratio guarantees neither side exceeds its limit. The int casts
            // truncate, so 333 * 1.08 = 359.64 becomes 359.
            float scale = scaleWidth < scaleHeight ? scaleWidth : scaleHeight;
            newHeight = (int) (height * scale);
            newWidth = (int) (width * scale);
        }

        // "RECREATE" THE NEW BITMAP
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}
