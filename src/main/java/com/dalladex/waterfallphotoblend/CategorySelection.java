/*
 * Shows a two-page swipeable picker whose pages are CategoryCl fragments. It picks frame pages
 * when the launching intent's categorytype extra is "portrait" and background pages for any other
 * value. onCreate first handles ad consent. When consent is stored and a network is connected, it
 * initializes Mobile Ads and creates whichever rewarded or interstitial ad holders are still null.
 * It then fills the ViewPager, links the TabLayout, and gives each tab an inflated text view whose
 * colour a page-change listener toggles. On destroy it empties the app cache directory and
 * requests garbage collection.
 */
package com.dalladex.waterfallphotoblend;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalladex.waterfallphotoblend.Ads.AdmobConsent;
import com.dalladex.waterfallphotoblend.Ads.AdmobFullScreenAd;
import com.dalladex.waterfallphotoblend.Ads.AdmobFullScreenAd2;
import com.dalladex.waterfallphotoblend.Ads.RewardVideoAd;
import com.dalladex.waterfallphotoblend.openadclasses.ConstantValues;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CategorySelection extends AppCompatActivity {
    TabLayout tabLayout = null;
    ViewPager viewPager;
    /**
     * Holds the categorytype intent extra. It is compared with "portrait" in onCreate,
     * setupTabIcons and both page listeners, so those four places must agree on which branch is
     * taken.
     */
    String categoryType;
    /**
     * Incremented once at the end of setup in onCreate. onResume rebuilds the pager only while
     * this is still 0.
     */
    int initCount = 0;
    /**
     * Each pair holds the two custom tab labels for one category branch. Only the pair matching
     * categoryType is filled by setupTabIcons, and only that pair is read by the page listeners.
     */
    TextView portraitTab,portraitTabOther, landscapeTab,landscapeTabOther;
    /**
     * Sets a new adapter with two pages in a fixed order: portrait frames at index 0 and landscape
     * frames at index 1. setupTabIcons and the page listeners depend on this order. The page
     * titles end up hidden behind the custom tab views.
     */
    private void addTabs(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new CategoryCl(getApplicationContext(), "portrait_frame",20), "PORTRAIT FRAMES");
        adapter.addFrag(new CategoryCl(getApplicationContext(), "landscape_frame",20), "LANDSCAPE FRAMES");
        viewPager.setAdapter(adapter);
    }

    /**
     * Same layout as addTabs, using the background categories. Portrait is still index 0 and
     * landscape index 1, so the shared tab code works for both.
     */
    private void addBgTabs(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new CategoryCl(getApplicationContext(), "portrait_bg",20), "PORTRAIT BG");
        adapter.addFrag(new CategoryCl(getApplicationContext(), "landscape_bg",20), "LANDSCAPE BG");
        viewPager.setAdapter(adapter);
    }
    private void setupTabIcons() {

        // getTabAt(0) and getTabAt(1) require exactly the two pages added by addTabs or addBgTabs.
        // The first tab starts in the selected colour, since page 0 shows first.
        if (categoryType.equals("portrait")){
            // The inflated view has no parent here, so TabLayout takes ownership of it through
            // setCustomView.
            View view1 = getLayoutInflater().inflate(R.layout.tab_layout, null);
            portraitTab=view1.findViewById(R.id.textViewTab);
            portraitTab.setText("Portrait");
            portraitTab.setTextColor(getResources().getColor(R.color.sel_color));
            tabLayout.getTabAt(0).setCustomView(view1);

            View view = getLayoutInflater().inflate(R.layout.tab_layout, null);
            landscapeTab=view.findViewById(R.id.textViewTab);
            landscapeTab.setText("Landscape");
            landscapeTab.setTextColor(getResources().getColor(R.color.unsel_color));
            tabLayout.getTabAt(1).setCustomView(view);

        }else {
            // Same as the portrait branch, but the views are stored in the Other fields, which the
            // listener reads when categoryType is not "portrait".
            View view1 = getLayoutInflater().inflate(R.layout.tab_layout, null);
            portraitTabOther=view1.findViewById(R.id.textViewTab);
            portraitTabOther.setText("Portrait");
            portraitTabOther.setTextColor(getResources().getColor(R.color.sel_color));
            tabLayout.getTabAt(0).setCustomView(view1);

            View view = getLayoutInflater().inflate(R.layout.tab_layout, null);
            landscapeTabOther=view.findViewById(R.id.textViewTab);
            landscapeTabOther.setText("Landscape");
            landscapeTabOther.setTextColor(getResources().getColor(R.color.unsel_color));
            tabLayout.getTabAt(1).setCustomView(view);

        }

    }

    /**
     * Holds the fragments and titles in two parallel lists. Position i in the pager gives fragment
     * i and title i.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * This is the only way to add pages. Both lists grow together here, which keeps getItem
         * and getPageTitle in step. Pages must be added before the adapter is set on the pager,
         * because getCount reads the live list size.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return mFragmentTitleList.get(position);
        }
    }
    /**
     * Any exception from reading or deleting the cache directory is swallowed, so cleanup never
     * interrupts the caller. A partial delete just leaves files behind.
     */
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth first and stops at the first failure. For example, with cache/a/b.txt it
     * deletes b.txt, then a, then cache itself, and returns false as soon as any child fails. A
     * null or non-existent path returns false.
     */
    public  boolean deleteDir(File dir) {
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
     * Only requests finalization and collection. The runtime may run them later or skip them.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }
    /**
     * Returns true as soon as any reported network is in the CONNECTED state. It returns false
     * when the service is missing, when no networks are listed, or when none of them is connected.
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

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_category_selection);

    Window window = getWindow();
    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    // Reads a static preferences handle held by AdmobConsent. While it is null, only an
    // AdmobConsent is constructed and no ads are initialized on this launch.
    SharedPreferences sharedPreferences_consent= AdmobConsent.sharedPreferences_consent;
    if( sharedPreferences_consent== null) {
        new AdmobConsent(this);
    }else {
        // Ads start only when the consent flag is stored as true and a network is connected. A
        // missing key counts as no consent.
        if( sharedPreferences_consent.getBoolean("consent",false)) {
            if (isConnectingToInternet()) {
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        // Runs after the SDK reports completion, so ad objects are created only on
                        // an initialized SDK. It creates the rewarded holder if absent. For
                        // interstitials it creates at most one per callback: the first slot when
                        // it is empty, otherwise the second slot when that one is empty.
                        ConstantValues.mIntersterialAd_showing =false;
                        if (MyApplicationClass.rewardedAd == null) {
                            new RewardVideoAd(CategorySelection.this);
                        }
                        if (AdmobFullScreenAd.interstitialAd_admob == null) {
                            new AdmobFullScreenAd(CategorySelection.this);
                        }else if (AdmobFullScreenAd2.interstitialAd_admob_share == null){
                            new AdmobFullScreenAd2(CategorySelection.this);
                        }
                    }
                });

            }

        }
    }

    // Page setup must run in this order. The adapter pages come first, then setupWithViewPager
    // creates the tabs, and then setupTabIcons fills tabs 0 and 1 that were just created.
    categoryType=getIntent().getStringExtra("categorytype");
    initCount++;
    viewPager = findViewById(R.id.viewpager);
    if (categoryType.equals("portrait")){
        addTabs(viewPager);
    }else {
        addBgTabs(viewPager);
    }
    tabLayout=findViewById(R.id.tabs);
    tabLayout.setupWithViewPager(viewPager);

    setupTabIcons();

    // The listener follows the same categoryType branch that setupTabIcons used, so it recolours
    // the label pair that actually exists. Positions other than 0 or 1 change nothing.
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            System.out.println("######### po "+position);
            if (categoryType.equals("portrait")) {
                if (position == 0) {
                    portraitTab.setTextColor(getResources().getColor(R.color.sel_color));
                    landscapeTab.setTextColor(getResources().getColor(R.color.unsel_color));
                } else if (position == 1) {
                    portraitTab.setTextColor(getResources().getColor(R.color.unsel_color));
                    landscapeTab.setTextColor(getResources().getColor(R.color.sel_color));
                }
            }else {
                if (position == 0) {
                    portraitTabOther.setTextColor(getResources().getColor(R.color.sel_color));
                    landscapeTabOther.setTextColor(getResources().getColor(R.color.unsel_color));
                } else if (position == 1) {
                    portraitTabOther.setTextColor(getResources().getColor(R.color.unsel_color));
                    landscapeTabOther.setTextColor(getResources().getColor(R.color.sel_color));
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    });
}

    @Override
    protected void onDestroy() {
        // Collection is requested before and after the cache directory is cleared. super.onDestroy
        // runs last.
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(this);
        freeMemory();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        if (initCount == 0) {
            System.out.println("###########@@@@@@##### 22");
            categoryType = getIntent().getStringExtra("categorytype");
            viewPager = findViewById(R.id.viewpager);
            if (categoryType.equals("portrait")) {
                addTabs(viewPager);
            } else {
                addBgTabs(viewPager);
            }
            tabLayout = findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);

            setupTabIcons();

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
                @Override
                public void onPageSelected(int position) {
                    System.out.println("######### po " + position);
                    if (categoryType.equals("portrait")) {
                        if (position == 0) {
                            portraitTab.setTextColor(getResources().getColor(R.color.sel_color));
                            landscapeTab.setTextColor(getResources().getColor(R.color.unsel_color));
                        } else if (position == 1) {
                            portraitTab.setTextColor(getResources().getColor(R.color.unsel_color));
                            landscapeTab.setTextColor(getResources().getColor(R.color.sel_color));
                        }
                    } else {
                        if (position == 0) {
                            portraitTabOther.setTextColor(getResources().getColor(R.color.sel_color));
                            landscapeTabOther.setTextColor(getResources().getColor(R.color.unsel_color));
                        } else if (position == 1) {
                            portraitTabOther.setTextColor(getResources().getColor(R.color.unsel_color));
                            landscapeTabOther.setTextColor(getResources().getColor(R.color.sel_color));
                        }
                    }
                }
                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            initCount++;
        }
        super.onResume();
    }

}
