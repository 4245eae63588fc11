/*
 * Shows a grid of recipes for the screen that NavigationActivity currently names, and opens a
 * recipe's detail when a cell is tapped. onCreateView reads the screen name and id from the
 * activity, shows a spinner, registers with the Otto bus and builds one server task: best-rated
 * for "Most Popular", favourites for "Favorites" (after a one-time device registration), or a
 * category list for any other screen. Results come back as bus events to the answerAvailable
 * overloads, which hide the spinner and set the matching adapter. The screen name read at creation
 * also decides which adapter type onItemClick casts to, so the two choices must stay paired.
 */
package com.jalvarex.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvarex.R;
import com.jalvarex.activities.NavigationActivity;
import com.jalvarex.adapter.BestRatedGridAdapter;
import com.jalvarex.adapter.RecipeGridAdapter;
import com.jalvarex.common.Util;
import com.jalvarex.events.BusProvider;
import com.jalvarex.models.BestRatedRecipeData;
import com.jalvarex.models.BestRatedRecipeModel;
import com.jalvarex.models.ErrorModel;
import com.jalvarex.models.RecipeListData;
import com.jalvarex.models.RecipeListModel;
import com.jalvarex.models.StatusModel;
import com.jalvarex.tasks.AddAppUserTask;
import com.jalvarex.tasks.BestRatedRecipeListTask;
import com.jalvarex.tasks.FavouriteRecipeListTask;
import com.jalvarex.tasks.RecipeListTask;
import com.squareup.otto.Subscribe;

/**
 * Displays grid view
 * 
 * 
 */
public class RecipesGridFragment extends Fragment implements AdapterView.OnItemClickListener {
	private static final String TAG = RecipesGridFragment.class.getSimpleName();
	/**
	 * Holds a RecipeGridAdapter or a BestRatedGridAdapter depending on the screen name, and
	 * onItemClick depends on that pairing.
	 */
	public GridView gvRecipes;
	private RecipeListTask mRecipeListTask;
	private BestRatedRecipeListTask mBestRatedRecipeListTask;
	private FavouriteRecipeListTask mFavouriteRecipeListTask;
	/**
	 * Copied from NavigationActivity in onCreateView; screenname selects the task, the title and
	 * the adapter cast, and id is sent to RecipeListTask.
	 */
	private String id, screenname;
	private View view;
	private ProgressBar pbWait;
	private TextView tvEmptyView;
	/**
	 * Opened in onCreateView and reused by the StatusModel handler to clear the first-time flag.
	 */
	private SharedPreferences preferences;
	/**
	 * Static, so the ANDROID_ID read in onCreateView is shared by every instance; it is passed to
	 * both AddAppUserTask and FavouriteRecipeListTask.
	 */
	private static String android_id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		screenname = ((NavigationActivity) getActivity()).getScreenName();
		id = ((NavigationActivity) getActivity()).getID();
		Log.d(TAG, "Screen name " + screenname);
		view = inflater.inflate(R.layout.frg_recipe_grid, container, false);
		gvRecipes = (GridView) view.findViewById(R.id.recipe_fragment_gv_images);
		gvRecipes.setOnItemClickListener(this);
		tvEmptyView = (TextView) view.findViewById(R.id.recipe_fragment_tv_empty);
		pbWait = (ProgressBar) view.findViewById(R.id.recipe_fragment_pb_wait);
		// Stays visible until a result or error handler, or the offline branch for first-time
		// favourites, hides it.
		pbWait.setVisibility(View.VISIBLE);

		ActionBar mActionBar = ((NavigationActivity) getActivity()).getSupportActionBar();
		mActionBar.setLogo(R.drawable.logo);
		// The title lives in the action bar's custom view; it shows the activity's title unless
		// the "Most Popular" branch overrides it.
		TextView tvTitle = (TextView) mActionBar.getCustomView().findViewById(R.id.header_tv_title);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(((NavigationActivity) getActivity()).getActionBarTitle());
		boolean blnInternetAvailable = Util.hasConnection(getActivity());

		// Registration comes before any task is created, so the answerAvailable handlers are in
		// place for the results.
		BusProvider.getInstance().register(this);

		
//		INSTANTIATE OBJECTS FOR REQUIRED SERVERCALLS
//		BestRatedRecipeListTask FOR BEST RATED RECIPES AND FavouriteRecipeListTask FOR FAVOURITE RECIPES
		
		android_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
		preferences = getActivity().getSharedPreferences(getString(R.string.pref_name), Activity.MODE_PRIVATE);
		// Defaults to true when the preference was never written; answerAvailable(StatusModel)
		// sets it to false.
		boolean blnIsFistTimeUser = preferences.getBoolean(getString(R.string.pref_isfirstdetail), true);
		if (screenname.equals("Most Popular")) {
			tvTitle.setText("Most Popular");
			mBestRatedRecipeListTask = new BestRatedRecipeListTask(getActivity(), screenname, blnInternetAvailable);
		} else if (screenname.equals("Favorites")) {
			blnInternetAvailable = Util.hasConnection(getActivity());
			// First-time and online: register the device first, and favourites are then requested
			// by the StatusModel handler. Returning user: request favourites directly, with no
			// connectivity check. First-time and offline: hide the spinner, show the error and
			// request nothing.
			if (blnIsFistTimeUser && blnInternetAvailable) {
				new AddAppUserTask(getActivity(), android_id);
			} else if (!blnIsFistTimeUser) {
				mFavouriteRecipeListTask = new FavouriteRecipeListTask(getActivity(), android_id);
			} else {
				pbWait.setVisibility(View.GONE);
				Util.showCrouton(getActivity(), getString(R.string.msg_internet_error));
			}
		} else {

			// Any other screen requests a category list with the activity's id, except when the
			// title equals "asian" ignoring case, where the literal "All" is sent in place of the
			// id.
			if (!((NavigationActivity) getActivity()).getActionBarTitle().equalsIgnoreCase("asian")) {
				mRecipeListTask = new RecipeListTask(getActivity(), screenname, id);
			} else {
				mRecipeListTask = new RecipeListTask(getActivity(), screenname, "All");
			}
		}

		return view;
	}

	@Subscribe
	public void answerAvailable(StatusModel aMessage) {
		// Only the AddAppUserTask status is acted on: it marks the user as registered with a
		// synchronous commit, then requests favourites with the same device id.
		if (aMessage.getScreen().equals("AddAppUserTask")) {
			SharedPreferences.Editor edtr = preferences.edit();
			edtr.putBoolean(getString(R.string.pref_isfirstdetail), false);
			edtr.commit();
			mFavouriteRecipeListTask = new FavouriteRecipeListTask(getActivity(), android_id);
		}
	}

	/**
	 * Displays recipe details
	 * 
	 * 
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long rowId) {
		if (adapterView != null) {
			// Stays empty if the adapter returns null at this position; the detail screen is still
			// opened with that empty id.
			String strRecipeId = "";
			// The cast follows the same screen-name test used in onCreateView; if another adapter
			// were installed, it would throw ClassCastException.
			if (!screenname.equals("Most Popular")) {
				RecipeGridAdapter adapter = (RecipeGridAdapter) adapterView.getAdapter();
				RecipeListData aDataModel = adapter.getItem(position);
				if (aDataModel != null) {
					strRecipeId = aDataModel.getId();
				}
			} else {
				BestRatedGridAdapter adapter = (BestRatedGridAdapter) adapterView.getAdapter();
				BestRatedRecipeData aDataModel = adapter.getItem(position);
				if (aDataModel != null) {
					strRecipeId = aDataModel.getRecipeId();
				}
			}

			RecipesDetailFragment aDetailFragment = new RecipesDetailFragment();
			FragmentTransaction mTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			// Adds a back stack entry so that Back restores this grid in place of the detail
			// fragment that replaces it.
			mTransaction.addToBackStack("list");
			((NavigationActivity) getActivity()).recipeId = strRecipeId;
			mTransaction.replace(R.id.content_frame, aDetailFragment);
			mTransaction.commit();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// While paused, no events reach this fragment; onResume registers it again.
		BusProvider.getInstance().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		BusProvider.getInstance().register(this);
	}

	@Subscribe
	public void answerAvailable(RecipeListModel message) {
		pbWait.setVisibility(View.GONE);
		// Only a status of "0" with an attached activity fills the grid; a null message or any
		// other status shows the empty text.
		if (getActivity() != null && message != null && message.getStatus().equals("0")) {
			tvEmptyView.setVisibility(View.GONE);
			gvRecipes.setAdapter(new RecipeGridAdapter(message.getLstData(), getActivity()));

		} else {
			tvEmptyView.setVisibility(View.VISIBLE);
		}

	}

	@Subscribe
	public void answerAvailable(ErrorModel message) {
		pbWait.setVisibility(View.GONE);
		// Any error event hides the spinner and shows the internet error message.
		Util.showCrouton(getActivity(), getString(R.string.msg_internet_error));

	}

	@Subscribe
	public void answerAvailable(BestRatedRecipeModel message) {
		pbWait.setVisibility(View.GONE);
		// A failed or missing best-rated result shows the empty text and leaves the grid
		// unchanged.
		if (getActivity() != null && message != null && message.getStatus().equals("0")) {
			gvRecipes.setAdapter(new BestRatedGridAdapter(message.getLstBestRatedRecipeData(), getActivity()));
		} else {
			tvEmptyView.setVisibility(View.VISIBLE);
		}
	}

}
