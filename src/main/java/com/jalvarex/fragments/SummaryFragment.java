/*
 * Shows one recipe's name and image, taken from a RecipeDetailData given to the constructor.
 * onCreateView starts with only the progress bar visible. When data is present, it sets the title
 * and asks the application's shared ImageLoader for the image, and the loading listener swaps the
 * spinner for the bitmap or hides the image on cancel or failure. Without data, every view but the
 * progress bar stays hidden.
 */
package com.jalvarex.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvarex.MarionKitchenApp;
import com.jalvarex.R;
import com.jalvarex.models.RecipeDetailData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * Summary fragment for showing the recipe title and image
 * 
 */
public class SummaryFragment extends Fragment {

	private View view;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions optionsForProduct;
	private LinearLayout llTitle;
	private ImageView ivDetail;
	private TextView tvTitle;
	private ProgressBar pbProgress;
	private RecipeDetailData mRecipeDetailData;

	/**
	 * Keeps the model for onCreateView; it is held only in this field, not in the fragment
	 * arguments.
	 */
	public SummaryFragment(RecipeDetailData recipeDetailModel) {
		mRecipeDetailData = recipeDetailModel;
	}

	/**
	 * The framework creates fragments through a public no-argument constructor, and an instance
	 * made this way has no recipe data.
	 */
	public SummaryFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("SummaryFrag", "on create view");
		view = inflater.inflate(R.layout.frg_summary, container, false);

		ivDetail = (ImageView) view.findViewById(R.id.frg_summary_iv_recipe);
		llTitle = (LinearLayout) view.findViewById(R.id.frg_summary_ll_title);
		tvTitle = (TextView) view.findViewById(R.id.frg_summary_tv_title);

		imageLoader = ((MarionKitchenApp) getActivity().getApplication())
				.getLoader();

		// Caches each image in memory and on disc and applies its EXIF orientation.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
		pbProgress = (ProgressBar) view.findViewById(R.id.frg_summary_pb_progress);
		pbProgress.setVisibility(View.VISIBLE);
		ivDetail.setVisibility(View.GONE);
		tvTitle.setVisibility(View.GONE);
		llTitle.setVisibility(View.GONE);

		if (mRecipeDetailData != null) {
			llTitle.setVisibility(View.VISIBLE);
			ivDetail.setVisibility(View.VISIBLE);
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(mRecipeDetailData.getRecipeName());
			// loadImage is not bound to a view, so the listener itself puts the bitmap into
			// ivDetail and manages the spinner.
			imageLoader.loadImage(mRecipeDetailData.getRecipeImage(), options,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {

							pbProgress.setVisibility(View.GONE);
							ivDetail.setVisibility(View.VISIBLE);
							ivDetail.setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							super.onLoadingCancelled(imageUri, view);
							// INVISIBLE rather than GONE keeps the image's space in the layout.
							ivDetail.setVisibility(View.INVISIBLE);
							pbProgress.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
							ivDetail.setVisibility(View.INVISIBLE);
							pbProgress.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							// While loading, the image made visible above is hidden again and the
							// spinner shown.
							super.onLoadingStarted(imageUri, view);
							ivDetail.setVisibility(View.INVISIBLE);
							pbProgress.setVisibility(View.VISIBLE);
						}
					});
		}
		
		return view;
	}
}
