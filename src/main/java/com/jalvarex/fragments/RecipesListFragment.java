/*
 * Shows recipes in a ListView for the screen named by NavigationActivity and opens a recipe's
 * detail on tap. onCreateView reads the screen name and id, shows a spinner, registers with the
 * Otto bus, and builds a BestRatedRecipeListTask for "Most Popular" or a RecipeListTask for any
 * other screen. The answerAvailable overloads hide the spinner and install the matching adapter
 * when the status is "0". onItemClick casts the adapter using the same screen-name test, so both
 * choices must change together.
 */
package com.jalvarex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.jalvarex.R;
import com.jalvarex.activities.NavigationActivity;
import com.jalvarex.adapter.BestRatedListAdapter;
import com.jalvarex.adapter.RecipeListAdapter;
import com.jalvarex.common.Util;
import com.jalvarex.events.BusProvider;
import com.jalvarex.models.BestRatedRecipeData;
import com.jalvarex.models.BestRatedRecipeModel;
import com.jalvarex.models.ErrorModel;
import com.jalvarex.models.RecipeListData;
import com.jalvarex.models.RecipeListModel;
import com.jalvarex.tasks.BestRatedRecipeListTask;
import com.jalvarex.tasks.RecipeListTask;
import com.squareup.otto.Subscribe;

/**
 * Displays recipe list
 * 
 * 
 */
public class RecipesListFragment extends Fragment implements AdapterView.OnItemClickListener {
	private static final String TAG = RecipesListFragment.class.getSimpleName();
	/**
	 * Holds a RecipeListAdapter or a BestRatedListAdapter, chosen by the screen name.
	 */
	public ListView list;
	private RecipeListTask mRecipeListTask;
	private BestRatedRecipeListTask mBestRatedRecipeListTask;
	private String id, screenname;
	private View view;
	private ProgressBar pbWait;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		screenname = ((NavigationActivity) getActivity()).getScreenName();
		id = ((NavigationActivity) getActivity()).getID();
		Log.d(TAG, "Screen name " + screenname);
		view = inflater.inflate(R.layout.frg_recipe_list, container, false);
		list = (ListView) view.findViewById(R.id.frg_recipe_list_lv_main);
		list.setOnItemClickListener(this);
		pbWait = (ProgressBar) view.findViewById(R.id.frg_recipe_list_pb_wait);
		// Hidden by whichever result or error handler runs first.
		pbWait.setVisibility(View.VISIBLE);
		ActionBar mActionBar = ((NavigationActivity) getActivity()).getSupportActionBar();
		mActionBar.setLogo(R.drawable.logo);
		// A fixed title, whatever the screen is.
		mActionBar.setTitle("RecipeList");

		// The connectivity result is passed only to the best-rated task; RecipeListTask receives
		// the screen name and id.
		boolean blnInternetAvailable = Util.hasConnection(getActivity());

		// Registered before the task is built, so the handlers below are ready for its result.
		BusProvider.getInstance().register(this);
		
		
//		INSTANTIATE OBJECTS FOR REQUIRED SERVERCALLS
//		BestRatedRecipeListTask FOR BEST RATED RECIPES
		
		if (screenname.equals("Most Popular")) {
			// The "Most Popular" branch is the only one that uses the best-rated task and
			// adapters; every other screen name goes to the category list.
			mBestRatedRecipeListTask = new BestRatedRecipeListTask(getActivity(), screenname, blnInternetAvailable);
		}
		else {
			mRecipeListTask = new RecipeListTask(getActivity(), screenname, id);

		}
		return view;
	}

	/**
	 * Displays recipe details
	 * 
	 * 
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long rowId) {
		if (adapterView != null) {
			// Stays empty when the adapter returns null for the position, and the detail fragment
			// is still opened.
			String strRecipeId = "";
			// This cast must match the adapter installed by the handler that answered; the screen
			// name is what keeps them aligned.
			if (!screenname.equals("Most Popular")) {
				RecipeListAdapter adapter = (RecipeListAdapter) adapterView.getAdapter();
				RecipeListData aDataModel = adapter.getItem(position);
				if (aDataModel != null) {
					strRecipeId = aDataModel.getId();
				}
			} else {
				BestRatedListAdapter adapter = (BestRatedListAdapter) adapterView.getAdapter();
				BestRatedRecipeData aDataModel = adapter.getItem(position);
				if (aDataModel != null) {
					strRecipeId = aDataModel.getRecipeId();
				}
			}

			RecipesDetailFragment mFragment = new RecipesDetailFragment();
			FragmentTransaction mTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			// Adds a back stack entry so Back returns from the detail fragment to this list.
			mTransaction.addToBackStack("list");
			((NavigationActivity) getActivity()).recipeId = strRecipeId;
			mTransaction.replace(R.id.content_frame, mFragment);
			mTransaction.commit();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "on pause");
		// Stops event delivery while paused; onResume registers again.
		BusProvider.getInstance().unregister(this);
	}

	@Override
	public void onResume() {
		Log.d(TAG, "on resume");
		super.onResume();
		BusProvider.getInstance().register(this);
	}

	@Subscribe
	public void answerAvailable(RecipeListModel message) {
		pbWait.setVisibility(View.GONE);
		Log.d(TAG, "Answer avail");
		// On a null message, a status other than "0" or a detached fragment, the list stays empty
		// and no message is shown.
		if (getActivity() != null && message != null && message.getStatus().equals("0")) {
			list.setAdapter(new RecipeListAdapter(message.getLstData(), getActivity()));
		}
	}

	@Subscribe
	public void answerAvailable(ErrorModel message) {
		pbWait.setVisibility(View.GONE);
		// Any error event ends the wait and shows the internet error message.
		Util.showCrouton(getActivity(), getString(R.string.msg_internet_error));

	}

	@Subscribe
	public void answerAvailable(BestRatedRecipeModel message) {
		pbWait.setVisibility(View.GONE);
		// Same success rule as the category handler: status "0" and an attached activity.
		if (getActivity() != null && message != null && message.getStatus().equals("0")) {
			list.setAdapter(new BestRatedListAdapter(message.getLstBestRatedRecipeData(), getActivity()));
		}
	}

}
