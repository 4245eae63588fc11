/*
 * Fetches one user's favourite recipes and posts them on the shared event bus from the
 * constructor. The cache file is named per Facebook id. It is used directly only when it exists
 * and the device is offline. Otherwise the request is sent with the id as a query parameter. A
 * reply is saved and parsed, and a failed request falls back to the saved file. convertData posts
 * either a RecipeListModel or an ErrorModel with status 1.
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
import com.jalvarex.models.RecipeListModel;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

public class FavouriteRecipeListTask {
	private static final String TAG = FavouriteRecipeListTask.class.getSimpleName();
	private Context mContext;
	/**
	 * Package-visible and set only by convertData; a parse error leaves it null, which turns into
	 * an ErrorModel.
	 */
	RecipeListModel recipeListModel=null;
	public FavouriteRecipeListTask(Context context,String facebookId) {
		mContext=context;
		Log.d("Recipe", "Id"+facebookId);
		// convertData catches parse errors itself, so nothing reaches this catch. The callbacks run
		// later, outside this try.
		try{
			// Final so the anonymous callback can capture it; with id 123 the name is the resource
			// string followed by 123.json, so each user has a separate cache.
			final String outFileName=mContext.getString(R.string.file_recipelistjson)+facebookId+".json";
			// With a connection the request is made even if a cached copy exists.
			if(Util.isFileExist(mContext, outFileName) && (!Util.hasConnection(mContext))){
				if(Util.isFileExist(mContext, outFileName)){
					Log.d(TAG, "File exist");
					String jsonRecipeList=Util.readFileAsString(mContext, outFileName);
					Log.d(TAG, "File content" + jsonRecipeList);
					convertData(jsonRecipeList);
				}else{
					Log.d(TAG, "Error");
					ErrorModel model=new ErrorModel();
					model.setStatus(1);
					BusProvider.getInstance().post(model);
				}
			}else{
				FavoriteRecipeListService recipeListService=
						((MarionKitchenApp)context.getApplicationContext()).getAdapter().create(FavoriteRecipeListService.class);
				Callback<Response> callback=new Callback<Response>() {

					@Override
					public void failure(RetrofitError error) {
						// String.valueOf keeps the log call working when the error has no message.
						Log.d(TAG, String.valueOf(error.getMessage()));
						// Falls back to this user's last saved reply.
						if(Util.isFileExist(mContext, outFileName)){
							String jsonRecipeList=Util.readFileAsString(mContext, outFileName);
							convertData(jsonRecipeList);
						}else{
							ErrorModel model=new ErrorModel();
							model.setStatus(1);
							BusProvider.getInstance().post(model);
						}
					}

					@Override
					public void success(Response result, Response response) {

						try {
							String jsonRecipeList=Util.copyToString(result.getBody().in());
							if(jsonRecipeList!=null){
								// Saved before parsing, so the cached copy is the server's raw
								// reply.
								Util.writeStringAsFile(mContext, jsonRecipeList, outFileName);

								Log.d(TAG, "Write File "+outFileName);
							}
							convertData(jsonRecipeList);
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				};
				// The id goes out as the vFacebookID query parameter of the favourites request.
				recipeListService.getData(facebookId, callback);
			}
		}catch(JsonSyntaxException jse){
			jse.printStackTrace();
		}
	}

	private void convertData(String json){
		if(json!=null){
			Gson gson = new Gson();
			try{
				recipeListModel=  gson.fromJson(json, RecipeListModel.class);
			}catch(JsonSyntaxException jse){
				jse.printStackTrace();
			}
		}
		if(recipeListModel!=null){
			BusProvider.getInstance().post(recipeListModel);
		}else{
			ErrorModel model=new ErrorModel();
			model.setStatus(1);
			BusProvider.getInstance().post(model);
		}
	}

	interface FavoriteRecipeListService{
		@GET("/favorite/getFavoriteRecipieByUserID")
		void getData(@Query("vFacebookID") String facebookId,Callback<Response> response);
	}
}
