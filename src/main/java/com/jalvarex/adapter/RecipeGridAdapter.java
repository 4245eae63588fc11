/*
 * Shows recipes in a grid, each cell with the recipe name and its image. Cells are recycled
 * through a holder kept in the view tag that holds both the name and the image view. Each image
 * goes to the application's shared ImageLoader, which caches it in memory and on disk and shows
 * the ic_empty drawable when the URL is null or loading fails. setList swaps in a new recipe list,
 * and the grid redraws from it only once the caller notifies the adapter.
 */
package com.jalvarex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvarex.MarionKitchenApp;
import com.jalvarex.R;
import com.jalvarex.models.RecipeListData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;

public class RecipeGridAdapter extends BaseAdapter {
    /**
     * Points to the holder of the most recent getView call and is overwritten on each call, so it
     * only reaches the last cell bound.
     */
    ListItemHolder holder;
    private List<RecipeListData> mLstRecipe;
    private Context mContext;
    private LayoutInflater mInflater;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private ImageSize imageSize;

    public RecipeGridAdapter(List<RecipeListData> lstRecipe, Context context) {
        mLstRecipe = lstRecipe;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        imageLoader = MarionKitchenApp.class.cast(context.getApplicationContext()).getLoader();
        BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .decodingOptions(decodingOptions)
                .considerExifParams(true)
                .cacheInMemory(true).cacheOnDisc(true)
                .build();
        // The thumbnail size comes from dimension resources and is truncated to whole pixels by
        // the int cast; for example, a dimension of 120.75 pixels becomes 120.
        imageSize = new ImageSize(
                (int) context.getResources().getDimension(R.dimen.video_thumb_width),
                (int) context.getResources().getDimension(R.dimen.video_thumb_height));
    }

    /**
     * Only the list reference changes, and getCount and getItem read the new list at once. The
     * adapter does not call notifyDataSetChanged, so the caller must call it for the grid to
     * redraw.
     */
    public void setList(List<RecipeListData> lstRecipe) {
        mLstRecipe = lstRecipe;
    }

    @Override
    public int getCount() {
        return mLstRecipe.size();
    }

    @Override
    public RecipeListData getItem(int pos) {
        return mLstRecipe.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        holder = new ListItemHolder();
        if (view == null) {

            view = mInflater.inflate(R.layout.row_recipe_grid, null);
            holder.tvName = (TextView) view.findViewById(R.id.row_recipe_tv_name);
            holder.ivRecipe = (ImageView) view.findViewById(R.id.row_recipe_iv_recipe);
            view.setTag(holder);
        } else {
            holder = (ListItemHolder) view.getTag();
        }

        holder.tvName.setText(mLstRecipe.get(pos).getName());
        // The image URL is stored as the ImageView tag; a null URL loads nothing, and the cell
        // drops any load still running for it and shows the empty-URL image.
        holder.ivRecipe.setTag(mLstRecipe.get(pos).getImagelink());
        // The tag was just set from getImagelink, so this tests whether the recipe has an image
        // URL at all.
        if (holder.ivRecipe.getTag() != null) {

            // The listener callbacks take no action. The loader itself puts the bitmap into the
            // view, or ic_empty if the load fails.
            imageLoader.displayImage(holder.ivRecipe.getTag().toString(), holder.ivRecipe, options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {

                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current,
                                                     int total) {

                        }

                    });
        } else {
            imageLoader.displayImage(null, holder.ivRecipe, options);
        }

        return view;
    }

    class ListItemHolder {
        TextView tvName;
        ImageView ivRecipe;
    }

}
