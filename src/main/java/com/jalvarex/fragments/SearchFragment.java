/*
 * Runs a recipe text search and shows the results in a grid, beside a menu of shortcuts to
 * products, cuisines, ingredients and most popular screens. On creation, if the first-time
 * preference is still true and the device is online, it hides the search box and registers the
 * device through AddAppUserTask, then shows the box again when the StatusModel event arrives.
 * Submitting the field hides the menu and starts a SearchTask. The RecipeListModel handler fills
 * the grid, or restores the menu and search background when the status fails or the field has been
 * cleared. Handlers are reached through the Otto bus, registered in onCreateView and onResume and
 * unregistered in onPause.
 */
package com.jalvarex.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvarex.R;
import com.jalvarex.activities.NavigationActivity;
import com.jalvarex.adapter.RecipeGridAdapter;
import com.jalvarex.common.Util;
import com.jalvarex.events.BusProvider;
import com.jalvarex.models.ErrorModel;
import com.jalvarex.models.RecipeListData;
import com.jalvarex.models.RecipeListModel;
import com.jalvarex.models.StatusModel;
import com.jalvarex.tasks.AddAppUserTask;
import com.jalvarex.tasks.SearchTask;
import com.jalvarex.view.CutomFontTextView;
import com.squareup.otto.Subscribe;

/**
 * Displays recipe search list
 * 
 * 
 */
public class SearchFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	private static final String TAG = RecipesListFragment.class.getSimpleName();
	public GridView gvRecipes;
	private SearchTask mSearchTask;
	private View view;
	private EditText etSearch;
	private TextView tvCancel;
	private LinearLayout llMenu;
	/**
	 * The last text submitted from the search field; it is read only when a search is submitted.
	 */
	private String searchText;
	private ProgressBar pbWait;
	/**
	 * Static, so the ANDROID_ID read in onCreateView is shared by every instance; it is sent to
	 * AddAppUserTask and SearchTask.
	 */
	private static String android_id;
	private SharedPreferences preferences;
	/**
	 * The four menu shortcuts; all are handled in onClick together with the cancel button.
	 */
	private CutomFontTextView tvProducts, tvCuisine, tvIngredient, tvMostPoppular;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.frg_search_grid, container, false);
		gvRecipes = (GridView) view.findViewById(R.id.search_fragment_gv_images);
		etSearch = (EditText) view.findViewById(R.id.search_fragment_et_search);
		gvRecipes.setOnItemClickListener(this);

		llMenu = (LinearLayout) view.findViewById(R.id.search_fragment_ll_menu);
		pbWait = (ProgressBar) view.findViewById(R.id.search_fragment_pb_wait);
		// Hidden at start; it appears only during device registration or while a search runs.
		pbWait.setVisibility(View.GONE);
		tvCancel = (TextView) view.findViewById(R.id.search_fragment_bt_cancel);
		tvProducts = (CutomFontTextView) view.findViewById(R.id.search_fragment_tv_product);
		tvCuisine = (CutomFontTextView) view.findViewById(R.id.search_fragment_tv_cuisines);
		tvIngredient = (CutomFontTextView) view.findViewById(R.id.search_fragment_tv_ingredient);
		tvMostPoppular = (CutomFontTextView) view.findViewById(R.id.search_fragment_tv_mostpopular);
		ActionBar mActionBar = ((NavigationActivity) getActivity()).getSupportActionBar();

		mActionBar.setLogo(R.drawable.logo);

		TextView tvTitle = (TextView) mActionBar.getCustomView().findViewById(R.id.header_tv_title);
		// Hidden so that the search field takes the header's place.
		tvTitle.setVisibility(View.INVISIBLE);
		
		android_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID); 
		preferences = getActivity().getSharedPreferences(getString(R.string.pref_name), Activity.MODE_PRIVATE);
		// Defaults to true when the preference was never written; the StatusModel handler sets it
		// to false.
		boolean blnIsFistTimeUser=preferences.getBoolean(getString(R.string.pref_isfirstdetail), true);
		boolean blnInternetAvailable = Util.hasConnection(getActivity());
		// If this is a first run but the device is offline, the search box stays usable and the
		// flag stays true, so registration is tried again the next time the view is created.
		if (blnIsFistTimeUser && blnInternetAvailable) {
			pbWait.setVisibility(View.VISIBLE);
			etSearch.setVisibility(View.GONE);
			tvCancel.setVisibility(View.GONE);
			new AddAppUserTask(getActivity(), android_id);
		}
		
		BusProvider.getInstance().register(this);
		tvCancel.setOnClickListener(this);
		tvProducts.setOnClickListener(this);
		tvCuisine.setOnClickListener(this);
		tvIngredient.setOnClickListener(this);
		tvMostPoppular.setOnClickListener(this);

		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Submits on a hardware Enter key (event is null for IME actions) or on the
				// keyboard's Done, Search or Go action.
				if (((event != null) &&(event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || 
						(actionId == EditorInfo.IME_ACTION_DONE) || 
						(actionId == EditorInfo.IME_ACTION_SEARCH) ||
						(actionId == EditorInfo.IME_ACTION_GO))
				{
					view.setBackgroundResource(R.drawable.main_bg);
					llMenu.setVisibility(View.GONE);
					pbWait.setVisibility(View.VISIBLE);
					boolean blnInternetAvailable = Util.hasConnection(getActivity());
					searchText = etSearch.getText().toString();
					// Clears the previous results before any new request, so a failed or empty
					// submit shows no stale grid.
					gvRecipes.setAdapter(null);
					if (blnInternetAvailable) {
						// An empty field brings the menu back without a request; offline input
						// shows the error message.
						if (!searchText.isEmpty()) {
							mSearchTask = new SearchTask(getActivity(), searchText, android_id);
						} else {
							llMenu.setVisibility(View.VISIBLE);
							pbWait.setVisibility(View.GONE);
							gvRecipes.setAdapter(null);
						}
					} else {
						llMenu.setVisibility(View.VISIBLE);
						pbWait.setVisibility(View.GONE);
						Util.showCrouton(getActivity(), getString(R.string.msg_internet_error));
					}
				}

				// Returning false leaves the event unconsumed, so the editor's default handling
				// still runs.
				return false;
			}
		});

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long rowId) {
		if (adapterView != null) {
			RecipesDetailFragment aDetailFragment = new RecipesDetailFragment();
			// RecipeGridAdapter is the only adapter this fragment ever sets, so the cast matches
			// whenever an item exists.
			RecipeGridAdapter adapter = (RecipeGridAdapter) adapterView.getAdapter();
			RecipeListData aDataModel = adapter.getItem(position);
			// A null item opens nothing.
			if (aDataModel != null) {
				String strRecipeId = aDataModel.getId();
				FragmentTransaction mTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				mTransaction.addToBackStack("list");
				((NavigationActivity) getActivity()).recipeId = strRecipeId;
				// The detail fragment is added on top instead of replacing this one, so this
				// search screen and its results stay underneath, and Back pops only the detail.
				mTransaction.add(R.id.content_frame, aDetailFragment);
				mTransaction.commit();
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		BusProvider.getInstance().unregister(this);
		// Hides the soft keyboard when leaving, using the search field's window token.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
	}

	@Subscribe
	public void answerAvailable(StatusModel aMessage) {
		// Only the AddAppUserTask status is handled: it shows the search controls again and stores
		// the user as registered with a synchronous commit.
		if (aMessage.getScreen().equals("AddAppUserTask")) {
			pbWait.setVisibility(View.GONE);
			etSearch.setVisibility(View.VISIBLE);
			tvCancel.setVisibility(View.VISIBLE);
			SharedPreferences.Editor edtr = preferences.edit();
			edtr.putBoolean(getString(R.string.pref_isfirstdetail), false);
			edtr.commit();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		BusProvider.getInstance().register(this);
	}

	@Subscribe
	public void answerAvailable(RecipeListModel message) {
		pbWait.setVisibility(View.GONE);
		Log.d(TAG, "Answer avail");
		// The field must still hold text when the result arrives; if it was cleared meanwhile, the
		// result is dropped and the menu shown instead.
		if (getActivity() != null && message != null && message.getStatus().equals("0") && etSearch.getText().toString().length() > 0) {
			view.setBackgroundResource(R.drawable.main_bg);
			llMenu.setVisibility(View.GONE);
			gvRecipes.setAdapter(new RecipeGridAdapter(message.getLstData(), getActivity()));
		} else {
			// A failed result brings back the search background and the shortcut menu.
			view.setBackgroundResource(R.drawable.search_bg);
			llMenu.setVisibility(View.VISIBLE);
		}
	}

	@Subscribe
	public void answerAvailable(ErrorModel message) {
		pbWait.setVisibility(View.GONE);
		Util.showCrouton(getActivity(), getString(R.string.msg_internet_error));

	}

	@Override
	public void onClick(View v) {
		// The transaction is begun before the switch; the default case commits nothing.
		FragmentTransaction mTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		switch (v.getId()) {
			case R.id.search_fragment_bt_cancel:
				view.setBackgroundResource(R.drawable.search_bg);
				gvRecipes.setAdapter(null);
				etSearch.setText("");
				llMenu.setVisibility(View.VISIBLE);
				// Cancel resets the search state first, then replaces the content with
				// WelcomeFragment.newInstance(false).
				mTransaction.replace(R.id.content_frame, WelcomeFragment.newInstance(false));
				mTransaction.commit();
				break;
			case R.id.search_fragment_tv_product:
				// POP_BACK_STACK_INCLUSIVE with a null name clears the whole back stack before the
				// product screen takes over.
				getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				Fragment aProductFragment = new ProductFragment();
				mTransaction.replace(R.id.content_frame, aProductFragment);
				mTransaction.commit();
				break;
			case R.id.search_fragment_tv_ingredient:
				((NavigationActivity) getActivity()).screenname = "Ingredient";
				// The ingredient shortcut writes the activity's screenname before building
				// RecipesByFragment with the activity's drawer listener.
				Fragment aIngredFragment = RecipesByFragment.newInstance(((NavigationActivity) getActivity()).drawerItemClickListener, "Ingredient");
				mTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
				// Added on top under the back stack name "Search" with enter, exit and pop
				// animations, so Back slides back to this screen; the tag names the added
				// fragment.
				mTransaction.addToBackStack("Search");
				mTransaction.add(R.id.content_frame, aIngredFragment, "Ingredient");
				mTransaction.commit();
				break;
			case R.id.search_fragment_tv_cuisines:
				Fragment anAddFragment = RecipesByFragment.newInstance(((NavigationActivity) getActivity()).drawerItemClickListener, "Cuisines");
				mTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
				mTransaction.addToBackStack("Search");
				// Same pattern as the ingredient shortcut, tagged "Cuisine" while the fragment
				// receives "Cuisines".
				mTransaction.add(R.id.content_frame, anAddFragment, "Cuisine");
				mTransaction.commit();
				break;
			case R.id.search_fragment_tv_mostpopular:
				((NavigationActivity) getActivity()).screenname = "Most Popular";
				RecipesGridFragment gridfragment = new RecipesGridFragment();
				// Clears the back stack, so the grid replaces this screen as a new root.
				getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				mTransaction.replace(R.id.content_frame, gridfragment);
				mTransaction.commit();
				break;

			default:
				break;
		}
	}

}
