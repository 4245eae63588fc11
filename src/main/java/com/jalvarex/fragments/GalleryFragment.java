/*
 * Shows the activity's list of image links in a grid and, on a tap, hides the grid and loads that
 * image full size into an ImageView through Universal Image Loader. While the full image is shown,
 * a back listener registered on the NavigationActivity turns the next back press into a return to
 * the grid, then unregisters itself. Setting up the view also replaces the action bar title with a
 * custom header view and enables the home button.
 */
package com.jalvarex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalvarex.MarionKitchenApp;
import com.jalvarex.R;
import com.jalvarex.activities.NavigationActivity;
import com.jalvarex.adapter.GalleryAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * This class is for Gallery
 */
public class GalleryFragment extends Fragment implements OnItemClickListener {

    private View view;
    private GridView gvGallery;
    private ImageView ivFullImage;
    private GalleryAdapter galleryAdapter;
    private List<String> lstImages;
    private View mCustomView;
    private ActionBar.LayoutParams mCustomViewLayoutParams;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for options menu callbacks, so the home item's selection reaches this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_gallery, container, false);
        // Inflated without a parent; its layout params are given separately when it is set as the
        // custom view.
        mCustomView = getActivity().getLayoutInflater().inflate(R.layout.header, null);

        // MATCH_PARENT both ways makes the header fill the action bar's custom view area.
        mCustomViewLayoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        ActionBar bar = ((NavigationActivity) getActivity()).getSupportActionBar();
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeButtonEnabled(true);
        bar.setLogo(R.drawable.back_button);
        bar.setCustomView(mCustomView, mCustomViewLayoutParams);

        gvGallery = (GridView) view.findViewById(R.id.frg_gallery_gv_images);
        ivFullImage = (ImageView) view.findViewById(R.id.frg_gallery_iv_fullimage);
        // Starts in grid mode: the full-size image stays hidden until a cell is tapped.
        ivFullImage.setVisibility(View.GONE);

        lstImages = ((NavigationActivity) getActivity()).getLstImages();

        galleryAdapter = new GalleryAdapter(lstImages, getActivity());
        gvGallery.setAdapter(galleryAdapter);
        gvGallery.setOnItemClickListener(this);
        // The loader comes from the application object, so the app must be a MarionKitchenApp or
        // the cast fails.
        imageLoader = ((MarionKitchenApp) getActivity().getApplicationContext()).getLoader();
        // Images are cached in memory and on disk, and EXIF orientation is honoured when decoding.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();

        return view;
    }

    /**
     * When the grid is visible, back is passed to the activity. Otherwise it restores the grid and
     * clears the listener, so later back presses get the activity's own handling.
     */
    public class BaseBackPressedListener implements NavigationActivity.OnBackPressedListener {
        @Override
        public void doBack() {
            if (gvGallery.getVisibility() == View.VISIBLE) {
                getActivity().onBackPressed();
            } else {
                ivFullImage.setVisibility(View.GONE);
                gvGallery.setVisibility(View.VISIBLE);
                ((NavigationActivity) getActivity()).setOnBackPressedListener(null);
            }
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View clickedView, final int position, final long id) {
        ((NavigationActivity) getActivity()).setOnBackPressedListener(new BaseBackPressedListener());
        ivFullImage.setVisibility(View.VISIBLE);
        gvGallery.setVisibility(View.GONE);
        // The link comes from the adapter behind the clicked grid, at the tapped position.
        String imagelink = ((GalleryAdapter) parent.getAdapter()).getItem(position);

        imageLoader.displayImage(imagelink, ivFullImage, options);

    }
    
}
