/*
 * Lists recipes by name as text rows, one per RecipeListData, using the recipe row layout.
 * Recycled rows are rebound through the holder in their tag. setList replaces the backing list,
 * and later counts and items come from the new one.
 */
package com.jalvarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvarex.R;
import com.jalvarex.models.RecipeListData;

import java.util.List;

public class RecipeListAdapter extends BaseAdapter {
    /**
     * Overwritten on each getView call, so it refers only to the last row bound.
     */
    ListItemHolder holder;
    private List<RecipeListData> mLstRecipe;
    private Context mContext;
    private LayoutInflater mInflater;

    public RecipeListAdapter(List<RecipeListData> lstRecipe, Context context) {
        mLstRecipe = lstRecipe;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The adapter does not call notifyDataSetChanged here, so the list view redraws from the new
     * data only after the caller notifies it.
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

            view = mInflater.inflate(R.layout.row_recipe, null);
            holder.tvName = (TextView) view.findViewById(R.id.recipe_row_tv_name);
            view.setTag(holder);
        } else {
            holder = (ListItemHolder) view.getTag();
        }

        // Only the name is bound; ivRecipe in the holder is never assigned by this adapter.
        holder.tvName.setText(mLstRecipe.get(pos).getName());
        return view;
    }

    class ListItemHolder {
        TextView tvName;
        ImageView ivRecipe;
    }
}
