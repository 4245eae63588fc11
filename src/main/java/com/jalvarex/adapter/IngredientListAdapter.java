/*
 * Lists ingredient names, one row per IngredientListData. The row layout is picked once by
 * isDialog: the recipe row layout in a dialog and the search-ingredient layout otherwise. A holder
 * in each row's tag keeps its name view, so recycled rows only need their text replaced.
 */
package com.jalvarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvarex.R;
import com.jalvarex.models.IngredientListData;

import java.util.List;

public class IngredientListAdapter extends BaseAdapter {
    private List<IngredientListData> mLstIngredient;
    private Context mContext;
    private LayoutInflater mInflater;
    private boolean isDialog;

    public IngredientListAdapter(List<IngredientListData> lstProduct, Context context, boolean isDialog) {
        mLstIngredient = lstProduct;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.isDialog = isDialog;
    }

    @Override
    public int getCount() {
        return mLstIngredient.size();
    }

    @Override
    public Object getItem(int pos) {
        return mLstIngredient.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        ListItemHolder holder = new ListItemHolder();
        if (view == null) {
            if (isDialog) {
                view = mInflater.inflate(R.layout.row_recipe, null);
            } else {
                view = mInflater.inflate(R.layout.row_search_ingredient, null);
            }
            // The name view is found by the same id in either layout, so both layouts must define
            // recipe_row_tv_name.
            holder.tvName = (TextView) view.findViewById(R.id.recipe_row_tv_name);
            view.setTag(holder);
        } else {
            holder = (ListItemHolder) view.getTag();
        }

        // getItem returns the IngredientListData typed as Object, so callers cast it back.
        holder.tvName.setText(mLstIngredient.get(pos).getName());
        return view;
    }

    class ListItemHolder {
        TextView tvName;

    }
}
