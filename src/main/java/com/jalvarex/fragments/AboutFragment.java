/*
 * Shows an about page: the view opens with a spinner, and the bus answers to AboutUsTask then fill
 * the title and the HTML description, or show an internet error crouton for an ErrorModel. The
 * fragment is subscribed from view creation until pause, and again after each resume.
 */
package com.jalvarex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvarex.R;
import com.jalvarex.activities.NavigationActivity;
import com.jalvarex.common.Util;
import com.jalvarex.events.BusProvider;
import com.jalvarex.models.AboutUsData;
import com.jalvarex.models.AboutUsModel;
import com.jalvarex.models.ErrorModel;
import com.jalvarex.tasks.AboutUsTask;
import com.squareup.otto.Subscribe;

import de.keyboardsurfer.android.widget.crouton.Crouton;

/**
 * Shows the about page that AboutUsTask fetches, or keeps from its last fetch.
 */
public class AboutFragment extends Fragment {

    private View view;
    private ProgressBar pbWait;
    private TextView tvTitle, tvDescription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_about, container, false);
        pbWait = (ProgressBar) view.findViewById(R.id.frg_about_pb_wait);
        tvTitle = (TextView) view.findViewById(R.id.frg_about_tv_title);
        tvDescription = (TextView) view.findViewById(R.id.frg_about_tv_description);
        pbWait.setVisibility(View.VISIBLE);

        ActionBar actionBar = ((NavigationActivity) getActivity()).getSupportActionBar();
        actionBar.setLogo(R.drawable.logo);
        // The header's text title is hidden while this screen shows its logo; INVISIBLE keeps the
        // space it takes.
        actionBar.getCustomView().findViewById(R.id.header_tv_title).setVisibility(View.INVISIBLE);

        // Registered before the task starts: offline with a cached page, it posts at once.
        BusProvider.getInstance().register(this);
        // The task object is not kept, so this screen hears back only through the two subscribers
        // below.
        new AboutUsTask(getActivity());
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
        // Paired with the register in onResume, so no answers reach the fragment while it is
        // paused.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // Clears croutons queued for the activity, so the error message does not linger after the
        // view is gone.
        Crouton.clearCroutonsForActivity(getActivity());
        super.onDestroyView();
    }

    @Subscribe
    public void answerAvailable(AboutUsModel aboutUsModel) {
        pbWait.setVisibility(View.GONE);
        // Only a status of "0" with data fills the views; any other answer just hides the spinner
        // and leaves the old text.
        if (aboutUsModel != null && aboutUsModel.getStatus().equals("0") && aboutUsModel.getLstData() != null) {
            AboutUsData data = aboutUsModel.getLstData();
            tvTitle.setText(data.getvTitle());
            // The description is HTML and is rendered as styled text; a null description gives an
            // empty view.
            tvDescription.setText(data.getbDescription() != null ? Html.fromHtml(data.getbDescription()) : "");
        }
    }

    @Subscribe
    public void answerAvailable(ErrorModel errorModel) {
        pbWait.setVisibility(View.GONE);
        Util.showCrouton(getActivity(), getString(R.string.msg_internet_error));
    }
}
