/*
 * Fetches one recipe's details and posts them on the shared event bus from the constructor. Each
 * recipe id has its own cache file. That file is parsed directly when it exists and the device is
 * offline. Otherwise /recipe is requested with the recipe id and Facebook id. A reply is saved and
 * parsed, and a failure or an unreadable body falls back to the saved file. convertData posts a
 * RecipeDetailModel or an ErrorModel with status 1.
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
import com.jalvarex.models.RecipeDetailModel;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

public class RecipeDetailTask {
	private static final String TAG = RecipeDetailTask.class.getSimpleName();
	private Context mContext;
	/**
	 * Package-visible; set by convertData and null after a parse error.
	 */
	RecipeDetailModel recipeDetailModel;
	String outFileName;

	public RecipeDetailTask(Context context, String id, String facebookId, boolean isShowWaitDialog) {
		mContext = context;
		// With id 42 the name is the resource string followed by 42.json, so details of different
		// recipes never overwrite one another; the Facebook id is not part of it.
		outFileName = mContext.getString(R.string.file_recipedetailjson)+ id+ ".json";
		Log.d("TAG","RecipeDetail"+id);
		// Any connection means a new request, even when this recipe is cached.
		if (Util.isFileExist(mContext, outFileName) && (!Util.hasConnection(mContext))) {
			if (Util.isFileExist(mContext,outFileName)) {
				Log.d(TAG, "File exist");
				String jsonRecipeList = Util.readFileAsString(mContext,outFileName);
				Log.d(TAG, "File content" + jsonRecipeList);
				convertData(jsonRecipeList);
			} else {
				Log.d(TAG, "Error");
				ErrorModel model = new ErrorModel();
				model.setStatus(1);
				BusProvider.getInstance().post(model);
			}
		} else {
			RecipeDetailService recipeDetailService = ((MarionKitchenApp) context
					.getApplicationContext()).getAdapter().create(RecipeDetailService.class);

			Callback<Response> callback = new Callback<Response>() {

				@Override
				public void failure(RetrofitError error) {
					// Falls back to this recipe's last saved reply.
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
							// Saved before parsing, so the cache holds the exact server text.
							Util.writeStringAsFile(
									mContext, jsonRecipeList, outFileName);
						}
						convertData(jsonRecipeList);
					} catch (IOException e) {
						e.printStackTrace();
						// A body read error takes the same cache fallback as a failed request.
						failure(RetrofitError.networkError(result.getUrl(), e));
					}

				}
			};
			// id is sent as iRecipeID and facebookId as vFacebookID.
			recipeDetailService.getData(id, facebookId, callback);
		}
	}

	private void convertData(String json) {
		if (json != null) {
			Gson gson = new Gson();
			try {
				recipeDetailModel = gson.fromJson(json,
						RecipeDetailModel.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		if (recipeDetailModel != null) {
			BusProvider.getInstance().post(recipeDetailModel);
		} else {
			ErrorModel model = new ErrorModel();
			model.setStatus(1);
			BusProvider.getInstance().post(model);
		}
	}

	interface RecipeDetailService {
		/**
		 * Same path as the recipe list, told apart by the iRecipeID parameter.
		 */
		@GET("/recipe")
		void getData(@Query("iRecipeID") String id, @Query("vFacebookID") String facebookId,
				Callback<Response> response);
	}

}
