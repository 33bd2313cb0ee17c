/*
 * Supplies grid cells that show frame or background drawables from a list of resource ids, loading
 * each one into an ImageView with Glide. Each cell's size is set by frameType: portrait types get
 * half the given width and height, and landscape types get the full width with a fixed height in
 * dp that depends on the screen's diagonal. getItem and getItemId both return the position, so
 * callers look up the id in their own list.
 */
package com.dalladex.waterfallphotoblend;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class FramesAdapter extends BaseAdapter {

    Context context;
    /**
     * Holds drawable resource ids; getView casts each element to Integer before passing it to
     * Glide.
     */
    ArrayList frameIds;
    LayoutInflater inflater = null;
    int height = 0, width = 0;
    String frameType="";

    public FramesAdapter(Context context, ArrayList<Integer> arrayListImages,
                         int width, int height, String frameType) {
        this.context = context;
        frameIds = arrayListImages;
        this.width = width;
        this.height = height;
        this.frameType=frameType;
    }

    @Override
    public int getCount() {
        return frameIds.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled cell is reused as it is; only a missing cell is inflated.
        if (convertView == null) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.gridframe, null);
        }

        final Holder holder = new Holder();

        holder.imageView = convertView.findViewById(R.id.imageView1);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Physical screen size in inches. For example, 1080x1920 px at 480 dpi gives 2.25 by 4
        // inches and a diagonal of about 4.59, which is below 7.
        float yInches = dm.heightPixels / dm.ydpi;
        float xInches = dm.widthPixels / dm.xdpi;
        double diagnolSizeInInches = Math.sqrt(xInches * xInches + yInches
                * yInches);

        switch (frameType){
            case "portrait_bg":
            case "portrait_frame":
                // For example, width 600 and height 900 give a 300 by 450 cell.
                holder.imageView.getLayoutParams().width = width/2;
                holder.imageView.getLayoutParams().height = height/2;
                break;

            case "landscape_bg":
            case "landscape_frame":
                // Screens with a diagonal of 7 inches or more get 250 dp of height, and smaller
                // ones get 220 dp.
                if (diagnolSizeInInches >= 7) {
                    int heightScreen = 250;
                    Resources r = context.getResources();
                    float px = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, heightScreen, r.getDisplayMetrics());
                    // Rounds the dp value to pixels; at density 3.0, 250 dp becomes 750 px.
                    heightScreen = (int) (px + 0.5f);

                    holder.imageView.getLayoutParams().width = width;
                    holder.imageView.getLayoutParams().height = heightScreen;


                }  else {
                    int heightScreen = 220;
                    Resources r = context.getResources();
                    float px = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, heightScreen, r.getDisplayMetrics());
                    heightScreen = (int) (px + 0.5f);

                    holder.imageView.getLayoutParams().width = width;
                    holder.imageView.getLayoutParams().height = heightScreen;

                }
                // Any other frameType changes no size, so the layout's own dimensions apply.
                break;
        }

        Glide.with(context).load((Integer) frameIds.get(position)).into(holder.imageView);

        return convertView;

    }

    public class Holder {
        ImageView imageView;
    }

}
