/*
 * Loads the about-us page JSON, either from the network or from a cached file in app storage. It
 * parses the text with Gson and posts the result on the event bus: an AboutUsModel, or an
 * ErrorModel with status 1 when nothing usable is found. All work starts in the constructor, so
 * creating the object is the call. The network reply arrives later through the Retrofit callback.
 * A successful download overwrites the cache before parsing, and a failed download falls back to
 * the cache.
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
import com.jalvarex.models.AboutUsModel;
import com.jalvarex.models.ErrorModel;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.GET;

public class AboutUsTask {

    private static final String TAG = AboutUsTask.class.getSimpleName();

    private Context mContext;

    private AboutUsModel aboutUsModel;
    private String outFileName;

    public AboutUsTask(Context context) {
        mContext = context;
        // The cache name is a string resource with .json appended, and the same name is used for
        // writing and reading.
        outFileName = mContext.getString(R.string.file_aboutjson) + ".json";
        // The network is used whenever no cache exists or hasConnection reports a connection. With
        // a connection the cache is always refreshed; with no cache the request is still
        // attempted, so its failure path posts the error.
        if (!Util.isFileExist(mContext, outFileName) || Util.hasConnection(mContext)) {
            AboutUsService aboutUsService = ((MarionKitchenApp) context.getApplicationContext()).getAdapter().create(AboutUsService.class);
            Callback<Response> cb = new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {
                    try {
                        // The raw body is copied to text first so the exact reply can be cached.
                        // An IOException here is only printed, and no event is posted.
                        String allData = Util.copyToString(result.getBody().in());
                        if (allData != null) {
                            Util.writeStringAsFile(mContext, allData, outFileName);
                            Log.d(TAG, "Write File " + outFileName);
                        }
                        convertData(allData);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A network error falls back to the copy saved by an earlier success.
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
            aboutUsService.getData(cb);
        } else {
            // This branch runs only when the cache existed and hasConnection was false. The file
            // is checked again before it is read.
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
     * A null string, for example from a missing body or file, or one that is not an about page,
     * posts ErrorModel status 1 instead of a model.
     */
    private void convertData(String json) {
        // Each instance calls this at most once, so aboutUsModel starts null. A
        // JsonSyntaxException leaves it null and leads to the ErrorModel branch.
        if (json != null) {
            Gson gson = new Gson();
            try {
                aboutUsModel = gson.fromJson(json, AboutUsModel.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        if (aboutUsModel != null) {
            BusProvider.getInstance().post(aboutUsModel);
        } else {
            ErrorModel errorModel = new ErrorModel();
            errorModel.setStatus(1);
            BusProvider.getInstance().post(errorModel);
        }
    }

    /**
     * The callback takes a raw Response instead of a model so the body text can be saved before
     * Gson parses it.
     */
    interface AboutUsService {
        public static String API = "/page/about_us";

        @GET(API)
        void getData(Callback<Response> callback);
    }
}
