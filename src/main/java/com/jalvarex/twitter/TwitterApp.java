/*
 * Signs a user in to Twitter through OAuth and keeps the access token in private
 * SharedPreferences. authorize fetches a request token on a worker thread, then shows the
 * authorization page in a WebView dialog on the main thread. When the page redirects to the
 * callback URL, the verifier is taken from it, and a second worker trades it for an access token
 * and stores it. mRequestToken carries state from the first step to the last, and the listener
 * must be set before authorize, since every result and error is delivered through it on the main
 * thread.
 */
package com.jalvarex.twitter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Keeps the user's Twitter access token and signs in when there is none: request token, the
 * authorization page in a WebView dialog, the verifier from the callback URL, access token.
 */
public class TwitterApp {

    private static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    private static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
    /**
     * The authorization page redirects here when it is done; the WebViewClient catches this URL
     * instead of loading it.
     */
    private static final String CALLBACK_URL = "twitterapp://connect";
    private static final String PREF_NAME = "twitter_session";
    /**
     * The preference keys under which the token and its secret are saved, and from which
     * getAccessToken reads them back.
     */
    private static final String PREF_TOKEN = "access_token";
    private static final String PREF_SECRET = "access_token_secret";

    private final Activity mActivity;
    private final SharedPreferences mPreferences;
    private final Twitter mTwitter;
    /**
     * Bound to the main looper, so the dialog and the listener calls run on the UI thread
     * whichever worker posts them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by the authorize worker and read by fetchAccessToken; the verifier is only valid for
     * this same request token.
     */
    private RequestToken mRequestToken;
    private TwDialogListener mListener;

    public interface TwDialogListener {
        void onComplete(String value);

        void onError(String value);
    }

    public TwitterApp(Activity activity) {
        mActivity = activity;
        mPreferences = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(CONSUMER_KEY);
        builder.setOAuthConsumerSecret(CONSUMER_SECRET);
        mTwitter = new TwitterFactory(builder.build()).getInstance();
    }

    public void setListener(TwDialogListener listener) {
        mListener = listener;
    }

    public boolean hasAccessToken() {
        return getAccessToken() != null;
    }

    public AccessToken getAccessToken() {
        String token = mPreferences.getString(PREF_TOKEN, null);
        String secret = mPreferences.getString(PREF_SECRET, null);
        // Both values are needed; if either is missing the result is null, hasAccessToken is
        // false, and the user must sign in again.
        return token != null && secret != null ? new AccessToken(token, secret) : null;
    }

    /**
     * Asks for a request token off the main thread, then shows the authorization page.
     */
    public void authorize() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // This is a network call, which Android does not allow on the main thread,
                    // hence the worker thread.
                    mRequestToken = mTwitter.getOAuthRequestToken(CALLBACK_URL);
                    final String url = mRequestToken.getAuthorizationURL();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showLoginDialog(url);
                        }
                    });
                } catch (TwitterException e) {
                    reportError(e);
                }
            }
        }.start();
    }

    private void showLoginDialog(String url) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WebView webView = new WebView(mActivity);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any other URL, such as the login form's own pages, loads normally in the
                // WebView.
                if (!url.startsWith(CALLBACK_URL)) {
                    return false;
                }
                dialog.dismiss();
                fetchAccessToken(Uri.parse(url).getQueryParameter("oauth_verifier"));
                return true;
            }
        });
        dialog.setContentView(webView);
        webView.loadUrl(url);
        dialog.show();
    }

    private void fetchAccessToken(final String verifier) {
        new Thread() {
            @Override
            public void run() {
                try {
                    final AccessToken accessToken = mTwitter.getOAuthAccessToken(mRequestToken, verifier);
                    mPreferences.edit().putString(PREF_TOKEN, accessToken.getToken())
                            .putString(PREF_SECRET, accessToken.getTokenSecret()).commit();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                // The listener receives the signed-in account's screen name.
                                mListener.onComplete(accessToken.getScreenName());
                            }
                        }
                    });
                } catch (TwitterException e) {
                    reportError(e);
                }
            }
        }.start();
    }

    private void reportError(final TwitterException e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    // Failures from either worker reach the listener as the exception's message.
                    mListener.onError(e.getMessage());
                }
            }
        });
    }
}
