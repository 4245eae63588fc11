/*
 * Shows a shopping list of AdditionalIngredient items and lets the user remove the checked items
 * or all of them. onCreateView builds the views in a loading state and starts a ShoppingListTask
 * with the fragment as its listener. setShoppingInfo receives the result and appends it to lst,
 * the list the adapter was built with. onClick changes lst, then either rewrites the stored JSON
 * file from what remains or calls Util.deleteFile on it, and notifies the adapter after each
 * change.
 */
package com.jalvarex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvarex.R;
import com.jalvarex.activities.NavigationActivity;
import com.jalvarex.adapter.ShoppingListAdapter;
import com.jalvarex.common.Util;
import com.jalvarex.models.AdditionalIngredient;
import com.jalvarex.tasks.ShoppingListTask;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.List;

public class ShoppingListFragment extends Fragment implements
		ShoppingListTask.ShoppingListener, View.OnClickListener {
	private static final String TAG = RecipesListFragment.class.getSimpleName();
	private View view;
	private ShoppingListTask mShoppingListTask;
	private ShoppingListAdapter shoppingListAdapter;
	public ListView lvShop; // For displaying the shopping items
	private ProgressBar pbWait; // Progress bar visible till the data is loaded
	private LinearLayout lltop; // To clear row
	private TextView tvEmptyView;
	/**
	 * Backing list handed to the adapter; every change to it below is followed by
	 * notifyDataSetChanged so the ListView redraws.
	 */
	List<AdditionalIngredient> lst;
	private Button btClear, btClearAll;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.frg_shopping_list, container, false);
		lvShop = (ListView) view.findViewById(R.id.frg_shopping_list_lv_main);
		btClear = (Button) view.findViewById(R.id.frg_shopping_list_bt_clear);
		btClearAll = (Button) view
				.findViewById(R.id.frg_shopping_list_bt_clearall);
		lltop = (LinearLayout) view.findViewById(R.id.frg_shopping_list_ll_top);
		btClear.setOnClickListener(this);
		btClearAll.setOnClickListener(this);
		tvEmptyView = (TextView) view.findViewById(R.id.frg_shopping_list_tv_empty);
		// Until the task answers, only the progress bar shows; the empty message and the row of
		// clear buttons stay hidden.
		tvEmptyView.setVisibility(View.GONE);

		pbWait = (ProgressBar) view.findViewById(R.id.frg_shopping_list_pb_wait);
		pbWait.setVisibility(View.VISIBLE);
		lltop.setVisibility(View.GONE); // To clear row

		lst = new ArrayList<AdditionalIngredient>(); // List established to get
														// data
		shoppingListAdapter = new ShoppingListAdapter(lst, getActivity()); // Shop
																			// List
																			// adapter
		lvShop.setAdapter(shoppingListAdapter); // To set the adapter of the
												// list
		ActionBar actionBar = ((NavigationActivity) getActivity())
				.getSupportActionBar();
		actionBar.setLogo(R.drawable.logo);

		// Requires the action bar to have a custom view containing header_tv_title, and the cast
		// above requires the host to be a NavigationActivity.
		TextView tv = (TextView) actionBar.getCustomView().findViewById(
				R.id.header_tv_title);
		tv.setVisibility(View.INVISIBLE);
		// A new task and a new lst are made each time the view is created, so re-creating the view
		// reloads the list without duplicates.
		mShoppingListTask = new ShoppingListTask(this, getActivity());
		mShoppingListTask.execute();
		return view;
	}

	@Override
	public void setShoppingInfo(List<AdditionalIngredient> result) {
		pbWait.setVisibility(View.GONE);
		// A null result and an empty result are handled the same way: the list is hidden and the
		// empty message shown. A non-empty result is appended to lst rather than replacing it.
		if (result != null && result.size() > 0) {
			lltop.setVisibility(View.VISIBLE);
			lst.addAll(result);
			shoppingListAdapter.notifyDataSetChanged();
		} else {
			lvShop.setVisibility(View.GONE);
			tvEmptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroyView() {
		Crouton.clearCroutonsForActivity(getActivity());
		super.onDestroyView();
	}

	public static ShoppingListFragment newInstance() {
		ShoppingListFragment frg = new ShoppingListFragment();
		return frg;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frg_shopping_list_bt_clear:
			List<AdditionalIngredient> checkedList = shoppingListAdapter
					.getCheckedList();
			// removeAll drops every lst entry equal to a checked one, and the rest is saved as
			// JSON under the name in file_shoplistjson; for example, 5 items with 2 checked leave
			// 3 in the file. With nothing checked, a hint is shown only if the list still has
			// items, so an empty list gives no message.
			if (checkedList.size() > 0) {
				Gson gson = new Gson();
				lst.removeAll(checkedList);
				String jsonvalue = gson.toJson(lst);
				Util.writeStringAsFile(getActivity(), jsonvalue,
						getString(R.string.file_shoplistjson));
				shoppingListAdapter.notifyDataSetChanged();
				Toast.makeText(getActivity(),
						"Selected shopping items cleared successfully.",
						Toast.LENGTH_LONG).show();
			} else if(checkedList.size() == 0 && shoppingListAdapter.getCount() > 0){
				Toast.makeText(getActivity(),
						"Select at least one item.", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.frg_shopping_list_bt_clearall:
			// Unlike Clear, this writes no JSON: it empties lst, calls Util.deleteFile on the same
			// file name, and hides the button row and the list.
			lst.clear();
			shoppingListAdapter.notifyDataSetChanged();
			Util.deleteFile(getActivity(),getString(R.string.file_shoplistjson));
			Toast.makeText(getActivity(),
					"All shopping items cleared successfully.", Toast.LENGTH_LONG)
					.show();
			lltop.setVisibility(View.GONE);
			lvShop.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
}
