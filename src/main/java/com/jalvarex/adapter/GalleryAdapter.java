/*
 * Shows a gallery of images from a list of URL strings, one thumbnail per entry. Every call to
 * getView inflates a fresh row and asks the application's shared ImageLoader to fill its
 * thumbnail. The loader caches the picture in memory and on disk and honours EXIF orientation.
 */
package com.jalvarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalvarex.MarionKitchenApp;
import com.jalvarex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {
    private static String TAG = GalleryAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;
    private List<String> mImageLink;
    private int mItemHeight = 0;
    private DisplayImageOptions options;

    private ImageLoader imageLoader;

    public GalleryAdapter(List<String> lstimage, Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mImageLink = lstimage;
        // No resetViewBeforeLoading is set, since the thumbnail always sits in a newly inflated
        // row and holds no earlier image.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true).build();
        imageLoader = MarionKitchenApp.class.cast(context.getApplicationContext()).getLoader();
    }

    @Override
    public int getCount() {
        return mImageLink.size();
    }

    @Override
    public String getItem(int position) {
        return mImageLink.get(position);

    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each bound position costs a new inflation; getItem hands back
        // the URL string for that position.
        View view = mInflater.inflate(R.layout.row_gallery, null);
        ImageView ivThumb = (ImageView) view.findViewById(R.id.gallery_row_iv_imagethumb);
        imageLoader.displayImage(mImageLink.get(position), ivThumb, options);
        return view;

    }
}
