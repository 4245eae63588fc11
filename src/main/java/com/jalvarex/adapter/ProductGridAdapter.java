/*
 * Fills a grid of product thumbnails from ProductListData items, inflating a new cell on every
 * getView call. The image view is not bound directly. Instead the shared ImageLoader loads each
 * product image at a fixed target size, and when loading completes a listener copies the bitmap
 * into that cell's ImageView. Images are cached in memory and on disk.
 */
package com.jalvarex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalvarex.MarionKitchenApp;
import com.jalvarex.R;
import com.jalvarex.models.ProductListData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;

public class ProductGridAdapter extends BaseAdapter {
    private static String TAG = ProductGridAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;
    private List<ProductListData> mImageLink;
    private int mItemHeight = 0;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    Display display;
    private ImageSize imageSize;

    public ProductGridAdapter(List<ProductListData> lstimage, Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mImageLink = lstimage;

        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true).build();

        imageLoader = MarionKitchenApp.class.cast(context.getApplicationContext()).getLoader();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        // Target width is a third of the screen width less 10 pixels, using integer division. On a
        // 1080-pixel-wide screen that is 1080 / 3 - 10 = 350, so images are requested at 350 by
        // 150.
        imageSize = new ImageSize(context.getResources().getDisplayMetrics().widthPixels / 3 - 10, 150);
    }

    @Override
    public int getCount() {
        return mImageLink.size();
    }

    @Override
    public ProductListData getItem(int position) {
        return mImageLink.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.row_product, null);
        final ImageView ivThumb = (ImageView) view.findViewById(R.id.product_row_iv_imagethumb);
        // loadImage is not tied to a view, so the listener captures ivThumb. Each call inflates a
        // new cell, so a finished load always lands in the cell made for that position. If loading
        // fails, the thumbnail stays as the layout defines it.
        imageLoader.loadImage(mImageLink.get(position).getImage(),
                imageSize, options,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ivThumb.setImageBitmap(loadedImage);
                    }
                });
        return view;

    }
}
