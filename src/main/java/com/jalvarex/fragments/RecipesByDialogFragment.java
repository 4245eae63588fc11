/*
 * Shows a pop-up list of cuisines, products or ingredients, chosen by the "screenname" argument,
 * and passes a tapped item's id and name to a click listener. onCreateView starts the matching
 * list task and registers on the Otto bus. When a model event arrives, the progress bar is hidden
 * and, if the status is "0", the list is filled; an ErrorModel shows a connection message instead.
 * newInstance sets the static vertical offset that decides the dialog's animation, top inset and
 * gravity, so it must be called before the dialog is shown.
 */
package com.jalvarex.fragments;

import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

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

public class RecipesByDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    public ListView list;
    private View view;
    private ProgressBar pbWait;
    /**
     * The offset and listener are static, set only by newInstance, and shared by every instance.
     * The list type is kept in the arguments, so an instance the system recreates has its own.
     */
    private String screenname;
    private static final String TAG = RecipesByDialogFragment.class.getSimpleName();
    /**
     * windowY is the top inset in pixels. At zero the dialog keeps default placement with a pop
     * animation; when positive, the dialog is anchored top-right.
     */
    private static int windowX, windowY;
    private static NavigationActivity.ListClickListener mListClickListener;
    private CuisineListTask mCuisineListTask;
    private BestRatedRecipeListTask mBestRatedRecipeListTask;
    private IngredientListTask mIngredientListTask;
    private ProductListTask productListTask;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The animation style is set here because the dialog window exists by now: a positive
        // offset uses DialogAnimation, and zero or less uses PopDialogAnimation.
        if(windowY > 0)
            getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            else
            getDialog().getWindow().getAttributes().windowAnimations = R.style.PopDialogAnimation;
        
    }

    @Override
    public void onStart() {
        super.onStart();

        // When the fragment is not shown as a dialog, getDialog is null and there is no window to
        // size.
        if (getDialog() == null)
            return;
        Log.d(TAG, "On start");
        int dialogWidth;
        // Both branches give half the screen width, e.g. 540 px on a 1080 px wide display; the
        // height follows the content.
        if(getString(R.string.screen_type).equals("phone"))
            dialogWidth = getResources().getDisplayMetrics().widthPixels / 2;
        else
            dialogWidth = getResources().getDisplayMetrics().widthPixels / 2;

        getDialog().getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);

        // The background is inset from the top by windowY pixels, so with 120 the drawn box starts
        // 120 px below the window's top edge; with 0 there is no inset.
        InsetDrawable inset = new InsetDrawable(getResources().getDrawable(
                R.drawable.dialog_background), 0, windowY, 0, 0);
        getDialog().getWindow().setBackgroundDrawable(inset);
        if(windowY > 0) {
            getDialog().getWindow().setGravity(android.view.Gravity.RIGHT | android.view.Gravity.TOP);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        
        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // requestFeature must be called before the dialog's content is set, which is why it comes
        // first in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.dlg_frg_recipe, container, false);
        // The arguments must hold "screenname", as newInstance supplies; the same value picks the
        // task here and the item type in onItemClick.
        screenname = getArguments().getString("screenname");
        // A new process has no listener yet; the caller hands in the host's drawer listener.
        if (mListClickListener == null)
            mListClickListener = ((NavigationActivity) getActivity()).drawerItemClickListener;

        list = (ListView) view.findViewById(R.id.frg_recipe_list_lv_main);
        pbWait = (ProgressBar) view.findViewById(R.id.frg_recipe_list_pb_wait);
        
        pbWait.setVisibility(View.VISIBLE);

        list.setOnItemClickListener(this);

        BusProvider.getInstance().register(this);
        // Any screenname other than "Cuisines" or "Products" loads ingredients.
        if (screenname.equals("Cuisines"))
            mCuisineListTask = new CuisineListTask(getActivity());
        else if (screenname.equals("Products"))
            productListTask = new ProductListTask(getActivity());
        else
            mIngredientListTask = new IngredientListTask(getActivity());

        return view;
    }


    @Subscribe
    public void answerAvailable(ErrorModel errorModel) {
        pbWait.setVisibility(View.GONE);

        Util.showCrouton(getActivity(), getString(R.string.msg_internet_error));
    }

    @Override
    public void onDestroy() {
        Crouton.clearCroutonsForActivity(getActivity());
        super.onDestroy();
    }

    public static RecipesByDialogFragment newInstance(NavigationActivity.ListClickListener listClickListener, String screen, int y) {

        // Must run before the dialog is shown: onActivityCreated and onStart read windowY, and
        // onItemClick calls the listener.
        windowY = y;
        mListClickListener = listClickListener;
        RecipesByDialogFragment frag = new RecipesByDialogFragment();
        Bundle args = new Bundle();
        args.putString("screenname", screen);
        frag.setArguments(args);
        return frag;

    }

    @Override
    public void onPause() {
        super.onPause();

        Log.d(TAG, "On pause");

        // Events posted while this dialog is unregistered are not delivered to it.
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void answerAvailable(ProductListModel productListModel) {
        pbWait.setVisibility(View.GONE);
        // getActivity() is null once the fragment is detached, so a late result is dropped instead
        // of building an adapter without a context.
        if (getActivity() != null) {
            if (productListModel != null) {
                // Only status "0" fills the list; any other status leaves the spinner hidden and
                // the list empty.
                if (productListModel.getStatus().equals("0")) {
                    if (productListModel.getLstData() != null) {
                        list.setAdapter(new ProductListAdapter(productListModel.getLstData(),
                                getActivity()));
                    }
                }
            }
        }
    }

    @Subscribe
    public void answerAvailable(CuisineListModel cuisineListModel) {
        pbWait.setVisibility(View.GONE);
        if (getActivity() != null) {
            if (cuisineListModel != null) {
                if (cuisineListModel.getStatus().equals("0")) {
                    List<CuisineListData> lst = cuisineListModel.getLstData();
                    Log.d("RecipeDialog", "Sort");
                    list.setAdapter(new CuisineListAdapter(lst, getActivity(), true));
                }
            }
        }
    }

    @Subscribe
    public void setIngredientInfo(IngredientListModel ingredientListModel) {
        pbWait.setVisibility(View.GONE);
        if (getActivity() != null) {
            if (ingredientListModel != null) {
                if (ingredientListModel.getStatus().equals("0")) {
                    List<IngredientListData> lst = ingredientListModel.getLstData();
                    // Ingredients are sorted by IngredientListData's natural order before display,
                    // while cuisines and products keep the order in which they were received.
                    Collections.sort(lst);
                    list.setAdapter(new IngredientListAdapter(lst, getActivity(), true));
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
        // Each branch casts the item to the type that the same screenname chose in onCreateView,
        // so this check and the adapter must agree. A name other than "Cuisines" or "Products" is
        // read as an ingredient.
        if (screenname.equals("Cuisines"))
            mListClickListener.listClicked(screenname, ((CuisineListData) parent
                    .getAdapter().getItem(pos)).getId(),
                    ((CuisineListData) parent
                            .getAdapter().getItem(pos)).getName());
        else if (screenname.equals("Products"))
            mListClickListener.listClicked(screenname, ((ProductListData) parent
                    .getAdapter().getItem(pos)).getId(),
                    ((ProductListData) parent
                            .getAdapter().getItem(pos)).getName());
        else
            mListClickListener.listClicked(screenname, ((IngredientListData) parent.getAdapter().getItem(pos)).getId(),
                    ((IngredientListData) parent
                            .getAdapter().getItem(pos)).getName());

    }

}
