/*
 * Marks a recipe as a favorite for a Facebook ID by calling /favorite/addFavorite with iRecipeID
 * and vFacebookID query parameters. The constructor shows a blocking progress dialog, starts the
 * request and returns. Both callbacks dismiss the dialog before posting a tagged StatusModel on
 * success, or an ErrorModel with status 1 on failure.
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

public class AddFavoriteTask {

    private Context mContext;
    private ProgressDialog progressDialog;

    public AddFavoriteTask(Context context, final String recipeid, String facebookid) {
        mContext = context;

        // ProgressDialog needs a context that can show a window, such as an Activity; an
        // application context would not work here.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(mContext.getString(R.string.msg_wait));
        progressDialog.show();
        // Touches outside the dialog won't dismiss it, so it stays up until one of the callbacks
        // runs.
        progressDialog.setCanceledOnTouchOutside(false);

        FavouriteService favouriteService = ((MarionKitchenApp) context.getApplicationContext()).getAdapter().create(FavouriteService.class);
        Callback<StatusModel> cb = new Callback<StatusModel>() {
            @Override
            public void success(StatusModel addFavourite, Response response) {
                if (progressDialog != null)
                    progressDialog.dismiss();

                // The tag is how subscribers know this StatusModel came from the favorite request
                // and not another task.
                addFavourite.setScreen("AddFavoriteTask");
                BusProvider.getInstance().post(addFavourite);
            }

            @Override
            public void failure(RetrofitError error) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                ErrorModel mErrormodel = new ErrorModel();
                mErrormodel.setStatus(1);
                BusProvider.getInstance().post(mErrormodel);
            }
        };
        favouriteService.getData(recipeid, facebookid, cb);
    }

    interface FavouriteService {
        public static String API = "/favorite/addFavorite";

        @GET(API)
        void getData(@Query("iRecipeID") String recipeid, @Query("vFacebookID") String facebookid, Callback<StatusModel> callback);
    }
}
