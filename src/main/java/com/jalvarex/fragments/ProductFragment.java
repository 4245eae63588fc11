/*
 * Shows the product catalogue as an image grid and opens the recipes for a tapped product. The
 * grid stays hidden behind a progress bar until an event arrives on the shared Otto bus. A
 * ProductListModel fills and reveals the grid, while an ErrorModel hides both views and shows a
 * connection message. The fragment listens to the bus from registration in onCreateView or
 * onResume until unregistration in onPause. A tap stores the product's id and name, plus the
 * screen name, on NavigationActivity, then swaps in RecipesGridFragment.
 */
package com.jalvarex.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvarex.R;
import com.jalvarex.activities.NavigationActivity;
import com.jalvarex.adapter.ProductGridAdapter;
import com.jalvarex.common.Util;
import com.jalvarex.events.BusProvider;
import com.jalvarex.models.ErrorModel;
import com.jalvarex.models.ProductListData;
import com.jalvarex.models.ProductListModel;
import com.jalvarex.tasks.ProductListTask;
import com.squareup.otto.Subscribe;

import de.keyboardsurfer.android.widget.crouton.Crouton;

public class ProductFragment extends Fragment implements AdapterView.OnItemClickListener {
    private View view;
    private GridView gvMain;
    private ProgressBar pbWait;
    private Context mContext;
    private ProductListTask productListTask;
    private ProductGridAdapter productGridAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.frg_product, container, false);

        gvMain = (GridView) view.findViewById(R.id.frg_product_gv_images);
        pbWait = (ProgressBar) view.findViewById(R.id.frg_product_pb_wait);

        pbWait.setVisibility(View.VISIBLE);
        gvMain.setVisibility(View.GONE);
        mContext = getActivity();
        ActionBar ab = ((NavigationActivity) mContext).getSupportActionBar();
        ab.setLogo(R.drawable.logo);
        // The action bar must use a custom view that holds header_tv_title, or this lookup fails.
        TextView tvTitle = (TextView) ab.getCustomView().findViewById(R.id.header_tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("Products");

        BusProvider.getInstance().register(this);
        // Only constructed here; no other call is made on it in this fragment, and its results
        // come back through the bus handlers below.
        productListTask = new ProductListTask(mContext);
        gvMain.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void answerAvailable(ErrorModel errorModel) {
        // On error both the spinner and the grid are hidden, so only the crouton message remains.
        pbWait.setVisibility(View.GONE);
        gvMain.setVisibility(View.GONE);
        Util.showCrouton(mContext, getString(R.string.msg_internet_error));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }
    @Subscribe
    public void answerAvailable(ProductListModel productListModel) {
        pbWait.setVisibility(View.GONE);
        gvMain.setVisibility(View.VISIBLE);
        // A null model leaves the grid visible but empty, and no adapter is built once the context
        // is gone.
        if(productListModel != null) {
            if(mContext != null) {
                productGridAdapter = new ProductGridAdapter(productListModel.getLstData(),
                        mContext);
                gvMain.setAdapter(productGridAdapter);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Croutons are tied to the activity, so they are cleared here or they would outlive this
        // screen.
        Crouton.clearCroutonsForActivity(getActivity());
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((NavigationActivity)getActivity()).id = ((ProductListData) parent.getAdapter().getItem(position)).getId();
        ((NavigationActivity)getActivity()).title = ((ProductListData) parent.getAdapter().getItem(position)).getName();
        ((NavigationActivity)getActivity()).screenname = "Products";
        FragmentTransaction tx = getActivity().getSupportFragmentManager().beginTransaction();
        // With a null name and the inclusive flag, every back stack entry is popped. The replace
        // below is not added to the back stack either, so the recipe grid becomes the root screen.
        getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        Fragment recipesGrid = new RecipesGridFragment();
        tx.replace(R.id.content_frame, recipesGrid);
        tx.commit();
    }

}
