/*
 * Sends a Facebook ID to the server's /appuser endpoint as the vFacebookID query parameter, but
 * only when hasConnection reports a connection. The reply StatusModel is tagged and posted on the
 * event bus. On failure, or with no connection, nothing is posted at all.
 */
package com.jalvarex.tasks;

import android.content.Context;

import com.jalvarex.MarionKitchenApp;
import com.jalvarex.common.Util;
import com.jalvarex.events.BusProvider;
import com.jalvarex.models.StatusModel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

public class AddAppUserTask
{

	private Context	mContext;

	public AddAppUserTask(Context context, final String facebookid)
	{
		mContext = context;

		if (Util.hasConnection(context))
		{
			AddAppUserService addAppUserService = ((MarionKitchenApp) context.getApplicationContext()).getAdapter().create(AddAppUserService.class);
			Callback<StatusModel> cb = new Callback<StatusModel>()
			{
				@Override
				public void success(StatusModel addUser, Response response)
				{
					// The screen tag lets bus subscribers tell this StatusModel apart from the
					// ones AddFavoriteTask and AddRatingTask post.
					addUser.setScreen("AddAppUserTask");
					BusProvider.getInstance().post(addUser);
				}

				@Override
				public void failure(RetrofitError error)
				{
				}
			};
			addAppUserService.getData(facebookid, cb);
		}
	}

	interface AddAppUserService
	{
		public static String	API	= "/appuser";

		@GET(API)
		void getData(@Query("vFacebookID") String facebookid, Callback<StatusModel> callback);
	}

}
