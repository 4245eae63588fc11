/*
 * A fragment that shows one list, of cuisines, products or ingredients, chosen by a screen name
 * stored in its arguments, and passes the tapped row's id and name to a listener shared by all
 * instances. onCreateView inflates the layout, shows the progress bar, sets the matching
 * background and creates the matching task object. Results come back as events on the Otto bus,
 * and the @Subscribe methods handle them by hiding the progress bar and installing an adapter. The
 * fragment registers with the bus in onCreateView and onResume and unregisters in onPause. onPause
 * also restores the action bar that onCreateView changed.
 */
package com.jalvarex.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jalvarex.R;
import com.jalvarex.activities.NavigationActivity;
import com.jalvarex.adapter.CuisineListAdapter;
import com.jalvarex.adapter.IngredientListAdapter;
import com.jalvarex.adapter.ProductListAdapter;
import com.jalvarex.common.Util;
import com.jalvarex.events.BusProvider;
import com.jalvarex.models.CuisineListData;
import com.jalvarex.models.CuisineListModel;
import com.jalvarex.models.ErrorModel;
import com.jalvarex.models.IngredientListData;
import com.jalvarex.models.IngredientListModel;
import com.jalvarex.models.ProductListData;
import com.jalvarex.models.ProductListModel;
import com.jalvarex.tasks.BestRatedRecipeListTask;
import com.jalvarex.tasks.CuisineListTask;
import com.jalvarex.tasks.IngredientListTask;
import com.jalvarex.tasks.ProductListTask;
import com.squareup.otto.Subscribe;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.Collections;
import java.util.List;

/**
 * Its item clicks go through onItemClick, which casts each row to the data type of the adapter
 * chosen for the current screen name.
 */
public class RecipesByFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Tag used to identify log messages
     */
    private static final String TAG = RecipesByFragment.class.getSimpleName();
    private View view;
    private ProgressBar pbWait;
    private CuisineListTask mCuisineListTask;
    private RelativeLayout rvMain;
    /**
     * Static, so newInstance sets it for every instance, and onItemClick calls it without a null
     * check.
     */
    private static NavigationActivity.ListClickListener mListClickListener;
    private BestRatedRecipeListTask mBestRatedRecipeListTask;
    private ProductListTask productListTask;
    private IngredientListTask mIngredientListTask;
    /**
     * Read from the arguments and compared with "Cuisines", "Products" and "Ingredient" to pick
     * the background, the task and the row type.
     */
    private String screenname;
    public ListView list;

    @Override
    public void onResume() {
        super.onResume();
        // Register for events. The registering class must have a method marked
        // with @Subscribe
        BusProvider.getInstance().register(this);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Needs arguments set by newInstance; without them getArguments() returns null and this
        // line throws.
        screenname = getArguments().getString("screenname");
        view = inflater.inflate(R.layout.frg_recipeby, container, false);
        list = (ListView) view.findViewById(R.id.frg_recipe_list_lv_main);
        pbWait = (ProgressBar) view.findViewById(R.id.frg_recipe_list_pb_wait);
        rvMain = (RelativeLayout) view.findViewById(R.id.frg_recipe_by_rl_main);
        // Shown until one of the bus handlers below hides it, whether the event is a result or an
        // error.
        pbWait.setVisibility(View.VISIBLE);
        list.setOnItemClickListener(this);
        BusProvider.getInstance().register(this);

        ((NavigationActivity) getActivity()).getSupportActionBar().setLogo(R.drawable.back);
        ((NavigationActivity) getActivity()).setTitle(null);
        // Any name other than "Cuisines" or "Products" falls through to the ingredients branch.
        // For example, "Ingredient" gets the ingredients background and an IngredientListTask.
        if (screenname.equals("Cuisines")) {
            rvMain.setBackground(getResources().getDrawable(R.drawable.search_cusins_bg));

            // Forces a redraw so the new background shows at once.
            rvMain.invalidate();

            mCuisineListTask = new CuisineListTask(getActivity());
        } else if (screenname.equals("Products")) {
            rvMain.setBackground(getResources().getDrawable(R.drawable.search_bg));
            rvMain.invalidate();

            productListTask = new ProductListTask(getActivity());
        } else {
            rvMain.setBackground(getResources().getDrawable(R.drawable.search_ingredients_bg));
            rvMain.invalidate();

            mIngredientListTask = new IngredientListTask(getActivity());
        }

        return view;
    }

    @Subscribe
    public void answerAvailable(ErrorModel errorModel) {
        // A network failure hides the spinner and shows a crouton with the internet error text,
        // and it leaves the list as it was.
        pbWait.setVisibility(View.GONE);
        Util.showCrouton(getActivity(),
                getString(R.string.msg_internet_error));
    }

    @Override
    public void onDestroy() {
        // Removes croutons queued for the activity so none appear after this fragment is gone.
        Crouton.clearCroutonsForActivity(getActivity());
        super.onDestroy();
    }

    /**
     * Stores the listener in a static field, so every instance shares it and the latest call wins,
     * and the screen name in the arguments, which onCreateView reads also after a recreation.
     */
    public static RecipesByFragment newInstance(
            NavigationActivity.ListClickListener listClickListener, String screen) {
        mListClickListener = listClickListener;
        RecipesByFragment fragment = new RecipesByFragment();
        Bundle args = new Bundle();
        args.putString("screenname", screen);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onPause() {

        super.onPause();
        // Always cleanup your registered @Subscribe classes
        BusProvider.getInstance().unregister(this);

        // Undoes the back logo and null title set in onCreateView, so the next screen gets the app
        // logo and the up button.
        ActionBar ab = ((NavigationActivity) getActivity()).getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        ab.setLogo(R.drawable.logo);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
    }

    @Subscribe
    public void answerAvailable(ProductListModel productListModel) {
        pbWait.setVisibility(View.GONE);
        // An adapter is installed only for status "0" with non-null data. Any other reply still
        // hides the spinner but leaves the list unchanged.
        if (getActivity() != null && productListModel != null
                && productListModel.getStatus().equals("0") && productListModel.getLstData() != null) {
            list.setAdapter(new ProductListAdapter(productListModel.getLstData(), getActivity()));
        }

    }

    @Subscribe
    public void answerAvailable(CuisineListModel cuisineListModel) {

        pbWait.setVisibility(View.GONE);
        // Same status "0" rule as for products, but a null data list is passed on to the adapter
        // unchecked.
        if (getActivity() != null && cuisineListModel != null
                && cuisineListModel.getStatus().equals("0")) {
            List<CuisineListData> lst = cuisineListModel.getLstData();
            Log.d("RecipeDialog", "Sort");

            list.setAdapter(new CuisineListAdapter(lst, getActivity(), false));

        }
    }

    @Subscribe
    public void setIngredientInfo(IngredientListModel ingredientListModel) {
        pbWait.setVisibility(View.GONE);
        if (getActivity() != null && ingredientListModel != null
                && ingredientListModel.getStatus().equals("0")) {

            List<IngredientListData> lst = ingredientListModel.getLstData();
            // Sorts in place by IngredientListData's natural ordering before building the adapter.
            Collections.sort(lst);
            list.setAdapter(new IngredientListAdapter(lst, getActivity(), false));

        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onItemClick(AdapterView<?> adapterView, View itemView, int pos, long id) {

        // Each branch reads the item at pos twice, once for its id and once for its name, and the
        // cast must match the adapter set by the handlers above.
        if (screenname.equals("Cuisines")) {
            mListClickListener.listClicked(screenname, ((CuisineListData) adapterView.getAdapter()
                    .getItem(pos)).getId(), ((CuisineListData) adapterView.getAdapter().getItem(pos)).getName());
        } else if (screenname.equals("Products")) {
            mListClickListener.listClicked(screenname, ((ProductListData) adapterView.getAdapter().getItem(
                    pos)).getId(), ((ProductListData) adapterView.getAdapter().getItem(pos)).getName());
        } else if (screenname.equals("Ingredient")) {
            mListClickListener.listClicked(
                    screenname,
                    ((IngredientListData) adapterView.getAdapter().getItem(pos)).getId(),
                    ((IngredientListData) adapterView.getAdapter().getItem(pos)).getName());

        } else {
            // Any screen name that is not matched above is treated as ingredients, which matches
            // the fallback in onCreateView.
            mListClickListener.listClicked(
                    screenname,
                    ((IngredientListData) adapterView.getAdapter().getItem(pos)).getId(),
                    ((IngredientListData) adapterView.getAdapter().getItem(pos)).getName());

        }

    }

}
