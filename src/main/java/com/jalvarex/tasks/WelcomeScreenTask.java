/*
 * Loads the welcome-screen data as JSON and delivers it on the shared event bus, either as a
 * WelcomeModel or, when nothing usable is found, as an ErrorModel with status 1. All the work
 * starts in the constructor. It asks the server when there is no cached file or a connection is
 * available, and caches each body it reads. On failure it falls back to that cached file, and
 * every path ends in convertData.
 */
package com.jalvarex.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalvarex.MarionKitchenApp;
import com.jalvarex.R;
import com.jalvarex.common.Util;
import com.jalvarex.events.BusProvider;
import com.jalvarex.models.ErrorModel;
import com.jalvarex.models.WelcomeModel;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.GET;

public class WelcomeScreenTask {

    private final static String TAG = WelcomeScreenTask.class.getSimpleName();
    private Context mContext;
    private SharedPreferences preferences;

    interface WelcomeService {
        @GET("/welcomescreen")
        void getData(Callback<Response> callback);
    }

    /**
     * Set only by convertData. If the parse throws or finds nothing, it stays null and an error is
     * posted instead.
     */
    private WelcomeModel mWelcomeModel;

    public WelcomeScreenTask(final Context context) {
        this.mContext = context;
        preferences = context.getSharedPreferences(context.getString(R.string.pref_name),
                Context.MODE_PRIVATE);
        final String outFileName = mContext.getString(R.string.file_welcomejson);
        boolean isFileExists = Util.isFileExist(mContext, outFileName);
        boolean isNetworkAvail = Util.hasConnection(mContext);
        // Only the offline-with-cache case skips the request. With no cache and no connection, the
        // request is still tried, and its failure path posts the error.
        if (!isFileExists || isNetworkAvail) {
            WelcomeService service = ((MarionKitchenApp) context.getApplicationContext()).getAdapter().create(WelcomeService.class);
            Callback<Response> callback = new Callback<Response>() {

                @Override
                public void success(Response result, Response response) {
                    try {
                        // The body is read into a string and cached before it is parsed, so the
                        // next offline start can read it back.
                        String content = Util.copyToString(result.getBody().in());
                        if (content != null) {
                            Util.writeStringAsFile(mContext, content, outFileName);
                            Log.d(TAG, "Write File " + outFileName);
                        }
                        convertData(content);
                    } catch (IOException e) {
                        // A body that can't be read goes the way of a failed request.
                        e.printStackTrace();
                        // Routing to failure makes an unreadable body reuse the cached file when
                        // one exists.
                        failure(RetrofitError.networkError(result.getUrl(), e));
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // The file is checked again here because this runs later, after the request
                    // has failed.
                    if (Util.isFileExist(mContext, outFileName)) {
                        String content = Util.readFileAsString(mContext, outFileName);
                        convertData(content);
                    } else {
                        ErrorModel mErrormodel = new ErrorModel();
                        mErrormodel.setStatus(1);
                        BusProvider.getInstance().post(mErrormodel);
                    }
                }
            };
            // The call returns at once in Retrofit's callback style, so the model or error is
            // posted after the constructor has returned.
            service.getData(callback);
        } else {
            // Offline with a cached file: the cache is used without any request.
            if (Util.isFileExist(mContext, outFileName)) {
                Log.d(TAG, "File exist");
                String content = Util.readFileAsString(context, outFileName);
                Log.d(TAG, "File content" + content);
                convertData(content);
            } else {
                Log.d(TAG, "Error");
                ErrorModel mErrormodel = new ErrorModel();
                mErrormodel.setStatus(1);
                BusProvider.getInstance().post(mErrormodel);
            }

        }
    }

    /**
     * Null content, or content that is not a welcome answer, posts the same ErrorModel as a
     * missing cache, so subscribers need only one error path.
     */
    private void convertData(String content) {
        if (content != null) {
            Gson gson = new Gson();
            try {
                // A JSON syntax error is caught below, which leaves the field null so an error is
                // posted.
                mWelcomeModel = gson.fromJson(content, WelcomeModel.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        if (mWelcomeModel != null) {
            BusProvider.getInstance().post(mWelcomeModel);
        } else {
            ErrorModel mErrormodel = new ErrorModel();
            mErrormodel.setStatus(1);
            BusProvider.getInstance().post(mErrormodel);
        }
    }
}
