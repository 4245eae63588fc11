/*
 * Application subclass that, at process start, builds one Retrofit RestAdapter for the web service
 * and sets up the shared Universal Image Loader singleton with a disc cache under the app cache
 * directory. getAdapter and getLoader hand these out, and both return null until onCreate has run.
 */
package com.jalvarex;

import android.app.Application;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class MarionKitchenApp extends Application {

    private RestAdapter restAdapter;
    ImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();

        // Cached image files go in a folder named by the app_name string inside the app's private
        // cache directory, created on the first run.
        File cacheDir = new File(getCacheDir(), getString(R.string.app_name));
        if (!cacheDir.exists())
            cacheDir.mkdir();

        // The memory cache size is 5 * 1024 * 1024 = 5,242,880 bytes, and only one decoded size
        // per image is kept in memory.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSize(5 * 1024 * 1024)
                .discCache(new UnlimitedDiscCache(cacheDir))
                .build();

        restAdapter = new RestAdapter.Builder().setEndpoint(getString(R.string.webservice_url)).setLogLevel(RestAdapter.LogLevel.NONE).setErrorHandler(new RetrofitErrorHandler()).build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
    }

    public RestAdapter getAdapter() {
        return restAdapter;
    }

    public ImageLoader getLoader() {
        return imageLoader;
    }

    public class RetrofitErrorHandler implements ErrorHandler {

        @Override
        public Throwable handleError(RetrofitError cause) {

            // Network failures are only logged; every error is returned unchanged, so callers
            // still receive the original RetrofitError.
            if (cause.isNetworkError()) {
                Log.d("", "Network Error");
            }

            return cause;
        }
    }
}
