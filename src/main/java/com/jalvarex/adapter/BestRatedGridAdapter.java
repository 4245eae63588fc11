/*
 * Feeds a grid of best-rated recipes, one cell per BestRatedRecipeData, showing the recipe name
 * and its image. getView reuses recycled cells through a holder stored in the view tag for the
 * name view. The image goes to the application's shared ImageLoader, which caches it in memory and
 * on disk and clears the view before each load. The adapter reads the list it was given directly,
 * so changes the caller makes show up on the next count or redraw.
 */
package com.jalvarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvarex.MarionKitchenApp;
import com.jalvarex.R;
import com.jalvarex.models.BestRatedRecipeData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BestRatedGridAdapter extends BaseAdapter {
    private List<BestRatedRecipeData> mLstBestRated;
    private LayoutInflater mInflater;
    private Context mContext;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    public BestRatedGridAdapter(List<BestRatedRecipeData> lstProduct, Context context) {
        mLstBestRated = lstProduct;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // The loader comes from the application object, so the context's application must be a
        // MarionKitchenApp or Class.cast throws ClassCastException.
        imageLoader = MarionKitchenApp.class.cast(context.getApplicationContext()).getLoader();
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true).resetViewBeforeLoading(true).build();
    }

    @Override
    public int getCount() {
        return mLstBestRated.size();
    }

    @Override
    public BestRatedRecipeData getItem(int pos) {
        return mLstBestRated.get(pos);
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0, so ids cannot tell cells apart.
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        ListItemHolder holder = new ListItemHolder();
        if (view == null) {

            view = mInflater.inflate(R.layout.row_recipe_grid, null);
            holder.tvName = (TextView) view.findViewById(R.id.row_recipe_tv_name);
            view.setTag(holder);
        } else {
            holder = (ListItemHolder) view.getTag();
        }
        // The image view is looked up on every call rather than kept in the holder.
        final ImageView ivRecipe = (ImageView) view.findViewById(R.id.row_recipe_iv_recipe);
        // displayImage binds the load to the row's ImageView: a reused row is cleared first, and
        // a load started for its former recipe no longer lands in it.
        imageLoader.displayImage(mLstBestRated.get(pos).getImageLink(), ivRecipe, options);

        holder.tvName.setText(mLstBestRated.get(pos).getRecipeName());
        return view;
    }

    class ListItemHolder {
        TextView tvName;

    }
}
