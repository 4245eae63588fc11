/*
 * Lists best-rated recipes as plain text rows, one per BestRatedRecipeData, showing only the
 * recipe name. A new row is inflated only when the list offers no recycled view. Otherwise the
 * holder stored in the row's tag gives back its name view, which is then refilled for the new
 * position.
 */
package com.jalvarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvarex.R;
import com.jalvarex.models.BestRatedRecipeData;

import java.util.List;

public class BestRatedListAdapter extends BaseAdapter {
    private List<BestRatedRecipeData> mLstBestRated;
    private LayoutInflater mInflater;
    private Context mContext;

    public BestRatedListAdapter(List<BestRatedRecipeData> lstProduct, Context context) {
        mLstBestRated = lstProduct;
        mContext = context;
        mInflater = LayoutInflater.from(context);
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
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        ListItemHolder holder = new ListItemHolder();
        if (view == null) {

            // The row is inflated with no parent, so root layout attributes that need a parent are
            // not applied at this point.
            view = mInflater.inflate(R.layout.row_recipe, null);
            holder.tvName = (TextView) view.findViewById(R.id.recipe_row_tv_name);
            view.setTag(holder);
        } else {
            holder = (ListItemHolder) view.getTag();
        }

        holder.tvName.setText(mLstBestRated.get(pos).getRecipeName());
        return view;
    }

    class ListItemHolder {
        TextView tvName;

    }
}
