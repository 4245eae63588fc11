/*
 * Lists cuisines by name, choosing the row layout by the isDialog flag fixed at construction: the
 * recipe row layout inside a dialog and the search-ingredient row layout elsewhere. Recycled rows
 * keep their holder in the view tag, so only the text is reset for each position.
 */
package com.jalvarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvarex.R;
import com.jalvarex.models.CuisineListData;

import java.util.List;

public class CuisineListAdapter extends BaseAdapter {
    private List<CuisineListData> mLstProduct;
    private Context mContext;
    private LayoutInflater mInflater;
    private boolean isDialog;

    public CuisineListAdapter(List<CuisineListData> lstProduct, Context context, boolean isDialog) {
        mLstProduct = lstProduct;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.isDialog = isDialog;
    }

    @Override
    public int getCount() {
        return mLstProduct.size();
    }

    @Override
    public Object getItem(int pos) {
        return mLstProduct.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        ListItemHolder holder = new ListItemHolder();
        if (view == null) {
            // isDialog never changes after construction, so a recycled row always has the layout
            // this branch would pick again.
            if (isDialog) {
                view = mInflater.inflate(R.layout.row_recipe, null);
            } else {
                view = mInflater.inflate(R.layout.row_search_ingredient, null);
            }

            // Both layouts are read through the same id, so each must contain a TextView with
            // recipe_row_tv_name or findViewById returns null and setText fails.
            holder.tvName = (TextView) view.findViewById(R.id.recipe_row_tv_name);
            view.setTag(holder);
        } else {
            holder = (ListItemHolder) view.getTag();
        }

        holder.tvName.setText(mLstProduct.get(pos).getName());
        return view;
    }

    class ListItemHolder {
        TextView tvName;

    }
}
