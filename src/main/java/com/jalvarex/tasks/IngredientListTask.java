/*
 * Fetches the ingredient list and posts it on the shared event bus from the constructor. Unlike a
 * cache-first load, the request is always sent. The saved file is read only when the request fails
 * or the reply body cannot be read. A successful reply is saved before parsing. convertData turns
 * the text into an IngredientListModel, or an ErrorModel with status 1 when there is nothing
 * usable.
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
import com.jalvarex.models.IngredientListModel;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.GET;

public class IngredientListTask {
	private static final String TAG = IngredientListTask.class.getSimpleName();
	private Context mContext;
	private IngredientListModel ingredientListModel;
	/**
	 * Kept in a field so both callback methods use the same file after the constructor has
	 * returned.
	 */
	private String outFileName;

	public IngredientListTask(Context context) {
		mContext = context;
		outFileName = mContext.getString(R.string.file_ingredientjson)+ ".json";
			// There is no offline check here, so even with no connection a request is made first,
			// and the cache is reached through failure.
			IngredientListService ingredientListService = ((MarionKitchenApp) context
					.getApplicationContext()).getAdapter().create(
					IngredientListService.class);

			Callback<Response> callback = new Callback<Response>() {

				@Override
				public void failure(RetrofitError error) {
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
						// A null body text is not written, so an earlier saved copy is kept;
						// convertData then posts an ErrorModel.
						if (jsonRecipeList != null) {
							Util.writeStringAsFile(
									mContext, jsonRecipeList, outFileName);
							Log.d(TAG, "Write File " + outFileName);
						}
						convertData(jsonRecipeList);
					} catch (IOException e) {
						e.printStackTrace();
						// A read error on the body is routed through failure, so the saved copy or
						// an ErrorModel is still posted.
						failure(RetrofitError.networkError(result.getUrl(), e));
					}

				}
			};
			// Returns at once; the outcome arrives later through the callback.
			ingredientListService.getData(callback);
	}

	/**
	 * A null string, or one that is not an ingredient list, posts ErrorModel status 1. Otherwise the
	 * parsed IngredientListModel is posted.
	 */
	private void convertData(String json) {
		if (json != null) {
			Gson gson = new Gson();
			try {
				ingredientListModel = gson.fromJson(json,
						IngredientListModel.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		if (ingredientListModel != null) {
			BusProvider.getInstance().post(ingredientListModel);
		} else {
			ErrorModel model = new ErrorModel();
			model.setStatus(1);
			BusProvider.getInstance().post(model);
		}
	}

	interface IngredientListService {
		@GET("/ingredients")
		void getData(Callback<Response> response);
	}

}
