/*
 * Shows the "you will need" panel of a recipe: packet and description text rendered from HTML, the
 * recipe title, a label built from the product name, and the product image from the application's
 * image loader. Everything depends on the RecipeDetailData given to the constructor. Tapping the
 * add-to-shop area closes the parent detail fragment's timer window. It then builds a shopping
 * list from the product name and each <li> item of the description and stores that list on
 * NavigationActivity. Last, it adds AdditionalIngredientListFragment over the content frame on the
 * back stack.
 */
package com.jalvarex.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvarex.MarionKitchenApp;
import com.jalvarex.R;
import com.jalvarex.activities.NavigationActivity;
import com.jalvarex.models.AdditionalIngredient;
import com.jalvarex.models.RecipeDetailData;
import com.jalvarex.view.HtmlTagHandler;
import com.jalvarex.view.JustAddHtmlTagHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YouwillneedFragment extends Fragment implements View.OnClickListener {
	private TextView tvTitle, tvProductLabel, tvProductDesc, tvIngredient;
	private RecipeDetailData mRecipeDetailData;
	private ProgressBar pbImage, pbMain;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageView ivProduct;
	private LinearLayout llPopup;
	private ScrollView svMain;
	private View view;
	private JustAddHtmlTagHandler justAddHtmlTagHandler;

	/**
	 * The data comes only through this constructor; when it is null, as when the framework re-creates
	 * the fragment through the no-argument one, the screen stays on the main progress bar and clicks
	 * do nothing.
	 */
	public YouwillneedFragment(RecipeDetailData recipeDetailModel) {
		mRecipeDetailData = recipeDetailModel;
	}

	public YouwillneedFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frg_youwillneed, container, false);
		tvTitle = (TextView) view.findViewById(R.id.frg_youwillneed_tv_title);
		tvProductLabel = (TextView) view
				.findViewById(R.id.frg_youwillneed_tv_productlabel);
		llPopup = (LinearLayout) view
				.findViewById(R.id.frg_youwillneed_ll_addtoshop);
		tvProductDesc = (TextView) view
				.findViewById(R.id.frg_youwillneed_tv_productdesc);
		tvIngredient = (TextView) view
				.findViewById(R.id.frg_youwillneed_tv_ingredient);
		pbImage = (ProgressBar) view.findViewById(R.id.frg_youwillneed_pb_product);
		pbMain = (ProgressBar) view.findViewById(R.id.frg_youwillneed_pb_progress);
		ivProduct = (ImageView) view
				.findViewById(R.id.frg_youwillneed_iv_product);
		svMain = (ScrollView) view
				.findViewById(R.id.frg_youwillneed_sv_main);

		// Getting the Image Loader reference from Application class
		imageLoader = ((MarionKitchenApp) getActivity().getApplication())
				.getLoader();
		// Images are cached in memory and on disk and rotated by their EXIF orientation.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();

		// Both start hidden; the scroll view appears only when data is present, and the image only
		// after it loads.
		svMain.setVisibility(View.GONE);
		ivProduct.setVisibility(View.GONE);
		llPopup.setOnClickListener(this);
		if (mRecipeDetailData != null) {
			pbMain.setVisibility(View.GONE);
			svMain.setVisibility(View.VISIBLE);

			String packet = mRecipeDetailData.getPacket();
			// Html.fromHtml hands tags it does not handle itself to HtmlTagHandler; the
			// description below uses JustAddHtmlTagHandler in the same way.
			if (packet != null)
				tvProductDesc
						.setText(Html.fromHtml(packet, null, new HtmlTagHandler()));
			String desc = mRecipeDetailData.getDescription();
			if (desc != null){
				justAddHtmlTagHandler=new JustAddHtmlTagHandler(getActivity());
				tvIngredient.setText(Html.fromHtml(desc, null,justAddHtmlTagHandler ));}
			String productname = mRecipeDetailData.getProductName();
			String title = mRecipeDetailData.getRecipeName();
			if (title != null)
				tvTitle.setText(title);
			// Two named products get the spice-rub label and every other name gets the generic
			// packet label, with the upper-cased name filling the format, e.g. "Malaysian Spice
			// Rub" becomes "MALAYSIAN SPICE RUB". The if/else sits under the null check, so a null
			// name sets no label.
			if (productname != null)

				if (productname.equals("Balinese Spice Rub") || productname.equals("Malaysian Spice Rub"))
					tvProductLabel.setText(String.format(
							getString(R.string.lbl_packet_spicerub), productname.toUpperCase()));
				else
					tvProductLabel.setText(String.format(
							getString(R.string.lbl_packet), productname.toUpperCase()));
			// Asks the loader for a bitmap decoded to a target of 100 wide by 150 high; the
			// listener below then puts it into ivProduct.
			ImageSize imageSize = new ImageSize(100, 150);
			imageLoader.loadImage(mRecipeDetailData.getProductImage(),
					imageSize, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// On success the image takes the place of the product spinner.
							pbImage.setVisibility(View.GONE);
							ivProduct.setVisibility(View.VISIBLE);
							ivProduct.setImageBitmap(loadedImage);

						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							super.onLoadingCancelled(imageUri, view);
							// On cancel or failure the spinner goes and the image stays INVISIBLE,
							// so its layout space remains empty.
							pbImage.setVisibility(View.GONE);
							ivProduct.setVisibility(View.INVISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
							pbImage.setVisibility(View.GONE);
							ivProduct.setVisibility(View.INVISIBLE);
						}

						@Override
						public void onLoadingStarted(String imageUri,
								View view) {
							super.onLoadingStarted(imageUri, view);
							// Keeps the image hidden while it loads.
							ivProduct.setVisibility(View.INVISIBLE);
						}
					});
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		if (mRecipeDetailData != null) {
			((RecipesDetailFragment) getParentFragment())
					.dismissTimerWindow();
			// Clear the shopping list before filling it with this recipe's items
			((NavigationActivity) getActivity())
					.setShoppingList(Collections.<AdditionalIngredient> emptyList());
			Fragment addFragment = new AdditionalIngredientListFragment();
			FragmentTransaction transactionShop = getActivity()
					.getSupportFragmentManager().beginTransaction();
			transactionShop.setCustomAnimations(R.anim.enter, R.anim.exit,
					R.anim.pop_enter, R.anim.pop_exit);

			// The product entry is named with a fixed prefix before the product name; the entry is
			// added below only when the name is not null.
			String productname = "Marion\ufffds Kitchen "
					+ mRecipeDetailData.getProductName();
			String desc = mRecipeDetailData.getDescription();
			List<AdditionalIngredient> lst = new ArrayList<AdditionalIngredient>();

			// The product entry comes first and every entry gets id "0". The contains checks drop
			// an item only if AdditionalIngredient's equality treats it as already listed.
			if (mRecipeDetailData.getProductName() != null) {
				AdditionalIngredient product = new AdditionalIngredient();
				product.setId("0");
				product.setName(productname);
				if (!lst.contains(product))
					lst.add(product);
			}
			if (desc != null) {
				// Each <li> item of the description becomes one entry, in document order.
				List<String> lstIngred = findData(desc);
				for (String ingred : lstIngred) {
					AdditionalIngredient justAddIngred = new AdditionalIngredient();
					justAddIngred.setId("0");
					justAddIngred.setName(ingred);
					if (!lst.contains(justAddIngred))
						lst.add(justAddIngred);
				}

			}

			// The list is added rather than replaced and goes on the back stack under "Detail", so
			// Back removes it and the detail screen is still there underneath.
			transactionShop.addToBackStack("Detail");
			((NavigationActivity) getActivity()).setShoppingList(lst);
			// The list is stored on the activity before this commit, and the commit itself runs
			// later, so the list is in place before the added fragment starts.
			transactionShop.add(R.id.content_frame, addFragment, "Add");
			transactionShop.commit();
		}
	}

	/**
	 * Returns the inner text of each <li> element in order, keeping any tags inside. For example,
	 * "<ul><li>2 eggs</li><li class=\"a\">1 cup <b>rice</b></li></ul>" gives "2 eggs" and "1 cup
	 * <b>rice</b>". Text without list items gives an empty list.
	 */
	private List<String> findData(String data) {
		List<String> listData = new ArrayList<String>();
		// The lazy .*? stops at the first closing tag, so neighbouring items stay separate.
		// Without DOTALL, an item whose text spans a line break is not matched.
		Pattern p = Pattern.compile("<li[^>]*>(.*?)</li>");
		Matcher m = p.matcher(data);
		String betweenStartAndEnd;
		listData.clear();
		while (m.find()) {
			betweenStartAndEnd = m.group(1);
			listData.add(betweenStartAndEnd);
		}
		return listData;
	}
}
