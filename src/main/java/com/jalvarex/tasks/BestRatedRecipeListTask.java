/*
 * Fetches the best-rated recipe list, caches the raw JSON in a file, and posts the parsed
 * BestRatedRecipeModel on the event bus. It posts an ErrorModel with status 1 when neither the
 * network nor the cache gives a model. Unlike AboutUsTask, it chooses the network from a caller
 * flag and not from connectivity. The constructor does all the work, and network results arrive
 * later in the Retrofit callback.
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
import com.jalvarex.models.BestRatedRecipeModel;
import com.jalvarex.models.ErrorModel;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.GET;

public class BestRatedRecipeListTask {

    private static final String TAG = BestRatedRecipeListTask.class.getSimpleName();
    private BestRatedRecipeModel bestRatedRecipeModel;
    private Context mContext;
    String outFileName;

    public BestRatedRecipeListTask(Context context, String screenname, boolean flush) {
        mContext = context;
        // The cache name is a string resource with .json appended, and the same name is used for
        // writing and reading.
        outFileName = mContext.getString(R.string.file_bestratedjson) + ".json";
        // The network is used when no cache exists or the caller sets flush. Otherwise the cached
        // text is parsed directly, even if it is old.
        if (!Util.isFileExist(mContext, outFileName) || flush) {
            BestRatedService bestRatedService = ((MarionKitchenApp) context.getApplicationContext()).getAdapter().create(BestRatedService.class);
            Callback<Response> cb = new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {
                    try {
                        // The body is kept as text so the exact reply can be cached before
                        // parsing. An IOException is only printed, so no event is posted in that
                        // case.
                        String content = Util.copyToString(result.getBody().in());
                        if (content != null) {
                            Util.writeStringAsFile(mContext, content, outFileName);
                            Log.d(TAG, "Write File " + outFileName);
                        }
                        convertData(content);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // If the request fails, an earlier cached copy is used; if there is none,
                    // subscribers get the error event.
                    if (Util.isFileExist(mContext, outFileName)) {
                        String content = Util.readFileAsString(mContext, outFileName);
                        convertData(content);
                    } else {
                        ErrorModel errorModel = new ErrorModel();
                        errorModel.setStatus(1);
                        BusProvider.getInstance().post(errorModel);
                    }
                }
            };
            bestRatedService.getData(cb);
        } else {
            // This branch is reached only when the cache existed and flush was false. The file is
            // checked again before it is read.
            if (Util.isFileExist(mContext, outFileName)) {

                Log.d(TAG, "File exist");
                String content = Util.readFileAsString(mContext, outFileName);
                Log.d(TAG, "File content" + content);
                convertData(content);

            } else {
                Log.d(TAG, "Error");
                ErrorModel errorModel = new ErrorModel();
                errorModel.setStatus(1);
                BusProvider.getInstance().post(errorModel);
            }
        }
    }

    /**
     * A null string, or one that is not a best-rated list, posts ErrorModel status 1. Otherwise the
     * parsed model is posted.
     */
    private void convertData(String json) {
        // Each instance calls this at most once, so bestRatedRecipeModel starts null. A parse
        // exception leaves it null and leads to the error branch.
        if (json != null) {
            Gson gson = new Gson();
            try {
                bestRatedRecipeModel = gson.fromJson(json, BestRatedRecipeModel.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        if (bestRatedRecipeModel != null) {
            BusProvider.getInstance().post(bestRatedRecipeModel);
        } else {
            ErrorModel errorModel = new ErrorModel();
            errorModel.setStatus(1);
            BusProvider.getInstance().post(errorModel);
        }
    }

    /**
     * A raw Response callback is used so the reply text can be written to the cache before Gson
     * turns it into a model.
     */
    interface BestRatedService {
        public static String API = "/rating/bestRatedRecipe";

        @GET(API)
        void getData(Callback<Response> callback);
    }

}
