/*
 * Loads the detail of the activity's recipe with RecipeDetailTask, identifying the device by its
 * ANDROID_ID, and reacts to the bus. A RecipeDetailModel stores the data here and in the activity,
 * sets the favourite mark and the average stars, and opens Summary if no tab shows yet. A
 * StatusModel from the favourite or rating task updates the mark or refetches, and an ErrorModel
 * shows a crouton. Clicks do nothing until the first detail arrives. Tabs are child fragments
 * swapped in one container, while gallery and print are stacked on the activity.
 */
package com.jalvarex.fragments;

import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvarex.R;
import com.jalvarex.activities.NavigationActivity;
import com.jalvarex.common.Util;
import com.jalvarex.events.BusProvider;
import com.jalvarex.models.ErrorModel;
import com.jalvarex.models.RecipeDetailData;
import com.jalvarex.models.RecipeDetailModel;
import com.jalvarex.models.StatusModel;
import com.jalvarex.tasks.AddFavoriteTask;
import com.jalvarex.tasks.AddRatingTask;
import com.jalvarex.tasks.RecipeDetailTask;
import com.jalvarex.twitter.TwitterApp;
import com.squareup.otto.Subscribe;

import de.keyboardsurfer.android.widget.crouton.Crouton;

/**
 * Detail of the recipe whose id the activity holds: the tabs Summary, You will need and Let's
 * cook, and the actions favourite, rate, gallery, print and share.
 */
public class RecipesDetailFragment extends Fragment implements View.OnClickListener,
        RatingBar.OnRatingBarChangeListener {

    private View view;
    private ProgressBar pbWait;
    private TextView tvSummary, tvYouwillneed, tvLetscook, tvFavorite;
    private RatingBar rbRating;
    private RecipeDetailData mRecipeDetailData;
    /**
     * Kept only so that dismissTimerWindow can reach the timer popup; it is replaced each time
     * Let's cook is tapped.
     */
    private LetsCookFragment mLetsCookFragment;
    /**
     * Created on the first share and reused afterwards, so a later share sees the stored token.
     */
    private TwitterApp mTwitterApp;
    /**
     * Read once in onCreateView and sent with every task this screen starts.
     */
    private String recipeId;
    private String android_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_recipes_detail, container, false);
        pbWait = (ProgressBar) view.findViewById(R.id.frg_recipes_detail_pb_wait);
        tvSummary = (TextView) view.findViewById(R.id.frg_recipes_detail_tv_summary);
        tvYouwillneed = (TextView) view.findViewById(R.id.frg_recipes_detail_tv_youwillneed);
        tvLetscook = (TextView) view.findViewById(R.id.frg_recipes_detail_tv_letscook);
        tvFavorite = (TextView) view.findViewById(R.id.frg_recipes_detail_tv_favorite);
        rbRating = (RatingBar) view.findViewById(R.id.frg_recipes_detail_rb_rating);
        // Views handled by onClick; the rating bar reports through onRatingChanged instead.
        int[] clickable = {R.id.frg_recipes_detail_tv_summary, R.id.frg_recipes_detail_tv_youwillneed,
                R.id.frg_recipes_detail_tv_letscook, R.id.frg_recipes_detail_tv_favorite,
                R.id.frg_recipes_detail_tv_gallery, R.id.frg_recipes_detail_tv_print,
                R.id.frg_recipes_detail_tv_share};
        for (int id : clickable) {
            view.findViewById(id).setOnClickListener(this);
        }
        rbRating.setOnRatingBarChangeListener(this);
        pbWait.setVisibility(View.VISIBLE);
        ((NavigationActivity) getActivity()).getSupportActionBar().setLogo(R.drawable.back);

        recipeId = ((NavigationActivity) getActivity()).getRecipeId();
        android_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        BusProvider.getInstance().register(this);
        // The first fetch passes true, while the refetch after a rating passes false.
        new RecipeDetailTask(getActivity(), recipeId, android_id, true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        Crouton.clearCroutonsForActivity(getActivity());
        // Leaving the recipe takes Let's cook's timer popup with it; switching tabs keeps it.
        dismissTimerWindow();
        super.onDestroyView();
    }

    @Subscribe
    public void answerAvailable(RecipeDetailModel recipeDetailModel) {
        pbWait.setVisibility(View.GONE);
        // The null check guards the casts to NavigationActivity just below.
        if (getActivity() != null && recipeDetailModel != null && recipeDetailModel.getStatus().equals("0")
                && recipeDetailModel.getRecipeDetailData() != null) {
            mRecipeDetailData = recipeDetailModel.getRecipeDetailData();
            ((NavigationActivity) getActivity()).setRecipeDetailData(mRecipeDetailData);
            ((NavigationActivity) getActivity()).setLstImages(mRecipeDetailData.getLstGallery());
            // The server marks a favourite with the string "1"; the constant-first equals gives
            // false for null.
            tvFavorite.setSelected("1".equals(mRecipeDetailData.getIsFavorite()));
            if (mRecipeDetailData.getAvgRating() != null) {
                // A string such as "3.5" gives three and a half stars. Setting the rating from
                // code calls onRatingChanged with fromUser false, so no rating is sent back.
                rbRating.setRating(Float.parseFloat(mRecipeDetailData.getAvgRating()));
            }
            // A tab already shown (after a rating, or back from gallery or print) stays.
            if (getChildFragmentManager().findFragmentById(R.id.frg_recipes_detail_fl_container) == null) {
                showTab(tvSummary, new SummaryFragment(mRecipeDetailData));
            }
        }
    }

    @Subscribe
    public void answerAvailable(StatusModel statusModel) {
        // Status answers are ignored until the detail has loaded, or when their status is not "0".
        if (mRecipeDetailData == null || !"0".equals(statusModel.getStatus())) {
            return;
        }
        // The screen tag set by the posting task tells which action this answer belongs to. A
        // favourite is marked locally, without a refetch.
        if (statusModel.getScreen().equals("AddFavoriteTask")) {
            mRecipeDetailData.setIsFavorite("1");
            tvFavorite.setSelected(true);
        } else if (statusModel.getScreen().equals("AddRatingTask")) {
            // The average shown is the server's: fetch it again with the new rating in it.
            new RecipeDetailTask(getActivity(), recipeId, android_id, false);
        }
    }

    @Subscribe
    public void answerAvailable(ErrorModel errorModel) {
        pbWait.setVisibility(View.GONE);
        Util.showCrouton(getActivity(), getString(R.string.msg_internet_error));
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // fromUser skips the call made by setRating above; a rating of 4 stars is sent as "4.0".
        if (fromUser && mRecipeDetailData != null) {
            new AddRatingTask(getActivity(), recipeId, android_id, String.valueOf(rating));
        }
    }

    @Override
    public void onClick(View v) {
        // Every tab and action needs the loaded detail, so taps before it arrives are dropped.
        if (mRecipeDetailData == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.frg_recipes_detail_tv_summary:
                showTab(tvSummary, new SummaryFragment(mRecipeDetailData));
                break;
            case R.id.frg_recipes_detail_tv_youwillneed:
                showTab(tvYouwillneed, new YouwillneedFragment(mRecipeDetailData));
                break;
            case R.id.frg_recipes_detail_tv_letscook:
                // Each tap builds a new Let's cook fragment and replaces the field, so
                // dismissTimerWindow always reaches the one showing.
                mLetsCookFragment = new LetsCookFragment(mRecipeDetailData);
                showTab(tvLetscook, mLetsCookFragment);
                break;
            case R.id.frg_recipes_detail_tv_favorite:
                new AddFavoriteTask(getActivity(), recipeId, android_id);
                break;
            case R.id.frg_recipes_detail_tv_gallery:
                openScreen(new GalleryFragment());
                break;
            case R.id.frg_recipes_detail_tv_print:
                openScreen(new PrintDisplayFragment());
                break;
            case R.id.frg_recipes_detail_tv_share:
                share();
                break;
            default:
                break;
        }
    }

    /**
     * Dismisses Let's cook's timer popup when it shows.
     */
    public void dismissTimerWindow() {
        // Nothing happens when Let's cook was never opened or its popup is not showing.
        if (mLetsCookFragment != null && mLetsCookFragment.timerPopupWindow != null
                && mLetsCookFragment.timerPopupWindow.isShowing()) {
            mLetsCookFragment.timerPopupWindow.dismiss();
        }
    }

    private void showTab(TextView tab, Fragment fragment) {
        // Exactly one of the three tabs ends up selected: the one passed in.
        tvSummary.setSelected(tab == tvSummary);
        tvYouwillneed.setSelected(tab == tvYouwillneed);
        tvLetscook.setSelected(tab == tvLetscook);
        // replace keeps a single child in the container and adds nothing to the back stack, so
        // Back does not step through tabs.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.frg_recipes_detail_fl_container, fragment).commit();
    }

    /**
     * Opens a screen on top of the detail, as YouwillneedFragment does, so the screens underneath
     * keep their views; Back pops only this entry and returns here.
     */
    private void openScreen(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack("Detail");
        transaction.add(R.id.content_frame, fragment);
        transaction.commit();
    }

    private void share() {
        if (mTwitterApp == null) {
            mTwitterApp = new TwitterApp(getActivity());
        }
        // With a stored token the dialog opens at once; otherwise it opens from onComplete after
        // sign-in succeeds.
        if (mTwitterApp.hasAccessToken()) {
            showTwitterDialog();
        } else {
            // The listener is set before authorize, so the callbacks that authorize posts reach
            // it.
            mTwitterApp.setListener(new TwitterApp.TwDialogListener() {
                @Override
                public void onComplete(String value) {
                    showTwitterDialog();
                }

                @Override
                public void onError(String value) {
                    Toast.makeText(getActivity(), R.string.msg_twiter_fail, Toast.LENGTH_SHORT).show();
                }
            });
            mTwitterApp.authorize();
        }
    }

    private void showTwitterDialog() {
        // The dialog gets the recipe's name and image, plus this TwitterApp for the posting.
        TwitterDialogFragment.newInstance(mRecipeDetailData.getRecipeName(),
                mRecipeDetailData.getRecipeImage(), mTwitterApp)
                .show(getActivity().getSupportFragmentManager(), "Twitter");
    }
}
