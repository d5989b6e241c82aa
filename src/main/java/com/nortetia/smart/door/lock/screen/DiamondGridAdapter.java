package com.nortetia.smart.door.lock.screen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Adapter class which extends BaseAdapter to show thumbnails.
 */
public class DiamondGridAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * An integer array which holds included thumbnail resource ids.
     */
    public Integer[] mThumbIds = {R.drawable.grid_img1, R.drawable.grid_img2,
            R.drawable.grid_img3, R.drawable.grid_img4};
    /**
     * The grid which we are using.
     */
    private GridView grid;
    /**
     * Backgrounds activity.
     */
    private DiamondDoorThemes ActContext;

    /**
     * Public constructor.
     *
     * @param c        Context of the applications.
     * @param thegrid  Grid we are using.
     * @param Activity The backgrounds activity.
     */
    public DiamondGridAdapter(Context c, GridView thegrid, DiamondDoorThemes Activity) {
        mContext = c;
        grid = thegrid;
        ActContext = Activity;
    }

    @Override
    public int getCount() {
        return mThumbIds.length;
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed. Callers must use the position with mThumbIds instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // Recycled views already have their size and padding, so only new views are configured.
        if (convertView == null) {
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(
                    ActContext.getSize("w", 45), ActContext.getSize("h", 45)));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(8, 8, 8, 8);
        } else {
            imageView = (ImageView) convertView;
        }

        // Position must stay below mThumbIds.length, which getCount guarantees.
        imageView.setImageResource(mThumbIds[position]);
        return imageView;
    }

}
