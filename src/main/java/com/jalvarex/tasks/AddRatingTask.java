/*
 * Sends a user's rating for a recipe to /rating/addRating as iRecipeID, vFacebookID and fRating
 * query parameters, all as strings. A progress dialog covers the screen until either callback runs
 * and dismisses it. Success posts the StatusModel tagged "AddRatingTask", and failure posts an
 * ErrorModel with status 1.
 */
package com.jalvarex.tasks;

import android.app.ProgressDialog;
import android.content.Context;

import com.jalvarex.MarionKitchenApp;
import com.jalvarex.R;
import com.jalvarex.events.BusProvider;
import com.jalvarex.models.ErrorModel;
import com.jalvarex.models.StatusModel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

public class AddRatingTask
{

	private Context			mContext;
	private ProgressDialog	progressDialog;
	
	/**
	 * The rating arrives already formatted as text and is sent unchanged, so any range or format
	 * is decided by the caller and the server.
	 */
	public AddRatingTask(Context context, final String recipeid, String facebookid, String rating)
	{
		mContext = context;
		
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(mContext.getString(R.string.msg_wait));
		progressDialog.show();
		progressDialog.setCanceledOnTouchOutside(false);

		RatingService ratingService = ((MarionKitchenApp) context.getApplicationContext()).getAdapter().create(RatingService.class);
		Callback<StatusModel> cb = new Callback<StatusModel>()
		{
			@Override
			public void success(StatusModel addReview, Response response)
			{
				if(progressDialog != null)
					progressDialog.dismiss();
				
				// AddFavoriteTask and AddAppUserTask also post StatusModel, so subscribers read
				// this tag to pick out rating replies.
				addReview.setScreen("AddRatingTask");
				BusProvider.getInstance().post(addReview);
			}

			@Override
			public void failure(RetrofitError error)
			{
				if(progressDialog != null)
					progressDialog.dismiss();
				ErrorModel model = new ErrorModel();
				model.setStatus(1);
				BusProvider.getInstance().post(model);
			}
		};
		ratingService.getData(recipeid, facebookid, rating, cb);
	}

	interface RatingService
	{
		public static String	API	= "/rating/addRating";

		@GET(API)
		void getData(@Query("iRecipeID") String recipeid
				, @Query("vFacebookID") String facebookid
				, @Query("fRating") String rating
				, Callback<StatusModel> callback);
	}
}
