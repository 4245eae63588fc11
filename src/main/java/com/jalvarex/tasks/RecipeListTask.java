/*
 * Fetches a recipe list filtered by cuisine, product or ingredient and posts it on the shared
 * event bus from the constructor. The cache file name combines the screen name and id. That file
 * is used directly only when it exists and the device is offline. Otherwise the request is sent
 * with the id in one query slot picked from the screen name. A reply is saved and parsed, and a
 * failure or an unreadable body falls back to the saved file. convertData posts a RecipeListModel
 * or an ErrorModel with status 1.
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

public class RecipeListTask {
	private static final String TAG = RecipeListTask.class.getSimpleName();
	private Context mContext;
	/**
	 * Package-visible; stays null when parsing fails, which convertData turns into an ErrorModel.
	 */
	RecipeListModel recipeListModel=null;
	public RecipeListTask(Context context, String screenName,String id) {
		mContext=context;
		Log.d("Recipe", "Id"+id);
		// convertData catches parse errors itself, so nothing reaches this catch. The callbacks run
		// later, outside this try.
		try{
			// Final so the callback can capture it. Screen Cuisine with id 7 gives the resource
			// string followed by Cuisine7.json, so each screen and id pair has its own cache.
			final String outFileName=mContext.getString(R.string.file_recipelistjson)+screenName+id+".json";
			// With a connection the request is made even when a cached copy exists.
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
				RecipeListService recipeListService=
						((MarionKitchenApp)context.getApplicationContext()).getAdapter().create(RecipeListService.class);
				Callback<Response> callback=new Callback<Response>() {

					@Override
					public void failure(RetrofitError error) {
						// String.valueOf keeps logging working when the message is null.
						Log.d(TAG, String.valueOf(error.getMessage()));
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
								// Saved before parsing, so the cache holds the raw server text.
								Util.writeStringAsFile(mContext, jsonRecipeList, outFileName);
								Log.d(TAG, "Write File "+outFileName);
							}
							convertData(jsonRecipeList);
						} catch (IOException e) {
							e.printStackTrace();
							// A body read error goes through failure, reaching the cache or an
							// ErrorModel.
							failure(RetrofitError.networkError(result.getUrl(), e));
						}

					}
				};
				// The screen name decides which filter the id is sent as
				if(screenName.contains("Cuisine")){
					// Retrofit leaves out query parameters whose value is null, so only iCuisineID
					// is sent.
					recipeListService.getData(id,null,null, callback);
				}else if(screenName.contains("Product")){
					// Checks run in order, so a name containing both Cuisine and Product is
					// treated as a cuisine.
					recipeListService.getData(null,id,null, callback);
				}
				else if(screenName.contains("All Recipes")){
					// No filter is sent, though the id still forms part of the cache file name.
					recipeListService.getData(null,null, null,callback);
				}
				else {
					// Any other screen name sends the id as iIngredientID.
					recipeListService.getData(null,null,id,callback);
				}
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

	interface RecipeListService{
		@GET("/recipe")
		void getData(@Query("iCuisineID") String cuisineId,@Query("iProductID") String productId,
				@Query("iIngredientID") String ingredientId,Callback<Response> response);
	}
}
