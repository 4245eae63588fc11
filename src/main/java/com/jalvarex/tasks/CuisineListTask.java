/*
 * Fetches the cuisine list and posts it on the shared event bus rather than returning it, all from
 * the constructor. A saved copy is parsed at once only when it exists and the device is offline.
 * Otherwise the /cuisine request goes out: a reply is cached and then parsed, and a failure falls
 * back to the saved copy. convertData posts either a CuisineListModel or an ErrorModel with status
 * 1.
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
import com.jalvarex.models.CuisineListModel;
import com.jalvarex.models.ErrorModel;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.GET;

public class CuisineListTask {
	private static final String TAG = CuisineListTask.class.getSimpleName();
	private Context mContext;
	/**
	 * Filled by convertData and posted only when non-null.
	 */
	private CuisineListModel cuisineListModel;
	private String outFileName;

	public CuisineListTask (Context context) {
		mContext=context;

		// Kept in a field so the callback, which runs after the constructor returns, reads and
		// writes the same file.
		outFileName=mContext.getString(R.string.file_cuisinejson)+".json";
		// Both conditions must hold, so with a connection the network is tried even when a cached
		// copy exists, which keeps the cache refreshed.
		if(Util.isFileExist(mContext, outFileName) && (!Util.hasConnection(mContext))){
			if(Util.isFileExist(mContext, outFileName)){
				Log.d(TAG, "File exist");
				String jsonRecipeList=Util.readFileAsString(mContext, outFileName);
				Log.d(TAG, "File content"+jsonRecipeList);
				convertData(jsonRecipeList);
			}else{
				Log.d(TAG, "Error");
				ErrorModel model=new ErrorModel();
				model.setStatus(1);
				BusProvider.getInstance().post(model);
			}
		}else{
			// The service comes from the application's shared adapter, so base URL and client
			// settings are set there.
			CuisineListService cuisineListService=
					((MarionKitchenApp)context.getApplicationContext()).getAdapter().create(CuisineListService.class);

			Callback<Response> callback=new Callback<Response>() {

				@Override
				public void failure(RetrofitError error) {
					// A failed request still yields data whenever an earlier reply was saved.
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
						// The raw body is saved before parsing, so whatever the server sent
						// becomes the cached copy.
						String jsonRecipeList=Util.copyToString(result.getBody().in());
						if(jsonRecipeList!=null){
							Util.writeStringAsFile(mContext, jsonRecipeList, outFileName);
							Log.d(TAG, "Write File "+outFileName);
						}
						convertData(jsonRecipeList);
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			};
			// Returns at once; failure or success is called later.
			cuisineListService.getData(callback);
		}
	}

	/**
	 * A null string, or one that is not a cuisine list, posts ErrorModel status 1.
	 */
	private void convertData(String json){
		if(json!=null){
			Gson gson = new Gson();
			try{
				cuisineListModel=  gson.fromJson(json, CuisineListModel.class);
			}catch(JsonSyntaxException jse){
				jse.printStackTrace();
			}
		}
		if(cuisineListModel!=null){
			BusProvider.getInstance().post(cuisineListModel);
		}else{
			ErrorModel model=new ErrorModel();
			model.setStatus(1);
			BusProvider.getInstance().post(model);
		}
	}

	interface CuisineListService{
		@GET("/cuisine")
		void getData(Callback<Response> response);
	}

}
