/*
 * Builds the navigation menu from a string array, one text row per entry, and getItem returns that
 * entry's string. Each getView ignores the recycled view, inflates a new recipe-layout row, sets
 * the menu name on it and returns it.
 */
package com.jalvarex.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvarex.R;

public class NevigationMenuAdapter extends BaseAdapter {
    private String[] mMenuItems;
    private Context mContext;
    private LayoutInflater mInflater;

    public NevigationMenuAdapter(String[] arrMenuItems, Context context) {
        mMenuItems = arrMenuItems;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public int getCount() {
        return mMenuItems.length;
    }

    @Override
    public Object getItem(int pos) {
        return mMenuItems[pos];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        View view1 = mInflater.inflate(R.layout.row_recipe, null);

        TextView tvName = (TextView) view1.findViewById(R.id.recipe_row_tv_name);
        // UNSPECIFIED specs in both directions let the row take its natural size; the measured
        // height is then only written to the debug log.
        view1.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = view1.getMeasuredHeight();


        Log.d("Navigation adapter", "height" + height);
        String menuname = mMenuItems[pos];

        tvName.setText(menuname);
        return view1;
    }
}
