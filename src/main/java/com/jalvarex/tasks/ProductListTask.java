/*
 * Fetches the product list and posts it on the shared event bus from the constructor. A saved copy
 * is parsed immediately only when it exists and the device is offline. Otherwise the /product
 * request is sent. A reply is written to the cache file and parsed, and a failed request or an
 * unreadable body falls back to the saved copy. convertData posts either a ProductListModel or an
 * ErrorModel with status 1.
 */
package com.jalvarex.tasks;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalvarex.MarionKitchenApp;
import com.jalvarex.R;
import com.jalvarex.common.Util;
import com.jalvarex.events.BusProvider;
import com.jalvarex.models.ErrorModel;
import com.jalvarex.models.ProductListModel;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.GET;

public class ProductListTask {
	private static final String TAG = ProductListTask.class.getSimpleName();
	private Context mContext;
	private ProductListModel productListModel;
	/**
	 * The resource string plus .json; a field so the callback can reach it.
	 */
	private String outFileName;

	public ProductListTask(Context context) {
		mContext = context;
		outFileName = mContext.getString(R.string.file_productjson)+ ".json";
		// Being online always means a fresh request, even when a cached copy exists.
		if (Util.isFileExist(mContext, outFileName) && (!Util.hasConnection(mContext))) {
			if (Util.isFileExist(mContext, outFileName)) {
				Log.d(TAG, "File exist");
				String jsonRecipeList = Util.readFileAsString(mContext,
						outFileName);
				Log.d(TAG, "File content" + jsonRecipeList);
				convertData(jsonRecipeList);
			} else {
				Log.d(TAG, "Error");
				ErrorModel model = new ErrorModel();
				model.setStatus(1);
				BusProvider.getInstance().post(model);
			}
		} else {
			// Built from the application's shared adapter, which holds the base URL.
			ProductListService productListService = ((MarionKitchenApp) context
					.getApplicationContext()).getAdapter().create(
					ProductListService.class);

			Callback<Response> callback = new Callback<Response>() {

				@Override
				public void failure(RetrofitError error) {
					// Uses the last saved reply when there is one; otherwise subscribers get an
					// ErrorModel.
					if (Util.isFileExist(mContext, outFileName)) {
						String jsonRecipeList = Util.readFileAsString(mContext,
								outFileName);
						convertData(jsonRecipeList);
					} else {
						ErrorModel model = new ErrorModel();
						model.setStatus(1);
						BusProvider.getInstance().post(model);
					}
				}

				@Override
				public void success(Response result, Response response) {

					try {
						String jsonRecipeList = Util.copyToString(result
								.getBody().in());
						if (jsonRecipeList != null) {
							// Written before parsing, so the raw server text replaces the previous
							// cache.
							Util.writeStringAsFile(
									mContext, jsonRecipeList, outFileName);
							Log.d(TAG, "Write File " + outFileName);
						}
						convertData(jsonRecipeList);
					} catch (IOException e) {
						e.printStackTrace();
						// Treating a body read error as a network error reuses the cache fallback
						// above.
						failure(RetrofitError.networkError(result.getUrl(), e));
					}

				}
			};
			// Returns at once; the callback runs when the request finishes.
			productListService.getData(callback);
		}
	}

	/**
	 * A null string, or one that is not a product list, posts ErrorModel status 1.
	 */
	private void convertData(String json) {
		if (json != null) {
			Gson gson = new Gson();
			try {
				productListModel = gson.fromJson(json,
						ProductListModel.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		if (productListModel != null) {
			BusProvider.getInstance().post(productListModel);
		} else {
			ErrorModel model = new ErrorModel();
			model.setStatus(1);
			BusProvider.getInstance().post(model);
		}
	}

	interface ProductListService {
		@GET("/product")
		void getData(Callback<Response> response);
	}

}
