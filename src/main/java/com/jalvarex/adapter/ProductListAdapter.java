/*
 * Lists products by name as text rows, one per ProductListData, using the recipe row layout. When
 * the list recycles a row, the holder stored in its tag gives back the name view, so only the text
 * is rebound. getItem returns the ProductListData as a plain Object, and every row reports id 0.
 */
package com.jalvarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvarex.R;
import com.jalvarex.models.ProductListData;

import java.util.List;

public class ProductListAdapter extends BaseAdapter {
    private List<ProductListData> mLstProduct;
    private Context mContext;
    private LayoutInflater mInflater;

    public ProductListAdapter(List<ProductListData> lstProduct, Context context) {
        mLstProduct = lstProduct;
        mContext = context;
        mInflater = LayoutInflater.from(context);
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
        // A holder is created on every call, but on the reuse path it is replaced by the one
        // already stored in the row's tag.
        ListItemHolder holder = new ListItemHolder();
        if (view == null) {

            view = mInflater.inflate(R.layout.row_recipe, null);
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
