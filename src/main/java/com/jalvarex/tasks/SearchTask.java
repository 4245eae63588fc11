/*
 * Runs a recipe text search and posts the result on the shared event bus. Nothing is cached. The
 * adapter turns the reply into a RecipeListModel. A failed request posts an ErrorModel with status
 * 1.
 */
package com.jalvarex.tasks;

import android.content.Context;

import com.jalvarex.MarionKitchenApp;
import com.jalvarex.events.BusProvider;
import com.jalvarex.models.ErrorModel;
import com.jalvarex.models.RecipeListModel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

public class SearchTask {
	private static final String TAG = RecipeListTask.class.getSimpleName();
	private Context mContext;

	public SearchTask(Context context, String searchText, String facebookId) {
		mContext=context;
		try{

			RecipeListService recipeListService=
						((MarionKitchenApp)context.getApplicationContext()).getAdapter().create(RecipeListService.class);
				// Typed to RecipeListModel, so the adapter's converter parses the body before
				// success is called.
				Callback<RecipeListModel> callback=new Callback<RecipeListModel>() {

					@Override
					public void failure(RetrofitError error) {
							ErrorModel model=new ErrorModel();
							model.setStatus(1);
							BusProvider.getInstance().post(model);
					}

					@Override
					public void success(RecipeListModel recipeListModel, Response result) {
						// A null model posts nothing, so subscribers get neither a list nor an
						// error.
						if(recipeListModel!=null){
							BusProvider.getInstance().post(recipeListModel);
						}
					}
				};
				// searchText goes out as searchtext and facebookId as vFacebookID.
				recipeListService.getData(searchText,facebookId, callback);

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	interface RecipeListService{
		@GET("/recipe/search")
		void getData(@Query("searchtext") String searchText,@Query("vFacebookID") String facebookId,Callback<RecipeListModel> response);
	}
}
