/*
 * A fragment that shows one category of frame images in a grid and opens an editing screen when
 * one is tapped. The drawables are found by name as the category name plus a 1-based index, up to
 * frameCount. A tap locks further taps, shows a progress bar, and after 1.5 seconds starts the
 * activity chosen by category. The lock is released in onResume. The category and count go into
 * the fragment arguments so that onCreate can restore them after recreation.
 */
package com.dalladex.waterfallphotoblend;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class CategoryCl extends Fragment {

    String categoryName = "portrait_frames";
    int frameCount = 15;
    Context context;
    GridView gridView;
    ArrayList frameIds = new ArrayList();
    boolean clickEnabled = true;
    int lastFrameResId;

    // The system uses this one when it restores the fragment; onCreate reads the arguments back.
    public CategoryCl() {
    }

    /**
     * The same values are also copied into the arguments bundle, because only that bundle survives
     * when the system rebuilds the fragment through the empty constructor.
     */
    public CategoryCl(Context context, String categoryName, int frameCount)
    {
        this.categoryName = categoryName;
        this.frameCount = frameCount;
        this.context = context;
        Bundle arguments = new Bundle();
        arguments.putString("categoryname", categoryName);
        arguments.putInt("framecount", frameCount);
        setArguments(arguments);
    }

    /**
     * Returns true only when this app's process is no longer in the foreground, as when the user
     * left the app. Any exception counts as foreground.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
            // The call fills processInfo for the calling process, so importance describes this
            // app.
            ActivityManager.getMyMemoryState(processInfo);
            return processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
        catch (Exception e)
        {

        }

        // Reached only when the check above threw.
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null context means the empty constructor was used. The fields are then rebuilt from
        // the arguments, with the application context in place of the one passed in.
        if (context == null) {
            context = requireContext().getApplicationContext();
            categoryName = requireArguments().getString("categoryname");
            frameCount = requireArguments().getInt("framecount");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is not attached here, because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.fragment_category, container, false);

        //set the GridView
        gridView = view.findViewById(R.id.gridView1);

        //set resource of frames
        frameIds.clear();
        // For example, "portrait_bg" with frameCount 3 looks up portrait_bg_1, portrait_bg_2 and
        // portrait_bg_3. getIdentifier returns 0 for a missing drawable, and that 0 is still added
        // to the list.
        for (int i = 0; i < frameCount; i++)
        {
            Resources resources = context.getResources();
            lastFrameResId = resources.getIdentifier(categoryName + "_" + (i + 1), "drawable", context.getPackageName());
            frameIds.add(lastFrameResId);
        }

        // Get screen dimensions
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        //set grids and columns
        switch (categoryName) {
            case "landscape_frame":
            case "landscape_bg":
            {
                gridView.setNumColumns(1);
            }
            break;

            case "portrait_frame":
            case "portrait_bg":
            {
                gridView.setNumColumns(2);
            }
            break;
        }

        //set adapter here
        gridView.setAdapter(new FramesAdapter(context, frameIds, screenWidth, screenHeight, categoryName));


        //set listner
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Used to prevent multiple times user can click
                if (clickEnabled)
                {
                    clickEnabled = false;

                    CustomProgressbar_loading.showProgressBar(getContext(), false);

                    // The Handler is built on the main thread, so run executes on the main thread
                    // after 1500 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        @RequiresApi(api = Build.VERSION_CODES.Q)
                        public void run() {

                            Intent intent;
                            switch (categoryName) {
                                case "portrait_frame":
                                case "portrait_bg": {

                                    // If the user left the app during the delay, no activity is
                                    // started, but the progress bar is still hidden below.
                                    if(!isApplicationSentToBackground(context)) {
                                        intent = new Intent(context, PortraitActivity.class);
                                        // The position is 0-based, so adding 1 matches the 1-based
                                        // suffix of the drawable names.
                                        intent.putExtra("position", position + 1);
                                        intent.putExtra("categoryname", categoryName);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        startActivity(intent);
                                    }
                                }
                                break;
                                case "landscape_bg":
                                {
                                    if(!isApplicationSentToBackground(context)) {
                                        intent = new Intent(context, LandscapeActivity.class);
                                        intent.putExtra("position", position + 1);
                                        intent.putExtra("categoryname", categoryName);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        startActivity(intent);
                                    }
                                }
                                break;

                                case "landscape_frame":
                                {
                                    if(!isApplicationSentToBackground(context)) {
                                        intent = new Intent(context, Imageselection.class);
                                        intent.putExtra("position", position + 1);
                                        intent.putExtra("categoryname", categoryName);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        startActivity(intent);
                                    }
                                }
                                break;
                            }

                            // This runs after every branch, including when nothing was started.
                            CustomProgressbar_loading.hideProgressBar();
                        }
                    }, 1500);
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {

        // Re-enables taps whenever the fragment comes back into view, for example after the
        // started activity finishes.
        clickEnabled = true;

        super.onResume();
    }
}
