/*
 * Shows the home screen: a navigation menu and, on the first launch, for an instance made with
 * fromVideo, or after the videos item is tapped, a welcome video. In those cases it shows a
 * progress bar and creates a WelcomeScreenTask, whose result comes back over the Otto bus as a
 * WelcomeModel or an ErrorModel. The model handler either embeds a YouTube player in a child
 * fragment or falls back to the menu. When playback stops, the player frame is hidden and the menu
 * returns. Bus registration follows onResume and onPause, with one extra early registration in
 * onCreateView. Menu taps clear the activity's back stack and replace its content frame.
 */
package com.jalvarex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.jalvarex.R;
import com.jalvarex.activities.NavigationActivity;
import com.jalvarex.common.Util;
import com.jalvarex.events.BusProvider;
import com.jalvarex.models.ErrorModel;
import com.jalvarex.models.WelcomeModel;
import com.jalvarex.tasks.WelcomeScreenTask;
import com.jalvarex.view.CutomFontTextView;
import com.squareup.otto.Subscribe;

import de.keyboardsurfer.android.widget.crouton.Crouton;

public class WelcomeFragment extends Fragment implements View.OnClickListener,
		YouTubePlayer.PlaybackEventListener {
	private static final String TAG = WelcomeFragment.class.getSimpleName();
	/**
	 * Read in onCreateView from the arguments that newInstance sets, so each instance, also one
	 * the system recreates, keeps its own.
	 */
	private boolean fromVideo = false;
	/**
	 * Container for the video area; it is hidden whenever the menu is shown and shown again when a
	 * WelcomeModel arrives.
	 */
	private ViewGroup webViewContainer;
	private ProgressBar pbVideo;
	/**
	 * Frame that holds the child YouTubePlayerSupportFragment; playVideo replaces its content and
	 * onStopped hides it.
	 */
	private FrameLayout flVideo;
	private ImageView ivLogo;
	private LinearLayout llMenu;
	private View vWelcome;
	private String videoid = "";
	/**
	 * Fallback video id, played when the welcome link has no "v=" parameter.
	 */
	private final String VIDEO_ID = "SbHRItx3Rks";
	private CutomFontTextView tvSearch, tvProduct, tvShoppingList, tvFavorites,
			tvAbout, tvVideo;
	/**
	 * Holds the latest task, created in onCreateView and again on each videos tap; nothing else
	 * here reads it.
	 */
	private WelcomeScreenTask welcomeScreenTask;
	// Screen name reported to Google Analytics
	private static final String TRACKER_NAME = "WelcomeVideo";
	/**
	 * Set in onStart, which runs before onResume, so it is ready when onResume sends the screen
	 * view.
	 */
	private Tracker tracker;

	/**
	 * The system recreates fragments through a public no-argument constructor, so arguments go
	 * through newInstance instead.
	 */
	public WelcomeFragment() {

	}

	@Override
	public void onStart() {
		super.onStart();
		tracker = EasyTracker.getInstance(getActivity());

	}

	@Override
	public void onResume() {
		super.onResume();
		// register bus
		BusProvider.getInstance().register(this);
		// "&cd" is the screen-name parameter of an analytics hit; setting it before the send files
		// this app view under TRACKER_NAME.
		tracker.set("&cd", TRACKER_NAME);
		tracker.send(MapBuilder.createAppView().build());

	}

	@Override
	public void onDestroy() {
		// Removes croutons, such as the internet error, that were queued or shown for this
		// activity. This runs before super.onDestroy so they do not outlive the screen.
		Crouton.clearCroutonsForActivity(getActivity());
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the register in onResume, so bus events reach this fragment only while it is
		// resumed, apart from the early registration in onCreateView.
		BusProvider.getInstance().unregister(this);
	}

	/**
	 * Bus callback for a failed welcome task: it drops the spinner, brings back the menu and shows
	 * the internet error as a crouton.
	 */
	@Subscribe
	public void answerAvailable(ErrorModel errorModel) {
		pbVideo.setVisibility(View.GONE);
		llMenu.setVisibility(View.VISIBLE);
		Util.showCrouton(getActivity(), getString(R.string.msg_internet_error));
	}

	/**
	 * Bus callback with the task's result. It reveals the video area first, then either starts
	 * playback or, for a status other than "0", swaps back to the menu.
	 */
	@Subscribe
	public void answerAvailable(WelcomeModel welcomeModel) {
		pbVideo.setVisibility(View.GONE);
		webViewContainer.setVisibility(View.VISIBLE);
		// A stopped video hid the player's frame: show it again for the next one.
		flVideo.setVisibility(View.VISIBLE);
		// Events can arrive after the fragment is detached, so playback is attempted only while it
		// is attached; the visibility changes above run in every case.
		if (!isDetached()) {
			
			if (welcomeModel != null) {
				// Only status "0" plays a video; any other status shows the menu instead.
				if(welcomeModel.getStatus().equals("0"))
				{
				String videolink = welcomeModel.getWelcomeData().getVideoLink();
				if (videolink != null && videolink.contains("v=")) {
					// Takes the text between the first "v=" and the next "&", e.g.
					// "watch?v=abc123&t=5" gives "abc123".
					playVideo(videolink.split("v=")[1].split("&")[0]);
				} else {
					playVideo(VIDEO_ID);
				}
				} else {
					webViewContainer.setVisibility(View.GONE);
					llMenu.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vWelcome = inflater.inflate(R.layout.frg_welcome, container, false);
		pbVideo = (ProgressBar) vWelcome
				.findViewById(R.id.welcome_fragment_pb_load);
		ivLogo = (ImageView) vWelcome
				.findViewById(R.id.welcome_fragment_iv_logo);
		webViewContainer = (FrameLayout) vWelcome
				.findViewById(R.id.welcome_fragment_video_fl_container);
		flVideo = (FrameLayout) vWelcome.findViewById(R.id.video_fragment);
		llMenu = (LinearLayout) vWelcome
				.findViewById(R.id.welcome_fragment_ll_menu);
		tvSearch = (CutomFontTextView) vWelcome
				.findViewById(R.id.welcome_fragment_tv_search);
		tvProduct = (CutomFontTextView) vWelcome
				.findViewById(R.id.welcome_fragment_tv_product);
		tvShoppingList = (CutomFontTextView) vWelcome
				.findViewById(R.id.welcome_fragment_tv_shoppinglist);
		tvFavorites = (CutomFontTextView) vWelcome
				.findViewById(R.id.welcome_fragment_tv_favorite);
		tvAbout = (CutomFontTextView) vWelcome
				.findViewById(R.id.welcome_fragment_tv_about);
		tvVideo = (CutomFontTextView) vWelcome
				.findViewById(R.id.welcome_fragment_tv_videos);
		tvSearch.setOnClickListener(this);
		tvProduct.setOnClickListener(this);
		tvShoppingList.setOnClickListener(this);
		tvFavorites.setOnClickListener(this);
		tvAbout.setOnClickListener(this);
		tvVideo.setOnClickListener(this);
		// Missing arguments, as with the plain constructor, count as false.
		fromVideo = getArguments() != null && getArguments().getBoolean("fromVideo");
		// The stored first-launch flag or fromVideo leads to loading the video. The flag is
		// cleared at once, so later creations go straight to the menu unless fromVideo is set.
		if (Util.getPrefFirst(getActivity()) || fromVideo) {
			Util.savePrefFirst(getActivity(), false);
			pbVideo.setVisibility(View.VISIBLE);
			llMenu.setVisibility(View.GONE);
			webViewContainer.setVisibility(View.GONE);
			// Offline with a cached file the task posts at once: be registered before it starts.
			BusProvider.getInstance().register(this);
			welcomeScreenTask = new WelcomeScreenTask(getActivity());
		} else {
			pbVideo.setVisibility(View.GONE);
			llMenu.setVisibility(View.VISIBLE);
			webViewContainer.setVisibility(View.GONE);
		}

		// Requires the host to be NavigationActivity with a custom action bar view holding
		// header_tv_title. The title is made INVISIBLE, which keeps its space, so only the logo
		// shows.
		ActionBar bar = ((NavigationActivity) getActivity())
				.getSupportActionBar();
		bar.setLogo(R.drawable.logo);

		TextView tvTitle = (TextView) bar.getCustomView().findViewById(
				R.id.header_tv_title);
		tvTitle.setVisibility(View.INVISIBLE);
		return vWelcome;
	}

	private void playVideo(String videoid) {

		// Playback is set up only while the fragment is added to its activity.
		if (isAdded()) {
			YouTubePlayerSupportFragment youtubefragment = new YouTubePlayerSupportFragment();
			// Each call replaces whatever player fragment the frame held, so repeated video taps
			// leave one player, not a stack of them.
			getChildFragmentManager().beginTransaction()
					.replace(R.id.video_fragment, youtubefragment).commit();
			youtubefragment.initialize(getString(R.string.youtube_developerkey),
					new YouTubePlayer.OnInitializedListener() {

						@Override
						public void onInitializationSuccess(YouTubePlayer.Provider provider,
								YouTubePlayer player, boolean wasRestored) {
							// A restored player already carries its earlier state, so loading and
							// configuring happen only on a fresh player.
							if (!wasRestored) {
								try {
									// Passing 0 clears all fullscreen control flags.
									player.setFullscreenControlFlags(0);
									player.loadVideo(videoid);
									// Registers this fragment so that onStopped can bring back the
									// menu once the video stops.
									player.setPlaybackEventListener(WelcomeFragment.this);
									player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onInitializationFailure(YouTubePlayer.Provider provider,
								YouTubeInitializationResult result) {

						}
					});
		}

	}

	/**
	 * Stores fromVideo in the arguments so it survives recreation; true forces the video to load
	 * even after the first launch.
	 */
	public static WelcomeFragment newInstance(boolean fromvideo) {
		WelcomeFragment fragment = new WelcomeFragment();
		Bundle args = new Bundle();
		args.putBoolean("fromVideo", fromvideo);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onClick(View v) {
		FragmentTransaction tx = getActivity().getSupportFragmentManager()
				.beginTransaction();
		Fragment fragment = null;
		// Each navigation branch first pops the whole back stack (null with
		// POP_BACK_STACK_INCLUSIVE) and then replaces the content frame, so the new screen starts
		// with an empty history.
		switch (v.getId()) {
		case R.id.welcome_fragment_tv_search:
			((NavigationActivity) getActivity()).screenname = "Search";
			getActivity().getSupportFragmentManager().popBackStack(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			fragment = new SearchFragment();
			tx.replace(R.id.content_frame, fragment);
			tx.commit();
			break;
		case R.id.welcome_fragment_tv_product:
			getActivity().getSupportFragmentManager().popBackStack(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			fragment = new ProductFragment();
			tx.replace(R.id.content_frame, fragment);
			tx.commit();
			break;
		case R.id.welcome_fragment_tv_shoppinglist:
			getActivity().getSupportFragmentManager().popBackStack(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			fragment = ShoppingListFragment.newInstance();
			tx.replace(R.id.content_frame, fragment);
			tx.commit();
			break;
		case R.id.welcome_fragment_tv_favorite:
			((NavigationActivity) getActivity()).screenname = "Favorites";
			((NavigationActivity) getActivity()).title = "Favorites";
			getActivity().getSupportFragmentManager().popBackStack(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			fragment = new RecipesGridFragment();
			tx.replace(R.id.content_frame, fragment);
			tx.commit();
			break;
		case R.id.welcome_fragment_tv_about:
			getActivity().getSupportFragmentManager().popBackStack(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			fragment = new AboutFragment();
			tx.replace(R.id.content_frame, fragment);
			tx.commit();
			break;
		case R.id.welcome_fragment_tv_videos:
			Log.d("TAG", "Click");
			// Reloads the welcome video: the spinner goes on and the logo, menu and video area go
			// off. The new task's result comes back through answerAvailable.
			pbVideo.setVisibility(View.VISIBLE);
			ivLogo.setVisibility(View.GONE);
			llMenu.setVisibility(View.GONE);
			webViewContainer.setVisibility(View.GONE);
			welcomeScreenTask = new WelcomeScreenTask(getActivity());
			break;
		default:
			break;
		}
	}

	/**
	 * This and the next three playback callbacks are required by the listener interface and do
	 * nothing here.
	 */
	@Override
	public void onPlaying() {

	}

	@Override
	public void onPaused() {

	}

	@Override
	public void onBuffering(boolean isBuffering) {

	}

	@Override
	public void onSeekTo(int newPositionMillis) {

	}

	@Override
	public void onStopped() {
		// A stopped video returns the screen to the menu and hides the player frame;
		// answerAvailable shows the frame again before the next video.
		pbVideo.setVisibility(View.GONE);
		llMenu.setVisibility(View.VISIBLE);
		webViewContainer.setVisibility(View.GONE);
		flVideo.setVisibility(View.GONE);

	}

}
