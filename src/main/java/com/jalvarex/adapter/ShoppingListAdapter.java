/*
 * Shows a shopping list of AdditionalIngredient rows, each with a name and a checkbox, and tracks
 * which ingredients the user has ticked. The ticks are kept in mCheckedList rather than in the
 * rows. Each bind resets a recycled checkbox from that list, and getCheckedList hands the same
 * list to callers.
 */
package com.jalvarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalvarex.R;
import com.jalvarex.models.AdditionalIngredient;

import java.util.ArrayList;
import java.util.List;

public class ShoppingListAdapter extends BaseAdapter {
    private List<AdditionalIngredient> mLstProduct;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<AdditionalIngredient> mCheckedList;

    public ShoppingListAdapter(List<AdditionalIngredient> lstProduct, Context context) {
        mLstProduct = lstProduct;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // Starts empty, so nothing is ticked until the user clicks a checkbox.
        mCheckedList = new ArrayList<>();

    }

    @Override
    public int getCount() {
        return mLstProduct.size();
    }

    /**
     * Returns the adapter's own list, so callers see later ticks, and any change they make alters
     * what the rows show on the next bind.
     */
    public List<AdditionalIngredient> getCheckedList() {
        return mCheckedList;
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
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.row_shopping_ingredient, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.shopping_ingredient_tv_ingredientname);
            holder.cbSelectName = (CheckBox) convertView.findViewById(R.id.shopping_ingredient_cb_ingredient);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AdditionalIngredient additionalIngredient = mLstProduct.get(position);

        holder.tvName.setText(additionalIngredient.getName());
        holder.cbSelectName.setChecked(false);

        // A recycled row still carries the tick of the ingredient it showed before, so its state
        // is rebuilt from mCheckedList; contains matches entries by AdditionalIngredient.equals.
        if (mCheckedList.contains(additionalIngredient)) {
            holder.cbSelectName.setChecked(true);
        } else {
            holder.cbSelectName.setChecked(false);
        }

        final ViewHolder finalHolder = holder;
        // The listener is replaced on each bind, so a recycled checkbox updates the entry for its
        // current position. A CheckBox toggles before onClick runs, so isChecked already holds the
        // new state: ticking adds the item and unticking removes one matching entry.
        holder.cbSelectName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (finalHolder.cbSelectName.isChecked()) {
                    mCheckedList.add(mLstProduct.get(position));
                } else {
                    mCheckedList.remove(mLstProduct.get(position));
                }


            }
        });


        return convertView;
    }

    private class ViewHolder {
        TextView tvName;
        CheckBox cbSelectName;


    }
}
