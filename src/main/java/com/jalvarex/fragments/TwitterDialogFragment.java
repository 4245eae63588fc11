/*
 * Shows a dialog for posting a recipe to Twitter: an editable message prefilled with the share
 * text, the recipe image, and a counter of characters left out of 120. newInstance stores the text
 * and image URL in the arguments and the TwitterApp in a static field, and onCreateDialog reads
 * them back and builds the views. A TextWatcher keeps the counter and the Post button in step with
 * the text. Post runs UpdateTwitterStatus, which sends the text and image through twitter4j with
 * the TwitterApp's access token, then closes the dialog and toasts the result.
 */
package com.jalvarex.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvarex.MarionKitchenApp;
import com.jalvarex.R;
import com.jalvarex.common.Util;
import com.jalvarex.twitter.TwitterApp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;

import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterDialogFragment extends DialogFragment implements
		View.OnClickListener {

	/**
	 * The share text and image URL come from the arguments, so a re-created dialog has them again.
	 * The Twitter app is static, so every instance shares it. Each newInstance call overwrites it
	 * for any dialog that is already open.
	 */
	private String mShareText;
	private String mImageUrl;
	private static TwitterApp sTwitterApp;
	private EditText etMessage;
	private Button btPost;
	private Button btCancel;
	private ImageView ivRecipe;
	private TextView tvCount;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private static final int maxLength = 160;

	/**
	 * The argument keys here must match the ones read in onCreateDialog.
	 */
	public static TwitterDialogFragment newInstance(String shareText,
			String imageUrl, TwitterApp twitterApp) {
		TwitterDialogFragment frag = new TwitterDialogFragment();
		Bundle args = new Bundle();
		args.putString("shareText", shareText);
		args.putString("imageUrl", imageUrl);
		frag.setArguments(args);
		sTwitterApp = twitterApp;
		Log.d("Twitter", "Share text" + shareText + "Url " + imageUrl);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		dialog.setTitle("Twitter");
		// Inflated with no parent; the view becomes the plain Dialog's content at the end of this
		// method.
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.dlg_frg_twitter, null);
		etMessage = (EditText) view
				.findViewById(R.id.dlg_frg_twitter_et_message);
		ivRecipe = (ImageView) view.findViewById(R.id.dlg_frg_twitter_iv_recipe);
		tvCount=(TextView) view.findViewById(R.id.dlg_frg_twitter_tv_counter);
		mShareText = getArguments().getString("shareText");
		mImageUrl = getArguments().getString("imageUrl");
		// A dialog re-created in a new process has no Twitter app yet; a new one reads the same
		// saved token.
		if (sTwitterApp == null)
			sTwitterApp = new TwitterApp(getActivity());
		etMessage.setText(mShareText);
		// mShareText must be non-null, or length() throws here.
		tvCount.setText(String.valueOf(120 - mShareText.length()));
		// Puts the cursor after the prefilled text.
		etMessage.setSelection(mShareText.length());
		imageLoader = ((MarionKitchenApp) getActivity().getApplication())
				.getLoader();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
		// Only a completed load changes the dialog, by setting the bitmap; on cancel or failure
		// the image view is left as it is.
		imageLoader.loadImage(mImageUrl, options,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						ivRecipe.setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						super.onLoadingCancelled(imageUri, view);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						super.onLoadingStarted(imageUri, view);
					}
				});
		// The watcher is attached after the text is prefilled, so the prefilled text's count is set
		// above and Post's state below, as the watcher would set them.
		etMessage.addTextChangedListener(mTextEditorWatcher);
		btPost = (Button) view.findViewById(R.id.dlg_frg_twitter_bt_post);
		// For example, a 100-character share text starts with a counter of 20 and Post enabled,
		// while 130 characters give -10 and Post disabled.
		btPost.setEnabled(mShareText.length() <= 120);
		btCancel = (Button) view.findViewById(R.id.dlg_frg_twitter_bt_cancel);
		btPost.setOnClickListener(this);
		btCancel.setOnClickListener(this);
		dialog.setContentView(view);
		return dialog;
	}

	private final TextWatcher mTextEditorWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The counter is recomputed from the whole text on every change, so it can go
			// negative: 125 characters show -5 with Post disabled and gray, and 120 show 0 with
			// Post enabled and black.
			tvCount.setText(String.valueOf(120 - s.length()));
			if (s.length() > 120) {
				btPost.setEnabled(false);
				btPost.setTextColor(Color.GRAY);
			} else {
				btPost.setTextColor(Color.BLACK);
				btPost.setEnabled(true);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * The text as edited, not the original share text, is posted; it becomes args[0] of
	 * doInBackground and the image URL becomes args[1].
	 */
	private void startUpdateTwitterStatusTask() {
		new UpdateTwitterStatus().execute(etMessage.getText().toString(),
				mImageUrl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dlg_frg_twitter_bt_post:
			startUpdateTwitterStatusTask();
			break;
		case R.id.dlg_frg_twitter_bt_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread,
	 * so the status update runs off the UI thread.
	 */
	private class UpdateTwitterStatus extends AsyncTask<String, String, String> {
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// A progress dialog that cannot be cancelled blocks further input until onPostExecute
			// dismisses it.
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage(getString(R.string.msg_wait));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		
		@Override
		protected String doInBackground(String... args) {
			Log.d("Tweet Text", "> " + args[0]);
			String status = args[0];
			try {
				// A new Twitter client is built for each post from these consumer settings and the
				// access token held by the shared sTwitterApp.
				ConfigurationBuilder builder = new ConfigurationBuilder();

				builder.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
				builder.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");

				// Access Token
				AccessToken accessToken = sTwitterApp.getAccessToken();

				// Update status
				Twitter twitter = new TwitterFactory(builder.build())
						.getInstance(accessToken);

				StatusUpdate statusUpdate = new StatusUpdate(args[0]);
				// The image at args[1] is saved locally through Util.saveBitmapFromURL, and the
				// returned path is attached as the tweet's media.
				statusUpdate.setMedia(new File(Util.saveBitmapFromURL(args[1], getActivity())));
				twitter4j.Status response = twitter.updateStatus(statusUpdate);
				Log.d("Status", "> " + response.getText());
				// On success the result is the posted text; a TwitterException sets it to null,
				// which onPostExecute reports as failure.
				status = response.getText();
			} catch (TwitterException e) {
				// Error in updating status
				Log.d("Twitter Update Error", e.getMessage());
				status = null;
			}
			return status;
		}

		/**
		 * Dismisses the progress dialog and the fragment, then shows the
		 * result of the status update
		 * **/
		@Override
		protected void onPostExecute(String status) {
			if (pDialog != null)
				pDialog.dismiss();
			// The dialog fragment is closed before the toast is shown, whether the post succeeded
			// or not.
			dismiss();
			if (status != null) {
				Toast.makeText(getActivity(),
						getString(R.string.msg_twiter_success),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(),
						getString(R.string.msg_twiter_fail),
						Toast.LENGTH_SHORT).show();
			}
		}

	}

}
